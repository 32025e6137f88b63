/*
 * Screen for viewing and editing the user's shipping address, opened with a circular reveal
 * animation from BaseRevealActivity. The address line is first filled from the location stored in
 * ConfigUtil, then the whole form is refilled when getShippingAddresses succeeds. Tapping the
 * address row starts AddressInitTask, and an address arriving as AddressPickedEvent replaces the
 * line. Finishing sends name, phone, address and detail to saveShippingAddress. On success, the
 * returned address is stored in ConfigUtil, the screen closes and AddressChangedEvent is posted.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyProgressView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.customview.picker.AddressInitTask;
import com.sylerix.staffy.walkthedog.model.UserShippingAddressInfo;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ConfigUtil;
import app.util.LayoutUtils;

import event.AddressChangedEvent;
import event.AddressPickedEvent;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressDetailsActivity extends BaseRevealActivity {
  private FrameLayout revealContainer,extraContainer;
  private RelativeLayout contentLayout, finishLayout;
  private LinearLayout backLayout;
  private TextView addressText;
  private EditText nameInput, telInput, detailInput;
  private RevealFactory revealFactory = null;//圆形动画管理器

  private String name, tel, detail, address;
  private String province,city,district;
  private FrameLayout progressContainer;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The registration lasts until onDestroy unregisters it.
    EventBus.getDefault().register(this);
  }

  @Override protected void onInitView() {
    super.onInitView();
    progressContainer = (FrameLayout) findViewById(R.id.fm_continer);
    finishLayout = (RelativeLayout) findViewById(R.id.finish_rl_finish);
    addressText = (TextView) findViewById(R.id.address_tv_address);
    nameInput = (EditText) findViewById(R.id.address_ed_name);
    telInput = (EditText) findViewById(R.id.address_ed_tel);
    detailInput = (EditText) findViewById(R.id.address_ed_details);
    // Province, city and district from ConfigUtil are joined with commas, giving A,B,C for values
    // A, B and C. applyAddressInfo overwrites this line if the server returns an address.
    province = ConfigUtil.getString(this, "loca_province");
    city = ConfigUtil.getString(this, "loca_city");
    district = ConfigUtil.getString(this, "loca_distri");
    addressText.setText(province+","+city+","+district);
    contentLayout = (RelativeLayout) findViewById(R.id.personal_rl_address_change);
    backLayout = (LinearLayout) findViewById(R.id.setting_ll_back);
  }

  @Override protected void prepareReveal() {
    // Created once and reused; its duration drives the reveal.
    if (revealFactory == null) revealFactory = new RevealFactory();
    // Waits for the pre-draw pass so that revealView has been measured before the animation
    // starts. The reveal grows from adaptDimension(750) / 2 across and half the screen height
    // down.
    new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
      @Override public void onSizeMeasured(int width, int height) {
        //开始展开动画
        revealView.startReveal(adaptDimension(750) / 2, getScreenHeight() / 2,
            revealFactory.duration, null);
        revealContainer = new FrameLayout(AddressDetailsActivity.this);
      }
    });
  }

  @Override protected void onInitListeners() {
    super.onInitListeners();
  }

  @Override protected void onInitData() {
    super.onInitData();
    loadAddress();
  }

  @Override protected void onInitExtras() {
    super.onInitExtras();
    // These listeners need the views looked up in onInitView, so that hook must have run first.
    contentLayout.setOnClickListener(this);
    backLayout.setOnClickListener(this);
    finishLayout.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // The base handler runs first, then this screen's own ids are handled.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.personal_rl_address_change:
        // Starts AddressInitTask with three arguments. Any address later delivered by
        // AddressPickedEvent replaces the line in onEvent.
        new AddressInitTask(this).execute("", "", "");
        break;
      case R.id.setting_ll_back:
        finish();
        break;
      case R.id.finish_rl_finish:
        saveAddress();
        break;
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    closeReveal();
  }

  @Override public int getLayoutID() {
    return R.layout.activity_address_detail;
  }

  public void loadAddress() {
    // A progress view is added to the container, sized to fill it and centred through LayoutUtils,
    // and stopped on completion or error.
    final MyProgressView progress = new MyProgressView(this);
    progressContainer.addView(progress);
    LayoutUtils.applyFrameLayoutParams(progress, getmAdaptationClass(), LayoutUtils.matchParent,
        LayoutUtils.matchParent, 0, LayoutUtils.positionCenter, 100, 0, 0);
    progress.start();
    // Work runs on the io scheduler and callbacks on the main thread. A failure reported through
    // handleFailure leaves the prefilled fields as they are.
    addSubscription(ApiManager.getInstance()
        .getShippingAddresses()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new ResultSubscriber<UserShippingAddressInfo>() {
          @Override public void onCompleted() {
            super.onCompleted();
            progress.stop();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            progress.stop();
          }

          @Override public void onSuccess(UserShippingAddressInfo info) {
            super.onSuccess(info);
            applyAddressInfo(info);
          }

          @Override public void handleFailure(String errorCode, String errorMsg) {
            super.handleFailure(errorCode, errorMsg);
          }
        }));
  }

  /**
   * Replaces all four fields, including the address line built from the stored location.
   */
  private void applyAddressInfo(UserShippingAddressInfo info) {
    nameInput.setText(info.getUserShippingAddress().getName());
    telInput.setText(info.getUserShippingAddress().getMobile());
    addressText.setText(info.getUserShippingAddress().getAddress());
    detailInput.setText(info.getUserShippingAddress().getDetail());
  }

  /**
   * Values are read from the views at tap time, so empty fields are sent as empty strings.
   */
  private void saveAddress() {
    name = nameInput.getText().toString();
    tel = telInput.getText().toString();
    address = addressText.getText().toString();
    detail = detailInput.getText().toString();
    final ProgressDialog dialog = new CustomProgressDialog(this);
    dialog.show();
    addSubscription(ApiManager.getInstance()
        .saveShippingAddress(name, tel, address, detail)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new ResultSubscriber<UserShippingAddressInfo>() {
          @Override public void onCompleted() {
            super.onCompleted();
            dialog.dismiss();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            dialog.dismiss();
          }

          // Stores the address the server returns, including its id, under five ConfigUtil keys,
          // then closes the screen and posts AddressChangedEvent(true).
          @Override public void onSuccess(UserShippingAddressInfo info) {
            super.onSuccess(info);
            ConfigUtil.putString(AddressDetailsActivity.this, "userShippingAddressId",
                info.getUserShippingAddress().getId());
            ConfigUtil.putString(AddressDetailsActivity.this, "userShippingName",
                info.getUserShippingAddress().getName());
            ConfigUtil.putString(AddressDetailsActivity.this, "userShippingAddressMobile",
                info.getUserShippingAddress().getMobile());
            ConfigUtil.putString(AddressDetailsActivity.this, "userShippingAddress",
                info.getUserShippingAddress().getAddress());
            ConfigUtil.putString(AddressDetailsActivity.this, "userShippingAddressDet",
                info.getUserShippingAddress().getDetail());
            finish();
            EventBus.getDefault().post(new AddressChangedEvent(true));
          }

          @Override public void handleFailure(String errorCode, String errorMsg) {
            super.handleFailure(errorCode, errorMsg);
            MyToast.show(AddressDetailsActivity.this, errorMsg);
          }
        }));
  }
  /**
   * Called through EventBus. Only the displayed line changes, and saveAddress reads it back from
   * the view.
   */
  public void onEvent(AddressPickedEvent event){
    addressText.setText(event.address);
  }
  /**
   * Unregisters before super.onDestroy, so no event arrives during teardown.
   */
  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
