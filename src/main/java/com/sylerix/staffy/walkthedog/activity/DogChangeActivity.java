/*
 * Android screen for editing one dog's nickname, gender, birthday, breed and avatar. One second
 * after onInitData it fetches the dog whose id is stored under "dog_id" in ConfigUtil, fills the
 * views and keeps a snapshot of the loaded values. The user then changes fields through pickers,
 * EventBus events, or a camera photo that is cropped and uploaded to get an image sign. Pickers,
 * event handlers and the upload callback write shared fields such as genderLabel, breedFci,
 * birthDate and uploadedSign, and saveDogChanges reads them. The finish row sends the update,
 * writes the result back into ConfigUtil, posts UserUpdateEvent and closes with a circular reveal.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.customview.DatePickerView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.customview.picker.OptionPicker;
import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.staffy.walkthedog.model.DogInfo;
import com.sylerix.staffy.walkthedog.model.ImageUpload;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ClickGuard;
import app.util.ConfigUtil;
import app.util.FileUtils;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.LoginHelper;
import app.util.PhotoUtils;

import event.BreedChangeEvent;
import event.GenderChangeEvent;
import event.UserUpdateEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The onInit* methods override base-class hooks; onInitListeners and onInitExtras use views
 * assigned in onInitView, so onInitView must run before them.
 */
public class DogChangeActivity extends BaseRevealActivity {
    private static final String TAG = "PersonalChangeActivity";//改变狗信息
    /**
     * Bundle key under which onSaveInstanceState stores photoUri and onCreate reads it back, so
     * the capture target is still known if the activity is recreated while the camera is open.
     */
    private static final String PHOTO_URI = "photo_uri";
    /**
     * Request code that onActivityResult matches to crop the photo at photoUri; codes 2 and 3
     * there are literal values.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 1;
    private String bornAtDash;

    /**
     * File Uri created when the head row is tapped and passed to PhotoUtils.takePhoto and later to
     * cropPhoto; null on a fresh start until that tap.
     */
    private Uri photoUri;
    private LinearLayout backLayout;
    private RelativeLayout birthRow, sexRow, breedRow;
    private CircleImageView headImage;
    private RelativeLayout finishRow, headRow;
    private int requestMode = REQUEST_CAPTURE_PHOTO;
    private EditText nickEdit;
    private TextView birthdayText;
    private TextView sexText;
    private String nick;
    private RevealFactory revealFactory = null;
    private TextView breedText;
    /**
     * genderLabel holds display text, and saveDogChanges converts it with
     * LoginHelper.genderToCode, so it must hold a label that method accepts.
     */
    private String breedName, genderLabel;
    private String breedId;
    /**
     * Breed value sent to the update API; it starts as the loaded dog's value and is replaced by
     * the text form of breedId when a BreedChangeEvent arrives.
     */
    private String breedFci;
    private String bornAt;
    private String avatarUrl;
    private String genderCode;
    private String birthdayPending;
    /**
     * Birth date sent on save, in "year-month-day" form without zero padding; only the date
     * pickers set it, so it stays null until one is used, and saveDogChanges passes it as it is.
     */
    private String birthDate;
    /**
     * month is zero-based like Calendar.MONTH; onInitData subtracts one from the parsed month and
     * every display adds one back.
     */
    private int year, month, day;

    /**
     * Snapshot of the values as loaded, set in onInitData's onSuccess; these stay null until that
     * load succeeds.
     */
    private String originalNick, originalGender, originalBreed, originalBornAt, originalAvatar;
    private String dogId;
    private String newNick;//通过EditText得到

    private ImageView finishImage;

    /**
     * Image sign returned by a successful avatar upload; saveDogChanges turns null into "" before
     * sending.
     */
    private String uploadedSign;

    /**
     * 生日选择回调
     */
    private DatePickerView.OnDateSetListener dateSetListener = new DatePickerView.OnDateSetListener() {

        // The parameters shadow the fields of the same names, so the fields are written through
        // DogChangeActivity.this.
        @Override
        public void onDateSet(DatePicker picker,
                                  int year, int month, int dayOfMonth) {
            DogChangeActivity.this.year = year;
            DogChangeActivity.this.month = month;
            DogChangeActivity.this.day = dayOfMonth;

            updateBirthdayViews();
        }

        // Formats from the fields just stored, adding one to the zero-based month; month 0 and day
        // 5 give "1月5日" for display and "-1-5" at the end of birthDate, with no zero padding.
        private void updateBirthdayViews() {
            // 设置文字
            birthdayText.setText(year + "年" + (month + 1) + "月" + day + "日");

            // Switches the birthday text to the main black font color once a date has been chosen.
            birthdayText.setTextColor(getResources().getColor(R.color.main_font_black));
            bornAt = year + "-" + (month + 1) + "-" + day;
            bornAtDash = year + "-" + (month + 1) + "-" + day;

            String date = year + "年" + (month + 1) + "月" + day + "日";
            birthDate = year + "-" + (month + 1) + "-" + day;

            if (originalGender.equals(date)) {

            }
        }
    };
    /**
     * PNG copy of the cropped avatar, written in onActivityResult and then uploaded.
     */
    File headFile;
    /**
     * Full-screen frame placed over the content during the exit animation; its empty click
     * listener consumes taps, so the rows beneath can't be clicked while the reveal closes.
     */
    FrameLayout overlayFrame;
    FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; otherwise the capture Uri saved by
        // onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            photoUri = null;
        } else {
            photoUri = savedInstanceState.getParcelable(PHOTO_URI);
        }
    }

    @Override
    protected void prepareReveal() {
        // Created once and reused if prepareReveal runs again.
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }
        // The reveal is started only after the view has been measured, since the animation needs
        // the view's size.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int w, int h) {
                // Opens from the point (adaptDimension(251), adaptDimension(275)), the same point
                // that closeRevealAt shrinks back to in onBackPressed and exitWithReveal.
                revealView.animateReveal(adaptDimension(251), adaptDimension(275), revealFactory.duration, null);
            }
        });
    }


    @Override
    protected void onInitView() {
        super.onInitView();
        // Only looks up views; click handlers are attached later in onInitExtras.
        backLayout = (LinearLayout) findViewById(R.id.setting_ll_back);
        sexRow = (RelativeLayout) findViewById(R.id.personal_rl_sex_change);
        birthRow = (RelativeLayout) findViewById(R.id.personal_rl_brith_change);
        sexRow = (RelativeLayout) findViewById(R.id.personal_rl_sex_change);
        headImage = (CircleImageView) findViewById(R.id.person_change_ci_head);

        finishRow = (RelativeLayout) findViewById(R.id.finish_rl_finish);
        headRow = (RelativeLayout) findViewById(R.id.person_rl_head);
        breedRow = (RelativeLayout) findViewById(R.id.personal_rl_breed_change);
        nickEdit = (EditText) findViewById(R.id.ed_nick);
        birthdayText = (TextView) findViewById(R.id.add_dog_tv_brithday);
        breedText = (TextView) findViewById(R.id.change_dog_tv_breed);
        sexText = (TextView) findViewById(R.id.add_dog_tv_sex);
        finishImage= (ImageView) findViewById(R.id.finish_tv_finish);
    }

    @Override
    protected void onInitListeners() {

        // Sets no listeners; it builds layout params in code through adaptDimension,
        // right-aligning and vertically centering each row's value view with an adaptDimension(80)
        // right inset.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(adaptDimension(135), adaptDimension(135));
        headParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headParams.rightMargin = adaptDimension(80);
        headImage.setLayoutParams(headParams);

        // The nickname box fills the row height and is adaptDimension(560) wide; it uses right
        // padding instead of a margin, so the text, not the box, ends at the same inset as the
        // other values.
        RelativeLayout.LayoutParams ed_nickParams = new RelativeLayout.LayoutParams(adaptDimension(560), RelativeLayout.LayoutParams.MATCH_PARENT);
        ed_nickParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ed_nickParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nickEdit.setLayoutParams(ed_nickParams);
        nickEdit.setPadding(0,0,adaptDimension(80),0);

        RelativeLayout.LayoutParams breedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        breedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        breedParams.addRule(RelativeLayout.CENTER_VERTICAL);
        breedParams.rightMargin = adaptDimension(80);
        breedText.setLayoutParams(breedParams);

        RelativeLayout.LayoutParams sexParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sexParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sexParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sexParams.rightMargin = adaptDimension(80);
        sexText.setLayoutParams(sexParams);

        RelativeLayout.LayoutParams birthParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        birthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        birthParams.addRule(RelativeLayout.CENTER_VERTICAL);
        birthParams.rightMargin =adaptDimension(80);
        birthdayText.setLayoutParams(birthParams);

    }

    @Override
    protected void onInitData() {
        // The load is posted with a 1000 ms delay on a Handler bound to the current thread's
        // looper; isFinishing skips the request if the user has already left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                final ProgressDialog dialog = new CustomProgressDialog(DogChangeActivity.this);
                dialog.show();
                // The request runs on the io scheduler and its results arrive on the main thread,
                // so the callbacks below may touch views directly.
                Subscription subscription = ApiManager.getInstance().getDog(ConfigUtil.getString(DogChangeActivity.this, "dog_id"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<DogInfo>() {
                            // The dialog is dismissed in both onCompleted and onError, the two
                            // ways an Rx subscription ends.
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(DogInfo model) {
                                super.onSuccess(model);
                                // Assumes the response holds a dog with a breed and a born_at
                                // string of at least ten characters; getDog_breed().getName() and
                                // substring(0, 10) throw otherwise.
                                Dog dogBean = model.getDog();
                                avatarUrl = dogBean.getAvatar();
                                // The avatar URL is built for size adaptDimension(120) before
                                // Glide loads it into the round head view.
                                String avatar = ImageUrlBuilder.build(DogChangeActivity.this, avatarUrl, adaptDimension(120));
                                Glide.with(DogChangeActivity.this).load(avatar).into(headImage);
                                dogId = dogBean.getId();
                                breedFci = dogBean.getDog_breed_fci();
                                nick = dogBean.getNick();
                                nickEdit.setText(nick);

                                genderCode = dogBean.getGender();
                                // genderCode keeps the server's raw code, and genderLabel holds
                                // the text shown and later converted back on save.
                                genderLabel = LoginHelper.codeToDogGender(dogBean.getGender());
                                sexText.setText(genderLabel);

                                bornAt = dogBean.getBorn_at();
                                birthdayText.setText(bornAt);
                                breedName = dogBean.getDog_breed().getName();
                                breedText.setText(breedName);

                                // The snapshot is taken after the views are filled, from the same
                                // values.
                                originalAvatar = avatarUrl;
                                originalNick = nick;
                                originalGender = genderLabel;
                                originalBornAt = bornAt;
                                originalBreed = breedName;

                                // Keeps the first ten characters, the date portion when born_at
                                // begins with yyyy-MM-dd; a month part "03" then becomes 2 after
                                // the decrement below, matching Calendar's zero-based months.
                                String withoutHMS = bornAt.substring(0, 10);

                                // 按照"-"分割将year month day存入对应的字段
                                // 验证长度如果不为3则不存入
                                String[] dateParts = withoutHMS.split("-");
                                // If the split doesn't give three parts, year, month and day keep
                                // their previous values (zero before any date is set); a part that
                                // isn't a number makes parseInt throw NumberFormatException.
                                if (dateParts.length == 3) {
                                    year = Integer.parseInt(dateParts[0]);
                                    month = Integer.parseInt(dateParts[1]);
                                    month -= 1;
                                    day = Integer.parseInt(dateParts[2]);
                                }

                                //监听nick输入框是否值改变
                                nickEdit.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (originalNick.equals(s)) {

                                        }

                                    }
                                });
                            }

                            @Override
                            public void handleFailure(String code, String errorMessage) {
                                super.handleFailure(code, errorMessage);

                            }
                        });


                addSubscription(subscription);

            }
        }, 1000);


    }

    @Override
    protected void onInitExtras() {
        // The activity itself handles every row's clicks; onClick dispatches on the view id.
        headRow.setOnClickListener(this);
        finishRow.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        birthRow.setOnClickListener(this);

        sexRow.setOnClickListener(this);
        breedRow.setOnClickListener(this);

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        // When the nickname box gains focus with text in it, the caret is moved to the end;
        // posting defers the move until the current event has been handled, so it takes effect
        // after the focus change.
        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(nickEdit.getText())) {
                    LogUtils.logDebug("onFocusChange selection is " + nickEdit.length());
                    nickEdit.post(new Runnable() {

                        @Override
                        public void run() {
                            if (nickEdit != null) {
                                nickEdit.setSelection(nickEdit.getText().length());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case first asks ClickGuard.isRapidClick and returns early on a repeated tap.
        switch (v.getId()) {
            case R.id.person_rl_head:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // The capture file needs external storage; without it only a toast is shown.
                if (!FileUtils.isExternalStorageMounted()) {
                    Toast.makeText(DogChangeActivity.this, "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // On IOException, break leaves the switch, so the camera isn't started
                        // without a target file.
                        photoUri = FileUtils.createExternalFile(ImageUrlBuilder.getImageDir(), "people_head.jpg");
                    } catch (IOException e) {
                        Toast.makeText(DogChangeActivity.this, "创建文件失败。", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    PhotoUtils.takePhoto(DogChangeActivity.this, photoUri);
                }
            break;
            case R.id.setting_ll_back:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // Back leaves with the same reveal exit used after a successful save.
                exitWithReveal();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

            case R.id.finish_rl_finish:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                saveDogChanges();

                break;
            case R.id.personal_rl_brith_change:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // Fully qualified because the import of android.widget.DatePicker takes the short
                // name.
                com.sylerix.staffy.walkthedog.customview.picker.DatePicker picker = new com.sylerix.staffy.walkthedog.customview.picker.DatePicker(this);
                //设置日期的限定
                Calendar cal = Calendar.getInstance();
                // These locals shadow the fields; Calendar.MONTH is zero-based, so one is added to
                // get a one-based month, and the picker opens on today rather than on the stored
                // birthday.
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Years range from 1900 to the current year.
                picker.setRange(1900, year);
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new com.sylerix.staffy.walkthedog.customview.picker.DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        birthdayText.setText(year + "年" + month + "月" + day + "日");
                        birthDate = year + "-" + month + "-" + day;
                    }
                });
                picker.show();
                break;
            case R.id.personal_rl_sex_change:
                if (ClickGuard.isRapidClick()) {
                    return;
                }

                // Two options; setSelectedIndex(1) preselects the second one whatever the current
                // gender is.
                OptionPicker sexPicker = new OptionPicker(this, new String[] {
                        "公", "母"
                });
                sexPicker.setSelectedIndex(1);
                sexPicker.setTextSize(20);
                sexPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        // Label and code are updated together, so the code stays consistent with
                        // the shown label.
                        genderLabel = option;
                        genderCode = LoginHelper.genderToCode(option);
                        sexText.setText(option);
                    }
                });
                sexPicker.show();
                break;

            case R.id.personal_rl_breed_change:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // No result is requested; this activity takes a breed choice only through
                // onEvent(BreedChangeEvent).
                Intent intent = new Intent();
                intent.setClass(this, ChooseBreedSecActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

           }

    }

    private void saveDogChanges() {

        // The nickname is copied now so onSuccess stores the exact text that was sent, even if the
        // box changes while the request runs.
        newNick = nickEdit.getText().toString();
        // With no successful upload, an empty sign is sent.
        if(uploadedSign==null){
            uploadedSign="";
        }
        // Arguments are the stored dog id, the nickname, a gender code recomputed from
        // genderLabel, the image sign, breedFci and birthDate.
        Subscription subscription = ApiManager.getInstance().updateDog(ConfigUtil.getString(this, "dog_id"), nickEdit.getText().toString(), LoginHelper.genderToCode(genderLabel),
                uploadedSign,
                breedFci
                , birthDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<DogInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    // Avatar and format_born_at are taken from the server response; the other
                    // settings come from local fields, dog_id from the id loaded in onInitData.
                    @Override
                    public void onSuccess(DogInfo model) {
                        super.onSuccess(model);
                        ConfigUtil.putString(DogChangeActivity.this, "dog_id", dogId);
                        ConfigUtil.putString(DogChangeActivity.this, "dog_nick", newNick);
                        ConfigUtil.putString(DogChangeActivity.this, "dog_gender", genderCode);
                        ConfigUtil.putString(DogChangeActivity.this, "dog_avatar", model.getDog().getAvatar());

                        ConfigUtil.putString(DogChangeActivity.this, "dog_breed_fci", breedFci);
                        ConfigUtil.putString(DogChangeActivity.this, "dog_breed", breedName);
                        ConfigUtil.putString(DogChangeActivity.this, "format_born_at", model.getDog().getFormat_born_at());
                        // Tells other EventBus subscribers that the user data changed, then closes
                        // the screen.
                        EventBus.getDefault().post(new UserUpdateEvent(true));
                        exitWithReveal();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }

                    // The server's message is shown and the screen stays open, so the user can try
                    // again.
                    @Override
                    public void handleFailure(String code, String errorMessage) {
                        super.handleFailure(code, errorMessage);
                        MyToast.showMessage(DogChangeActivity.this, errorMessage);
                    }
                });
        addSubscription(subscription);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture target across recreation; the camera result is read from photoUri, not
        // from the returned Intent.
        outState.putParcelable(PHOTO_URI, photoUri);
    }

    /**
     * Fills year, month and day with the current date in the China locale; month is zero-based as
     * Calendar returns it.
     */
    private void initToday() {
        // Get current date
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setTime(new Date());

        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Called by EventBus for each posted GenderChangeEvent while this activity is registered;
     * updates label, code and text together.
     */
    public void onEvent(GenderChangeEvent event) {

        genderLabel = event.gender;
        genderCode = LoginHelper.genderToCode(genderLabel);
        sexText.setText(event.gender);

        if (originalGender.equals(event.gender)) {
        }
    }

    /**
     * Called by EventBus for each posted BreedChangeEvent; breedFci becomes the text form of
     * breedId, which saveDogChanges then sends as the breed.
     */
    public void onEvent(BreedChangeEvent event) {

        breedName = event.breedName;
        breedId = event.breedId;
        breedText.setText(breedName);
        if (originalBreed.equals(breedName)) {
        }
        breedFci=""+breedId;
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus from calling onEvent on this destroyed activity's views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有数据不保存
        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result ends handling for every request code.
            return;
        } else {

            switch (requestCode) {
                case 2:
                    if (data == null) {
                        return;
                    }
                    // Crops the picture at the Uri returned in the Intent, with a size argument of
                    // 600; a null Intent is ignored.
                    PhotoUtils.cropPhoto(this, data.getData(), 600);
                    break;
                case REQUEST_CAPTURE_PHOTO:
                    LogUtils.logDebug("photoUri is " + photoUri);
                    // The Intent isn't used here; the photo is read from photoUri, which is why
                    // that Uri is saved across recreation.
                    PhotoUtils.cropPhoto(this, photoUri, 600);
                    break;
                case 3:
                    // 裁剪页以结果码 1 返回头像路径
                    if (resultCode == 1) {
                        // Decodes the cropped image from the "avatar_path" extra and shows it at
                        // once, before the upload finishes.
                        Bitmap bitmap = ImageUrlBuilder.decodeBitmap(data.getStringExtra("avatar_path"));
                        headImage.setImageBitmap(bitmap);

                        // The path is built by plain concatenation, so getImageDir must end with a
                        // separator for the file to land inside that folder.
                        headFile = new File(ImageUrlBuilder.getImageDir()+"head.png");
                        ImageUrlBuilder.saveBitmap(bitmap,headFile);
                        Log.d("abcFile",headFile.toString());
                        // The progress indicator shown here is hidden on completion or on error.
                        showProgress();
                        addSubscription(ImageUrlBuilder.uploadImage(headFile, new ResultSubscriber<ImageUpload>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                hideProgress();

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideProgress();
                            }

                            @Override
                            public void onSuccess(ImageUpload model) {
                                super.onSuccess(model);
                                // Both fields get the sign, but only uploadedSign is sent by
                                // saveDogChanges.
                                avatarUrl = model.getImage().getSign();
                                uploadedSign = model.getImage().getSign();
                                LogUtils.logDebug("upload onSuccess");
                            }

                            @Override
                            public void handleFailure(String code, String errorMessage) {
                                super.handleFailure(code, errorMessage);
                                MyToast.showMessage(DogChangeActivity.this, errorMessage);
                            }
                        }));



                    }
                    break;

            }
        }
    }

    /**
     * Layout resource supplied to the base class for this screen.
     */
    @Override
    public int getLayoutID() {
        return R.layout.activity_dog_change;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the overlay blocks taps and the reveal closes at
        // its opening point.
        super.onBackPressed();
        overlayFrame = new FrameLayout(this);
        contentFrame =  (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(overlayFrame);
        // The overlay fills the content frame with zero offsets, so it covers every view below it.
        LayoutUtils.applyFrameLayoutParams(overlayFrame, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
        overlayFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        closeRevealAt(adaptDimension(251), adaptDimension(275));
    }

    /**
     * Closes the screen by shrinking the reveal to the point it opened from, with a tap-blocking
     * overlay added first.
     */
    private void exitWithReveal() {
        overlayFrame = new FrameLayout(this);
        contentFrame =  (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(overlayFrame);
        LayoutUtils.applyFrameLayoutParams(overlayFrame, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
        overlayFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        closeRevealAt(adaptDimension(251), adaptDimension(275));
    }


}
