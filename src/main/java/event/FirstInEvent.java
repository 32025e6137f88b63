/*
 * Carries the answer as one int code set once; receivers branch on its value.
 */
package event;

/**
 * The answer to PlaceNoticeView: 1 leads to the nearest place, 2 hides the create icon, other values remove both.
 */
public class FirstInEvent {
    public final int type;

    public FirstInEvent(int type) {
        this.type = type;
    }
}
