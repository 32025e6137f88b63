/*
 * Carries the new place's point as two final doubles, latitude then longitude, in constructor
 * order.
 */
package event;

/**
 * A place was created at the given point; MainActivity marks it as pending.
 */
public class PlaceCreatedEvent {
    public final double latitude;
    public final double longitude;

    public PlaceCreatedEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
