package event;

/**
 * A pushed red packet update (RSR); MainActivity reloads the red list.
 */
public class RedUpdateEvent {
}
