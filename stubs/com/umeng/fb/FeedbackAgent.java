// Stand-in for the UMeng feedback SDK (not served). Its feedback screen talks to UMeng's server,
// which is not here, so no screen opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void setWelcomeInfo(String welcomeInfo) {
    }

    public void startFeedbackActivity() {
    }
}
