/*
 * Builds its whole bottom sheet in code. Two WheelViews share the weekday list, and their
 * listeners keep weekFrom and weekTo as 1-based days. The 确定 button sends those values and their
 * labels through EventBus, then dismisses the dialog.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import event.WeekChosenEvent;

/**
 * Picks the first and last weekday of a dog park's opening days on two wheels (1 = 周一 ... 7 = 周日).
 * 确定 posts a WeekChosenEvent with the days and their labels and closes the dialog.
 */
public class ChooseWeekDialogFragment extends DialogFragment {
    /**
     * Argument keys read back in onCreate. The fragment must be created through newInstance,
     * because onCreate reads the arguments without a null check.
     */
    private static final String KEY_WEEK_FROM = "week_from";
    private static final String KEY_WEEK_TO = "week_to";
    private static final String[] WEEKDAYS = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Hold days 1 to 7; they start from the arguments and change only through the wheel listeners.
     */
    private int weekFrom;
    private int weekTo;

    /**
     * Days are 1 to 7.
     */
    public static ChooseWeekDialogFragment newInstance(int weekFrom, int weekTo) {
        ChooseWeekDialogFragment fragment = new ChooseWeekDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_WEEK_FROM, weekFrom);
        args.putInt(KEY_WEEK_TO, weekTo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments keeps the starting days across recreation; wheel changes made
        // before it are not saved.
        weekFrom = getArguments().getInt(KEY_WEEK_FROM);
        weekTo = getArguments().getInt(KEY_WEEK_TO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        WheelView fromWheel = new WheelView(getActivity());
        WheelView toWheel = new WheelView(getActivity());
        TextView toLabel = new TextView(getActivity());
        toLabel.setText("至");
        // Width 0 with weight 1 makes the two wheels share the row equally on either side of the 至
        // label.
        row.addView(fromWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(toLabel);
        row.addView(toWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);

        TextView sure = new TextView(getActivity());
        sure.setText("确定");
        sure.setTextSize(16);
        sure.setTextColor(Color.WHITE);
        sure.setBackgroundColor(Color.parseColor("#7ed321"));
        sure.setGravity(Gravity.CENTER);
        // Turns 12 dp into pixels: density 2 gives 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        sure.setPadding(0, padding, 0, padding);
        root.addView(sure);

        fromWheel.setItems(Arrays.asList(WEEKDAYS));
        // Wheels count from 0, so day 1 (周一) is index 0; a day outside 1 to 7 gives an index
        // outside the list.
        fromWheel.setSeletion(weekFrom - 1);
        toWheel.setItems(Arrays.asList(WEEKDAYS));
        toWheel.setSeletion(weekTo - 1);
        fromWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Converts back to a 1-based day: index 4 is day 5, 周五.
                weekFrom = selectedIndex + 1;
            }
        });
        toWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                weekTo = selectedIndex + 1;
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No order is enforced, so 周五 至 周二 is sent as chosen; the labels come from the
                // same array as the wheels.
                EventBus.getDefault().post(new WeekChosenEvent(weekFrom, weekTo, WEEKDAYS[weekFrom - 1], WEEKDAYS[weekTo - 1]));
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, after the dialog has its window, so the bottom gravity and full width
        // are applied each time it shows.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
