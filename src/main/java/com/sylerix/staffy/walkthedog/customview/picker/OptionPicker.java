/*
 * Shows the options array on one wheel starting at selectedIndex and keeps that index in step with
 * the wheel, so onSubmit can look the option up.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.content.Context;
import android.widget.LinearLayout;

import com.sylerix.staffy.walkthedog.customview.WheelView;

import java.util.Arrays;

/**
 * Picks one of a list of options on a single wheel; 确定 reports the option shown in the middle.
 */
public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    protected String[] options;
    /**
     * Starts at 0, the first option, unless setSelectedIndex is called.
     */
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Context context, String[] options) {
        super(context);
        this.options = options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        WheelView wheel = addWheel(row);
        // Arrays.asList gives a fixed-size list view backed by the options array.
        wheel.setItems(Arrays.asList(options));
        wheel.setSeletion(selectedIndex);
        wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                selectedIndex = index;
            }
        });
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            // Uses the last index the wheel reported, or the value from setSelectedIndex if the
            // wheel has reported none.
            onOptionPickListener.onOptionPicked(options[selectedIndex]);
        }
    }
}
