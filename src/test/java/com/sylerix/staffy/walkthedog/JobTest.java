/*
 * Before each test it starts the backend on the port taken from ApiFactory.BASE_URL and keeps a
 * handle to its store. After each test it stops the backend and clears static singletons that
 * would otherwise leak into the next test. The helpers pump the main looper until asynchronous
 * replies arrive, build location fixes, open the activity a screen started, log in with the SMS
 * code the backend issued, and dump a screen's visible text for substring checks.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.sylerix.staffy.walkthedog.activity.LoginActivity;
import com.sylerix.walkthedog.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiFactory;
import app.api.ApiManager;
import backend.Server;
import backend.Store;
import de.greenrobot.event.EventBus;

/** Base of the job tests: a fresh backend stand-in on the port of ApiFactory.BASE_URL, and the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Tests read SMS codes from it and set its fields (maintenance, versionCode, force) before
     * opening a screen, to steer what the backend answers.
     */
    protected Store store;

    @Before
    public void startBackend() throws Exception {
        // The port comes from the app's own base URL, so the app's calls reach this server with no
        // configuration change.
        Server.start(URI.create(ApiFactory.BASE_URL).getPort());
        store = Server.store();
    }

    @After
    public void stopBackend() throws Exception {
        Server.stop();
        // Static singletons outlive a test: the bus would hand the next test's events to this test's screens,
        // and Glide would keep this test's unfinished loads, which the same images of the next test then wait for.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Both lookups name private library members, so a renamed field or method makes every test
        // fail here with a reflection exception.
        Method glide = Glide.class.getDeclaredMethod("tearDown");
        glide.setAccessible(true);
        glide.invoke(null);
    }

    /** Runs the main thread until the condition holds, as replies arrive from the backend. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline of 30 s is on the real clock, because replies come from real network
        // threads that looper time cannot hurry.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Running queued main-thread work delivers replies that background threads posted
            // back; the condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // A short sleep lets background threads make progress between rounds.
            Thread.sleep(20);
        }
    }

    /** A fix as the location service hands it to a listener. */
    public static AMapLocation fix(double lat, double lon) {
        // Uses provider "gps", 10 m accuracy and the current time.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each call consumes one started intent, and the test fails if it is for another class.
        // Building from that intent passes its extras on, and setup() takes the activity through
        // resume.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in on a new login screen with the SMS code that the backend issued; returns the screen. */
    public LoginActivity logIn(String mobile) throws Exception {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile);
    }

    /** Logs in and adds a dog through the app's own dogcreate call, as a returning user has. */
    public LoginActivity logInWithDog(String mobile, String dogNick) throws Exception {
        LoginActivity login = logIn(mobile);
        // Uses the session logIn just saved. toBlocking().first() waits for the reply, so the dog
        // exists before any screen opens.
        ApiManager.getInstance().createDog(dogNick, "M", "", "111", "2015-3-1").toBlocking().first();
        return login;
    }

    public LoginActivity logIn(final LoginActivity login, final String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.login_ed_name)).setText(mobile);
        // The code is requested through the screen, read from the backend's store once it appears,
        // typed in and submitted. The screen finishing marks a successful login.
        login.findViewById(R.id.login_tv_get_code).performClick();
        waitFor(() -> store.smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.login_ed_password)).setText(store.smsCode(mobile));
        login.findViewById(R.id.login_tv_bt).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** Prints what a screen shows: its name and the text of its visible text views. */
    public static String show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        // Gives, for example, "AddDogActivity: [性别] [公] …", one bracketed item per non-empty
        // visible text in tree order. It is also printed, to help read failures.
        String shown = activity.getClass().getSimpleName() + ":" + text;
        System.out.println(shown);
        return shown;
    }

    /** Adds the views of the given type under view to found. */
    public static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
