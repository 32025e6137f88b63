/*
 * Drives sign-in by password, by SMS code request, or through QQ or Weixin OAuth, and stores the
 * resulting session. onCreate sets the layout and fetches shareApi. initViews binds the views that
 * initState sizes and initListeners wires, so it has to run before both. onClick dispatches every
 * tap. The two OAuth paths share the authInProgress flag, and their results come back through
 * onActivityResult. Each network call runs on an io thread and reports back on the main thread
 * through a ResultSubscriber.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.model.Login;
import com.sylerix.staffy.walkthedog.model.LoginSmsCode;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ConfigUtil;
import app.util.LogUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login screen. The name field supplies the number for both requestLoginSmsCode and the password login. QQ
 * and Weixin sign-in go through the share SDK's OAuth. Every successful path calls saveLogin and
 * then replaces this screen with MainActivity.
 */
public class LoginActivity extends BaseActivity {

    private LinearLayout inputLayout;
    private FrameLayout passwordLayout;
    private LinearLayout tencentLayout;

    private ImageView closeButton;
    private ImageView titleImage;
    private ImageView lineImage;
    private ImageView qqIcon;
    private ImageView weixinIcon;

    private EditText nameEdit;
    private EditText passwordEdit;

    private TextView loginButton;

    private TextView getCodeButton;

    /**
     * Assigned by initShareApi in onCreate. It runs the OAuth flows, the install checks in onClick
     * and the result forwarding in onActivityResult, so it must be set before any of those can
     * run.
     */
    UMShareAPI shareApi;

    /**
     * Set in onClick just before authQq or authWeixin and cleared in every callback of their
     * listeners. It is one flag for both platforms, so while a QQ auth is open a Weixin tap is
     * ignored as well, and the reverse.
     */
    private boolean authInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Comes after setContentView but needs no views, only this activity as the SDK's context.
        initShareApi();
        LogUtils.logDebug("11111111111111111111");
    }

    @Override
    protected void initViews() {
        super.initViews();
        inputLayout = (LinearLayout) findViewById(R.id.login_ll_input);
        passwordLayout = (FrameLayout) findViewById(R.id.login_fm_password);
        tencentLayout = (LinearLayout) findViewById(R.id.login_tencent);

        closeButton = (ImageView) findViewById(R.id.login_close);
        titleImage = (ImageView) findViewById(R.id.login_iv_title);
        lineImage = (ImageView) findViewById(R.id.login_line);
        qqIcon = (ImageView) findViewById(R.id.login_qq);
        weixinIcon = (ImageView) findViewById(R.id.login_weixin);
        loginButton = (TextView) findViewById(R.id.login_tv_bt);
        getCodeButton = (TextView) findViewById(R.id.login_tv_get_code);

        nameEdit = (EditText) findViewById(R.id.login_ed_name);
        passwordEdit = (EditText) findViewById(R.id.login_ed_password);

    }

    @Override
    protected void initState() {
        super.initState();
        FrameLayout.LayoutParams layoutParamsClose = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsClose.gravity = Gravity.RIGHT;
        layoutParamsClose.topMargin = adaptSize(56);
        layoutParamsClose.rightMargin = adaptSize(27);
        closeButton.setLayoutParams(layoutParamsClose);

        FrameLayout.LayoutParams layoutParamsTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adaptSize(374));
        layoutParamsTitle.topMargin = adaptSize(140);
        titleImage.setLayoutParams(layoutParamsTitle);

        FrameLayout.LayoutParams layoutParamsInput = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsInput.topMargin = adaptSize(576);
        inputLayout.setLayoutParams(layoutParamsInput);

        LinearLayout.LayoutParams layoutParamsName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsName.gravity = Gravity.CENTER_HORIZONTAL;
        nameEdit.setLayoutParams(layoutParamsName);
        nameEdit.setPadding(adaptSize(45), 0, 0, 0);
        // The phone input type brings up a number keypad, which suits the field whose text is sent
        // as the mobile number.
        nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        LinearLayout.LayoutParams layoutParamsPassword = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsPassword.topMargin = adaptSize(30);
        layoutParamsPassword.gravity = Gravity.CENTER_HORIZONTAL;
        passwordLayout.setLayoutParams(layoutParamsPassword);
        passwordEdit.setPadding(adaptSize(45), 0, 0, 0);
        passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        FrameLayout.LayoutParams layoutParamsGetCode = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // These are FrameLayout params, so the code button's parent must be a FrameLayout. Right
        // plus vertical-center gravity pins it to the right edge of that frame, adaptSize(16) in
        // from the side.
        layoutParamsGetCode.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParamsGetCode.rightMargin = adaptSize(16);
        getCodeButton.setLayoutParams(layoutParamsGetCode);


        LinearLayout.LayoutParams layoutParamsLoginButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsLoginButton.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsLoginButton.topMargin = adaptSize(50);
        loginButton.setLayoutParams(layoutParamsLoginButton);

        LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsLine.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsLine.topMargin = adaptSize(100);
        lineImage.setLayoutParams(layoutParamsLine);

        LinearLayout.LayoutParams layoutParamsTencent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTencent.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamsTencent.topMargin = adaptSize(40);
        tencentLayout.setLayoutParams(layoutParamsTencent);

        LinearLayout.LayoutParams layoutParamsQq = new LinearLayout.LayoutParams(adaptSize(103), adaptSize(103));
        // Each icon gives up adaptSize(25) on its inner side, so the gap between the QQ and Weixin
        // icons is twice that.
        layoutParamsQq.rightMargin = adaptSize(25);
        qqIcon.setLayoutParams(layoutParamsQq);

        LinearLayout.LayoutParams layoutParamsWeixin = new LinearLayout.LayoutParams(adaptSize(103), adaptSize(103));
        layoutParamsWeixin.leftMargin = adaptSize(25);
        weixinIcon.setLayoutParams(layoutParamsWeixin);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The activity itself is the listener, so all five taps end in onClick and are told apart
        // there by view id.
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
    }

    private void initShareApi() {
        shareApi = UMShareAPI.get(this);
    }

    /**
     * Called from the success callbacks. finish() after startActivity takes the login screen off
     * the back stack, so Back from MainActivity does not return here.
     */
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        getCodeButton.clearAnimation();
        startActivity(intent);
        finish();
    }

    private void authWeixin() {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

        // doOauthVerify hands off to the platform app. Its answer only reaches this listener
        // because onActivityResult forwards the result to shareApi.
        shareApi.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> data) {
                LogUtils.logDebug("onComplete data keys are " + data.keySet());

                // The flag is cleared first so a later tap can start a new auth. showProgress
                // opens the wait dialog that the login subscriber's onCompleted closes with
                // hideProgress. If the data has no openid or access_token entry, Map.get returns
                // null and that null is sent on to the server.
                authInProgress = false;
                showProgress();
                loginWithWeixin(data.get("openid"), data.get("access_token"));
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {
                // Only the flag is reset. No message is shown, and the user can tap the icon
                // again.
                authInProgress = false;

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int action) {
                authInProgress = false;

            }
        });
    }

    private void authQq() {
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;

        shareApi.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> data) {
                LogUtils.logDebug("onComplete data keys are " + data.keySet());
                authInProgress = false;
                showProgress();
                loginWithQq(data.get("openid"), data.get("access_token"));
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {
                authInProgress = false;

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int action) {
                authInProgress = false;

            }
        });
    }

    private void loginWithWeixin(String openId, String accessToken) {
        // subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread) lets
        // the callbacks touch views and start activities. The subscription is handed to
        // addSubscription.
        addSubscription(ApiManager.getInstance().loginWechat(openId, accessToken, "A")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Login>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Closes the dialog that showProgress opened in the OAuth listener's
                        // onComplete.
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(Login res) {
                        super.onSuccess(res);
                        LogUtils.logDebug("login uid is " + res.getUser().getId());
                        // The session is stored before navigateToMain, so the saved user id and
                        // token already exist when MainActivity starts.
                        saveLogin(res);
                        navigateToMain();
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                        // The server's message is shown as a toast and the user stays on the login
                        // screen.
                        MyToast.show(LoginActivity.this, message);
                    }
                }));
    }

    private void loginWithQq(String openId, String accessToken) {
        // Same flow as loginWithWeixin, with the QQ openid and token sent to loginQq instead.
        addSubscription(ApiManager.getInstance().loginQq(openId, accessToken, "A")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Login>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(Login res) {
                        super.onSuccess(res);
                        LogUtils.logDebug("login uid is " + res.getUser().getId());
                        saveLogin(res);
                        navigateToMain();
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                        MyToast.show(LoginActivity.this, message);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share SDK never delivers the OAuth result, and the listeners
        // in authQq and authWeixin would never run.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.login_tv_bt:
                // The dialog is a final local so the anonymous subscriber can capture it and
                // dismiss it in onCompleted.
                final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("登录中");
                progressDialog.show();

                // Both fields are read as they are at tap time and sent without any check here. An
                // empty field goes out as an empty string.
                addSubscription(ApiManager.getInstance().login(nameEdit.getText().toString(), passwordEdit.getText().toString(), "A")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<Login>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(Login res) {
                                super.onSuccess(res);
                                LogUtils.logDebug("login uid is " + res.getUser().getId());
                                saveLogin(res);
                                navigateToMain();
                            }

                            @Override
                            public void handleFailure(String errorCode, String message) {
                                super.handleFailure(errorCode, message);
                                MyToast.show(LoginActivity.this, message);
                            }
                        }));
                break;
            case R.id.login_tv_get_code:
                // a running countdown shows "Ns" on the button
                if (getCodeButton.getText().toString().indexOf("s") > 0) {
                    // Example: "60s" has "s" at index 2, so the tap is ignored. "获取验证码" and "重新获取"
                    // contain no "s", so indexOf gives -1 and a new countdown starts.
                    return;
                }
                // The value runs from 60 down to 0 over 60000 ms. With linear timing it drops
                // about once per second, and each update writes "Ns" to the button.
                ValueAnimator animator = ValueAnimator.ofInt(60, 0);
                animator.setDuration(60000);
                //匀速
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (int) animation.getAnimatedValue();
                        getCodeButton.setText(progress + "s");
                        // On the last frame "0s" is written first and then replaced by "重新获取".
                        // That text has no "s", so the next tap passes the check above.
                        if (progress == 0) {
                            getCodeButton.setText("重新获取");
                        }
                    }
                });
                animator.start();
                getCodeButton.setBackgroundResource(R.mipmap.login_send_msg);

                // The countdown is already running before the request is sent, so the button is
                // locked from the moment it is tapped.
                addSubscription(ApiManager.getInstance().requestLoginSmsCode(nameEdit.getText().toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<LoginSmsCode>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(LoginSmsCode res) {
                                super.onSuccess(res);
                            }

                            @Override
                            public void handleFailure(String errorCode, String message) {
                                super.handleFailure(errorCode, message);
                                // On failure the countdown is stopped and the button reset to
                                // "获取验证码", so the user can ask for a code again right away instead
                                // of waiting out the 60 seconds.
                                animator.cancel();
                                getCodeButton.setText("获取验证码");
                                MyToast.show(LoginActivity.this, message);
                            }
                        }));
                break;
            case R.id.login_qq:
                // The install check comes before the flag, so a missing app only shows a toast and
                // leaves authInProgress false.
                if (!shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
                    MyToast.show(LoginActivity.this, "请安装QQ后重试");
                    return;
                }
                if (!authInProgress) {
                    authInProgress = true;
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("跳转QQ中");
                    // The dialog is not shown here. It is handed to the share SDK through its
                    // static Config.dialog field before the auth starts.
                    Config.dialog = dialog;

                    authQq();
                }
                break;
            case R.id.login_weixin:
                if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    MyToast.show(LoginActivity.this, "请安装微信后重试");
                    return;
                }
                if (!authInProgress) {
                    authInProgress = true;
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("跳转微信中");
                    Config.dialog = dialog;
                    authWeixin();
                }

                break;

        }
    }

    private void saveLogin(Login res) {
        // Each value is stored under a fixed string key through ConfigUtil. Any screen that reads
        // the session has to use these same keys.
        ConfigUtil.putString(this, "is_login", "A");
        ConfigUtil.putString(LoginActivity.this, "userId", res.getUser().getId());
        ConfigUtil.putString(LoginActivity.this, "token", res.getToken());
        ConfigUtil.putString(LoginActivity.this, "mobile", res.getUser().getMobile());
        ConfigUtil.putString(LoginActivity.this, "user_name", res.getUser().getNick());
        ConfigUtil.putString(LoginActivity.this, "gender", res.getUser().getGender());
        ConfigUtil.putString(LoginActivity.this, "user_avatar", res.getUser().getAvatar());
        ConfigUtil.putString(LoginActivity.this, "updated_at", res.getUser().getUpdated_at());

        LogUtils.logDebug("yunba bind userid is " + res.getUser().getId());
        // Binds the user id as the YunBa alias. The listener only logs the outcome, so a failed
        // alias does not stop the login, and navigateToMain follows saveLogin without waiting for
        // it.
        YunBaManager.setAlias(getApplicationContext(), res.getUser().getId(), new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                LogUtils.logDebug("yunba setAlias succeed");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                LogUtils.logDebug("setAlias Subscribe topic failed");

            }
        });
    }

}
