package event;

/**
 * A pushed red packet update with a message (RSRWMB).
 */
public class RsrwmbEvent {
    public final String message;

    public RsrwmbEvent(String message) {
        this.message = message;
    }
}
