/*
 * Carries the whole WalkEnd reply object in one final field, set at construction.
 */
package event;

import com.sylerix.staffy.walkthedog.model.WalkEnd;

/**
 * The server ended the walk; MainActivity opens WalkEndActivity.
 */
public class WalkEndEvent {
    public final WalkEnd walkEnd;

    public WalkEndEvent(WalkEnd walkEnd) {
        this.walkEnd = walkEnd;
    }
}
