/*
 * A round, skinnable button view: at construction it loads three images (normal, not-learned,
 * pressed) for a button kind and the current skin, then draws the one that matches its state.
 * onTouchEvent turns press, move and release into single-click, double-click, long-press and
 * long-press-release callbacks, and in edit state it resizes the view by dragging a bottom-right
 * handle. Touch handling only sets flags and sizes (isPlayDown, isStudy, viewWidth, viewHeight,
 * moveRectRB) and calls postInvalidate; onDraw reads those same fields to choose and stretch the
 * image. The first onMeasure has to run before any touch or draw, because it creates playRect and
 * sets the starting size.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.GlobalVars;

/**
 * 圆类型的按钮
 * 
 */
public class GYRoundShapeButton extends BaseView {
	/**
	 * Replaced by a new Paint on every onDraw call.
	 */
	private Paint mPaint;
	/**
	 * Used only to reach the vibrator service on release; only the four-argument constructor sets
	 * it.
	 */
	private Context mContext;

	/**
	 * Layout-inflation constructor: passes only the context on and ignores attrs, so drawables,
	 * mContext and the flags keep their default values.
	 */
	public GYRoundShapeButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * The X/Y pair holds the last touch point in view-local coordinates and is updated while
	 * resizing; the XX/YY pair holds the screen (raw) point of the press and is only compared
	 * against.
	 */
	private float mLastMotionX, mLastMotionY, mLastMotionXX, mLastMotionYY;
	/**
	 * Minimum size of upDrawable, used as the measured size on the first measure pass only.
	 */
	private int buttonWidth;
	private int buttonHeight;
	private int buttonDWidth;
	private int buttonDHeight;

	// 按钮图片：正常、未学习、按下
	private Drawable upDrawable;
	private Drawable nostudyDrawable;
	private Drawable downDrawable;

	// 功能图标
	private Drawable resize;

	// 处理双击边缘特性
	private volatile boolean waitDouble;
	// 处理长按或双击时图标特性
	private boolean isPlayDown;
	/**
	 * True only while a press that began inside playRect has not moved more than 40 px; it gates
	 * the release vibration.
	 */
	private boolean isNotShake;
	// 处理长按与滑动冲突
	private boolean isMoved;
	/**
	 * Set by the long-press runnable; on release it sends the gesture to the long-press-release
	 * listener and skips the single click.
	 */
	private boolean isLongClick;
	// 双击响应时长
	private final int DOUBLE_CLICK_TIME = 300;
	// 按钮是否可以点击
	private boolean canClick;

	/**
	 * Current drawn width; it starts from defaultWidth or the saved viewRect and grows or shrinks
	 * during an edit-mode resize drag.
	 */
	private int viewWidth;
	private int textWidth;
	private int textHeight;

	/**
	 * Hit area for clicks, always the whole view (0,0 to viewWidth,viewHeight); it is created in
	 * the first onMeasure.
	 */
	private Rect playRect;

	/**
	 * Redraws so that any text-related state is picked up.
	 */
	@Override
	public void refreshFont() {
		invalidate();
	}

	/**
	 * Drops a pressed look that is still showing and redraws; it does nothing when the button is
	 * not pressed.
	 */
	@Override
	public void refreshBackground() {
		if (isPlayDown) {
			// 恢复原状
			isPlayDown = false;
			invalidate();
		}
	}

	/**
	 * Takes whether touches are handled, the handle size stored in barSize, and the button kind
	 * that picks the image set.
	 */
	public GYRoundShapeButton(Context context, boolean click, int size, JJBUTTON bType) {
		super(context);
		mContext = context;

		waitDouble = true;
		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;
		canClick = click;

		barSize = size;
		// SKIN 0, 1 and 2 each pick a full set of three images; any other SKIN value, or a bType
		// not listed in the switch, leaves all three drawables null.
		if (GlobalVars.SKIN == 0) {
			switch (bType) {
			case GYROUNDSW:
				upDrawable = context.getResources().getDrawable(R.drawable.gytv_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gytv_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gytv_sw_select);
				break;
			case GYTVROUNDNOSOUND:
				upDrawable = context.getResources().getDrawable(R.drawable.gytv_nosound_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gytv_nosound_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gytv_nosound_select);
				break;
			case GYSW:
				upDrawable = context.getResources().getDrawable(R.drawable.gysw_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gysw_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gysw_sw_select);
				break;
			case GYDVDMOVEOUT:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_moveout_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_moveout_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_moveout_select);
				break;
			case GYDVDFORWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_forward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_forward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_forward_select);
				break;
			case GYDVDBACKWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_backward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_backward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_backward_select);
				break;
			case GYDVDNEXT:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_next_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_next_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_next_select);
				break;
			case GYDVDPREVIOUS:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_previous_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_previous_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_previous_select);
				break;
			case GYDVDPLAYSTOP:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_playstop_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_playstop_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_playstop_select);
				break;

			case GYDVDVOLPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_volplus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_volplus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_volplus_select);
				break;
			case GYDVDVOLMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_volminus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_volminus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_volminus_select);
				break;
			case GYDVDPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_plus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_plus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_plus_select);
				break;
			case GYDVDMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_minus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_minus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_minus_select);
				break;
			case GYDVDREPEAT:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_repeat_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_repeat_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_repeat_select);
				break;
			case GYDVDRANDOM:
				upDrawable = context.getResources().getDrawable(R.drawable.gydvd_random_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gydvd_random_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gydvd_random_select);
				break;
			case GYOUTLET:
				upDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_select);
				break;
			}
		} else if (GlobalVars.SKIN == 1) {
			switch (bType) {
			case GYROUNDSW:
				upDrawable = context.getResources().getDrawable(R.drawable.qxtv_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxtv_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxtv_sw_select);
				break;
			case GYTVROUNDNOSOUND:
				upDrawable = context.getResources().getDrawable(R.drawable.qxtv_nosound_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxtv_nosound_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxtv_nosound_select);
				break;
			case GYSW:
				upDrawable = context.getResources().getDrawable(R.drawable.qxsw_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxsw_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxsw_sw_select);
				break;
			case GYDVDMOVEOUT:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_moveout_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_moveout_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_moveout_select);
				break;
			case GYDVDFORWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_forward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_forward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_forward_select);
				break;
			case GYDVDBACKWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_backward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_backward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_backward_select);
				break;
			case GYDVDNEXT:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_next_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_next_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_next_select);
				break;
			case GYDVDPREVIOUS:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_previous_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_previous_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_previous_select);
				break;
			case GYDVDPLAYSTOP:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_playstop_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_playstop_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_playstop_select);
				break;

			case GYDVDVOLPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volplus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volplus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volplus_select);
				break;
			case GYDVDVOLMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volminus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volminus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_volminus_select);
				break;
			case GYDVDPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_plus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_plus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_plus_select);
				break;
			case GYDVDMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_minus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_minus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_minus_select);
				break;
			case GYDVDREPEAT:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_repeat_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_repeat_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_repeat_select);
				break;
			case GYDVDRANDOM:
				upDrawable = context.getResources().getDrawable(R.drawable.qxdvd_random_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxdvd_random_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxdvd_random_select);
				break;
			case GYOUTLET:
				upDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_select);
				break;
			}
		} else if (GlobalVars.SKIN == 2) {
			switch (bType) {
			case GYROUNDSW:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7tv_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7tv_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7tv_sw_select);
				break;
			case GYTVROUNDNOSOUND:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7tv_nosound_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7tv_nosound_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7tv_nosound_select);
				break;
			case GYSW:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7sw_sw_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7sw_sw_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7sw_sw_select);
				break;
			case GYDVDMOVEOUT:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_moveout_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_moveout_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_moveout_select);
				break;
			case GYDVDFORWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_forward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_forward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_forward_select);
				break;
			case GYDVDBACKWARD:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_backward_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_backward_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_backward_select);
				break;
			case GYDVDNEXT:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_next_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_next_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_next_select);
				break;
			case GYDVDPREVIOUS:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_previous_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_previous_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_previous_select);
				break;
			case GYDVDPLAYSTOP:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_playstop_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_playstop_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_playstop_select);
				break;

			case GYDVDVOLPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volplus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volplus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volplus_select);
				break;
			case GYDVDVOLMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volminus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volminus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_volminus_select);
				break;
			case GYDVDPLUS:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_plus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_plus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_plus_select);
				break;
			case GYDVDMINUS:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_minus_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_minus_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_minus_select);
				break;
			case GYDVDREPEAT:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_repeat_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_repeat_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_repeat_select);
				break;
			case GYDVDRANDOM:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_random_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_random_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7dvd_random_select);
				break;
			case GYOUTLET:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_select);
				break;
			}
		}

		// The resize handle icon is shared by all skins and kinds.
		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		// The id comes from the creation time in milliseconds.
		viewId = Long.toString(System.currentTimeMillis());
		// Makes the first onMeasure take the start-up branch that sets the initial size and
		// creates playRect.
		isFirst = true;
		canMoveRB = false;
	}

	/**
	 * 设置是否能点
	 * 
	 * @param b
	 */
	public void setCanClick(boolean b) {
		canClick = b;
	}

	/**
	 * 设置是否有震动
	 * 
	 * @param b
	 */
	public void setVibrate(boolean b) {
		feelVibrate = b;
	}

	/**
	 * Inclusive on all four edges and truncates the floats, so with r.right = 100 both x = 99.7
	 * and x = 100.9 count as inside (both become 100 or less). r must not be null.
	 */
	public boolean isInRect(float x, float y, Rect r) {
		int px = (int) x;
		int py = (int) y;
		if (px >= r.left && px <= r.right && py >= r.top && py <= r.bottom) {
			return true;
		}
		return false;
	}

	/**
	 * Posted on each press with the system long-press timeout and removed by movement over 40 px,
	 * release, cancel or the scroll watcher thread. It sets isLongClick even in edit state, which
	 * stops a single click on release, but it notifies the listener only outside edit state.
	 */
	private Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			isLongClick = true;
			if (longClickListener != null && !isEditState) {
				longClickListener.myLongClick(GYRoundShapeButton.this, viewState, 0);
			}
		}
	};

	/**
	 * Square resize handle of side barSize at the view's bottom-right corner, kept in view-local
	 * coordinates.
	 */
	private Rect moveRectRB = new Rect();
	private boolean canMoveRB;
	/**
	 * Change in the local pointer position since the last resize step, in pixels.
	 */
	private int imgW = 0;
	private int imgH = 0;

	/**
	 * Always returns true, so this view takes the whole gesture even when canClick is false; with
	 * canClick false nothing else happens and no redraw is posted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canClick) {
			float x = event.getX();
			float y = event.getY();
			float xx = event.getRawX();
			float yy = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Sets ScrollLayout's static touch state to 0 on every press.
				ScrollLayout.mTouchState = 0;
				if (!isEditState) {
					// 等待滚动布局抬起后取消按下状态与长按
					Thread t = new Thread() {
						// Runs off the UI thread, checking the shared GlobalVars.isScrollLayoutUp
						// flag every 10 ms; once it is true it cancels the pressed look and the
						// pending long press for this touch.
						public void run() {
							while (!GlobalVars.isScrollLayoutUp) {
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isPlayDown = false;
							isMoved = true;
							GYRoundShapeButton.this.removeCallbacks(mLongPressRunnable);
							isPlayDown = false;
							isMoved = true;
							GYRoundShapeButton.this.removeCallbacks(mLongPressRunnable);
						}
					};
					t.start();
				}
				// A resize drag starts only when the press lands inside the handle while editing.
				if (isEditState && isInRect(x, y, moveRectRB)) {
					canMoveRB = true;
				}
				// The pressed look and the vibration flag are set only for presses inside
				// playRect.
				if (isInRect(x, y, playRect)) {
					isPlayDown = true;
					isNotShake = true;
				}

				// Local coordinates feed the resize deltas; raw coordinates are kept so the 40 px
				// move test still works if the view itself moves under the finger.
				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = xx;
				mLastMotionYY = yy;

				isMoved = false;
				// isMoved is cleared before the long press is scheduled, so every press starts as
				// not moved.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
				// 判断双击
				if (waitDouble) {
					// First press of a possible double click: a helper thread waits
					// DOUBLE_CLICK_TIME (300 ms) and then re-arms waitDouble. A second press
					// within that window lands in the else branch. Example: presses at 0 ms and
					// 200 ms give one double click; after a press at 0 ms, a press at 350 ms
					// starts a new window.
					waitDouble = false;
					Thread t = new Thread() {
						public void run() {
							try {
								sleep(DOUBLE_CLICK_TIME);
								if (!waitDouble) {
									// 不是双击事件
									waitDouble = true;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					t.start();
				} else {
					// Second press inside the window: re-arm and report the double click. The
					// single-click path on release is not suppressed, so a double tap also
					// produces a single click on each release.
					waitDouble = true;
					if (doubleClickListener != null) {
						doubleClickListener.myDoubleClick(this);
					}
				}
				break;

			// Only the long-press state is cleared here; isPlayDown stays as it was until the next
			// release, watcher thread or refreshBackground.
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			// Moving more than 40 px from the press on either screen axis cancels the pressed
			// look, the vibration and the pending long press; smaller jitter is ignored.
			case MotionEvent.ACTION_MOVE:
				// 移动距离判断是否是长按操作
				if (Math.abs(mLastMotionXX - xx) > 40) {
					isPlayDown = false;
					isNotShake = false;
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
				}
				if (Math.abs(mLastMotionYY - yy) > 40) {
					isPlayDown = false;
					isNotShake = false;
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
				}

				// Resize step: add the pointer delta to the size, keep each side at least barSize,
				// then move the handle back to the new bottom-right corner. Example with barSize
				// 40 and viewWidth 200: dragging x from 190 to 210 gives viewWidth 220 and a
				// handle from 180 to 220; dragging down to a width of 30 clamps it to 40 with the
				// handle at 0 to 40.
				if (isEditState && canMoveRB) {
					imgW = (int) (x - mLastMotionX);
					imgH = (int) (y - mLastMotionY);

					viewWidth += imgW;
					viewHeight += imgH;

					if (viewWidth <= barSize) {
						viewWidth = barSize;
					}

					if (viewHeight <= barSize) {
						viewHeight = barSize;
					}

					moveRectRB.left = viewWidth - barSize;
					moveRectRB.top = viewHeight - barSize;
					moveRectRB.right = moveRectRB.left + barSize;
					moveRectRB.bottom = moveRectRB.top + barSize;

					// Updating the reference point after each step makes the deltas step by step
					// rather than totals since the press, so they are not counted twice.
					mLastMotionX = x;
					mLastMotionY = y;

				}
				break;
			case MotionEvent.ACTION_UP:
				// The long press can no longer fire once the finger is up.
				removeCallbacks(mLongPressRunnable);

				// A long press that already fired takes the release path; otherwise a single click
				// needs the press to still count as pressed and the release point to be inside
				// playRect.
				if (isLongClick) {
					isLongClick = false;
					if (longClickReleaseListener != null && !isEditState) {
						longClickReleaseListener.myLongClickRelease(this, viewState, 0);
					}
				} else {
					// 判断是点击图标操作
					if (isPlayDown && isInRect(x, y, playRect)) {
						if (singleClickListener != null && !isEditState) {
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					}

				}
				// Vibrates once only outside edit state, when vibration is on globally, and only
				// for an unmoved press that began inside playRect. The vibration runs on its own
				// thread.
				if (!isEditState && GlobalVars.vibrate && isNotShake) {
					new Thread() {
						public void run() {
							Vibrator vVi = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
							// 按模式震动一次：延迟200ms，震动100ms，停200ms，不重复
							vVi.vibrate(new long[] { 200, 100, 200, }, -1);
						}
					}.start();
				}

				// Reset after every release so the next draw shows the normal or not-learned
				// image.
				isPlayDown = false;
				isNotShake = false;

				// Ends any resize drag; the next press has to hit the handle again.
				if (isEditState) {
					canMoveRB = false;
				}
				break;
			}
			// Redraws for every handled action, since each can change the flags or the size that
			// onDraw uses.
			postInvalidate();
		}
		return true;
	}

	/**
	 * Current drawn height; it follows the same rules as viewWidth.
	 */
	private int viewHeight;
	/**
	 * True until the first onMeasure has set the starting size and created playRect.
	 */
	private boolean isFirst;

	/**
	 * The first pass reports the natural size of upDrawable; every later pass reports viewWidth by
	 * viewHeight, so a resize drag reaches the layout on the next measure. playRect is reset to
	 * the full view on each pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isFirst) {
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();

			// defaultWidth and defaultHeight are used unless viewRect holds a saved size, that is
			// when its right or bottom edge is above zero.
			viewWidth = defaultWidth;
			viewHeight = defaultHeight;

			// 恢复布局
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				viewWidth = viewRect.right - viewRect.left;
				viewHeight = viewRect.bottom - viewRect.top;
			}

			// 调整尺寸RB
			moveRectRB.left = viewWidth - barSize;
			// The handle is placed from the starting size so that an edit-mode press can hit it
			// from the very first touch.
			moveRectRB.top = viewHeight - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;

			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();
			// On this pass the measured size comes from the image, while viewWidth and viewHeight
			// come from the defaults or the saved layout, so the two can differ.
			setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;
			playRect = new Rect(0, 0, viewWidth, viewHeight);
		} else {
			setMeasuredDimension(viewWidth, viewHeight);
		}
		// Runs on both branches, keeping the hit area equal to the current drawn size.
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = viewWidth;
		playRect.bottom = viewHeight;

	}

	/**
	 * Puts the text band between 71% and 91% of the view height, then the baseline at 79.5% and
	 * the font size at 75.3% of that band. Example with viewHeight 100: range1 71, range2 91, band
	 * 20, baseline 71 + 16 = 87, size 15. Returns {baseline, size}.
	 */
	public int[] calculateFontPosAndSize() {
		// 计算文字的最佳尺寸
		// 计算文字高度最佳范围
		int range1 = (int) (Math.rint(0.71f * viewHeight));
		int range2 = (int) (Math.rint(0.91f * viewHeight));

		// 最佳范围总共占比20%
		int fontHeight = range2 - range1;

		// 求出最佳基线与字高
		int baseLine = (int) (range1 + Math.rint(0.795 * fontHeight));
		int fontSize = (int) (Math.rint(0.753 * fontHeight));

		// Index 0 is the baseline y, index 1 the text size in pixels.
		int[] fontPosAndSize = { baseLine, fontSize };
		return fontPosAndSize;
	}

	/**
	 * The image is chosen by priority: pressed gives downDrawable; otherwise isStudy picks
	 * upDrawable, and not isStudy picks nostudyDrawable. Each image is stretched to viewWidth by
	 * viewHeight rather than drawn at its natural size.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画按钮
		if (!isPlayDown) {
			if (!isStudy) {
				nostudyDrawable.setBounds(0, 0, viewWidth, viewHeight);
				nostudyDrawable.draw(canvas);
			} else {
				upDrawable.setBounds(0, 0, viewWidth, viewHeight);
				upDrawable.draw(canvas);
			}
		} else {
			downDrawable.setBounds(0, 0, viewWidth, viewHeight);
			downDrawable.draw(canvas);
		}

		// 设置画笔属性
		mPaint = new Paint();
		// Colour and the GlobalVars.textSize choice are set first; the size is then replaced by
		// the value from calculateFontPosAndSize.
		mPaint.setColor(Color.WHITE);

		if (GlobalVars.textSize == 2) {
			mPaint.setTextSize(40f);
		} else if (GlobalVars.textSize == 1) {
			mPaint.setTextSize(32f);
		} else if (GlobalVars.textSize == 0) {
			mPaint.setTextSize(24f);
		}

		String mText = viewName;

		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);

		int[] fontPosAndSize = calculateFontPosAndSize();
		// Text bounds are measured at the computed size; getTextBounds needs viewName to be
		// non-null.
		mPaint.setTextSize(fontPosAndSize[1]);
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();

		// 得出文字起始点
		int textX = (viewWidth - textWidth) / 2;
		// Horizontally centred with integer division, for example viewWidth 200 and text width 51
		// give textX 74; the baseline comes from the computed layout.
		int textY = fontPosAndSize[0];

		// Height of the font's full top-to-bottom line box at the current size.
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int fmHeight = (int) (fm.bottom - fm.top);

		// 编辑状态下画调整尺寸图标
		if (isEditState) {
			// save, translate and restore keep the shift to the handle corner from affecting
			// anything drawn after the handle icon.
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
			canvas.restore();
		}

	}

}
