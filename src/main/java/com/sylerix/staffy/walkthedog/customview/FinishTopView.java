/*
 * Builds the top bar of the finish and track screens from a layout resource. The constructor
 * stores the ScreenScale and source tag, inflates the layout, sizes the date block and share-bag
 * block, writes today's day and year.month, and wires a click handler that posts a different
 * EventBus event for each source tag. Public methods then swap the bag icon, toggle its
 * visibility, override the date text, or shake the icon with a property-animator set.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import event.ScreenShotEvent;
import event.TrackEvent;

import app.util.ClickGuard;
import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class FinishTopView extends LinearLayout {

	public static final String FROM_FINISH = "from_finish";
	private LinearLayout dateLayout, shareBagLayout;
	private ImageView shareBagIcon;
	private TextView dayText, yearText,shareText,redText;
	private int year, month, day;
	private ScreenScale screenAdaptation;
	private String sourceTag;

	/**
	 * screenAdaptation and sourceTag are stored before inflation because applyLayouts and
	 * setClickListeners read them. The AttributeSet constructors skip all of this.
	 */
	public FinishTopView(Context context, ScreenScale screenAdaptation, String tag) {
		super(context);
		this.screenAdaptation = screenAdaptation;
		this.sourceTag = tag;
		LayoutInflater.from(context).inflate(R.layout.view_finish_top, this, true);
		findViews();
		applyLayouts();
		setDate();
		setClickListeners();
	}

	public FinishTopView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FinishTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only replaces the field. Layouts already applied are not recomputed.
	 */
	public void setAdaptation(ScreenScale screenAdaptation){
		this.screenAdaptation = screenAdaptation;
	}

	private void findViews() {
		dateLayout = (LinearLayout) findViewById(R.id.finish_ll_date);
		dayText = (TextView) findViewById(R.id.finish_date_day);
		yearText = (TextView) findViewById(R.id.finish_date_year);
		shareBagLayout = (LinearLayout) findViewById(R.id.finish_ll_share_money_bag);
		shareBagIcon = (ImageView) findViewById(R.id.finish_iv_shar_money_bag);
		shareBagLayout.setTag("shar_bag");
		shareText = (TextView) findViewById(R.id.tv_share);
		redText= (TextView) findViewById(R.id.tv_get_red);
	}

	private void setDate() {
		// 设置当月显示的号数和年月
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH starts at 0, so March reads 2 and is shown as 3. The month is not
		// zero-padded.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		dayText.setText(day + "");
		yearText.setText(year + "." + month);
	}

	private void applyLayouts() {
		LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(screenAdaptation.scale(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		dateLayoutParams.gravity =Gravity.LEFT;
		dateLayoutParams.leftMargin = screenAdaptation.scale(40);
		dateLayoutParams.topMargin = screenAdaptation.scale(40);
		dateLayout.setLayoutParams(dateLayoutParams);

		LinearLayout.LayoutParams shareBagLayoutParams = new LinearLayout.LayoutParams(screenAdaptation.scale(120), ViewGroup.LayoutParams.WRAP_CONTENT);
		shareBagLayoutParams.leftMargin = screenAdaptation.scale(40);
		shareBagLayoutParams.topMargin = screenAdaptation.scale(60);
		shareBagLayout.setLayoutParams(shareBagLayoutParams);

		LinearLayout.LayoutParams shareBagIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shareBagIconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		shareBagIcon.setLayoutParams(shareBagIconLayoutParams);
	}

	private void setClickListeners() {
		// A null sourceTag throws NullPointerException. Any tag other than FROM_FINISH or "track"
		// leaves the bag without a click listener.
		if (sourceTag.equals(FROM_FINISH)) {
			shareBagLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The post is skipped whenever ClickGuard.isRapidClick() returns true.
					if (ClickGuard.isRapidClick()) {
						return;
					}
					// The event goes to the default EventBus. No subscriber is involved here.
					EventBus.getDefault().post(new ScreenShotEvent(true));
				}
			});
		} else if (sourceTag.equals("track")) {
			shareBagLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickGuard.isRapidClick()) {
						return;
					}
					EventBus.getDefault().post(new TrackEvent(true));
				}
			});
		}
	}

	/**
	 * This overwrites the current date written by setDate.
	 */
	public void setDateText(String day, String yearMonth) {
		dayText.setText(day);
		yearText.setText(yearMonth);
	}

	public void showNoRedState(){
		// The bag icon is swapped and both texts are hidden with GONE, so they take no space.
		shareBagIcon.setImageResource(R.mipmap.shar_whitout_red);
		redText.setVisibility(GONE);
		shareText.setVisibility(GONE);
	}

	public void showMoneyBag() {
		shareBagIcon.setImageResource(R.mipmap.money_bag);
		playShakeAnimation();
	}

	public void hideShareBag() {
		// INVISIBLE keeps the bag's space in the layout, unlike GONE.
		shareBagLayout.setVisibility(View.INVISIBLE);
	}

	public void showShareBag() {
		shareBagLayout.setVisibility(View.VISIBLE);
	}

	private void playShakeAnimation() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(shareBagIcon, "scaleX", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(shareBagIcon, "scaleY", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
		ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(shareBagIcon, "rotation", 0.0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0.0f);
		// With 10 repeats each animator runs 11 times. AnimatorSet.setDuration gives every child
		// 1400 ms per run, so the shake lasts about 15.4 s.
		animatorX.setRepeatCount(10);
		animatorY.setRepeatCount(10);
		animatorRotate.setRepeatCount(10);
		set.playTogether(animatorX, animatorY, animatorRotate);
		set.setDuration(1400);
		set.start();
	}
}
