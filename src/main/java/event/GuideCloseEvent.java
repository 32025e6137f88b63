/*
 * Immutable one-flag event; closed is fixed by the constructor.
 */
package event;

/**
 * The first-run guide on the map was closed.
 */
public class GuideCloseEvent {
    public final boolean closed;

    public GuideCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
