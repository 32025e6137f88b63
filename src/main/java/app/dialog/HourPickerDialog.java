/*
 * Lets the user pick a from time and a to time on four wheels, hours 00 to 23 and minutes in
 * ten-minute steps. newInstance stores the starting strings as arguments, onCreate copies them
 * into the selected fields, setupWheels positions each wheel on its string, and each wheel
 * listener overwrites its matching field. The confirm tap posts all four strings in one
 * HourSelectedEvent on the default EventBus and then dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.WheelView;
import com.sylerix.walkthedog.R;

import event.HourSelectedEvent;
import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class HourPickerDialog extends DialogFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads, so both sides must use these
     * constants.
     */
    private static final String KEY_HOUR_FROM = "hour_From";
    private static final String KEY_HOUR_FROM_MIN = "hour_From_min";
    private static final String KEY_HOUR_TO = "hour_to";
    private static final String KEY_HOUR_TO_MIN = "hour_to_min";
    /**
     * Kept in ascending order because setupWheels finds the start index with Arrays.binarySearch,
     * which needs a sorted array to give correct indices.
     */
    private static final String[] HOURS = new String[]{"00", "01", "02", "03", "04", "05", "06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"};
    private static final String[] MINUTES = new String[]{"00", "10", "20","30","40","50"};
    private WheelView fromHourWheel;
    private WheelView fromMinuteWheel;
    private WheelView toHourWheel;
    private WheelView toMinuteWheel;
    private TextView sureButton;
    private View root;
    private FrameLayout mainFrame;

    public static HourPickerDialog newInstance(String hourFrom, String hourFromMin, String hourTo, String hourToMin) {
        HourPickerDialog dialog = new HourPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_HOUR_FROM, hourFrom);
        args.putString(KEY_HOUR_FROM_MIN, hourFromMin);
        args.putString(KEY_HOUR_TO, hourTo);
        args.putString(KEY_HOUR_TO_MIN, hourToMin);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Current choices, seeded from the arguments and replaced only by wheel callbacks, so a wheel
     * the user never moves posts its starting value.
     */
    private String selectedFromHour;
    private String selectedFromMinute;
    private String selectedToHour;
    private String selectedToMinute;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog is built through newInstance; otherwise
        // getArguments() returns null and these calls throw.
        selectedFromHour = getArguments().getString(KEY_HOUR_FROM);
        selectedFromMinute = getArguments().getString(KEY_HOUR_FROM_MIN);
        selectedToHour = getArguments().getString(KEY_HOUR_TO);
        selectedToMinute = getArguments().getString(KEY_HOUR_TO_MIN);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_fragment_choose_hour, container, false);
        bindViews();
        setupWheels();
        initAnimations();
        bindListeners();
        return root;
    }

    private void initAnimations() {

    }

    private void bindViews() {
        fromHourWheel = (WheelView) root.findViewById(R.id.dialog_h_from);
        fromMinuteWheel = (WheelView) root.findViewById(R.id.dialog_m_from);
        toHourWheel = (WheelView) root.findViewById(R.id.dialog_h_to);
        toMinuteWheel = (WheelView) root.findViewById(R.id.dialog_m_to);
        sureButton = (TextView) root.findViewById(R.id.week_choose_sure);
        mainFrame = (FrameLayout) root.findViewById(R.id.dialog_main);
    }

    private void setupWheels() {
        fromHourWheel.setItems(Arrays.asList(HOURS));
        // binarySearch maps the string to its index, e.g. "08" gives 8; a string missing from the
        // array, such as minute "15", gives a negative result (-3 here) instead of an index.
        fromHourWheel.setSeletion(Arrays.binarySearch(HOURS,selectedFromHour));
        fromHourWheel.invalidate();
        fromMinuteWheel.setItems(Arrays.asList(MINUTES));
        fromMinuteWheel.setSeletion(Arrays.binarySearch(MINUTES,selectedFromMinute));
        fromMinuteWheel.invalidate();
        toHourWheel.setItems(Arrays.asList(HOURS));
        toHourWheel.setSeletion(Arrays.binarySearch(HOURS,selectedToHour));
        toHourWheel.invalidate();
        toMinuteWheel.setItems(Arrays.asList(MINUTES));
        toMinuteWheel.setSeletion(Arrays.binarySearch(MINUTES,selectedToMinute));
        toMinuteWheel.invalidate();
    }

    private void bindListeners() {
        fromHourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedFromHour = item;
            }
        });
        fromMinuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedFromMinute = item;
            }
        });
        toHourWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedToHour = item;
            }
        });
        toMinuteWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectedToMinute = item;
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the fields as they stand; the from and to times are not compared, so a to
                // time earlier than the from time goes out unchanged.
                EventBus.getDefault().post(new HourSelectedEvent(selectedFromHour,selectedFromMinute,selectedToHour,selectedToMinute));
                dismiss();
            }
        });

        // Tapping mainFrame calls dismiss() without sending an event.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
