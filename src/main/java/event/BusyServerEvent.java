/*
 * Immutable one-flag event; the receiver reads busy directly from the public final field.
 */
package event;

/**
 * An HTTP error answer (ResultSubscriber); MainActivity shows the busy-server toast.
 */
public class BusyServerEvent {
    public final boolean busy;

    public BusyServerEvent(boolean busy) {
        this.busy = busy;
    }
}
