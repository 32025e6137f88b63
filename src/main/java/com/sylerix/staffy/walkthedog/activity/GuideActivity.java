/*
 * Shows a four-page swipeable introduction with a row of position dots and a start button that
 * appears only on the last page. initViews builds the page images, attaches them to the pager,
 * sizes the button and builds the dots. The page-change listener keeps the dots and the button in
 * step with the current page. initListeners sets the button's action from the intent: it returns
 * to the caller when opened with "from_abo" and opens the login screen when there are no extras.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

      private  ViewPager viewPager;
      /**
       * initPageViews reads one image per page, so this array needs at least PAGE_COUNT entries.
       */
      private  int[]  guideImages={R.mipmap.page_one,R.mipmap.page_two,R.mipmap.page_three,R.mipmap.page_four};
      /**
       * Drives the page, dot and last-page checks; pages are indexed 0 to 3.
       */
      private  static final int PAGE_COUNT=4;
      ArrayList<ImageView> pageViews;
      private List<android.support.v4.app.Fragment> fragments;
      private ImageView startButton;
      private ImageView[] pointViews;
      private LinearLayout pointLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initViews() {

        // The page list has to exist before initViewPager hands it to the adapter.
        initPageViews();
        initViewPager();
        startButton=(ImageView)findViewById(R.id.iv_start_now);
        FrameLayout.LayoutParams buttonParams=new FrameLayout.LayoutParams(adaptSize(280),adaptSize(92));
        buttonParams.gravity= Gravity.BOTTOM| Gravity.CENTER;
        buttonParams.bottomMargin=adaptSize(120);
        startButton.setLayoutParams(buttonParams);
        // INVISIBLE rather than GONE keeps the button's space in the layout while the first pages
        // show.
        startButton.setVisibility(View.INVISIBLE);
        pointLayout=(LinearLayout)findViewById(R.id.ll_point);
        // Each dot is added to pointLayout, so it must be found before this call.
        initPoints();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Bundle bundle=this.getIntent().getExtras();
        // When extras are present, a "from" string is expected because equals is called on it; any
        // value other than "from_abo" leaves the button without a click listener.
        if(bundle!=null){
            if (bundle.getString("from").equals("from_abo")){
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }else{
        // Without extras, the button opens the login screen and finishes the guide, so back does
        // not return here.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GuideActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });}

    }

    private void initViewPager(){
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        GuidePagerAdapter guidePagerAdapter=new GuidePagerAdapter(pageViews,this);
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                // On the last page (position 3) the dots are hidden and the button is shown; on
                // any other page the reverse holds.
                if(position==PAGE_COUNT-1){
                    pointLayout.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else{
                    pointLayout.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.INVISIBLE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }
    private void initPageViews(){
        pageViews=new ArrayList<>();
        for(int i=0;i<PAGE_COUNT;i++){
            ImageView imageView=new ImageView(this);
            imageView.setImageResource(guideImages[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }
    }

    private void initPoints(){
        pointViews=new ImageView[PAGE_COUNT];
        for(int i=0;i<pointViews.length;i++){
            ImageView imageView=new ImageView(this);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(adaptSize(15),adaptSize(15));
            layoutParams.rightMargin=adaptSize(10);
            imageView.setLayoutParams(layoutParams);
            pointViews[i]=imageView;
            // Only the first dot starts selected, matching the pager's initial page 0.
            if(i==0) pointViews[i].setBackgroundResource(R.mipmap.guide_page_point_select);
            else pointViews[i].setBackgroundResource(R.mipmap.guide_page_point_unselect);
            pointLayout.addView(imageView);
        }
    }

    private void selectPoint(int currentPage){
        // Redraws every dot so that only the one at currentPage shows as selected.
        for(int i=0;i<PAGE_COUNT;i++){
            if(i==currentPage) pointViews[i].setBackgroundResource(R.mipmap.guide_page_point_select);
            else pointViews[i].setBackgroundResource(R.mipmap.guide_page_point_unselect);
        }
    }

    /**
     * Serves the prebuilt image views directly; each page object is the view itself.
     */
    public class GuidePagerAdapter extends PagerAdapter{
        private List<ImageView> pages;
        private  Context context;
        public GuidePagerAdapter(List<ImageView> pages, Context context){
            this.pages=pages;
            this.context=context;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added, so it can be added again
            // when the page comes back.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView=pages.get(position);
            // Each page is sized to the width adaptSize gives for 750 and to the full screen
            // height.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(adaptSize(750),getScreenHeight()));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view it adds.
            return view==object;
        }
    }


}
