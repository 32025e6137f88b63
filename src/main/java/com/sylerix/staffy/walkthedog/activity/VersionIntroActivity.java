/*
 * Shows a fixed layout, and its back area finishes the screen with a slide-out transition.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylerix.walkthedog.R;

public class VersionIntroActivity extends BaseSwipeActivity {

    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verson_intro);
        backLayout = (LinearLayout) findViewById(R.id.setting_ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so that this exit uses
                // the slide animations.
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });
    }
}
