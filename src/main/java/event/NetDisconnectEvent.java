/*
 * Carries one final boolean, disconnected, fixed at construction and read directly by the
 * receiver.
 */
package event;

/**
 * The host could not be resolved (ResultSubscriber); MainActivity shows the no-network bar.
 */
public class NetDisconnectEvent {
    public final boolean disconnected;

    public NetDisconnectEvent(boolean disconnected) {
        this.disconnected = disconnected;
    }
}
