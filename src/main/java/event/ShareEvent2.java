package event;

/**
 * ShareActivity closes its share buttons.
 */
public class ShareEvent2 {
    public final boolean closed;

    public ShareEvent2(boolean closed) {
        this.closed = closed;
    }
}
