/*
 * Draws a five-button direction pad (top, bottom, left, right and center) whose images come from
 * one of three skins chosen by GlobalVars.SKIN, reports presses to listeners inherited from
 * BaseView, and in edit state can be resized by dragging its bottom-right corner. The
 * three-argument constructor loads the drawables, onMeasure turns the view's width and height into
 * button sizes by fixed ratios and builds the hit rectangles, onTouchEvent turns touches into
 * pressed flags, viewState codes and single, double or long-press callbacks, and onDraw paints
 * each button from those flags. The pressed flags, waitDouble and the long-press callback are also
 * changed by helper threads that onTouchEvent starts for double-click timing and for clearing
 * presses. The hit rectangles exist only after onMeasure has run.
 */
package com.mirozo.tlsmart.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.util.GlobalVars;

/**
 * 导航控制板
 *
 */
public class GYDirController extends BaseView {
	// 屏幕高宽
	private int h;
	/**
	 * Current drawn size of the pad. It starts from defaultWidth/defaultHeight or from viewRect,
	 * changes during a resize drag, and positions every button in onDraw.
	 */
	private int w;
	// 图片高宽
	private int backgroundH;
	/**
	 * Scaled sizes derived from w and h by the ratio constants below. onDraw sets each drawable's
	 * bounds to these.
	 */
	private int backgroundW;
	private int playH;
	private int playW;
	private int pauseH;
	private int pauseW;
	private int stopH;
	private int stopW;
	private int backwardH;
	private int backwardW;
	private int forwardH;
	private int forwardW;
	// 图片原始高宽
	private int mBackGroundHeight;
	/**
	 * Intrinsic drawable sizes, read once on the first onMeasure pass.
	 */
	private int mBackGroundWidth;
	private int playHeight;
	private int playWidth;
	private int playingHeight;
	private int playingWidth;
	private int stopHeight;
	private int stopWidth;
	private int pauseHeight;
	private int pauseWidth;
	private int backwardHeight;
	private int backwardWidth;
	private int forwardHeight;
	private int forwardWidth;
	private int downStopHeight;
	private int downStopWidth;
	private int downPauseHeight;
	private int downPauseWidth;
	private int downBackwardHeight;
	private int downBackwardWidth;
	private int downForwardHeight;
	private int downForwardWidth;
	/**
	 * Hit areas in view coordinates, rebuilt at the end of every onMeasure and tested by
	 * onTouchEvent.
	 */
	private Rect playRect;
	private Rect pauseRect;
	private Rect stopRect;
	private Rect forwardRect;
	private Rect backwardRect;
	/**
	 * Pixel step of the latest resize drag event, added to w and h.
	 */
	private int imgW = 0;
	private int imgH = 0;
	private final int DIV = 1;
	// 可以移动的坐标
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Raw screen press point, used only for the 40 px movement limit. The view-local pair above it
	 * is the anchor for resize deltas and moves forward on each resize step.
	 */
	private float mLastMotionXX;
	private float mLastMotionYY;
	private boolean isMoved;
	private Context mContext;
	/**
	 * True while no first tap is pending. A DOWN sets it false and opens a 300 ms window, and a
	 * second DOWN inside that window counts as a double click.
	 */
	private boolean waitDouble;
	private final int DOUBLE_CLICK_TIME = 300;
	/**
	 * Counts the opened windows so that a timer thread resets waitDouble only for the window it
	 * started.
	 */
	private int waitDoubleSeq;
	// 各个按钮的被按下的标识
	private boolean isPlayDown;
	/**
	 * The down flags pick the pressed image in onDraw and gate the single click on ACTION_UP. The
	 * shake flags are not cleared by the press-clearing thread, so they alone decide vibration on
	 * UP.
	 */
	private boolean isStopDown;
	private boolean isPauseDown;
	private boolean isBackwardDown;
	private boolean isForwardDown;
	// 各个按钮被按下时候的震动
	private boolean isPlayShake;
	private boolean isStopShake;
	private boolean isPauseShake;
	private boolean isBackwardShake;
	private boolean isForwardShake;
	/**
	 * When isStudy is false the nostudy background is drawn whether or not a button is pressed.
	 * When it is true, the select variant is drawn during a press and the normal one otherwise.
	 */
	private Drawable mBackGroudDrawable;
	private Drawable nostudyBackGroudDrawable;
	private Drawable mBackGroudDrawableSelect;
	
	private Drawable playDrawable;
	private Drawable nostudyPlayDrawable;
	private Drawable playingDrawable;
	
	private Drawable pauseDrawable;
	private Drawable nostudyPauseDrawable;
	
	private Drawable stopDrawable;
	private Drawable nostudyStopDrawable;

	private Drawable forwardDrawable;
	private Drawable nostudyForwardDrawable;

	private Drawable backwardDrawable;
	private Drawable nostudyBackwardDrawable;
	
	// 被按下时候的图标
	private Drawable downPauseDrawable;
	private Drawable downStopDrawable;
	
	private Drawable downForwardDrawable;
	private Drawable downBackwardDrawable;
	
	// 用来移动resize的坐标
	private Rect moveRectRB = new Rect();
	
	/**
	 * Icon drawn in moveRectRB, a barSize square in the bottom-right corner. In edit state, a
	 * press inside that square starts a resize drag.
	 */
	private Drawable resize;
	// 各个按钮大小比例
	final float dirSmallButtonWidthP = 0.236f;
	/**
	 * Fractions of w and h. The center button is 0.4618 of each side and the background 0.5314.
	 * The top and bottom buttons are 0.4673 of w by 0.236 of h, and the left and right buttons are
	 * 0.236 of w by 0.4673 of h.
	 */
	final float dirSmallButtonHeightP = 0.4673f;
	final float dirCenterBottomP = 0.5314f;
	final float dirCenterP = 0.4618f;
	private boolean isLongClick;
	/**
	 * Posted on DOWN over a button and removed by UP, CANCEL, a move past 40 px or the
	 * press-clearing thread.
	 */
	private Runnable mLongPressRunnable;
	// 首次测量标志
	private boolean isFirst;
	
	/**
	 * Set on DOWN inside moveRectRB in edit state and cleared on UP in edit state. While it is
	 * set, ACTION_MOVE resizes the pad.
	 */
	private boolean canMoveRB;

	public boolean isUpStudy;
	public boolean isDownStudy;
	public boolean isRightStudy;
	public boolean isLeftStudy;
	public boolean isCenterStudy;

	/**
	 * Calls only super. It loads no drawables and sets no state, so only the three-argument
	 * constructor prepares the view for onMeasure and onDraw.
	 */
	public GYDirController(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * click enables touch handling and size becomes barSize, the side of the resize square.
	 */
	public GYDirController(Context context, boolean click, int size) {
		super(context);
		mContext = context;
		isPlayDown = false;
		canClick = click;
		barSize = size;
		// SKIN must be 0, 1 or 2. For any other value every button drawable stays null, and
		// onMeasure dereferences them on its first pass.
		if (GlobalVars.SKIN == 0) {
			mBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_bottom);
			nostudyBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_bottom);
			mBackGroudDrawableSelect = context.getResources().getDrawable(
					R.drawable.gytv_dir_bottom);

			playDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_center_normal);
			nostudyPlayDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_center_nostudy);
			playingDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_center_select);

			pauseDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_up_normal);
			nostudyPauseDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_up_nostudy);
			
			stopDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_down_normal);
			nostudyStopDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_down_nostudy);

			forwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_right_normal);
			nostudyForwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_right_nostudy);

			backwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_left_normal);
			nostudyBackwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_left_nostudy);
			// 被按下时候的图标
			downPauseDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_up_select);
			downStopDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_down_select);
			downForwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_right_select);
			downBackwardDrawable = context.getResources().getDrawable(
					R.drawable.gytv_dir_left_select);
			
		} else if(GlobalVars.SKIN == 1) {
			mBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_bottom_normal);
			nostudyBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_bottom_nostudy);
			mBackGroudDrawableSelect = context.getResources().getDrawable(
					R.drawable.qxtv_dir_bottom_normal);

			playDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_center_normal);
			nostudyPlayDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_center_nostudy);
			playingDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_center_select);

			pauseDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_up_normal);
			nostudyPauseDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_up_nostudy);
			
			stopDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_down_normal);
			nostudyStopDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_down_nostudy);

			forwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_right_normal);
			nostudyForwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_right_nostudy);

			backwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_left_normal);
			nostudyBackwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_left_nostudy);
			// 被按下时候的图标
			downPauseDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_up_select);
			downStopDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_down_select);
			downForwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_right_select);
			downBackwardDrawable = context.getResources().getDrawable(
					R.drawable.qxtv_dir_left_select);			
		}else if(GlobalVars.SKIN == 2){
			mBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_bottom_normal);
			nostudyBackGroudDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_bottom_nostudy);
			mBackGroudDrawableSelect = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_bottom_normal);

			playDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_center_normal);
			nostudyPlayDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_center_nostudy);
			playingDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_center_select);

			pauseDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_up_normal);
			nostudyPauseDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_up_nostudy);
			
			stopDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_down_normal);
			nostudyStopDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_down_nostudy);

			forwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_right_normal);
			nostudyForwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_right_nostudy);

			backwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_left_normal);
			nostudyBackwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_left_nostudy);
			// 被按下时候的图标
			downPauseDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_up_select);
			downStopDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_down_select);
			downForwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_right_select);
			downBackwardDrawable = context.getResources().getDrawable(
					R.drawable.ios7tv_dir_left_select);
		}
		// The resize icon is the same for every skin.
		resize =  context
				.getResources().getDrawable(R.drawable.icon_resize);
		
		// 初始化各个按钮被按下的状态
		isPlayDown = false;
		isStopDown = false;
		isPauseDown = false;
		isBackwardDown = false;
		isForwardDown = false;
		isPlayShake = false;
		isStopShake = false;
		isPauseShake = false;
		isBackwardShake = false;
		isForwardShake = false;
		// The id comes from the clock in milliseconds, so two controllers built in the same
		// millisecond get the same id.
		viewId = Long.toString(System.currentTimeMillis());
		isLongClick = false;
		// Starting true lets the first DOWN open a double-click window instead of firing a double
		// click.
		waitDouble = true;
		// 长按触发
		mLongPressRunnable = new Runnable() {
			// Runs on the UI thread once the long-press timeout ends, unless it was removed first.
			// It marks the gesture as long, so ACTION_UP sends a release callback instead of a
			// single click.
			@Override
			public void run() {
				isLongClick = true;
				if (longClickListener != null && !isEditState) {
					longClickListener.myLongClick(GYDirController.this, viewState, 0);
				}
			}
		};
		// Makes onMeasure read intrinsic sizes and derive w and h only once. Later passes report
		// the current w and h.
		isFirst = true;
		canMoveRB = false;

		isUpStudy = false;
		isDownStudy = false;
		isRightStudy = false;
		isLeftStudy = false;
		isCenterStudy = false;
	}

	/**
	 * Derives all sizes and hit rectangles from w and h. The first pass reports the background's
	 * intrinsic size as the measured size, and later passes report w and h, which may have changed
	 * through a resize drag.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isFirst) {
			mBackGroundHeight = mBackGroudDrawable.getMinimumHeight();
			mBackGroundWidth = mBackGroudDrawable.getMinimumWidth();
			playHeight = playDrawable.getMinimumHeight();
			playWidth = playDrawable.getMinimumWidth();
			playingHeight = playingDrawable.getMinimumHeight();
			playingWidth = playingDrawable.getMinimumWidth();
			stopHeight = stopDrawable.getMinimumHeight();
			stopWidth = stopDrawable.getMinimumWidth();
			pauseHeight = pauseDrawable.getMinimumHeight();
			pauseWidth = pauseDrawable.getMinimumWidth();
			backwardHeight = backwardDrawable.getMinimumHeight();
			backwardWidth = backwardDrawable.getMinimumWidth();
			forwardHeight = forwardDrawable.getMinimumHeight();
			forwardWidth = forwardDrawable.getMinimumWidth();
			downStopHeight = downStopDrawable.getMinimumHeight();
			downStopWidth = downStopDrawable.getMinimumWidth();
			downPauseHeight = downPauseDrawable.getMinimumHeight();
			downPauseWidth = downPauseDrawable.getMinimumWidth();
			downBackwardHeight = downBackwardDrawable.getMinimumHeight();
			downBackwardWidth = downBackwardDrawable.getMinimumWidth();
			downForwardHeight = downForwardDrawable.getMinimumHeight();
			downForwardWidth = downForwardDrawable.getMinimumWidth();
			// On this first pass the measured size is the background image's own size, not w and
			// h.
			setMeasuredDimension(mBackGroundWidth,
					mBackGroundHeight);
			isFirst = false;
			// 确认各个按钮的大小
			w = defaultWidth;
			h = defaultHeight;
			playW = playWidth;
			playH = playHeight;
			pauseW = pauseWidth;
			pauseH = pauseHeight;
			stopW = stopWidth;
			stopH = stopHeight;
			forwardW = forwardWidth;
			forwardH = forwardHeight;
			backwardW = backwardWidth;
			backwardH = backwardHeight;
			backgroundW = mBackGroundWidth;
			backgroundH = mBackGroundHeight;
			// 确认各个矩形的边长
			playW = (int) Math.rint(w * dirCenterP);
			playH = (int) Math.rint(h * dirCenterP);
			pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
			pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
			stopW = (int) Math.rint(w * dirSmallButtonHeightP);
			stopH = (int) Math.rint(h * dirSmallButtonWidthP);
			forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
			forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
			backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
			backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
			backgroundW = (int) Math.rint(w * dirCenterBottomP);
			backgroundH = (int) Math.rint(h * dirCenterBottomP);
			// 缩放图标的位置
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			// A viewRect with a positive right or bottom edge replaces the default size, and every
			// size and the resize square are derived again from it.
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				// 确认各个按钮的大小
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
				playW = (int) Math.rint(w * dirCenterP);
				playH = (int) Math.rint(h * dirCenterP);
				pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
				pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
				stopW = (int) Math.rint(w * dirSmallButtonHeightP);
				stopH = (int) Math.rint(h * dirSmallButtonWidthP);
				forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
				forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
				backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
				backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
				backgroundW = (int) Math.rint(w * dirCenterBottomP);
				backgroundH = (int) Math.rint(h * dirCenterBottomP);
				// 缩放图标的位置
				moveRectRB.left = w - barSize;
				moveRectRB.top = h - barSize;
				moveRectRB.right = moveRectRB.left + barSize;
				moveRectRB.bottom = moveRectRB.top + barSize;
			}

		} else {
			// After the first pass the measured size follows w and h, which a resize drag may have
			// changed.
			setMeasuredDimension(w, h);
		}
		// Center rectangle, centered by integer division. For w = h = 200 and playW = playH = 92
		// it is (54, 54, 146, 146).
		playRect = new Rect((w - playW) / 2, (h - playH) / 2,
				(w - playW) / 2 + playW, (h - playH) / 2 + playH);
		// Bottom button anchored to the bottom edge. The top button below it is anchored to y = 0.
		// For w = h = 200 they are (53, 153, 146, 200) and (53, 0, 146, 47).
		stopRect = new Rect((w - stopW) / 2, h - stopH, (w - stopW) / 2
				+ stopW, h);
		pauseRect = new Rect((w - pauseW) / 2, 0, (w - pauseW) / 2
				+ pauseW, pauseH);
		// Right button flush with the right edge and left button flush with x = 0, both centered
		// vertically. For w = h = 200 they are (153, 53, 200, 146) and (0, 53, 47, 146).
		forwardRect = new Rect(w - forwardW, (h - forwardH) / 2, w,
				(h - forwardH) / 2 + forwardH);
		backwardRect = new Rect(0, (h - backwardH) / 2, backwardW,
				(h - backwardH) / 2 + backwardH);
	}

	// 判断点击位置是不是在该矩形的范围
	public boolean isInRect(float x, float y, Rect rect) {
		// The coordinates are truncated toward zero, and all four edges count as inside, so x =
		// 146.7 becomes 146 and still hits a rectangle whose right edge is 146.
		int tempx = (int) x;
		int tempy = (int) y;
		if (tempx >= rect.left && tempy >= rect.top && tempx <= rect.right
				&& tempy <= rect.bottom) {
			return true;
		} else {
			return false;
		}
	}

	// 判断按动的地方在什么区域
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When canClick is false nothing changes, but the event is still consumed by the return
		// true below.
		if (canClick) {
			// View-local coordinates feed the hit tests and resize deltas. Raw screen coordinates
			// feed only the movement limit.
			float x = event.getX();
			float y = event.getY();
			float xx = event.getRawX();
			float yy = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Resets ScrollLayout's static touch state to 0 on every press.
				ScrollLayout.mTouchState = 0;
				// Polls every 10 ms until GlobalVars.isScrollLayoutUp is true, then clears every
				// down flag and the pending long press from this background thread. The shake
				// flags are left set, so a vibration on UP can still follow.
				Thread setFalseThread = new Thread() {
					@Override
					public void run() {
						while (!GlobalVars.isScrollLayoutUp) {
							try {
								Thread.sleep(10L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isPlayDown = false;
						isStopDown = false;
						isPauseDown = false;
						isBackwardDown = false;
						isForwardDown = false;
						isMoved = true;
						removeCallbacks(mLongPressRunnable);
					}
				};
				if (!isEditState) {
					// 等待滑动布局抬起后清除按下状态
					setFalseThread.start();
				}					
				// This test does not stop the button tests below, so a press in the resize square
				// that also falls in a button rectangle marks that button too.
				if (isEditState && isInRect(x, y, moveRectRB)) {
					canMoveRB = true;
				}
				// The tests run in order center, bottom, top, left, right, and the first match
				// wins. viewState records the hit as 9, 7, 5, 8 or 6 respectively.
				if (isInRect(x, y, playRect)) {
					isPlayDown = true;
					isPlayShake = true;
					viewState = 9;
				} else if (isInRect(x, y, stopRect)) {
					isStopDown = true;
					isStopShake = true;
					viewState = 7;
				} else if (isInRect(x, y, pauseRect)) {
					isPauseDown = true;
					isPauseShake = true;
					viewState = 5;
				} else if (isInRect(x, y, backwardRect)) {
					isBackwardDown = true;
					isBackwardShake = true;
					viewState = 8;
				} else if (isInRect(x, y, forwardRect)) {
					isForwardDown = true;
					isForwardShake = true;
					viewState = 6;
				}
				// Both anchors are stored for every press, including a press that hits no button.
				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = xx;
				mLastMotionYY = yy;
				isMoved = false;
				// The long press is scheduled only when a button was hit, so a press on empty
				// space can never become a long click.
				if (isPlayDown || isStopDown || isPauseDown || isBackwardDown
						|| isForwardDown) {
					postDelayed(mLongPressRunnable,
							ViewConfiguration.getLongPressTimeout());
				}
				
				// Synchronized on this view because the timer thread reads and writes waitDouble
				// and waitDoubleSeq under the same lock.
				synchronized (this) {
				if (waitDouble) {
					waitDouble = false;
					// Example: a DOWN at 0 ms opens window 1, a DOWN at 100 ms fires a double
					// click and sets waitDouble true, and a DOWN at 250 ms opens window 2.
					final int seq = ++waitDoubleSeq;
					Thread waitDoubleThread = new Thread() {
						@Override
						public void run() {
							try {
								sleep(DOUBLE_CLICK_TIME);
								synchronized (GYDirController.this) {
									// Continuing the example, thread 1 wakes at 300 ms, sees seq 1
									// ≠ 2 and leaves window 2 open. Thread 2 closes it at 550 ms.
									if (!waitDouble && seq == waitDoubleSeq) {
										waitDouble = true;
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					waitDoubleThread.start();
				} else {
					//提供双击服务
					waitDouble = true;
					if (doubleClickListener != null) {
						doubleClickListener.myDoubleClick(this);
					}
				}
				}

				break;
			// CANCEL drops the long-press state but leaves the pressed flags as they were.
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates measure finger travel independent of the view's own
				// position. The 40 px limit is compared with the press point.
				if (Math.abs(mLastMotionXX - xx) > 40.0F) {
					isPlayDown = false;
					isStopDown = false;
					isPauseDown = false;
					isBackwardDown = false;
					isForwardDown = false;
					isPlayShake = false;
					isStopShake = false;
					isPauseShake = false;
					isBackwardShake = false;
					isForwardShake = false;
					// 判断是在移动
					isMoved = true;
					// 如果移动了就不要长按
					removeCallbacks(mLongPressRunnable);
				}
				// Either axis alone past 40 px cancels the press. For example, a press at raw
				// (300, 500) that moves to (320, 545) differs by 20 on X and 45 on Y, so this
				// block clears it.
				if (Math.abs(mLastMotionYY - yy) > 40.0F) {
					isPlayDown = false;
					isStopDown = false;
					isPauseDown = false;
					isBackwardDown = false;
					isForwardDown = false;
					isPlayShake = false;
					isStopShake = false;
					isPauseShake = false;
					isBackwardShake = false;
					isForwardShake = false;
					// 判断是在移动
					isMoved = true;
					// 如果移动了就不要长按
					removeCallbacks(mLongPressRunnable);
				}
				// The resize runs only when the press began inside the resize square in edit
				// state.
				if(isEditState){
					if (canMoveRB) {
						// The delta is measured from the previous move event. For example, w =
						// 200, a previous x of 190 and a new x of 220 give imgW = 30 and w = 230.
						imgW = (int) (x - mLastMotionX);
						imgH = (int) (y - mLastMotionY);
						w = w + imgW;
						h = h + imgH;
						// The pad never shrinks below the resize square, so the square stays
						// inside the view.
						if(w <= barSize){
							w = barSize;
						}
						if(h <= barSize){
							h = barSize;
						}
						// 确认各个按钮的大小
						playW = (int) Math.rint(w * dirCenterP);
						playH = (int) Math.rint(h * dirCenterP);
						pauseW = (int) Math.rint(w * dirSmallButtonHeightP);
						pauseH = (int) Math.rint(h * dirSmallButtonWidthP);
						stopW = (int) Math.rint(w * dirSmallButtonHeightP);
						stopH = (int) Math.rint(h * dirSmallButtonWidthP);
						forwardW = (int) Math.rint(w * dirSmallButtonWidthP);
						forwardH = (int) Math.rint(h * dirSmallButtonHeightP);
						backwardW = (int) Math.rint(w * dirSmallButtonWidthP);
						backwardH = (int) Math.rint(h * dirSmallButtonHeightP);
						backgroundW = (int) Math.rint(w * dirCenterBottomP);
						backgroundH = (int) Math.rint(h * dirCenterBottomP);
						// 缩放图标的位置
						moveRectRB.left = w - barSize;
						moveRectRB.top = h - barSize;
						moveRectRB.right = moveRectRB.left + barSize;
						moveRectRB.bottom = moveRectRB.top + barSize;
						// Moving the anchor forward makes the next delta incremental instead of
						// cumulative from the press point.
						mLastMotionX = x;
						mLastMotionY = y;
					}
				}
				break;
			// UP always cancels the pending long press before deciding which callback to fire.
			case MotionEvent.ACTION_UP:
				removeCallbacks(mLongPressRunnable);
				// After a long press only the release callback fires, with the viewState of the
				// press, and never a single click.
				if (isLongClick) {
					isLongClick = false;
					if (longClickReleaseListener != null && !isEditState) {
						longClickReleaseListener.myLongClickRelease(this, viewState, 0);
					}
				} else {
					// A single click needs the finger to lift inside the same rectangle it
					// pressed, with that button's down flag still set. A move past 40 px or the
					// press-clearing thread suppresses the click.
					if (isInRect(x, y, playRect) && isPlayDown) {
						viewState = 9;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
						
					} else if (isInRect(x, y, stopRect) && isStopDown) {
						viewState = 7;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					} else if (isInRect(x, y, pauseRect) && isPauseDown) {
						viewState = 5;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					} else if (isInRect(x, y, backwardRect) && isBackwardDown) {
						viewState = 8;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					} else if (isInRect(x, y, forwardRect) && isForwardDown) {
						viewState = 6;
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					}
				}
				// Vibration is skipped in edit state, when GlobalVars.vibrate is off, or when a
				// move past 40 px cleared the shake flags.
				if (!isEditState && GlobalVars.vibrate
						&& (isPlayShake || isStopShake || isPauseShake
								|| isBackwardShake || isForwardShake)) {
					Thread shakeThread = new Thread() {
						@Override
						public void run() {
							Vibrator vibrator = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							long[] pattern = { 200, 100, 200 }; // OFF/ON/OFF/ON...
							// The repeat index of -1 plays the pattern once.
							vibrator.vibrate(pattern, -1);
						}
					};
					shakeThread.start();
				}
				// Every gesture ends with all press and shake flags cleared, whichever branch ran
				// above.
				isPlayDown = false;
				isStopDown = false;
				isPauseDown = false;
				isBackwardDown = false;
				isForwardDown = false;
				isPlayShake = false;
				isStopShake = false;
				isPauseShake = false;
				isBackwardShake = false;
				isForwardShake = false;
				// Outside edit state canMoveRB is left unchanged here.
				if(isEditState){
					canMoveRB = false;
				}
				break;
			}
			// postInvalidate is used because this redraw request may come after background threads
			// have changed the flags.
			postInvalidate();
		}
		// The view consumes every event, even when canClick is false.
		return true;
	}

	/**
	 * Clears the pressed flags and redraws only if a button was shown pressed, so an idle pad is
	 * not invalidated. The shake flags are left untouched.
	 */
	@Override
	public void refreshBackground() {
		if (isPlayDown || isPauseDown || isStopDown || isForwardDown
				|| isBackwardDown) {
			isPlayDown = false;
			isStopDown = false;
			isPauseDown = false;
			isForwardDown = false;
			isBackwardDown = false;
			invalidate();
		}
	}

	/**
	 * Draws the background, then the top, bottom, left and right buttons, then the center button
	 * last so it sits on top, and finally the resize icon in edit state. Each drawable is bounded
	 * at the origin and moved into place with a save/translate/restore pair.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Pressing any button changes only the background variant, and only when isStudy is true.
		if (isPlayDown || isPauseDown || isStopDown || isForwardDown
				|| isBackwardDown) {
			// Same translation as the other branches: the background is centered, e.g. (200 - 106)
			// / 2 = 47 on each axis for a 200 px pad.
			if(!isStudy){
				nostudyBackGroudDrawable.setBounds(0, 0, backgroundW, backgroundH);
				canvas.save();
				canvas.translate((w - backgroundW) / 2, (h - backgroundH) / 2);
				nostudyBackGroudDrawable.draw(canvas);
				canvas.restore();
			}else{
				mBackGroudDrawableSelect.setBounds(0, 0, backgroundW, backgroundH);
				canvas.save();
				canvas.translate((w - backgroundW) / 2, (h - backgroundH) / 2);
				mBackGroudDrawableSelect.draw(canvas);
				canvas.restore();
			}
		} else {
			if(!isStudy){
				nostudyBackGroudDrawable.setBounds(0, 0, backgroundW, backgroundH);
				canvas.save();
				canvas.translate((w - backgroundW) / 2, (h - backgroundH) / 2);
				nostudyBackGroudDrawable.draw(canvas);
				canvas.restore();
			}else{
				mBackGroudDrawable.setBounds(0, 0, backgroundW, backgroundH);
				canvas.save();
				canvas.translate((w - backgroundW) / 2, (h - backgroundH) / 2);
				mBackGroudDrawable.draw(canvas);
				canvas.restore();
			}
		}
		// A pressed button always shows its select image, whatever isStudy is. Otherwise isStudy
		// chooses between the normal and nostudy images.
		if (!isPauseDown) {
			if(!isStudy){
				nostudyPauseDrawable.setBounds(0, 0, pauseW, pauseH);
				canvas.save();
				canvas.translate((w - pauseW) / 2, 0);
				nostudyPauseDrawable.draw(canvas);
				canvas.restore();
			}else{
				pauseDrawable.setBounds(0, 0, pauseW, pauseH);
				canvas.save();
				canvas.translate((w - pauseW) / 2, 0);
				pauseDrawable.draw(canvas);
				canvas.restore();
			}
		} else {
			downPauseDrawable.setBounds(0, 0, pauseW, pauseH);
			canvas.save();
			canvas.translate((w - pauseW) / 2, 0);
			downPauseDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isStopDown) {
			if(!isStudy){
				nostudyStopDrawable.setBounds(0, 0, stopW, stopH);
				canvas.save();
				canvas.translate((w - stopW) / 2, h - stopH);
				nostudyStopDrawable.draw(canvas);
				canvas.restore();
			}else{
				stopDrawable.setBounds(0, 0, stopW, stopH);
				canvas.save();
				canvas.translate((w - stopW) / 2, h - stopH);
				stopDrawable.draw(canvas);
				canvas.restore();
			}		
		} else {
			downStopDrawable.setBounds(0, 0, stopW, stopH);
			canvas.save();
			canvas.translate((w - stopW) / 2, h - stopH);
			downStopDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isBackwardDown) {
			if(!isStudy){
				nostudyBackwardDrawable.setBounds(0, 0, backwardW, backwardH);
				canvas.save();
				canvas.translate(0, (h - backwardH) / 2);
				nostudyBackwardDrawable.draw(canvas);
				canvas.restore();
			}else{
				backwardDrawable.setBounds(0, 0, backwardW, backwardH);
				canvas.save();
				canvas.translate(0, (h - backwardH) / 2);
				backwardDrawable.draw(canvas);
				canvas.restore();
			}
		} else {
			downBackwardDrawable.setBounds(0, 0, backwardW, backwardH);
			canvas.save();
			canvas.translate(0, (h - backwardH) / 2);
			downBackwardDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isForwardDown) {
			if(!isStudy){
				nostudyForwardDrawable.setBounds(0, 0, forwardW, forwardH);
				canvas.save();
				canvas.translate(w - forwardW, (h - forwardH) / 2);
				nostudyForwardDrawable.draw(canvas);
				canvas.restore();
			}else{
				forwardDrawable.setBounds(0, 0, forwardW, forwardH);
				canvas.save();
				canvas.translate(w - forwardW, (h - forwardH) / 2);
				forwardDrawable.draw(canvas);
				canvas.restore();
			}			
		} else {
			downForwardDrawable.setBounds(0, 0, forwardW, forwardH);
			canvas.save();
			canvas.translate(w - forwardW, (h - forwardH) / 2);
			downForwardDrawable.draw(canvas);
			canvas.restore();
		}
		// Drawn after the four side buttons so the center image covers any overlap with them.
		if (!isPlayDown) {
			if(!isStudy){
				nostudyPlayDrawable.setBounds(0, 0, playW, playH);
				canvas.save();
				canvas.translate((w - playW) / 2, (h - playH) / 2);
				nostudyPlayDrawable.draw(canvas);
				canvas.restore();
			}else{
				playDrawable.setBounds(0, 0, playW, playH);
				canvas.save();
				canvas.translate((w - playW) / 2, (h - playH) / 2);
				playDrawable.draw(canvas);
				canvas.restore();
			}
		} else {
			playingDrawable.setBounds(0, 0, playW, playH);
			canvas.save();
			canvas.translate((w - playW) / 2, (h - playH) / 2);
			playingDrawable.draw(canvas);
			canvas.restore();
		}
		
		// 画出放大缩小的图标	
		if(isEditState){
			// The icon fills the barSize square at moveRectRB, which tracks the bottom-right
			// corner as w and h change.
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize,barSize);
			resize.draw(canvas);
			canvas.restore();
		}
	}
}
