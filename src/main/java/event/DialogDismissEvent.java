/*
 * Carries one final boolean, flag, which decides whether the exchange starts.
 */
package event;

/**
 * AddressDialog closed; with flag true the sale screens start the exchange.
 */
public class DialogDismissEvent {
    public final boolean flag;

    public DialogDismissEvent(boolean flag) {
        this.flag = flag;
    }
}
