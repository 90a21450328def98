/*
 * Draws a two-state switch button with one of three image sets and a centred caption. It reports
 * taps to a click listener, and in edit mode it lets the user resize it by dragging a corner
 * handle. The constructor picks the images. The first onMeasure fixes the size w by h from the
 * saved rectangle or the defaults, and builds the tap area and the handle rectangle. onTouchEvent
 * reads those rectangles, reports the requested state as 2 or 3, and changes w and h during a
 * resize drag. onDraw paints from w, h, isPlayDown and the edit flag.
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

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYGeeklinkSwitchButton extends BaseView{

    private Context mContext;
    private Drawable upDrawable;
    private Drawable nostudyDrawable;
    private Drawable downDrawable;
    private int buttonWidth;
    private int buttonHeight;
    private Drawable resize;
    /**
     * True until the first measure pass, which is the only pass that sizes the view from the saved
     * rectangle and creates playRect.
     */
    private boolean isFirst;
    private boolean canMoveRB;
    private boolean canClick;
    /**
     * Resize handle, a square of side barSize in the bottom-right corner of the w by h area, in
     * view coordinates; it is rebuilt whenever w or h changes.
     */
    private Rect moveRectRB = new Rect();

    /**
     * Shown state: true draws the selected image. Only refreshState sets it true;
     * refreshBackground and a far finger move clear it.
     */
    private boolean isPlayDown;
    /**
     * Set when a press starts inside playRect and cleared on every release, so a tap counts only
     * if both press and release fall inside.
     */
    private boolean isOnView;

    private int imgW = 0;
    private int imgH = 0;
    private Rect playRect;
    /**
     * Current drawn size; it starts from the saved rectangle or the defaults and changes while the
     * handle is dragged.
     */
    private int w, h;
    /**
     * Last touch point in view coordinates, moved forward on each resize step so each move adds
     * only its own delta.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * Press point in screen coordinates, kept fixed for the whole gesture as the origin of the
     * 40-pixel move test.
     */
    private float mLastMotionXX, mLastMotionYY;
    private int  textWidth;
    private Paint mPaint;

    /**
     * Leaves the drawables and rectangles unset; only the four-argument constructor prepares the
     * view for measuring and drawing.
     */
    public GYGeeklinkSwitchButton(Context context, AttributeSet attr) {
        super(context);
    }

    public GYGeeklinkSwitchButton(Context context, boolean canClick, int barSize, JJBUTTON button) {
        super(context);
        this.mContext = context;
        isOnView = false;
        isPlayDown = false;
        this.canClick = canClick;
        this.barSize = barSize;
        // Each variant uses its normal image for both the idle look and the not-learned look, and
        // its select image when on.
        switch (button){
            case GYGEEKLINKA:
                upDrawable = context.getResources().getDrawable(R.drawable.gl_switch_a_normal);
                nostudyDrawable = context.getResources().getDrawable(R.drawable.gl_switch_a_normal);
                downDrawable = context.getResources().getDrawable(R.drawable.gl_switch_a_select);
                break;
            case GYGEEKLINKB:
                upDrawable = context.getResources().getDrawable(R.drawable.gl_switch_b_normal);
                nostudyDrawable = context.getResources().getDrawable(R.drawable.gl_switch_b_normal);
                downDrawable = context.getResources().getDrawable(R.drawable.gl_switch_b_select);
                break;
            case GYGEEKLINKC:
                upDrawable = context.getResources().getDrawable(R.drawable.gl_switch_c_normal);
                nostudyDrawable = context.getResources().getDrawable(R.drawable.gl_switch_c_normal);
                downDrawable = context.getResources().getDrawable(R.drawable.gl_switch_c_select);
                break;
            default:
                break;
        }

        resize = context.getResources().getDrawable(R.drawable.icon_resize);
        // The id is the creation time in milliseconds written as a decimal string.
        this.viewId = Long.toString(System.currentTimeMillis());
        isFirst = true;
        canMoveRB = false;
    }

    /** 刷新按钮状态（2：开，3：关）
     */
    @Override
    public void refreshState(int state) {
        // Any other value keeps the current state but still schedules a redraw; postInvalidate may
        // be called from a non-UI thread.
        if(state == 2) {
            isPlayDown = true;
        } else if(state == 3) {
            isPlayDown = false;
        }
        this.postInvalidate();
    }

    /** 刷新字体
     *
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
        // Turns the picture off only when it shows on while the last tap asked for off (viewState
        // 3); in every other case nothing changes.
        if(viewState == 3 && isPlayDown) {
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
        // All four edges are inclusive, so with the rect (0,0,100,50) the point (100,50) counts as
        // inside.
        if(mx >= mRect.left&&my >= mRect.top && mx <= mRect.right&&my <= mRect.bottom){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With clicks disabled no state changes, yet the event is still consumed by the final
        // return.
        if(canClick){
            float x = event.getX();
            float y = event.getY();
            float xx = event.getRawX();
            float yy = event.getRawY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Resets ScrollLayout's shared static touch state on every press.
                    ScrollLayout.mTouchState = 0;
                    // A press inside the corner handle in edit mode starts a resize drag, which
                    // lasts until release.
                    if(isEditState && isInRect(x, y, moveRectRB)){
                        canMoveRB = true;
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mLastMotionXX = xx;
                    mLastMotionYY = yy;

                    if(isInRect(x, y, playRect)){
                        isOnView = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if(isInRect(x, y, playRect)) {
                        if(isOnView) {
                            // The tap reports the opposite of the shown state: 2 when off, 3 when
                            // on. isPlayDown is not flipped here; the picture follows once
                            // refreshState is called. In edit mode viewState still changes but no
                            // listener is told.
                            if(!isPlayDown) {
                                viewState = 2;
                                if((singleClickListener !=null) && !isEditState) {
                                    singleClickListener.mySingleClick(GYGeeklinkSwitchButton.this, viewState, 0);
                                }
                            } else {
                                viewState = 3;
                                if((singleClickListener !=null) && !isEditState) {
                                    singleClickListener.mySingleClick(GYGeeklinkSwitchButton.this, viewState, 0);
                                }
                            }
                        }

                    }
                    // Vibration runs on every release outside edit mode when the global flag is
                    // on, even if no tap was counted. The pattern waits 200 ms, vibrates 100 ms
                    // and waits 200 ms; -1 means no repeat.
                    isOnView = false;
                    if(!isEditState) {
                        if(GlobalVars.vibrate) {
                            new Thread(){
                                public void run() {
                                    Vibrator vVi = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    long [] pattern = {200, 100, 200};
                                    vVi.vibrate(pattern, -1);
                                };
                            }.start();
                        }
                    }
                    if(isEditState){
                        canMoveRB = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move of more than 40 raw pixels on either axis clears the pressed image.
                    // The move is measured from the press point. Raw coordinates keep the test
                    // independent of where the view sits.
                    if(Math.abs(mLastMotionXX - xx) > 40){
                        isPlayDown = false;
                    }
                    if(Math.abs(mLastMotionYY - yy) > 40){
                        isPlayDown = false;
                    }
                    // Each move adds its delta since the last move to w and h, clamps both to at
                    // least barSize and rebuilds the handle at the new corner. Example: barSize
                    // 30, w 150, a drag 20 px left gives w 130 and a handle left edge of 100.
                    if(isEditState && canMoveRB){
                        imgW = (int)(x - mLastMotionX);
                        imgH = (int)(y - mLastMotionY);
                        w += imgW;
                        h += imgH;
                        if(w <= barSize){
                            w = barSize;
                        }
                        if(h <= barSize){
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
        // Returning true for the press keeps the move and up events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass reports the drawable's natural size. It takes w and h from viewRect when
        // its right or bottom is positive, and from the defaults otherwise. Later passes report w
        // by h, so a resize shows on the next measure.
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
            setMeasuredDimension(buttonWidth, buttonHeight);
            isFirst = false;
            this.playRect = new Rect(0, 0, w, h);
        } else {
            setMeasuredDimension(w, h);
        }
        // playRect always spans the whole w by h area, so taps follow resizes.
        this.playRect.left = 0;
        this.playRect.top = 0;
        this.playRect.right = w;
        this.playRect.bottom = h;
    }

    /**
     * Returns {baseline, text size} for a caption in a band from 71% to 91% of the height. Example
     * h=200: band 142 to 182, height 40, baseline rint(31.8)+142=174, size rint(30.12)=30.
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
        // Selected image when on; otherwise the idle image if the button is learned (isStudy), or
        // the not-learned image.
        if(!isPlayDown) {
            if(!isStudy){
                nostudyDrawable.setBounds(0, 0, w, h);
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
        // The text size used for drawing comes from the view height through
        // calculateFontPosAndSize, so the caption scales with resizes.
        mPaint.setTextSize(points[1]);

        // A null name is drawn as empty text.
        if(mText == null){
            mText = "";
        }
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();
        // Centres the text horizontally; x is negative when the text is wider than w.
        int x = (w - textWidth) / 2;
        int y = points[0];
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        canvas.drawText(mText, x, y, mPaint);
        // In edit mode the resize icon is drawn barSize square at the handle position; save and
        // restore undo the translation.
        if(isEditState){
            canvas.save();
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, barSize, barSize);
            resize.draw(canvas);
            canvas.restore();
        }
    }

}
