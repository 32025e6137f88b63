/*
 * About screen with three tappable rows: one opens the version-introduction screen, one opens the
 * guide screen with a marker extra, and one closes the screen. All three use the same
 * slide-in-left and slide-out-right animation.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylerix.walkthedog.R;

import app.util.ClickGuard;

public class AboutUsActivity extends BaseSwipeActivity {
  private LinearLayout backButton;
  private RelativeLayout guideLayout;
  private RelativeLayout introLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_us);
  }

  /**
   * This class does not call this method itself. It runs only if the base class invokes it after
   * setContentView, as BaseActivity does before initData.
   */
  @Override protected void initViews() {
    backButton = (LinearLayout) findViewById(R.id.setting_ll_back);
    guideLayout = (RelativeLayout) findViewById(R.id.about_us_guide);
    introLayout = (RelativeLayout) findViewById(R.id.setting_rl_intro);
  }

  @Override protected void initData() {
    backButton.setOnClickListener(this);
    guideLayout.setOnClickListener(this);
    introLayout.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.setting_rl_intro:
        // Taps that ClickGuard reports as rapid are dropped, so repeated taps do not open the
        // screen twice.
        if (ClickGuard.isRapidClick()) return;
        startActivity(new Intent(this, VersionIntroActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
      case R.id.setting_ll_back:
        if (ClickGuard.isRapidClick()) return;
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
      case R.id.about_us_guide:
        if (ClickGuard.isRapidClick()) return;
        Intent intent = new Intent(this, GuideActivity.class);
        Bundle bundle = new Bundle();
        // Passes from_abo under the key from to GuideActivity.
        bundle.putString("from", "from_abo");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        break;
    }
  }
}
