/*
 * Drives the dog and profile screens end to end. Each test logs in through the real login screen
 * against the backend JobTest starts, taps views by id, and then checks toasts, the values
 * ConfigUtil saved and, through ApiManager's blocking calls, what the backend stored. Screens are
 * chained by reading the intent one screen started and building the next activity from it, so
 * steps must run in the order the app opens them. The static helpers at the bottom feed a first
 * fix, let time pass on both clocks, play the camera and crop screens, and find or tap views.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.AddDogActivity;
import com.sylerix.staffy.walkthedog.activity.AddressDetailsActivity;
import com.sylerix.staffy.walkthedog.activity.ChooseBreedSecActivity;
import com.sylerix.staffy.walkthedog.activity.CropActivity;
import com.sylerix.staffy.walkthedog.activity.DogChangeActivity;
import com.sylerix.staffy.walkthedog.activity.LoginActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.PersonalChangeActivity;
import com.sylerix.staffy.walkthedog.activity.SplashActivity;
import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.walkthedog.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiManager;
import app.util.ConfigUtil;

/** Issue 14: add the first dog, pick a breed, edit the dog and the profile, crop an avatar. */
public class DogJobsTest extends JobTest {

    @Test
    public void addFirstDog() throws Exception {
        // A user who has just logged in has no dog, so the main screen finishes and hands on to
        // AddDogActivity. Waiting until it is finishing makes sure that intent is the next one
        // started.
        MainActivity main = next(logIn(start("13800000011")), MainActivity.class);
        waitFor(main::isFinishing);
        AddDogActivity add = next(main, AddDogActivity.class);

        // Sets the avatar through the camera and crop screens before the other fields are filled.
        takePhotoAndCrop(add, R.id.add_dog_cir_heead);
        ((EditText) add.findViewById(R.id.add_dog_ed_input)).setText("豆豆");
        add.findViewById(R.id.add_dog_ll_sex).performClick();
        // The sex picker is a DialogFragment; later() lets its transaction run so
        // findFragmentByTag can see it.
        later();
        DialogFragment sex = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("choosesex");
        // Confirms the picker's preselected choice untouched; the screen is then expected to read
        // "公".
        sex.getView().findViewById(R.id.week_choose_sure).performClick();
        add.findViewById(R.id.add_dog_ll_brithday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2015, 2, 8) is 8 March 2015, which the backend is
        // expected to store as "2015-03-08".
        date.updateDate(2015, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.add_dog_ll_breed).performClick();
        // The breed list loads asynchronously; its adapter is set only once the data is in.
        ChooseBreedSecActivity breeds = next(add, ChooseBreedSecActivity.class);
        ListView list = (ListView) breeds.findViewById(R.id.breedlist);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is expected to be 阿拉斯加雪橇犬. The test relays no activity result, so the choice has
        // to reach AddDogActivity's screen on its own.
        list.performItemClick(null, 1, 1);
        // show() joins visible texts in tree order, so "[性别] [公]" checks that the value sits right
        // after its label.
        assertTrue(show(add).contains("[性别] [公]"));
        assertTrue(show(add).contains("[品种] [阿拉斯加雪橇犬]"));

        // Saving finishes the screen. The dog is then fetched from the backend by the id the app
        // saved, so gender and birth date are checked as sent, not as shown.
        add.findViewById(R.id.add_dog_sure).performClick();
        waitFor(add::isFinishing);
        assertEquals("狗狗添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("豆豆", ConfigUtil.getString(add, "dog_nick"));
        assertEquals("243", ConfigUtil.getString(add, "dog_breed_fci"));
        Dog dog = ApiManager.getInstance().getDog(ConfigUtil.getString(add, "dog_id")).toBlocking().first().getData().getDog();
        assertEquals("M", dog.getGender());
        assertEquals("2015-03-08", dog.getBorn_at());
        assertFalse(ConfigUtil.getString(add, "dog_avatar").isEmpty());
        // After a successful add the screen opens the main screen again.
        next(add, MainActivity.class);
    }

    @Test
    public void addDogRefusedByTheServerStays() throws Exception {
        // Only a nick is filled and no breed is picked, so the save is expected to be refused. The
        // toast asks for a breed, the screen stays open and dog_id stays empty.
        logIn("13800000012");
        AddDogActivity add = Robolectric.buildActivity(AddDogActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_dog_ed_input)).setText("豆豆");
        add.findViewById(R.id.add_dog_sure).performClick();
        // The toast may come only after queued main-thread work, so the test waits for it to
        // appear.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择狗狗品种", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("", ConfigUtil.getString(add, "dog_id"));
    }

    @Test
    public void pickBreedByIndexBarAndSearch() throws Exception {
        logIn("13800000013");
        AddDogActivity add = Robolectric.buildActivity(AddDogActivity.class).setup().get();
        add.findViewById(R.id.add_dog_ll_breed).performClick();
        ChooseBreedSecActivity choose = next(add, ChooseBreedSecActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.breedlist);
        waitFor(() -> list.getAdapter() != null);
        // later() lets delayed work run, so the rows and the index bar are laid out before they
        // are read and touched.
        later();
        assertTrue(show(choose).contains("[金毛寻回犬]"));

        View bar = choose.findViewById(R.id.index_bar);
        // Touches the index bar at 1.5/27 of its height. The test expects this to select "A", show
        // it in the preview and scroll the list so the first A breed is the top row.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 1.5f / 27);
        later();
        TextView preview = (TextView) choose.findViewById(R.id.previewText);
        assertEquals("A", preview.getText().toString());
        assertEquals("阿拉斯加雪橇犬", text(list.getChildAt(0), R.id.name));
        // Lifting the finger hides the preview again.
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(View.GONE, preview.getVisibility());

        EditText search = (EditText) choose.findViewById(R.id.ed_search);
        // A word with no match shows the no-result text. 哈士奇 is expected to match, after which
        // that text is gone.
        search.setText("狼狗");
        assertTrue(show(choose).contains("[结果没有找到]"));
        search.setText("哈士奇");
        later();
        // The result list is taken as the fourth child of content_main, so reordering that layout
        // breaks this lookup.
        RecyclerView results = (RecyclerView) ((ViewGroup) choose.findViewById(R.id.content_main)).getChildAt(3);
        assertFalse(show(choose).contains("[结果没有找到]"));
        // Tapping a result both closes the chooser and puts the breed on AddDogActivity's screen.
        results.getChildAt(0).performClick();
        assertTrue(choose.isFinishing());
        assertTrue(show(add).contains("[西伯利亚雪橇犬]"));
    }

    @Test
    public void editTheDogFromTheMenu() throws Exception {
        // logInWithDog creates the dog through the API, so the main screen has one and stays open.
        // A saved dog_nick shows its user-center load has finished.
        MainActivity main = next(logInWithDog(start("13800000014"), "旺财"), MainActivity.class);
        waitFor(() -> "旺财".equals(ConfigUtil.getString(main, "dog_nick")));
        // later() keeps the next tap from counting as a double tap and lets pending loads start.
        later();
        main.findViewById(R.id.person_fm_change).performClick();
        DogChangeActivity dog = next(main, DogChangeActivity.class);
        later();
        EditText nick = (EditText) dog.findViewById(R.id.ed_nick);
        // The edit screen fills the nick from its own load, so the test waits for the old nick
        // before changing anything.
        waitFor(() -> "旺财".equals(nick.getText().toString()));

        takePhotoAndCrop(dog, R.id.person_rl_head);
        nick.setText("小黑");
        later();
        dog.findViewById(R.id.personal_rl_sex_change).performClick();
        // Each dialog is confirmed as shown, and later() lets it close before the next row is
        // tapped. The end of the test expects gender "F", although the dog was created as "M".
        tapInDialog("确定");
        later();
        dog.findViewById(R.id.personal_rl_brith_change).performClick();
        tapInDialog("确定");
        later();
        dog.findViewById(R.id.personal_rl_breed_change).performClick();
        ChooseBreedSecActivity choose = next(dog, ChooseBreedSecActivity.class);
        // The chooser's top pager gets its adapter only after its data arrives; vp_head_two is
        // expected to pick 拉布拉多寻回犬.
        waitFor(() -> ((ViewPager) choose.findViewById(R.id.viewpager)).getAdapter() != null);
        later();
        choose.findViewById(R.id.vp_head_two).performClick();
        assertTrue(show(dog).contains("[小黑]"));
        assertTrue(show(dog).contains("[拉布拉多寻回犬]"));

        later();
        // The save is known to be done once the new nick is in ConfigUtil. The main screen, built
        // earlier and still alive, is then expected to show the new nick and a dog line starting
        // with breed and sex.
        dog.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(() -> "小黑".equals(ConfigUtil.getString(dog, "dog_nick")));
        later();
        assertTrue(dog.isFinishing());
        assertEquals("F", ConfigUtil.getString(dog, "dog_gender"));
        assertEquals("122", ConfigUtil.getString(dog, "dog_breed_fci"));
        assertFalse(ConfigUtil.getString(dog, "dog_avatar").isEmpty());
        assertEquals("小黑", text(main, R.id.vip_view));
        assertTrue(text(main, R.id.person_tv_dog_info).startsWith("拉布拉多寻回犬 ,母 ,"));
    }

    @Test
    public void dogEditNeedsTheSdCardAndAServerAcceptedNick() throws Exception {
        // DogChangeActivity edits the dog whose id is saved as dog_id, so after creating a dog
        // through the API the test saves that id by hand.
        LoginActivity login = logIn("13800000015");
        // the dog that adding the first dog left behind
        ConfigUtil.putString(login, "dog_id", ApiManager.getInstance().createDog("旺财", "M", "", "111", "2015-3-1")
                .toBlocking().first().getData().getDog().getId());
        DogChangeActivity dog = Robolectric.buildActivity(DogChangeActivity.class).setup().get();
        later();
        EditText nick = (EditText) dog.findViewById(R.id.ed_nick);
        waitFor(() -> "旺财".equals(nick.getText().toString()));

        // With no external storage, the avatar row only toasts and starts no camera intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        dog.findViewById(R.id.person_rl_head).performClick();
        assertEquals("没有找到SD卡，请检查SD卡是否存在", ShadowToast.getTextOfLatestToast());
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(dog).getNextStartedActivity().getAction());

        // A nick that is only a space is refused with the 1-to-20 length toast, and the screen
        // stays open.
        nick.setText(" ");
        later();
        dog.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(() -> "昵称需为1到20个字".equals(ShadowToast.getTextOfLatestToast()));
        later();
        assertFalse(dog.isFinishing());
    }

    @Test
    public void editMyProfileFromTheMenu() throws Exception {
        // Same set-up as the dog edit, but the title row opens the owner's profile.
        MainActivity main = next(logInWithDog(start("13800000016"), "旺财"), MainActivity.class);
        waitFor(() -> "旺财".equals(ConfigUtil.getString(main, "dog_nick")));
        later();
        main.findViewById(R.id.person_rl_title).performClick();
        PersonalChangeActivity me = next(main, PersonalChangeActivity.class);
        later();
        EditText nick = (EditText) me.findViewById(R.id.ed_nick);
        // The expected default nick ends with the mobile's last four digits: 13800000016 gives
        // 狗友0016.
        waitFor(() -> "狗友0016".equals(nick.getText().toString()));

        takePhotoAndCrop(me, R.id.person_rl_head);
        nick.setText("遛狗达人");
        me.findViewById(R.id.personal_rl_sex_change).performClick();
        tapInDialog("确定");
        // The address row only starts AddressDetailsActivity; the test checks that intent and does
        // not open the screen.
        me.findViewById(R.id.personal_rl_address_change).performClick();
        assertEquals(AddressDetailsActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        // The save is confirmed by the new user_name in ConfigUtil. The backend's gender is then
        // expected to be "M", and the main screen to show the new name.
        me.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(() -> "遛狗达人".equals(ConfigUtil.getString(me, "user_name")));
        later();
        assertTrue(me.isFinishing());
        assertEquals("M", ApiManager.getInstance().getUser().toBlocking().first().getData().getUser().getGender());
        assertFalse(ConfigUtil.getString(me, "user_avatar").isEmpty());
        assertEquals("遛狗达人", text(main, R.id.person_tv_name));
    }

    @Test
    public void failedLoadsAndUploadsHideTheProgress() throws Exception {
        // With the backend stopped, every load and upload fails.
        backend.Server.stop();
        // takePhotoAndCrop waits for the upload's progress to go
        takePhotoAndCrop(Robolectric.buildActivity(AddDogActivity.class).setup().get(), R.id.add_dog_cir_heead);
        // Each edit screen's own load shows a dialog. Waiting for it to close makes
        // takePhotoAndCrop's final wait see the upload's dialog, not the load's.
        DogChangeActivity dog = Robolectric.buildActivity(DogChangeActivity.class).setup().get();
        later();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        takePhotoAndCrop(dog, R.id.person_rl_head);
        PersonalChangeActivity me = Robolectric.buildActivity(PersonalChangeActivity.class).setup().get();
        later();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        takePhotoAndCrop(me, R.id.person_rl_head);
    }

    @Test
    public void editScreensLeftBeforeTheirDataArrive() throws Exception {
        logIn("13800000018");
        // Counts the dialogs shown so far, so the check below can tell that neither short-lived
        // screen showed one.
        int shown = ShadowDialog.getShownDialogs().size();
        // back while the screen still opens: its closing ends before the load's second is up
        Robolectric.buildActivity(PersonalChangeActivity.class).create().start().resume().get().onBackPressed();
        Robolectric.buildActivity(DogChangeActivity.class).create().start().resume().get().onBackPressed();
        later();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Saving a fresh profile screen at once, before its load fills the nick, is expected to be
        // refused with the length toast.
        PersonalChangeActivity me = Robolectric.buildActivity(PersonalChangeActivity.class).setup().get();
        me.findViewById(R.id.finish_rl_finish).performClick();
        waitFor(() -> "昵称需为1到20个字".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cropAGalleryPictureToASquare() throws Exception {
        // No login is needed, since only the gallery result and the crop screen are exercised.
        AddDogActivity add = Robolectric.buildActivity(AddDogActivity.class).setup().get();
        File picked = new File(add.getCacheDir(), "picked.png");
        // The picture is 400×300, so a square result shows that the crop cut it.
        writePng(picked.getPath(), 400, 300);
        // Answers request code 2 with the picked file's Uri; the screen is expected to start the
        // crop with that same Uri.
        shadowOf(add).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent request = shadowOf(add).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), request.getData());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        crop.findViewById(R.id.tv_complete).performClick();
        // The crop screen answers with result code 1 and puts the saved file's path under
        // "avatar_path".
        assertEquals(1, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("avatar_path"));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropRefusesAPictureUnder50Pixels() throws Exception {
        File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        // 49 pixels wide is below the 50-pixel minimum even though the height of 200 is not. The
        // crop screen toasts and closes at once.
        writePng(small.getPath(), 49, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(small));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals("图片过小，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    /** The launcher's first fix, which the map starts from; returns the mobile. */
    static String start(String mobile) {
        // Gives SplashActivity one fix at 41.8057, 123.4315, the point LoginJobsTest saves as
        // first_lat/first_lon. The mobile is returned unchanged, so the call can wrap logIn's
        // argument.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onLocationChanged(fix(41.8057, 123.4315));
        return mobile;
    }

    /** Lets a second pass, so animations end, delayed loads start and a next tap is no double tap. */
    static void later() throws InterruptedException {
        // The sleep moves the real clock for any check the app makes against it. idleFor then runs
        // main-looper work that falls due within the next second of the looper's own clock.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The camera writes its picture where the screen asked; the crop screen runs on it and answers. */
    static void takePhotoAndCrop(Activity screen, int avatarRow) throws Exception {
        // The avatar rows start no camera without mounted storage, as the removed-storage test
        // shows, so storage is mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // later() keeps this tap from counting as a double tap.
        later();
        screen.findViewById(avatarRow).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 300×300 picture to the path the screen put in EXTRA_OUTPUT, as a camera app
        // would. The result carries no data, so the screen has to find the picture by that path.
        writePng(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 300);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The crop screen is built from the screen's own request. Its result code and intent are
        // then handed back as the result for that request.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        crop.findViewById(R.id.tv_complete).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Returns only once the upload's progress dialog has closed, whether the upload worked or
        // failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void writePng(String path, int width, int height) throws Exception {
        // A single-colour ARGB_8888 bitmap; the tests care only about its size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff7ed321);
        // The target directory may not exist yet, as with the camera's output path.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void touch(View view, int action, float y) {
        // Sends one event at the view's horizontal centre and the given y, with down time and
        // event time both now and no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0));
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // The cast fails if the id belongs to a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the button with this text in the dialog on top. */
    static void tapInDialog(String text) {
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. It returns
     * performClick's answer, true only if that view had a click listener, or false if nothing
     * matched, so tapInDialog fails in either case.
     */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
