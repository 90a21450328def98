/*
 * Draws an exit or return button from one of three skin drawable sets and turns raw touches into
 * single, double and long click callbacks. onMeasure fixes the size on its first pass and builds
 * playRect, the area used for press hit tests, and moveRectRB, the bottom-right resize handle;
 * onTouchEvent relies on playRect, which exists only after that first measure. In edit state, a
 * drag that starts on the handle changes w and h, which later measures report and onDraw uses at
 * once. onDraw picks the pressed, normal or nostudy drawable from isPlayDown and isStudy, and
 * draws the resize icon over the handle in edit state.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYRectShapeButton extends BaseView{
	
	
	private Context mContext;
	
    private int buttonWidth;
    private int buttonHeight;
    private int buttonDWidth;
    private int buttonDHeight;
    private int textWidth;
    private int textHeight;
    /**
     * Current drawn size; starts from defaultWidth/defaultHeight or viewRect, then changes through
     * the resize drag, never below barSize.
     */
    private int w;
    private int h;
    private Paint mPaint;
    private Rect playRect;
    
    /**
     * Milliseconds within which a second press counts as a double click.
     */
    private final int DOUBLE_CLICK_TIME =300;
    /**
     * True means the next press opens a new double-click window; false means a window is open and
     * a press now is the second click.
     */
    private boolean waitDouble;
    /**
     * Set when a press lands inside playRect and cleared on release or once the drag passes 40 px;
     * while set, the pressed drawable is shown.
     */
    private boolean isPlayDown;
    /**
     * Gates the release vibration, so only a press that started in playRect and stayed within 40
     * px vibrates.
     */
    private boolean isNotShake;
    private boolean isLongClick;
    private boolean isMoved;
    /**
     * View-local touch point, moved forward on each resize step so every step adds only its own
     * delta.
     */
    private float mLastMotionX;
	private float mLastMotionY;
	
	/**
	 * Raw screen point of the press; it is not updated while moving.
	 */
	private float mLastMotionXX;
	private float mLastMotionYY;
	
	/**
	 * A barSize square whose bottom-right corner sits at (w, h).
	 */
	private Rect moveRectRB=new Rect();
	private boolean canMoveRB;

	private int imgW=0;
	private int imgH=0;
	
	private boolean canClick;
	
    private boolean isFirst;
    
    private Drawable upDrawable;
    private Drawable nostudyDrawable;
    private Drawable downDrawable;
    
    private Drawable resize;

    private Runnable mLongPressRunnable;

	public GYRectShapeButton(Context context,AttributeSet attrs) {
		super(context);	
		
	}
	
	/**
	 * click sets canClick, size becomes barSize, and bType with GlobalVars.SKIN picks the
	 * drawables; only SKIN values 0, 1 and 2 with the two button types assign them.
	 */
	public GYRectShapeButton(Context context,boolean click,int size,JJBUTTON bType) {		
		super(context);
		
		// Fired after the long-press timeout unless cancelled by a move or release
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongClick = true;
				if(longClickListener != null&&!isEditState){
					longClickListener.myLongClick(GYRectShapeButton.this, viewState, 0);
				}
			}
		};
		
		mContext=context;
		waitDouble=true;
		isPlayDown = false;
		isNotShake = false;
		isLongClick =false;
		canClick =click;
		barSize = size;
		
		if(GlobalVars.SKIN==0){		
			switch(bType){
			case GYTVEXIT:
				upDrawable = context.getResources().getDrawable(R.drawable.gytv_exit_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gytv_exit_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gytv_exit_select);			
				break;
			case GYTVRETURN:
				upDrawable = context.getResources().getDrawable(R.drawable.gytv_return_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.gytv_return_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.gytv_return_select);	
				break;
			}		
		}else if(GlobalVars.SKIN==1){		
			switch(bType){
			case GYTVEXIT:
				upDrawable = context.getResources().getDrawable(R.drawable.qxtv_exit_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxtv_exit_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxtv_exit_select);				
				break;
			case GYTVRETURN:
				upDrawable = context.getResources().getDrawable(R.drawable.qxtv_return_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.qxtv_return_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.qxtv_return_select);	
				break;
			}
			
		}else if(GlobalVars.SKIN==2){
			switch(bType){
			case GYTVEXIT:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7tv_exit_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7tv_exit_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7tv_exit_select);				
				break;
			case GYTVRETURN:
				upDrawable = context.getResources().getDrawable(R.drawable.ios7tv_return_normal);
				nostudyDrawable = context.getResources().getDrawable(R.drawable.ios7tv_return_nostudy);
				downDrawable = context.getResources().getDrawable(R.drawable.ios7tv_return_select);	
				break;
			}
			
			
		}
		
		 resize = context.getResources().getDrawable(R.drawable.icon_resize);
			
		viewId = Long.toString(System.currentTimeMillis());

        // Makes the first onMeasure read the drawable sizes and build playRect.
        isFirst = true;
        canMoveRB = false;
	}
	
	@Override
	public void refresh(int imgId){
		if(imgId == 0)
		{
			this.invalidate();
		}
		else
		{
			Bitmap ImgB = GlobalVars.imgd.getFromIMAGE_DATA(imgId);
			upDrawable = new BitmapDrawable(ImgB);
			downDrawable = new BitmapDrawable(ImgB);
			downDrawable.setAlpha(100);
			this.invalidate();
		}				
	}
	
	@Override
	public void refreshFont(){
		this.invalidate();
	}
	@Override
	public void refreshBackground() {				
		if(isPlayDown){
			isPlayDown = false;			
			this.invalidate();
		}					
	}
	public void setCanClick(boolean b){
		canClick = b;
	}
	
	public void setVibrate(boolean b){
		feelVibrate = b;
	}
	
	/**
	 * All four edges count as inside and coordinates are cut toward zero, so for rect (0,0,100,50)
	 * the point (100.7, 50) gives (100, 50) and is inside.
	 */
	public boolean isInRect(float x,float y,Rect rect){
		int X = (int)x;
		int Y = (int)y;
		
		if(X >= rect.left && Y >= rect.top && X <= rect.right && Y <= rect.bottom){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Returns true in every case, so the view keeps receiving the gesture even while canClick is
	 * false, though it then ignores it.
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if(canClick){
			float x = event.getX();
			float y = event.getY();
			float xx = event.getRawX();
			float yy = event.getRawY();		
			
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:		
				ScrollLayout.mTouchState = 0;	
		    
				if(!isEditState){
					// Once the scroll layout is released, cancel the pending press
					new Thread(){	
						public void run() {
							// Polls every 10 ms until the scroll layout reports release, then
							// clears the press and drops the pending long press.
							while(GlobalVars.isScrollLayoutUp == false){
								try {
									sleep(10);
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
				// A resize drag starts only when the press lands on the handle in edit state.
				if(isEditState&&isInRect(x, y, moveRectRB))
					canMoveRB=true;
				
				if(isInRect(x, y, playRect)){
					isPlayDown = true;		
					isNotShake = true;	
				}				
					
				mLastMotionX = x;
				mLastMotionY = y;	
				mLastMotionXX = xx;
				mLastMotionYY = yy;
			    	
				isMoved = false;
				// Fires the long press after the system timeout unless a move past 40 px, a cancel
				// or a release removes it first.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout()); 
				
				// The first press clears waitDouble and a 300 ms thread sets it back; a press
				// inside that window finds it false and fires the double click. Presses at 0 and
				// 250 ms give a double click; at 0 and 350 ms the second opens a new window. The
				// release path still runs for each press.
				if(waitDouble){
            		waitDouble = false;
            		Thread thread = new Thread() {
		                public void run() {
		                    try {
								sleep(DOUBLE_CLICK_TIME);
								if (waitDouble == false) {
									waitDouble = true;
				                }
		            		} catch (InterruptedException e) {
		                    	e.printStackTrace();
		                    }
		                }
		            };
		            thread.start();
            	}else{
            		waitDouble = true;
            		if(doubleClickListener != null){				
            			doubleClickListener.myDoubleClick(this);
            		}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used, and mLastMotionXX keeps the down point. So the
				// 40 px limit applies to the whole drag.
				if(Math.abs(mLastMotionXX - xx) > 40 )
	            {
	            	isPlayDown = false;
	            	isNotShake = false;	            
	            	isMoved = true;
	                removeCallbacks(mLongPressRunnable);           
	            } 
				if(Math.abs(mLastMotionYY - yy) > 40 )
	            {
	            	isPlayDown = false;
	            	isNotShake = false;	            
	            	isMoved = true;
	                removeCallbacks(mLongPressRunnable);  
	            }
				
	            
				// Adds the per-move delta to w and h and clamps at barSize: with barSize 40 and w
				// 100, a drag of -80 gives 20, clamped to 40, putting the handle's left edge at 0.
				if(isEditState&&canMoveRB){
					this.imgW = (int)(x-mLastMotionX);
					this.imgH = (int)(y-mLastMotionY);
					
					this.w = w + imgW;
					this.h = h + imgH;
					
					if(this.w<=barSize)
						this.w=barSize;
					if(this.h<=barSize)
						this.h=barSize;
					
					moveRectRB.left=w-barSize;
					moveRectRB.top=h-barSize;
					moveRectRB.right=moveRectRB.left+barSize;
					moveRectRB.bottom=moveRectRB.top+barSize;
					
					mLastMotionX=x;
					mLastMotionY=y;
				}
			    break;
			case MotionEvent.ACTION_UP:	
				// The release takes either the long-click path or the single-click path, never
				// both; a single click also needs the press still active and the finger inside
				// playRect.
				removeCallbacks(mLongPressRunnable);
				if(isLongClick){									
					isLongClick = false;
					if(longClickReleaseListener != null&&!isEditState){
						longClickReleaseListener.myLongClickRelease(this,viewState,0);
					}					
				}else{				
					if(isPlayDown && isInRect(x, y, playRect)){				
						if(singleClickListener != null&&!isEditState){
							singleClickListener.mySingleClick(this, viewState,0);
						}					
					}
				}	
				
				// The pattern waits 200 ms, vibrates 100 ms, then waits 200 ms; -1 plays it once.
				if(!isEditState&&GlobalVars.vibrate&&isNotShake){
					new Thread(){
						public void run() {
							Vibrator vVi=(Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
							vVi.vibrate(new long[]{200,100,200}, -1);
						}
						
					}.start();								
				}
				
				isPlayDown = false;
				isNotShake = false;
				if(isEditState)
					canMoveRB=false;
				break;
			}
		
		// Redraws after every handled event so the pressed look and any resize show at once.
		this.postInvalidate();
		}
		return true;
	}

	/**
	 * The first pass reports the normal drawable's minimum size but sets w and h from the defaults
	 * or viewRect; every later pass reports w and h. playRect is synced to w and h on each pass.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(isFirst){

	        this.buttonHeight = upDrawable.getMinimumHeight();
	        this.buttonWidth = upDrawable.getMinimumWidth();
	
	        this.w = defaultWidth;
	        this.h = defaultHeight;        
	        
	    	
	        // viewRect replaces the defaults when its right or bottom edge is positive.
	        if(viewRect.right > 0 || viewRect.bottom > 0){
	        	this.w = viewRect.right - viewRect.left;
	            this.h = viewRect.bottom - viewRect.top;
	        }  
	        
	        moveRectRB.left=w-barSize;
			moveRectRB.top=h-barSize;
			moveRectRB.right=moveRectRB.left+barSize;
			moveRectRB.bottom=moveRectRB.top+barSize;	        
	        
	    	buttonDWidth = downDrawable.getMinimumWidth();
	        buttonDHeight = downDrawable.getMinimumHeight();
	        
	        setMeasuredDimension(buttonWidth, buttonHeight);
	        isFirst = false;
	                	
	    	playRect = new Rect(0, 0, w, h);
	    	
		}else{
			setMeasuredDimension(w, h);
		}
		
		playRect.left = 0;
		playRect.top = 0;
		playRect.right = w;
		playRect.bottom = h;
		
	}
	
	/**
	 * Places text in the band from 71% to 91% of the height. For h = 100 the band is 71 to 91,
	 * fontHeight 20, baseline rint(15.9) + 71 = 87 and size rint(15.06) = 15; returns {baseline,
	 * size}.
	 */
	public int[] calculateFontPosAndSize() {
		int fontDrawLine = (int)Math.rint(0.710f * h);
		int fontDrawBottomLine = (int)Math.rint(0.910f * h);
		int fontHeight = fontDrawBottomLine - fontDrawLine;
		int fontBaseLine = (int)Math.rint(fontHeight * 0.795) +fontDrawLine;
		int fontSize = (int)Math.rint(fontHeight * 0.753);
		
		
		int[] result = {fontBaseLine,fontSize};
		
		return result;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	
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
		int[] result = calculateFontPosAndSize();
		// The height-derived size replaces the size chosen from GlobalVars.textSize, so
		// getTextBounds measures viewName at that size.
		mPaint.setTextSize(result[1]);
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);	
		
		textWidth = bounds.width();
		textHeight = bounds.height();
		// Centres the text: w 200 with text 80 wide gives a left edge of 60.
		int fontDrawLeftPos = (this.w - this.textWidth) / 2;	
		int fontDrawBottomPos = result[0];
		
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int x = this.textWidth; 
		int y = (int) (fm.bottom - fm.top);  
		
		// The resize icon is drawn as a barSize square at the handle's corner; save and restore
		// keep the translation from affecting later drawing.
		if(isEditState){
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
			canvas.restore();			
		}
			
	}

}
