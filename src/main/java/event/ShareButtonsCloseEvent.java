/*
 * Immutable one-flag event; closed is fixed at construction.
 */
package event;

/**
 * ShareActivity closes its share buttons.
 */
public class ShareButtonsCloseEvent {
    public final boolean closed;

    public ShareButtonsCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
