/*
 * Shows one good's detail page and lets the user exchange it from there. The launch values (good
 * id, sold-out flag, balance, price and cover) come from the intent in onInitView. onCreate puts a
 * GoodDetailFragment built from goodId and goodCover in R.id.first and a WebViewFragment in
 * R.id.second, whose content loads only when VerticalSlide shows the next page. The exchange
 * button repeats SaleActivity's three-way check. A DialogDismissEvent with flag true sends the
 * exchange, and on success the user center is fetched and saved, then UserUpdateEvent and
 * UserCenterEvent are posted.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.customview.prodetails.VerticalSlide;
import com.sylerix.staffy.walkthedog.fragment.GoodDetailFragment;
import com.sylerix.staffy.walkthedog.fragment.WebViewFragment;
import com.sylerix.staffy.walkthedog.model.BaseModel.UserWithDog;
import com.sylerix.staffy.walkthedog.model.UserCenter;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import de.greenrobot.event.EventBus;
import app.dialog.AddressDialog;
import app.dialog.LackFragment;
import event.DialogDismissEvent;
import event.UserCenterEvent;
import event.UserUpdateEvent;
import app.util.ConfigUtil;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.UserPrefs;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detail page for one good, launched from SaleActivity with the EXTRA_* values. It reveals from
 * (adaptDimension(375), half the screen height), and closeWithMask closes toward the same
 * point.
 */
public class  SaleDetailsActivity extends BaseRevealActivity {
    private LinearLayout backLayout;
    private RevealFactory revealFactory = null;
    /**
     * The good's id from the extra named good_position; onEvent sends it to exchangeGood.
     */
    private int goodId;
    private TextView exchangeButton;
    /**
     * 1 marks the good as sold out; any other value leaves the exchange active.
     */
    private int isEmpty;
    /**
     * Balance and price taken from the extras at launch; onClick compares these two values.
     */
    private float myMoney;
    private float needMoney;
    private AddressDialog noticeDialog;
    /**
     * First read in onInitView, then read again each time the dialog closes with flag true.
     */
    private String addressId;
    FrameLayout contentLayout;
    FrameLayout container;
    private String goodCover;
    public static final String EXTRA_GOOD_POSITION = "good_position";
    public static final String EXTRA_IS_EMPTY = "is_empty";
    public static final String EXTRA_MY_MONEY = "my_money";
    public static final String EXTRA_NEED_MONEY = "need_money";
    public static final String  EXTRA_GOOD_COVER= "good_cover";
    private int pendingCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers on EventBus here and unregisters in onDestroy, so DialogDismissEvent reaches
        // this page even while another activity is in front. goodId and goodCover are read from
        // the fields, so they hold the launch values only if onInitView has already run within
        // super.onCreate.
        super.onCreate(savedInstanceState);

          VerticalSlide slideLayout= (VerticalSlide) findViewById(R.id.dragLayout);
         EventBus.getDefault().register(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final  GoodDetailFragment goodDetailFragment = new GoodDetailFragment();
        transaction.replace(R.id.first, goodDetailFragment.newInstance(goodId,goodCover));
        final  WebViewFragment webViewFragment = new WebViewFragment();
        transaction.replace(R.id.second, webViewFragment);
        // The web content is loaded on demand when the slide reaches the second page, not when the
        // fragment is created.
        slideLayout.setOnShowNextPageListener(new VerticalSlide.OnShowNextPageListener() {
            @Override
            public void onShowNextPage() {
                webViewFragment.loadContent();
            }
        });
        transaction.commit();


    }

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }
        // 视图测量完成后开始揭露动画
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                revealView.startReveal(adaptDimension(375), getScreenHeight()/2, revealFactory.duration, null);
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Read once here; onEvent reads it again before each exchange.
        addressId = ConfigUtil.getString(this,"userShippingAddressId");
        backLayout = (LinearLayout) findViewById(R.id.finish_ll_back);
        exchangeButton = (TextView) findViewById(R.id.bt_exchange);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras must be non-null here, or this line throws. The extra named good_position
        // carries the good's id, which exchangeGood later sends.
        goodId = bundle.getInt(EXTRA_GOOD_POSITION);
        isEmpty = bundle.getInt(EXTRA_IS_EMPTY);
        myMoney = bundle.getFloat(EXTRA_MY_MONEY);
        needMoney = bundle.getFloat(EXTRA_NEED_MONEY);
        goodCover  = bundle.getString(EXTRA_GOOD_COVER);

        // setClickable(false) alone may not last, because View.setOnClickListener makes a view
        // clickable again; if onInitExtras runs after this, taps get through, so onClick checks
        // isEmpty again.
        if (isEmpty == 1) {
            exchangeButton.setClickable(false);
            exchangeButton.setBackgroundResource(R.drawable.sale_details_btuy_bt_un);
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the overlay and starts the close, then sets the slide pair as the pending
                // transition.
                closeWithMask();
                SaleDetailsActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);

            }
        });
    }
    @Override
    public void onBackPressed() {
        // super runs first, then the same mask-and-close as the back row, without the slide
        // transition.
        super.onBackPressed();
        closeWithMask();


    }
    @Override
    protected void onInitListeners() {
        super.onInitListeners();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onInitExtras() {
        super.onInitExtras();
        // The activity itself handles the tap, through the onClick below.
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_exchange) {
            if (isEmpty != 1) {
                if (myMoney < needMoney) {
                    LackFragment dialog = LackFragment.newInstance();
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
                    dialog.show(getSupportFragmentManager(),"lack_money");
                }else if(TextUtils.isEmpty(ConfigUtil.getString(this, "userShippingAddress"))){
                    startActivity( new Intent(SaleDetailsActivity.this, AddressDetailsActivity.class));
                }

                else {
                    noticeDialog = AddressDialog.newInstance();
                    noticeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
                    noticeDialog.show(getSupportFragmentManager(),"finish_notice");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(DialogDismissEvent event){
        if(event.flag){
            // Re-reads the address id when the dialog closes with flag true, so the address chosen
            // there is sent.
            addressId = ConfigUtil.getString(this,"userShippingAddressId");
            exchangeGood(goodId);
        }
    }

    /**
     * Same request as in SaleActivity, with goodId sent as decimal text. The progress dialog is
     * dismissed in onCompleted or onError. Success shows a toast and calls updateUser; a server
     * failure gets only the base handler.
     */
    public void exchangeGood(int  goodId) {
        final ProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        addSubscription(ApiManager.getInstance().exchangeGood(goodId+"",addressId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<String>() {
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
                    public void onSuccess(String goodsResult) {

                        super.onSuccess(goodsResult);
                        MyToast.show(SaleDetailsActivity.this,"您的包裹正整装待发");
                         updateUser();
                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                    }
                }));
    }

    /**
     * Fetches the user center. Only onSuccess acts, and it hands the result to saveUser.
     */
    private void updateUser() {

        addSubscription(ApiManager.getInstance().getUserCenter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<UserCenter>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(UserCenter userEntity) {
                        super.onSuccess(userEntity);
                        LogUtils.logDebug("response is " + userEntity.getUser().getMobile());

                        saveUser(userEntity);
                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                    }
                }));
    }
    /**
     * Saves to UserPrefs, then posts UserUpdateEvent and a UserCenterEvent carrying the new money.
     * SaleActivity reloads its balance on that event whenever it is registered.
     */
    private void saveUser(UserCenter userEntity) {
        UserWithDog user = userEntity.getUser();
        UserPrefs.saveUserInfo(this,user);
        EventBus.getDefault().post(new UserUpdateEvent(true));
        EventBus.getDefault().post(new UserCenterEvent(user.getMoney()));
        LogUtils.logDebug("yhyUserCenter send");
    }

    /**
     * Adds a full-screen clickable FrameLayout over the content so taps are swallowed during the
     * close, then closes the reveal toward its opening point. Each call adds a new overlay and
     * replaces the container and contentLayout fields.
     */
    private void closeWithMask(){

        container = new FrameLayout(this);
        contentLayout = (FrameLayout)this.findViewById(android.R.id.content);
        contentLayout.addView(container);
        LayoutUtils.applyFrameLayoutParams(container, getmAdaptationClass(),
                LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeRevealAt(adaptDimension(375), getScreenHeight()/2);
    }
    @Override
    public int getLayoutID() {
        return R.layout.activity_sale_details;
    }

}
