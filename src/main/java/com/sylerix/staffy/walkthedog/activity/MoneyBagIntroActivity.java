/*
 * Shows the money bag intro screen, opened and closed by a circular reveal centered on
 * adaptDimension(251), adaptDimension(192). prepareReveal waits until revealView has been measured
 * and then starts the reveal. Back first covers the content with a mask that swallows taps, then
 * closes the reveal at the same point. The back row instead finishes at once with a slide
 * transition.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.walkthedog.R;

import app.util.LayoutUtils;

public class MoneyBagIntroActivity extends BaseRevealActivity {

    private LinearLayout backLayout;

    /**
     * Created lazily in prepareReveal. Only its duration is read.
     */
    private RevealFactory revealFactory = null;

    FrameLayout maskView;
    Bitmap bitmap;

    FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = (LinearLayout) findViewById(R.id.setting_ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoneyBagIntroActivity.this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }

        // The reveal starts only after revealView has a measured size. Before the first pre-draw
        // there is nothing for the circle to open over.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                MoneyBagIntroActivity.this.revealView.startReveal(adaptDimension(251), adaptDimension(192), revealFactory.duration, null);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        maskView = new FrameLayout(this);

        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        contentFrame.addView(maskView);
        LayoutUtils.applyFrameLayoutParams(maskView, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);

        // swallows touches while the closing reveal runs
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Closing at the same point as the opening makes the circle shrink back to where it grew
        // from.
        closeRevealAt(adaptDimension(251), adaptDimension(192));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_money_bag_intro;
    }
}
