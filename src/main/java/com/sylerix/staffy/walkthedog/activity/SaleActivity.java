/*
 * Shows the exchange shop: a two-column grid of goods fetched from the API, the user's balance and
 * a three-item boom menu, all inside a circular reveal that opens and closes at
 * (adaptDimension(255), adaptDimension(975)). The balance starts as the "shop_money" extra in the
 * money field, and each user-center load replaces it, saves the user to UserPrefs and posts
 * UserUpdateEvent. A buy tap leads to LackFragment, AddressDetailsActivity or AddressDialog. The
 * exchange itself runs only when a DialogDismissEvent with flag true arrives while the activity is
 * registered on EventBus, which is between onStart and onStop.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyProgressView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.boommeun.BoomMenuButton;
import com.sylerix.staffy.walkthedog.customview.boommeun.Types.BoomType;
import com.sylerix.staffy.walkthedog.customview.boommeun.Types.ButtonType;
import com.sylerix.staffy.walkthedog.customview.boommeun.Types.PlaceType;
import com.sylerix.staffy.walkthedog.customview.boommeun.Util;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.BaseModel.UserWithDog;
import com.sylerix.staffy.walkthedog.model.Goods;
import com.sylerix.staffy.walkthedog.model.GoodsInfo;
import com.sylerix.staffy.walkthedog.model.UserCenter;
import com.sylerix.walkthedog.R;

import app.adapter.ShopGoodsAdapter;
import app.api.ApiManager;
import app.api.ResultSubscriber;
import de.greenrobot.event.EventBus;
import app.dialog.AddressDialog;
import app.dialog.LackFragment;
import event.DialogDismissEvent;
import event.MoneyVisibilityEvent;
import event.UserCenterEvent;
import event.UserUpdateEvent;
import app.util.ConfigUtil;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.UserPrefs;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SaleActivity extends BaseRevealActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private LinearLayout backLayout;
    private LinearLayout moneyLayout;

    /**
     * Created lazily in prepareReveal; only its duration is read, as the length of the reveal.
     */
    private RevealFactory revealFactory = null;
    /**
     * Same list object as the last GoodsInfo given to showGoods; the click handlers index it by
     * adapter position.
     */
    ArrayList<Goods> goods;
    private ShopGoodsAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Balance as text: the "shop_money" extra at first, then the money from each user-center load.
     * The click handlers parse it with Float.parseFloat, which throws on null or non-numeric text,
     * so a tap before either source has set it fails.
     */
    private String money;
    private TextView moneyText;
    /**
     * Id from the last buy tap, kept until a DialogDismissEvent with flag true sends it to
     * exchangeGood; it is 0 if no buy tap has happened yet.
     */
    private int selectedGoodId =0;

    AddressDialog noticeDialog;
    FrameLayout contentLayout;
    FrameLayout overlayLayout;
    /**
     * Read from the ConfigUtil key userShippingAddressId just before each exchange, not at
     * startup.
     */
    private String addressId;
    public BoomMenuButton boomMenuButton;
    private FrameLayout container;
    private String goodCover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        onInitView();
        onInitListeners();
        onInitData();
        onInitExtras();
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
                revealView.startReveal(adaptDimension(255), adaptDimension(975), revealFactory.duration, null);
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        container=(FrameLayout)findViewById(R.id.fm_continer);
        backLayout = (LinearLayout) findViewById(R.id.finish_ll_back);
        recyclerView = (RecyclerView) findViewById(R.id.shop_recy);

        titleView = (TextView) findViewById(R.id.tv_title);
        // The empty listener makes the title clickable, so taps on it are consumed and do nothing
        // else.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        moneyLayout = (LinearLayout) findViewById(R.id.person_ll_money);
        moneyText = (TextView) findViewById(R.id.id_money);

        boomMenuButton = (BoomMenuButton) findViewById(R.id.circle_boom_button);


    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        // Replaces moneyLayout's params with FrameLayout params that centre it horizontally at the
        // top, with a scaled top margin of 130.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = adaptDimension(130);
        moneyLayout.setLayoutParams(params);
    }

    @Override
    protected void onInitData() {
        // With no extras, money stays null and no user-center load starts here, though onResume
        // still starts one. loadGoods runs in both cases.
        super.onInitData();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getString("shop_money");
            loadUserCenter();
        }
        loadGoods();
    }
    public void loadGoods(){

        final MyProgressView progressView = new MyProgressView(this);
        container.addView(progressView);
        LayoutUtils.applyFrameLayoutParams(progressView, getmAdaptationClass(),
                LayoutUtils.matchParent, LayoutUtils.matchParent, 0,
                LayoutUtils.positionCenter, 100, 0, 0);

        progressView.startLoading();
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the callbacks back so they can touch views.
        addSubscription(ApiManager.getInstance().getGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<GoodsInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressView.stopLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressView.stopLoading();
                    }

                    @Override
                    public void onSuccess(GoodsInfo goodsInfo) {
                        super.onSuccess(goodsInfo);
                        progressView.stopLoading();
                        showGoods(goodsInfo);
                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        progressView.stopLoading();
                        super.handleFailure(code, message);
                    }
                }));
    }
    /**
     * Sends the good id as decimal text together with the current addressId. The progress dialog
     * is dismissed in onCompleted and in onError. On success a toast says the package is being
     * readied to ship and a user-center reload refreshes the balance; a server failure shows the
     * server's message as a toast.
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
                        MyToast.show(SaleActivity.this,"您的包裹正整装待发");
                        loadUserCenter();
                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        MyToast.show(SaleActivity.this,message);
                    }
                }));
    }

    /**
     * Builds a new adapter on each call and lays it out in two vertical staggered columns. The
     * listener captures goodsInfo, and goods is that same list, so both kinds of lookup by
     * position read the same item.
     */
    public void showGoods(final GoodsInfo goodsInfo) {

        // An empty goods list shows an empty grid.
        LogUtils.logDebug("111good is" + goodsInfo.getGoods().size());
        goods = goodsInfo.getGoods();
        adapter = new ShopGoodsAdapter(SaleActivity.this, goods, getmAdaptationClass());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new ShopGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remaining stock as a truncated percentage: sold "30" and total "120" give 100 -
                // (int) 25.0 = 75. isEmpty is 1 only when the truncated sold share is exactly 100,
                // so sold above total gives a negative value and isEmpty 0. parseFloat throws on
                // text that is not a number.
                int remainingPercent = 100 - (int) ((Float.parseFloat(goods.get(position).getSold()) / Float.parseFloat(goods.get(position).getTotal())) * 100);
                int isEmpty = 0;
                if (remainingPercent == 0) {
                    isEmpty = 1;
                } else {
                    isEmpty = 0;
                }
                LogUtils.logDebug("Testpresent is " + remainingPercent + "black is" + isEmpty);
                // The balance and price are passed as floats so the detail page can run the same
                // balance check itself.
                float myMoney = Float.parseFloat(money);
                float needMoney = Float.parseFloat(goodsInfo.getGoods().get(position).getPrice());
                goodCover = goods.get(position).getCover();

                Intent intent = new Intent(SaleActivity.this, SaleDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The extra named good_position carries the good's id. Integer.valueOf throws if
                // the id text is not an integer.
                bundle.putInt(SaleDetailsActivity.EXTRA_GOOD_POSITION, Integer.valueOf(goodsInfo.getGoods().get(position).getId()));
                bundle.putInt(SaleDetailsActivity.EXTRA_IS_EMPTY, isEmpty);
                bundle.putFloat(SaleDetailsActivity.EXTRA_MY_MONEY, myMoney);
                bundle.putFloat(SaleDetailsActivity.EXTRA_NEED_MONEY, needMoney);
                bundle.putString(SaleDetailsActivity.EXTRA_GOOD_COVER,goodCover);

                intent.putExtras(bundle);

                startActivity(intent);
                LogUtils.logDebug("sale good_position" + Integer.valueOf(goodsInfo.getGoods().get(position).getId()));
            }

            @Override
            public void onBuyClick(View view, int position) {
                selectedGoodId = Integer.valueOf(goodsInfo.getGoods().get(position).getId());
                float myMoney = Float.parseFloat(money);
                float needMoney = Float.parseFloat(goodsInfo.getGoods().get(position).getPrice());


                if (myMoney < needMoney ) {
                    LackFragment dialog = LackFragment.newInstance();
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
                    dialog.show(getSupportFragmentManager(),"lack_money");
                }else if(TextUtils.isEmpty(ConfigUtil.getString(SaleActivity.this, "userShippingAddress"))){
                    Intent intent = new Intent(SaleActivity.this, AddressDetailsActivity.class);
                    startActivity(intent);
                }

                else {
                    noticeDialog = AddressDialog.newInstance();
                    noticeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
                    noticeDialog.show(getSupportFragmentManager(),"finish_notice");
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

                MyToast.show(SaleActivity.this,"12312312");
            }
        });
    }




    @Override
    protected void onInitExtras() {
        super.onInitExtras();

        backLayout.setOnClickListener(this);

        // The order of titles, icons and colors sets each sub-button's index: 0 is exchange
        // history, 1 is shipping address and 2 is cancel, and the listener below switches on these
        // indexes.
        final String[] titles = new String[]{"兑换记录", "收货地址", "取消"};
        int[] icons = new int[]{
                R.mipmap.boom_menu_list,
                R.mipmap.boom_menu_address,
                R.mipmap.boom_menu_cancel
        };
        // Both loops are fixed at 3, so titles, icons, drawables and colors must each keep exactly
        // three entries.
        final Drawable[] drawables = new Drawable[3];
        for (int i = 0; i < 3; i++) {
            drawables[i] = ContextCompat.getDrawable(this , icons[i]);
        }
        final int[][] colors = new int[3][2];
        // Each pair holds the pressed shade at index 0, derived from the base green at index 1.
        for (int i = 0; i < 3; i++) {
            colors[i][1] = getResources().getColor(R.color.main_font_green);
            colors[i][0] =  Util.getInstance().getPressedColor(colors[i][1]);
        }
        // init is posted to boomMenuButton with a 1 ms delay, so it runs after this method returns
        // rather than inline.
        boomMenuButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                boomMenuButton.init(drawables, titles, colors, ButtonType.CIRCLE, BoomType.PARABOLA,
                        PlaceType.CIRCLE_3_1, null, null, null, null, null, null, null);
                boomMenuButton.setShadowOffset(Util.getInstance().dp2px(2.0F), Util.getInstance().dp2px(2.0F));
            }
        }, 1);
        boomMenuButton.setOnSubButtonClickListener(new BoomMenuButton.OnSubButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                // Index 2 (cancel) matches no case and starts nothing. The other two indexes start
                // their activity 300 ms after the tap.
                switch (buttonIndex){
                    case 1:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SaleActivity.this, AddressDetailsActivity.class);

                                startActivity(intent);
                            }
                        }, 300);
                        break;
                    case 0:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SaleActivity.this, BuyListActivity.class);

                                startActivity(intent);
                            }
                        }, 300);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, in onInitExtras.
        if (v.getId() == R.id.finish_ll_back) {
            revealBack();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_sale;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events posted while this activity is stopped are not
        // delivered here. onResume's reload brings the balance up to date.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MoneyVisibilityEvent event) {
        // Uses GONE rather than INVISIBLE, so the hidden row frees its space.
        if (event.visible) {
            moneyLayout.setVisibility(View.VISIBLE);
        } else {
            moneyLayout.setVisibility(View.GONE);
        }
    }

    public void onEvent(DialogDismissEvent event){
        // selectedGoodId must already have been set by onBuyClick. The address id is read at this
        // moment so that a choice saved just before is the one sent.
        if(event.flag){
            addressId = ConfigUtil.getString(this,"userShippingAddressId");
            exchangeGood(selectedGoodId);

        }
    }

    public void onEvent(UserCenterEvent event){
        // Any UserCenterEvent triggers a reload; the event's payload is not read.
        // SaleDetailsActivity posts one after its own exchange.
        LogUtils.logDebug("yhyUserCenter get");
         loadUserCenter();
    }

    /**
     * Called from onInitData, onResume, after an exchange and on UserCenterEvent, so a start with
     * extras requests it from both onInitData and onResume. Only onSuccess acts; errors and
     * failures go to the base handlers.
     */
    private void loadUserCenter(){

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

                        updateUser(userEntity);
                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                    }
                }));
    }

    /**
     * Saves the user and posts UserUpdateEvent, then updates money so the next tap parses the new
     * balance. The label shows the amount followed by the yuan sign.
     */
    private void updateUser(UserCenter userEntity) {
        UserWithDog user = userEntity.getUser();
        UserPrefs.saveUserInfo(this,user);
        EventBus.getDefault().post(new UserUpdateEvent(true));
        money = user.getMoney();
        moneyText.setText(money + "元");
    }
    @Override
    protected void onResume() {
        // Reloads the balance every time the activity comes back to the front, for example after
        // an exchange on the detail page.
        super.onResume();
        loadUserCenter();
    }

    @Override
    public void onBackPressed() {
        // After super, hides the boom menu and places a full-screen clickable overlay on the
        // content, so taps are consumed while the reveal closes toward its opening point.
        super.onBackPressed();
        boomMenuButton.dismiss();
        boomMenuButton.setVisibility(View.GONE);
        overlayLayout = new FrameLayout(this);
        contentLayout = (FrameLayout)this.findViewById(android.R.id.content);
        contentLayout.addView(overlayLayout);
        LayoutUtils.applyFrameLayoutParams(overlayLayout, getmAdaptationClass(),
                LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(255), adaptDimension(975));
    }
    /**
     * Same overlay and close as onBackPressed, but it neither calls super nor touches the boom
     * menu; the back row reaches it through onClick.
     */
    private void revealBack() {

        overlayLayout = new FrameLayout(this);
        contentLayout = (FrameLayout)this.findViewById(android.R.id.content);
        contentLayout.addView(overlayLayout);
        LayoutUtils.applyFrameLayoutParams(overlayLayout, getmAdaptationClass(),
                LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(255), adaptDimension(975));
    }

    }
