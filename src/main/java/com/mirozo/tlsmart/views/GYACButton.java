/*
 * A touchable button view that draws one of three drawables (normal, not yet studied, pressed),
 * chosen by the global skin index and the button type, and draws the view name as a label in the
 * lower part of the button. onTouchEvent turns touches into shared flags: isPlayDown, isNotShake,
 * isLongClick, waitDouble and canMoveRB. It posts a long-press runnable, opens a 300 ms double-tap
 * window on a worker thread, and on release calls the single-click, long-click-release or
 * double-click listener. In edit state, dragging the bottom-right handle grows w and h. onMeasure
 * must run before the first draw, because it sets w, h and playRect, which onTouchEvent and onDraw
 * then read.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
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

public class GYACButton extends BaseView {
    private Context mContext;
    /**
     * True while a press that began inside playRect is held and has not dragged past 40 px. onDraw
     * uses it to switch to the pressed look, and a release needs it to count as a single click.
     */
    private boolean isPlayDown;
    private Drawable upDrawable, downDrawable, nostudyDrawable;
    /**
     * True when the next down opens a new double-tap window. It stays false for up to
     * DOUBLE_CLICK_TIME ms after a first down, so a second down within that time is a double tap.
     */
    private boolean waitDouble;
    /**
     * Raised on each first down and read by the timer thread. The timer thread resets waitDouble
     * only if no newer window has been opened since it started.
     */
    private volatile int doubleTapSeq;
    private final int DOUBLE_CLICK_TIME = 300;
    private int buttonDHeight;
    private int buttonDWidth;
    private int buttonHeight;
    private int buttonWidth;
    /**
     * Current drawn width and height. The first onMeasure sets them, and a resize drag changes
     * them, never letting either fall below barSize.
     */
    private int w;
    private int h;
    private boolean isMoved;
    private Paint mPaint;
    private int textHeight;
    private int textWidth;
    /**
     * Decides whether a release vibrates. It is set when a press starts inside playRect and
     * cleared on up or on a drag past 40 px.
     */
    private boolean isNotShake;
    /**
     * Set when the long-press runnable fires. On up it sends the gesture to the long-click-release
     * listener instead of the single-click listener.
     */
    private boolean isLongClick;
    /**
     * When false, onTouchEvent does nothing but still consumes every event.
     */
    private boolean canClick;
    private Drawable resize;
    /**
     * True until the first onMeasure pass has set up w, h, the handle rect and playRect.
     */
    private boolean isFirst;
    /**
     * True only while a drag that began on the resize handle in edit state is still under way.
     */
    private boolean canMoveRB;

    /**
     * Loads the drawables for skins 0, 1 and 2. For any other skin value or button type, the three
     * drawables stay unassigned. In skins 1 and 2, GYACSW loads the qxfan_ and ios7fan_ sets
     * instead of the ac sets.
     */
    public GYACButton(Context context, boolean click, int size, JJBUTTON bType) {
        super(context);
        mContext = context;
        waitDouble = true;
        isPlayDown = false;
        isNotShake = false;
        this.isLongClick = false;

        canClick = click;
        barSize = size;
        if (GlobalVars.SKIN == 0) {
            switch (bType) {
                case GYACAUTO:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_auto_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_auto_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_auto_select);
                    break;
                case GYACCOOL:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_cool_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_cool_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_cool_select);
                    break;
                case GYACHEAT:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_heat_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_heat_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_heat_select);
                    break;
                case GYACSW:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_sw_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_sw_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_sw_select);
                    break;
                case GYACWIND:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_wind_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_wind_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_wind_select);
                    break;
                case GYACDRY:
                    upDrawable = context.getResources().getDrawable(R.drawable.gyac_dry_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.gyac_dry_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.gyac_dry_select);
                    break;
                default:
                    break;
            }
        } else if (GlobalVars.SKIN == 1) {
            switch (bType) {
                case GYACAUTO:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxac_auto_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxac_auto_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxac_auto_select);
                    break;
                case GYACCOOL:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxac_cool_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxac_cool_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxac_cool_select);
                    break;
                case GYACHEAT:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxac_heat_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxac_heat_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxac_heat_select);
                    break;
                case GYACSW:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxfan_sw_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxfan_sw_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxfan_sw_select);
                    break;
                case GYACWIND:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxac_wind_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxac_wind_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxac_wind_select);
                    break;
                case GYACDRY:
                    upDrawable = context.getResources().getDrawable(R.drawable.qxac_dry_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.qxac_dry_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.qxac_dry_select);
                    break;
                default:
                    break;
            }
        } else if (GlobalVars.SKIN == 2) {
            switch (bType) {
                case GYACAUTO:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7ac_auto_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7ac_auto_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7ac_auto_select);
                    break;
                case GYACCOOL:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7ac_cool_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7ac_cool_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7ac_cool_select);
                    break;
                case GYACHEAT:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7ac_heat_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7ac_heat_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7ac_heat_select);
                    break;
                case GYACSW:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7fan_sw_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7fan_sw_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7fan_sw_select);
                    break;
                case GYACWIND:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7ac_wind_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7ac_wind_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7ac_wind_select);
                    break;
                case GYACDRY:
                    upDrawable = context.getResources().getDrawable(R.drawable.ios7ac_dry_normal);
                    nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7ac_dry_nostudy);
                    downDrawable = context.getResources().getDrawable(R.drawable.ios7ac_dry_select);
                    break;
                default:
                    break;
            }
        }
        resize = context.getResources().getDrawable(R.drawable.icon_resize);
        // viewId is the creation time in milliseconds, as a decimal string.
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;

    }

    /**
     * Only calls super. canClick stays false, so this instance consumes touches without acting on
     * them.
     */
    public GYACButton(Context context, AttributeSet attrs) {
        super(context);
    }

    @Override
    public void refreshFont() {
        invalidate();
    }

    /**
     * Leaves the pressed state and redraws, but only if the button was pressed.
     */
    @Override
    public void refreshBackground() {
        if (isPlayDown) {
            isPlayDown = false;
            invalidate();
        }
    }

    public void setCanClick(boolean a) {
        canClick = a;
    }

    public void setVibrate(boolean vibrate) {
        feelVibrate = vibrate;
    }

    /**
     * Truncates both coordinates to int and includes all four edges. For example, x = 99.7 becomes
     * 99, which counts as inside a rect whose right edge is 99.
     */
    public boolean isInRect(float x, float y, Rect rect) {
        if ((int) x >= rect.left && (int) y >= rect.top && (int) x <= rect.right && (int) y <= rect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posted on each down after the system long-press timeout, and removed on up, on cancel and on
     * a drag past 40 px. When it runs, it sets isLongClick even in edit state, but it calls the
     * listener only outside edit state.
     */
    public Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            if (longClickListener != null && !isEditState) {
                longClickListener.myLongClick(GYACButton.this, viewState, 0);
            }
        }
    };

    public boolean onTouchEvent(MotionEvent event) {

        if (canClick) {
            float x = event.getX();
            float y = event.getY();
            float xx = event.getRawX();
            float yy = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new gesture resets ScrollLayout's shared touch state to 0.
                    ScrollLayout.mTouchState = 0;
                    if (!isEditState) {
                        // Outside edit state, this thread polls every 10 ms until
                        // GlobalVars.isScrollLayoutUp is true. It then drops the press and cancels
                        // the pending long press, so the flags set below can be cleared from this
                        // thread later on.
                        new Thread() {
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
                                removeCallbacks(mLongPressRunnable);

                                isPlayDown = false;
                                isMoved = true;
                                removeCallbacks(mLongPressRunnable);
                            }

                        }.start();
                    }

                    // Grabbing the resize handle counts only in edit state, and only when the down
                    // lands inside moveRectRB.
                    if (isEditState) {
                        if (isInRect(x, y, moveRectRB)) {
                            canMoveRB = true;
                        }
                    }
                    if (isInRect(x, y, playRect)) {
                        isPlayDown = true;
                        isNotShake = true;

                    }
                    this.mLastMotionX = x;
                    this.mLastMotionY = y;
                    this.mLastMotionXX = xx;
                    this.mLastMotionYY = yy;
                    isMoved = false;
                    // The long press is scheduled for every down, even one outside playRect.
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

                    // The first down clears waitDouble and starts a timer, and a second down that
                    // finds it clear fires a double click. For example, downs at 0 ms and 250 ms
                    // make a double click. With downs at 0 ms and 350 ms, the timer has already
                    // restored waitDouble at 300 ms, so the second down opens a new window.
                    if (waitDouble) {
                        waitDouble = false;
                        // Captures this window's number. A timer left over from an earlier window
                        // then fails the equality check and leaves the newer window alone.
                        final int seq = ++doubleTapSeq;
                        Thread thread = new Thread() {
                            public void run() {

                                try {
                                    sleep(DOUBLE_CLICK_TIME);

                                    if (!waitDouble && seq == doubleTapSeq) {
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
                        if (doubleClickListener != null) {
                            doubleClickListener.myDoubleClick(GYACButton.this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(mLongPressRunnable);
                    // A long press goes to the release listener. Otherwise a single click needs
                    // the press still held (not dragged past 40 px) and the up to land inside
                    // playRect.
                    if (isLongClick) {
                        isLongClick = false;
                        if (longClickReleaseListener != null && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(GYACButton.this, viewState, 0);
                        }
                    } else {
                        if (isPlayDown && isInRect(x, y, playRect)) {

                            if (singleClickListener != null && !isEditState) {
                                singleClickListener.mySingleClick(GYACButton.this, viewState, 0);
                            }
                        }

                    }
                    // The pattern gives 200 ms off, 100 ms on, then 200 ms off, and -1 means it
                    // does not repeat. It fires after a long press too, if isNotShake is still
                    // set.
                    if (!isEditState) {
                        if (GlobalVars.vibrate && isNotShake) {
                            Thread thread = new Thread() {
                                public void run() {
                                    Vibrator vVi = (Vibrator) mContext
                                            .getSystemService(Context.VIBRATOR_SERVICE);
                                    vVi.vibrate(new long[]{200, 100, 200}, -1);
                                }
                            };
                            thread.start();
                        }
                    }
                    isPlayDown = false;
                    isNotShake = false;
                    // canMoveRB is only ever set on a down in edit state, and it is cleared on
                    // every up.
                    canMoveRB = false;
                    break;
                // Cancel drops only the pending long press and its flag. isPlayDown and isNotShake
                // keep their values until the next up or down.
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(mLongPressRunnable);
                    isLongClick = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The 40 px limit is in screen coordinates and is measured from the press point
                    // kept in mLastMotionXX and mLastMotionYY. Passing it on either axis cancels the
                    // press, the vibration and the pending long press.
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

                    // Grows w and h by the finger's movement in view coordinates since the last
                    // move event. For example, with w = 200 and barSize = 40, moving x from 190 to
                    // 160 gives imgW = -30, so w becomes 170 and the handle spans 130 to 170.
                    if (isEditState && canMoveRB) {

                        imgW = (int) (x - mLastMotionX);
                        imgH = (int) (y - mLastMotionY);
                        w += imgW;
                        h += imgH;
                        // Flooring w and h at barSize keeps the whole handle inside the view, with
                        // its left and top edges at 0 or more.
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
                        // Only a resize updates the view-local start point, so each move adds just
                        // its own step.
                        this.mLastMotionX = x;
                        this.mLastMotionY = y;
                    }
                    break;
            }
            // Requests a redraw after every handled event, so a change in the pressed state or
            // size shows at once.
            postInvalidate();
        }
        // Always returns true. The view receives the rest of each gesture whether or not canClick
        // is set.
        return true;
    }

    /**
     * playRect stays null until the first onMeasure, while moveRectRB exists from construction.
     */
    private Rect playRect, moveRectRB = new Rect(); // 播放区域 / 右下角缩放区域
    /**
     * The XX and YY values are raw screen coordinates, used only for the 40 px test. X and Y are
     * view-local and follow the resize drag.
     */
    private float mLastMotionX, mLastMotionY, mLastMotionXX, mLastMotionYY; // 手指滑动的起点
    private int imgW = 0, imgH = 0;// Img的宽高

    /**
     * The first pass reports upDrawable's minimum size. It also sets w and h from defaultWidth and
     * defaultHeight, or from viewRect when its right or bottom edge is positive. Later passes
     * report w and h. For example, viewRect (10,20,210,140) with barSize 40 gives w = 200, h = 120
     * and a handle at (160,80,200,120).
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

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

            setMeasuredDimension(buttonWidth, buttonHeight);
            isFirst = false;
            playRect = new Rect(0, 0, w, h);
        } else {
            setMeasuredDimension(w, h);
        }
        // playRect is rewritten on every pass, so the click area follows any resize.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = w;
        playRect.bottom = h;
    }

    /**
     * @return [字体y,大小]
     */
    public int[] calculateFontPosAndSize() {

        // The label sits in the band from 71% to 91% of h and ignores w. For h = 200, the band
        // runs from 142 to 182, so the span is 40, the baseline is round(31.8) + 142 = 174 and the
        // size is round(30.12) = 30.
        int mfontSize;
        int topLine = (int) Math.rint(0.71f * h);
        int bottomLine = (int) Math.rint(0.91f * h);
        int deltaHeight = (int) (bottomLine - topLine);
        int fonty = (int) Math.rint(0.795 * deltaHeight) + topLine;
        mfontSize = (int) Math.rint(0.753 * deltaHeight);
        int[] resutl = {fonty, mfontSize};
        return resutl;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An unpressed button shows the not-studied or normal drawable, depending on isStudy. When
        // pressed, skins 0 and 1 show downDrawable here, while skin 2 draws it later into an
        // off-screen bitmap.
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
        // The label size always comes from the view height through calculateFontPosAndSize. It
        // replaces any size set from GlobalVars.textSize above.
        int[] result = calculateFontPosAndSize();
        mPaint.setTextSize(result[1]);
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        // Centres the label by its measured ink width, and mTextY is its baseline. A label wider
        // than w gives a negative x and is clipped on both sides.
        int mTextX = (w - textWidth) / 2;
        int mTextY = result[0];
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        int fw = textWidth;
        // The full font height sets the span of the vertical gradients, from fh above the baseline
        // down to the baseline.
        int fh = (int) (fontMetrics.bottom - fontMetrics.top);

        // In skin 0, pressed: the label is drawn green, then in white at about 30% alpha (76 of
        // 255) one pixel down-right, and then covered by a green vertical gradient.
        if (isPlayDown) {
            if (GlobalVars.SKIN == 0) {
                int text_x = 1;
                int text_y = 1;
                BlurMaskFilter mBlurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
                mPaint.setColor(getResources().getColor(R.color.green_start));
                mPaint.setTextSize(result[1]);
                canvas.drawText(mText, mTextX, mTextY, mPaint);

                mPaint.setColor(Color.WHITE);
                mPaint.setAlpha(76);
                canvas.drawText(mText, mTextX + text_x, mTextY + text_y, mPaint);
                mPaint.setAlpha(255);

                int colorBegin2 = getResources().getColor(R.color.green_start);
                int colorEnd2 = getResources().getColor(R.color.green_end);

                LinearGradient mylg = new LinearGradient(fw / 2 + mTextX, mTextY - fh, fw / 2 + mTextX, mTextY,
                        colorBegin2, colorEnd2, Shader.TileMode.CLAMP);
                mPaint.setShader(mylg);
                canvas.drawText(mText, mTextX, mTextY, mPaint);
                mPaint.setShader(null);

            } else if (GlobalVars.SKIN == 1) {
                // In skin 1, pressed: a black copy one pixel down-right acts as a shadow under the
                // white label.
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, mTextX + 1, mTextY + 1, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText(mText, mTextX, mTextY, mPaint);

            } else if (GlobalVars.SKIN == 2) {
                // Draws the pressed drawable into a new ARGB bitmap the size of the view. DST_OUT
                // then removes its pixels wherever the glyphs fall, so the label shows as
                // see-through cut-outs when the bitmap is drawn on the canvas.
                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvasT = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(result[1]);
                downDrawable.setBounds(0, 0, w, h);
                downDrawable.draw(canvasT);
                // cut the text out of the pressed background
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvasT.drawText(mText, mTextX, mTextY, paint);
                canvas.drawBitmap(output, 0, 0, mPaint);
            }
        } else {
            // In skin 0, unpressed: a black shadow one pixel down-right, under a white vertical
            // gradient fill.
            if (GlobalVars.SKIN == 0) {
                int text_x = 1;
                int text_y = text_x;
                int colorBegin = getResources().getColor(R.color.white_start);
                int colorEnd = getResources().getColor(R.color.white_end);

                mPaint.setShader(null);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, mTextX + text_x, mTextY + text_y, mPaint);
                LinearGradient mylg = new LinearGradient(fw / 2 + mTextX, mTextY - fh, fw / 2 + mTextX, mTextY,
                        colorBegin, colorEnd, Shader.TileMode.CLAMP);
                mPaint.setShader(mylg);
                canvas.drawText(mText, mTextX, mTextY, mPaint);
            } else if (GlobalVars.SKIN == 1) {
                // In skin 1, unpressed: black text with a copy one pixel down-right, gray if not
                // studied and blue if studied.
                if (!isStudy) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, mTextX, mTextY, mPaint);
                    mPaint.setColor(getResources().getColor(R.color.qxgray_start));
                    canvas.drawText(mText, mTextX + 1, mTextY + 1, mPaint);
                } else {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, mTextX, mTextY, mPaint);
                    mPaint.setColor(getResources().getColor(R.color.qxblue_start));
                    canvas.drawText(mText, mTextX + 1, mTextY + 1, mPaint);
                }
            } else if (GlobalVars.SKIN == 2) {
                // In skin 2, unpressed: plain text, dark blue if not studied and blue if studied.
                int color;
                if (!isStudy) {
                    color = getResources().getColor(R.color.ios7_darkblue);
                } else {
                    color = getResources().getColor(R.color.ios7_blue);
                }
                mPaint.setColor(color);
                canvas.drawText(mText, mTextX, mTextY, mPaint);
            }
        }

        // In edit state, draws the resize icon as a barSize square at the handle's top-left
        // corner. save and restore undo the translate, so it does not move later drawing.
        if (isEditState) {
            canvas.save();
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, barSize, barSize);
            resize.draw(canvas);
            canvas.restore();
        }
    }
}
