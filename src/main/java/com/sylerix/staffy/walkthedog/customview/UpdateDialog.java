/*
 * Builds the layout in code without a title bar: a white vertical panel holding a centred title,
 * padded notes and a row of two equal-width text buttons. Each button dismisses first and then
 * calls onLater or onUpdate on the given OnClic, so a callback that opens another screen or dialog
 * starts with this one already closing.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to install a new version: the title, the update notes, and 以后再说 / 立即更新.
 * Either button closes the dialog before calling back.
 */
public class UpdateDialog extends Dialog {

    /**
     * The listener given to the constructor is called directly by the buttons, so it must not be
     * null.
     */
    public interface OnClic {
        void onUpdate();

        void onLater();
    }

    public UpdateDialog(Context context, final OnClic onClic, String title, String content) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 48 at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText);

        TextView contentText = new TextView(context);
        contentText.setText(content);
        contentText.setTextColor(Color.parseColor("#666666"));
        contentText.setPadding(0, padding, 0, padding);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        TextView later = button(context, "以后再说", Color.parseColor("#999999"));
        TextView update = button(context, "立即更新", Color.parseColor("#7ed321"));
        // Zero width with weight 1 splits the row's width equally between the two buttons.
        buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(update, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClic.onLater();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClic.onUpdate();
            }
        });
        setContentView(root);
    }

    /**
     * Shared styling for both buttons; the vertical padding is in pixels, not dp.
     */
    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        return button;
    }
}
