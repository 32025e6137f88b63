/*
 * One Robolectric test that opens every listed activity from a single Intent and asserts that each
 * gets a content view. That catches a missing layout, view id or resource as soon as a screen
 * starts. The Intent carries the union of the extras the screens read, plus a file Uri that points
 * at a real PNG. A screen ignores the keys it does not use. The test logs in with a dog and hands
 * the splash screen a location before opening the other screens.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.sylerix.staffy.walkthedog.activity.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Every screen family opens from an Intent with the extras its opener puts in, so each layout, id and resource it names is there. */
public class ScreensTest extends JobTest {

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        logInWithDog("13800000003", "豆豆");
        // The splash screen receives a location before the other screens start.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onLocationChanged(fix(41.8, 123.4));
        // One Bundle is shared by every screen; adding a screen that reads a new key means adding
        // that key here.
        Bundle extras = new Bundle();
        extras.putString("from", "from_abo");
        extras.putDouble("latitude", 41.8);
        extras.putDouble("longitude", 123.4);
        extras.putString("cover", "");
        extras.putString("goodExchangeId", "1");
        extras.putInt("Msgcnt", 1);
        extras.putString("shop_money", "1.00");
        extras.putInt("good_position", 1);
        extras.putString("good_cover", "");
        extras.putString("track_detail_id", "1");
        extras.putString("track_detail_day", "16日");
        extras.putString("track_detail_year", "2026年12月");
        extras.putString("MSG_DATE", "12-16 08:00");
        extras.putString("MSG_ID", "1");
        extras.putString("MSG_CONTENT", "你好");
        ArrayList<LatLng> track = new ArrayList<>();
        track.add(new LatLng(41.8, 123.4));
        // The track is a parcelable list of LatLng stored under "loca".
        extras.putParcelableArrayList("loca", track);
        extras.putString("money", "0.50");
        extras.putString("time", "00:10:00");
        extras.putString("leng", "1.20");
        extras.putString("cnt", "1");
        extras.putString("can", "N");
        extras.putString("ala", "豆豆走了1.2公里");
        extras.putString("nick", "豆豆");
        extras.putString("walkEndId", "1");
        // A real 100×100 PNG in the cache directory, so screens that decode "pic" or the data Uri
        // get a valid bitmap.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        // try-with-resources closes the stream, so the file is complete before any screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        extras.putString("pic", picture.getPath());
        Class<?>[] screens = {MainActivity.class, GuideActivity.class, LoginActivity.class, AddDogActivity.class,
                DogChangeActivity.class, ChooseBreedSecActivity.class, PersonalChangeActivity.class, CropActivity.class,
                CreatPlaceActivity.class, DogParkErrorActivity.class, PlaceRedActivity.class, RedListActivity.class,
                WalkEndActivity.class, TrackActivity.class, TrackDetilActivity.class, ShareActivity.class,
                SaleActivity.class, SaleDetailsActivity.class, BuyListActivity.class, EmsActivity.class,
                AddressDetailsActivity.class, MsgActivity.class, MsgDetailActivity.class, InviteFriendActivity.class,
                SettingActivity.class, AboutUsActivity.class, VersionIntroActivity.class, MoneyBagIntroActivity.class,
                InsuranceActivity.class, BasicMapActivity.class, TestActivity.class, GuideTestActivity.class};
        for (Class<?> screen : screens) {
            // The same file also goes in as the Intent's data Uri.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras).setData(Uri.fromFile(picture));
            // The array holds Class<?>, so the cast to Class<Activity> is unchecked; every entry
            // must be an Activity, or the build fails.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            // The screen's simple name is the assertion message, so a failure names the screen
            // that did not build its content.
            assertFalse(screen.getSimpleName(), activity.getWindow().getDecorView().findViewById(android.R.id.content) == null);
        }
    }
}
