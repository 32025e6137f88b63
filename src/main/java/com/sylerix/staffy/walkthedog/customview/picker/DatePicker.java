/*
 * Holds year, month and day as ints; the year and month wheels set them from the selected index,
 * and each change rebuilds the day wheel through refreshDays so its length matches the month.
 * setRange and setSelectedItem only store values; addWheels uses them when it builds the wheels.
 * onSubmit formats the three ints as text.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.content.Context;
import android.widget.LinearLayout;

import com.sylerix.staffy.walkthedog.customview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year, month and day wheels. Months are 1 to 12; the day wheel follows the chosen year and month.
 * 确定 reports the year as four digits and the month and day as two ("2016", "03", "08").
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    /**
     * Inclusive range; index 0 of the year wheel is startYear.
     */
    private int startYear, endYear;
    /**
     * Month and day start at 1 when setSelectedItem is not called.
     */
    private int year, month = 1, day = 1;
    private WheelView dayWheel;
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Context context) {
        super(context);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * month is 1 to 12.
     */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        WheelView yearWheel = addWheel(row);
        yearWheel.setItems(numbers(startYear, endYear, "%d"));
        // Wheel position is the offset from startYear. Example: range 1950 to 2050 with year 2016
        // gives index 66.
        yearWheel.setSeletion(year - startYear);
        yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Turns the wheel position back into a year.
                year = startYear + selectedIndex;
                refreshDays();
            }
        });
        WheelView monthWheel = addWheel(row);
        monthWheel.setItems(numbers(1, 12, "%02d"));
        monthWheel.setSeletion(month - 1);
        monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                month = selectedIndex + 1;
                refreshDays();
            }
        });
        // The day wheel must exist before refreshDays, which fills it.
        dayWheel = addWheel(row);
        refreshDays();
        dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                day = selectedIndex + 1;
            }
        });
    }

    /**
     * Gives the day wheel the chosen month's days; a day past the month's end becomes its last day.
     */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so the calendar holds only the given year, the
        // zero-based month (hence month - 1) and day 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Length of the chosen month, leap years included: February has 29 days in 2016, 28 in
        // 2015.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: day 31 with April chosen becomes 30.
        day = Math.min(day, days);
        dayWheel.setItems(numbers(1, days, "%02d"));
        dayWheel.setSeletion(day - 1);
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // "%02d" pads to two digits (3 becomes "03"); "%d" leaves years as they are.
            list.add(String.format(format, i));
        }
        return list;
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(year), String.format("%02d", month), String.format("%02d", day));
        }
    }
}
