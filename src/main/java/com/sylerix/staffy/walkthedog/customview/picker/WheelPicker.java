/*
 * Builds a full-width dialog anchored to the bottom of the screen. Its content is a bar of two
 * text buttons over a horizontal row, and subclasses fill that row through addWheels. Each wheel
 * comes from addWheel, which applies the current offset and text size and gives the wheel an equal
 * share of the row width. show builds a new dialog on every call, and the submit listener
 * dismisses it before calling onSubmit, where the subclass reads its wheels.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.WheelView;

/**
 * Bottom dialog with a 取消 / 确定 bar over a row of wheels. Subclasses add their wheels and report
 * the choice when 确定 is tapped; either button closes the dialog.
 */
public abstract class WheelPicker {
    protected final Context context;
    /**
     * These are the defaults addWheel copies into each wheel when the wheel is created. setOffset
     * and setTextSize therefore affect only dialogs built by later calls to show.
     */
    private int offset = 1;
    private int textSize = 16;

    public WheelPicker(Context context) {
        this.context = context;
    }

    /**
     * Rows shown above and below the selected one on each wheel.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Wheel text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected abstract void addWheels(LinearLayout row);

    protected abstract void onSubmit();

    protected WheelView addWheel(LinearLayout row) {
        WheelView wheel = new WheelView(context);
        wheel.setOffset(offset);
        wheel.setTextSize(textSize);
        // Zero width with weight 1 splits the row evenly, so three wheels each get a third of the
        // width.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton("取消");
        TextView submit = barButton("确定");
        submit.setTextColor(Color.parseColor("#7ed321"));
        View space = new View(context);
        bar.addView(cancel);
        // The 1-pixel-high spacer with weight 1 takes all spare width, which pushes 取消 to the left
        // edge and 确定 to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        addWheels(row);
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the choice is reported. The wheel views still hold
                // their selections, so onSubmit can read them.
                dialog.dismiss();
                onSubmit();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView barButton(String text) {
        TextView button = new TextView(context);
        // Converts 12 dp to pixels: at density 3 the padding is 36 px on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#666666"));
        button.setText(text);
        return button;
    }
}
