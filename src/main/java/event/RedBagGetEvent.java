/*
 * Carries the amount as two final strings in constructor order: the integer part, then the decimal
 * part.
 */
package event;

/**
 * A red packet was opened, with its integer and decimal parts.
 */
public class RedBagGetEvent {
    public final String moneyInteger;
    public final String moneyDecimal;

    public RedBagGetEvent(String moneyInteger, String moneyDecimal) {
        this.moneyInteger = moneyInteger;
        this.moneyDecimal = moneyDecimal;
    }
}
