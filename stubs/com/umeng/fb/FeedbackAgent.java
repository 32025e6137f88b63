// Stand-in for the UMeng feedback SDK (not served): opens the stand-in's feedback screen with the
// welcome text. UMeng's feedback server is not here, so nothing is sent on from that screen.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;
    private String welcomeInfo;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void setWelcomeInfo(String welcomeInfo) {
        this.welcomeInfo = welcomeInfo;
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, FeedbackActivity.class).putExtra("welcome", welcomeInfo));
    }
}
