/*
 * Carries the pushed message text as one final string, set once at construction.
 */
package event;

/**
 * A pushed notice with a message box (NSJWMB); the badges count it and MainActivity shows the message.
 */
public class MsgUpdateEvent {
    public final String message;

    public MsgUpdateEvent(String message) {
        this.message = message;
    }
}
