/*
 * Draws a resizable pad with a centred "A" button image and a name label in a text band near the
 * bottom, and turns touches into click, long-click and resize actions. A tap that starts and ends
 * on the A button sets viewState to 12 or 13 and tells the single-click listener. The pressed
 * image itself changes only when refreshState or refreshBackground updates isaButtonDown. In edit
 * state, dragging the bottom-right handle changes w and h. onDraw and later measure passes read
 * those fields directly. The skin, text size and vibration switches come from GlobalVars.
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

public class GYAButton extends BaseView {
    /**
     * The handle is a barSize square whose bottom-right corner sits on (w, h) in view coordinates.
     * It is moved every time the size changes.
     */
    private Rect moveRectRB = new Rect();// 右下角缩放的框
    /**
     * Hit area of the A button, rebuilt on every onMeasure from w, h, aButtonW and aButtonH.
     */
    private Rect aButtonRect;
    private Rect playRect;
    /**
     * Per-step drag deltas in pixels, recomputed on each resize move.
     */
    private int imgW = 0;
    private int imgH = 0;

    /**
     * Local coordinates of the last resize step, reset after every handled move so the size grows
     * by increments rather than from the press point.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private float mLastMotionXX;
    private float mLastMotionYY;

    private Paint mPaint;// 画字笔
    private int textWidth;// 字宽度
    private int textHeight;// 字高度
    private Context mContext;

    private Drawable aButtonDrawable;
    private Drawable downaButtonDrawable;
    private Drawable upDrawable;
    private Drawable nostudyDrawable;
    private Drawable downDrawable;
    private Drawable resize;
    private float buttonP = 0.5f;// A按钮相对视图高度的比例
    private float deltaTop = 0.1f;// 距离顶部的比例

    private boolean isFirst;
    private boolean isMoved;
    private boolean isNotShake;
    private boolean isPlayDown;// 是否按下去
    private boolean isaOnView;// 是否按下控件
    private boolean isLongClick;// 判断是否长按下
    private boolean isaButtonDown;// 是否A按钮按下去了
    private boolean isaButtonShake;
    private boolean canClick;
    private boolean canMoveRB;// 是否可以拖动右下角缩放

    /**
     * Current view size in pixels. It starts from defaultWidth/defaultHeight or viewRect, changes
     * while resizing and never drops below barSize.
     */
    private int w;
    private int h;
    private int buttonHeight;
    private int buttonWidth;
    private int aButtonH;
    private int aButtonW;
    private int aButtonHeight;
    private int aButtonWidth;
    private int buttonDWidth;
    private int buttonDHeight;

    /**
     * Posted on ACTION_DOWN and removed on up, cancel or a move beyond 40 px. If it runs,
     * isLongClick makes ACTION_UP report a release instead of a tap. The flag is set even in edit
     * state, where the listener is skipped.
     */
    public Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            if (longClickListener != null && !isEditState) {
                longClickListener.myLongClick(GYAButton.this, viewState, 0);
            }
        };
    };

    /**
     * Calls only the superclass constructor; attrs are not read, and the drawables and flags set
     * by the other constructor stay at their defaults.
     */
    public GYAButton(Context context, AttributeSet attrs) {
        super(context);
    }

    /**
     * 构造方法，步骤实例化所有的图片<br/>
     *
     * @param context  上下文
     * @param canClick 是否可以点击
     * @param barSize  图标大小
     */
    public GYAButton(Context context, boolean canClick, int barSize) {
        super(context);
        mContext = context;

        isPlayDown = false;
        isaOnView = false;
        isLongClick = false;
        isaButtonDown = false;
        isaButtonShake = false;
        this.canClick = canClick;
        this.barSize = barSize;

        // All images are loaded once here; onMeasure reads their minimum sizes on its first pass.
        aButtonDrawable = context.getResources().getDrawable(R.drawable.gy_a_normal);
        aButtonDrawable = context.getResources().getDrawable(R.drawable.gy_a_normal);
        downaButtonDrawable = context.getResources().getDrawable(R.drawable.gy_a_select);
        // upDrawable, nostudyDrawable and downDrawable all load the same pad image.
        upDrawable = context.getResources().getDrawable(R.drawable.gy_a_pad);
        nostudyDrawable = context.getResources().getDrawable(R.drawable.gy_a_pad);
        downDrawable = context.getResources().getDrawable(R.drawable.gy_a_pad);
        resize = context.getResources().getDrawable(R.drawable.icon_resize);

        // The id is the creation time in milliseconds, so views built in the same millisecond
        // share an id.
        this.viewId = Long.toString(System.currentTimeMillis());;
        // isFirst makes onMeasure take the default sizes only once; later passes keep the resized
        // w and h.
        this.isFirst = true;
        this.canMoveRB = false;
    }

    /**
     * 重写接口方法：刷新一个 view 的状态<br/>
     *
     * @param state 状态
     */
    @Override
    public void refreshState(int state) {

        // State 12 shows the pressed A image and 13 the normal one; any other value only triggers
        // a redraw. postInvalidate also works off the UI thread.
        if (state == 12) {
            isaButtonDown = true;// 进行转换状态

        } else if (state == 13) {
            isaButtonDown = false;

        }
        postInvalidate();
    }

    /**
     * 重写接口方法：刷新字的方式<br/>
     */
    @Override
    public void refreshFont() {
        invalidate();
    }

    /**
     * 重写接口方法：刷新一个 view 的背景<br/>
     */
    @Override
    public void refreshBackground() {
        // Only clears a pressed image left over while viewState is 13; other states draw nothing
        // new.
        if (viewState == 13) {
            if (isaButtonDown) {
                isaButtonDown = false;
                invalidate();
            }
        }
    }

    /**
     * 设置是否可以点击<br/>
     *
     * @param canClick isCanClick
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * 是否硬件需要震动<br/>
     *
     * @param canVibrate
     */
    public void setVibrate(boolean canVibrate) {
        this.feelVibrate = canVibrate;
    }

    /**
     * 判断点是否在有效范围内<br/>
     *
     * @param x
     * @param y
     * @param rect 范围
     * @return
     */
    public boolean isInRect(float x, float y, Rect rect) {
        // Casting truncates the coordinates, and all four edges count as inside. For a rect from 0
        // to 10, x = 10.7 becomes 10 and is accepted.
        int curX = (int) x;
        int curY = (int) y;
        if (curX >= rect.left && curY >= rect.top && curX <= rect.right && curY <= rect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {// 视图触摸时调用此方法

        // When clicks are disabled, events are still consumed through the final return, but
        // nothing changes.
        if (canClick) {// 如果能点击

            float newMotionX = event.getX();
            float newMotionY = event.getY();
            float newMotionXX = event.getRawX();
            float newMotionYY = event.getRawY();

            // 看此控件手指按下时点是否在有效区域
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://手指按下事件

                    /** 重置 ScrollLayout 的触摸状态 */
                    ScrollLayout.mTouchState = 0;

                    // The handle only counts in edit state. canMoveRB then stays true until
                    // ACTION_UP clears it.
                    if (isEditState && isInRect(newMotionX, newMotionY, moveRectRB)) {// 点到了右下角了
                        canMoveRB = true;
                    }

                    // Records that the press began on the A button; a tap needs both the press and
                    // the release inside aButtonRect.
                    if (isInRect(newMotionX, newMotionY, aButtonRect)) {// 点到了A按钮
                        isaOnView = true;
                    }

                    mLastMotionX = newMotionX;
                    mLastMotionY = newMotionY;
                    mLastMotionXX = newMotionXX;
                    mLastMotionYY = newMotionYY;
                    isMoved = false;

                    // Uses the system long-press timeout, so the hold time matches other views.
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());//开始长按
                    break;

                case MotionEvent.ACTION_UP://按钮弹起事件

                    removeCallbacks(mLongPressRunnable);//取消长按事件

                    // A long press ends here without a tap, so viewState is left unchanged.
                    if (this.isLongClick) {//判断是否长时间按住
                        this.isLongClick = false;
                        if (longClickReleaseListener != null && !isEditState) {
                            longClickReleaseListener.myLongClickRelease(GYAButton.this, viewState, 0);
                        }
                    } else if (isInRect(newMotionX, newMotionY, aButtonRect) && isaOnView) {

                        // viewState flips even when there is no listener or edit state is on, but
                        // isaButtonDown does not. For example, a tap on a normal button sets
                        // viewState to 12, the listener may call refreshState(12), and only then
                        // the pressed image is drawn.
                        if (!isaButtonDown) { // A按钮未按下时，切换为按下
                            viewState = 12;
                            if (singleClickListener != null && !isEditState) {
                                singleClickListener.mySingleClick(GYAButton.this, viewState, 0);
                            }
                        } else {
                            viewState = 13;
                            if (singleClickListener != null && !isEditState) {
                                singleClickListener.mySingleClick(GYAButton.this, viewState, 0);
                            }
                        }
                    }

                    if (!isEditState) {// 是否开启震动

                        // Vibration needs edit state off and both GlobalVars.vibrate and
                        // isNotShake set.
                        if (GlobalVars.vibrate) {
                            if (isNotShake) {
                                // Runs on its own thread. The pattern waits 200 ms, vibrates 100
                                // ms, then waits 200 ms, and -1 means it plays once.
                                new Thread() {
                                    public void run() {
                                        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                        long[] pattern = {200, 100, 200};// 停止 开启 停止
                                        vibrator.vibrate(pattern, -1);
                                    };
                                }.start();
                            }
                        }
                    }
                    isaOnView = false;// 手指抬起来的已经不在view上了

                    if (isEditState) { // 是编辑状态下，手指拿开后
                        canMoveRB = false; // 手指抬起来不可以拖动了
                    }
                    break;

                // Only the long press is reset here; isaOnView and canMoveRB keep their values
                // until the next down or up.
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(mLongPressRunnable);
                    isLongClick = false;
                    break;
                case MotionEvent.ACTION_MOVE://按钮滑动事件

                    // mLastMotionXX/YY keep the press point, so a move of more than 40 px away from it
                    // cancels the long press.
                    if ((Math.abs(mLastMotionXX - newMotionXX) > 40.0f)) {
                        removeCallbacks(mLongPressRunnable);
                    }
                    // Each axis is checked on its own, so 40 px along either one is enough.
                    if (Math.abs(mLastMotionYY - newMotionYY) > 40.0f) {
                        removeCallbacks(mLongPressRunnable);
                    }


                    if (isEditState && canMoveRB) {// 是编辑状态下，手指按下特定区域后，滑动

                        // Example with barSize 48: w = 200 dragged 30 px right gives 230, and a
                        // drag that would bring it to 40 clamps to 48. The button width then
                        // becomes rint(230 × 0.5) = 115.
                        imgW = (int) (newMotionX - mLastMotionX);
                        imgH = (int) (newMotionY - mLastMotionY);
                        w = w + imgW;
                        h = h + imgH;
                        if (w <= barSize) {
                            w = barSize;
                        }
                        if (h <= barSize) {
                            h = barSize;
                        }
                        // While resizing, the A button width follows w and its height follows h,
                        // so it can stop being square.
                        aButtonW = (int) Math.rint(w * buttonP);
                        aButtonH = (int) Math.rint(h * buttonP);

                        // Keeps the handle in the new bottom-right corner so the next down event
                        // finds it there.
                        moveRectRB.left = w - barSize;
                        moveRectRB.top = h - barSize;
                        moveRectRB.right = moveRectRB.left + barSize;
                        moveRectRB.bottom = moveRectRB.top + barSize;

                        mLastMotionX = newMotionX;
                        mLastMotionY = newMotionY;
                    }
                    break;
            }
            // The redraw shows the new size at once, because onDraw draws from w and h and not
            // from the measured size.
            postInvalidate();// 强制重画视图
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isFirst) {// 第一次测量

            // The pad image's minimum size becomes the size reported on the first measure pass.
            buttonHeight = upDrawable.getMinimumHeight();// 取视图的高
            buttonWidth = upDrawable.getMinimumWidth();// 取视图的宽

            w = defaultWidth;// 视图的默认宽
            h = defaultHeight;// 视图的默认高

            aButtonHeight = aButtonDrawable.getMinimumHeight();
            aButtonWidth = aButtonDrawable.getMinimumWidth();
            aButtonW = aButtonWidth;
            aButtonH = aButtonHeight;
            // The A button starts as a square sized from the height only, replacing the image size
            // set just above. For example, h = 160 gives 80 × 80.
            aButtonW = (int) Math.rint(h * buttonP);// 圆整后转换为int型赋值新的宽高
            aButtonH = (int) Math.rint(h * buttonP);

            // A saved viewRect with a positive right or bottom overrides the default size.
            if (this.viewRect.right > 0 || this.viewRect.bottom > 0) {
                w = this.viewRect.right - this.viewRect.left;// 已经存在的值赋给宽
                h = this.viewRect.bottom - this.viewRect.top;// 高

                aButtonW = (int) Math.rint(h * buttonP);
                aButtonH = (int) Math.rint(h * buttonP);
            }

            // 右下角可伸缩的框
            moveRectRB.left = w - barSize;
            moveRectRB.top = h - barSize;
            moveRectRB.right = (moveRectRB.left + barSize);
            moveRectRB.bottom = (moveRectRB.top + barSize);

            this.buttonDWidth = downDrawable.getMinimumWidth();
            this.buttonDHeight = downDrawable.getMinimumHeight();

            // Only this first pass reports the image size; later passes report w and h.
            setMeasuredDimension(buttonWidth, buttonHeight);// 调用setMeasuredDimension设置视图宽高
            isFirst = false;

            playRect = new Rect(0, 0, w, h);

        } else {
            setMeasuredDimension(w, h);
        }

        // playRect always covers the whole w × h area.
        playRect.left = 0;// 赋值到当前的画布point上
        playRect.top = 0;
        playRect.right = w;
        playRect.bottom = h;

        // Centred horizontally, with its top at deltaTop of the height. For w = 200, h = 160 and
        // an 80 px button, the rect is (60, 16, 140, 96).
        aButtonRect = new Rect((w - aButtonW) / 2, (int) Math.rint(deltaTop * h), (w - aButtonW) / 2 + aButtonW,
                (int) Math.rint(deltaTop * h + aButtonH));

    }

    /**
     * 计算位置和大小<br/>
     *
     * @return 字的基线位置与大小数组
     */
    public int[] calculateFontPosAndSize() {

        // The label sits in a band from 71 % to 91 % of the height. For h = 200 the band is 142 to
        // 182, so delta is 40, bound is rint(31.8) = 32 and size is rint(30.12) = 30. That gives a
        // baseline of 174 and a text size of 30.
        int topLine = (int) Math.rint(0.71f * h);
        int bottomLine = (int) Math.rint(0.91f * h);
        int deltaHeight = bottomLine - topLine;
        int bound = (int) Math.rint(deltaHeight * 0.795);
        int size = (int) Math.rint(0.753 * deltaHeight);

        int[] result = { topLine + bound, size };
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isPlayDown) {//按下没按下
            upDrawable.setBounds(0, 0, w, h);
            upDrawable.draw(canvas);

        } else {
            // In skin 2 the pressed background is painted into an off-screen bitmap further down,
            // so it is not drawn here.
            if (GlobalVars.SKIN != 2) {


                downDrawable.setBounds(0, 0, w, h);
                downDrawable.draw(canvas);
            }
        }

        // Bounds are set at the origin and the canvas is translated, so x uses integer division of
        // (w - aButtonW) / 2.
        if (!isaButtonDown) {
            aButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
            canvas.save();
            canvas.translate((w - aButtonW) / 2, (deltaTop * h));
            aButtonDrawable.draw(canvas);
            canvas.restore();

        } else {
            downaButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
            canvas.save();
            canvas.translate((w - aButtonW) / 2, (deltaTop * h));
            downaButtonDrawable.draw(canvas);
            canvas.restore();
        }

        mPaint = new Paint();// 画笔刷新

        mPaint.setColor(Color.WHITE);//画笔变色（默认刷新成白色）
        if (GlobalVars.textSize == 2) {
            mPaint.setTextSize(40.0f);
        } else if (GlobalVars.textSize == 1) {
            mPaint.setTextSize(32.0f);
        } else if (GlobalVars.textSize == 0) {
            mPaint.setTextSize(24.0f);
        }

        String mText = this.viewName;
        // A null name becomes empty text, which measures to zero width.
        if (mText == null) {// 确定显示的字
            mText = "";
        }
        Rect bounds = new Rect();
        mPaint.setAntiAlias(true);// 去除锯齿

        /*********************************/
        // 刷新正在使用的值
        int[] fontPosAndSize = calculateFontPosAndSize();
        mPaint.setTextSize(fontPosAndSize[1]);

        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        textWidth = bounds.width();// 文字宽
        textHeight = bounds.height();// 文字高

        // Example: w = 200 and a text width of 60 place the text at x = 70.
        int mTextPosX = (w - textWidth) / 2;// 水平居中
        int mTextPosY = fontPosAndSize[0];// 文字基线

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textW = textWidth;
        // Full line height from the font metrics, used to start the gradients one line above the
        // baseline.
        int textH = (int) (fm.bottom - fm.top);

        /*********************************/
        if (isPlayDown) {// 按下背景变化时的字
            if (GlobalVars.SKIN == 0) {

                int offset = 1; // 位移距离
                @SuppressWarnings("unused")
                BlurMaskFilter bFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);// 画笔样式为外发光

                // 3.draw1 the inner text
                mPaint.setColor(getResources().getColor(R.color.green_start));// 发光效果
                mPaint.setTextSize(fontPosAndSize[1]);
                canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);

                // 4.draw the mask text
                mPaint.setColor(Color.WHITE); // 画笔染成白色
                // An alpha of 76 out of 255 draws the offset copy faintly over the green text.
                mPaint.setAlpha(76);

                canvas.drawText(mText, mTextPosX + offset, mTextPosY + offset, mPaint);// 里粗
                mPaint.setAlpha(255);

                int color1 = getResources().getColor(R.color.green_start);
                int color2 = getResources().getColor(R.color.green_end);
                // The gradient runs vertically from textH above the baseline down to the baseline,
                // and CLAMP keeps the end colours beyond that range.
                LinearGradient lg = new LinearGradient((int) (textW / 2 + mTextPosX), (int) (mTextPosY - textH),
                        (int) (textW / 2 + mTextPosX), (int) mTextPosY, color1, color2, Shader.TileMode.CLAMP);

                mPaint.setShader(lg);
                canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);

                mPaint.setShader(null); // 清除笔上的shader

            } else if (GlobalVars.SKIN == 1) {

                mPaint.setColor(Color.BLACK);
                canvas.drawText(mText, mTextPosX + 1, mTextPosY + 1, mPaint);

                mPaint.setColor(Color.WHITE);

                canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);// 画第一层黑底白字
            } else if (GlobalVars.SKIN == 2) { // ios 7

                // The pressed background is painted into a new bitmap, and DST_OUT then erases it
                // wherever the glyphs fall. The text therefore shows as transparent holes through
                // the pad. A new bitmap is allocated on every frame in this state.
                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                // 创建一个相同大小的画布

                Canvas canvasT = new Canvas(output);

                // 设定一个画笔

                Paint paint = new Paint();

                paint.setAntiAlias(true);

                paint.setTextSize(fontPosAndSize[1]);
                // 先画背景，再用 DST_OUT 把文字镂空
                downDrawable.setBounds(0, 0, w, h);
                downDrawable.draw(canvasT);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                canvasT.drawText(mText, mTextPosX, mTextPosY, paint);
                // mPaint still carries white at full alpha here.
                canvas.drawBitmap(output, 0.0f, 0.0f, mPaint);
            }
        } else {// 没有被按下去时字

            if (GlobalVars.SKIN == 0) {

                int offset = 1; // 位移距离
                int COLOR = getResources().getColor(R.color.white_start);
                int COLOR2 = getResources().getColor(R.color.white_end);

                // 1.draw1 the outer text
                mPaint.setShader(null);
                // A black copy offset by one pixel is drawn first, so the gradient text drawn over
                // it looks outlined.
                mPaint.setColor(Color.BLACK);// 底部黑色描边

                // 直接画最外层字体，重合部分会自动叠加
                canvas.drawText(mText, mTextPosX + offset, mTextPosY + offset, mPaint);

                // 第二次绘制带渐变效果的字体
                LinearGradient lg = new LinearGradient((int) (textW / 2 + mTextPosX), (int) (mTextPosY - textH),
                        (int) (textW / 2 + mTextPosX), (int) mTextPosY, COLOR, COLOR2, Shader.TileMode.CLAMP);

                mPaint.setShader(lg);
                canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);

            } else if (GlobalVars.SKIN == 1) {

                // isStudy chooses the blue highlight instead of the grey one; both draw black
                // first and the colour copy one pixel lower-right.
                if (!isStudy) {

                    mPaint.setColor(Color.BLACK);// 底部黑色背景
                    canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);
                    mPaint.setColor(getResources().getColor(R.color.qxgray_start));// 高光灰白

                    canvas.drawText(mText, mTextPosX + 1, mTextPosY + 1, mPaint);

                } else {

                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);

                    mPaint.setColor(getResources().getColor(R.color.qxblue_start));

                    canvas.drawText(mText, mTextPosX + 1, mTextPosY + 1, mPaint);

                }

            } else if (GlobalVars.SKIN == 2) {// ios 7

                // In skin 2 the label is a single flat draw whose colour depends on isStudy.
                if (!isStudy) {

                    mPaint.setColor(getResources().getColor(R.color.ios7_darkblue));

                } else {
                    mPaint.setColor(getResources().getColor(R.color.ios7_blue));

                }
                canvas.drawText(mText, mTextPosX, mTextPosY, mPaint);
            }
        }

        // The resize handle is drawn last, so it sits above the pad and the label at the corner
        // held in moveRectRB.
        if (isEditState) {
            canvas.save();
            canvas.translate(moveRectRB.left, moveRectRB.top);
            resize.setBounds(0, 0, this.barSize, this.barSize);
            resize.draw(canvas);
            canvas.restore();
        }
    }
}
