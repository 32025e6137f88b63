/*
 * Carries one final boolean, enabled, fixed when the event is created.
 */
package event;

/**
 * Makes the share bag of MainActivity's finish view clickable again.
 */
public class ShareBagEnableEvent {
    public final boolean enabled;

    public ShareBagEnableEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
