/*
 * Lets the user pick a dog breed, posts the choice as a BreedChangeEvent on EventBus, and then
 * closes. Breeds come from one ApiManager request that runs on an io thread and is delivered on
 * the main thread. The reply fills hotBreeds, which drive a ViewPager with one page per eight
 * breeds plus a row of dot indicators, and allBreeds, an A–Z list with a leading "#" row that the
 * side IndexBar scrolls. Each text change in the search box rebuilds a RecyclerView of matches
 * that replaces the list, and clearing the box brings the list back. The success callback uses
 * inflater and breedListView, which are set in initViews, so initViews must have run before the
 * reply arrives.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.IndexBar;
import com.sylerix.staffy.walkthedog.model.BaseModel.DogBreed;
import com.sylerix.staffy.walkthedog.model.DogBreeds;
import com.sylerix.walkthedog.R;

import app.adapter.BreedIndexAdapter;
import app.adapter.BreedPagerAdapter;
import app.adapter.SearchBreedAdapter;
import app.api.ApiManager;
import app.api.ResultSubscriber;

import event.BreedChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseBreedSecActivity extends BaseSwipeActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener{
    private static final String TAG = "ChooseBreedSecActivity";
    private FrameLayout headerView;
    private ViewPager viewPager;
    private TextView hintView;
    private RelativeLayout contentLayout;
    private RecyclerView searchResultList;
    private SearchBreedAdapter searchAdapter;
    private LinearLayout backButton;
    private TextView emptyResultView;
    private ListView breedListView;
    /**
     * Filled from the reply's hot-breed list and shared by both the pager adapter and the list
     * adapter.
     */
    private ArrayList<DogBreed> hotBreeds = new ArrayList<>();//热门品种
    /**
     * Holds the "#" header row followed by the A–Z groups. The search scans it, and onItemClick
     * indexes it by list position.
     */
    private ArrayList<DogBreed> allBreeds = new ArrayList<>();
    /**
     * Reused across keystrokes: each text change clears it before refilling, and the current
     * search adapter and its click listener read from it.
     */
    ArrayList<DogBreed> searchResults;
    private BreedPagerAdapter pagerAdapter;
    private List<View> pageViews;
    /**
     * One dot per pager page. selectPageIndicator loops up to pageCount, so the array length must
     * equal pageCount.
     */
    private ImageView[] pageIndicators;
    private ViewGroup indicatorContainer;
    private LayoutInflater inflater;
    private IndexBar indexBar;
    private int currentPage = 1;
    private int pageCount;
    private EditText searchEditText;
    BreedIndexAdapter listAdapter;
    int offset = 0;
    public static final int VIEW_TYPE_LIST = 1;
    public static final int VIEW_TYPE_GRID = 2;
    /**
     * searchResults is created before anything can fire the text watcher, which clears it. The
     * breed request starts at once, and its reply fills the views later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResults = new ArrayList<>();
        setContentView(R.layout.activity_choose_breed_sec);
        loadBreeds();
    }

    private void loadBreeds(){
        addSubscription(
                ApiManager.getInstance().getDogBreeds()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<DogBreeds>() {
                            // Completion, error and failure all just defer to ResultSubscriber, so
                            // after a failed request the pager and list keep no adapter.
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(DogBreeds result) {
                                super.onSuccess(result);

                                // Runs first so that both lists are complete before any adapter or
                                // page count is built from them.
                                fillBreedLists(result);
                                pageViews = new ArrayList<View>();
                                // This is a ceiling of size / 8. For example, 17 hot breeds give
                                // 17 / 8 = 2 with remainder 1, so 3 pages; 16 give exactly 2; 0
                                // give 0 pages and no dots.
                                if (hotBreeds.size() % 8 == 0) {
                                    pageCount = hotBreeds.size() / 8;
                                } else {
                                    pageCount = hotBreeds.size() / 8 + 1;
                                }
                                // Builds the dots from the same count used for the pages, which
                                // keeps the indicator array and pageCount the same size.
                                createPageIndicators(pageCount);
                                for (int i = 0; i < pageCount; i++) {
                                    // Pages are inflated with no parent; the pager adapter
                                    // receives them along with hotBreeds to fill and attach.
                                    pageViews.add(inflater.inflate(R.layout.view_pager_child, null));
                                }
                                pagerAdapter = new BreedPagerAdapter(pageViews, ChooseBreedSecActivity.this, hotBreeds, screenInfo);
                                viewPager = (ViewPager) findViewById(R.id.viewpager);
                                viewPager.setAdapter(pagerAdapter);
                                // This activity is the page listener, so onPageSelected moves the
                                // selected dot.
                                viewPager.setOnPageChangeListener(ChooseBreedSecActivity.this);
                                // The list adapter gets both lists. Its rows must line up with
                                // allBreeds for onItemClick to pick the right breed.
                                listAdapter = new BreedIndexAdapter(ChooseBreedSecActivity.this, getScreenInfo(), allBreeds,hotBreeds);
                                breedListView.setAdapter(listAdapter);
                                breedListView.setOnItemClickListener(ChooseBreedSecActivity.this);
                            }

                            @Override
                            public void handleFailure(String code, String msg) {
                                super.handleFailure(code, msg);
                            }
                        }));
    }
    /**
     * Appends to allBreeds and hotBreeds without clearing them, so each call adds to whatever they
     * already hold. Groups are appended in fixed A to Z order, and a null group is skipped; that
     * order is what the list rows and onItemClick depend on.
     */
    private void fillBreedLists(DogBreeds breeds){
        // 列表第 0 行是热门品种的表头（索引 "#"），品种从第 1 行起
        DogBreed hotHeader = new DogBreed();
        // An empty name and other name keep this header out of every search, because
        // "".contains(q) is false for any non-empty query q.
        hotHeader.setName("");
        hotHeader.setOther_name("");
        hotHeader.setFirst_letter("#");
        allBreeds.add(hotHeader);
        // Hot breeds are added only to hotBreeds and not to allBreeds, so allBreeds holds only the
        // header plus the lettered groups.
        for(int i = 0;i<breeds.getHotBreeds().size();i++){
            hotBreeds.add(breeds.getHotBreeds().get(i));
        }
        if(breeds.getGroupBreeds().getA()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getA().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getA().get(i));
            }
        }
        if(breeds.getGroupBreeds().getB()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getB().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getB().get(i));
            }
        }
        if(breeds.getGroupBreeds().getC()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getC().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getC().get(i));
            }
        }
        if(breeds.getGroupBreeds().getD()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getD().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getD().get(i));
            }
        }
        if(breeds.getGroupBreeds().getE()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getE().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getE().get(i));
            }
        }
        if(breeds.getGroupBreeds().getF()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getF().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getF().get(i));
            }
        }
        if(breeds.getGroupBreeds().getG()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getG().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getG().get(i));
            }
        }
        if(breeds.getGroupBreeds().getH()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getH().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getH().get(i));
            }
        }
        if(breeds.getGroupBreeds().getI()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getI().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getI().get(i));
            }
        }
        if(breeds.getGroupBreeds().getJ()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getJ().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getJ().get(i));
            }
        }
        if(breeds.getGroupBreeds().getK()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getK().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getK().get(i));
            }
        }
        if(breeds.getGroupBreeds().getL()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getL().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getL().get(i));
            }
        }
        if(breeds.getGroupBreeds().getM()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getM().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getM().get(i));
            }
        }
        if(breeds.getGroupBreeds().getN()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getN().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getN().get(i));
            }
        }
        if(breeds.getGroupBreeds().getO()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getO().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getO().get(i));
            }
        }
        if(breeds.getGroupBreeds().getP()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getP().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getP().get(i));
            }
        }
        if(breeds.getGroupBreeds().getQ()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getQ().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getQ().get(i));
            }
        }
        if(breeds.getGroupBreeds().getR()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getR().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getR().get(i));
            }
        }
        if(breeds.getGroupBreeds().getS()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getS().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getS().get(i));
            }
        }
        if(breeds.getGroupBreeds().getT()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getT().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getT().get(i));
            }
        }
        if(breeds.getGroupBreeds().getU()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getU().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getU().get(i));
            }
        }
        if(breeds.getGroupBreeds().getV()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getV().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getV().get(i));
            }
        }
        if(breeds.getGroupBreeds().getW()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getW().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getW().get(i));
            }
        }
        if(breeds.getGroupBreeds().getX()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getX().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getX().get(i));
            }
        }
        if(breeds.getGroupBreeds().getY()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getY().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getY().get(i));
            }
        }
        if(breeds.getGroupBreeds().getZ()!=null){
            for(int i =0;i<breeds.getGroupBreeds().getZ().size();i++){
                allBreeds.add(breeds.getGroupBreeds().getZ().get(i));
            }
        }

    }
    @Override
    protected void initViews() {
        super.initViews();
        headerView = (FrameLayout)findViewById(R.id.headview);
        contentLayout = (RelativeLayout)findViewById(R.id.content_main);
        breedListView = (ListView)findViewById(R.id.breedlist);
        backButton = (LinearLayout)findViewById(R.id.finish_ll_back);
        // The activity itself is the click listener; onClick filters by view id.
        backButton.setOnClickListener(this);
        searchEditText = (EditText)findViewById(R.id.ed_search);
        inflater = LayoutInflater.from(this);
        indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
        indexBar = (IndexBar) findViewById(R.id.index_bar);
        // Gives the index bar 27 entries: "#" first, then A to Z.
        indexBar.setSections(buildSectionLetters());
        final TextView previewView = (TextView) findViewById(R.id.previewText);
        indexBar.setIndexBarFilter(new IndexBar.IIndexBarFilter() {
            @Override
            public void onIndexChanged(float sideIndexY, int sideIndexIndex, String text) {
                // A null text means there is no letter to show, so only the preview is hidden.
                if (text == null) {
                    previewView.setVisibility(View.GONE);
                    return;
                }
                SectionIndexer sectionIndexer = (SectionIndexer) breedListView.getAdapter();
                // 数据尚未加载时列表还没有适配器
                if (sectionIndexer == null) {
                    previewView.setVisibility(View.GONE);
                    return;
                }
                // The char is widened to its int code, so the adapter receives a character code,
                // not an index into the sections array. For example, touching "b" passes 'B' = 66
                // rather than 2, and "#" passes 35.
                Integer position = sectionIndexer.getPositionForSection(text.toUpperCase().charAt(0));
                if(position !=null){
                    previewView.setVisibility(View.VISIBLE);
                    previewView.setText(text);
                    // Jumps the list to the first row the adapter reports for that letter.
                    breedListView.setSelection(position);
                }else{
                    previewView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // On the first keystroke the view is still null, and searchResults is still the
                // empty list from onCreate, so there is nothing to clear.
                if(null!=searchResultList) {
                    // The old results view and label are removed before anything else, so each
                    // keystroke leaves at most one of each in contentLayout.
                    contentLayout.removeView(searchResultList);
                    searchResults.clear();
                }
                if(null!=emptyResultView){
                    contentLayout.removeView(emptyResultView);
                }
                // An empty box restores the A–Z list and index bar. Because the old search views
                // were already removed above, nothing search-related stays on screen.
                if(TextUtils.isEmpty(s)){
                    indexBar.setVisibility(View.VISIBLE);
                    breedListView.setVisibility(View.VISIBLE);
                    return;
                }else{
                    breedListView.setVisibility(View.GONE);
                    indexBar.setVisibility(View.GONE);
                }
                searchResultList = new RecyclerView(ChooseBreedSecActivity.this);
                // MATCH_PARENT is -1, which has all bits set, so -1 | 1 and -1 | 2 are both still
                // -1, and the list fills its parent in both directions.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams .MATCH_PARENT | 1 , RelativeLayout.LayoutParams .MATCH_PARENT | 2);
                // The 240 is passed through adaptSize, the same helper that sizes the page dots.
                lp.topMargin = adaptSize(240);
                searchResultList.setLayoutParams(lp);
                contentLayout.addView(searchResultList);
                for(int i = 0;i <allBreeds.size();i++){
                    // A plain String.contains test on name or other name, so matching is
                    // case-sensitive. For example, "ier" matches "Terrier" but "IER" does not. The
                    // box text read here is the same text as s.
                    if(allBreeds.get(i).getName().contains(searchEditText.getText().toString())||allBreeds.get(i).getOther_name().contains(searchEditText.getText().toString())){
                        // Matches are copied into new DogBreed objects carrying only name, other
                        // name, avatar and fci.
                        DogBreed newBreed = new DogBreed();
                        newBreed.setName(allBreeds.get(i).getName());
                        newBreed.setOther_name(allBreeds.get(i).getOther_name());
                        newBreed.setAvatar(allBreeds.get(i).getAvatar());
                        newBreed.setFci(allBreeds.get(i).getFci());
                        searchResults.add(newBreed);
                    }
                }
                // With no matches a centered label is added, while the RecyclerView added above
                // stays in place with an empty adapter.
                if(searchResults.size() == 0){
                    emptyResultView = new TextView(ChooseBreedSecActivity.this);
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams .WRAP_CONTENT , RelativeLayout.LayoutParams .WRAP_CONTENT);
                    lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    emptyResultView.setLayoutParams(lp2);
                    emptyResultView.setText("结果没有找到");
                    emptyResultView.setTextColor(getResources().getColor(R.color.search_font_black));
                    emptyResultView.setTextSize(20);
                    contentLayout.addView(emptyResultView);
                }

                // A new adapter is built on every keystroke from the refilled searchResults and
                // the current query string.
                searchAdapter = new SearchBreedAdapter(ChooseBreedSecActivity.this, searchResults,s.toString());
                LinearLayoutManager manager = new LinearLayoutManager(ChooseBreedSecActivity.this);
                searchResultList.setLayoutManager(manager);
                searchResultList.setAdapter(searchAdapter);
                searchAdapter.setOnItemClickListener(new SearchBreedAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position indexes searchResults, and the tap posts the same kind of event
                        // as the A–Z list before closing with the same slide animation.
                        EventBus.getDefault().post(new BreedChangeEvent(searchResults.get(position).getName(),searchResults.get(position).getFci()));
                        finish();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Creates count dots and marks the first as selected, matching a pager that starts on page 0.
     * Each dot is appended to indicatorContainer, which is never cleared here.
     */
    private void createPageIndicators(int count) {

        pageIndicators = new ImageView[count];
        for (int i = 0; i < pageIndicators.length; i++) {
            ImageView iv = new ImageView(this);
            // Size and spacing pass through adaptSize: 15 for width and height, 10 for the right
            // margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adaptSize(15), adaptSize(15));
            lp.rightMargin = adaptSize(10);
            iv.setLayoutParams(lp);
            pageIndicators[i] = iv;
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(
                        R.mipmap.guide_page_point_select);
            } else {
                pageIndicators[i].setBackgroundResource(
                        R.mipmap.guide_page_point_unselect);
            }
            indicatorContainer.addView(iv);

        }
    }

    /**
     * Marks exactly one dot as selected. This relies on pageIndicators having pageCount entries,
     * as createPageIndicators guarantees.
     */
    private void selectPageIndicator(int position) {

        for (int i = 0; i < pageCount; i++) {
            if (i == position) {
                pageIndicators[i].setBackgroundResource(
                        R.mipmap.guide_page_point_select);
            } else {
                pageIndicators[i].setBackgroundResource(
                        R.mipmap.guide_page_point_unselect);
            }
        }
    }

    private String[] buildSectionLetters() {
        // One slot for "#" plus 26 letters.
        String[] sections = new String[27];
        sections[0] = "#";
        // j runs over the character codes 65 ('A') through 90 ('Z') while i runs from 1 to 26, so
        // every slot after "#" is filled.
        for (int i = 1, j = 65; j < 91; i++, j++) {
            sections[i] = String.valueOf((char) j);
        }
        return sections;
    }
    @Override
    public void onClick(View v) {
        // The base handler runs first; this override only adds closing on the back button.
        super.onClick(v);
        if(v.getId() == R.id.finish_ll_back){
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is used directly as an index into allBreeds. The list adapter's rows
        // must therefore match allBreeds one to one and in the same order, which is the A–Z order
        // built in fillBreedLists.
        EventBus.getDefault().post(new BreedChangeEvent(allBreeds.get(position).getName(),allBreeds.get(position).getFci()));
        finish();
        // Uses the same slide animation as the back button and a search-result tap.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
