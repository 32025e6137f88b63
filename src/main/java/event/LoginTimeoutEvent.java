/*
 * Carries one final boolean; ResultSubscriber posts it with timeout set to true on code 101.
 */
package event;

/**
 * The server answered code 101 (login needed); MainActivity returns to LoginActivity.
 */
public class LoginTimeoutEvent {
    public final boolean timeout;

    public LoginTimeoutEvent(boolean timeout) {
        this.timeout = timeout;
    }
}
