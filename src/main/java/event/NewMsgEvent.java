package event;

/**
 * A pushed notice (NSJ) received in the foreground.
 */
public class NewMsgEvent {
}
