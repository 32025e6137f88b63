package event;

/**
 * A pushed notice (NSUNR); the left menu fetches the unread count again.
 */
public class NoticeCountRefreshEvent {
}
