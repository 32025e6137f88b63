/*
 * Immutable one-flag event; closed is set by the constructor and read directly.
 */
package event;

/**
 * CreatPlaceActivity was closed without creating a place.
 */
public class CreatePlaceCloseEvent {
    public final boolean closed;

    public CreatePlaceCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
