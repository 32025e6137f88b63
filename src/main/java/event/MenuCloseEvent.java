/*
 * Immutable one-flag event; closed is fixed when the event is created.
 */
package event;

/**
 * The left menu was closed.
 */
public class MenuCloseEvent {
    public final boolean closed;

    public MenuCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
