/*
 * Shows one product's detail page. onCreateView reads the product id and cover from the arguments,
 * sizes the image pager, triangle and page label from design units scaled to the screen, then
 * requests the product. The request runs on an io thread and delivers to the main thread. On
 * success, showGoodInfo builds one ImageView per page (cover first, then each fetched picture),
 * fills in the name, prices and stock, saves the HTML content under "html_content", and installs
 * an adapter over that array. The fragment listens to its own pager to keep the "n/total" label
 * current, and onDestroy unsubscribes every request added to the shared CompositeSubscription.
 */
package com.sylerix.staffy.walkthedog.fragment;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.ParseUtil;
import app.util.ScreenScale;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.staffy.walkthedog.model.GoodInfo;
import com.sylerix.walkthedog.R;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GoodDetailFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String GOOD_ID_KEY = "good_pos";
    private static final String GOOD_COVER_KEY = "good_cover";
    private View rootView;
    private ViewPager viewPager;
    private ViewPager salePager;
    private TextView goodNameView;
    private TextView totalView;
    private TextView priceView;
    private TextView pageView;
    private TextView oldPriceView;
    private ImageView coverView;
    private int goodId;
    private String goodCover;
    private int[] sizes;
    /**
     * Page views for the image pager: index 0 is the cover and index i is fetched picture i-1. The
     * array is built in showGoodInfo and read by the adapter and onPageSelected, so both depend on
     * a successful load having happened first.
     */
    private ImageView[] imageViews;
    private ImageView pictureViews[];
    /**
     * Created on the first getZoom call from the activity's display metrics and reused afterwards;
     * getDisplayHeight reads it without creating it.
     */
    private ScreenScale screenAdapter;
    private List<View> views;
    private ImageView triangleView;
    CustomProgressDialog progressDialog;

    private CompositeSubscription subscriptions;

    /**
     * goodId is sent to the server as the product id string. cover becomes the first page, separate
     * from the fetched pictures.
     */
    public static GoodDetailFragment newInstance(int goodId, String cover) {
        GoodDetailFragment fragment = new GoodDetailFragment();
        Bundle args = new Bundle();
        args.putInt(GOOD_ID_KEY, goodId);
        args.putString(GOOD_COVER_KEY, cover);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the set on first use, so addSubscription works at any time; onDestroy still checks
     * for null because no request may ever have been added.
     */
    public CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    //根据当前屏幕大小做一下自适应,
    public int getZoom(int size) {
        // Uses getActivity(), so the first call needs the fragment attached; later calls reuse the
        // same ScreenScale.
        if (screenAdapter == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenAdapter = new ScreenScale(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density);
        }

        return screenAdapter.scale(size);
    }

    /**
     * Call only after getZoom has run at least once, since screenAdapter is created there.
     */
    public int getDisplayHeight() {
        return (int) screenAdapter.getHeight();
    }

    public GoodDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scrollview, container, false);
        // The arguments must be read before loadData, because the request is built from goodId.
        goodId = getArguments().getInt(GOOD_ID_KEY);
        goodCover = getArguments().getString(GOOD_COVER_KEY);
        oldPriceView = (TextView) rootView.findViewById(R.id.old_textview);
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Order matters: initViews finds the views that setupLayoutParams sizes and showGoodInfo
        // later fills.
        initViews();
        setupLayoutParams();
        loadData();
        setupListeners();
        return rootView;
    }

    private void initViews() {

        salePager = (ViewPager) rootView.findViewById(R.id.sale_vp);
        goodNameView =(TextView) rootView.findViewById(R.id.good_det_name);
        totalView = (TextView) rootView.findViewById(R.id.total);
        priceView = (TextView) rootView.findViewById(R.id.good_det_price);
        pageView = (TextView) rootView.findViewById(R.id.good_det_page);
        triangleView = (ImageView) rootView.findViewById(R.id.iv_triangle);

    }

    private void setupListeners() {
    }

    private void setupLayoutParams() {

        // Sizes are design units scaled by getZoom: a 750 square pager with a 25 gap below it.
        FrameLayout.LayoutParams vpParams = new FrameLayout.LayoutParams(getZoom(750), getZoom(750));
        vpParams.bottomMargin=getZoom(25);
        salePager.setLayoutParams(vpParams);

        // A 50 square with a bottom margin of -25, so under bottom gravity half of it sits below
        // the frame's lower edge.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(getZoom(50), getZoom(50));
        imgParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        imgParams.bottomMargin=getZoom(-25);
        triangleView.setLayoutParams(imgParams);

        // Places the page label at the bottom-right corner, 45 units up and 40 units in.
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageParams.bottomMargin = getZoom(45);
        pageParams.rightMargin = getZoom(40);
        pageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        pageView.setLayoutParams(pageParams);

    }

    private void loadData() {

        requestGoodInfo();

    }

    public void requestGoodInfo() {

        // Shown until onCompleted or onError dismisses it.
        final ProgressDialog dialog = new CustomProgressDialog(rootView.getContext());
        dialog.show();

        // The id goes over as text, e.g. 42 becomes "42". subscribeOn(io) keeps the network call
        // off the main thread, and observeOn(mainThread) lets the callbacks touch views and the
        // dialog. The returned subscription is kept so onDestroy can cancel it.
        this.addSubscription(ApiManager.getInstance().getGood(goodId + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<GoodInfo>() {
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
                    public void onSuccess(GoodInfo goodInfo) {
                        super.onSuccess(goodInfo);
                        // Runs on the main thread because of observeOn, so showGoodInfo can update
                        // views directly.
                        showGoodInfo(goodInfo);

                    }

                    @Override
                    public void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                    }


                }));
    }

    public void showGoodInfo(GoodInfo goodInfo) {
        // One slot per fetched picture plus one for the cover, e.g. 3 pictures give 4 pages; with
        // no pictures only the cover is shown.
        imageViews = new ImageView[goodInfo.getGood().getGood_data().getPictures().size()+1];
        for(int i=0;i<imageViews.length;i++){
            if(i==0){
                ImageView iv=new ImageView(rootView.getContext());
                imageViews[0]=iv;
                // The cover and every picture are requested at getZoom(750) wide, the same width
                // as the pager set in setupLayoutParams.
                String cover= ImageUrlBuilder.build(rootView.getContext(), goodCover, getZoom(750));
                Glide.with(rootView.getContext()).load(cover).into(iv);
            }else{
                ImageView iv=new ImageView(rootView.getContext());
                imageViews[i]=iv;
                // i-1 because slot 0 is taken by the cover.
                String pictureUrl= ImageUrlBuilder.build(rootView.getContext(), goodInfo.getGood().getGood_data().getPictures().get(i-1), getZoom(750));
                Glide.with(rootView.getContext()).load(pictureUrl).into(iv);

            }
        }
        // WebViewFragment.loadContent reads this same key, so its page shows the HTML of the
        // product loaded here.
        ConfigUtil.putString(rootView.getContext(), "html_content", goodInfo.getGood().getGood_data().getContent());
        oldPriceView.setText("\u00A5" + goodInfo.getGood().getOriginal_price());
        goodNameView.setText(goodInfo.getGood().getName());
        priceView.setText("\u00A5" + goodInfo.getGood().getPrice());
        // Stock left is total minus sold, e.g. total "100" and sold "30" give "库存70个".
        totalView.setText("库存"+(ParseUtil.parseInt(goodInfo.getGood().getTotal()) - ParseUtil.parseInt(goodInfo.getGood().getSold())) + "个");

        // Starts at page 1; onPageSelected turns the pager's 0-based position into this 1-based
        // form.
        this.pageView.setText("1" + "/" + imageViews.length);

        // The adapter is set only after imageViews is filled, since getCount and instantiateItem
        // read it.
        this.salePager.setAdapter(new GoodImagePagerAdapter());
        this.salePager.setOnPageChangeListener(this);
        this.salePager.setCurrentItem(0);
    }


    private void resetPageIndicator(int position) {

    }

    public void addSubscription(Subscription subscription) {
        getSubscriptions().add(subscription);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Position is 0-based, e.g. position 2 of 4 pages shows "3/4".
        this.pageView.setText((position + 1) + "/" + imageViews.length);
    }

    /**
     * Serves the prebuilt ImageViews. instantiateItem adds the view and returns it as the page
     * key, isViewFromObject compares by identity, and destroyItem removes the same view so it can
     * be added again later.
     */
    public class GoodImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int pos, Object object) {
            ((ViewPager) container).removeView(imageViews[pos]);
        }

        @Override
        public int getCount() {
            return imageViews.length;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(imageViews[position], 0);
            return imageViews[position];
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no request was ever added, since the set is created lazily.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
