/*
 * Lets the user move short text items between two grids with an animation, and fills the lower
 * grid with texts fetched from the server. initViews finds the grids and buttons, then initData
 * attaches the adapters and starts the text request, so initViews has to run first. A tap in
 * either grid adds the item to the other adapter with its last cell hidden and waits 50 ms for
 * layout. An image copy of the tapped cell then flies across a full-window overlay; when it lands,
 * the hidden cell is shown and the item is removed from its source grid. Taps are ignored while
 * the animating flag is set.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ChannelAdapter;
import app.adapter.DragAdapter;
import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.LogUtils;

import com.sylerix.staffy.walkthedog.customview.DragGrid;
import com.sylerix.staffy.walkthedog.customview.OtherGridView;
import com.sylerix.staffy.walkthedog.model.BaseModel.Result;
import com.sylerix.staffy.walkthedog.model.LocalData.ChannelItem;
import com.sylerix.staffy.walkthedog.model.Texts;
import com.sylerix.walkthedog.R;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DogParkErrorActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener{

    /**
     * Grid of items the user has picked, backed by userAdapter over userItems.
     */
    private DragGrid userGridView;
    private OtherGridView otherGridView;
    LinearLayout backView;
    RelativeLayout finishView;
    DragAdapter userAdapter;
    ChannelAdapter otherAdapter;
    /**
     * Backing list for otherAdapter; addTexts appends to it and then notifies the adapter.
     */
    ArrayList<ChannelItem> otherItems=new ArrayList<>();
    ArrayList<ChannelItem> userItems=new ArrayList<>();
    /**
     * True from the start to the end of a move animation; onItemClick returns early while it is
     * set.
     */
    boolean animating=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_park_error);

    }

    @Override
    protected void initData() {
        // Results are delivered on the main thread, so addTexts can change otherItems and notify
        // the adapter directly.
        addSubscription(ApiManager.getInstance().getPlaceCorrectionTexts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber(){
                    @Override
                    public void onSuccess(Object o) {
                        addTexts((Texts)o);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted value is cast to Result and passed to handleResult; a value
                        // of another type would throw ClassCastException here.
                        handleResult((Result)o);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void handleFailure(String errCode, String message) {
                        super.handleFailure(errCode, message);
                    }
                    // Turns each fetched string into one ChannelItem and appends it to otherItems
                    // in the order received; an empty list adds nothing but still refreshes the
                    // grid.
                    public void addTexts(Texts texts){
                        super.onSuccess(texts);
                        LogUtils.logDebug("error msg is"+texts.toString());
                        ArrayList<String> strings=texts.getTexts();
                        for(int i=0;i<strings.size();i++){
                            ChannelItem channelItem=new ChannelItem(1,strings.get(i),1,0);
                            otherItems.add(channelItem);
                        }
                        // The adapter was built over this same list, so it shows the appended
                        // items only once it is notified.
                        otherAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void handleResult(Result result) {
                        super.handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );


        // Both adapters wrap the field lists, so a change made through an adapter and a change to
        // its list refer to the same data.
        userAdapter=new DragAdapter(this,userItems);
        userGridView.setAdapter(userAdapter);

        otherAdapter=new ChannelAdapter(this,otherItems);
        otherGridView.setAdapter(otherAdapter);
        // One listener serves both grids; onItemClick tells them apart by the parent view's id.
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);

    }

    @Override
    protected void initViews() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView)findViewById(R.id.otherGridView);
        backView=(LinearLayout)findViewById(R.id.dog_park_error_back);
        finishView=(RelativeLayout)findViewById(R.id.dog_park_error_finish);
        backView.setOnClickListener(this);
        finishView.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignoring taps while an animation runs keeps a second move from starting before
        // removeSelected has run for the first.
        if(animating) return;
        ImageView imageView;
        int[]startLocation=new int[2];
        switch (parent.getId()){
            case R.id.otherGridView:
                // The image copy is what flies across the screen; the real cell stays in place
                // until the animation ends.
                imageView=captureViewAsImage(view);
                if(imageView!=null){
                    final TextView textView=(TextView)view.findViewById(R.id.text_item);
                    // The animation starts from the window position of the cell's text view, not
                    // of the whole cell.
                    textView.getLocationInWindow(startLocation);
                    ChannelItem channelItem=((ChannelAdapter) parent.getAdapter()).getChannel(position);
                    // The item is added to the picked grid with its last cell hidden, so only the
                    // flying copy is seen until onAnimationEnd shows it.
                    userAdapter.setLastItemVisible(false);
                    userAdapter.addChannel(channelItem);
                    final ImageView finalImageView = imageView;
                    // give the target grid time to lay out the new item before reading its position
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[]endLocation=new int[2];
                                // The destination is the last visible child of the target grid,
                                // taken to be the cell just added; if this throws, for example
                                // because no child is found, the catch block swallows it and no
                                // animation runs.
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItem(finalImageView, startLocation, endLocation, channelItem,otherGridView);
                                // The source position is recorded only now, and removeSelected in
                                // onAnimationEnd removes the item at it. For example, tapping
                                // position 2 in the lower grid adds that item to the picked grid,
                                // animates for 300 ms, then removes position 2 from otherAdapter.
                                otherAdapter.setSelectedPosition(position);
                            }catch (Exception e){

                            }

                        }
                    },50L);
                }
                break;
            case R.id.userGridView:
                // Mirror of the case above: the item leaves the picked grid for the lower grid,
                // and the text view with the close control gives the start point.
                imageView=captureViewAsImage(view);
                if(imageView!=null){
                    final TextView textView=(TextView)view.findViewById(R.id.text_item_with_close);
                    textView.getLocationInWindow(startLocation);
                    ChannelItem channelItem=((DragAdapter)parent.getAdapter()).getChannel(position);
                    otherAdapter.setLastItemVisible(false);
                    otherAdapter.addChannel(channelItem);
                    final ImageView finalImageView = imageView;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[]endLocation=new int[2];
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItem(finalImageView, startLocation, endLocation, channelItem,userGridView);
                                userAdapter.setSelectedPosition(position);
                            }catch (Exception e){

                            }

                        }
                    },50L);
                }
                break;

        }

    }

    /**
     * Moves a copy view from start to end in window coordinates over 300 ms on a new overlay
     * layer. gridView is the source grid and decides in onAnimationEnd which adapter reveals its
     * last cell and which removes its selected item.
     */
    private void animateItem(View view,int[] start,int[] end,final ChannelItem channelItem,final GridView gridView){
        int[] location=new int[2];
        view.getLocationInWindow(location);
        final ViewGroup viewGroup=attachOverlayLayer();
        view=placeViewAt(viewGroup,view,location);
        TranslateAnimation translateAnimation=new TranslateAnimation(start[0],end[0],start[1],end[1]);
        translateAnimation.setDuration(300L);
        AnimationSet animationSet=new AnimationSet(true);
        // With fill-after off the copy does not hold the end position; it is also removed from the
        // overlay when the animation ends.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        final View finalView = view;
        finalView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating=true;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(finalView);
                // A DragGrid source means the item travelled from the picked grid to the lower
                // grid, so the lower grid shows its new last cell and the picked grid drops the
                // tapped item; otherwise the roles swap.
                if (gridView instanceof DragGrid){
                    otherAdapter.setLastItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeSelected();
                }else {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelected();
                }
                // The flag is cleared only after both adapters are updated, and only then can the
                // next tap start a move.
                animating=false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }




    /**
     * Adds the view to the overlay and places it by setting its left and top margins to the given
     * coordinates. A location of (40, 300) puts its top-left corner 40 px right of and 300 px
     * below the overlay's origin.
     */
    private View placeViewAt(ViewGroup viewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Adds a new match-parent LinearLayout on top of the window's decor view, so the flying copy
     * is drawn above both grids whatever their parents are.
     */
    private ViewGroup attachOverlayLayer() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlayLayer = new LinearLayout(this);
        overlayLayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(overlayLayer);
        return overlayLayer;
    }

    /**
     * Renders the view into its drawing cache and gives a new ImageView a bitmap created from it
     * before caching is turned off again.
     */
    private ImageView captureViewAsImage(View view) {
        // Dropping any earlier cache makes getDrawingCache draw the cell as it looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = view.getDrawingCache();
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap);

        view.setDrawingCacheEnabled(false);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(resultBitmap);

        return imageView;
    }


    @Override
    public void onBackPressed() {
        release();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back bar and the finish bar both release and close the screen in the same way.
        switch (v.getId()){
            case R.id.dog_park_error_back:
                release();
                finish();
                break;
            case R.id.dog_park_error_finish:
                release();
                finish();
                break;
        }
    }
    private void release() {
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
