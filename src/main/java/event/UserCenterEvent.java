/*
 * Carries the balance as one final, unparsed string set at construction.
 */
package event;

/**
 * The user center was saved with this balance; SaleActivity fetches the user center again.
 */
public class UserCenterEvent {
    public final String money;

    public UserCenterEvent(String money) {
        this.money = money;
    }
}
