/*
 * The lower panel of a walk summary, inflated from view_share_bottom. It shows the dog's avatar
 * from the dog_avatar config value, a name, an intro line, a QR image and length and money
 * figures. The constructor sizes every part through ScreenScale and fills the length and money
 * texts. highlightIntro recolours a keyword inside the intro through ColorPhrase. formatMoney is a
 * standalone helper that renders an amount with two decimals.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.model.ColorPhrase;
import com.sylerix.walkthedog.R;

import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class SharBottmView extends FrameLayout {
    private Context context;
    private String age, evaluateText, nameText, introText;
    private ImageView otherImageView;
    private CircleImageView headImageView;
    private ImageView lengthIconView;
    private ImageView moneyIconView;
    private TextView introView;
    private TextView titleView;
    private TextView hintView;
    private TextView subHintView;
    private View placeholderView;
    private TextView nameView;
    private FrameLayout headBgLayout;
    private ImageView headBgImageView;
    private FrameLayout headLayout;
    private ImageView qrCodeView;
    private LinearLayout contentLayout;
    private LinearLayout msgMainLayout;
    private LinearLayout bottomMsgLayout;
    private FrameLayout lengthDetailLayout;
    private FrameLayout moneyDetailLayout;
    private FrameLayout textLayout;
    private ScreenScale sizeAdapter;
    private FrameLayout bottomLayout;
    private String moneyStr;
    private String lengthStr;
    private TextView lengthView;
    private TextView moneyView;

    /**
     * Only this constructor inflates and sets up the view. Length and money are stored before
     * fillText reads them, and initViews fills the fields that applyLayoutParams and fillText use.
     */
    public SharBottmView(Context context, String length, String money, ScreenScale sizeAdapter) {
        super(context);

        this.context = context;
        this.sizeAdapter = sizeAdapter;
        LayoutInflater.from(context)
                .inflate(R.layout.view_share_bottom, this, true);
        this.lengthStr = length;
        this.moneyStr = money;
        initViews();
        applyLayoutParams();
        fillText();
        setupDefaults();
    }

    public SharBottmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SharBottmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        bottomLayout = (FrameLayout) findViewById(R.id.finish_fm_bottom);
        textLayout = (FrameLayout) findViewById(R.id.finish_fm_text);
        msgMainLayout = (LinearLayout) findViewById(R.id.ll_msg_main);
        headBgLayout = (FrameLayout) findViewById(R.id.finish_fm_head_bg);
        headBgImageView = (ImageView) findViewById(R.id.finish_iv_head_bg);
        headImageView = (CircleImageView) findViewById(R.id.finish_iv_head);
        nameView = (TextView)findViewById(R.id.finish_tv_name);
        nameView.setTag("walk_finish_name");
        introView = (TextView)findViewById(R.id.finish_tv_intro);
        introView.setTag("walk_finish_evaluate");
        qrCodeView = (ImageView)findViewById(R.id.iv_erwei);
        bottomMsgLayout = (LinearLayout)findViewById(R.id.ll_msg_main_bot);
        lengthIconView = (ImageView)findViewById(R.id.finish_iv_length);
        lengthDetailLayout = (FrameLayout)findViewById(R.id.msg_det_length);
        moneyDetailLayout = (FrameLayout)findViewById(R.id.msg_det_money);
        moneyIconView = (ImageView)findViewById(R.id.finish_iv_money);
        lengthView = (TextView)findViewById(R.id.shar_length);
        moneyView = (TextView)findViewById(R.id.shar_money);
    }

    private void applyLayoutParams() {
        // Heights in scaled units, measured from the bottom of bottomLayout: the text panel spans
        // 0–470 and the whole area 550. The head frame has a bottom margin of 390 and is 160 tall,
        // so it spans 390–550; its top meets the area's top and its lower 80 overlaps the text
        // panel. nameView's top margin of 100 puts the name below that overlap.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sizeAdapter.scale(550));
        bottomLayout.setLayoutParams(lp1);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sizeAdapter.scale(470));
        lp2.gravity = Gravity.BOTTOM;
        textLayout.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_HORIZONTAL;
        lp3.topMargin = sizeAdapter.scale(100);
        nameView.setLayoutParams(lp3);

        // Height 0 with weight 1 makes msgMainLayout take whatever height its LinearLayout parent
        // has left. lp10 does the same for bottomMsgLayout.
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sizeAdapter.scale(0));
        lp5.topMargin = sizeAdapter.scale(30);
        lp5.leftMargin = sizeAdapter.scale(30);
        lp5.rightMargin = sizeAdapter.scale(30);
        lp5.weight = 1;
        msgMainLayout.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(sizeAdapter.scale(190), sizeAdapter.scale(190));
        qrCodeView.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizeAdapter.scale(120));
        introView.setPadding(0, 0, sizeAdapter.scale(60), 0);
        introView.setLayoutParams(lp7);
        introView.setMinHeight(sizeAdapter.scale(120));

        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        lp4.bottomMargin = sizeAdapter.scale(390);
        headBgLayout.setLayoutParams(lp4);

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(sizeAdapter.scale(160), sizeAdapter.scale(160));
        headBgImageView.setLayoutParams(lp8);

        // The 140-unit head is centred in the 160-unit background, leaving a 10-unit ring on each
        // side.
        FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(sizeAdapter.scale(140), sizeAdapter.scale(140));
        lp9.gravity = Gravity.CENTER;
        headImageView.setLayoutParams(lp9);

        // The URL comes from the stored dog_avatar value with a requested size of scale(120).
        // Glide loads it asynchronously into the head view.
        String head_path =ImageUrlBuilder.build(context, ConfigUtil.getString(context, "dog_avatar"), sizeAdapter.scale(120));
        Glide.with(context).load(head_path).into(headImageView);

        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizeAdapter.scale(0));
        lp10.weight = 1;
        bottomMsgLayout.setLayoutParams(lp10);

        // Both icons are 72 units wide. The two detail frames, each with width 0 and weight 1,
        // split the remaining row width equally.
        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(sizeAdapter.scale(72), LinearLayout.LayoutParams.MATCH_PARENT);
        lengthIconView.setLayoutParams(lp11);

        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(sizeAdapter.scale(72), LinearLayout.LayoutParams.MATCH_PARENT);
        moneyIconView.setLayoutParams(lp12);

        LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(sizeAdapter.scale(0), LinearLayout.LayoutParams.MATCH_PARENT);
        lp13.weight = 1;
        lengthDetailLayout.setLayoutParams(lp13);

        LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(sizeAdapter.scale(0), LinearLayout.LayoutParams.MATCH_PARENT);
        lp15.weight = 1;
        moneyDetailLayout.setLayoutParams(lp15);
    }

    private void fillText() {
        lengthView.setText(lengthStr);
        // The money text is shown as given with 元 appended; no number formatting happens here.
        moneyView.setText(moneyStr + "元");
    }

    /**
     * 高亮分段，高亮文本，关键词
     */
    public void highlightIntro(String intro, String keyword) {
        ((TextView)findViewById(R.id.finish_tv_intro))
                .setText(ColorPhrase.from(intro.replace(keyword, "{"+ keyword + "}"))
                .withSeparator("{}")
                .innerColor(getResources().getColor(R.color.main_font_orgen))
                .outerColor(getResources().getColor(R.color.finish_tv_font_color))
                .format());
    }

    /**
     * 格式化余额格式
     *
     * @return 格式化处理之后的 余额
     */
    public static String formatMoney(double balance) {
        // Uses the default locale, so the decimal separator may be a comma. Output always has
        // exactly two decimals, half-up rounding and no grouping; in a dot-separator locale,
        // 1234.567 gives "1234.57" and 5 gives "5.00".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(balance);
    }

    private void setupDefaults() {
    }

}
