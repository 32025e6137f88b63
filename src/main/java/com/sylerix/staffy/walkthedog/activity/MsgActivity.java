/*
 * Shows the user's notices in a paged vertical list that opens with a circular reveal from
 * adaptDimension(132), adaptDimension(975). onInitView builds the list, and onInitData asks for
 * page 1. After that the scroll listener requests each next page whenever the end is reached,
 * coordinating with loadNotices through the shared page, loading and noMoreData fields. Tapping a
 * notice marks it read locally and opens MsgDetailActivity. The back button and the back key both
 * close the reveal at its starting point under a mask that swallows taps.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylerix.staffy.walkthedog.customview.MyProgressView;
import com.sylerix.staffy.walkthedog.customview.RecyclerItemClickListener;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.BaseModel.Notice;
import com.sylerix.staffy.walkthedog.model.Notices;
import com.sylerix.walkthedog.R;

import app.adapter.NoticeAdapter;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.DateUtils;
import app.util.LayoutUtils;
import app.util.LogUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgActivity extends BaseRevealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ImageView backButton;
    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    NoticeAdapter adapter;
    /**
     * This is the same list object the adapter was built with. That is why addAll plus
     * notifyDataSetChanged is enough to show new rows, and why the list must be added to rather
     * than replaced.
     */
    ArrayList<Notice> notices;

    /**
     * Set to 1 by onInitData, raised by one before each scroll-triggered load, and lowered again
     * in onError.
     */
    int page;

    /**
     * These three counts are refreshed on every scroll event and only read inside onScrolled.
     */
    int visibleCount;
    int totalCount;
    int firstVisiblePosition;

    /**
     * loading blocks a second page request while one runs: it is set before loadNotices and
     * cleared in onCompleted or onError. noMoreData is set once a page comes back empty and stops
     * all further paging.
     */
    protected boolean loading = false;
    boolean noMoreData = false;

    private FrameLayout containerLayout;

    private RevealFactory revealFactory = null;

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }

        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                MsgActivity.this.revealView.startReveal(adaptDimension(132), adaptDimension(975), revealFactory.duration, null);
            }
        });
    }

    FrameLayout maskLayout;
    FrameLayout contentFrame;

    @Override
    protected void onInitView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_msg);

        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        notices = new ArrayList<>();

        adapter = new NoticeAdapter(this, notices);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The child count is the number of rows laid out right now, and the item count is
                // the adapter's total.
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // loads the next page once the end of the list is reached
                if (loading) {

                } else {

                    // Fires once visibleCount + firstVisiblePosition reaches totalCount. For
                    // example, with 10 rows shown from position 8, any total of 18 or less
                    // qualifies. A totalCount of 0 is excluded, so an empty list does not page.
                    if ((visibleCount + firstVisiblePosition) >= totalCount && totalCount != 0) {
                        if (noMoreData) {

                        } else {
                            loading = true;
                            // The page is raised before loadNotices because loadNotices reads it
                            // to build the request. After page 1, the first scroll to the end asks
                            // for "2".
                            page++;
                            loadNotices();
                            LogUtils.logDebug("Last Item Wow !");
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onInitListeners() {
        backButton.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes straight into notices, the adapter's backing list. The read
                // date is set to today only in the local item, and notifyItemChanged redraws just
                // that row.
                Notice notice = notices.get(position);
                notice.setRead_at(DateUtils.todayDate());
                adapter.notifyItemChanged(position);
                Intent intent = new Intent(MsgActivity.this, MsgDetailActivity.class);
                // All three extras are strings. The numeric id is turned into one by concatenating
                // it with "".
                intent.putExtra("MSG_ID", "" + notice.getId());
                intent.putExtra("MSG_CONTENT", notice.getContent());
                intent.putExtra("MSG_DATE", notice.getFormat_created_at());
                MsgActivity.this.startActivity(intent);
                MsgActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }));
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The first request goes out from here, not from the scroll listener, so an empty list
        // still gets its first page.
        page = 1;
        loadNotices();
    }

    private void loadNotices() {
        // Each call adds its own MyProgressView to the container. The callbacks capture that view
        // to stop it.
        containerLayout = (FrameLayout) findViewById(R.id.fm_continer);
        final MyProgressView progressView = new MyProgressView(this);
        containerLayout.addView(progressView);
        LayoutUtils.applyFrameLayoutParams(progressView, getmAdaptationClass(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0, LayoutUtils.positionCenter, 100, 0, 0);
        progressView.start();
        addSubscription(ApiManager.getInstance().getNotices("" + page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Notices>() {
                    @Override
                    public void onCompleted() {
                        // Clearing loading lets the next scroll to the end request another page.
                        progressView.stop();
                        super.onCompleted();
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressView.stop();
                        // The failed page is asked for again on the next scroll to the end.
                        page--;
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Notices response) {
                        super.onSuccess(response);
                        // An empty page stops all later paging. A non-empty page is appended after
                        // the rows already shown.
                        if (response.getNotices().size() == 0) {
                            noMoreData = true;
                        } else {
                            notices.addAll(response.getNotices());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);

                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes like the back key, but without calling super.onBackPressed.
                closeWithMask();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The mask is placed over the content before the reveal closes, so taps during the closing
        // animation do nothing.
        super.onBackPressed();

        maskLayout = new FrameLayout(this);

        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(maskLayout);
        LayoutUtils.applyFrameLayoutParams(maskLayout, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);

        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same point as the opening reveal in prepareReveal.
        closeRevealAt(adaptDimension(132), adaptDimension(975));
    }

    /**
     * Adds the tap-swallowing mask and closes the reveal at the opening point, the same steps
     * onBackPressed takes after its super call.
     */
    private void closeWithMask() {
        maskLayout = new FrameLayout(this);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(maskLayout);
        LayoutUtils.applyFrameLayoutParams(maskLayout, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);

        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(132), adaptDimension(975));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_msg;
    }
}
