package event;

/**
 * The find-error entry of DogParkMessageFragment was tapped.
 */
public class FindErrorEvent {
}
