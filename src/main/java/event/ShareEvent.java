/*
 * Carries the picked target as one int code set at construction.
 */
package event;

/**
 * A share target was picked in InviteFriendFragment.
 */
public class ShareEvent {
    public final int type;

    public ShareEvent(int type) {
        this.type = type;
    }
}
