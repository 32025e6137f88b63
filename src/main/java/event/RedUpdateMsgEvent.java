/*
 * Carries the pushed message as one final string set at construction.
 */
package event;

/**
 * A pushed red packet update with a message (RSRWMB).
 */
public class RedUpdateMsgEvent {
    public final String message;

    public RedUpdateMsgEvent(String message) {
        this.message = message;
    }
}
