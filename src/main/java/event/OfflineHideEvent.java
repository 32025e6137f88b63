package event;

/**
 * Hides the offline-map panel on MainActivity.
 */
public class OfflineHideEvent {
}
