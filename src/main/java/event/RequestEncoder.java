package event;

/**
 * CreatPlaceActivity was closed without creating a place.
 */
public class RequestEncoder {
    public final boolean closed;

    public RequestEncoder(boolean closed) {
        this.closed = closed;
    }
}
