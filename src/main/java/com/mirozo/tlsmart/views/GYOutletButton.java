/*
 * Draws an outlet button whose images follow the global skin setting, and turns touches into
 * single clicks, double clicks, long presses and long-press releases for the listeners held in
 * BaseView. A press starts a long-press timer and a double-click window. A release, a cancel, a
 * move of more than 40 pixels or the global scroll flag stops the long press. The release then
 * decides between a single click and a long-press release. In edit mode single clicks, long
 * presses and releases are not reported, and a corner handle resizes the view.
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
import com.mirozo.tlsmart.util.GlobalVars;

public class GYOutletButton extends BaseView
{
    /**
     * Window in milliseconds in which a second press counts as a double click.
     */
    private final int DOUBLE_CLICK_TIME = 300;

    private Context mContext;
    private Drawable upDrawable;
    private Drawable nostudyDrawable;
    private Drawable downDrawable;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonDWidth;
    private int buttonDHeight;
    private Drawable resize;
    private boolean isFirst;
    private boolean canMoveRB;
    private boolean canClick;
    private Rect moveRectRB = new Rect();

    /**
     * True while a press that began inside the button is held and has not moved far; it selects
     * the pressed image.
     */
    private boolean isPlayDown;
    /**
     * True from a press inside the button until the release or a far move; both the single click
     * and the vibration need it.
     */
    private boolean isNotShake;
    /**
     * Set by the long-press runnable; on release it turns the gesture into a long-press release
     * instead of a click.
     */
    private boolean isLongClick;
    private boolean isMoved;
    /**
     * Volatile because the timer threads share it. true means the next press opens a new
     * double-click window; doubleClickSeq numbers the windows so an older timer cannot reopen a
     * newer one.
     */
    private volatile boolean waitDouble;
    private volatile int doubleClickSeq;

    private int imgW = 0;
    private int imgH = 0;
    private Rect playRect;
    private int w, h;
    private float mLastMotionX, mLastMotionY;
    private float mLastMotionXX, mLastMotionYY;
    private int textWidth, textHeight;
    private Paint mPaint;

    public GYOutletButton(Context context, AttributeSet attr) {
        super(context);
    }

    public GYOutletButton(Context context, boolean canClick, int barSize) {
        super(context);
        // Runs after the system long-press timeout unless it is removed first; it marks the long
        // press and reports it outside edit mode.
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongClick = true;
                if((longClickListener != null) && !isEditState) {
                    longClickListener.myLongClick(GYOutletButton.this, viewState, 0);
                }
            }

        };
        this.mContext = context;
        waitDouble = true;
        isPlayDown = false;
        isNotShake = false;
        isLongClick = false;
        this.canClick = canClick;
        this.barSize = barSize;

        // GlobalVars.SKIN picks one of three image sets, each with a normal, a not-learned and a
        // selected image.
        if(GlobalVars.SKIN == 0){
            upDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.gyoutlet_select);
        }else if(GlobalVars.SKIN == 1){
            upDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.qxoutlet_select);
        }else if(GlobalVars.SKIN == 2){
            upDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_normal);
            nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_nostudy);
            downDrawable = context.getResources().getDrawable(R.drawable.ios7outlet_select);
        }
        resize = context.getResources().getDrawable(R.drawable.icon_resize);
        this.viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }

    /** 刷新字体
     */
    @Override
    public void refreshFont(){
        this.invalidate();
    }

    /** 刷新背景图片
     *
     */
    @Override
    public void refreshBackground(){
        // Clears a held pressed image and redraws; when nothing is pressed it does nothing.
        if( isPlayDown) {
            isPlayDown = false;
            this.invalidate();
        }
    }

    /** 设定按钮是否可以点击
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * 设置是否振动
     *
     * */
    public void setVibrate(boolean vibrate){
        this.feelVibrate = vibrate;
    }

    /**
     *  判断点是否在矩形内
     * */
    public boolean isInRect(float x, float y, Rect mRect){
        int mx = (int)x;
        int my = (int)y;
        // Edges are inclusive, so a point on the right or bottom edge counts as inside.
        if(mx >= mRect.left&&my >= mRect.top && mx <= mRect.right&&my <= mRect.bottom){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(canClick){
            float x = event.getX();
            float y = event.getY();
            float xx = event.getRawX();
            float yy = event.getRawY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ScrollLayout.mTouchState = 0;
                    // Outside edit mode a helper thread polls every 10 ms until
                    // GlobalVars.isScrollLayoutUp is true. It then drops the pressed look and
                    // cancels the pending long press, so a press stays live only while that flag
                    // is false.
                    if(!isEditState) {
                        new Thread(){
                            public void run() {
                                while( !GlobalVars.isScrollLayoutUp ){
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
                            };
                        }.start();
                    }

                    if(isEditState && isInRect(x, y, moveRectRB)){
                        canMoveRB = true;
                    }
                    // Only a press inside playRect shows the pressed image and can later count as
                    // a click.
                    if(isInRect(x, y, playRect)){
                        isPlayDown = true;
                        isNotShake = true;
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mLastMotionXX = xx;
                    mLastMotionYY = yy;
                    isMoved = false;
                    // The long press fires after the system timeout unless a release, a cancel or
                    // a far move removes it first.
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    // First press: the window closes, takes a new sequence number and starts a 300
                    // ms timer thread, which reopens the window if no newer one began. Example:
                    // presses at 0 and 200 ms give a double click. With presses at 0 and 400 ms
                    // the timer has already reset waitDouble at 300 ms, so the second press opens
                    // a new window.
                    if(waitDouble) {
                        waitDouble = false;
                        final int seq = ++doubleClickSeq;
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    // DOUBLE_CLICK_TIME 内没有第二次按下，则重置等待双击状态
                                    sleep(DOUBLE_CLICK_TIME);
                                    if (seq == doubleClickSeq && !waitDouble) {
                                        waitDouble = true;

                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    } else {
                        // 双击事件响应
                        waitDouble = true;
                        // The second press in the window calls the listener, also in edit mode,
                        // and reopens the window; its release still passes through the
                        // single-click check below.
                        if((doubleClickListener != null)) {
                            doubleClickListener.myDoubleClick(this);
                        }

                    }
                    break;

                case MotionEvent.ACTION_UP:
                    removeCallbacks(mLongPressRunnable);
                    // After a long press the release is reported as a long-press release instead
                    // of a click; the flag is reset so the next gesture starts clean.
                    if(isLongClick) {
                        isLongClick = false;
                        if((longClickReleaseListener != null) && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(this, this.viewState, 0);
                        }
                    }else if(isNotShake && isPlayDown ) {
                        if(isInRect(x, y, playRect)) {
                            if((singleClickListener !=null) && !isEditState) {
                                singleClickListener.mySingleClick(GYOutletButton.this, this.viewState, 0);
                            }
                        }
                    }

                    if(!isEditState) {
                        // Vibrates only for a press that began inside and did not move far. The
                        // pattern waits 200 ms, vibrates 100 ms and waits 200 ms, with no repeat.
                        if(GlobalVars.vibrate && isNotShake) {
                            new Thread(){
                                public void run() {
                                    Vibrator vVi = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    long[] pattern = {200, 100, 200};
                                    vVi.vibrate(pattern, -1);
                                };
                            }.start();
                        }
                    }
                    // The pressed look and the click eligibility end with every release.
                    isPlayDown = false;
                    isNotShake = false;

                    if(isEditState){
                        canMoveRB = false;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancel drops a pending or fired long press without a release callback.
                    removeCallbacks(mLongPressRunnable);
                    isLongClick = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move of more than 40 raw pixels away from the press point cancels the pressed
                    // image, the click, the vibration and the long press. The check is done per axis.
                    if(Math.abs(mLastMotionXX - xx) > 40){
                        isPlayDown = false;
                        isNotShake = false;
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }
                    if(Math.abs(mLastMotionYY - yy) > 40){
                        isPlayDown = false;
                        isNotShake = false;
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }

                    // Each move adds its delta to w and h, clamps both to at least barSize and
                    // rebuilds the handle. Example: barSize 30, h 100, a drag 90 px up gives h 30
                    // and a handle top of 0.
                    if(isEditState && canMoveRB) {
                        imgW = (int) (x - mLastMotionX);
                        imgH = (int) (y - mLastMotionY);
                        w += imgW;
                        h += imgH;
                        if(w <= barSize) {
                            w = barSize;
                        }
                        if(h <= barSize) {
                            h = barSize;
                        }
                        moveRectRB.left = (w - barSize);
                        moveRectRB.top = (h - barSize);
                        moveRectRB.right = (moveRectRB.left + barSize);
                        moveRectRB.bottom = (moveRectRB.top + barSize);
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }

                    break;
            }

            this.postInvalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // As in the first pass of the switch button, except that the selected image's natural size
        // is also recorded; later passes report w by h.
        if(isFirst){
            buttonHeight = upDrawable.getMinimumHeight();
            buttonWidth = upDrawable.getMinimumWidth();

            w = defaultWidth;
            h = defaultHeight;

            if(viewRect.right > 0 || viewRect.bottom > 0){
                w = viewRect.right - viewRect.left;
                h = viewRect.bottom - viewRect.top;
            }

            moveRectRB.left = (w - barSize);
            moveRectRB.top = (h - barSize);
            moveRectRB.right = (moveRectRB.left + barSize);
            moveRectRB.bottom = (moveRectRB.top + barSize);
            buttonDWidth = downDrawable.getMinimumWidth();
            buttonDHeight = downDrawable.getMinimumHeight();
            setMeasuredDimension(buttonWidth, buttonHeight);
            isFirst = false;
            this.playRect = new Rect(0, 0, w, h);
        } else {
            setMeasuredDimension(w, h);
        }
        this.playRect.left = 0;
        this.playRect.top = 0;
        this.playRect.right = w;
        this.playRect.bottom = h;
    }

    /**
     * Example h=100: band 71 to 91, height 20, baseline rint(15.9)+71=87, text size
     * rint(15.06)=15.
     */
    public int[] calculateFontPosAndSize() {
        int topLine = (int)Math.rint(0.71f * h);
        int bottomLine = (int)Math.rint(0.91f * h);
        int totalHeight = bottomLine - topLine;
        int baseLine = (int)Math.rint(totalHeight * 0.795) + topLine;
        int fontSize = (int)Math.rint(totalHeight * 0.753);


        int[] result = {baseLine, fontSize};
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pressed image while held; otherwise the idle image if learned (isStudy), or the
        // not-learned image.
        if(!isPlayDown) {
            if(!isStudy) {
                nostudyDrawable.setBounds( 0, 0, w, h);
                nostudyDrawable.draw(canvas);
            } else {
                upDrawable.setBounds(0, 0, w, h);
                upDrawable.draw(canvas);
            }
        }else{
            downDrawable.setBounds(0, 0, w, h);
            downDrawable.draw(canvas);
        }

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);

        if(GlobalVars.textSize == 2) {
            mPaint.setTextSize(40);
        }else if(GlobalVars.textSize == 1) {
            mPaint.setTextSize(32);
        }else if(GlobalVars.textSize == 0) {
            mPaint.setTextSize(24);
        }
        String mText = viewName;
        Rect bounds = new Rect();
        mPaint.setAntiAlias(true);

        int [] points = calculateFontPosAndSize();
        mPaint.setTextSize(points[1]);
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        // Centres the caption horizontally at the baseline from calculateFontPosAndSize.
        int x = (w - textWidth) / 2;
        int y = points[0];
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        canvas.drawText(mText, x, y, mPaint);
        // The resize icon is drawn only in edit mode, at the handle's corner; save and restore
        // undo the translation.
        if(isEditState){
            canvas.save();
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, barSize, barSize);
            resize.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Created in the three-argument constructor and posted on each press. It is removed on
     * release, on cancel, on a far move and by the scroll-flag thread.
     */
    private Runnable mLongPressRunnable;

}
