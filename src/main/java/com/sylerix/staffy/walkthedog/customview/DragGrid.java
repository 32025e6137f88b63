/*
 * Adds long-press drag reordering to a four-column GridView. Each ACTION_DOWN records the touch
 * point and installs a long-click listener. A long click on position 2 or higher snapshots the
 * item into a scaled ImageView added through WindowManager, then hides the item. While that
 * floating view exists, onTouchEvent moves it on ACTION_MOVE and calls reorderItems. reorderItems
 * animates the items between the drag slot and the hovered slot one step toward the drag slot, and
 * when the hovered item's animation ends it calls DragAdapter.exchange and moves both stored
 * positions there. ACTION_UP removes the floating view and asks the adapter to show the drop item.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import app.adapter.DragAdapter;

import util.DensityUtils;

public class DragGrid extends GridView {


	/*
	 * 手指x和y坐标
	 */
	public int touchX;
	public int touchY;
	/*
	 * 按下的位置x和y坐标
	 */
	public int downX;
	/**
	 * downX and downY are refreshed on every ACTION_DOWN. The long-press listener reads them to
	 * find where the finger sits inside the pressed item.
	 */
	public int downY;

	/*
	 * 用来拖动的控件
	 */
	private View dragView = null;
	/*
	 * 被拖动的item
	 */
	private ViewGroup dragItemView = null;
	/*
	 * WindowManager
	 */
	private WindowManager windowManager = null;
	/*
	 * WindowManager.LayoutParams
	 */
	private WindowManager.LayoutParams dragLayoutParams = null;
	/**
	 * 每行的列数
	 */
	private static final int COLUMN_COUNT = 4;

	/*
	 * 每个图标的宽高
	 */
	private int itemHeight;
	private int itemWidth;
	private int itemCount;
	// 分多少行
	private int rowCount;
	// 最后一行分的内容
	private int lastRowItems;

	/*
	 * 长按时候的震动器
	 */
	private Vibrator vibrator;

	/**
	 * 开始拖动的位置 长按要拖起来的位置
	 */
	public int dragPosition;
	/*
	 * 按下的时候要拖动的原始位置
	 */
	private int originPosition;

	/**
	 * 要替换进来的位置
	 */
	// 悬停的位置
	private int hoverPosition;
	// 正在移动动画的item位置
	private int targetPosition;

	/**
	 * Set when any reorder animation starts and cleared when the hovered item's animation ends, or
	 * by a new long press. While it is true, ACTION_MOVE skips reorderItems, so a second shift
	 * cannot start before the adapter exchange.
	 */
	private boolean isAnimating = false;

	/*
	 * GridView在屏幕上的偏移量
	 */
	int dragOffsetX;
	/**
	 * Raw screen coordinate minus view-local coordinate of the long-pressed event, which gives the
	 * grid's origin on screen.
	 */
	int dragOffsetY;
	/*
	 * 触摸到的地方距离ViewItem的左边距离
	 */
	private int itemOffsetX;
	/*
	 * 触摸到的地方距离ViewItem的顶边距离
	 */
	private int itemOffsetY;
	/*
	 * 放大系数
	 */
	private double scaleFactor = 1.2;
	/**
	 * These start as dp and init overwrites them with px. Each further init call would convert the
	 * already converted value again.
	 */
	private int horizontalGap = 15;
	private int verticalGap = 15;

	/**
	 * Every constructor runs init, so the vibrator and the px gaps are ready before any touch
	 * arrives.
	 */
	public DragGrid(Context context) {
		super(context);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		horizontalGap = DensityUtils.dpToPx(context, horizontalGap);
		verticalGap = DensityUtils.dpToPx(context, verticalGap);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction is compared unmasked, so only a plain ACTION_DOWN matches. A new listener is
		// built per down so that it captures this event's coordinates.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();

			downX = (int) ev.getX();
			downY = (int) ev.getY();

			setLongPressListener(ev);
		}
		// The base result is returned, so the grid intercepts only when GridView itself would, for
		// example to scroll.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a floating view no drag is active, and the grid behaves as a normal GridView.
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		// The base grid still sees every event during a drag, so its own touch state keeps
		// advancing.
		super.onTouchEvent(ev);
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = (int) ev.getX();
			downX = (int) ev.getX();
			touchY = (int) ev.getY();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The floating view lives in its own window placed in screen coordinates, so it is
			// moved with raw coordinates, while reordering uses grid-local ones.
			moveDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
			if (!isAnimating) {
				reorderItems(x, y);
			}
			pointToPosition(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// The floating view is removed first. Then the final hover slot is stored, and parents
			// may intercept again.
			removeDragView();
			updateHoverPosition(x, y);
			requestDisallowInterceptTouchEvent(false);
			break;
		}
		// The base grid has had the event above; the drag consumes it.
		return true;
	}

	/**
	 * 移动拖动的图片，更新WindowManager.LayoutParams
	 */
	private void moveDragView(int x, int y, int rawX, int rawY) {
		if (dragView != null) {

			dragLayoutParams.alpha = 0.6f;
			// Subtracting the in-item offset keeps the finger at the same spot on the image.
			// Example: touch 30 px from the item's left at rawX 500 puts the window at x 470.
			dragLayoutParams.x = rawX - itemOffsetX;
			dragLayoutParams.y = rawY - itemOffsetY;
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}

	private void updateHoverPosition(int x, int y) {
		// Over a gap or outside the items this stores INVALID_POSITION (-1). notifyDataSetChanged
		// makes the grid rebind, so the adapter's show-drop-item flag takes effect.
		hoverPosition = pointToPosition(x, y);
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();

	}

	/*
	 * 设置长按点击事件
	 */
	public void setLongPressListener(final MotionEvent event) {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				originPosition = position;
				dragPosition = position;
				// Positions 0 and 1 return false. The long click is not consumed and no drag
				// starts.
				if (originPosition <= 1) {
					return false;
				}
				// getChildAt indexes visible children, so the adapter position is shifted by the
				// first visible position.
				ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
				TextView dragText = (TextView) item.findViewById(R.id.text_item_with_close);
				dragText.setSelected(true);
				dragText.setEnabled(false);
				itemHeight = item.getHeight();
				itemWidth = item.getWidth();
				itemCount = getCount();
				// Example: 10 items in 4 columns give 2 full rows, lastRowItems 2 and rowCount 3.
				// 8 items give exactly 2 rows.
				int fullRowCount = itemCount / COLUMN_COUNT;
				lastRowItems = itemCount % COLUMN_COUNT;
				if (lastRowItems != 0) {
					rowCount = fullRowCount + 1;
				} else {
					rowCount = fullRowCount;
				}
				if (dragPosition != AdapterView.INVALID_POSITION) {
					// downX and downY are grid-local, as are getLeft and getTop. Example: down at
					// (130, 250) on an item at (100, 200) gives an offset of (30, 50).
					itemOffsetX = downX - (item.getLeft());
					itemOffsetY = downY - (item.getTop());
					dragOffsetX = (int) (event.getRawX() - x);
					dragOffsetY = (int) (event.getRawY() - y);
					dragItemView = item;
					// The cache is destroyed and rebuilt so the snapshot shows the item as it
					// looks now. createBitmap copies it, so the image does not depend on the
					// item's cache.
					item.destroyDrawingCache();
					item.setDrawingCacheEnabled(true);
					Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
					// A 50 ms vibration marks the start of the drag.
					vibrator.vibrate(50);
					showDragView(bm, (int) event.getRawX(), (int) event.getRawY());
					// This only sets the adapter flag. No notifyDataSetChanged follows here.
					exitDragMode();
					// The floating copy stands in for the hidden item until reorderItems or the
					// adapter redraws the grid.
					item.setVisibility(View.INVISIBLE);
					isAnimating = false;
					// This stops parent containers from taking the following move events away from
					// the grid.
					requestDisallowInterceptTouchEvent(true);
					return true;
				}
				return false;
			}
		});
	}

	/*
	 * 创建放大镜
	 */
	public void showDragView(Bitmap bm, int x, int y) {
		// Any earlier floating view is removed first, so at most one exists at a time.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - itemOffsetX;
		dragLayoutParams.y = y - itemOffsetY;
		// The window is 1.2 times the bitmap. Example: a 200x240 bitmap gives a 240x288 window.
		dragLayoutParams.width = (int) (scaleFactor * bm.getWidth());
		dragLayoutParams.height = (int) (scaleFactor * bm.getHeight());
		// Because the window is not focusable or touchable, touches keep reaching the grid. With
		// FLAG_LAYOUT_IN_SCREEN, x and y are taken in screen coordinates.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// windowManager is first assigned here. moveDragView and removeDragView use it only while
		// dragView is non-null, which only happens after this line.
		windowManager.addView(imageView, dragLayoutParams);
		dragView = imageView;
	}

	/*
	 * 从界面上面移动拖动镜像
	 */
	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	public void onMeasure(int width, int height) {
		// AT_MOST with a very large bound lets GridView take the height of all its rows. Shifting
		// by 2 keeps the size within the 30 bits a MeasureSpec can hold.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(width, expandSpec);
	}

	private void exitDragMode() {
		((DragAdapter) getAdapter()).setShowDropItem(false);
	}

	/**
	 * 创建动画
	 *
	 * @param xValue
	 *            水平移动的偏移量
	 * @param yValue
	 *            垂直移动的偏移量
	 */
	public Animation createMoveAnimation(float xValue, float yValue) {
		// With RELATIVE_TO_SELF, xValue and yValue are multiples of the child's own width and
		// height. fillAfter keeps the child drawn at the end point.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, xValue,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, yValue);
		// 设置动画执行之后是否停留在执行结束的位置
		translateAnimation.setFillAfter(true);
		// 设置动画执行的时长
		translateAnimation.setDuration(300);
		return translateAnimation;
	}

	/**
	 * Holds the toString of the animation whose target is the hovered slot. onAnimationEnd
	 * compares against it to find that one instance. Each reorderItems call overwrites it.
	 */
	private String lastAnimationId;

	/**
	 * 拖动的时候调整顺序
	 */
	public void reorderItems(int x, int y) {
		// 计算当前值下拖动项的要放开的位置
		int position = pointToPosition(x, y);
		// Slots 0 and 1 never take part in a reorder.
		if(position <= 1){
			return;
		}
		if (position == AdapterView.INVALID_POSITION || position == dragPosition) {
			return;
		}
		this.hoverPosition = position;
		// After this line dragPosition equals originPosition, so the next condition reduces to
		// shift = hoverPosition - originPosition.
		if (dragPosition != originPosition) {
			dragPosition = originPosition;
		}
		int shift = dragPosition != originPosition && dragPosition == hoverPosition ? 0 : hoverPosition - dragPosition;
		if (shift == 0) {
			return;
		}
		int shiftCount = Math.abs(shift);
		float xValue;
		float yValue;
		if (position != dragPosition) {
			int tempDragPosition = dragPosition;
			ViewGroup dragPositionChild = (ViewGroup) getChildAt(tempDragPosition);
			dragPositionChild.setVisibility(View.INVISIBLE);
			// The step in item units is the gap over the item size plus one. Example: gap 45 px
			// and width 200 px give 1.225. Both gaps are converted to px in init.
			float x_vlaue = (float) horizontalGap / itemWidth + 1 ;
			float y_vlaue = (float) verticalGap / itemHeight + 1 ;
			Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
			// Each item from the drag slot toward the hover slot steps one slot back toward the
			// drag slot.
			for (int i = 0; i < shiftCount; ++i) {
				// 因为目标索引是按照原来的索引来算的，但是底层是进行了动画直接替换后的，所以中间的坐标要发生前移，替换最后的那个值
				if (shift > 0) {
					/**
					 * 这里其实每个都有动画，每个动画实际移动的距离是不一致的，主要是每个 item 在一行不同列的时候，要移动的距离不同，
					 */
					targetPosition = tempDragPosition + i + 1;
					if (dragPosition / COLUMN_COUNT == targetPosition / COLUMN_COUNT) {// 目标位置
						// 判断在同一行
						xValue = -x_vlaue;
						yValue = 0;
					} else if (targetPosition % COLUMN_COUNT == 0) {
						xValue = (COLUMN_COUNT - 1) * x_vlaue;
						yValue = -y_vlaue;
					} else {
						xValue = -x_vlaue;
						yValue = 0;
					}
				} else {
					// Example: drag 6 to hover 3. Targets 5 and 4 share the row and move right.
					// Target 3 is in the last column, so it moves 3 steps left and 1 down to the
					// next row's start.
					targetPosition = tempDragPosition - i - 1;
					if (dragPosition / COLUMN_COUNT == targetPosition / COLUMN_COUNT) {// 目标位置
						xValue = x_vlaue;
						yValue = 0;
					} else if ((targetPosition + 1) % COLUMN_COUNT == 0) {
						xValue = (1 - COLUMN_COUNT) * x_vlaue;
						yValue = y_vlaue;
					} else {
						xValue = x_vlaue;
						yValue = 0;
					}

				}
				ViewGroup targetChild = (ViewGroup) getChildAt(targetPosition);
				Animation moveAnimation = createMoveAnimation(xValue, yValue);
				targetChild.startAnimation(moveAnimation);

				if (targetPosition == hoverPosition) {
					lastAnimationId = moveAnimation.toString();
				}
				moveAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isAnimating = true;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only the hovered item's animation triggers the exchange. Afterwards both
						// positions point at the hovered slot, so the next shift starts from
						// there.
						if (animation.toString().equalsIgnoreCase(lastAnimationId)) {
							DragAdapter adapter = (DragAdapter) getAdapter();
							adapter.exchange(originPosition, hoverPosition);
							originPosition = hoverPosition;
							dragPosition = hoverPosition;
							isAnimating = false;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

			}
		}
	}
}
