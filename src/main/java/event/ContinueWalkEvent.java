/*
 * Carries the answer as one final boolean, chosen at construction and never changed after.
 */
package event;

/**
 * The answer to the resume-walk notice: true resumes the walk, false ends it.
 */
public class ContinueWalkEvent {
    public final boolean continueWalk;

    public ContinueWalkEvent(boolean continueWalk) {
        this.continueWalk = continueWalk;
    }
}
