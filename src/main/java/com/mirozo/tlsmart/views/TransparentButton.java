/*
 * Draws a single-area button that covers its whole w by h, is invisible outside edit mode and can
 * be resized from a bottom-right handle while the inherited edit state is on. onTouchEvent updates
 * isPlayDown, the handle and the size, then requests a redraw. onMeasure sets the size on its
 * first pass and reshapes playRect on each pass. onDraw picks the image and its alpha from
 * isPlayDown and isEditState. Single, double, long-press and release events go to the base class
 * listeners with the inherited viewState, which this class never assigns.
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
import com.mirozo.tlsmart.util.GlobalVars;

public class TransparentButton extends BaseView {
	
	//区域
	private Rect playRect;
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
	private int buttonDHeight;
	private int buttonDWidth;
	
	//是否能响应点击事件
	private boolean canClick;
	
		
	//按钮灯图
	private Drawable upDrawable;
	
	//按钮按下灯图
	private Drawable downDrawable;
	
	//编辑锚点
	private Drawable resize;
	
	//控件初始状态
	private boolean isFirst;
	//是否可以移动控件尺寸
	private boolean canMoveRB;
	/**
	 * True from a down inside playRect until release or a move past 40 raw px; it gates both the
	 * single click and the pressed image.
	 */
	private boolean isPlayDown;
	
	private Context mContext;
	
	private boolean isMoved;
	private float mLastMotionX; 
	private float mLastMotionY;
	
	/**
	 * Raw down position, the fixed reference for the 40 px cancel test.
	 */
	private float mLastMotionXX; 
	private float mLastMotionYY;
	
	private boolean isLongClick;
	
	//300ms双击间隔
	private final int DOUBLE_CLICK_TIME=300;
	/**
	 * The same 300 ms double-click gate as in GYTwoButton: false while a tap is pending.
	 */
	private boolean waitDouble;
	
	//按钮字符高度和宽度
	private int textHeight;
    private int textWidth;
    
    private Paint mPaint;
    
    public void refreshFont(){
    	invalidate();
    }
	
    //设置是否响应点击
    public void setCanClick(boolean isClick){
    	canClick=isClick;
    }

    public void setVibrate(boolean isVibrate){
    	feelVibrate=isVibrate;
    }

	//构造方法
    public TransparentButton(Context context, AttributeSet attrs) {  
    	super(context);
    	this.mContext=context;
    	upDrawable=context.getResources().getDrawable(R.drawable.view_button_transparent);
    	downDrawable=context.getResources().getDrawable(R.drawable.view_button_transparent_select);
    	resize=context.getResources().getDrawable(R.drawable.icon_resize);
    	isFirst=true;
    }
    
    /**
     * barSize is the resize handle side and the minimum for w and h.
     */
    public TransparentButton(Context context,boolean canClick,int barSize){
    	super(context);
    	this.mContext=context;
    	this.waitDouble=true;
    	this.isPlayDown=false;
    	
    	this.isLongClick=false;
    	
    	this.canClick=canClick;
    	this.barSize=barSize;
    
	    upDrawable=context.getResources().getDrawable(R.drawable.view_button_transparent);
		downDrawable=context.getResources().getDrawable(R.drawable.view_button_transparent_select);
    	resize=context.getResources().getDrawable(R.drawable.icon_resize);
    	viewId=Long.toString(System.currentTimeMillis());
    	isFirst=true;
    	canMoveRB=false;
    	
    }
    
    /**
     * Inclusive on all edges after truncating to int, so a touch at exactly (w, h) still counts as
     * inside.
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
     * Runs after the long-press timeout unless removed, and reports the inherited viewState
     * unchanged.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        public void run() {
        	isLongClick=true;
        	if(longClickListener!=null && !isEditState){
    			longClickListener.myLongClick(TransparentButton.this, viewState, 0);
        	}
        }
    };
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// When canClick is false the event is consumed without any state change.
    	if(canClick){
	         float x = event.getX();  
	         float y = event.getY();  
	         
	         float xx=event.getRawX();
	         float yy=event.getRawY();
	         
	         switch (event.getAction()) {   
		        case MotionEvent.ACTION_DOWN:
		        		//同步其他页面手势检测状态
		        		ScrollLayout.mTouchState=0;
		        		
		        		// Outside edit mode, a thread waits in 10 ms steps for
		        		// GlobalVars.isScrollLayoutUp, then sets isMoved and removes the pending
		        		// long press; isPlayDown is left as it is.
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
		        					
		        					isMoved=true;
		        					removeCallbacks(mLongPressRunnable);
		        					
		        					isMoved=true;
		        					removeCallbacks(mLongPressRunnable);
		        			    }
		        			}.start();
		            }
		        	
		            if (isEditState && isInRect(x, y, moveRectRB)) {
		            	canMoveRB=true;
					}
		            if (isInRect(x, y, playRect)){
		        		isPlayDown=true;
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
		            	// A second down within 300 ms reports a double click; a release inside
		            	// playRect still reports a single click too.
		            	waitDouble=true;
		            	if(doubleClickListener!=null){
		        			doubleClickListener.myDoubleClick(this);
		            	}
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        		removeCallbacks(mLongPressRunnable);
		        		if(isLongClick){
			    			isLongClick=false;
			    			if(longClickReleaseListener!=null && !isEditState){
			    				longClickReleaseListener.myLongClickRelease(TransparentButton.this, viewState, 0);
			        		}
		    			}else{
				    		// A single click requires the press to have survived any moves and the
				    		// release to land inside playRect.
				    		if(isPlayDown && isInRect(x, y, playRect)){
				    			if(singleClickListener!=null && !isEditState){
				    				singleClickListener.mySingleClick(TransparentButton.this, viewState, 0);
				        		}
					    	}
		    			}
		    			
		    			// Vibration here does not depend on the press flags. Every release outside
		    			// edit mode with GlobalVars.vibrate set vibrates 500 ms, waits 500 ms,
		    			// then plays 200 ms off, 200 ms on and 1000 ms off, on a separate thread
		    			// so the sleep does not block the caller.
		    			if(!isEditState && GlobalVars.vibrate){
		        			//震动提示用户
		        				new Thread() {
		        				    public void run() {
		        				    	//震动时长
		        				    	Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		        				        vibrator.vibrate(500);  
		        				        try {
		        				        	Thread.sleep(500);
		        				        } catch (InterruptedException e) {
		        				        	e.printStackTrace();
		        				        }
		        						vibrator.vibrate(new long[]{200, 200, 1000}, -1);
		        				    }
		        				}.start();
		        		}
		        		// Each release clears the press and, in edit mode, disarms the handle.
		        		isPlayDown=false;
		        		if(isEditState){
		        			canMoveRB=false;
		        		}
		            break;
		        // Cancel clears only the long-press state.
		        case MotionEvent.ACTION_CANCEL:
		        	removeCallbacks(mLongPressRunnable);
		        	isLongClick=false;
		        	break;
		        case MotionEvent.ACTION_MOVE:
		        	// The 40 px threshold is measured from the down point in raw coordinates, so slow
		        	// drags cancel the press too.
		        	if(Math.abs(mLastMotionXX - xx)>40){
		        		isPlayDown=false;
		        		
		        		isMoved = true;  
		                removeCallbacks(mLongPressRunnable);  
		            }
		        	if(Math.abs(mLastMotionYY - yy)>40){
		        		isPlayDown=false;
		        		
		        		isMoved = true;  
		                removeCallbacks(mLongPressRunnable);  
		            }
		        	
		            
		            // The resize step works as in GYTwoButton: the delta since the last move grows
		            // or shrinks w and h, each clamped to at least barSize, and the handle follows
		            // the corner.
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
         
         // A redraw is requested after every handled event.
         postInvalidate();
    	}
         
         return true;
    }
    
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   	    // The first pass takes the size from the defaults or the saved viewRect and reports the
   	    // drawable's minimum size; later passes report w by h.
   	    if(isFirst){  
   	    	//前图图片高度
   	    	buttonHeight=upDrawable.getMinimumHeight();
   	    	//得到前图图片宽度
   	    	buttonWidth=upDrawable.getMinimumWidth();
   	    	
   	    		w=defaultWidth;
   	    		h=defaultHeight;
   	    	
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
   	     this.playRect=new Rect(0, 0, w, h);
   	    }
   	    else{
   	    	this.setMeasuredDimension(w,h);

   	    }
   	    // playRect always spans all of w by h and is refreshed on each measure, so resizing
   	    // changes the hit area too.
   	    this.playRect.left=0;
	    this.playRect.top=0;
	    this.playRect.right=w;
	    this.playRect.bottom=h;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// Outside edit mode both images are drawn at alpha 0. In edit mode the idle image ends at
    	// 255 because the later call overrides the 200, and the pressed image is drawn at 200.
    	if(!isPlayDown){
			if(isEditState){
				upDrawable.setAlpha(200);
			}else{
				upDrawable.setAlpha(0);
			}
    		if(isEditState){
    			upDrawable.setAlpha(255);
    		}
    		upDrawable.setBounds(0, 0, w, h);
    		upDrawable.draw(canvas);
    	}
    	if(isPlayDown){
    		downDrawable.setAlpha(200);
    		if(!isEditState){
    			downDrawable.setAlpha(0);
    		}
    		downDrawable.setBounds(0, 0, w, h);
    		downDrawable.draw(canvas);
    	}
        //REZIZE
        if(isEditState){
	   		// In edit mode the resize icon is drawn at the handle's corner; save and restore undo
	   		// the translation.
	   		canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize);
			resize.draw(canvas);
	   		canvas.restore();
    	}
    }
}
