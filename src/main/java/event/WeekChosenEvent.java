/*
 * Carries the range twice, as day numbers in fromWeek and toWeek and as their label strings; all
 * four are set once, in constructor order.
 */
package event;

/**
 * A day range was picked in ChooseWeekDialogFragment: the days (1 to 7) and their labels.
 */
public class WeekChosenEvent {
    public final int fromWeek;
    public final int toWeek;
    public final String fromWeekLabel;
    public final String toWeekLabel;

    public WeekChosenEvent(int fromWeek, int toWeek, String fromWeekLabel, String toWeekLabel) {
        this.fromWeek = fromWeek;
        this.toWeek = toWeek;
        this.fromWeekLabel = fromWeekLabel;
        this.toWeekLabel = toWeekLabel;
    }
}
