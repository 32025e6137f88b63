/*
 * Builds a first-launch panel: the constructor inflates its layout into this FrameLayout, finds
 * its two inner LinearLayouts, and sizes them through LayoutUtils with the given ScreenScale.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sylerix.walkthedog.R;

import app.util.LayoutUtils;
import app.util.ScreenScale;

/*
首次进入应用时显示的页面
*/
public class FirstInFrameLayout extends FrameLayout {
    private LinearLayout mainLayout;
    private LinearLayout msgLayout;
    private Context context;
    private ScreenScale screenAdaptation;

    public FirstInFrameLayout(Context context, ScreenScale adaptation){
        super(context);
        this.context = context;
        this.screenAdaptation = adaptation;
        LayoutInflater.from(context).inflate(R.layout.view_first_in, this, true);
        findViews();
        applyLayouts();
    }

    private void findViews(){
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        msgLayout = (LinearLayout) findViewById(R.id.ll_msg);
    }

    private void applyLayouts(){
        LayoutUtils.applyFrameLayoutParams(mainLayout, screenAdaptation, 250, 124, LayoutUtils.positionCenter,
                0, 0, 0, 125);
        LayoutUtils.applyLinearLayoutParams(msgLayout, screenAdaptation, 250, 100, 0, 0, 0, 0, 0);
        // Gravity on a LinearLayout positions its children, so this centres msgLayout's content
        // horizontally rather than msgLayout itself.
        msgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
