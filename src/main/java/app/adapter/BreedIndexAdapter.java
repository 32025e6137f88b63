/*
 * Feeds a ListView of dog breeds in which row 0 is a header and each later row shows one breed
 * with its avatar, name and a first-letter heading. The header holds a ViewPager of hot breeds,
 * eight per page, with a row of indicator dots. This adapter registers itself as the pager's page
 * listener so that onPageSelected can move the selected dot. Item rows keep a BreedViewHolder in
 * the view tag, and currentHolder carries it from getView into bindItem. As a SectionIndexer it
 * offers '#' and A to Z as sections and maps a section to the first breed whose first letter
 * matches it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.ListHeadViewPager;
import com.sylerix.staffy.walkthedog.model.BaseModel.DogBreed;
import com.sylerix.walkthedog.R;

import app.util.ImageUrlBuilder;
import app.util.LogUtils;
import app.util.ScreenScale;

import java.util.ArrayList;
import java.util.List;

public class BreedIndexAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener, SectionIndexer {

    /**
     * View types for getItemViewType; both values must stay below the count of 2 returned by
     * getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Holder of the row being bound. getView sets it before calling bindItem, which reads it, so
     * those two calls must run in that order on the same thread.
     */
    BreedViewHolder currentHolder = null;
    Context context;
    // 头部的热门品种
    private ArrayList<DogBreed> hotBreeds;
    /**
     * Backing list for every row. getCount is its size, and position 0 is taken by the header view
     * in getView, so that entry is never drawn as an item row.
     */
    ArrayList<DogBreed> breeds;
    ScreenScale screenScale;
    /**
     * Section labels for getSections, one per character: '#' followed by A to Z, 27 in all.
     */
    private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    // viewPager
    private ViewGroup dotContainer;
    private LayoutInflater inflater;
    private ListHeadViewPager viewPager;
    private BreedPagerAdapter pagerAdapter;
    private List<View> pages;
    private ImageView[] dots;
    /**
     * Number of header pages, set when the header is built; selectDot loops up to it over the dots
     * array.
     */
    private int pageCount;


    public BreedIndexAdapter(Context context, ScreenScale screenScale, ArrayList<DogBreed> breeds, ArrayList<DogBreed> hotbreeds) {

        this.context = context;
        this.breeds = breeds;
        this.hotBreeds = hotbreeds;
        this.screenScale = screenScale;

    }


    private class BreedViewHolder {

        private CircleImageView avatar;
        private TextView name;
        private TextView firstLetter;

    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header, so ListView never offers a header view as convertView for
        // an item row or the reverse.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;

    }


    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {

        // Section 35 returns the top of the list without scanning.
        if (section == 35) {

            return 0;
        }

        // Linear scan from the top that compares the section value as a char code with each
        // breed's uppercased first character. For example, section 66 ('B') matches the first
        // breed starting with B. No match returns -1.
        for (int i = 0; i < getCount(); i++) {

            String letter = ((DogBreed) getItem(i)).getFirst_letter().toUpperCase();

            char firstChar = letter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }

        }

        return -1;
    }

    @Override
    public Object[] getSections() {

        // Builds a new array on each call, so index 0 is "#" and index 1 is "A".
        String[] chars = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            chars[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return chars;

    }


    @Override
    public int getCount() {

        return breeds.size();
    }

    @Override
    public Object getItem(int position) {
        return breeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        View view = null;
        // The header is rebuilt whenever position 0 is requested, ignoring convertView, so the
        // dots, pages and pager adapter are created again each time.
        if (position == 0) {

            view = LayoutInflater.from(context).inflate(R.layout.headview_breed, null);
            inflater = LayoutInflater.from(context);
            dotContainer = (ViewGroup) view.findViewById(R.id.viewGroup);
            pages = new ArrayList<View>();

            // Each page holds 8 hot breeds, rounded up: 16 breeds give 2 pages and 17 give 3.
            if (hotBreeds.size() % 8 == 0) {

                pageCount = hotBreeds.size() / 8;

            } else {

                pageCount = hotBreeds.size() / 8 + 1;
            }
            // Dots are added only after dotContainer has been found in the newly inflated header,
            // because addDots appends to it.
            addDots(pageCount);

            for (int i = 0; i < pageCount; i++) {

                // 这里生成pagerView的引用
                View pagerView = inflater.inflate(R.layout.view_pager_child, null);
                pages.add(pagerView);

            }

            // The cast requires the Context given to the constructor to be an Activity.
            pagerAdapter = new BreedPagerAdapter(pages, (Activity) context, hotBreeds, screenScale);

            LogUtils.logDebug("hotbreed" + hotBreeds.toString());
            viewPager = (ListHeadViewPager) view.findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            // Page changes now reach onPageSelected, which updates the dots.
            viewPager.setOnPageChangeListener(this);

        } else {

            // A fresh row gets a new holder stored as its tag, and a recycled row restores its
            // own. Either way currentHolder points at this row before bindItem runs.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_breed_index, null);
                initHolder(convertView);
                convertView.setTag(currentHolder);
            } else {

                currentHolder = (BreedViewHolder) convertView.getTag();

            }
            bindItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(breeds.get(position).getName());
            view = convertView;
        }
        return view;
    }


    private void initHolder(View view) {

        currentHolder = new BreedViewHolder();
        currentHolder.avatar = (CircleImageView) view.findViewById(R.id.icon);
        currentHolder.name = (TextView) view.findViewById(R.id.name);
        currentHolder.firstLetter = (TextView) view.findViewById(R.id.text_char);

    }


    /**
     * 滑动viewpager时候的小圆点
     */
    private void addDots(int pageCount) {

        // Replaces any earlier dots array. The first dot starts selected to match the pager
        // opening on page 0.
        dots = new ImageView[pageCount];

        for (int i = 0; i < dots.length; i++) {
            ImageView imageView = new ImageView(context);
            // Dots are 15-unit squares with a 10-unit right gap, scaled by screenScale.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenScale.scale(15), screenScale.scale(15));
            params.rightMargin = screenScale.scale(10);
            imageView.setLayoutParams(params);
            dots[i] = imageView;
            if (i == 0) {
                dots[i].setBackgroundResource(R.mipmap.guide_page_point_select);
            } else {
                dots[i].setBackgroundResource(R.mipmap.guide_page_point_unselect);
            }

            // Needs dotContainer, which getView sets from the header before calling this.
            dotContainer.addView(imageView);
        }

    }


    /**
     * 传入的参数就是当前的页码 那么此处遍历点 就可以实现
     */
    private void selectDot(int pos) {


        // pageCount equals dots.length from the last addDots call, so each dot is reached once and
        // only the one at pos is marked selected.
        for (int i = 0; i < pageCount; i++) {

            if (i == pos) {

                dots[i].setBackgroundResource(R.mipmap.guide_page_point_select);

            } else {

                dots[i].setBackgroundResource(R.mipmap.guide_page_point_unselect);
            }
        }


    }

    private void bindItem(int position) {


        // New params are made on every bind, so a recycled row carries no margin over from its
        // last use.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {

            layoutParams.topMargin = screenScale.scale(50);
        } else {

            layoutParams.topMargin = 0;
        }

        currentHolder.firstLetter.setLayoutParams(layoutParams);

        currentHolder.name.setText(breeds.get(position).getName());

        // Only a non-empty avatar is requested, through an ImageUrlBuilder URL built with size
        // 100.
        if (!TextUtils.isEmpty(breeds.get(position).getAvatar())) {

            // 拼接url
            String url = ImageUrlBuilder.build(context, breeds.get(position).getAvatar(), 100);
            Glide.with(context).load(url).into(currentHolder.avatar);

        }

        String letter = breeds.get(position).getFirst_letter().toUpperCase();
        // A heading shows only where the first letter changes from the row above: breeds A, A, B
        // show headings A, hidden, B. Both branches set visibility so that recycled rows stay
        // correct.
        if (position > 0) {

            String previousLetter = breeds.get(position - 1).getFirst_letter().toUpperCase();
            if (letter.equals(previousLetter)) {

                currentHolder.firstLetter.setVisibility(View.GONE);

            } else {

                currentHolder.firstLetter.setText("" + letter);
                currentHolder.firstLetter.setVisibility(View.VISIBLE);
            }


        } else {

            currentHolder.firstLetter.setText("" + letter);
            currentHolder.firstLetter.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // position is the zero-based page index, which is also the index into dots.
        selectDot(position);
    }


}
