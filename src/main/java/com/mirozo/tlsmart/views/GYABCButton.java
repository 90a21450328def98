/*
 * Draws a pad with three side-by-side toggle buttons (A, B, C) over a background, with a text
 * label in the lower band, and turns touches into numeric state codes for the listeners inherited
 * from BaseView. onMeasure derives the view size w and h, the button sizes and the hit rectangles
 * from the view height; onTouchEvent and onDraw both read that shared geometry, so onMeasure must
 * run before any touch arrives. A tap released inside the button it started on reports a press or
 * release code, and holding past the long-press timeout reports a long click and then its release
 * instead. In edit state, dragging the bottom-right handle resizes the pad and rescales the
 * buttons.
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

public class GYABCButton extends BaseView {
	/**
	 * True until the first onMeasure has set up the geometry; later measure passes reuse w and h.
	 */
	private boolean isFirst;

	private Context mContext;
	private boolean isPlayDown;// 播放是否按下
	private boolean isNotShake;
	private boolean isMoved;// 是否移动
	/**
	 * View-local coordinates of the last touch position, moved forward on every resize step so
	 * each drag delta is incremental.
	 */
	private float mLastMotionX;// 按下的X坐标
	private float mLastMotionXX;// 按下的X坐标
	private float mLastMotionY;// 按下的Y坐标
	private float mLastMotionYY;// 按下的Y坐标
	private boolean isLongClick;// 是否已经过了长期按压时间
	private int w;// 宽度
	private int h;// 高度
	private boolean canMoveRB;// 是否能移动右下角
	/**
	 * Square resize handle of side barSize anchored at the bottom-right corner; rebuilt whenever w
	 * or h changes.
	 */
	private Rect moveRectRB = new Rect();// 移动右下角的矩形
	private int imgW = 0;// 移动图片宽度
	private int imgH = 0;// 移动图片高度

	private Rect aButtonRect;
	private Rect bButtonRect;
	private Rect cButtonRect;

	private Rect playRect;

	private boolean isaButtonDown;
	private boolean isbButtonDown;
	private boolean iscButtonDown;

	private boolean isaButtonShake;
	private boolean isbButtonShake;
	private boolean iscButtonShake;

	private boolean isaOnView;
	private boolean isbOnView;
	private boolean iscOnView;

	private int aButtonW;
	private int aButtonH;
	
	private int aButtonHeight;
	private int aButtonWidth;
	private Drawable aButtonDrawable;
	private Drawable downaButtonDrawable;

	private int bButtonW;
	private int bButtonH;
	private int bButtonHeight;
	private int bButtonWidth;
	private Drawable bButtonDrawable;
	private Drawable downbButtonDrawable;

	private int cButtonW;
	private int cButtonH;
	private int cButtonWidth;
	private int cButtonHeight;
	private Drawable cButtonDrawable;
	private Drawable downcButtonDrawable;

	private int textHeight;// 文本高度，
	private int textWidth;// 文本宽度
	private Paint mPaint;// 画笔

	private int buttonWidth;
	private int buttonHeight;
	private int buttonDWidth;
	private int buttonDHeight;
	private Drawable upDrawable;
	private Drawable nostudyDrawable;// 学习键已失效
	private Drawable downDrawable;
	private Drawable resize;// 移动图标

	private boolean canClick;// 可否点击

	/**
	 * Button side as a fraction of view height: each button is a square of h * 1/2, so h = 200
	 * gives 100 x 100 buttons.
	 */
	private float buttonP = 1 / 2.0f;
	/**
	 * Top offset of all three buttons as a fraction of view height: h = 200 puts their top edge at
	 * 20.
	 */
	private float deltaTop = 1 / 10.0f;

	public GYABCButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * click sets canClick, and size becomes barSize, which is both the resize handle's side and
	 * the smallest width or height allowed while resizing.
	 */
	public GYABCButton(Context context, boolean click, int size) {
		super(context);
		mContext = context;
		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;

		isaButtonDown = false;
		isaOnView = false;
		isbButtonDown = false;
		isbOnView = false;
		iscButtonDown = false;
		iscOnView = false;

		canClick = click;
		barSize = size;

		aButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_a_normal);
		downaButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_a_select);
		bButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_b_normal);
		downbButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_b_select);
		cButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_c_normal);
		downcButtonDrawable = context.getResources().getDrawable(
				R.drawable.gy_c_select);
		// All three background states load the same pad drawable, so the background changes only
		// through skin and study checks in onDraw.
		upDrawable = context.getResources().getDrawable(R.drawable.gy_abc_pad);
		nostudyDrawable = context.getResources().getDrawable(R.drawable.gy_abc_pad);
		downDrawable = context.getResources().getDrawable(R.drawable.gy_abc_pad);
		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		// The view id is the current time in milliseconds as a string.
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
	}

	@Override
	public void refreshState(int viewstate) {
		// Codes come in pairs: 12/13 set or clear A's down flag, 14/15 do the same for B, 16/17
		// for C; any other code only triggers a redraw.
		if (viewstate == 12) {
			isaButtonDown = true;
		} else if (viewstate == 13) {
			isaButtonDown = false;
		}

		if (viewstate == 14) {
			isbButtonDown = true;
		} else if (viewstate == 15) {
			isbButtonDown = false;
		}

		if (viewstate == 16) {
			iscButtonDown = true;
		} else if (viewstate == 17) {
			iscButtonDown = false;
		}
		// postInvalidate rather than invalidate, so this can be called from a thread other than
		// the UI thread.
		postInvalidate();
	}

	@Override
	public void refreshFont() {
		invalidate();
	}

	@Override
	public void refreshBackground() {
		// viewState holds the last code reported by a tap, so only a pending release code (13, 15
		// or 17) clears the matching down flag here.
		if (viewState == 13 && isaButtonDown) {
			isaButtonDown = false;
			invalidate();
		}
		if (viewState == 15 && isbButtonDown) {
			isbButtonDown = false;
			invalidate();
		}
		if (viewState == 17 && iscButtonDown) {
			iscButtonDown = false;
			invalidate();
		}
	}

	public void setCanClick(boolean b) {
		canClick = b;
	}

	public void setVibrate(boolean b) {
		feelVibrate = b;
	}

	/**
	 * Edges count as inside on all four sides, and the float coordinates are truncated to int
	 * before comparing; the rectangle must already exist, so this relies on onMeasure having run.
	 */
	public boolean isInRect(float x, float y, Rect r) {
		int newX, newY;
		newX = (int) x;
		newY = (int) y;
		if (newX >= r.left && newY >= r.top && newX <= r.right
				&& newY <= r.bottom) {
			return true;
		} else {
			return false;
		}
	}

	// 按下之后过了一段时间执行的runnable
	public Runnable mLongPressRunnable = new Runnable() {
		// Runs only if no move, cancel or release removed it before the long-press timeout; the
		// flag it sets makes ACTION_UP report a long-click release instead of a tap.
		public void run() {
			isLongClick = true;
			if (longClickListener != null && !isEditState) {
				longClickListener.myLongClick(GYABCButton.this, viewState, 0);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With clicking disabled the event is still consumed, because true is returned below, but
		// no state changes.
		if (canClick) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			float xx = event.getRawX();
			float yy = event.getRawY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				ScrollLayout.mTouchState = 0;
				if (isEditState) {
					if (isInRect(x, y, moveRectRB)) {
						canMoveRB = true;
					}
				}
				// Remembers which buttons the press began on; ACTION_UP reports a button only if
				// the release is inside it too.
				if (isInRect(x, y, aButtonRect)) {
					isaOnView = true;
				}
				if (isInRect(x, y, bButtonRect)) {
					isbOnView = true;
				}
				if (isInRect(x, y, cButtonRect)) {
					iscOnView = true;
				}
				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = xx;
				mLastMotionYY = yy;
				isMoved = false;
				postDelayed(mLongPressRunnable,
						ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used, so resizing the view does not skew the
				// distance. The position is kept from the press until a move of more than 40 px
				// away from it cancels the pending long press.
				if (Math.abs(mLastMotionXX - xx) > 40) {
					removeCallbacks(mLongPressRunnable);
				}
				if (Math.abs(mLastMotionYY - yy) > 40) {
					removeCallbacks(mLongPressRunnable);
				}
				if (isEditState) {
					if (canMoveRB) {
						// Grows the pad by the finger's movement since the last step and clamps
						// each side to at least barSize. For example, w = 300 with a 20 px drag
						// right becomes 320, while a drag that would shrink w below barSize stops
						// at barSize.
						imgW = (int) (x - mLastMotionX);
						imgH = (int) (y - mLastMotionY);
						w += imgW;
						h += imgH;
						if (w <= barSize) {
							w = barSize;
						}
						if (h <= barSize) {
							h = barSize;
						}

						// Button sizes follow only the height, so a purely horizontal resize keeps
						// them the same size.
						aButtonW = (int) Math.rint(h * buttonP);
						aButtonH = (int) Math.rint(h * buttonP);
						bButtonW = (int) Math.rint(h * buttonP);
						bButtonH = (int) Math.rint(h * buttonP);
						cButtonW = (int) Math.rint(h * buttonP);
						cButtonH = (int) Math.rint(h * buttonP);

						moveRectRB.left = w - barSize;
						moveRectRB.top = h - barSize;
						moveRectRB.right = moveRectRB.left + barSize;
						moveRectRB.bottom = moveRectRB.top + barSize;
						mLastMotionX = x;
						mLastMotionY = y;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				removeCallbacks(mLongPressRunnable);
				// A tap never changes a down flag itself; it reports 12/14/16 when the button is
				// up and 13/15/17 when it is down, and the flags change only through refreshState
				// or refreshBackground.
				if (!isLongClick) {
					if (isInRect(x, y, aButtonRect) && isaOnView) {
						if (!isaButtonDown) {
							viewState = 12;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						} else {
							viewState = 13;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						}
					}
					// Each button is checked in turn, so if hit rectangles overlap (buttons wider
					// than a third of w), the last matching button's code is the one left in
					// viewState.
					if (isInRect(x, y, bButtonRect) && isbOnView) {
						if (!isbButtonDown) {
							viewState = 14;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						} else {
							viewState = 15;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						}
					}
					if (isInRect(x, y, cButtonRect) && iscOnView) {
						if (!iscButtonDown) {
							viewState = 16;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						} else {
							viewState = 17;
							if (singleClickListener != null && !isEditState) {
								singleClickListener.mySingleClick(this,
										viewState, 0);
							}
						}
					}
				} else {
					isLongClick = false;
					if (longClickReleaseListener != null && !isEditState) {
						longClickReleaseListener.myLongClickRelease(this,
								viewState, 0);
					}
				}
				if (!isEditState && GlobalVars.vibrate && isNotShake) {
					new Thread() {
						public void run() {
							// 实例化Vibrator
							Vibrator vibrator = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							// 产生震动
							vibrator.vibrate(new long[] { 200, 100, 200 }, -1);
						}
					}.start();
				}

				// Clears the per-gesture flags so the next press starts fresh.
				isaOnView = false;
				isbOnView = false;
				iscOnView = false;
				if (isEditState) {
					canMoveRB = false;
				}
				break;
			}
			postInvalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isFirst) {
			// The pad drawable's minimum size is the measured size on the first pass only; every
			// later pass measures as w by h.
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			w = defaultWidth;
			h = defaultHeight;
			aButtonHeight = aButtonDrawable.getMinimumHeight();
			aButtonWidth = aButtonDrawable.getMinimumWidth();
			bButtonHeight = bButtonDrawable.getMinimumHeight();
			bButtonWidth = bButtonDrawable.getMinimumWidth();
			cButtonHeight = cButtonDrawable.getMinimumHeight();
			cButtonWidth = cButtonDrawable.getMinimumWidth();
			aButtonW = aButtonWidth;
			aButtonH = aButtonHeight;
			bButtonW = bButtonWidth;
			bButtonH = bButtonHeight;
			cButtonW = cButtonWidth;
			cButtonH = cButtonHeight;
			
			// These replace the drawable-based sizes just copied above, so button size always
			// comes from h * buttonP.
			aButtonW = (int) Math.rint(h * buttonP);
			aButtonH = (int) Math.rint(h * buttonP);
			bButtonW = (int) Math.rint(h * buttonP);
			bButtonH = (int) Math.rint(h * buttonP);
			cButtonW = (int) Math.rint(h * buttonP);
			cButtonH = (int) Math.rint(h * buttonP);
			
			// A stored view rectangle with a positive right or bottom edge overrides the default
			// size, which lets a saved layout restore its width and height.
			if (viewRect.right > 0 || viewRect.bottom > 0) {
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
				aButtonW = (int) Math.rint(h * buttonP);
				aButtonH = (int) Math.rint(h * buttonP);
				bButtonW = (int) Math.rint(h * buttonP);
				bButtonH = (int) Math.rint(h * buttonP);
				cButtonW = (int) Math.rint(h * buttonP);
				cButtonH = (int) Math.rint(h * buttonP);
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
		// The hit rectangles are rebuilt on every measure pass. Each button is centred in its
		// third of the width: w = 330 and buttons of 100 give offset (110 - 100) / 2 = 5, so A
		// spans 5..105, B 115..215 and C 225..325. w/3 uses integer division.
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
		//注意数据四舍五入
		aButtonRect = new Rect((w/3 - aButtonW)/2, (int) Math.rint(deltaTop*h),
				(w/3 - aButtonW)/2 + aButtonW, (int)Math.rint(deltaTop*h + aButtonH));
		bButtonRect = new Rect((w/3 - bButtonW)/2 + w/3, (int) Math.rint(deltaTop*h),
				(w/3 - bButtonW)/2 + bButtonW + w/3, (int)Math.rint(deltaTop*h + bButtonH));
		cButtonRect = new Rect((w/3 - cButtonW)/2 + w*2/3, (int) Math.rint(deltaTop*h),
				(w/3 - cButtonW)/2 + cButtonW + w*2/3, (int)Math.rint(deltaTop*h + cButtonH));
	}
	
	/**
	 * 计算按钮的字体大小和位置 int[0]位置,int[1]字体大小
	 */
	public int[] calculateFontPosAndSize() {
			// The label sits in the band from 71% to 91% of the height. For h = 200 the band is
			// 142..182, 40 px tall, which gives baseline 142 + rint(31.8) = 174 and text size
			// rint(30.12) = 30.
			int textH = (int) Math.rint(0.71f*h);
			int textH2 = (int) Math.rint(0.91f*h);
			int deltaHeight = textH2 - textH;
			int posY = (int) Math.rint(deltaHeight*0.795) + textH;
			int textSize = (int) Math.rint(deltaHeight*0.753);// 字体大小
			int[] res = {posY, textSize};
			return res;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isPlayDown) {
			// Without study mode the background comes from nostudyDrawable; otherwise it comes
			// from upDrawable.
			if(!isStudy){
				nostudyDrawable.setBounds(0, 0, w, h);
				nostudyDrawable.draw(canvas);
			}else{
				upDrawable.setBounds(0, 0, w, h);
				upDrawable.draw(canvas);
			}
		} else {
			if (GlobalVars.SKIN != 2) {
				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvas);	
			}
		}
		
		// Drawing offsets repeat the hit-rectangle formulas from onMeasure, except that the top
		// uses deltaTop*h unrounded.
		if (!isaButtonDown) {
			aButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w/3 - aButtonW)/2, deltaTop*h);
			aButtonDrawable.draw(canvas);
			canvas.restore();
		} else{
			downaButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w/3 - aButtonW)/2, deltaTop*h);
			downaButtonDrawable.draw(canvas);
			canvas.restore();
		}
		if (!isbButtonDown) {
			bButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
			canvas.save();
			canvas.translate((w/3 - bButtonW)/2 + w/3, deltaTop*h);
			bButtonDrawable.draw(canvas);
			canvas.restore();
		} else {
			downbButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
			canvas.save();
			canvas.translate((w/3 - bButtonW)/2 + w/3, deltaTop*h);
			downbButtonDrawable.draw(canvas);
			canvas.restore();		
		}
		if (!iscButtonDown) {
			cButtonDrawable.setBounds(0, 0, cButtonW, cButtonH);
			canvas.save();
			canvas.translate((w/3 - cButtonW)/2 + w*2/3, deltaTop*h);
			cButtonDrawable.draw(canvas);
			canvas.restore();
		} else {
			downcButtonDrawable.setBounds(0, 0, cButtonW, cButtonH);
			canvas.save();
			canvas.translate((w/3 - cButtonW)/2 + w*2/3, deltaTop*h);
			downcButtonDrawable.draw(canvas);
			canvas.restore();
		}
		
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		// The size chosen here is then replaced by the one from calculateFontPosAndSize, and that
		// later size is the one used to measure and draw the text.
		if (GlobalVars.textSize == 2) {
			mPaint.setTextSize(40);
		} else if (GlobalVars.textSize == 1) {
			mPaint.setTextSize(32);
		} else if (GlobalVars.textSize == 0) {
			mPaint.setTextSize(24);
		}

		String mText = viewName;
		// A missing name is drawn as an empty label so getTextBounds and drawText get a non-null
		// string.
		if (mText == null) {
			mText = "";
		}
		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);
		
		int[] result = calculateFontPosAndSize();
		mPaint.setTextSize(result[1]);
	
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();
		// Centres the measured text horizontally; hd is the full font line height and sets the
		// vertical span of the gradient that ends at the baseline.
		int posX = (w - textWidth) / 2;
		int posY = result[0];
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int wd = textWidth;
		int hd = (int) (fm.bottom - fm.top);

		if (isPlayDown) {
			if (GlobalVars.SKIN == 0) {
				// 描边
				int a = 1;
				new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(result[1]);
				canvas.drawText(mText, posX, posY, mPaint);
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(76);// 30%
				canvas.drawText(mText, posX + a, posY + a, mPaint);
				mPaint.setAlpha(255);
				int a1 = this.getResources().getColor(R.color.green_start);
				int a2 = this.getResources().getColor(R.color.green_end);
				LinearGradient lg = new LinearGradient((wd / 2 + posX), posY
						- hd, (wd / 2 + posX), posY, a1, a2,
						Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, posX, posY, mPaint);
				mPaint.setShader(null);
			} else if (GlobalVars.SKIN == 1) {
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, posX + 1, posY + 1, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, posX, posY, mPaint);
			} else if (GlobalVars.SKIN == 2) {
				Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvasT = new Canvas(output);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setTextSize(result[1]);
				downDrawable.setBounds(0, 0, w, h);
				downDrawable.draw(canvasT);
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_OUT));
				canvasT.drawText(mText, posX, posY, paint);
				canvas.drawBitmap(output, 0, 0, mPaint);
			}
		} else {
			if (GlobalVars.SKIN == 0) {
				// Draws a black copy 1 px down and right as a shadow, then the gradient-filled
				// text on top. The shader stays on the paint, which is recreated on each draw.
				int a = 1;
				int a1 = this.getResources().getColor(R.color.white_start);
				int a2 = this.getResources().getColor(R.color.white_end);
				mPaint.setShader(null);
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, posX + a, posY + a, mPaint);
				LinearGradient lg = new LinearGradient((wd / 2 + posX), posY
						- hd, (wd / 2 + posX), posY, a1, a2,
						Shader.TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, posX, posY, mPaint);
			} else if (GlobalVars.SKIN == 1) {
				// Draws black text, then a copy 1 px down-right in gray when not studying or blue
				// when studying, so the black shows as an edge on the upper left.
				if(!isStudy){
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, posX, posY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, posX + 1, posY + 1, mPaint);
				}else{
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, posX, posY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, posX + 1, posY + 1, mPaint);
				}
			} else if (GlobalVars.SKIN == 2) {
				// A single flat colour: dark blue without study mode, blue with it.
				int a1;
				if(!isStudy){
					a1 = this.getResources().getColor(R.color.ios7_darkblue);
				}else{
					a1 = this.getResources().getColor(R.color.ios7_blue);
				}
				mPaint.setColor(a1);
				canvas.drawText(mText, posX, posY, mPaint);
			}
		}
		if (isEditState) {
			// 编辑状态下画移动图标
			canvas.save();
			// The resize icon is drawn as a barSize square exactly over moveRectRB, the area that
			// starts a resize drag on ACTION_DOWN.
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
			canvas.restore();
		}

	}
}
