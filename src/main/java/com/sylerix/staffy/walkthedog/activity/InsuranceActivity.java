/*
 * Shows the insurance screen from the layout given by getLayoutID and opens and closes it with a
 * circular reveal centered on one fixed point. prepareReveal waits for revealView's pre-draw
 * measurement, then starts the reveal with the RevealFactory duration. The back key closes the
 * reveal at the same point. Both paths scale the 135, 1105 design coordinates through
 * adaptDimension.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.walkthedog.R;

public class InsuranceActivity extends BaseRevealActivity {

    private static final int ANIM_X = 135;
    private static final int ANIM_Y = 1105;

    private RecyclerView recyclerView;

    /**
     * Created on the first prepareReveal call and reused after that, only for its duration.
     */
    private RevealFactory revealFactory = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_insurance;
    }


    @Override
    protected void onInitView() {
        super.onInitView();

    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void prepareReveal(){

        super.prepareReveal();
        if (revealFactory == null){
            revealFactory = new RevealFactory();
        }
        // The reveal starts only after revealView has been measured, so the circle's center falls
        // within a laid-out view.
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int width, int height) {
                revealView.startReveal(adaptDimension(ANIM_X), adaptDimension(ANIM_Y),
                        revealFactory.duration,
                        null);
            }
        });
    }

    @Override
    protected void onInitExtras(){
        super.onInitExtras();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes at the same point where the reveal opened.
        closeRevealAt(adaptDimension(ANIM_X), adaptDimension(ANIM_Y));
    }

}
