/*
 * Lists the user's past walks in an expandable list grouped by date and opens a detail screen for
 * a tapped walk. onCreate builds the adapter over the shared parentList, starts the walks request,
 * and then looks up the views. When the response arrives, populateGroups turns each group and walk
 * into list entities, attaches the adapter and expands every group. prepareReveal opens the screen
 * with a circular reveal from a fixed adapted point. Leaving through the back area or the back key
 * lays a blank layer over the content and closes the reveal at that same point.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkGroup;
import com.sylerix.staffy.walkthedog.model.LocalData.ChildEntity;
import com.sylerix.staffy.walkthedog.model.LocalData.ParentEntity;
import com.sylerix.staffy.walkthedog.model.Walks;
import com.sylerix.walkthedog.R;

import app.adapter.StatusExpandableAdapter;
import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ClickGuard;
import app.util.LayoutUtils;
import app.util.LogUtils;

import data.DataHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrackActivity extends BaseRevealActivity {
    private Context context;
    public DataHolder dataHolder = new DataHolder();
    private LinearLayout backLayout;

    private RelativeLayout relativeContainer;
    private ExpandableListView expandList;
    private StatusExpandableAdapter adapter;
    private TextView noticeView;
    /**
     * Created lazily in prepareReveal; only its duration is read here.
     */
    private RevealFactory revealFactory = null;
    /**
     * Content root and the blank layer added to it when closing; both are reassigned on every
     * close.
     */
    FrameLayout rootContent;
    FrameLayout revealLayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context =this;
        expandList = (ExpandableListView) findViewById(R.id.expandlist);

        // initAdapter must run first because it starts the request and gives the adapter the list
        // that the response fills later. onInitView then assigns noticeView, which populateGroups
        // reads.
        initAdapter();
        onInitView();

        onInitExtras();



    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_track_list;
    }

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }

        // The reveal is started from the size callback, centred on the same adapted point (251,
        // 816) that closeRevealAt uses when leaving.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                revealView.startReveal(adaptDimension(251),
                        adaptDimension(816), revealFactory.duration, null);

            }
        });
    }

    /**
     * One list shared by the adapter and the child-click handler. It starts empty and only
     * populateGroups adds to it.
     */
    private List<ParentEntity> parentList = new ArrayList<ParentEntity>();
    private void initAdapter() {


        // loadWalks returns the parentList field itself, still empty here, so the adapter and
        // populateGroups work on the same list object.
        List<ParentEntity> parentList = loadWalks();

        adapter = new StatusExpandableAdapter(context, parentList);


    }

    private List<ParentEntity> loadWalks() {


        // The request runs on the IO scheduler and its callbacks come back on the main thread, so
        // populateGroups can touch views. The subscription is handed to addSubscription.
        Subscription subscription = ApiManager.getInstance().getWalks("").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultSubscriber<Walks>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(Walks walks) {
                super.onSuccess(walks);
                populateGroups(walks);
            }

            @Override
            public void handleFailure(String code, String message) {
                super.handleFailure(code, message);
            }
        });
        addSubscription(subscription);




        // Returns before any response has arrived, so the caller gets the empty list that
        // populateGroups fills later.
        return parentList;


    }

    private void populateGroups(Walks walks ) {
        ArrayList<WalkGroup > groups = walks.getGroups();
        // With no groups the notice view is shown, and the adapter is still attached below with no
        // rows.
        if(groups.size()>0) {
            noticeView.setVisibility(View.GONE);
        }else{
            noticeView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < groups.size(); i++) {

            WalkGroup group = groups.get(i);
            ParentEntity parent = new ParentEntity();
            // Each WalkGroup becomes one parent row titled by its date, and each of its walks
            // becomes a child row. The child also keeps the group date, which the click handler
            // passes on as the year extra.
            parent.setGroupName(group.getDate());
            parent.setTotal_mileage(group.getFormat_total_mileage());
            ChildEntity child;
            List<ChildEntity> childList = new ArrayList<ChildEntity>();
            for (int j = 0; j < group.getWalks().size(); j++) {
                child = new ChildEntity();
                child.setFormat_created_at(group.getWalks().get(j).getFormat_created_at());
                child.setFormat_duration(group.getWalks().get(j).getFormat_duration());
                child.setMileage(group.getWalks().get(j).getMileage());
                child.setFormat_mileage_metric(group.getWalks().get(j).getFormat_mileage());
                child.setId(group.getWalks().get(j).getId());
                child.setDate(group.getDate());
                childList.add(child);
            }
            parent.setChildList(childList);
            parentList.add(parent);
        }


        // The adapter is attached only now, after parentList has been filled.
        expandList.setAdapter(adapter);
        expandList.setGroupIndicator(null);

        expandList.setSelection(0);//设置点击默认选中第一行
        // Read before any group is expanded, while each row is a collapsed group, so the count
        // equals the number of groups and the loop expands all of them.
        int groupCount = expandList.getCount();

        for (int i = 0; i < groupCount; i++) {
            expandList.expandGroup(i);
        }
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click to ExpandableListView, so tapping a date header
                // still collapses or expands it.
                return false;
            }
        });

        //添加二级列表的点击事件，进入跑步详细的信息TrackDetilActivity
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // When ClickGuard.isRapidClick reports true, the tap is consumed and nothing is
                // opened.
                if (ClickGuard.isRapidClick()) return true;

                // The group and child positions index parentList directly, which matches the rows
                // because the adapter holds this same list.
                String walkId = parentList.get(groupPosition).getChildList().get(childPosition).getId();
                String created_at = parentList.get(groupPosition).getChildList().get(childPosition).getFormat_created_at();
                String groupDate = parentList.get(groupPosition).getChildList().get(childPosition).getDate();

                LogUtils.logDebug("group is " + groupPosition + "~~" + childPosition + walkId );

                Intent intent = new Intent(TrackActivity.this, TrackDetilActivity.class);
                Bundle extras = new Bundle();
                extras.putString(TrackDetilActivity.TRACK_ID_EXTRA, walkId);
                extras.putString(TrackDetilActivity.TRACK_DAY_EXTRA, created_at);
                extras.putString(TrackDetilActivity.TRACK_YEAR_EXTRA, groupDate);
                intent.putExtras(extras);
                startActivity(intent);

                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                return true;
            }
        });

    }


    //下列代码是view初始化代码
    @Override
    protected void onInitView() {
        backLayout = (LinearLayout) findViewById(R.id.finish_ll_back);
        noticeView = (TextView)findViewById(R.id.track_notice);

    }

    @Override
    protected void onInitExtras() {
        // Clicks on the back area go to onClick below; backLayout must already have been assigned
        // by onInitView.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.finish_ll_back:

                exitWithReveal();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);


                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, a full-screen layer with a do-nothing click listener is
        // laid over the content so that taps are absorbed while the reveal closes.
        revealLayer = new FrameLayout(this);
        rootContent = (FrameLayout) this.findViewById(android.R.id.content);
        rootContent.addView(revealLayer);
        LayoutUtils.applyFrameLayoutParams(revealLayer, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
        revealLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        closeRevealAt(adaptDimension(251),
                adaptDimension(816));
    }
private void exitWithReveal(){
    // Same overlay and closing reveal as onBackPressed, without calling super; onClick sets the
    // slide transition afterwards.
    revealLayer = new FrameLayout(this);
    rootContent = (FrameLayout) this.findViewById(android.R.id.content);
    rootContent.addView(revealLayer);
    LayoutUtils.applyFrameLayoutParams(revealLayer, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
    revealLayer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    });
    closeRevealAt(adaptDimension(251),
            adaptDimension(816));
 }

}
