/*
 * Carries the count as one final string, set once at construction.
 */
package event;

/**
 * The unread notice count, as numeric text; "0" hides the badges.
 */
public class NoticeCountEvent {
    public final String count;

    public NoticeCountEvent(String count) {
        this.count = count;
    }
}
