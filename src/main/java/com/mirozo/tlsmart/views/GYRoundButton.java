/*
 * Draws a skinnable rounded button and turns touches into single, double and long click events for
 * the listeners it inherits. The first onMeasure pass fixes the working size w and h and creates
 * playRect; onTouchEvent, calculateFontPosAndSize and onDraw all read that size afterwards. In
 * edit state, dragging the bottom-right handle (moveRectRB) changes w and h, and onMeasure reports
 * the new size on later passes. GlobalVars.SKIN picks the images and the text style, and
 * isPlayDown and isStudy pick which variant onDraw paints.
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
import com.mirozo.tlsmart.util.GlobalVars;

public class GYRoundButton extends BaseView {
	private Paint mPaint;
	private Drawable upDrawable, downDrawable, nostudyDrawable, resize;
	private Context mContext;
	private boolean isFirst, waitDouble, isPlayDown, isNotShake, isLongClick, canMoveRB, canClick;
	/**
	 * w and h are the current drawn size in pixels. They start from defaultWidth/defaultHeight or
	 * viewRect, and a resize drag can change them but never take them below barSize.
	 */
	private int buttonHeight, buttonWidth, buttonDHeight, buttonDWidth, h, w, textHeight, textWidth;
	/**
	 * mLastMotionX/Y are view-local and move with each resize step. mLastMotionXX/YY are the raw
	 * screen position of the down and stay fixed for the gesture.
	 */
	private float mLastMotionX, mLastMotionY, mLastMotionXX, mLastMotionYY;
	private final int DOUBLE_CLICK_TIME = 300;
	private boolean isMoved;

	/**
	 * playRect is the whole button and is created in the first onMeasure. moveRectRB is the
	 * barSize square in the bottom-right corner that serves as the resize handle.
	 */
	private Rect playRect, moveRectRB = new Rect();

	public GYRoundButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * barSize is the side length of the resize handle. Skin 0 uses the normal image for the
	 * not-studied state, so the two states share a background there. viewId comes from the current
	 * time in milliseconds.
	 */
	public GYRoundButton(Context context, boolean clickable, int barSize) {
		super(context);
		mContext = context;
		waitDouble = true;
		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;
		this.canClick = clickable;
		this.barSize = barSize;
		if (GlobalVars.SKIN == 0) {
			upDrawable = context.getResources().getDrawable(R.drawable.gy_round_normal);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.gy_round_normal);
			downDrawable = context.getResources().getDrawable(R.drawable.gy_round_select);
		} else if (GlobalVars.SKIN == 1) {
			upDrawable = context.getResources().getDrawable(R.drawable.qx_round_normal);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.qx_round_nostudy);
			downDrawable = context.getResources().getDrawable(R.drawable.qx_round_select);
		} else if (GlobalVars.SKIN == 2) {
			upDrawable = context.getResources().getDrawable(R.drawable.ios7_round_normal);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7_round_nostudy);
			downDrawable = context.getResources().getDrawable(R.drawable.ios7_round_select);
		}
		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
	}

	/** 刷新button字体 **/
	@Override
	public void refreshFont() {
		invalidate();
	}

	/** 刷新按钮背景 **/
	@Override
	public void refreshBackground() {
		// Redraws only when the pressed look actually has to change.
		if (isPlayDown == true) {
			isPlayDown = false;
			invalidate();
		}
	}

	public void setCanClick(boolean clickable) {
		canClick = clickable;
	}

	public void setVibrate(boolean vibrate) {
		feelVibrate = vibrate;
	}

	/** 判断点击位置是否在指定区域内 **/
	public boolean isInRect(float x, float y, Rect rect) {
		int pointX = (int) x;
		int pointY = (int) y;

		if ((pointX >= rect.left && pointY >= rect.top && pointX <= rect.right && pointY <= rect.bottom)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs after the system long-press timeout unless a move, up, cancel or the poller thread
	 * removes it. It sets isLongClick even in edit state, so the next up reports a release instead
	 * of a single click.
	 */
	private Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			isLongClick = true;
			if (longClickListener != null) {
				if (!isEditState) {
					longClickListener.myLongClick(GYRoundButton.this, viewState, 0);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canClick) {
			float x = event.getX();
			float y = event.getY();

			float xx = event.getRawX();
			float yy = event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Resets ScrollLayout's shared touch state on every press.
				ScrollLayout.mTouchState = 0;
				if (!isEditState) {
					// Polls every 10 ms until GlobalVars.isScrollLayoutUp becomes true, then drops
					// the pressed look and cancels any pending long press.
					new Thread() {
						@Override
						public void run() {
							while (true) {
								if (!GlobalVars.isScrollLayoutUp) {
									try {
										sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									break;
								}
							}
							isPlayDown = false;
							isMoved = true;
							removeCallbacks(mLongPressRunnable);
							isPlayDown = false;
							isMoved = true;
							removeCallbacks(mLongPressRunnable);

						}
					}.start();
				}

				if (isEditState) {
					if (isInRect(x, y, moveRectRB)) {
						canMoveRB = true;
					}
				}

				if (isInRect(x, y, playRect)) {
					isPlayDown = true;
					isNotShake = true;// 标记抬起时需要震动
				}

				mLastMotionX = x;
				mLastMotionY = y;

				mLastMotionXX = xx;
				mLastMotionYY = yy;

				isMoved = false;
				// The long press is scheduled on every down, including in edit state; only the
				// listener call checks isEditState.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

				// The first down clears waitDouble and starts a thread that sets it back after 300
				// ms. A second down inside that window finds it false and fires the double click.
				// Downs at 0 and 250 ms make a double click; at 0 and 350 ms they are two first
				// downs. The single-click listener still fires on each up.
				if (waitDouble) {
					waitDouble = false;
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								sleep(DOUBLE_CLICK_TIME);
								if (!waitDouble) {
									waitDouble = true;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					};
					thread.start();
				} else {
					waitDouble = true;
					if (doubleClickListener != null) {
						doubleClickListener.myDoubleClick(GYRoundButton.this);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// A long click takes precedence, so its release is reported and no single click
				// follows. A single click needs the down and the up both inside playRect, with no
				// move past 40 px in between.
				removeCallbacks(mLongPressRunnable);

				if (isLongClick) {
					isLongClick = false;
					if (longClickReleaseListener != null) {
						if (!isEditState) {
							longClickReleaseListener.myLongClickRelease(this, viewState, 0);
						}
					}
				} else if (isPlayDown) {
					if (isInRect(x, y, playRect)) {
						if (singleClickListener != null) {
							if (!isEditState) {
								singleClickListener.mySingleClick(this, viewState, 0);
							}
						}
					}
				}

				// 震动
				if (!isEditState && GlobalVars.vibrate && isNotShake) {
					// Vibrates only when the press began inside playRect, no move cancelled it and
					// vibration is switched on globally. The vibrator is used on a new thread.
					new Thread() {
						@Override
						public void run() {
							Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
							long[] pattern = { 200, 100, 200 }; // 停止 开启 停止
							vibrator.vibrate(pattern, -1); // -1 表示不重复
						}
					}.start();
				}
				// Clears the press flags so the next gesture starts fresh; isLongClick was already
				// cleared in its branch.
				isPlayDown = false;
				isNotShake = false;

				if (isEditState) {
					canMoveRB = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				// A cancel drops the long-click state, so no release is reported afterwards.
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The 40 px threshold is checked against the down position, so slow moves add up.
				// Passing 40 on either axis cancels the press, the vibration and the long press.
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


				// Each move adds its delta since the last position to w and h, clamps both to
				// barSize, and re-anchors the handle at the new corner. Example: with w 200 and
				// barSize 48, a 15 px drag gives w 215 and handle left 167. With h 40, the result
				// clamps to 48 and the handle top becomes 0.
				if (isEditState) {
					if (canMoveRB) {
						imgW = (int) (x - mLastMotionX);
						imgH = (int) (y - mLastMotionY);

						w = w + imgW;
						h = h + imgH;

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
				}
				break;
			default:
				break;
			}

			// Redraws after every handled event so the pressed look and the handle follow the
			// finger.
			postInvalidate();
		}
		// Consumes every event, even when canClick is false.
		return true;
	}

	/**
	 * Per-move resize deltas in pixels; they are only read within the same move.
	 */
	private int imgW = 0, imgH = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isFirst) {
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();

			w = defaultWidth;
			h = defaultHeight;

			// viewRect counts as set when its right or bottom is positive. For example, (10, 20,
			// 110, 80) gives w 100 and h 60.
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
			setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;

			playRect = new Rect(0, 0, w, h);
		} else {
			setMeasuredDimension(w, h);
		}

		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
	}

	/** 按钮根据当前大小确定字体的起始点和字体大小 **/
	public int[] calculateFontPosAndSize() {
		// Text sits in a band from 31% to 71% of the height. The baseline is 79.5% of the way into
		// the band, and the font size is 75.3% of the band. With h 100 the band is 31–71 (40 px),
		// the baseline is 31 + 32 = 63 and the size is 30, so the method returns {63, 30}.
		int topLine = (int) Math.rint(h * 0.31f);
		int bottomLine = (int) Math.rint(h * 0.71f);
		int deltaHeight = (bottomLine - topLine);
		int baseLine = topLine + (int) Math.rint(deltaHeight * 0.795);

		int fontSize = (int) Math.rint(deltaHeight * 0.753);

		int[] position = new int[] { baseLine, fontSize };

		return position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// In skin 2 the pressed background is not painted here; its branch below paints it with
		// the text cut out.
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

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		if (GlobalVars.textSize == 2) {
			mPaint.setTextSize(40);
		} else if (GlobalVars.textSize == 1) {
			mPaint.setTextSize(32);
		} else if (GlobalVars.textSize == 0) {
			mPaint.setTextSize(24);
		}

		String mText = viewName;
		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);

		int[] result = calculateFontPosAndSize();
		mPaint.setTextSize(result[1]);
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();

		// Centred horizontally from the measured glyph bounds; for example, w 200 and text 60 wide
		// start at x 70. Vertically the text sits on the computed baseline.
		int startX = (w - textWidth) / 2;
		int startY = result[0];

		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		int fw = textWidth;
		// The full font line height, used so the gradient spans from startY - fh down to the
		// baseline.
		int fh = (int) (fontMetrics.bottom - fontMetrics.top);

		if (isPlayDown) {
			// Pressed skin 0 draws the text three times. First comes a solid green copy. Then a
			// white copy at alpha 76 of 255 is offset by 1 px. A green top-to-bottom gradient copy
			// goes on last.
			if (GlobalVars.SKIN == 0) {
				int shadow = 1;

				// ----------内阴影代码---------
				BlurMaskFilter bmf = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);

				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(result[1]);
				canvas.drawText(mText, startX, startY, mPaint);

				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(76);
				canvas.drawText(mText, startX + shadow, startY + shadow, mPaint);

				mPaint.setAlpha(255);
				int startColor = getResources().getColor(R.color.green_start);
				int endColor = getResources().getColor(R.color.green_end);
				LinearGradient lg = new LinearGradient(startX + fw / 2, startY - fh, startX + fw / 2, startY, startColor,
						endColor, Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, startX, startY, mPaint);

				// Clears the gradient so it does not stay on the shared paint.
				mPaint.setShader(null);
				// ----------内阴影代码---------
			} else if (GlobalVars.SKIN == 1) {
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, startX + 1, startY + 1, mPaint);

				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, startX, startY, mPaint);
			} else if (GlobalVars.SKIN == 2) {
				// Draws the pressed image into an offscreen w×h bitmap. Glyphs drawn with DST_OUT
				// erase those pixels, so the text shows through as a cut-out once the bitmap is
				// drawn onto the view. A new bitmap is made on every pressed frame.
				Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvasT = new Canvas(output);
				Paint paint = new Paint();

				paint.setAntiAlias(true);
				paint.setTextSize(result[1]);

				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvasT);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				canvasT.drawText(mText, startX, startY, paint);
				canvas.drawBitmap(output, 0, 0, mPaint);
			}
		} else {
			// Unpressed skin 0 draws a black copy shifted 1 px, then the gradient text over it.
			// The gradient colours depend on isStudy.
			if (GlobalVars.SKIN == 0) {
				// ----------外阴影代码---------
				int shadow = 1;

				int startColor, endColor;
				if (isStudy) {
					startColor = getResources().getColor(R.color.white_start);
				} else {
					startColor = getResources().getColor(R.color.white2_start);
				}
				if (isStudy) {
					endColor = getResources().getColor(R.color.white_end);
				} else {
					endColor = getResources().getColor(R.color.white2_end);
				}

				mPaint.setShader(null);

				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, startX + shadow, startY + shadow, mPaint);

				LinearGradient lg = new LinearGradient(startX + fw / 2, startY - fh, startX + fw / 2, startY, startColor,
						endColor, Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, startX, startY, mPaint);
				// ----------外阴影代码---------
			} else if (GlobalVars.SKIN == 1) {
				// Skin 1 draws black text, then a coloured copy shifted 1 px over it. The colour
				// is gray when not studied and blue when studied.
				if (!isStudy) {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, startX, startY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, startX + 1, startY + 1, mPaint);
				} else {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, startX, startY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, startX + 1, startY + 1, mPaint);
				}
			} else if (GlobalVars.SKIN == 2) {
				int color;
				if (!isStudy) {
					color = getResources().getColor(R.color.ios7_darkblue);
				} else {
					color = getResources().getColor(R.color.ios7_blue);
				}
				mPaint.setColor(color);
				canvas.drawText(mText, startX, startY, mPaint);
			}
		}

		if (isEditState) {
			// The translation is wrapped in save/restore so that only the handle, drawn at 0,0,
			// lands on moveRectRB's corner.
			canvas.save();

			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);

			canvas.restore();
		}
	}
}
