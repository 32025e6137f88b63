/*
 * Carries one final boolean, shouldShare, set once when the event is created.
 */
package event;

/**
 * The share bag of a track was tapped; TrackDetilActivity takes a map screenshot.
 */
public class TrackEvent {
    public final boolean shouldShare;

    public TrackEvent(boolean shouldShare) {
        this.shouldShare = shouldShare;
    }
}
