/*
 * Draws a resizable rounded-rectangle button whose background drawables and text styling follow
 * GlobalVars.SKIN, and turns touches into single, double and long clicks reported to listeners
 * inherited from BaseView. The touch handler sets shared flags such as isPlayDown, isLongClick and
 * waitDouble, and onDraw reads them to pick the pressed or normal look. The width and height are
 * held in w and h: onMeasure seeds them on its first pass, and in edit state dragging the
 * bottom-right handle grows or shrinks them. Small helper threads reopen the double-click window,
 * end a press once the scroll layout reports the finger lifted, and run the vibration.
 */
package com.mirozo.tlsmart.views;

import android.annotation.SuppressLint;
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

public class GYRoundRectButton extends BaseView {
    /**
     * Last touch point in view coordinates; during a resize drag it moves to each new point so
     * each move adds only its own delta.
     */
    private float mLastMotionX;

    private float mLastMotionY;

    /**
     * Raw screen coordinates of the down point; unlike mLastMotionX they are not updated on move,
     * so the 40 px cancel limit is measured from where the finger first landed.
     */
    private float mLastMotionXX;

    private float mLastMotionYY;

    /**
     * Set when a down in edit state lands on the resize handle, and cleared on up in edit state;
     * moves change w and h only while it is set.
     */
    private boolean canMoveRB;

    /**
     * Square resize handle of side barSize at the bottom-right corner, kept in step with w and h
     * on the first measure and on each resize move.
     */
    private Rect moveRectRB = new Rect();

    private Paint mPaint;

    private Drawable upDrawable;
    private Drawable nostudyDrawable;
    private Drawable downDrawable;
    private Drawable resize;

    /**
     * Current drawn width and height; they size the measured view, the drawables, the tap area and
     * the text layout.
     */
    private int w;

    private int h;

    private int buttonHeight;

    private int buttonWidth;

    /**
     * Minimum size of the pressed drawable, recorded once on the first measure.
     */
    private int buttonDHeight;

    private int buttonDWidth;

    /**
     * Text extent measured in onDraw at the current size, used to center the label.
     */
    private int textWidth;

    private int textHeight;

    private Context mContext;

    /**
     * Window in milliseconds in which a second down counts as a double click.
     */
    private final int DOUBLE_CLICK_TIME = 300;

    /**
     * True while no first tap is pending; it is written by the UI thread and by the timer thread
     * started on down, hence volatile.
     */
    private volatile boolean waitDouble;

    /**
     * True until the first onMeasure call, which seeds w, h, the handle and playRect.
     */
    private boolean isFirst;

    /**
     * Per-move drag deltas added to w and h during a resize.
     */
    private int imgW = 0;
    private int imgH = 0;

    /**
     * Tap area covering the whole button; created on the first measure and set back to (0, 0, w,
     * h) on every measure.
     */
    private Rect playRect;

    /**
     * Posted on each down with the platform long-press timeout, and removed on up, cancel, a move
     * past 40 px, or when the scroll layout reports the finger up.
     */
    private Runnable mLongPressRunnable;

    private volatile boolean isMoved;

    /**
     * Pressed state that selects the pressed drawing in onDraw; the watcher thread writes it too.
     */
    private volatile boolean isPlayDown;
    /**
     * Marks that the current press may end with a vibration; a down inside playRect sets it and a
     * large move, up or cancel clears it.
     */
    private boolean isNotShake;

    /**
     * Set by the long-press runnable so that the following up reports a long-click release instead
     * of a single click.
     */
    private boolean isLongClick;

    private boolean canClick;


    /**
     * Only hands the context to the superclass; the drawables, runnable and flags that the other
     * constructor sets keep their defaults.
     */
    public GYRoundRectButton(Context context, AttributeSet attrs) {
        super(context);
    }

    public GYRoundRectButton(Context context, boolean click, int size) {
        super(context);
        // The runnable sets isLongClick before checking the listener, so the up still skips the
        // single click even when no long-click listener is set or the view is in edit state.
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongClick = true;
                if (longClickListener != null && !isEditState) {
                    longClickListener.myLongClick(GYRoundRectButton.this, viewState, 0);
                }
            }
        };
        mContext = context;

        waitDouble = true;
        isPlayDown = false;
        isNotShake = false;
        isLongClick = false;
        canClick = click;
        barSize = size;

        // A SKIN value other than 0, 1 or 2 leaves the three drawables null.
        if (GlobalVars.SKIN == 0) {
            upDrawable = context.getResources().getDrawable(R.drawable.gy_roundrect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.gy_roundrect_normal);
            downDrawable = context.getResources().getDrawable(R.drawable.gy_roundrect_select);
        } else if (GlobalVars.SKIN == 1) {
            upDrawable = context.getResources().getDrawable(R.drawable.qx_roundrect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.qx_roundrect_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.qx_roundrect_select);
        } else if (GlobalVars.SKIN == 2) {
            upDrawable = context.getResources().getDrawable(R.drawable.ios7_roundrect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7_roundrect_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.ios7_roundrect_select);
        }

        resize = context.getResources().getDrawable(R.drawable.icon_resize);
        // The id is the creation time in milliseconds as a decimal string.
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }


    @Override
    public void refresh(int imgId) {
        // Same skin lookup as the constructor; for a SKIN outside 0 to 2 the previous drawables
        // are kept, then a redraw shows the current set.
        if (GlobalVars.SKIN == 0) {
            upDrawable = mContext.getResources().getDrawable(R.drawable.gy_roundrect_normal);
            nostudyDrawable = mContext.getResources().getDrawable(R.drawable.gy_roundrect_normal);
            downDrawable = mContext.getResources().getDrawable(R.drawable.gy_roundrect_select);
        } else if (GlobalVars.SKIN == 1) {
            upDrawable = mContext.getResources().getDrawable(R.drawable.qx_roundrect_normal);
            nostudyDrawable = mContext.getResources().getDrawable(R.drawable.qx_roundrect_nostudy);
            downDrawable = mContext.getResources().getDrawable(R.drawable.qx_roundrect_select);
        } else if (GlobalVars.SKIN == 2) {
            upDrawable = mContext.getResources().getDrawable(R.drawable.ios7_roundrect_normal);
            nostudyDrawable = mContext.getResources().getDrawable(R.drawable.ios7_roundrect_nostudy);
            downDrawable = mContext.getResources().getDrawable(R.drawable.ios7_roundrect_select);
        }
        invalidate();
    }

    @Override
    public void refreshFont() {
        invalidate();
    }

    @Override
    public void refreshBackground() {
        // Clears a stuck pressed look; the redraw is requested only when the state actually
        // changes.
        if (isPlayDown) {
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

    /**
     * All four edges count as inside, and each coordinate is truncated toward zero first, so x =
     * 9.9 is tested as 9.
     */
    public boolean isInRect(float x, float y, Rect r) {
        int i = (int) x;
        int j = (int) y;
        if (i >= r.left && j >= r.top && i <= r.right && j <= r.bottom) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With clicks disabled nothing is processed, yet true is still returned, so the gesture is
        // consumed rather than passed to a parent.
        if (canClick) {
            float x = event.getX();
            float y = event.getY();
            float xx = event.getRawX();
            float yy = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each down resets the scroll layout's shared touch state to 0 before the
                    // press is evaluated.
                    ScrollLayout.mTouchState = 0;
                    if (!isEditState) {
                        // once the scroll layout reports the finger lifted, cancel the press
                        new Thread() {
                            public void run() {
                                // Polls the shared flag every 10 ms; the loop exits only when the
                                // flag turns true, whatever happens to this gesture meanwhile.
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

                    // The handle test needs edit state but the tap test does not, so in edit state
                    // one down can both start a resize and show the pressed look.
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
                    // The long press fires after the platform timeout unless a later step removes
                    // it.
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

                    // Example: a first down at 0 ms clears waitDouble and starts a 300 ms timer; a
                    // second down at 200 ms finds it false, sets it back to true and fires the
                    // double-click listener; a second down at 400 ms finds it true again and opens
                    // a new window instead.
                    if (waitDouble) {
                        waitDouble = false;
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    sleep(DOUBLE_CLICK_TIME);
                                    if (!waitDouble) {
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
                            doubleClickListener.myDoubleClick(this);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    System.out.println("com move!");
                    // The 40 px limit uses raw screen coordinates and is checked per axis. It
                    // compares against the down point. Crossing it cancels the press, the haptic flag
                    // and the pending long press.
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

                    // Example: with w = 200, barSize = 40 and a 30 px drag to the right, w becomes
                    // 230 and the handle spans 190 to 230; a drag that would take w to 40 or below
                    // sets it to barSize, so the button never gets smaller than its handle.
                    if (isEditState && canMoveRB) {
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

                    // A long press that has fired takes precedence: the release listener is called
                    // and no single click follows.
                    if (isLongClick) {
                        isLongClick = false;
                        if (longClickReleaseListener != null && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(this, viewState, 0);
                        }
                    } else {
                        // A single click needs the press to have survived, with no move past 40 px
                        // and no scroll-layout lift, and the finger to be lifted inside playRect.
                        if (isPlayDown && isInRect(x, y, playRect)) {
                            if (singleClickListener != null && !isEditState) {
                                singleClickListener.mySingleClick(this, viewState, 0);
                            }
                        }
                    }

                    // Per the Vibrator API the pattern waits 200 ms, vibrates 100 ms and pauses
                    // 200 ms, and -1 means it does not repeat; it runs on its own thread.
                    if (!isEditState && GlobalVars.vibrate && isNotShake) {
                        new Thread() {
                            @Override
                            public void run() {
                                Vibrator vVi = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                vVi.vibrate(new long[]{200, 100, 200}, -1);
                            }
                        }.start();
                    }
                    isPlayDown = false;
                    isNotShake = false;
                    if (isEditState) {
                        canMoveRB = false;
                    }
                    break;
                // Cancel clears the press and long-press state without calling any listener, and
                // leaves canMoveRB as it was.
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(mLongPressRunnable);
                    isLongClick = false;
                    isPlayDown = false;
                    isNotShake = false;
                    break;
                default:
                    break;
            }
            // Every handled event requests a redraw so onDraw reflects the updated flags and size.
            postInvalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // The first pass measures to the up drawable's minimum size while w and h come from
        // defaultWidth and defaultHeight, or from viewRect once it has a positive right or bottom
        // edge; later passes measure to w and h.
        if (isFirst) {
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();
            // init w and h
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

        // Keeps the tap area equal to the full w by h size after resizes.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = w;
        playRect.bottom = h;
    }

    /**
     * Returns {baseline y, text size}, taken from the band between 31% and 71% of the height.
     * Example: h = 100 gives top 31, bottom 71, height 40, baseline rint(31.8) + 31 = 63 and size
     * rint(30.12) = 30.
     */
    public int[] calculateFontPosAndSize() {
        int top = (int) Math.rint(h * 0.31f);
        int bottom = (int) Math.rint(h * 0.71f);
        int height = bottom - top;

        int pos = (int) Math.rint(height * 0.795) + top;
        int size = (int) Math.rint(height * 0.753);
        int[] ans = new int[]{pos, size};
        return ans;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In skin 2 the pressed background is not drawn here; the pressed text branch below paints
        // it with the label cut out.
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

        // A new Paint is built on each draw; the label is centered horizontally, so with w = 200
        // and text 80 px wide posX is 60, and the baseline comes from calculateFontPosAndSize.
        mPaint = new Paint();
        String mText = viewName;
        Rect bounds = new Rect();
        mPaint.setAntiAlias(true);
        int result[] = calculateFontPosAndSize();
        mPaint.setTextSize(result[1]);
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();

        int posX = (w - textWidth) / 2;
        int posY = result[0];
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int fw;
        int fh;
        fw = textWidth;
        // fh is the full font line height, used as the span of the vertical text gradient that
        // ends at the baseline.
        fh = (int) (fontMetrics.bottom - fontMetrics.top);

        // Pressed skin 0 draws the label three times: solid green_start, a copy offset 1 px at
        // alpha 76 of 255 in white, then a top-to-bottom gradient over the first.
        if (isPlayDown) {
            if (GlobalVars.SKIN == 0) {
                int px = 1;
                int selectedColor;
                int unSelectedColor;

                BlurMaskFilter mBlurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
                mPaint.setColor(getResources().getColor(R.color.green_start));
                mPaint.setTextSize(result[1]);
                canvas.drawText(mText, posX, posY, mPaint);

                mPaint.setColor(Color.WHITE);
                mPaint.setAlpha(76);
                canvas.drawText(mText, posX + px, posY + px, mPaint);
                mPaint.setAlpha(255);
                selectedColor = getResources().getColor(R.color.green_start);
                unSelectedColor = getResources().getColor(R.color.green_end);
                LinearGradient lg = new LinearGradient(posX + fw / 2, posY - fh, posX + fw / 2, posY, selectedColor,
                        unSelectedColor, Shader.TileMode.CLAMP);
                mPaint.setShader(lg);
                canvas.drawText(mText, posX, posY, mPaint);
                mPaint.setShader(null);
            } else if (GlobalVars.SKIN == 1) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, posX + 1, posY + 1, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText(mText, posX, posY, mPaint);
            } else if (GlobalVars.SKIN == 2) {
                // Pressed skin 2 draws the pressed drawable into an offscreen bitmap, then draws
                // the text with DST_OUT, which erases the bitmap where the glyphs fall, so the
                // label shows as see-through cut-outs once the bitmap is copied onto the canvas.
                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvasT = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(result[1]);
                downDrawable.setBounds(0, 0, w, h);
                downDrawable.draw(canvasT);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvasT.drawText(mText, posX, posY, paint);
                canvas.drawBitmap(output, 0, 0, mPaint);
            }
        } else {
            // Normal skin 0: a black copy offset 1 px, then a vertical gradient whose two colors
            // depend on isStudy.
            if (GlobalVars.SKIN == 0) {
                int px = 1;
                int selectedColor;
                int unSelectedColor;

                if (isStudy) {
                    selectedColor = getResources().getColor(R.color.white_start);
                } else {
                    selectedColor = getResources().getColor(R.color.white2_start);
                }
                if (isStudy) {
                    unSelectedColor = getResources().getColor(R.color.white_end);
                } else {
                    unSelectedColor = getResources().getColor(R.color.white2_end);
                }
                mPaint.setShader(null);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, posX + px, posY + px, mPaint);
                LinearGradient lg2 = new LinearGradient(posX + fw / 2, posY - fh, posX + fw / 2, posY, selectedColor,
                        unSelectedColor, Shader.TileMode.CLAMP);
                mPaint.setShader(lg2);
                canvas.drawText(mText, posX, posY, mPaint);
            } else if (GlobalVars.SKIN == 1) {
                // Normal skin 1: black text at the position, then the colored copy 1 px down-right
                // on top, so the black shows only as an edge to the upper left.
                if (!isStudy) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, posX, posY, mPaint);
                    mPaint.setColor(getResources().getColor(R.color.qxgray_start));
                    canvas.drawText(mText, posX + 1, posY + 1, mPaint);
                } else {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, posX, posY, mPaint);
                    mPaint.setColor(getResources().getColor(R.color.qxblue_start));
                    canvas.drawText(mText, posX + 1, posY + 1, mPaint);
                }
            } else if (GlobalVars.SKIN == 2) {
                // Normal skin 2 uses one flat color, chosen by isStudy.
                int fontColor;
                if (!isStudy) {
                    fontColor = getResources().getColor(R.color.ios7_darkblue);
                } else {
                    fontColor = getResources().getColor(R.color.ios7_blue);
                }
                mPaint.setColor(fontColor);
                canvas.drawText(mText, posX, posY, mPaint);
            }
        }

        // In edit state the resize icon is drawn barSize square at the handle's corner; save and
        // restore undo the translation for later drawing.
        if (isEditState) {
            canvas.save();
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, barSize, barSize);
            resize.draw(canvas);
            canvas.restore();
        }
    }
}
