/*
 * Immutable one-flag event; flag is fixed at construction.
 */
package event;

/**
 * NotEstablishedFragment closed.
 */
public class NotEstablishedDismissEvent {
    public final boolean flag;

    public NotEstablishedDismissEvent(boolean flag) {
        this.flag = flag;
    }
}
