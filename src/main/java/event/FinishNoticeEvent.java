package event;

/**
 * Asks MainActivity to show the walk notice.
 */
public class FinishNoticeEvent {
}
