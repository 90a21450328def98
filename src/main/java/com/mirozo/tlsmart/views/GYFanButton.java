/*
 * Draws a touchable tile that shows one of three images (normal, "nostudy" when isStudy is false,
 * and pressed) with the inherited viewName label near its bottom, and reports presses to the
 * listeners inherited from BaseView. The constructor picks the image set from GlobalVars.SKIN (0,
 * 1 or 2) and the JJBUTTON value. onTouchEvent sets the press, long-press, double-click and resize
 * state; onDraw reads it. onMeasure fixes the size w×h and the hit rectangle, and the resize drag
 * changes them. In edit state the listeners stay silent and a drag on the bottom-right handle
 * resizes the tile.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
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
 * 风扇按钮
 */
public class GYFanButton extends BaseView {
	/**
	 * Minimum size of the normal image, read only in the first measure pass, where it is also the
	 * measured size.
	 */
	private int buttonHeight;
	private int buttonWidth;
	/**
	 * Minimum size of the pressed image, recorded in the first measure pass.
	 */
	private int buttonDHeight;
	private int buttonDWidth;
	/**
	 * A press clears it and a 300 ms timer thread sets it back, so a press that finds it false is
	 * the second of a double click.
	 */
	private boolean waitDouble; // true-单击，false--双击
	private final int DOUBLE_CLICK_TIME = 300;
	private Runnable mLongPressRunnable;
	/**
	 * Last view-local touch point; during a resize drag it is updated on each move so that each
	 * event adds only its own delta.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Raw screen point of the press, kept fixed for the 40 px move check.
	 */
	private float mLastMotionXX;
	private float mLastMotionYY;
	/**
	 * True while a press that began inside playRect is held and has not moved away; onDraw shows
	 * the pressed image and label.
	 */
	private boolean isPlayDown;
	/**
	 * Set by the long-press task so that ACTION_UP fires the release listener instead of the
	 * single click.
	 */
	private boolean isLongClick;
	private boolean isMoved;
	/**
	 * When false, onTouchEvent still consumes every touch but does nothing with it.
	 */
	private boolean canClick;
	/**
	 * Hit area for clicks, kept equal to (0, 0, w, h) by onMeasure.
	 */
	private Rect playRect;
	private Drawable upDrawable;
	private Drawable nostudyDrawable;
	private Drawable downDrawable;
	private Context mContext;
	/**
	 * Set by a press inside playRect and cleared by a far move or release; it gates the vibration
	 * on release.
	 */
	private boolean isNotShake;
	/**
	 * True until the first onMeasure, which sets up w, h, playRect and the handle.
	 */
	private boolean isFirst;
	private Paint mPaint;
	private int textHeight;
	private int textWidth;
	/**
	 * Current drawn size: set in the first measure pass and then changed only by the resize drag,
	 * never below barSize.
	 */
	private int h;
	private int w;

	/**
	 * True while an edit-state press that began on the resize handle is held.
	 */
	private boolean canMoveRB;
	private Drawable resize;
	/**
	 * Square barSize×barSize resize handle, always anchored at the bottom-right corner (w, h).
	 */
	private Rect moveRectRB = new Rect();
	/**
	 * Per-move drag delta in pixels added to w and h.
	 */
	private int imgW = 0;
	private int imgH = 0;

	/**
	 * Only calls super; images, the long-press task and the state flags are set up only by the
	 * other constructor.
	 */
	public GYFanButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * barSize is the resize handle side; SKIN and buttonName choose the images that onMeasure and
	 * onDraw need.
	 */
	public GYFanButton(Context context, boolean canClick, int barSize,
			JJBUTTON buttonName) {
		super(context);
		// Runs once the system long-press timeout has passed after a press, unless a move, cancel,
		// release or the scroll flag thread removes it first.
		mLongPressRunnable = new Runnable() {
			// 达到长按时间时被调用
			public void run() {
				isLongClick = true;
				if (longClickListener != null && isEditState == false) {
					longClickListener.myLongClick(GYFanButton.this, viewState, 0);
				}
			}
		};
		mContext = context;
		waitDouble = true;
		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;
		this.canClick = canClick;
		this.barSize = barSize;
		// Each skin loads the same three roles for the six button kinds; only the resource set
		// differs.
		if (GlobalVars.SKIN == 0) {
			switch (buttonName) {
			case GYFANSPEED:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_speed_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_speed_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_speed_select);
				break;
			case GYFANO2:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_o2_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_o2_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_o2_select);
				break;
			case GYFANDIR:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_dir_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_dir_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_dir_select);
				break;
			case GYFANTIME:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_time_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_time_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_time_select);
				break;
			case GYFANWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_wind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_wind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_wind_select);
				break;
			case GYFANCOOLWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_coolwind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_coolwind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.gyfan_coolwind_select);
				break;
			}
		} else if (GlobalVars.SKIN == 1) {
			switch (buttonName) {
			case GYFANSPEED:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_speed_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_speed_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_speed_select);
				break;
			case GYFANO2:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_o2_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_o2_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_o2_select);
				break;
			case GYFANDIR:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_dir_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_dir_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_dir_select);
				break;
			case GYFANTIME:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_time_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_time_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_time_select);
				break;
			case GYFANWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_wind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_wind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_wind_select);
				break;
			case GYFANCOOLWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_coolwind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_coolwind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.qxfan_coolwind_select);
				break;
			}
		} else if (GlobalVars.SKIN == 2) {
			switch (buttonName) {
			case GYFANSPEED:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_speed_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_speed_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_speed_select);
				break;
			case GYFANO2:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_o2_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_o2_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_o2_select);
				break;
			case GYFANDIR:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_dir_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_dir_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_dir_select);
				break;
			case GYFANTIME:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_time_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_time_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_time_select);
				break;
			case GYFANWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_wind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_wind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_wind_select);
				break;
			case GYFANCOOLWIND:
				upDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_coolwind_normal);
				nostudyDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_coolwind_nostudy);
				downDrawable = context.getResources().getDrawable(
						R.drawable.ios7fan_coolwind_select);
				break;
			}
		}
		// Resize icon drawn at the handle in edit state.
		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		// Id is the creation time in milliseconds as a decimal string.
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
	}

	@Override
	public void refreshFont() {
		this.invalidate();
	}

	/**
	 * Clears a stuck pressed look and redraws only if the tile was shown pressed.
	 */
	@Override
	public void refreshBackground() {
		if (isPlayDown) {
			isPlayDown = false;
			this.invalidate();
		}
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public void setVibrate(boolean vibrate) {
		feelVibrate = vibrate;
	}

	/**
	 * 判断当前触屏位置是否在矩形内
	 * 
	 * @param cx
	 *            x
	 * @param cy
	 *            y
	 * @param r
	 *            矩形
	 * @return 是否在矩形内
	 */
	public boolean isInRect(float cx, float cy, Rect r) {
		// Truncates toward zero and then tests inclusive edges: with r.right = 99, x = 99.7
		// becomes 99 and counts as inside.
		cx = (int) cx;
		cy = (int) cy;

		return cx >= r.left && cy >= r.top && cx <= r.right && cy <= r.bottom;
	}

	/**
	 * 触屏事件
	 * 
	 * @param event
	 *            触屏事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the gesture here even though it is ignored.
		if (canClick == false)
			return true;
		float x = event.getX();
		float y = event.getY();
		float xx = event.getRawX();
		float yy = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press resets the shared ScrollLayout.mTouchState to 0.
			ScrollLayout.mTouchState = 0;
			if (isEditState == false) {
				// Polls every 10 ms until GlobalVars.isScrollLayoutUp is true, then drops the
				// press and cancels the pending long press.
				Thread thread = new Thread() {
					public void run() {
						while (GlobalVars.isScrollLayoutUp == false) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isPlayDown = false;
						isMoved = true;
						removeCallbacks(mLongPressRunnable);
						isPlayDown = false;
						isMoved = true;
						removeCallbacks(mLongPressRunnable);
					}
				};
				thread.start();
			}
			// A press on the handle starts a resize only in edit state.
			if (isEditState && isInRect(x, y, moveRectRB)) {
				canMoveRB = true;
			}
			// Only a press inside the tile counts as a click and can vibrate.
			if (isInRect(x, y, playRect) == true) {
				isPlayDown = true;
				isNotShake = true;
			}
			mLastMotionX = x;// 记录最后按下的x位置
			mLastMotionY = y;// 记录最后按下的y位置
			mLastMotionXX = xx;
			mLastMotionYY = yy;
			isMoved = false;
			// Arms the long press; every press posts it again, and the other paths remove it.
			postDelayed(mLongPressRunnable, ViewConfiguration
					.getLongPressTimeout());
			// First press starts the 300 ms window; a second press inside it fires the
			// double-click listener and closes the window. The single-click path on ACTION_UP
			// still runs for both presses.
			if (waitDouble == true) {
				waitDouble = false;
				Thread thread = new Thread() {
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
							if (waitDouble == false) {
								waitDouble = true;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			} else {
				waitDouble = true;
				if (this.doubleClickListener != null) {
					doubleClickListener.myDoubleClick(this);
				}
			}
			break;
		// Drops the pending long press; the pressed look stays until the next release or
		// refreshBackground.
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			isLongClick = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The 40 px limit is checked against the press point kept in mLastMotionXX/YY. A
			// move of more than 40 raw pixels away from it cancels the press and the long press.
			if (Math.abs(mLastMotionXX - xx) > 40F) {
				isPlayDown = false;
				isNotShake = false;
				isMoved = true;
				removeCallbacks(mLongPressRunnable);
			}
			if (Math.abs(mLastMotionYY - yy) > 40F) {
				isPlayDown = false;
				isNotShake = false;
				isMoved = true;
				removeCallbacks(mLongPressRunnable);
			}
			// Adds the move delta to the size; e.g. w = 300, barSize = 40 and a 10 px drag right
			// give w = 310 and a handle from x = 270 to 310.
			if (isEditState && canMoveRB == true) {
				imgW = (int) (x - mLastMotionX);
				imgH = (int) (y - mLastMotionY);
				w = w + imgW;
				h = h + imgH;
				// Clamps the size at barSize, so the handle stays inside the tile: w = 30 becomes
				// 40 and the handle starts at x = 0.
				if (w <= barSize) {
					w = barSize;
				}
				if (h <= barSize) {
					h = barSize;
				}
				moveRectRB.left = w - barSize;
				moveRectRB.top = h - barSize;
				moveRectRB.right = moveRectRB.left + barSize;
				moveRectRB.bottom = moveRectRB.top + barSize;
				mLastMotionX = x;
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			// A long press ends with the release listener and never a single click.
			if (isLongClick == true) {
				isLongClick = false;
				if (longClickReleaseListener != null && isEditState == false) {
					longClickReleaseListener.myLongClickRelease(this,
							viewState, 0);
				}
			} else if (isPlayDown && isInRect(x, y, playRect)) {

				// A single click needs the press still down (no far move) and the release inside
				// playRect.
				if (singleClickListener != null && isEditState == false) {
					singleClickListener.mySingleClick(this, viewState, 0);
				}
			}
			// Vibration needs all of: not editing, GlobalVars.vibrate, and a press inside the tile
			// that did not move away.
			if (!isEditState) {
				if (GlobalVars.vibrate) {
					if (isNotShake == true) {
						Thread thread = new Thread() {
							public void run() {
								Vibrator vVi = (Vibrator) mContext
										.getSystemService(Context.VIBRATOR_SERVICE);
								// Waits 200 ms, vibrates for 100 ms, then stays off for 200 ms;
								// repeat index -1 plays it once.
								long[] pattern = { 200, 100, 200 };
								vVi.vibrate(pattern, -1);
							}
						};
						thread.start();
					}
				}
			}
			// Clears the press state after every release, so the next draw shows the unpressed
			// image.
			isPlayDown = false;
			isNotShake = false;
			if (isEditState)
				canMoveRB = false;
			break;
		}// 结束switch语句
		// Redraws after every handled event, so press and resize changes show at once.
		this.postInvalidate();// 触发视图更新事件
		return true;
	}

	/**
	 * 测量并记录高宽
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first pass measures at the normal image's minimum size, while w and h come from the
		// default size or from viewRect when it has a positive right or bottom edge.
		if (isFirst) {
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			w = defaultWidth;
			h = defaultHeight;
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
			}
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();
			// Only the first pass uses the image size; later passes use w×h, so a resize drag
			// changes the measured size.
			setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;
			playRect = new Rect(0, 0, w, h);
		} else {
			setMeasuredDimension(w, h);
		}
		// Keeps the hit area in step with the current size on every pass.
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
	}

	/**
	 * 计算当前宽高的字体状态（position, size）
	 * 
	 * @return 数组：{基线y坐标, fontsize}
	 */
	public int[] calculateFontPosAndSize() {
		int pos = 0;
		int size = 0;
		// Label band spans 71% to 91% of the height; e.g. h = 200 gives 142 to 182, baseline 142 +
		// rint(31.8) = 174 and text size rint(30.12) = 30.
		int topPos = (int) Math.rint(h * 0.71f);
		int bottomPos = (int) Math.rint(h * 0.91f);
		pos = (int) Math.rint((bottomPos - topPos) * 0.795) + topPos;
		size = (int) Math.rint((bottomPos - topPos) * 0.753);

		return new int[] { pos, size };
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Unpressed: image chosen by isStudy. Pressed: skin 2 draws its pressed image later, on an
		// offscreen bitmap with the label cut out.
		if (!isPlayDown) {
			if (!isStudy) {
				nostudyDrawable.setBounds(0, 0, w, h);
				nostudyDrawable.draw(canvas);
			} else {
				upDrawable.setBounds(0, 0, w, h);
				upDrawable.draw(canvas);
			}
		} else {
			if (GlobalVars.SKIN != 2) {
				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvas);
			}
		}
		// The final text size comes from calculateFontPosAndSize below.
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		if (GlobalVars.textSize == 2) {
			mPaint.setTextSize(40);
		} else if (GlobalVars.textSize == 1) {
			mPaint.setTextSize(32);
		} else if (GlobalVars.textSize == 0) {
			mPaint.setTextSize(24);
		}
		String mText = viewName;// 文本内容
		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);
		// 计算字体位置及大小
		int[] fontInfo = calculateFontPosAndSize();
		int pos_y = fontInfo[0], size = fontInfo[1];
		mPaint.setTextSize(size);
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();
		// Centers the label horizontally; e.g. w = 200 and textWidth = 60 give text_x = 70.
		int text_x = (w - textWidth) / 2, text_y = pos_y;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int width = textWidth;
		int height = (int) (fm.bottom - fm.top);

		if (isPlayDown) {
			if (GlobalVars.SKIN == 0) {
				// 绘制浮雕
				int extrusionLength = 1;
				BlurMaskFilter mEmbossMaskFilter = new BlurMaskFilter(15,
					            BlurMaskFilter.Blur.NORMAL);
				// Skin 0 pressed: a solid green label, a faint white copy 1 px lower right at
				// alpha 76, and a green gradient label on top.
				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(size);
				canvas.drawText(mText, text_x, pos_y, mPaint);
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(76);
				canvas.drawText(mText, text_x + extrusionLength, text_y
						+ extrusionLength, mPaint);
				mPaint.setAlpha(255);

				// 绘制渐变色文字
				int start = getResources().getColor(R.color.green_start);
				int end = getResources().getColor(R.color.green_end);
				// Vertical gradient from one line height above the baseline down to the baseline,
				// clamped beyond that range.
				LinearGradient lg = new LinearGradient(width / 2 + text_x, text_y
						- height, width / 2 + text_x, text_y, start, end,
						Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, text_x, text_y, mPaint);
				mPaint.setShader(null);
			} else if (GlobalVars.SKIN == 1) {
				// Skin 1 pressed: black shadow 1 px lower right under white text.
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, text_x + 1, text_y + 1, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, text_x, text_y, mPaint);
			} else if (GlobalVars.SKIN == 2) {
				// DST_OUT clears the pressed image wherever the label is drawn, so the label
				// becomes a transparent hole through which the content behind the view shows. The
				// bitmap is drawn with the tile's white, fully opaque paint.
				Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvasT = new Canvas(output);
				Paint paint = new Paint();
				paint.setAntiAlias(true);  
				paint.setTextSize(size);
				// 画出相关区域的图片
				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvasT);
				// 在图片上镂空文字
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		        canvasT.drawText(mText, text_x, text_y, paint);
				// 用画笔画出图片
				canvas.drawBitmap(output, 0, 0, mPaint);
			}

		} else {
			// Skin 0 unpressed: black 1 px shadow, then a white gradient label over it; the shader
			// stays set on mPaint, which is rebuilt on every draw.
			if (GlobalVars.SKIN == 0) {
				int extrusionLength = 1;
				// 先绘制黑色阴影，再绘制白色渐变色文字
				int start = getResources().getColor(R.color.white_start);
				int end = getResources().getColor(R.color.white_end);
				mPaint.setShader(null);
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, text_x + extrusionLength, text_y
						+ extrusionLength, mPaint);
				LinearGradient lg = new LinearGradient(width / 2 + text_x, text_y
						- height, width / 2 + text_x, text_y, start, end,
						Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, text_x, text_y, mPaint);
			} else if (GlobalVars.SKIN == 1) {
				// Skin 1 unpressed: a gray or blue copy, chosen by isStudy, offset 1 px over a
				// black label.
				if (isStudy == false) {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, text_x, text_y, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, text_x + 1, text_y + 1, mPaint);
				} else {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, text_x, text_y, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, text_x + 1, text_y + 1, mPaint);
				}
			} else if (GlobalVars.SKIN == 2) {
				// Skin 2 unpressed: a flat label, dark blue when isStudy is false and blue
				// otherwise.
				int color;
				if (isStudy == false) {
					color = getResources().getColor(R.color.ios7_darkblue);
				} else {
					color = getResources().getColor(R.color.ios7_blue);
				}
				mPaint.setColor(color);
				canvas.drawText(mText, text_x, text_y, mPaint);
			}
		}
		// Draws the resize icon over the handle; save and restore keep the translation from
		// reaching later drawing.
		if (isEditState) {
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
			canvas.restore();
		}
	}

}
