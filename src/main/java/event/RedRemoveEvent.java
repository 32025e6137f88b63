/*
 * Carries one int, the position of the view to remove.
 */
package event;

/**
 * Removes the red packet view at index from MainActivity.
 */
public class RedRemoveEvent {
    public final int index;

    public RedRemoveEvent(int index) {
        this.index = index;
    }
}
