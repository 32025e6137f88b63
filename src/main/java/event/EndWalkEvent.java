/*
 * One final boolean, set at construction, holds the answer; the event carries nothing else.
 */
package event;

/**
 * The answer to the walk notice of a new walk: confirmed ends the running walk.
 */
public class EndWalkEvent {
    public final boolean confirmed;

    public EndWalkEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
