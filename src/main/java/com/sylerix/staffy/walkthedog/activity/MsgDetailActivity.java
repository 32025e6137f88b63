/*
 * Shows one notice and marks it read. The notice id, text and date arrive as intent extras, and a
 * markNoticeRead request runs on the IO scheduler with its callbacks on the main thread. The text
 * and date are displayed only once the server answers. On success the cached unread count is
 * lowered by one and broadcast on EventBus as a NoticeCountEvent; on a network error the screen
 * closes without showing the notice. The back icon closes the screen with a slide animation.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ConfigUtil;
import app.util.LogUtils;

import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.walkthedog.R;

import event.NoticeCountEvent;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  消息提醒详情界面
 *
 */
public class MsgDetailActivity extends BaseSwipeActivity {

    /**
     * Intent extra keys read in initState; callers put all three as strings, since getStringExtra
     * yields null for a missing extra.
     */
    public static final String EXTRA_MSG_ID = "MSG_ID";

    public static final String EXTRA_MSG_CONTENT = "MSG_CONTENT";

    public static final String EXTRA_MSG_DATE = "MSG_DATE";

    ImageView backButton;

    TextView contentView;

    TextView dateView;

    /**
     * Sent to markNoticeRead; the content and date below are only put on screen after that request
     * answers.
     */
    String msgId; //消息ID

    String msgContent; //消息内容

    String msgDate; //消息时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = (ImageView)findViewById(R.id.iv_back);
        contentView = (TextView)findViewById(R.id.tv_content);
        dateView = (TextView)findViewById(R.id.tv_date);
    }

    @Override
    protected void initData() {
        super.initData();
        // backButton is assigned only in initViews, so this needs initViews to have run first; the
        // activity itself is the listener and onClick tells the button apart by id.
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initState() {
        super.initState();
        msgContent = getIntent().getStringExtra(EXTRA_MSG_CONTENT);
        msgDate = getIntent().getStringExtra(EXTRA_MSG_DATE);
        msgId = getIntent().getStringExtra(EXTRA_MSG_ID);

        // The progress indicator is hidden in onCompleted; the notice text is not set here but
        // only in the response callbacks.
        showProgress();
        markMessageRead();
    }

    /**
     * 标记消息为已读
     *
     */
    private void markMessageRead() {
        // observeOn(mainThread) lets the callbacks touch views, while subscribeOn(io) keeps the
        // request off the UI thread.
        addSubscription(ApiManager.getInstance().markNoticeRead(msgId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error shows a toast and closes the screen, so the notice is
                        // never displayed in that case.
                        MyToast.show(MsgDetailActivity.this,"网络不好，请稍后再试");
                        finish();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The unread count is stored as a string under "notice_num". If it is
                        // missing or not a number, valueOf throws, and the catch skips the post;
                        // the message is shown either way.
                        String unreadCount = ConfigUtil.getString(MsgDetailActivity.this,"notice_num");
                        contentView.setText(msgContent);
                        dateView.setText(msgDate);
                        try {
                            // Example: a stored "3" posts NoticeCountEvent("2"); a stored "0"
                            // posts nothing, so the posted count never drops below zero. The
                            // lowered value is only posted, not written back to ConfigUtil here.
                            int num = Integer.valueOf(unreadCount);
                            if(num != 0) {
                                num = num - 1;
                                EventBus.getDefault().post(new NoticeCountEvent(""+num));
                            }
                        }
                        catch (Exception e) {

                        }
                        LogUtils.logDebug("requestRed onSuccess");
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        // A server-side failure still shows the notice but leaves the unread count
                        // untouched.
                        super.handleFailure(code, msg);
                        contentView.setText(msgContent);
                        dateView.setText(msgDate);
                    }
                }));
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
            // The slide-in-left / slide-out-right pair is applied right after finish, so the
            // closing transition moves to the right.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
