/*
 * Lists good-exchange records in a paged RecyclerView on a screen that opens with a reveal
 * animation. The first page loads during data init, and a scroll listener requests the next page
 * when the last item comes into view. The fields page, loading and noMoreData are shared between
 * that listener and the request callbacks to stop overlapping or endless requests. Results are
 * appended to the list behind the adapter. Tapping an item whose express type is not "N" opens
 * EmsActivity.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.MyProgressView;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.GoodExChanges;
import com.sylerix.staffy.walkthedog.model.GoodExChangesInfo;
import com.sylerix.walkthedog.R;

import app.adapter.BuyListAdapter;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.LayoutUtils;
import app.util.LogUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyListActivity extends BaseRevealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RecyclerView recyclerView;
    private LinearLayout backView;

    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<GoodExChanges> goodExChanges;
    private BuyListAdapter adapter;
    private FrameLayout container;
    private TextView noListText;

    /**
     * Created once in prepareReveal and read there for the reveal duration.
     */
    private RevealFactory revealFactory = null;

    LinearLayoutManager layoutManager;

    /**
     * The page number sent with the next request. It is set to 1 in onInitData.
     */
    int page;
    int firstVisibleItem;
    int visibleCount;
    int totalCount;
    /**
     * True while a request started by the scroll listener is in flight. onCompleted or onError
     * clears it.
     */
    protected boolean loading = false;
    /**
     * Set once a page comes back empty. After that the scroll listener never requests again.
     */
    boolean noMoreData = false;

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }
        // Starts the reveal only after the reveal view's pre-draw pass. The origin is half of
        // adaptDimension(350) across and half the screen height down.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int viewWidth, int viewHeight) {
                revealView.startReveal(adaptDimension(350) / 2, getScreenHeight() / 2, revealFactory.duration, null);
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        recyclerView = (RecyclerView) findViewById(R.id.rcy_buy_list);
        backView = (LinearLayout) findViewById(R.id.buy_list_back);
        container = (FrameLayout) findViewById(R.id.fm_continer);
        noListText = (TextView) findViewById(R.id.no_list);
        // Created before the adapter so both share the same list.
        goodExChanges = new ArrayList<>();
        adapter = new BuyListAdapter(this, goodExChanges, getmAdaptationClass());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 5 children shown, the first visible at 15 and 20 items in total, 5
                // + 15 >= 20 holds, so page goes from 1 to 2 and a request starts. A totalCount of
                // 0 is excluded, so an empty list never triggers paging.
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (!loading && (visibleCount + firstVisibleItem) >= totalCount && totalCount != 0) {
                    if (!noMoreData) {
                        loading = true;
                        // Advanced before the request because loadGoodExchanges sends the current
                        // page.
                        page += 1;
                        loadGoodExchanges();
                        LogUtils.logDebug("Last Item Wow !");
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BuyListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Items whose express type is "N" do nothing. Others pass their good's cover and
                // their id to EmsActivity under "cover" and "goodExchangeId".
                if (!goodExChanges.get(position).getExpress_type().equals("N")) {
                    Intent intent = new Intent(BuyListActivity.this, EmsActivity.class);
                    String cover = goodExChanges.get(position).getGoodExchangeData().getGood_snapshot().getGood().getCover();
                    Bundle bundle = new Bundle();
                    bundle.putString("cover", cover);
                    bundle.putString("goodExchangeId", goodExChanges.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Starts from the first page. This initial request does not set loading, so the guard in
        // the scroll listener covers only requests it started itself.
        page = 1;
        loadGoodExchanges();
    }

    @Override
    protected void onInitExtras() {
        super.onInitExtras();
        // Clicks on backView reach onClick, which finishes the activity.
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.buy_list_back) {
            finish();
        }
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_buy_list;
    }

    public void loadGoodExchanges() {
        // Each request adds its own progress view to container, and onCompleted or onError hides
        // it again.
        final MyProgressView progressView = new MyProgressView(this);
        container.addView(progressView);
        LayoutUtils.applyFrameLayoutParams(progressView, this.getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, LayoutUtils.positionCenter, 100, 0, 0);
        progressView.showLoading();
        // The page goes to the API as a string. The request runs on the io scheduler, and its
        // callbacks run on the main thread, where the views may be touched.
        addSubscription(ApiManager.getInstance().getGoodExchanges(page + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<GoodExChangesInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        progressView.hideLoading();
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressView.hideLoading();
                        // The failed page is asked for again on the next scroll to the end.
                        page -= 1;
                        loading = false;
                    }

                    @Override
                    public void onSuccess(GoodExChangesInfo goodExChangesInfo) {
                        super.onSuccess(goodExChangesInfo);
                        // An empty page ends paging, and a non-empty one is appended. Example:
                        // pages 1 and 2 return items and page 3 returns none, so noMoreData stops
                        // all further requests.
                        if (goodExChangesInfo.getGoodExChanges().size() == 0) {
                            noMoreData = true;
                        } else {
                            showGoodExChanges(goodExChangesInfo);
                        }
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                    }
                }));
    }

    /**
     * Hides the empty-list text when the incoming page has items. It then appends rather than
     * replaces, so earlier pages stay in the list.
     */
    private void showGoodExChanges(GoodExChangesInfo goodExChangesInfo) {
        if (goodExChangesInfo.getGoodExChanges().size() > 0) {
            noListText.setVisibility(View.GONE);
        } else {
            noListText.setVisibility(View.VISIBLE);
        }
        goodExChanges.addAll(goodExChangesInfo.getGoodExChanges());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeReveal();
    }
}
