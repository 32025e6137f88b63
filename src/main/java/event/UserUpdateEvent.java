/*
 * Immutable one-flag event; updated is fixed at construction and read directly.
 */
package event;

/**
 * The user or dog changed; MainActivity and the left menu show it again.
 */
public class UserUpdateEvent {
    public final boolean updated;

    public UserUpdateEvent(boolean updated) {
        this.updated = updated;
    }
}
