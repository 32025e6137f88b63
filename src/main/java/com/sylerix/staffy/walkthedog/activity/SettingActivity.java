/*
 * Settings screen built on a circular-reveal base activity. It opens with a reveal animation once
 * the reveal view has been measured, and routes taps on four rows through one click handler. The
 * rows go back, open the about page, open Umeng feedback, or check the server for a newer version.
 * A version check ends in either an update dialog that can start UpdateService or a toast. Leaving
 * by the back row or the back key lays a tap-absorbing mask over the content and plays the reveal
 * closing at the same adapted point it opened from.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.UpdateDialog;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.BaseModel.NewestVersion;
import com.sylerix.staffy.walkthedog.model.Init;
import com.sylerix.staffy.walkthedog.service.UpdateService;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.AppInfo;
import app.util.ClickGuard;
import app.util.ConfigUtil;
import app.util.LayoutUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseRevealActivity {

    private static final String TAG = "SettingActivity";

    /**
     * Overlay added over android.R.id.content while the close animation runs; a new one is created
     * on each close.
     */
    FrameLayout mask;

    FrameLayout contentFrame;

    private LinearLayout backLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout opinionLayout;
    private RelativeLayout evaluateLayout;
    private TextView versionText;
    private ImageView logoView;
    /**
     * Created lazily in prepareReveal; only its duration is read here.
     */
    private RevealFactory revealFactory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareReveal() {
        // Reuses an existing factory if prepareReveal runs again, so the duration source stays the
        // same object.
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }

        // Waits for the pre-draw pass so revealView has a size before the animation starts; the
        // measured width and height passed in are ignored in favour of two fixed adapted values.
        new ViewPrepared()
                .runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
                    @Override
                    public void onSizeMeasured(int width, int height) {
                        revealView.startReveal(adaptDimension(271), adaptDimension(1077), revealFactory.duration, null);
                    }
                });
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        backLayout = (LinearLayout) findViewById(R.id.setting_ll_back);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.setting_rl_aboutus);
        opinionLayout = (RelativeLayout) findViewById(R.id.setting_rl_opinion);
        evaluateLayout = (RelativeLayout) findViewById(R.id.setting_rl_evaluate);
        versionText = (TextView) findViewById(R.id.tv_version);
        // The running app's version name is appended to a fixed prefix.
        versionText.setText("乐享遛狗新模式 V" + AppInfo.getVersionName(this));
        logoView = (ImageView) findViewById(R.id.logo);
    }

    @Override
    protected void onInitExtras() {
        // All four rows share this activity as listener, so every tap lands in onClick and is told
        // apart by view id; this needs the fields looked up in onInitView.
        backLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        opinionLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        // Replaces the logo's layout params with a 160 by 160 adapted square centred horizontally;
        // LinearLayout params are used, so the logo's parent is expected to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(adaptDimension(160), adaptDimension(160));
        layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        logoView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_ll_back:
                // Goes through the masked reveal close rather than finish, so the row cannot be
                // tapped again mid-animation.
                closeWithMask();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.setting_rl_aboutus:
                // Repeated fast taps return before anything is started, so two copies of the next
                // screen are not opened.
                if (ClickGuard.isRapidClick()) return;
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.setting_rl_opinion:
                if (ClickGuard.isRapidClick()) return;
                // Umeng's feedback agent opens its own feedback screen with the welcome text from
                // resources.
                com.umeng.fb.FeedbackAgent feedbackAgent = new com.umeng.fb.FeedbackAgent(SettingActivity.this);
                feedbackAgent.setWelcomeInfo(getResources().getString(R.string.feedback_welcome));
                feedbackAgent.startFeedbackActivity();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.setting_rl_evaluate:
                if (ClickGuard.isRapidClick()) return;
                // The evaluate row runs the version check rather than opening another screen.
                checkForUpdate();
                break;
        }
    }

    // Asks the server for the newest version and offers an update if there is one
    private void checkForUpdate() {
        // Network work runs on the io scheduler and the result is delivered on the main thread, so
        // the toast and dialog in onUpdateInfoReceived run on the UI thread. Only onSuccess adds
        // behaviour; the other overrides defer to ResultSubscriber.
        addSubscription(
                ApiManager.getInstance().initApp("1", "A")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<Init>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(Init initData) {
                                super.onSuccess(initData);
                                onUpdateInfoReceived(initData);
                            }

                            @Override
                            public void handleFailure(String subCode, String msg) {
                                super.handleFailure(subCode, msg);
                            }
                        }));
    }

    private void onUpdateInfoReceived(Init initData) {
        // Integer version codes are compared: installed 12 and server 13 opens the dialog, while
        // 13 against 13, or a newer local build, gives the up-to-date toast.
        int newVersion = initData.getNewestVersion().getVersion_code();
        if (AppInfo.getVersionCode(SettingActivity.this) < newVersion) {
            NewestVersion version = initData.getNewestVersion();
            showUpdateDialog(newVersion, version.getDownload(), version.getDescription());
            return;
        }
        MyToast.show(SettingActivity.this, "当前已经是最新版");
    }

    /**
     * The title extra joins the app name and the raw code, e.g. the name followed by 13. Choosing
     * later stores is_need_update as true in ConfigUtil instead of downloading.
     */
    private void showUpdateDialog(final int versionCode, final String downloadUrl, String updateContent) {
        UpdateDialog updateDialog =
                new UpdateDialog(this, new UpdateDialog.OnClic() {
                    @Override
                    public void onUpdate() {
                        Intent intent = new Intent(SettingActivity.this, UpdateService.class);

                        intent.putExtra("title", getResources().getString(R.string.app_name)
                                + versionCode);

                        intent.putExtra("download_url", downloadUrl);
                        startService(intent);
                    }

                    @Override
                    public void onLater() {
                        ConfigUtil.putBoolean(SettingActivity.this, "is_need_update", true);
                    }
                },
                        "版本更新", updateContent);
        updateDialog.show();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same mask and close reveal as
        // closeWithMask are applied.
        super.onBackPressed();
        mask = new FrameLayout(this);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(mask);

        LayoutUtils.applyFrameLayoutParams(mask
                , getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent,
                0, 0, 0, 0, 0);

        // An empty listener makes the mask consume taps, so nothing underneath reacts while the
        // view closes.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent click event
            }
        });
        closeRevealAt(adaptDimension(271), adaptDimension(1077));
    }

    private void closeWithMask() {
        mask = new FrameLayout(this);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(mask);

        LayoutUtils.applyFrameLayoutParams(mask
                , getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent,
                0, 0, 0, 0, 0);

        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent click event
            }
        });
        // Uses the same two adapted values as startReveal in prepareReveal, so the close collapses
        // toward the point the opening grew from.
        closeRevealAt(adaptDimension(271), adaptDimension(1077));
    }
}
