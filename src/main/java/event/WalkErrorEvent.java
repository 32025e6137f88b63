/*
 * Carries the server's message as one final string.
 */
package event;

/**
 * The server refused to end the walk (201, 202).
 */
public class WalkErrorEvent {
    public final String message;

    public WalkErrorEvent(String message) {
        this.message = message;
    }
}
