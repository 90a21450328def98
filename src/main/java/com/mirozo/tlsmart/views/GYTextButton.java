/*
 * Draws a resizable text button whose label is painted inside its own bounds, with colors chosen
 * by skin and state, and turns raw touches into single-click, double-click, long-click and
 * long-click-release callbacks. The first onMeasure fixes the working size w/h from viewRect or
 * the defaults. It also keeps playRect and the bottom-right resize handle moveRectRB matched to
 * that size. onTouchEvent reads those rectangles and sets isPlayDown, and onDraw picks the
 * background and text style from isPlayDown, isStudy and GlobalVars.SKIN. In edit state, dragging
 * the handle changes w/h, which later measure passes report as the view size.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYTextButton extends BaseView {

	/**
	 * Kept so refresh can reload resources and the release handler can look up the vibrator
	 * service.
	 */
	private Context mContext;

	/**
	 * upDrawable is drawn when the view is not pressed and isStudy is true, nostudyDrawable when
	 * not pressed and isStudy is false, and downDrawable while pressed.
	 */
	private Drawable upDrawable;
	private Drawable downDrawable;
	private Drawable nostudyDrawable;

	/**
	 * Resize icon, drawn over moveRectRB only in edit state.
	 */
	private Drawable resize;

	private int buttonWidth;
	private int buttonHeight;

	/**
	 * Current drawn size, seeded by the first onMeasure and changed by handle drags, never below
	 * barSize after a drag.
	 */
	private int w;
	private int h;

	/**
	 * Set when a down lands in playRect; cleared on up, on a move beyond 40 px, by the scroll-wait
	 * thread and by refreshBackground.
	 */
	private boolean isPlayDown;
	/**
	 * When false, onTouchEvent skips all handling but still returns true, so events are consumed
	 * without effect.
	 */
	private boolean canClick;

	private int textWidth;
	private int textHeight;

	private boolean isFirst;

	private int buttonDWidth;
	private int buttonDHeight;

	/**
	 * Created by the first onMeasure, so touch handling relies on a measure pass having run first.
	 */
	private Rect playRect;

	private boolean canMoveRB;
	/**
	 * A barSize square whose bottom-right corner sits at (w, h).
	 */
	private Rect moveRectRB = new Rect();

	private Paint mPaint;

	/**
	 * Local coordinates drive handle-drag deltas and are updated on each move; raw coordinates
	 * stay fixed at the down point for the 40 px slop test.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private float mLastMotionXX;
	private float mLastMotionYY;
	private boolean isMoved;
	private boolean isLongClick;

	/**
	 * Gates the vibration on release; set by a down inside playRect and cleared by a large move or
	 * the up.
	 */
	private boolean isNotShake;

	/**
	 * True means the next down opens a new double-click window; false means a window is open and a
	 * down now counts as a double click.
	 */
	private boolean waitDouble;
	private final int DOUBLE_CLICK_TIME = 300;

	public GYTextButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * click sets canClick; ss becomes barSize, which is both the handle size and the minimum width
	 * and height during a drag.
	 */
	public GYTextButton(Context context, boolean click, int ss) {
		super(context);
		// Posted on each down after the long-press timeout; setting isLongClick makes the
		// following up report a release instead of a single click.
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongClick = true;
				if (longClickListener != null && !isEditState)
					longClickListener.myLongClick(GYTextButton.this,viewState,0);
			}
		};
		mContext = context;
		waitDouble = true;

		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;
		canClick = click;
		barSize = ss;

		// Drawables are assigned only for SKIN 0, 1 or 2, and each branch loads the same
		// transparent resource at alpha 0, so no background shows until refresh is given a nonzero
		// id.
		if (GlobalVars.SKIN == 0) {
			upDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			upDrawable.setAlpha(0);
			nostudyDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			nostudyDrawable.setAlpha(0);
			downDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			downDrawable.setAlpha(0);
		} else if (GlobalVars.SKIN == 1) {
			upDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			upDrawable.setAlpha(0);
			nostudyDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			nostudyDrawable.setAlpha(0);
			downDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			downDrawable.setAlpha(0);
		} else if (GlobalVars.SKIN == 2) {
			upDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			upDrawable.setAlpha(0);
			nostudyDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			nostudyDrawable.setAlpha(0);
			downDrawable = context.getResources().getDrawable(
					R.drawable.view_preview_transparent1);
			downDrawable.setAlpha(0);
		}

		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
	}

	@Override
	public void refresh(int id) {
		if (id == 0) {
			if (GlobalVars.SKIN == 0) {
				upDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				upDrawable.setAlpha(0);
				nostudyDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				nostudyDrawable.setAlpha(0);
				downDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				downDrawable.setAlpha(0);
			} else if (GlobalVars.SKIN == 1) {
				upDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				upDrawable.setAlpha(0);
				nostudyDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				nostudyDrawable.setAlpha(0);
				downDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				downDrawable.setAlpha(0);
			} else if (GlobalVars.SKIN == 2) {
				upDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				upDrawable.setAlpha(0);
				nostudyDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				nostudyDrawable.setAlpha(0);
				downDrawable = mContext.getResources().getDrawable(
						R.drawable.view_preview_transparent1);
				downDrawable.setAlpha(0);
			}
			invalidate();
		} else {
			Bitmap bitmap = GlobalVars.imgd.getFromIMAGE_DATA(id);
			upDrawable = new BitmapDrawable(bitmap);
			nostudyDrawable = new BitmapDrawable(bitmap);
			nostudyDrawable.setAlpha(100);
			downDrawable = new BitmapDrawable(bitmap);
			downDrawable.setAlpha(100);
			invalidate();
		}
	}

	@Override
	public void refreshFont() {
		invalidate();
	}

	@Override
	public void refreshBackground() {
		if(isPlayDown) {
			isPlayDown = false;
			invalidate();
		}
	}

	public void setCanClick(boolean t) {
		canClick = t;
	}

	public void setVibrate(boolean v) {
		feelVibrate = v;
	}

	/**
	 * Both edges count as inside and floats are truncated, so for Rect(0,0,100,100) the point
	 * (100.7, 50) becomes (100, 50) and is inside.
	 */
	public boolean isInRect(float x, float y, Rect r) {
		int xx = (int) x;
		int yy = (int) y;

		if (xx >= r.left && yy >= r.top && xx <= r.right && yy <= r.bottom) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (canClick) {
			float x = event.getX();
			float y = event.getY();
			float xx = event.getRawX();
			float yy = event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ScrollLayout.mTouchState = 0;
				if (!isEditState) {
					// waits until the scroll layout is released, then cancels the pending press
					Thread tScroll = new Thread() {
						public void run() {
							// One such thread starts per down outside edit state; it polls every
							// 10 ms and exits only after GlobalVars.isScrollLayoutUp becomes true.
							while (!GlobalVars.isScrollLayoutUp) {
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
					tScroll.start();
				}
				
				
				// The handle can be grabbed only in edit state; canMoveRB is cleared on the up.
				if (isEditState && isInRect(x, y, moveRectRB)) {
					canMoveRB = true;
				}

				if (isInRect(x, y, playRect)) {
					isPlayDown = true;
					isNotShake = true;
				}
				

				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = xx;
				mLastMotionYY = yy;
				isMoved = false;
				
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
				
				// The first down sets waitDouble false and starts a thread that sets it back after
				// 300 ms. A second down inside that window fires the double click. With downs at 0
				// and 250 ms the double click fires; with downs at 0 and 350 ms each starts its
				// own window. Single clicks still fire on each up.
				if (waitDouble) {
					waitDouble = false;
					Thread myThread = new Thread() {
						public void run() {
							try {
								sleep(DOUBLE_CLICK_TIME);
								if (!waitDouble)
									waitDouble = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					myThread.start();
				} else {
					waitDouble = true;
					if (doubleClickListener != null)
						doubleClickListener.myDoubleClick(this);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A long click takes precedence: its up reports a release, and a single click
				// fires only if the press survived and the finger lifts inside playRect outside
				// edit state.
				removeCallbacks(mLongPressRunnable);
				if(isLongClick) {
					isLongClick = false;
					if (longClickReleaseListener != null && !isEditState)
						longClickReleaseListener.myLongClickRelease(this, viewState, 0);
				} else if (isPlayDown) {
					if (isInRect(x, y, playRect) && singleClickListener != null && !isEditState)
						singleClickListener.mySingleClick(this, viewState, 0);
				}

				if (!isEditState && GlobalVars.vibrate && isNotShake) {
					Thread mThread = new Thread() {
						@Override
						public void run() {
							Vibrator vVi = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							// Standard pattern semantics: wait 200 ms, vibrate 100 ms, wait 200
							// ms; repeat index -1 plays it once.
							long[] pattern = { 200, 100, 200 };
							vVi.vibrate(pattern, -1);
						}
					};
					mThread.start();
				}

				if (isPlayDown)
					isPlayDown = false;
				isNotShake = false;
				if (isEditState)
					canMoveRB = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel drops the long-press state but leaves isPlayDown as it was.
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are compared with the down point. A move of more than 40
				// px on either axis cancels the press, the tap vibration and any pending long press.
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
				
				// The delta from the previous local point is added to w/h, clamped, and the handle
				// is rebuilt. With barSize 40, w 200 and a 30 px drag left, w becomes 170 and the
				// handle's left edge becomes 130; a drag to w 20 clamps w to 40, and the left edge
				// becomes 0.
				if (isEditState && canMoveRB) {
					imgW = (int) (x - mLastMotionX);
					imgH = (int) (y - mLastMotionY);
					w = w + imgW;
					h = h + imgH;
					if (w <= barSize)
						w = barSize;
					if (h <= barSize)
						h = barSize;

					moveRectRB.left = w - barSize;
					moveRectRB.top = h - barSize;
					moveRectRB.right = moveRectRB.left + barSize;
					moveRectRB.bottom = moveRectRB.top + barSize;
					mLastMotionX = x;
					mLastMotionY = y;
				}
				
				break;
			}

			// Every handled event schedules a redraw, since pressed state or size may have
			// changed.
			postInvalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (isFirst) {
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			w = defaultWidth;
			h = defaultHeight;
			// viewRect overrides the defaults when its right or bottom edge is positive; for
			// example, viewRect (10,20,210,120) gives w 200 and h 100, and with barSize 40 the
			// handle becomes (160,60,200,100).
			if(viewRect.right>0 || viewRect.bottom>0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
			}
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;

			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();

			this.setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;

			playRect = new Rect(0, 0, w, h);

		} else {
			this.setMeasuredDimension(w, h);
		}

		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;

	}

	// [fontTop,fontHeight]
	public int[] calculateFontPosAndSize() {
		// Depends only on h. For h 100: top 31, bottom 71, box 40, fontTop 31 + rint(31.8) = 63,
		// fontHeight rint(30.12) = 30; index 0 is used as the text baseline and index 1 as the
		// text size.
		int[] a = new int[2];
		int top = (int) Math.rint(h * 0.31f);
		int bottom = (int) Math.rint(h * 0.71f);
		int fontBoxHeight = bottom - top;
		int fontTop = top + (int) Math.rint(fontBoxHeight * 0.795);
		int fontHeight = (int) Math.rint(fontBoxHeight * 0.753);
		a[0] = fontTop;
		a[1] = fontHeight;
		return a;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(!isPlayDown) {
			if (!isStudy) {
				nostudyDrawable.setBounds(0, 0, w, h);
				nostudyDrawable.draw(canvas);
			} else {
				upDrawable.setBounds(0, 0, w, h);
				upDrawable.draw(canvas);
			}
		} else {
			// Under skin 2 the pressed background is drawn instead by the cut-out path below.
			if(GlobalVars.SKIN != 2) {
				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvas);
			}
		}
		
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		if(GlobalVars.textSize==2)
			mPaint.setTextSize(40);
		else if(GlobalVars.textSize==1)
			mPaint.setTextSize(32);
		else if(GlobalVars.textSize==0)
			mPaint.setTextSize(24);

		
		String mText = viewName;
		Rect a = new Rect();
		mPaint.setAntiAlias(true);

		int[] r = calculateFontPosAndSize();
		
		mPaint.setTextSize(r[1]);
		// The label is centred horizontally by its measured bounds width, with its baseline at the
		// computed fontTop.
		mPaint.getTextBounds(mText, 0, mText.length(), a);
		textWidth = a.width();
		textHeight = a.height();

		int xP = (w - textWidth) / 2;
		int yP = r[0];

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// fh is the full line height from the font metrics and sets the gradient's vertical span,
		// which ends at the baseline.
		int fw = textWidth, fh = (int) (fm.bottom - fm.top);

		if (isPlayDown) {
			if (GlobalVars.SKIN == 0) {
				final float blurRadius = 15;
				BlurMaskFilter mFilter = new BlurMaskFilter(blurRadius,
						BlurMaskFilter.Blur.NORMAL);

				// Pressed skin 0: solid green text, a 30% white copy offset by 1 px, then a green
				// gradient pass over the original position.
				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(r[1]);
				canvas.drawText(mText, xP, yP, mPaint);// 再绘制
				int bia = 1;
				int alpha = (int) (255 * 0.3);
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(alpha);
				canvas.drawText(mText, xP + bia, yP + bia, mPaint);
				
				mPaint.setAlpha(255);

				int colorTop = getResources().getColor(R.color.green_start);
				int colorBottom = getResources().getColor(R.color.green_end);

				Shader mShader3 = new LinearGradient(xP + (fw / 2), yP - fh,
						xP + (fw / 2), yP, colorTop, colorBottom,
						Shader.TileMode.CLAMP);

				mPaint.setShader(mShader3);
				canvas.drawText(mText, xP, yP, mPaint);

				mPaint.setShader(null);

			} else if (GlobalVars.SKIN == 1) {
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, xP + 1, yP + 1, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, xP, yP, mPaint);

			} else if (GlobalVars.SKIN == 2) {
				// An offscreen w by h bitmap is allocated on every pressed draw; the pressed
				// background is painted into it, then the text is erased from it with DST_OUT, so
				// the glyphs show whatever lies beneath the view.
				Bitmap alphaBitmap = Bitmap.createBitmap(w, h,
						Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(alphaBitmap);

				Paint alphaPaint = new Paint();
				alphaPaint.setAntiAlias(true);
				alphaPaint.setTextSize(r[1]);

				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(c);

				// cut the text out of the pressed background
				alphaPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_OUT));

				c.drawText(mText, xP, yP, alphaPaint);

				canvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
			}
		} else {
			if (GlobalVars.SKIN == 0) {
				int colorTop;
				int colorBottom;
				if (isStudy) {
					colorTop = getResources().getColor(R.color.white_start);
					colorBottom = getResources().getColor(R.color.white_end);
				} else {
					colorTop = getResources().getColor(R.color.white2_start);
					colorBottom = getResources().getColor(R.color.white2_end);
				}

				// Resting skin 0: a black copy 1 px down-right acts as a shadow under the
				// gradient-filled text.
				mPaint.setShader(null);
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, xP + 1, yP + 1, mPaint);
				
				Shader mShader3 = new LinearGradient(xP + (fw / 2), yP - fh,
						xP + (fw / 2), yP, colorTop, colorBottom,
						Shader.TileMode.CLAMP);

				mPaint.setShader(mShader3);
				canvas.drawText(mText, xP, yP, mPaint);
			} else if (GlobalVars.SKIN == 1) {
				// Resting skin 1 draws black at the baseline, then the colored copy 1 px
				// down-right on top of it.
				if (!isStudy) {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, xP, yP, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, xP + 1, yP + 1, mPaint);
				} else {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, xP, yP, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, xP + 1, yP + 1, mPaint);
				}
			} else if (GlobalVars.SKIN == 2) {
				int colorV;
				if (!isStudy) {
					colorV = getResources().getColor(R.color.ios7_darkblue);
				} else {
					colorV = getResources().getColor(R.color.ios7_blue);
				}

				mPaint.setColor(colorV);
				canvas.drawText(mText, xP, yP, mPaint);
			}
		}

		
		// Save and restore keep the handle's translation from affecting any later drawing on this
		// canvas.
		if (isEditState) {
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
			canvas.restore();
		}

	}

	
	/**
	 * Hold the most recent per-move drag delta of the resize handle.
	 */
	private int imgW = 0;
	private int imgH = 0;
	/**
	 * Assigned in the three-argument constructor; onTouchEvent posts it on down and removes it on
	 * up, cancel, large moves and scroll release.
	 */
	private Runnable mLongPressRunnable;
    
}
