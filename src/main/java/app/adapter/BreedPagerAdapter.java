/*
 * Pages a list of dog breeds into a ViewPager, eight breeds per page, using page views the caller
 * supplies. instantiateItem attaches the page at a position and looks up its eight avatar, wrapper
 * and name slots. It sizes them with ScreenScale and fills the slots from breeds indices
 * 8*position through 8*position+7. Slots past the end of the list are hidden. Tapping an avatar
 * posts a BreedChangeEvent with that breed's name and fci on the default EventBus, then finishes
 * the host activity. The page count comes from the pages list alone, so the caller must supply
 * enough page views to cover every breed.
 */
package app.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.model.BaseModel.DogBreed;
import com.sylerix.walkthedog.R;

import event.BreedChangeEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 犬种头像分页Adapter
 */
public class BreedPagerAdapter extends PagerAdapter {

    //key
    private static final String FIRST_PREF_KEY = "first_pref";

    //子容器
    private FrameLayout breedLayoutOne, breedLayoutTwo;

    //page 和 头像 以及头像名字 控制
    private List<View> pages;
    /**
     * Both lists are replaced on every instantiateItem call, so they hold only the slots of the
     * page built most recently; index k in each list is the same slot, k from 0 to 7.
     */
    private List<CircleImageView> headViews;
    private List<TextView> nameViews;

    //犬种数据
    private ArrayList<DogBreed> breeds;

    // 适应屏幕大小
    private ScreenScale screenScaler;

    // 所在的Activity
    private Activity activity;

    /**
     * 初始化
     *
     * @param pages  viewPage的容器(多个Container)
     * @param breeds 犬种数据
     */
    public BreedPagerAdapter(List<View> pages, Activity activity, ArrayList<DogBreed> breeds, ScreenScale screenScale) {
        // The lists are kept by reference, so changes the caller makes to pages or breeds are seen
        // on the next instantiateItem or getCount.
        this.pages = pages;
        this.breeds = breeds;
        this.activity = activity;
        this.screenScaler = screenScale;
    }

    /**
     * 销毁条目
     *
     * @param container 容器
     * @param position  位置
     * @param object    对象
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    /**
     * 获取容器的个数
     *
     * @return 容器的个数
     */
    @Override
    public int getCount() {
        // The count follows pages, not breeds; a null pages list gives zero pages.
        return pages != null ? pages.size() : 0;
    }

    /**
     * 初始化item
     *
     * @param container 容器
     * @param position  位置
     * @return 当前页的视图
     */
    @SuppressWarnings("all")
    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(pages.get(position), 0);

        // Fresh lists per call, because each page has its own slot views; the fields are
        // overwritten rather than appended to.
        headViews = new ArrayList<>();
        nameViews = new ArrayList<>();
        // Views are found inside this page's view only, so identical ids on other pages do not
        // clash.
        final CircleImageView headViewOne = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_one);
        final CircleImageView headViewTwo = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_two);
        final CircleImageView headViewThree = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_three);
        final CircleImageView headViewFour = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_four);
        final CircleImageView headViewFive = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_five);
        final CircleImageView headViewSix = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_six);
        final CircleImageView headViewSeven = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_seven);
        final CircleImageView headViewEight = (CircleImageView) pages.get(position).findViewById(R.id.vp_head_eight);
        // The wrappers around each avatar; the fourth and eighth get separate params below.
        final LinearLayout headLayoutOne = (LinearLayout) pages.get(position).findViewById(R.id.ll_one);
        final LinearLayout headLayoutTwo = (LinearLayout) pages.get(position).findViewById(R.id.ll_two);
        final LinearLayout headLayoutThree = (LinearLayout) pages.get(position).findViewById(R.id.ll_three);
        final LinearLayout headLayoutFour = (LinearLayout) pages.get(position).findViewById(R.id.ll_four);
        final LinearLayout headLayoutFive = (LinearLayout) pages.get(position).findViewById(R.id.ll_five);
        final LinearLayout headLayoutSix = (LinearLayout) pages.get(position).findViewById(R.id.ll_six);
        final LinearLayout headLayoutSeven = (LinearLayout) pages.get(position).findViewById(R.id.ll_seven);
        final LinearLayout headLayoutEight = (LinearLayout) pages.get(position).findViewById(R.id.ll_eight);

        // Both frames get identical params: full width, wrap height, scaled 24 side margins and 30
        // top margin.
        breedLayoutOne = (FrameLayout) pages.get(position).findViewById(R.id.fm_breed_one);
        breedLayoutTwo = (FrameLayout) pages.get(position).findViewById(R.id.fm_breed_two);

        LinearLayout.LayoutParams breedLayoutOneParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        breedLayoutOneParams.leftMargin = screenScaler.scale(24);
        breedLayoutOneParams.rightMargin = screenScaler.scale(24);
        breedLayoutOneParams.topMargin = screenScaler.scale(30);
        breedLayoutOne.setLayoutParams(breedLayoutOneParams);

        LinearLayout.LayoutParams breedLayoutTwoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        breedLayoutTwoParams.leftMargin = screenScaler.scale(24);
        breedLayoutTwoParams.rightMargin = screenScaler.scale(24);
        breedLayoutTwoParams.topMargin = screenScaler.scale(30);
        breedLayoutTwo.setLayoutParams(breedLayoutTwoParams);

        // One params instance is shared by six avatars, so changing it later would resize all six
        // at once; slots four and eight are left out and get no right margin.
        LinearLayout.LayoutParams headImgLayoutParamsDefault = new LinearLayout.LayoutParams(
                screenScaler.scale(140), screenScaler.scale(140));
        headImgLayoutParamsDefault.rightMargin = screenScaler.scale(10);
        headViewOne.setLayoutParams(headImgLayoutParamsDefault);
        headViewTwo.setLayoutParams(headImgLayoutParamsDefault);
        headViewThree.setLayoutParams(headImgLayoutParamsDefault);
        headViewFive.setLayoutParams(headImgLayoutParamsDefault);
        headViewSix.setLayoutParams(headImgLayoutParamsDefault);
        headViewSeven.setLayoutParams(headImgLayoutParamsDefault);

        // Wrappers one to three and five to seven are spaced by a scaled right margin of 16;
        // wrappers four and eight get none.
        LinearLayout.LayoutParams headImgLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headImgLayoutParams.rightMargin = screenScaler.scale(16);
        headLayoutOne.setLayoutParams(headImgLayoutParams);
        headLayoutTwo.setLayoutParams(headImgLayoutParams);
        headLayoutThree.setLayoutParams(headImgLayoutParams);
        headLayoutFive.setLayoutParams(headImgLayoutParams);
        headLayoutSix.setLayoutParams(headImgLayoutParams);
        headLayoutSeven.setLayoutParams(headImgLayoutParams);

        // Same 140 size as the other avatars but without a right margin.
        LinearLayout.LayoutParams headImgLayoutParamsLast = new LinearLayout.LayoutParams(
                screenScaler.scale(140), screenScaler.scale(140));
        headViewFour.setLayoutParams(headImgLayoutParamsLast);
        headViewEight.setLayoutParams(headImgLayoutParamsLast);

        LinearLayout.LayoutParams headLayoutParamsLast = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headLayoutFour.setLayoutParams(headLayoutParamsLast);
        headLayoutEight.setLayoutParams(headLayoutParamsLast);

        // The add order defines slot numbering: headViewOne is slot 0 and headViewEight is slot 7,
        // matching i % 8 in the loop below.
        headViews.add(headViewOne);
        headViews.add(headViewTwo);
        headViews.add(headViewThree);
        headViews.add(headViewFour);
        headViews.add(headViewFive);
        headViews.add(headViewSix);
        headViews.add(headViewSeven);
        headViews.add(headViewEight);

        final TextView nameOne = (TextView) pages.get(position).findViewById(R.id.tv_name_one);
        final TextView nameTwo = (TextView) pages.get(position).findViewById(R.id.tv_name_two);
        final TextView nameThree = (TextView) pages.get(position).findViewById(R.id.tv_name_three);
        final TextView nameFour = (TextView) pages.get(position).findViewById(R.id.tv_name_four);
        final TextView nameFive = (TextView) pages.get(position).findViewById(R.id.tv_name_five);
        final TextView nameSix = (TextView) pages.get(position).findViewById(R.id.tv_name_six);
        final TextView nameSeven = (TextView) pages.get(position).findViewById(R.id.tv_name_seven);
        final TextView nameEight = (TextView) pages.get(position).findViewById(R.id.tv_name_eight);
        // Same slot order as headViews, so nameViews.get(k) labels headViews.get(k).
        nameViews.add(nameOne);
        nameViews.add(nameTwo);
        nameViews.add(nameThree);
        nameViews.add(nameFour);
        nameViews.add(nameFive);
        nameViews.add(nameSix);
        nameViews.add(nameSeven);
        nameViews.add(nameEight);

        // For page 1 the loop covers breed indices 8 to 15, and i % 8 maps them to slots 0 to 7;
        // with 10 breeds, slots 0 and 1 are filled and slots 2 to 7 are hidden.
        for (int i = 8 * position; i < 8 * (position + 1); i++) {
            if (i >= breeds.size()) {
                // INVISIBLE keeps the slot's space, so the remaining avatars do not shift; the
                // name TextView of a hidden slot is not changed.
                headViews.get((i % 8)).setVisibility(View.INVISIBLE);
                continue;
            } else {
                // Set explicitly because a page view can be instantiated again after destroyItem
                // and may still carry INVISIBLE from an earlier pass.
                headViews.get((i % 8)).setVisibility(View.VISIBLE);
            }

            // Glide loads the image asynchronously into the slot, tied to the activity's
            // lifecycle.
            String imgUrl = ImageUrlBuilder.build(activity, breeds.get(i).getAvatar(), 100);
            Glide.with(activity).load(imgUrl).into(headViews.get((i % 8)));
            nameViews.get((i % 8)).setText(breeds.get(i).getName());
            // A final copy of the loop index for the listener to capture, so each slot reports its
            // own breed.
            final int breedIndex = i;
            headViews.get((i % 8)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subscribers on the default EventBus receive the chosen name and fci;
                    // finishing right after posting closes the picker as soon as a breed is
                    // chosen.
                    EventBus.getDefault().post(new BreedChangeEvent(breeds.get(breedIndex).getName(), breeds.get(breedIndex).getFci()));
                    activity.finish();
                }
            });
        }
        // The page view itself is the key object, which isViewFromObject relies on.
        return pages.get(position);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state across configuration changes.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {

    }
}
