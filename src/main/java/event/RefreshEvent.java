/*
 * Immutable one-flag event; refresh is fixed at construction and read directly.
 */
package event;

/**
 * Sent by the share screens; WalkEndActivity reloads the shared red packet.
 */
public class RefreshEvent {
    public final boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
