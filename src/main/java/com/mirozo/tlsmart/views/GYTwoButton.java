/*
 * Draws a button whose top half and bottom half are separate touch targets, and lets the user
 * resize it from a bottom-right handle while the inherited edit state is on. The constructor picks
 * four drawables by the global skin and the button kind. onMeasure fixes the size w by h on its
 * first pass and rebuilds the two half-height hit rectangles on every pass. onTouchEvent updates
 * the pressed flags, viewState (10 for the top, 11 for the bottom), the handle and the size, then
 * requests a redraw, and onDraw paints from those flags. Single, double, long-press and
 * long-press-release events go to listeners held by the base class.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYTwoButton extends BaseView {
	
	//区域
	private Rect playRect;
	//区域
	private Rect playRect2;
	//移动区域，右下角
	private Rect moveRectRB=new Rect();
	
	//定义并初始化控件实际高和宽
	private int w;
	private int h;
	//按钮的上下拖动距离
	private int imgW=0;
	private int imgH=0;
	
	//图片尺寸
	private int buttonHeight;
	private int buttonWidth;
	/**
	 * Minimum size of the pressed drawable, read in onMeasure on the first pass.
	 */
	private int buttonDHeight;
	private int buttonDWidth;
	
	//是否能响应点击事件
	private boolean canClick;
	
		
	//按钮灯图
	private Drawable upDrawable;
	/**
	 * Drawn instead of upDrawable when the top half is not pressed and the inherited isStudy flag
	 * is false.
	 */
	private Drawable nostudyDrawable;
	
	//按钮按下灯图
	private Drawable downDrawable;
	//按钮按下灯图
	private Drawable downDrawable2;
	
	//编辑锚点
	private Drawable resize;
	
	//控件初始状态
	private boolean isFirst;
	//是否可以移动控件尺寸
	private boolean canMoveRB;
	/**
	 * Pressed flags for the top and bottom halves. A down inside the matching rectangle sets them.
	 * A release, a move past 40 raw px, refreshBackground and the helper thread started on
	 * ACTION_DOWN clear them. onDraw picks the images from them.
	 */
	private boolean isPlayDown;
	private boolean isPlayDown2;
	
	public boolean isUpStudy;
	public boolean isDownStudy;
	
	private Context mContext;
	
	private boolean isMoved;
	/**
	 * Last touch point in view coordinates, updated on down and after each resize step, so the
	 * next ACTION_MOVE adds only the new delta to w and h.
	 */
	private float mLastMotionX; 
	private float mLastMotionY;
	
	/**
	 * Raw screen coordinates of the touch-down point, kept fixed for the whole gesture as the
	 * reference for the move-cancel test.
	 */
	private float mLastMotionXX; 
	private float mLastMotionYY;
	
	/**
	 * Set when the gesture starts inside a half and cleared by a move past the threshold;
	 * ACTION_UP vibrates only if one is still set.
	 */
	private boolean isNotShake;
	private boolean isNotShake2;
	
	/**
	 * Set by mLongPressRunnable once the timeout passes. ACTION_UP then reports a long-press
	 * release instead of a single click, and ACTION_CANCEL clears the flag.
	 */
	private boolean isLongClick;
	
	//300ms双击间隔
	private final int DOUBLE_CLICK_TIME=300;
	/**
	 * True when no tap is pending. A down clears it and starts a thread that sets it back after
	 * 300 ms, and a second down while it is false counts as a double click. Example: downs at 0 ms
	 * and 200 ms fire myDoubleClick on the second, while downs at 0 ms and 400 ms do not.
	 */
	private boolean waitDouble;
	
	//按钮字符高度和宽度
	private int textHeight;
    private int textWidth;
    
    private Paint mPaint;
    
    public void refreshFont(){
    	invalidate();
    }
	/**
	 * Drops both pressed states and redraws, so the idle image shows again.
	 */
	public void refreshBackground(){
    	isPlayDown=false;
		isPlayDown2=false;
    	invalidate();
    }
	
    //设置是否响应点击
    public void setCanClick(boolean isClick){
    	canClick=isClick;
    }

    /**
     * Stores the flag in the inherited feelVibrate field; onTouchEvent decides on vibration from
     * GlobalVars.vibrate.
     */
    public void setVibrate(boolean isVibrate){
    	feelVibrate=isVibrate;
    }

	//构造方法
    public GYTwoButton(Context context, AttributeSet attrs) {  
    	// Only calls the base constructor; drawables, mContext and the touch setup are done by the
    	// other constructor.
    	super(context);
    }
    
    /**
     * barSize is the side of the square resize handle and the minimum for w and h; resId selects
     * one of two drawable sets (GYTVVOL or GYTVCH).
     */
    public GYTwoButton(Context context,boolean canClick,int barSize,JJBUTTON resId){
    	super(context);
    	this.mContext=context;
    	this.waitDouble=true;
    	this.isPlayDown=false;
    	this.isPlayDown2=false;
    	
    	this.isNotShake=false;
    	this.isNotShake2=false;
    	
    	this.isLongClick=false;
    	
    	this.canClick=canClick;
    	this.barSize=barSize;
    
    	// GlobalVars.SKIN 0, 1 or 2 selects the drawable family. Any other value, or any other
    	// resId, leaves the four drawables null, and onMeasure dereferences them.
    	if(GlobalVars.SKIN==0){
	    	switch (resId) {
			case GYTVVOL:
				upDrawable=context.getResources().getDrawable(R.drawable.gytv_volumn_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.gytv_volumn_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.gytv_volumn_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.gytv_volumn_minus_select);
				break;
			case GYTVCH:
				upDrawable=context.getResources().getDrawable(R.drawable.gytv_channel_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.gytv_channel_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.gytv_channel_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.gytv_channel_minus_select);
				break;
			default:
				break;
			}
    	}else if(GlobalVars.SKIN==1){
    		switch (resId) {
    		case GYTVVOL:
				upDrawable=context.getResources().getDrawable(R.drawable.qxtv_volumn_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.qxtv_volumn_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.qxtv_volumn_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.qxtv_volumn_minus_select);
				break;
			case GYTVCH:
				upDrawable=context.getResources().getDrawable(R.drawable.qxtv_channel_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.qxtv_channel_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.qxtv_channel_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.qxtv_channel_minus_select);
				break;
			default:
				break;
			}
    	}else if(GlobalVars.SKIN==2){
    		switch (resId) {
    		case GYTVVOL:
				upDrawable=context.getResources().getDrawable(R.drawable.ios7tv_volumn_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.ios7tv_volumn_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.ios7tv_volumn_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.ios7tv_volumn_minus_select);
				break;
			case GYTVCH:
				upDrawable=context.getResources().getDrawable(R.drawable.ios7tv_channel_normal);
				nostudyDrawable=context.getResources().getDrawable(R.drawable.ios7tv_channel_nostudy);
				downDrawable=context.getResources().getDrawable(R.drawable.ios7tv_channel_plus_select);
				downDrawable2=context.getResources().getDrawable(R.drawable.ios7tv_channel_minus_select);
				break;
			default:
				break;
			}
    	}
    	resize=context.getResources().getDrawable(R.drawable.icon_resize);
    	// The view id is the creation time in milliseconds as a decimal string.
    	viewId=Long.toString(System.currentTimeMillis());
    	// isFirst makes onMeasure take its initial sizing branch once.
    	isFirst=true;
    	canMoveRB=false;
    	isUpStudy=false;
    	isDownStudy=false;
    	
    }
    
    /**
     * Truncates the point to ints and tests all four edges inclusively. playRect.bottom and
     * playRect2.top are both h/2, so with h 200 a touch at y 100 matches both, and onTouchEvent
     * gives it to the top half because it tests playRect first.
     */
    public boolean isInRect(float x,float y,Rect r){
    	int xInt=(int)x;
    	int yInt=(int)y;
    	if(xInt>=r.left&&yInt>=r.top&&xInt<=r.right&&yInt<=r.bottom){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Posted on every down with the system long-press timeout and removed on up, cancel and large
     * moves. If it runs, it marks the gesture as long and reports the current viewState.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        public void run() {
        	isLongClick=true;
        	if(longClickListener!=null && !isEditState){
    			longClickListener.myLongClick(GYTwoButton.this, viewState, 0);
        	}
        }
    };
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// When canClick is false the event is still consumed by returning true, but no state
    	// changes.
    	if(canClick){
	         float x = event.getX();  
	         float y = event.getY();  
	         
	         float xx=event.getRawX();
	         float yy=event.getRawY();
	         
	         switch (event.getAction()) {   
		        case MotionEvent.ACTION_DOWN:
		        		//同步其他页面手势检测状态
		        		ScrollLayout.mTouchState=0;
		        		
		        		// Outside edit mode, a thread polls every 10 ms until
		        		// GlobalVars.isScrollLayoutUp is true. It then clears both pressed flags,
		        		// sets isMoved and removes the pending long press.
		        		if (!isEditState) {
		        			new Thread() {
		        			    public void run() {
		        			    	while(!GlobalVars.isScrollLayoutUp){
		        			    		try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
		        			    	}
		        			    	isPlayDown=false;
		        					isPlayDown2=false;
		        					isMoved=true;
		        					removeCallbacks(mLongPressRunnable);
		        					
		        					isPlayDown=false;
		        					isPlayDown2=false;
		        					isMoved=true;
		        					removeCallbacks(mLongPressRunnable);
		        			    }
		        			}.start();
		            }
		        	
		            // In edit mode, a down on the bottom-right handle arms resizing until
		            // ACTION_UP.
		            if (isEditState && isInRect(x, y, moveRectRB)) {
		            	canMoveRB=true;
					}
		            // The top half is tested first. A down outside both halves leaves viewState as
		            // the previous gesture set it.
		            if (isInRect(x, y, playRect)){
		        		isPlayDown=true;
		        		isNotShake=true;
		        		viewState=10;
		            }
		            else if(isInRect(x, y, playRect2)){
		            	isPlayDown2=true;
		            	isNotShake2=true;
		            	viewState=11;
		            }
		            mLastMotionX = x;
		            mLastMotionY = y;
		            
		            mLastMotionXX = xx;
		            mLastMotionYY = yy;
		            isMoved = false;
		            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
		            if(waitDouble){
		            	waitDouble=false;
		            	Thread thread=new Thread(){
		            		public void run() {
		            			try {
									sleep(DOUBLE_CLICK_TIME);
									if(!waitDouble){
										waitDouble=true;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
		            		};
		            	};
		            	thread.start();
		            }
		            else{
		            	// A second down within 300 ms re-arms the gate and reports a double click;
		            	// the release still reports a single click as well.
		            	waitDouble=true;
		            	if(doubleClickListener!=null){
		        			doubleClickListener.myDoubleClick(this);
		            	}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        		// Removing the runnable first means a release before the timeout never
		        		// turns into a long press.
		        		removeCallbacks(mLongPressRunnable);
		        		if(isLongClick){
			    			isLongClick=false;
			    			if(longClickReleaseListener!=null && !isEditState){
			    				longClickReleaseListener.myLongClickRelease(GYTwoButton.this, viewState, 0);
			        		}
		    			}else{
				    		// A single click needs the release to land inside the half that was
				    		// pressed at down, which holds only if no move past 40 raw px cleared
				    		// the flag.
				    		if(isInRect(x, y, playRect) && isPlayDown){
				    			viewState=10;
				    			if(singleClickListener!=null && !isEditState){
				    				singleClickListener.mySingleClick(GYTwoButton.this, viewState, 0);
				        		}
					    	}
				    		else if(isInRect(x, y, playRect2) && isPlayDown2){
				    			viewState=11;
				    			if(singleClickListener!=null && !isEditState){
				    				singleClickListener.mySingleClick(GYTwoButton.this, viewState, 0);
				        		}
				    		}
		    			}
		    			
		    			// Vibration runs on its own thread with the pattern 200 ms off, 100 ms on,
		    			// 200 ms off and no repeat. It needs edit mode off, GlobalVars.vibrate on
		    			// and a surviving shake flag.
		    			if(!isEditState && GlobalVars.vibrate){
		        			//震动提示用户
		        			if(isNotShake || isNotShake2){
		        				new Thread() {
		        				    public void run() {
		        				    	//震动时长
		        				    	Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		        						vibrator.vibrate(new long[]{200, 100, 200}, -1);
		        				    }
		        				}.start();
		        			}
		    			}
		        		// Every release resets all press state, so the next onDraw shows the idle
		        		// image.
		        		isPlayDown=false;
		        		isPlayDown2=false;
		        		
		        		isNotShake=false;
	        			isNotShake2=false;
		        		if(isEditState){
		        			canMoveRB=false;
		        		}
		            break;
		        // Cancel clears only the long-press state; the pressed and shake flags are left as
		        // they are.
		        case MotionEvent.ACTION_CANCEL:
		        	removeCallbacks(mLongPressRunnable);
		        	isLongClick=false;
		        	break;
		        case MotionEvent.ACTION_MOVE:
		        	// The 40 px threshold is measured from the down point in raw screen coordinates,
		        	// so a slow drag cancels the press too.
		        	if(Math.abs(mLastMotionXX - xx)>40){
		            	isPlayDown=false;
		        		isPlayDown2=false;
		        		
		        		isNotShake=false;
	        			isNotShake2=false;
	        			
		        		isMoved = true;  
		                removeCallbacks(mLongPressRunnable);  
		            }
		        	if(Math.abs(mLastMotionYY - yy)>40){
		            	isPlayDown=false;
		        		isPlayDown2=false;
		        		
		        		isNotShake=false;
	        			isNotShake2=false;
	        			
		        		isMoved = true;  
		                removeCallbacks(mLongPressRunnable);  
		            }
		        	
		            
		            // Each resize step adds the finger delta since the previous move to w and h,
		            // clamps each to at least barSize and moves the handle to the new corner.
		            // Example: with barSize 40 and w 100, a move of -80 in x gives w 20, which is
		            // clamped to 40, so the handle spans x 0 to 40.
		            if(isEditState && canMoveRB){
			            imgW= (int) (x-mLastMotionX);
			        	imgH= (int) (y-mLastMotionY);
			        	w+=imgW;
				        h+=imgH;
				        if(w<=barSize){
				        	w=barSize;
				        }
				        if(h<=barSize){
				        	h=barSize;
				        }
			        	
			            moveRectRB.left=w-barSize;
			            moveRectRB.top=h-barSize;
			            moveRectRB.right=moveRectRB.left+barSize;
			            moveRectRB.bottom=moveRectRB.top+barSize;
				            
				        mLastMotionX = x;  
			            mLastMotionY = y;  
			        }
		            break;   
		    }
         
         // Every handled event requests a redraw, so onDraw reflects the updated flags and size.
         postInvalidate();
    	}
         
         return true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   	    // On the first pass the size comes from the inherited defaultWidth and defaultHeight, or
   	    // from viewRect when its right or bottom is positive. That pass reports the drawable's
   	    // minimum size, and later passes report w by h.
   	    if(isFirst){
   	    	//前图图片高度
   	    	buttonHeight=upDrawable.getMinimumHeight();
   	    	//得到前图图片宽度
   	    	buttonWidth=upDrawable.getMinimumWidth();
   	    	
   	    		w=defaultWidth;
   	    		h=defaultHeight;
   	    	
   	    	// Example: viewRect (10, 20, 130, 220) gives w 120 and h 200, so with barSize 40 the
   	    	// handle spans (80, 160) to (120, 200).
   	    	if(viewRect.right>0 || viewRect.bottom>0){
   	    		w=viewRect.right-viewRect.left;
		    	h=viewRect.bottom-viewRect.top;
   	    	}
   	    
   	    	moveRectRB.left=w-barSize;
   	    	moveRectRB.top=h-barSize;
   	    	moveRectRB.right=moveRectRB.left+barSize;
   	    	moveRectRB.bottom=moveRectRB.top+barSize;
   	    	buttonDWidth=downDrawable.getMinimumWidth();
   	    	buttonDHeight=downDrawable.getMinimumHeight();
   	     //启动应用后第一次load布局执行的代码
   	     setMeasuredDimension(buttonWidth, buttonHeight);
   	     //定义按钮点击区域范围
   	     this.isFirst=false;
   	     this.playRect=new Rect(0, 0, w, h/2);
   	     this.playRect2=new Rect(0, h/2, w, h);
   	    }
   	    else{
   	    	this.setMeasuredDimension(w,h);

   	    }
   	    // Both halves are rebuilt on each measure so they follow resizing. With h 200 the top
   	    // spans y 0 to 100 and the bottom y 100 to 200.
   	    this.playRect.left=0;
	    this.playRect.top=0;
	    this.playRect.right=w;
	    this.playRect.bottom=h/2;
	    
	    this.playRect2.left=0;
	    this.playRect2.top=h/2;
	    this.playRect2.right=w;
	    this.playRect2.bottom=h;
    }
    //计算文字基线位置和字号
    public int[] calculateFontPosAndSize(){
    	//上边字的位置
    	int upTextTop=(int)Math.rint(h*0.71f);
    	// The text band runs from 71% to 91% of h, the baseline sits 79.5% down that band and the
    	// font height is 75.3% of it. Example: h 200 gives a band of 142 to 182 with height 40, so
    	// the baseline is 174 and the font is 30, returned as {baseline, font}.
    	int downTextTop=(int)Math.rint(h*0.91f);
    	int upDownTextHeight=downTextTop-upTextTop;
    	
    	int baseLineY=(int)Math.rint(upDownTextHeight*0.795)+upTextTop;
    	int fontHeight=(int)Math.rint(upDownTextHeight*0.753);
    	
    	int[] result={baseLineY,fontHeight};
		return result;
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// The idle image is drawn only when the top half is not pressed. A top press replaces it,
    	// while a bottom press draws downDrawable2 over it.
    	if(!isPlayDown){
    		if(isStudy){
	    		upDrawable.setBounds(0, 0, w, h);
	    		upDrawable.draw(canvas);
	    	}else{
	    		nostudyDrawable.setBounds(0, 0, w, h);
	    		nostudyDrawable.draw(canvas);
	    	}
    	}
    	if(isPlayDown){
    		downDrawable.setBounds(0, 0, w, h);
    		downDrawable.draw(canvas);
    	}
    	if(isPlayDown2){
    		downDrawable2.setBounds(0, 0, w, h);
    		downDrawable2.draw(canvas);
    	}
        //REZIZE
        if(isEditState){
        	// In edit mode the resize icon is drawn barSize square at the handle's corner; save
        	// and restore keep the translation from affecting later drawing.
        	canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
	   		canvas.restore();
    	}
    }
}
