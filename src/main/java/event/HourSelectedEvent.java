/*
 * Carries the time range as four strings, in constructor order: start hour, start minute, end
 * hour, end minute. They are kept unparsed.
 */
package event;

/**
 * An opening time range was picked in HourPickerDialog.
 */
public class HourSelectedEvent {
    public final String fromHour;
    public final String fromMinute;
    public final String toHour;
    public final String toMinute;

    public HourSelectedEvent(String fromHour, String fromMinute, String toHour, String toMinute) {
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;
        this.toMinute = toMinute;
    }
}
