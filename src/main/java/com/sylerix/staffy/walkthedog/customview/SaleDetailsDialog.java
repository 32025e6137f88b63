/*
 * Builds an action sheet dialog pinned to the bottom of the screen, made of text rows with an
 * optional title and a cancel row. Callers construct it, call build(), then chain setTitle,
 * setCancelable, setCanceledOnTouchOutside and addSheetItem, and finally call show(). addSheetItem
 * only queues items; show turns them into TextViews with position-dependent backgrounds and click
 * handlers. A tap on a row reports its 1-based position to the item's listener and then dismisses
 * the dialog.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS风格的ActionSheet
 */
public class SaleDetailsDialog {
    /**
     * Set only by setTitle and read by setSheetItems to pick row backgrounds, so setTitle must
     * come before show to affect them.
     */
    private boolean hasTitle = false;//是否有标题
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private List<SheetItem> sheetItems;
    /**
     * Supplies the screen size used for the sheet's minimum width and, with 7 or more items, for
     * the scroll height cap.
     */
    private Display display;

    /**
     * The constructor only reads the display. build() must run before setTitle, setCancelable,
     * setCanceledOnTouchOutside and show, because it creates the dialog and finds the views those
     * methods use; calling them first dereferences null.
     */
    public SaleDetailsDialog(Context context) {
        this.context = context;
        //获取窗口管理器，通过这个我们拿到自定义dialog的宽度（屏幕的宽度就是它的宽度）（立即拿到）
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * 开头
     */
    public SaleDetailsDialog build() {
        //获取dialog_actionsheet布局文件的View（立即变成View）
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet, null);
        //设置ActionSheet 的大小为屏幕的大小（pad）
        view.setMinimumWidth(display.getWidth());
        //获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        //这个是ActionSheet的取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses the dialog; no sheet item listener is called.
                dialog.dismiss();
            }
        });
        //首次创建dialog，并且设置样式
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //把View（dialog层）放在dialog里面
        dialog.setContentView(view);
        //拿到Window，它是window manager里面的视图？
        Window dialogWindow = dialog.getWindow();
        //设置居下
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        //向外提供了一个设置的属性（x、y、width、height）
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //拿到这个属性
        lp.x = 0;
        // Gravity left|bottom with zero offsets puts the window flush in the bottom-left corner.
        // Together with the minimum width set to the display width, the sheet spans the bottom of
        // the screen.
        lp.y = 0;
        //设置这个属性
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * 设置TitleLayout是否可见
     */
    public SaleDetailsDialog setTitle(String title) {
        //有标题标志
        hasTitle = true;
        //设置控件可见
        titleView.setVisibility(View.VISIBLE);
        //设置标题文本
        titleView.setText(title);
        return this;
    }

    /**
     * 设置Dialog是否可取消
     */
    public SaleDetailsDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置Dialog触摸外面是否可取消
     */
    public SaleDetailsDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置菜单项数据
     */
    public SaleDetailsDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {

        //判断这些数据的合法性
        if (sheetItems == null) {
            // The list is created on the first add and keeps insertion order. That order fixes
            // both the row order and the index passed to onItemClick; duplicate texts become
            // separate rows.
            sheetItems = new ArrayList<SheetItem>();
        }
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 设置菜单的数据项
     */
    private void setSheetItems() {
        //这个如果是空直接不执行（有数据验证）
        if (sheetItems == null || sheetItems.size() <= 0) {
            return;
        }

        //拿到数据的大小
        int size = sheetItems.size();

        // 高度控制，限制最大高度为屏幕高度一半（这步很严控，因为总高度是有限制的）
        if (size >= 7) {
            // With 7 or more items the scroll view is capped at half the display height, e.g. 960
            // px on a 1920 px tall display. Fewer items keep the layout's own height. The cast
            // requires the scroll view's parent to be a LinearLayout.
            LayoutParams params = (LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // 循环添加菜单项（这步是一条挨着一条添加的，注意添加逻辑）
        for (int i = 1; i <= size; i++) {
            // i runs from 1 to size, so the first row reports 1 to its listener, not 0.
            final int index = i;

            SheetItem item = sheetItems.get(i - 1);

            //通过循环将数据一个一个拿出来
            String strItem = item.text;
            SheetItemColor color = item.color;
            final OnSheetItemClickListener listener = item.listener;

            //创建文本框（文本框的通用属性：边框，字体，文字）
            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            //背景图片（ActionSheet中间是白色，所有地方只有效果，从selector里面来的）
            if (size == 1) {
                // A lone row gets the single shape without a title and the bottom shape under a
                // title. With a title, every row but the last is a middle row, since the title
                // forms the top. Without a title, the first row gets the top shape; for example, 3
                // rows give top, middle, bottom.
                if (hasTitle) {//1
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {//2
                    textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (hasTitle) {//3
                    if (i >= 1 && i < size) {//4
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {//5
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if(i == 1){//6
                        textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {//7
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {//8
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }

                }
            }

            //字体颜色（没指定就默认是蓝色）
            if (color == null) {
                // A null color falls back to the Blue constant's value.
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getColorValue()));
            } else {
                textView.setTextColor(Color.parseColor(color.getColorValue()));
            }

            // 高度（用来控制表单的格式）
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels with rounding: at density 3.0, 45*3+0.5 = 135.5, which the
            // int cast truncates to 135 px.
            int height = (int) (45 * scale + 0.5f);//这个只是控制表单的高度
            textView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, height));//想设置（布局参数）就要把它放到布局里面去
            //点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog is dismissed. A null listener passed to
                    // addSheetItem throws here when the row is tapped.
                    listener.onItemClick(index);
                    dialog.dismiss();
                }
            });
            //点击的区域
            contentLayout.addView(textView);
        }
    }

    /**
     * Rows are built from sheetItems only here, not in addSheetItem.
     */
    public void show() {
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onItemClick(int which);
    }

    /**
     * A non-static inner class, so each item holds a reference to its dialog; setSheetItems reads
     * its fields directly.
     */
    public class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String text, SheetItemColor color,
                         OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        Blue("#4a4a4a"), Red("#7ed321");

        private String colorValue;

        SheetItemColor(String colorValue) {
            this.colorValue = colorValue;
        }

        public String getColorValue() {
            return colorValue;
        }

        /**
         * An enum constant is one shared instance, so changing its value affects every dialog in
         * the process.
         */
        public void setColorValue(String colorValue) {
            this.colorValue = colorValue;
        }
    }
}
