/*
 * Edits the signed-in user's profile on a screen that opens and closes with a circular reveal from
 * one fixed point. One second after init the user record is fetched, and bindUserInfo fills the
 * avatar, nickname and sex views and records their starting values. Pickers change the sex, birth
 * date, specialty and relationship texts; the avatar goes through camera or gallery, then crop,
 * then upload, and the returned sign is kept in newAvatar. The finish button sends newAvatar, the
 * nickname text and the gender code from sexText to updateUser, caches avatar and name, posts
 * UserUpdateEvent and closes. photoUri survives recreation through the saved-state bundle, and
 * GenderChangeEvent is received only between onStart and onStop.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ConfigUtil;
import app.util.FileUtils;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.LoginHelper;
import app.util.PhotoUtils;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.customview.picker.DatePicker;
import com.sylerix.staffy.walkthedog.customview.picker.OptionPicker;
import com.sylerix.staffy.walkthedog.customview.picker.SexPicker;
import com.sylerix.staffy.walkthedog.model.BaseModel.User;
import com.sylerix.staffy.walkthedog.model.ImageUpload;
import com.sylerix.staffy.walkthedog.model.UserInfo;
import com.sylerix.walkthedog.R;

import event.GenderChangeEvent;
import event.UserUpdateEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**完善个人信息
 *
 */
public class PersonalChangeActivity extends BaseRevealActivity implements View.OnClickListener{

    private static final String TAG = "PersonalChangeActivity";

    /**
     * Bundle key for photoUri, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String PHOTO_URI_KEY = "photo_uri";

    private CircleImageView headImage;

    private RelativeLayout sexLayout;

    private RelativeLayout finishLayout;

    private RelativeLayout headLayout;

    private LinearLayout backLayout;

    private RelativeLayout addressLayout;

    private RelativeLayout birthLayout;

    private RelativeLayout speciLayout;

    private RelativeLayout singleLayout;

    private ImageView finishImage;

    private EditText nickEdit;

    private EditText phoneEdit;

    private TextView sexText;

    private TextView birthText;

    private TextView speciText;

    private TextView singleText;

    /**
     * Camera output file; set when the head row is clicked and read again when the camera result
     * arrives, possibly in a recreated activity.
     */
    private Uri photoUri;

    /**
     * Null until bindUserInfo runs or an upload succeeds; the upload callback creates an empty
     * User if the load has not finished yet.
     */
    User user;

    /**
     * head.png in the photo directory; the cropped bitmap is saved here and this file is what gets
     * uploaded.
     */
    File avatarFile;

    /**
     * Overlay added over android.R.id.content before the closing reveal; a new one is created on
     * each exit.
     */
    FrameLayout revealMask;

    FrameLayout contentLayout;

    /**
     * Starting nickname, avatar and gender, all captured in bindUserInfo.
     */
    private String originalNick;

    private String originalAvatar;

    /**
     * Image sign from the last successful upload; null until then, and replaced by an empty string
     * when finish is pressed without an upload.
     */
    private String newAvatar;

    private String originalGender;

    /**
     * Gender as display text (from LoginHelper.codeToGender, the sex picker or a
     * GenderChangeEvent), not the code sent to the server.
     */
    private String gender;

    /**
     * Created lazily in prepareReveal; only its duration is read here.
     */
    private RevealFactory revealFactory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start with no pending camera file; otherwise the uri saved
        // before recreation is restored so a camera result can still be cropped.
        if(savedInstanceState == null) {
            photoUri =null;
        }
        else {
            photoUri = savedInstanceState.getParcelable(PHOTO_URI_KEY);
        }
        LogUtils.logDebug("id is"+ConfigUtil.getString(this,"userId"));
    }

    @Override
    protected void prepareReveal() {
        if(revealFactory == null){
            revealFactory = new RevealFactory();
        }
        // Starting the reveal is deferred to the pre-draw callback, which hands over revealView's
        // measured width and height.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                // This is the same origin that exitWithReveal and onBackPressed pass to
                // closeRevealAt, so the screen opens and closes from one point.
                revealView.startReveal(adaptDimension(69),adaptDimension(91),
                        revealFactory.duration,null);
            }
        });


    }

    @Override
    protected void onInitView() {
        super.onInitView();
        backLayout = (LinearLayout)findViewById(R.id.setting_ll_back);
        sexLayout = (RelativeLayout)findViewById(R.id.personal_rl_sex_change);
        sexText = (TextView)findViewById(R.id.person_tv_sex);
        headImage = (CircleImageView)findViewById(R.id.person_change_ci_head);
        finishLayout = (RelativeLayout)findViewById(R.id.finish_rl_finish);
        phoneEdit = (EditText)findViewById(R.id.person_ed_phone);
        headLayout = (RelativeLayout)findViewById(R.id.person_rl_head);
        nickEdit = (EditText)findViewById(R.id.ed_nick);
        finishImage = (ImageView)findViewById(R.id.finish_tv_finish);
        singleLayout = (RelativeLayout)findViewById(R.id.personal_rl_single_change);
        addressLayout = (RelativeLayout)findViewById(R.id.personal_rl_address_change);
        birthLayout = (RelativeLayout)findViewById(R.id.personal_rl_brith_change);
        birthText = (TextView)findViewById(R.id.person_tv_brith);
        speciLayout = (RelativeLayout)findViewById(R.id.personal_rl_speci_change);
        singleText = (TextView)findViewById(R.id.person_tv_single);
        speciText = (TextView)findViewById(R.id.person_tv_speci);
    }

    @Override
    protected void onInitListeners() {

        // Head image is a square of adaptDimension(135) per side, pinned right and centred
        // vertically, inset adaptDimension(80) from the right edge.
        RelativeLayout.LayoutParams headImageLayoutParams = new RelativeLayout.LayoutParams(adaptDimension(135),adaptDimension(135));
        headImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headImageLayoutParams.rightMargin = adaptDimension(80);
        headImage.setLayoutParams(headImageLayoutParams);

        // Nickname field is adaptDimension(560) wide and fills the row height; the right padding
        // keeps its text adaptDimension(80) from the right edge.
        RelativeLayout.LayoutParams nickLayoutParams = new RelativeLayout.LayoutParams(adaptDimension(560),RelativeLayout.LayoutParams.MATCH_PARENT);
        nickLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nickLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nickEdit.setLayoutParams(nickLayoutParams);
        nickEdit.setPadding(0,0,adaptDimension(80),0);

        // phoneEdit gets the very same LayoutParams object as nickEdit, so any later change to
        // those params affects both fields.
        phoneEdit.setLayoutParams(nickLayoutParams);
        phoneEdit.setPadding(0,0,adaptDimension(80),0);

        // Sex text wraps its content and sits right-aligned with the same adaptDimension(80) right
        // margin as the head image.
        RelativeLayout.LayoutParams sexLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        sexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sexLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sexLayoutParams.rightMargin = adaptDimension(80);
        sexText.setLayoutParams(sexLayoutParams);


    }

    @Override
    protected void onInitData() {
        // A Handler built with no arguments binds to the calling thread's looper, so the task runs
        // on that thread after the 1000 ms delay below.
        final Handler handler = new Handler();
        final Runnable loadUserInfoTask = new Runnable() {
            @Override
            public void run() {
                // The delay can outlive the screen; if it is already finishing, no dialog is shown
                // and no request is made.
                if (isFinishing()) {
                    return;
                }
                final ProgressDialog progressDialog = new CustomProgressDialog(PersonalChangeActivity.this);
                progressDialog.show();
                // The dialog is dismissed in onCompleted or onError; these callbacks run on the
                // main thread because of observeOn.
                Subscription subscription = ApiManager.getInstance().getUser().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(new ResultSubscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        super.onSuccess(userInfo);
                        bindUserInfo(userInfo);
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                    }
                });
                addSubscription(subscription);
            }
        };
        handler.postDelayed(loadUserInfoTask, 1000);
    }

    @Override
    protected void onInitExtras() {
        // Every row click is handled in this activity's onClick, which dispatches by view id.
        backLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addressLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        speciLayout.setOnClickListener(this);
        singleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.finish_rl_finish:
                if (user != null) {
                    user.getAvatar().split("-");
                }
                // With no upload this session, the avatar is sent as an empty string rather than
                // null.
                if(newAvatar == null) {
                    newAvatar = "";
                }
                // Gender is read from sexText, not from the gender field, and turned into its code
                // by LoginHelper; the picker and onEvent always set both together.
                String sex = sexText.getText().toString();
                String genderCode = LoginHelper.genderToCode(sex);
                // Only the avatar sign, nickname and gender code are sent; the birth date,
                // specialty and relationship shown on screen are not part of the request.
                this.addSubscription(ApiManager.getInstance().updateUser(newAvatar,nickEdit.getText().toString(),genderCode + "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        super.onSuccess(userInfo);
                        // Avatar and name are cached under "user_avatar" and "user_name" first, so
                        // they are already stored when UserUpdateEvent(true) is posted.
                        ConfigUtil.putString(PersonalChangeActivity.this,"user_avatar",userInfo.getUser().getAvatar());
                        ConfigUtil.putString(PersonalChangeActivity.this, "user_name",userInfo.getUser().getNick());
                        EventBus.getDefault().post(new UserUpdateEvent(true));
                        exitWithReveal();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                        // Server-side failures show the server's message and keep the screen open.
                        MyToast.show(PersonalChangeActivity.this, msg);
                    }
                }));
                break;
            case R.id.person_rl_head:
                // Capture needs external storage; without it the click only shows a toast.
                if(!FileUtils.isExternalStorageMounted()) {
                    Toast.makeText(this,"没有找到SD卡，请检查SD卡是否存在",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each capture reuses the name people_head.jpg in the photo directory; the uri is
                // kept in photoUri for the camera result.
                String photoName = "people_head.jpg";
                File folder = ImageUrlBuilder.getPhotoDir();
                try {
                    photoUri = FileUtils.createExternalFile(folder.getPath(),photoName);
                }
                catch (IOException e) {
                    Toast.makeText(this,"创建文件失败。",Toast.LENGTH_SHORT).show();
                    return;
                }
                LogUtils.logDebug("photoUri is "+photoUri);
                PhotoUtils.takePhoto(this,photoUri);
                break;
            case R.id.setting_ll_back:
                exitWithReveal();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.personal_rl_sex_change:
            {
                // A pick updates both gender and sexText; only sexText is read when finishing.
                final SexPicker picker = new SexPicker(PersonalChangeActivity.this);
                picker.initOptions();
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        gender = option;
                        sexText.setText(option);
                    }
                });
                picker.show();
            }
                break;
            case R.id.personal_rl_brith_change:
            {
                DatePicker datePicker = new DatePicker(PersonalChangeActivity.this);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so March gives 2 and is handed to the picker as 3.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                // Selectable years run from 2000 to the current year, with today preselected.
                datePicker.setRange(2000, year);
                datePicker.setSelectedItem(year,month,day);
                datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The birth date lives only in birthText; for example year "2001", month
                        // "5", day "9" become 2001年5月9日.
                        birthText.setText(year+"年"+month+"月"+day+"日");
                    }
                });
                datePicker.show();
            }

                break;
            case R.id.personal_rl_speci_change:
                OptionPicker speciePicker = new OptionPicker(this, new String[]{
                        "会遛狗", "自制粮", "宠物医生", "营养师", "会摄影"
                });
                speciePicker.setOffset(2);
                // Index 1 preselects the second entry; the picked specialty is only shown in a
                // toast, not written to speciText.
                speciePicker.setSelectedIndex(1);
                speciePicker.setTextSize(20);
                speciePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                      MyToast.show(PersonalChangeActivity.this,option);
                    }
                });
                speciePicker.show();
                break;

            case R.id.personal_rl_single_change:
                OptionPicker singlePicker = new OptionPicker(this, new String[]{
                        "单身", "恋爱中"
                });
                singlePicker.setOffset(2);
                singlePicker.setSelectedIndex(1);
                singlePicker.setTextSize(20);
                // The picked status is shown in singleText only.
                singlePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        singleText.setText(option);
                    }
                });
                singlePicker.show();
                break;
            case R.id.personal_rl_address_change:
                 // The address screen is started without a request code, so nothing comes back
                 // from it to onActivityResult.
                 Intent intent = new Intent(PersonalChangeActivity.this,AddressDetailsActivity.class);
                 startActivity(intent);
                break;
        }
    }

    /**
     * EventBus calls this for each GenderChangeEvent while the activity is registered; like the
     * sex picker, it keeps gender and sexText in step.
     */
    public void onEvent(GenderChangeEvent genderChangeEvent) {
          gender = genderChangeEvent.gender;
          sexText.setText(genderChangeEvent.gender);
          if(originalGender.equals(genderChangeEvent.gender)) {

          }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logDebug("photo uri is "+photoUri);
        // Saving photoUri lets a camera result be cropped even if the activity was destroyed while
        // the camera was open.
        outState.putParcelable(PHOTO_URI_KEY, photoUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register and unregister are paired in onStart/onStop, so events posted while the screen
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("resultCode is "+resultCode);
        // RESULT_CANCELED means the camera, gallery or crop was cancelled, so nothing changes.
        if(resultCode == RESULT_CANCELED) {
            return;
        }
        // Camera (1) and gallery (2) results both lead to a crop with size 600, and the crop
        // result (3) carries the cropped file.
        switch (requestCode) {
            case 1: //用相机选择图片
                LogUtils.logDebug("photoUri is "+photoUri);
                // The camera wrote to photoUri, so that uri is what gets cropped.
                PhotoUtils.cropPhoto(this,photoUri,600);
                break;
            case 2: //用相册上传文件
                // The gallery result uri comes in data; with no data there is nothing to crop.
                if(data != null && data.getData() != null) {
                    PhotoUtils.cropPhoto(this,data.getData(),600);
                }
                else {
                    return;
                }
                break;
            case 3: //构建文件添加数据
                // Only resultCode 1 from the crop step is handled; its intent holds the cropped
                // file path under "avatar_path".
                if(resultCode == 1) {
                    String filePath = data.getStringExtra("avatar_path");
                    Bitmap head = ImageUrlBuilder.decodeBitmap(filePath);
                    // The decoded bitmap is shown at once, then saved as head.png, and that file
                    // is uploaded while the progress indicator is up.
                    headImage.setImageBitmap(head);
                    String fileName = "head.png";
                    File parentFile = ImageUrlBuilder.getPhotoDir();
                    avatarFile = new File(parentFile, fileName) ;
                    ImageUrlBuilder.saveBitmap(head, avatarFile);
                    showProgress();
                    addSubscription(ImageUrlBuilder.uploadImage(avatarFile, new ResultSubscriber<ImageUpload>() {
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
                        public void onSuccess(ImageUpload imageUpload) {
                            super.onSuccess(imageUpload);
                            if (user == null) {
                                user = new User();
                            }
                            // The uploaded image sign becomes newAvatar, which the finish button
                            // sends.
                            newAvatar = imageUpload.getImage().getSign();
                            user.setAvatar(imageUpload.getImage().getSign());
                            LogUtils.logDebug("upload onSuccess");
                            if(user.getAvatar().equals(originalAvatar)) {

                            }
                        }

                        @Override
                        public void handleFailure(String code, String msg) {
                            super.handleFailure(code, msg);
                            MyToast.show(PersonalChangeActivity.this,msg);
                        }
                    }));
                }
                break;
        }
    }

    private void bindUserInfo(UserInfo userInfo) {
        // The User is kept for later uploads and for finish; its avatar URL is built at size
        // adaptDimension(100) and loaded into headImage with Glide.
        this.user = userInfo.getUser();
        //头像显示
        String avatarUrl = ImageUrlBuilder.build(this,user.getAvatar(),adaptDimension(100));
        Glide.with(this).load(avatarUrl).into(headImage);
        originalNick = user.getNick();
        originalAvatar = user.getAvatar();
        nickEdit.setText(user.getNick());
        // The server's gender code is turned into display text, and the same text becomes
        // originalGender.
        gender = LoginHelper.codeToGender(userInfo.getUser().getGender());
        sexText.setText(gender);
        originalGender = gender;
        // The watcher is added after setText, so filling in the loaded nickname does not reach it.
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(originalNick.equals(s)) {

                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then a full-screen mask is laid over the content and the
        // reveal closes at the point it opened from.
        super.onBackPressed();
        revealMask = new FrameLayout(this);
        contentLayout = (FrameLayout)findViewById(android.R.id.content);
        contentLayout.addView(revealMask);
        LayoutUtils.applyFrameLayoutParams(revealMask,getmAdaptationClass(),LayoutUtils.matchParent,
                LayoutUtils.matchParent,0,0,0,0,0);
        // The empty click listener makes the mask consume taps, so views under it do not react
        // while the reveal closes.
        revealMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(69),adaptDimension(91));
    }

    /**
     * Runs the same mask-and-close sequence as onBackPressed, without calling super.onBackPressed;
     * it is used by the back row and after a successful save.
     */
    private void exitWithReveal() {
        revealMask = new FrameLayout(this);
        contentLayout = (FrameLayout)findViewById(android.R.id.content);
        contentLayout.addView(revealMask);
        LayoutUtils.applyFrameLayoutParams(revealMask,getmAdaptationClass(),LayoutUtils.matchParent,
                LayoutUtils.matchParent,0,0,0,0,0);
        revealMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(69),adaptDimension(91));
    }
    @Override
    public int getLayoutID() {
        return R.layout.activity_personal_change;
    }
}
