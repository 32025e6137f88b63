/*
 * Carries two final values set together: a success flag and the message text.
 */
package event;

/**
 * The walk had already ended on the server (30004); MainActivity resets the walk.
 */
public class WalkStatusEvent {
    public final boolean success;
    public final String message;

    public WalkStatusEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
