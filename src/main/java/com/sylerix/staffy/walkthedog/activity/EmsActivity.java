/*
 * Shows the delivery tracking of an exchanged good. It reads a cover image key and an exchange id
 * from the launching intent and requests the express tracks for that id. On success it fills in
 * the courier name and number, the contact phone and a list of track entries. The request runs on
 * the io scheduler, delivers results on the main thread, and shows a progress dialog while it
 * runs.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.EmsTrackAdapter;
import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.model.TracksInfo;
import com.sylerix.walkthedog.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmsActivity extends BaseActivity {
    /**
     * Intent extra keys the launching code must supply; initData reads both.
     */
    public static final String EXTRA_COVER             = "cover";
    public static final String EXTRA_GOOD_EXCHANGE_ID      = "goodExchangeId";

    private ImageView coverImage;
    private LinearLayout backLayout;


    private TextView titleText;
    private RecyclerView detailList;
    private TextView expressTypeName;
    private TextView expressTel;
    private EmsTrackAdapter trackAdapter;


    private String cover;
    /**
     * Overwritten in initData from the intent; a missing extra leaves it null, not "1".
     */
    private String goodExchangeId ="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ems);
    }

    @Override
    protected void initViews() {
        super.initViews();
        detailList        = (RecyclerView) findViewById(R.id.rv_ems_det);
        expressTypeName   = (TextView) findViewById(R.id.express_type_name);
        expressTel= (TextView) findViewById(R.id.express_tel);
        coverImage        = (ImageView) findViewById(R.id.cover);
        backLayout          = (LinearLayout) findViewById(R.id.setting_ll_back);

    }

    @Override
    protected void initState() {
        super.initState();
        // Sets the cover image's size from the screen info before any data arrives.
        LayoutUtils.applyLinearLayoutParams(coverImage, getScreenInfo(),140,140,0, 0, 0, 0,0);
    }

    @Override
    protected void initData() {
        super.initData();
        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with both keys set.
        Bundle extras = getIntent().getExtras();
        cover = extras.getString(EXTRA_COVER);
        goodExchangeId = extras.getString(EXTRA_GOOD_EXCHANGE_ID);
        // The request needs goodExchangeId, so it starts only after the extras are read.
        loadTracks();

    }
    public void loadTracks() {
        // A progress dialog shows while tracks load; it is dismissed in onCompleted or onError.
        final ProgressDialog dialog = new CustomProgressDialog(this);
        dialog.show();
        // The exchange id read from the intent is the request argument; if the extra was absent,
        // the request gets null.
        addSubscription(ApiManager.getInstance().getExpressTracks(goodExchangeId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<TracksInfo>() {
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
                            public void onSuccess(TracksInfo tracksInfo) {
                                super.onSuccess(tracksInfo);
                                // Views are filled only on success; handleFailure and onError here
                                // leave the screen's views unchanged.
                                showTracks(tracksInfo);
                            }

                            @Override
                            public void handleFailure(String errCode, String message) {
                                super.handleFailure(errCode, message);
                            }

                        })

        );

    }

    public void showTracks(TracksInfo tracksInfo) {
        // The cover URL is built for the width adaptSize gives for 375.
        String coverUrl= ImageUrlBuilder.build(this,cover,adaptSize(375));
        Glide.with(this).load(coverUrl).into(coverImage);
        // Courier name and tracking number are joined by a colon, so "EMS" and "1234" give
        // "EMS:1234".
        expressTypeName.setText(tracksInfo.getExpress_type_name()+":"+tracksInfo.getExpress_number());
        expressTel.setText("联系电话："+tracksInfo.getTel());
        // Every call sets a new adapter and layout manager, replacing any earlier list.
        trackAdapter =new EmsTrackAdapter(this,tracksInfo.getTrackses(),getScreenInfo());
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setAdapter(trackAdapter);
        trackAdapter.setOnItemClickListener(new EmsTrackAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setting_ll_back:
                finish();
                break;

        }
    }
}
