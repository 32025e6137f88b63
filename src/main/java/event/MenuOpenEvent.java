/*
 * Immutable one-flag event; opened is fixed when the event is created.
 */
package event;

/**
 * The left menu was opened.
 */
public class MenuOpenEvent {
    public final boolean opened;

    public MenuOpenEvent(boolean opened) {
        this.opened = opened;
    }
}
