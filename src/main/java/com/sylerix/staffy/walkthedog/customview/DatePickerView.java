/*
 * Thin wrapper over the platform DatePickerDialog that passes the initial date straight through.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The system date dialog; the month is 0 to 11, as in Calendar.
 */
public class DatePickerView extends DatePickerDialog {

    /**
     * Adds no methods; requiring this subtype only narrows which listeners callers can pass.
     */
    public interface OnDateSetListener extends DatePickerDialog.OnDateSetListener {
    }

    public DatePickerView(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
