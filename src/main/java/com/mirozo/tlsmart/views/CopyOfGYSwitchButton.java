/*
 * A two-state switch button that draws a closed or open image stretched to w by h, with its name
 * centred below the middle. A tap inside playRect reports state 2 or 3 to the single-click
 * listener, but the picture changes only when refreshState is later called with that state. In
 * edit mode, dragging the bottom-right handle resizes the button, and each later onMeasure reports
 * the new size. playRect is first created in onMeasure, so the view must be measured before it
 * handles touches.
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
import com.mirozo.tlsmart.util.GlobalVars;

//定义双动作切换按钮
public class CopyOfGYSwitchButton extends BaseView {
	private Context mContext;
	
	private boolean isOnView;
	
	/**
	 * This private flag hides the inherited public canClick; the constructor, setCanClick and
	 * onTouchEvent all use this one.
	 */
	private boolean canClick;
	
	private boolean canMoveRB;
	
	private int buttonWidth;
	private int buttonHeight;
	
	private Rect moveRectRB = new Rect();
	
	private float mLastMotionX;
	private float mLastMotionY;
	private float mLastMotionXX;
	private float mLastMotionYY;

	private Drawable upDrawable;
	private Drawable nostudyDrawable;
	private Drawable downDrawable;
	private Drawable resize;
	private int imgW = 0;
	private int imgH = 0;
	private int textWidth;
	private boolean isPlayDown;
	/**
	 * Current drawn size, set on the first measure and changed by resize drags.
	 */
	private int w,h;
	private Paint mPaint;
	private boolean isFirst;
	private Rect playRect;
	
	
	public CopyOfGYSwitchButton(Context context, AttributeSet attrs) {
		super(context);
	}
	public CopyOfGYSwitchButton(Context context, boolean canClick, int barSize) {
		super(context);
		mContext = context;
		

		
		isOnView = false;
		isPlayDown = false;
		
		this.canClick = canClick;
		this.barSize = barSize;
		//背景资源
		if(GlobalVars.SKIN == 0){
			upDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			downDrawable = context.getResources().getDrawable(R.drawable.view_switch_open);
		}else if(GlobalVars.SKIN == 1){
			upDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			downDrawable = context.getResources().getDrawable(R.drawable.view_switch_open);
		}else if(GlobalVars.SKIN == 2){
			upDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			nostudyDrawable = context.getResources().getDrawable(R.drawable.view_switch_close);
			downDrawable = context.getResources().getDrawable(R.drawable.view_switch_open);
		}

		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		
		// The id is the creation time in milliseconds, written as a decimal string.
		viewId = Long.toString(System.currentTimeMillis());

		isFirst = true;
		
		canMoveRB = false;
	}
	@Override
	public
	void refreshState(int state){
	
		
		// State 2 shows the open image and 3 the closed one; any other value keeps the current
		// image but still redraws. postInvalidate may be called from any thread.
		if(state == 2){
			isPlayDown = true;
		}else if(state == 3){
			isPlayDown = false;
		}
		
		postInvalidate();
	}	
	
	@Override
	public void refreshFont() {
		invalidate();
	}
	@Override
	public void refreshBackground() {
		// Turns the open image back to closed only when the reported state is 3 but the view still
		// shows it as open.
		if(viewState == 3 && isPlayDown){
			isPlayDown = false;
			this.invalidate();
		}
	}
	
	public void setCanClick(boolean clickable){
		canClick = clickable;
	}
	public void setVibrate(boolean vibrate){
		feelVibrate = vibrate;
	}

	/**
	 * All four edges count as inside, and the coordinates are truncated toward zero before
	 * comparing.
	 */
	public boolean isInRect(float x, float y, Rect rect){
		if( ((int)x)>=rect.left && ((int)y)>=rect.top && ((int)x)<=rect.right && ((int)y)<=rect.bottom ){
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(canClick)
		{
			float x = event.getX();
			float y = event.getY();

			float xx = event.getRawX();
			float yy = event.getRawY();
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:{
					ScrollLayout.mTouchState = 0;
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
					}
				case MotionEvent.ACTION_UP:{

					// A tap counts only if both press and release fall inside playRect and no drag
					// cleared isOnView in between. The reported state is the opposite of what is
					// shown: closed reports 2 and open reports 3.
					if(isInRect(x,y,playRect) && isOnView){			
						if(!isPlayDown){
							viewState = 2;

							if(singleClickListener != null && !isEditState)
								singleClickListener.mySingleClick(this, viewState, 0);
						}else{
							viewState = 3;
							
							if(singleClickListener != null && !isEditState){
								singleClickListener.mySingleClick(this, viewState, 0);
							}
						}
					}
					
					isOnView = false;
					
					if(!isEditState){
						// Vibrates on a new thread with pattern off 200 ms, on 100 ms, off 200 ms;
						// -1 plays it once.
						if(GlobalVars.vibrate == true){
							
							new Thread(){  
							    public void run() {
									Vibrator vibrator = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);  
									long [] pattern = {200, 100, 200};  
									vibrator.vibrate(pattern, -1);	
							    }  
							}.start();  
						}
					}
					if( isEditState ){
						canMoveRB = false;
						
					}
					
					break;
					}
				case MotionEvent.ACTION_MOVE:{
					
					// The distance is measured from the raw position at the press, so a drag of more
					// than 40 px in all cancels the pending tap.
					if(Math.abs(mLastMotionXX - xx) > 40){
						isOnView = false;
					}
					
					if(Math.abs(mLastMotionYY - yy) > 40){
						isOnView = false;
					}
					
					
					
					if( isEditState && canMoveRB ){

						// The change since the last move is added to w and h, because
						// mLastMotionX/Y are updated after each step. For example, w = 200 and x
						// moving from 150 to 170 gives w = 220. Both sides are floored at barSize.
						imgW = (int)(x-mLastMotionX);
						imgH = (int)(y-mLastMotionY);
						
						w += imgW;
						h += imgH;
						
						if(w<=barSize){
							w = barSize;

						}
						
						if(h<=barSize){
							h = barSize;
						}			
						
						//矩形１
						moveRectRB.left = w - barSize;
						moveRectRB.top = h - barSize;
						moveRectRB.right = moveRectRB.left + barSize;
						moveRectRB.bottom = moveRectRB.top + barSize;
						
						mLastMotionX = x;
						mLastMotionY = y;
					}
					
					break;
					}
			}
			
			// Every event redraws when clickable, and true is always returned, so this view
			// receives the rest of each gesture even when canClick is false.
			postInvalidate();
		}
		
		return true;
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// On the first pass the size comes from viewRect if it was set, else from the defaults.
		// For example, rect (10,20,310,170) gives w=300 and h=150, and with barSize 60 the handle
		// spans x 240–300 and y 90–150. This first pass reports the image's minimum size; later
		// passes report w by h.
		if(isFirst){
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			
			w = defaultWidth;
			h = defaultHeight;
			if(viewRect.right > 0 || viewRect.bottom > 0){
				w = viewRect.right - viewRect.left;
				h = viewRect.bottom - viewRect.top;
			}
			
			moveRectRB.left = w - barSize;
			moveRectRB.top = h - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			
			setMeasuredDimension(buttonWidth, buttonHeight);
			
			isFirst = false;
			playRect = new Rect(0, 0, w, h);
		}else{
			setMeasuredDimension(w, h);
		}
		// playRect follows w and h on every measure, so a resized button takes taps over its whole
		// new area.
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
	}
	
	//获取文字大小，参考view的高度
	public int[] calculateFontPosAndSize(){
		// Both values come from a band at 71–91 % of the height. For h=100: band 71–91, width 20,
		// baseline 71+16=87, font size 15.
		int minratio = (int) Math.rint(0.71F*h);
		int maxratio = (int) Math.rint(0.91F*h);
		int heightspace = maxratio-minratio;
		int ypos = minratio+(int)Math.rint(0.795*heightspace);
		int fontsize = (int) Math.rint(0.753*heightspace);
		int[] result = new int[]{ypos, fontsize};
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// When closed, isStudy picks between the up and no-study images, which are the same
		// resource here.
		if(!isPlayDown){
			if(!isStudy){
				nostudyDrawable.setBounds(0, 0, w, h);
				nostudyDrawable.draw(canvas);
			}else{
				upDrawable.setBounds(0, 0, w, h);
				upDrawable.draw(canvas);
			}
		}else{
			downDrawable.setBounds(0, 0, w, h);
			downDrawable.draw(canvas);
		}

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);		

		if(GlobalVars.textSize == 2){
			mPaint.setTextSize(40);
		}else if(GlobalVars.textSize == 1){
			mPaint.setTextSize(32);
		}else if(GlobalVars.textSize == 0){
			mPaint.setTextSize(24);

		}
		
		String mText = viewName;
		
        Rect bounds = new Rect();  
        
        mPaint.setAntiAlias(true);
        
        int[] fontpons = calculateFontPosAndSize();
        
        // The height-based size replaces the size chosen from GlobalVars.textSize above.
        mPaint.setTextSize(fontpons[1]);
        
        if(mText == null){
        	mText = "";
        
        }
        mPaint.getTextBounds(mText, 0, mText.length(), bounds);
        
        textWidth = bounds.width();
        
        // The text is centred horizontally; its baseline y comes from calculateFontPosAndSize.
        int mTextX = (w - textWidth)/2; 
        
        int mTextY = fontpons[0];
        
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics(); 

        textWidth = bounds.width(); 
        
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        canvas.drawText(mText, mTextX, mTextY, mPaint);


        // The resize handle is drawn only in edit mode, at the handle rectangle's corner; save and
        // restore undo the translation for later drawing.
        if(isEditState){
        	
    		canvas.save();
    		canvas.translate(moveRectRB.left,  moveRectRB.top);
    		resize.setBounds(0, 0, barSize, barSize);
    		resize.draw(canvas);
    		canvas.restore();
    	}
	}
}
