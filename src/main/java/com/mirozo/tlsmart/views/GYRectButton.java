/*
 * Draws a rectangular button with a background chosen by GlobalVars.SKIN and a centred text label,
 * and turns touch gestures into single-click, double-click, long-click and long-click-release
 * calls on the listeners held by BaseView. The fields w and h are set on the first onMeasure pass
 * and then changed by dragging the bottom-right handle in edit state. playRect (the pressable
 * area) and moveRectRB (the handle square) are derived from w and h. onDraw reads the same press
 * and edit flags that onTouchEvent sets, and each handled touch event schedules a redraw.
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

public class GYRectButton extends BaseView {

    private Context mContext;
    private Drawable upDrawable, downDrawable, nostudyDrawable, resize;
    private int buttonWidth, buttonHeight, buttonDWidth, buttonDHeight;
    private boolean waitDouble;
    /**
     * isPlayDown drives the pressed look and single-click eligibility; isNotShake allows vibration
     * on release. DOWN inside playRect sets both, and moving beyond the slop clears both.
     */
    private boolean isPlayDown, isNotShake, isLongClick, canClick;
    private boolean isFirst;
    private boolean isMoved;
    private boolean canMoveRB;
    private int textWidth, textHeight;
    private Paint mPaint;
    private Rect playRect;
    /**
     * Current width and height of the button; the first onMeasure pass sets them, resizing in edit
     * state changes them, and layout and drawing read them.
     */
    private int w, h;
    private float mLastMotionX, mLastMotionY, mLastMotionXX, mLastMotionYY;
    /**
     * Square of side barSize at the bottom-right corner, in view coordinates; a DOWN inside it in
     * edit state starts a resize.
     */
    private Rect moveRectRB = new Rect();
    private int imgW = 0;
    private int imgH = 0;
    /**
     * Posted on ACTION_DOWN with the system long-press timeout and removed on UP, CANCEL or
     * movement past 40 px, so it only runs if the finger stays put.
     */
    private Runnable mLongPressRunnable;

    /**
     * Milliseconds within which a second ACTION_DOWN counts as a double click.
     */
    private final int DOUBLE_CLICK_TIME = 300;

    public GYRectButton(Context context, AttributeSet attrs) {
        super(context);
    }

    public GYRectButton(Context context, boolean canClick, int barSize) {
        super(context);
        // 长按触发
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Setting this makes the next ACTION_UP report a long-click release instead of a
                // single click.
                isLongClick = true;
                if (longClickListener != null && !isEditState) {
                    longClickListener.myLongClick(GYRectButton.this, viewState, 0);
                }
            }
        };
        mContext = context;
        // true means no first tap is pending, so the next DOWN opens a new double-click window.
        this.waitDouble = true;
        isPlayDown = false;
        isNotShake = false;
        isLongClick = false;
        this.canClick = canClick;
        this.barSize = barSize;

        // Skins 0, 1 and 2 each supply normal, not-studied and pressed backgrounds; skin 0 reuses
        // its normal image for the not-studied state.
        if (GlobalVars.SKIN == 0) {
            upDrawable = context.getResources().getDrawable(R.drawable.gyrect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.gyrect_normal);
            downDrawable = context.getResources().getDrawable(R.drawable.gyrect_select);
        } else if (GlobalVars.SKIN == 1) {
            upDrawable = context.getResources().getDrawable(R.drawable.qxrect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.qxrect_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.qxrect_select);
        } else if (GlobalVars.SKIN == 2) {
            upDrawable = context.getResources().getDrawable(R.drawable.ios7rect_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7rect_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.ios7rect_select);
        }
        // Icon drawn over moveRectRB while the view is in edit state.
        resize = context.getResources().getDrawable(R.drawable.icon_resize);

        // Id taken from the creation time in milliseconds.
        viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;//判断是否是第一次，在onMeasure之前
        canMoveRB = false;
    }

    @Override
    public void refresh(int imgId) {
        //更新按钮背景
        if (imgId == 0) {
            // imgId 0 restores the skin backgrounds, picked the same way as in the constructor.
            if (GlobalVars.SKIN == 0) {
                upDrawable = mContext.getResources().getDrawable(R.drawable.gyrect_normal);
                nostudyDrawable = mContext.getResources().getDrawable(R.drawable.gyrect_normal);
                downDrawable = mContext.getResources().getDrawable(R.drawable.gyrect_select);
            } else if (GlobalVars.SKIN == 1) {
                upDrawable = mContext.getResources().getDrawable(R.drawable.qxrect_normal);
                nostudyDrawable = mContext.getResources().getDrawable(R.drawable.qxrect_nostudy);
                downDrawable = mContext.getResources().getDrawable(R.drawable.qxrect_select);
            } else if (GlobalVars.SKIN == 2) {
                upDrawable = mContext.getResources().getDrawable(R.drawable.ios7rect_normal);
                nostudyDrawable = mContext.getResources().getDrawable(R.drawable.ios7rect_nostudy);
                downDrawable = mContext.getResources().getDrawable(R.drawable.ios7rect_select);
            }
            invalidate();
        } else {
            // A custom image is used for all three states; the not-studied and pressed copies get
            // alpha 100 of 255 so they look faded. Each is a separate BitmapDrawable, so that
            // alpha does not reach upDrawable.
            Bitmap bm = GlobalVars.imgd.getFromIMAGE_DATA(imgId);
            upDrawable = new BitmapDrawable(bm);
            nostudyDrawable = new BitmapDrawable(bm);
            nostudyDrawable.setAlpha(100);
            downDrawable = new BitmapDrawable(bm);
            downDrawable.setAlpha(100);
            invalidate();
        }
    }

    @Override
    public void refreshFont() {
        //更新字体属性
        invalidate();
    }

    @Override
    public void refreshBackground() {
        //更新背景属性
        if (isPlayDown) {
            // Only a highlighted button needs redrawing; clearing the flag drops the pressed look.
            isPlayDown = false;
            invalidate();
        }
    }

    public void setCanClick(boolean value) {
        this.canClick = value;
    }

    public void setVibrate(boolean value) {
        feelVibrate = value;
    }

    public boolean isInRect(float eventX, float eventY, Rect rect) {
        int x = (int) eventX;
        int y = (int) eventY;
        // All four edges are inclusive and the coordinates are cut to int first. With rect
        // (0,0,100,50), the point (100.7, 50) becomes (100, 50) and counts as inside.
        return (x >= rect.left
                && y >= rect.top
                && x <= rect.right
                && y <= rect.bottom);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When clicks are off, events are still consumed by the return true below, but nothing
        // changes and nothing is redrawn.
        if (canClick) {
            float eventX = event.getX();
            float eventY = event.getY();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    // Resets the scroll container's touch state at the start of each gesture.
                    ScrollLayout.mTouchState = 0;
                    if(!isEditState){
                        // Outside edit state, this thread checks every 10 ms until
                        // GlobalVars.isScrollLayoutUp is true. It then drops the press, marks the
                        // gesture as moved and cancels the pending long press.
                        Thread t = new Thread() {
                    	@Override
                    	public void run() {
                            while(!GlobalVars.isScrollLayoutUp)
                            {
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
                        t.start();
                    }

                    // A DOWN on the handle arms resizing only in edit state; MOVE then grows or
                    // shrinks the view.
                    if (isEditState && isInRect(eventX, eventY, moveRectRB)) {
                        canMoveRB = true;
                    }
                    if (isInRect(eventX, eventY, playRect)) {
                        isPlayDown = true;
                        isNotShake = true;
                    }
                    // Local coordinates feed the resize deltas, and raw screen coordinates anchor
                    // the 40 px slop. Raw coordinates do not shift when the view itself is
                    // resized.
                    mLastMotionX = eventX;
                    mLastMotionY = eventY;
                    mLastMotionXX = rawX;
                    mLastMotionYY = rawY;
                    isMoved = false;
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());

                    // The first DOWN closes the window and a thread reopens it after 300 ms. Downs
                    // at t=0 and t=250 fire a double click at 250; downs at t=0 and t=350 open two
                    // separate windows. Both taps still go through the single-click path on UP.
                    if (waitDouble) {
                        waitDouble = false;
                        Thread t = new Thread() {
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
                        t.start();
                    } else {
                        // A second DOWN inside the window reopens it, so a third tap starts a new
                        // pair rather than firing again.
                        waitDouble = true;
                        if (doubleClickListener != null)
                            doubleClickListener.myDoubleClick(this);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    // The 40 px limit is checked against the DOWN point, which stays the reference
                    // during the move. Exceeding it on either axis cancels the press highlight, the
                    // vibration and the long press.
                    if (Math.abs(mLastMotionXX - rawX) > 40) {
                        isPlayDown = false;
                        isNotShake = false;
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }
                    if (Math.abs(mLastMotionYY - rawY) > 40) {
                        isPlayDown = false;
                        isNotShake = false;
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }

                    if (isEditState && canMoveRB) {
                        // Finger movement since the last MOVE, in view coordinates. The top-left
                        // corner stays fixed while resizing, so the delta equals the growth of w
                        // and h.
                        imgW = (int) (eventX - mLastMotionX);
                        imgH = (int) (eventY - mLastMotionY);

                        w += imgW;
                        h += imgH;

                        // Both sides are clamped to at least barSize so the handle never leaves
                        // the view. For example, w=60 with barSize 48 and a drag of -20 gives 40,
                        // raised to 48.
                        if (w <= barSize) {
                            w = barSize;
                        }
                        if (h <= barSize) {
                            h = barSize;
                        }

                        // The handle follows the new corner: with w=215 and barSize 48 its left
                        // edge is 167.
                        moveRectRB.left = w - barSize;
                        moveRectRB.top = h - barSize;
                        moveRectRB.right = moveRectRB.left + barSize;
                        moveRectRB.bottom = moveRectRB.top + barSize;

                        // Updating the last point makes the next MOVE add only new movement, not
                        // the total since DOWN.
                        mLastMotionX = eventX;
                        mLastMotionY = eventY;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // The long press must not fire after the finger lifts.
                    removeCallbacks(mLongPressRunnable);
                    // After a long press the release is reported instead of a click, and the flag
                    // is reset for the next gesture.
                    if (isLongClick) {
                        isLongClick = false;
                        if (longClickReleaseListener != null && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(this,viewState, 0);
                        }
                    } else {
                        if (isPlayDown) {
                            // 如果手指离开屏幕时，触摸点位置还在播放按钮上，则触发按钮触摸事件
                            if (singleClickListener != null){
                                // A click needs the press to have survived the slop check and the
                                // finger to lift inside playRect, outside edit state.
                                if(isInRect(eventX, eventY, playRect) && !isEditState)
                                {
                                    singleClickListener.mySingleClick(this,viewState, 0);
                                }
                            }
                        }
                    }

                    //震动反馈
                    if (!isEditState && GlobalVars.vibrate && isNotShake) {
                        // Vibration uses the global switch plus isNotShake, so a press that slid
                        // away or started outside playRect gives no feedback.
                        Thread t = new Thread() {
                            public void run() {
                                Vibrator vVi = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                // Android reads the pattern as 200 ms off, 100 ms on, then 200 ms
                                // off.
                                vVi.vibrate(new long[]{200, 100, 200}, -1); // 第一个｛｝里面是节奏数组，
                                // 第二个参数是重复次数，-1为不重复，0 一直震动
                            }
                        };
                        t.start();
                    }
                    // Clears the press state so the redraw below shows the normal background.
                    isPlayDown = false;
                    isNotShake = false;
                    if (isEditState) {
                        canMoveRB = false;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture gets the same cleanup as UP but never produces a click
                    // or vibration; resizing is disarmed here even outside edit state.
                    removeCallbacks(mLongPressRunnable);
                    if (isLongClick) {
                        isLongClick = false;
                        if (longClickReleaseListener != null && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(this, viewState, 0);
                        }
                    }
                    isPlayDown = false;
                    isNotShake = false;
                    canMoveRB = false;
                    break;
                }
            }
            // postInvalidate schedules the redraw so the pressed or resized look shows after each
            // handled event.
            postInvalidate();
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    // 测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The first pass takes the button size from the normal background's minimum size and sets
        // up w, h, the handle and playRect; later passes report w and h directly.
        if (isFirst) {
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();

            //获取长宽
            w = defaultWidth;
            h = defaultHeight;
            // A viewRect with positive right or bottom overrides the defaults. For example,
            // (10,20,210,120) gives w=200 and h=100.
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

            setMeasuredDimension(buttonWidth, buttonHeight); //请注意这里不会按照XML文件中的宽度来呈现，只作为标记它的宽度与背景图片宽度一致
            isFirst = false;

            // playRect is created here, so touch handling that reads it depends on a measure pass
            // having run.
            playRect = new Rect(0, 0, w, h);
        } else {

            //根据长宽来绘制View
            setMeasuredDimension(w, h);
        }
        // Keeps the pressable area equal to the current size after a resize, once the view is
        // measured again.
        playRect.left = 0;
        playRect.top = 0;
        playRect.right = w;
        playRect.bottom = h;

    }

    /**
     * Returns {baseline, fontSize} for a text band from 31% to 71% of the height. For h=100 the
     * band is 31..71 (40 px), the font size is rint(30.12)=30 and the baseline is
     * 31+rint(31.8)=63.
     */
    public int[] calculateFontPosAndSize() {
        int topLine;
        int bottomLine;
        int deltaHeight;
        int baseLine;
        int fontSize;
        int first[] = new int[2];

        topLine = (int) Math.rint(h * 0.31f);
        bottomLine = (int) Math.rint(h * 0.71f);

        deltaHeight = bottomLine - topLine;
        fontSize = (int) Math.rint(deltaHeight * 0.753);
        baseLine = topLine + (int) Math.rint(deltaHeight * 0.795);

        first[0] = baseLine;
        first[1] = fontSize;
        return first;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pressed skin 2 draws no background here, because its pressed background is drawn
        // off-screen with the text cut out further down.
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
        mPaint.setAntiAlias(true);//设置字体抗锯齿

        // The text size from calculateFontPosAndSize replaces the one set from GlobalVars.textSize
        // above.
        int jx[] = calculateFontPosAndSize();
        mPaint.setTextSize(jx[1]);
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        // Centres the text horizontally; for w=200 and a text width of 80, x=60. y is a baseline,
        // not a top edge.
        int x = (w - textWidth) / 2;
        int y = jx[0];
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontWidth = textWidth;
        // The full line height sets the vertical span of the text gradients, from y - fontHeight
        // down to the baseline.
        int fontHeight = (int) (fm.bottom - fm.top);

        if (isPlayDown) {
            if (GlobalVars.SKIN == 0) {
                // Pressed skin 0 draws in three layers: solid green text, a white copy at alpha 76
                // offset by 1 px as a highlight, then a green gradient on top.
                int yingls = 1;
                BlurMaskFilter mBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
                mPaint.setColor(getResources().getColor(R.color.green_start));
                mPaint.setTextSize(jx[1]);
                canvas.drawText(mText, x, y, mPaint);
                mPaint.setColor(Color.WHITE);
                mPaint.setAlpha(76);
                canvas.drawText(mText, x + yingls, y + yingls, mPaint);

                // Alpha goes back to opaque first because paint alpha also dims a shader, and the
                // gradient layer would otherwise be drawn at alpha 76.
                mPaint.setAlpha(255);

                int c1 = getResources().getColor(R.color.green_start);
                int c2 = getResources().getColor(R.color.green_end);
                LinearGradient lg = new LinearGradient(x + fontWidth / 2, y - fontHeight, x + fontWidth / 2, y, c1, c2,
                        Shader.TileMode.CLAMP);
                mPaint.setShader(lg);
                canvas.drawText(mText, x, y, mPaint);
                // mPaint is created fresh on each draw, so clearing the shader only matters for
                // the drawing after this point.
                mPaint.setShader(null);

            } else if (GlobalVars.SKIN == 1) {
                // Black copy 1 px down and right, then white on top, gives a drop shadow.
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, x + 1, y + 1, mPaint);

                mPaint.setColor(Color.WHITE);
                canvas.drawText(mText, x, y, mPaint);
            } else if (GlobalVars.SKIN == 2) {
                //使用下面空心方法
                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The pressed background is drawn into an ARGB bitmap. The text is then drawn with
                // DST_OUT, which erases the pixels it covers, leaving see-through letters.
                Canvas canvasT = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);//设置字体抗锯齿
                paint.setTextSize(jx[1]);

                downDrawable.setBounds(0, 0, w, h);
                downDrawable.draw(canvasT);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                canvasT.drawText(mText, x, y, paint);


                // Draws the cut-out bitmap over the view; its alpha channel carries the
                // transparent letters.
                canvas.drawBitmap(output, 0, 0, mPaint);
            }
        } else {
            if (GlobalVars.SKIN == 0)
            {
                //设置颜色线性变化
                int yingls = 1;

                // Not-studied buttons use the white2 gradient instead of white.
                int c1;
                if (isStudy) {
                    c1 = getResources().getColor(R.color.white_start);
                } else {
                    c1 = getResources().getColor(R.color.white2_start);
                }
                int c2;
                if (isStudy) {
                    c2 = getResources().getColor(R.color.white_end);
                } else {
                    c2 = getResources().getColor(R.color.white2_end);
                }


                // The shader is cleared so the shadow below is plain black, not a gradient.
                mPaint.setShader(null);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, x + yingls, y + yingls, mPaint);

                LinearGradient lg = new LinearGradient(x + fontWidth / 2, y - fontHeight, x + fontWidth / 2, y, c1, c2,
                        Shader.TileMode.CLAMP);
                mPaint.setShader(lg);
                canvas.drawText(mText, x, y, mPaint);


            } else if (GlobalVars.SKIN == 1) {
                if (!isStudy) {
                    // Black is drawn at x,y and the colour at x+1,y+1, so the dark copy shows up
                    // and to the left. Gray marks not-studied buttons and blue studied ones.
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, x, y, mPaint);

                    mPaint.setColor(getResources().getColor(R.color.qxgray_start));
                    canvas.drawText(mText, x + 1, y + 1, mPaint);
                } else {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, x, y, mPaint);

                    mPaint.setColor(getResources().getColor(R.color.qxblue_start));
                    canvas.drawText(mText, x + 1, y + 1, mPaint);
                }
            } else if (GlobalVars.SKIN == 2) {
                // Skin 2 has no shadow; dark blue marks not-studied and plain blue studied.
                int color;
                if (!isStudy) {
                    color = getResources().getColor(R.color.ios7_darkblue);
                } else {
                    color = getResources().getColor(R.color.ios7_blue);
                }
                mPaint.setColor(color);
                canvas.drawText(mText, x, y, mPaint);
            }
        }

        if (isEditState) {
            canvas.save();
            // The translate moves the origin to the handle corner so the icon is drawn from 0,0
            // with side barSize; restore undoes it.
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, barSize, barSize/* width, height */);
            resize.draw(canvas);
            canvas.restore();
        }
    }
}
