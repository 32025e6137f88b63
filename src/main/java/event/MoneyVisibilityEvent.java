/*
 * Carries one final boolean: true shows the balance and false hides it.
 */
package event;

/**
 * Shows or hides the balance on SaleActivity.
 */
public class MoneyVisibilityEvent {
    public final boolean visible;

    public MoneyVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
