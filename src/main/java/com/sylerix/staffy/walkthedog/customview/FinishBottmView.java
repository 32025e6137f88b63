/*
 * Builds the bottom panel of a finished-walk screen from a layout resource, using the values
 * passed to the main constructor. That constructor inflates the layout, looks up the views, sizes
 * them through ScreenScale, loads the configured avatar with Glide and fills the time, length,
 * money and count texts. Afterwards, highlightIntro recolours a phrase in the intro text, the
 * getters read the displayed values back, and formatMoney is a standalone two-decimal formatter.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FinishBottmView extends FrameLayout {
	private View view;
	private FrameLayout bottomMainLayout, bottomLayout, textLayout;
	private LinearLayout msgLayout;
	private CircleImageView headAvatar;
	private ImageView headBgImage, lengthIcon, moneyIcon, timeIcon;
	private TextView introText, timeText, lengthText, moneyText, nameText, redCountText, redFrontText;
	/**
	 * These hold the constructor arguments until bindData copies them into the TextViews.
	 */
	private String timeValue, lengthValue, moneyValue,redCountValue;
	private Context context;
	private ScreenScale screenAdaptation;
	private FrameLayout headBgLayout;
	private String unusedTextOne,unusedTextTwo,unusedTextThree;

	/**
	 * The call order matters. findViews must fill the view fields before applyLayouts sizes them,
	 * and applyLayouts needs screenAdaptation, which is stored just above.
	 */
	public FinishBottmView(Context context, String time, String length, String money,String count, ScreenScale screenAdaptation) {

		super(context);
		this.context = context;
		// Because attachToRoot is true, the layout becomes this view's child, so the findViewById
		// calls below search it.
		LayoutInflater.from(context).inflate(R.layout.view_finish_bottom, this, true);
		this.timeValue = time;
		this.lengthValue = length;
		this.moneyValue = money;
		this.screenAdaptation = screenAdaptation;
		this.redCountValue = count;
		findViews();
		applyLayouts();
		bindData();
		onReady();
	}

	/**
	 * The AttributeSet constructors do not inflate or look up views. The view fields stay null, so
	 * getTime, getLength and getMoney would throw NullPointerException.
	 */
	public FinishBottmView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FinishBottmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void onReady(){

	}

	private void findViews() {
		bottomMainLayout = (FrameLayout) findViewById(R.id.view_finish_bot_main);
		bottomLayout = (FrameLayout) findViewById(R.id.finish_fm_bottom);
		textLayout = (FrameLayout) findViewById(R.id.finish_fm_text);
		msgLayout = (LinearLayout) findViewById(R.id.finish_ll_msg);
		headBgLayout = (FrameLayout) findViewById(R.id.finish_fm_head_bg);
		headBgImage = (ImageView) findViewById(R.id.finish_iv_head_bg);
		headAvatar = (CircleImageView) findViewById(R.id.finish_iv_head);
		nameText = (TextView) findViewById(R.id.finish_tv_name);
		nameText.setTag("walk_finish_name");
		introText = (TextView) findViewById(R.id.finish_tv_intro);
		introText.setTag("walk_finish_evaluate");
		timeIcon = (ImageView) findViewById(R.id.finish_iv_time);
		timeText = (TextView) findViewById(R.id.finish_tv_walk_time);
		lengthIcon = (ImageView) findViewById(R.id.finish_iv_length);
		lengthText = (TextView) findViewById(R.id.finish_tv_length);
		moneyIcon = (ImageView) findViewById(R.id.finish_iv_money);
		moneyText = (TextView) findViewById(R.id.finish_tv_money);
		redCountText = (TextView) findViewById(R.id.red_cnts);
		redFrontText = (TextView) findViewById(R.id.red_fron);
	}

	private void applyLayouts() {
		// bottomLayout
		FrameLayout.LayoutParams bottomMainLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenAdaptation.scale(550));
		bottomLayout.setLayoutParams(bottomMainLayoutParams);

		// textLayout
		FrameLayout.LayoutParams msgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenAdaptation.scale(470));
		msgLayoutParams.gravity = Gravity.BOTTOM;
		textLayout.setLayoutParams(msgLayoutParams);

		// userName
		LinearLayout.LayoutParams userNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		userNameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		userNameLayoutParams.topMargin = screenAdaptation.scale(80);
		nameText.setLayoutParams(userNameLayoutParams);

		LinearLayout.LayoutParams introLayoutParams = new LinearLayout.LayoutParams(screenAdaptation.scale(625), ViewGroup.LayoutParams.WRAP_CONTENT);
		introLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		introLayoutParams.topMargin = screenAdaptation.scale(40);
		introText.setLayoutParams(introLayoutParams);

		// msgLayout
		LinearLayout.LayoutParams linearMsgLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenAdaptation.scale(0));
		// A height from scale(0) with weight 1 lets a LinearLayout parent hand msgLayout its
		// leftover space.
		linearMsgLayoutParams.weight = 1;
		linearMsgLayoutParams.topMargin = screenAdaptation.scale(20);
		msgLayout.setLayoutParams(linearMsgLayoutParams);

		// headBg
		FrameLayout.LayoutParams headBgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headBgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		headBgLayoutParams.bottomMargin = screenAdaptation.scale(390);
		headBgLayout.setLayoutParams(headBgLayoutParams);

		// headBg
		FrameLayout.LayoutParams headBgImageLayoutParams = new FrameLayout.LayoutParams(screenAdaptation.scale(160), screenAdaptation.scale(160));
		headBgImage.setLayoutParams(headBgImageLayoutParams);

		// head
		FrameLayout.LayoutParams headLayoutParams = new FrameLayout.LayoutParams(screenAdaptation.scale(140), screenAdaptation.scale(140));
		headLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		headAvatar.setLayoutParams(headLayoutParams);
		// The avatar address comes from the "dog_avatar" config value and a scaled size. Glide
		// loads it asynchronously, so the image may appear after the view is shown.
		String avatar = ImageUrlBuilder.build(getContext(), ConfigUtil.getString(context, "dog_avatar"), screenAdaptation.scale(120));
		Glide.with(getContext()).load(avatar)
				.into(headAvatar);
		// icons
		LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(screenAdaptation.scale(36), screenAdaptation.scale(36));
		lengthIcon.setLayoutParams(timeLayoutParams);
		timeIcon.setLayoutParams(timeLayoutParams);
		moneyIcon.setLayoutParams(timeLayoutParams);

	}

	private void bindData() {
		timeText.setText(timeValue);
		lengthText.setText(lengthValue);
		moneyText.setText(moneyValue);
		int count = 0;
		// null, an empty string and "s" all count as 0. Any other text goes to Integer.valueOf,
		// which throws NumberFormatException if the text is not an integer. Example: "3" shows
		// both texts, while "0" or null hides them.
		if(redCountValue != null && !redCountValue.equals("") && !redCountValue.equals("s")){
			count = Integer.valueOf(redCountValue);
		}
		if(count == 0){
			// GONE also frees the space the two texts would take.
			redCountText.setVisibility(GONE);
			redFrontText.setVisibility(GONE);
		}else{
			redCountText.setText(redCountValue);
			redCountText.setVisibility(VISIBLE);
			redFrontText.setVisibility(VISIBLE);
		}

	}

	/**
	 * @param intro 完整的介绍文字
	 * @param text 要改变颜色的部分
	 */
	public void highlightIntro(String intro, String text) {
		// This looks up the same view the introText field already holds.
		TextView introText = (TextView) FinishBottmView.this.findViewById(R.id.finish_tv_intro);
		// text is taken literally. Every occurrence is wrapped in braces, and ColorPhrase
		// paints the braced parts innerColor and the rest outerColor.
		ColorPhrase colorPhrase = ColorPhrase.from(intro.replace(text, "{" + text + "}")).withSeparator("{}")
				.innerColor(FinishBottmView.this.getResources().getColor(R.color.main_font_orgen))
				.outerColor(FinishBottmView.this.getResources().getColor(R.color.finish_tv_font_color));
		introText.setText(colorPhrase.format());
	}

	public String getTime() {
		// The getters return what the TextView shows now, not the constructor argument.
		return timeText.getText().toString();
	}

	public String getLength() {
		return lengthText.getText().toString();
	}

	public String getMoney() {
		return moneyText.getText().toString();
	}

	public static String formatMoney(double totalPrice) {

		// The number instance follows the default locale, so the decimal separator can be a comma.
		// With exactly two decimals, HALF_UP and no grouping, 1234.5 gives "1234.50" and 0.125
		// gives "0.13".
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		numberFormat.setGroupingUsed(false);
		
		return numberFormat.format(totalPrice);
	}

}
