/*
 * Carries one final boolean, takeShot, set once when the event is created.
 */
package event;

/**
 * The share bag of the walk result was tapped; WalkEndActivity takes a map screenshot.
 */
public class ScreenShotEvent {
    public final boolean takeShot;

    public ScreenShotEvent(boolean takeShot) {
        this.takeShot = takeShot;
    }
}
