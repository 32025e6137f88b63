/*
 * Runs the first-launch path under Robolectric as one chain, where each screen is reached from the
 * one before, used as a user would and handed on, so the steps must keep this order. A second test
 * checks that a refused SMS code leaves the user on the login screen. The helpers logInWithDog,
 * next, show, waitFor and fix, and the store field, come from JobTest.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.sylerix.staffy.walkthedog.activity.GuideActivity;
import com.sylerix.staffy.walkthedog.activity.LoginActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.SplashActivity;
import com.sylerix.walkthedog.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.ConfigUtil;
import app.util.LoginHelper;

/**
 * The app's start as its users run it: launcher, guide, log in with the SMS code, main map.
 * Also the start command of the README (it prints what each screen shows).
 */
public class StartTest extends JobTest {

    @Test
    public void launcherGuideLoginMain() throws Exception {
        // A returning user on a new phone: the account and its dog exist on the server.
        logInWithDog("13800000001", "旺财");
        // The account and its dog stay on the server but the phone loses its session, so the run
        // has to pass through the guide and the login before main.
        LoginHelper.clearLoginInfo(RuntimeEnvironment.getApplication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onLocationChanged(fix(41.8057, 123.4315));
        assertEquals("41.8057", ConfigUtil.getString(splash, "first_lat"));

        GuideActivity guide = next(splash, GuideActivity.class);
        show(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Index count − 1 is the last page, for example 3 with four pages; the start button is
        // asserted visible once that page is current.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_start_now).getVisibility());
        guide.findViewById(R.id.iv_start_now).performClick();

        LoginActivity login = next(guide, LoginActivity.class);
        show(login);
        logIn(login, "13800000001");
        assertTrue(LoginHelper.isLoggedIn(login));

        MainActivity main = next(login, MainActivity.class);
        // Main is shown only after it has stored the dog's nickname from the server, so the head
        // tap below finds the name to display.
        waitFor(() -> "旺财".equals(ConfigUtil.getString(main, "dog_nick")));
        show(main);
        main.findViewById(R.id.location_iv_head).performClick();
        waitFor(() -> show(main).contains("旺财"));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ed_name)).setText("13800000002");
        login.findViewById(R.id.login_tv_get_code).performClick();
        // Waits until the server has issued a code for this number, so the wrong code below is
        // refused as a mismatch and not for lack of any code.
        waitFor(() -> store.smsCode("13800000002") != null);
        ((EditText) login.findViewById(R.id.login_ed_password)).setText("0000000");
        login.findViewById(R.id.login_tv_bt).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // A refusal must start no activity, so login stays on top.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }
}
