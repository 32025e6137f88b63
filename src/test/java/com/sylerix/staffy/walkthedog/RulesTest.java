/*
 * Robolectric tests for the small helpers other tests rely on: string and boolean settings, image
 * URL building, the line geometry in ColorUtil, the date picker dialog, WheelView snapping and
 * IndexBar touches. The only shared helper is `touch`, which dispatches a single synthetic
 * MotionEvent at a fixed x of 5 and a given y. Each test builds its own views, so the tests share
 * no state.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.sylerix.staffy.walkthedog.customview.IndexBar;
import com.sylerix.staffy.walkthedog.customview.WheelView;
import com.sylerix.staffy.walkthedog.customview.picker.DatePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.ApiFactory;
import app.util.ColorUtil;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;

/** The rules that jobs rest on (issues 8 and 9): settings, image URLs, line steps, pickers, wheel and index bar. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float y) {
        // Down time and event time are both now; x is fixed at 5, which lies inside each view
        // these tests touch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0);
        view.dispatchTouchEvent(event);
        // `MotionEvent.obtain` takes from a pool, so the event is handed back once it has been
        // dispatched.
        event.recycle();
    }

    @Test
    public void settingsKeepWhatIsSavedAndAnswerEmptyForMissingKeys() {
        ConfigUtil.putString(app, "userId", "5");
        // The value is read twice to show that reading does not consume or change what was stored.
        assertEquals("5", ConfigUtil.getString(app, "userId"));
        assertEquals("5", ConfigUtil.getString(app, "userId"));
        // A missing string key answers "" rather than null, and a missing boolean key answers
        // false.
        assertEquals("", ConfigUtil.getString(app, "user_name"));
        assertFalse(ConfigUtil.getBoolean(app, "isWalking"));
    }

    @Test
    public void imageUrlIsBuiltFromTheSignAndWidth() {
        // The URL is BASE_URL, then `v1/image?sign=`, then the sign, then `&rule=`, then the
        // width.
        assertEquals(ApiFactory.BASE_URL + "v1/image?sign=a1b2&rule=100", ImageUrlBuilder.build(app, "a1b2", 100));
    }

    @Test
    public void lineStepsAreTheLatitudePartOfTheDistance() {
        // The slope is latitude change over longitude change: 0.4 / 0.3 = 4/3.
        double slope = ColorUtil.slope(new LatLng(41.0, 123.0), new LatLng(41.4, 123.3));
        assertEquals(4.0 / 3, slope, 1e-9);
        // The latitude share of a 0.5 step along that line is 0.5 · (4/3) / sqrt(1 + 16/9) = 0.5 ·
        // (4/3) / (5/3) = 0.4.
        assertEquals(0.4, ColorUtil.stepX(slope, 0.5), 1e-9);
        // The intercept b comes from lat = slope · lon + b, so b = 41.0 − slope · 123.0.
        assertEquals(41.0 - slope * 123.0, ColorUtil.intercept(slope, new LatLng(41.0, 123.0)), 1e-9);
        // a north-south line has no finite slope: the whole distance is latitude
        double vertical = ColorUtil.slope(new LatLng(41.0, 123.0), new LatLng(41.4, 123.0));
        assertEquals(0.5, ColorUtil.stepX(vertical, 0.5), 1e-9);
    }

    @Test
    public void datePickerKeepsTheDayInsideTheChosenMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[1];
        DatePicker picker = new DatePicker(activity);
        // The year range runs from 2000 to 2016, and the day starts at the 31st, which is the last
        // day of the third month.
        picker.setRange(2000, 2016);
        picker.setSelectedItem(2016, 3, 31);
        picker.setOnDatePickListener((year, month, day) -> picked[0] = year + "-" + month + "-" + day);
        picker.show();
        ShadowLooper.idleMainLooper();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        // Wheels are collected in view-tree order: year, month, day, so index 1 is the month
        // wheel.
        JobTest.collect(root, WheelView.class, wheels);
        // a tap on the row above the middle one picks the month before: February of a leap year
        View month = wheels.get(1);
        // Three rows are visible, so height / 6 is the middle of the top row; a down and an up at
        // the same spot form a tap.
        touch(month, MotionEvent.ACTION_DOWN, month.getHeight() / 6f);
        touch(month, MotionEvent.ACTION_UP, month.getHeight() / 6f);
        List<View> texts = new ArrayList<>();
        JobTest.collect(root, TextView.class, texts);
        for (View text : texts) {
            // Clicks the confirm button, found by its label.
            if ("确定".equals(((TextView) text).getText().toString())) {
                text.performClick();
            }
        }
        // Moving to February of a leap year clamps the 31st to the 29th rather than rolling it
        // into March.
        assertEquals("2016-02-29", picked[0]);
    }

    @Test
    public void wheelSettlesOnTheNearestItemWithinItsEnds() {
        WheelView wheel = new WheelView(app);
        wheel.setItems(Arrays.asList("0", "1", "2", "3", "4", "5"));
        // The width is fixed and the height is left to the wheel; the layout call is needed so
        // that getHeight returns the measured size the rows are derived from.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        final List<String> selected = new ArrayList<>();
        wheel.setOnWheelViewListener((index, item) -> selected.add(index + ":" + item));
        // Three rows are visible, so one row is a third of the height.
        float row = wheel.getHeight() / 3f;
        float middle = wheel.getHeight() / 2f;

        touch(wheel, MotionEvent.ACTION_DOWN, middle);
        // From item 0, dragging up 2.4 rows settles on the nearest item, 2.
        touch(wheel, MotionEvent.ACTION_MOVE, middle - 2.4f * row);
        touch(wheel, MotionEvent.ACTION_UP, middle - 2.4f * row);
        touch(wheel, MotionEvent.ACTION_DOWN, middle);
        // From item 2, dragging up 10 more rows would reach item 12, but the wheel stops at its
        // last item, 5.
        touch(wheel, MotionEvent.ACTION_MOVE, middle - 10 * row);
        touch(wheel, MotionEvent.ACTION_UP, middle - 10 * row);
        // The listener fires once per settled drag, with index and item.
        assertEquals(Arrays.asList("2:2", "5:5"), selected);
    }

    @Test
    public void indexBarGivesTheLetterUnderTheFingerAndNoneOnRelease() {
        IndexBar bar = new IndexBar(app, null);
        bar.setSections(new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});
        // 27 sections over 270 px gives 10 px per letter.
        bar.layout(0, 0, 20, 270);
        final List<String> letters = new ArrayList<>();
        bar.setIndexBarFilter((y, index, text) -> letters.add(index + ":" + text));

        // y = 15 falls in the second band (10 to 20), which is index 1, "A".
        touch(bar, MotionEvent.ACTION_DOWN, 15);
        // y = 300 lies below the bar, so the index is clamped to the last one, 26, "Z".
        touch(bar, MotionEvent.ACTION_MOVE, 300);
        touch(bar, MotionEvent.ACTION_UP, 300);
        // Release reports index −1 with a null letter.
        assertEquals(Arrays.asList("1:A", "26:Z", "-1:null"), letters);
    }
}
