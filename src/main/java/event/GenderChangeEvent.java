/*
 * Carries the picked gender as one final string set at construction.
 */
package event;

/**
 * A gender was picked in SexPickerDialog.
 */
public class GenderChangeEvent {
    public final String gender;

    public GenderChangeEvent(String gender) {
        this.gender = gender;
    }
}
