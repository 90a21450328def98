/*
 * Draws an image-backed button with a centred label and turns touches into single-click,
 * double-click, long-click and long-click-release callbacks, plus drag resizing while in edit
 * state. Images come from a file path, from an id in GlobalVars.imgd, or from the default
 * resource. onTouchEvent sets flags such as isPlayDown, isLongClick, waitDouble and canMoveRB,
 * which onDraw and the long-press runnable read. The first onMeasure sets viewWidth and viewHeight
 * from viewRect or the defaults, and resize drags then change them. Touches are handled only while
 * canClick is true.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYPNGViewButton extends BaseView {
	private Paint mPaint;
	/**
	 * upDrawable is drawn unpressed when isStudy is true, nostudyDrawable unpressed when it is
	 * false, and downDrawable when pressed and as an overlay for skins other than 2. resize is the
	 * edit-mode corner handle.
	 */
	private Drawable upDrawable,nostudyDrawable,downDrawable,resize;
	/**
	 * The X/Y pair holds the view-local position of the down event or the last resize step; the
	 * XX/YY pair holds the raw screen position at down, for the 40 px drag cancel.
	 */
	private float mLastMotionX,mLastMotionXX,mLastMotionY,mLastMotionYY;
	/**
	 * The button sizes come from the drawables' minimum sizes; only buttonWidth and buttonHeight
	 * feed a measurement, and only the first one.
	 */
	private int buttonHeight, buttonWidth,buttonDWidth,buttonDHeight;
	private int viewWidth,viewHeight,textWidth,textHeight;
	private boolean isPlayDown;
	/**
	 * waitDouble true means the next down opens a new double-click window; false means a down was
	 * seen within the last DOUBLE_CLICK_TIME ms.
	 */
	private boolean canClick,waitDouble,isLongClick;
	private boolean isNotShake;
	private final int DOUBLE_CLICK_TIME=300;
	/**
	 * isFirst makes only the first onMeasure initialise sizes; canMoveRB stays true while an
	 * edit-state drag that began on the resize handle is in progress.
	 */
	private boolean isFirst,canMoveRB,isMoved;
	private Context mContext;
	/**
	 * moveRectRB is the barSize square in the bottom-right corner. playRect is only created in the
	 * first onMeasure, so touch handling relies on measurement having run.
	 */
	private Rect moveRectRB = new Rect(),playRect;
	private int imgW = 0;
	private int imgH = 0;
	
	public GYPNGViewButton(Context context, AttributeSet attrs) {
		super(context);
	}

	/**
	 * 程序中构建实例
	 * @param context
	 */
	public GYPNGViewButton(Context context,boolean click,int bs,String img) {
		// click decides whether touches are handled, bs becomes barSize, and img is a file path; a
		// null or empty img uses the default resource for all three states.
		super(context);
		mContext = context;
		waitDouble = true;
		isPlayDown = false;
		isNotShake = false;
		isLongClick = false;
		canClick = click;
		barSize = bs;
		
		if(img !=null && !img.equals("") )
		{
			Bitmap bm=getLoacalBitmap(img);
			// All three fields reference this one Drawable object, so the states can only differ
			// by the gray filter applied while pressed.
			Drawable d=new BitmapDrawable(bm);
            upDrawable = d;
            nostudyDrawable = d;
            downDrawable = d;		
		}
		else
		{		
			upDrawable = context.getResources().getDrawable(R.drawable.gypng_view);  
			nostudyDrawable = context.getResources().getDrawable(R.drawable.gypng_view);
			downDrawable = context.getResources().getDrawable(R.drawable.gypng_view);
		}
		resize = context.getResources().getDrawable(R.drawable.icon_resize);
		viewId = Long.toString(System.currentTimeMillis());
		isFirst = true;
		canMoveRB = false;
	}
	public void refreshDrawable(String img)
	{
		// Unlike the constructor, "0" also counts as no image here. postInvalidate lets this be
		// called off the UI thread.
		if( img != null && !img.equals("0") && !img.equals("") )
		{
			Bitmap bm=getLoacalBitmap(img);
			Drawable d=new BitmapDrawable(bm);
            upDrawable = d;
            nostudyDrawable = d;
            downDrawable = d;		
		}
		else
		{		
			upDrawable = mContext.getResources().getDrawable(R.drawable.gypng_view);  
			nostudyDrawable = mContext.getResources().getDrawable(R.drawable.gypng_view);
			downDrawable = mContext.getResources().getDrawable(R.drawable.gypng_view);
		}
		this.postInvalidate();
	}
	public  Bitmap getLoacalBitmap(String url){ 
	     BitmapFactory.Options options=new BitmapFactory.Options();
	     // inSampleSize 3 asks for a subsampled decode; the decoder rounds it down to a power of
	     // two, so a 900x600 file decodes at 450x300.
	     options.inSampleSize=3;
	     Bitmap bitmap = BitmapFactory.decodeFile(url,options); 
	     return bitmap;
	}
	@Override
	public void refreshBackground() {
		// Redraws only when the pressed state was actually set; invalidate must run on the UI
		// thread, unlike clearState's postInvalidate.
		if(isPlayDown){
			isPlayDown=false;
			invalidate();
		}	
	}
	@Override
	public void clearState() {
		isPlayDown=false;
		postInvalidate();
	}
	@Override
	public void refresh(int imageId) {
		// Id 0 restores the default resource. Any other id wraps the bitmap from GlobalVars.imgd
		// in three drawables, with nostudy and down faded to alpha 100 of 255.
		if(imageId==0){
			upDrawable = mContext.getResources().getDrawable(R.drawable.gypng_view);  
			nostudyDrawable =  mContext.getResources().getDrawable(R.drawable.gypng_view);
			downDrawable =  mContext.getResources().getDrawable(R.drawable.gypng_view);
			invalidate();
		}
		else{
			Bitmap bitmap = GlobalVars.imgd.getFromIMAGE_DATA(imageId);
			upDrawable = new BitmapDrawable(bitmap);
			nostudyDrawable = new BitmapDrawable(bitmap);
			nostudyDrawable.setAlpha(100);//设置透明度
			downDrawable = new BitmapDrawable(bitmap);
			downDrawable.setAlpha(100);//设置透明度
			invalidate();
		}		
	}
	@Override
	public void refreshFont() {
		invalidate();
	}
	public void setCanClick(boolean click) {
		canClick = click;
	}
	public void setVibrate(boolean vibrate) {
		feelVibrate = vibrate;
	}
	public boolean isInRect(float x, float y, Rect r)
	{
		int xx = (int)x;
		int yy = (int)y;
		// Edges are inclusive and coordinates are truncated, so with r = (0,0,100,50) the point x
		// = 100.7 becomes 100 and counts as inside.
		if(xx >= r.left && yy >= r.top && xx <= r.right && yy <= r.bottom )
		{
			return true;
		}
		return false;
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x,y,xx,yy;
		// Returns true even when canClick is false, so the view consumes every gesture that starts
		// on it.
		if(canClick)
		{
			x = event.getX();
			y = event.getY();
			xx = event.getRawX();
			yy = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ScrollLayout.mTouchState = 0;
				if(!isEditState){
				// Outside edit state, this thread polls GlobalVars.isScrollLayoutUp every 10 ms;
				// once that flag is set it clears the press, marks the gesture as moved and
				// cancels the pending long press.
				new Thread(){
					@Override
					public void run(){
						while(!GlobalVars.isScrollLayoutUp){
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						//停止检测GlobalVars.isScrollLayoutUp
						isPlayDown = false;
						isMoved=true;
						removeCallbacks(mLongPressRunnable);
						isPlayDown = false;
						isMoved=true;
						removeCallbacks(mLongPressRunnable);
					}
				}.start();
				}
				if (isEditState &&isInRect(x,y,moveRectRB))
				{
					canMoveRB = true;
				}
				// A press counts only if it starts inside playRect; isNotShake later permits
				// vibration on release.
				if(isInRect(x,y,playRect))
				{
					isPlayDown = true;
					isNotShake = true;
				}	
				mLastMotionX = x;
				mLastMotionY = y;
				mLastMotionXX = xx;
				mLastMotionYY = yy;
				isMoved=false;
				// The long press fires after the system timeout unless up, cancel, a drag over 40
				// px or the polling thread removes it first.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
				//双击响应
				if(waitDouble)
				{
					waitDouble = false;
					Thread thread = new Thread()
					{
						 public void run (){	    			  
							try {
								sleep(DOUBLE_CLICK_TIME);
								 if(waitDouble == false)
						    	  {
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
					if(doubleClickListener != null)
					{
						doubleClickListener.myDoubleClick(this);
					}
					
				}		
			    break;
			case MotionEvent.ACTION_UP:
				removeCallbacks(mLongPressRunnable);
				// After a long press has fired, the up reports a release instead of a single
				// click. A single click needs the press to start in playRect, survive any drag and
				// end inside playRect.
				if (isLongClick)
				{
					isLongClick = false;
					//长按释放
					if(longClickReleaseListener != null && !isEditState)
					{
						longClickReleaseListener.myLongClickRelease(this, viewState,0);
					}					
				}else
				{
					//按钮单击
					if( isPlayDown && isInRect(x,y,playRect))
					{
						if(singleClickListener != null && !isEditState)
						{	
							singleClickListener.mySingleClick(this, viewState, 0);
						}
					}
				}
				//进入震动判定
				if(!isEditState && GlobalVars.vibrate && isNotShake)
				{
					new Thread()
					{
						public void run ()
						{
							Vibrator vVi = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
							vVi.vibrate(new long[]{200,100,200}, -1);
						}
					}.start();
						
				}	
				isPlayDown = false;
				isNotShake = false;
				if(isEditState)
				{
					canMoveRB = false;
				}				
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel stops the pending long press and clears isLongClick.
				removeCallbacks(mLongPressRunnable);
				isLongClick = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Cancels the press when the raw screen position moves more than 40 px on one
				// axis. It is measured from the raw position at down (mLastMotionXX/YY), so this measures
				// the total drag, not the step between two events.
				if(Math.abs(mLastMotionXX  - xx) >40) //  移动超过40  取消  
				{
					isPlayDown = false;
					isNotShake = false;
					isMoved=true;
					removeCallbacks(mLongPressRunnable);
				}	
				if(Math.abs(mLastMotionYY  - yy) >40) //  移动超过40  取消  
				{
					isPlayDown = false;
					isNotShake = false;
					isMoved=true;
					removeCallbacks(mLongPressRunnable);
				}
				// Each move adds the finger step to the size, clamps it to at least barSize and
				// keeps the handle at the bottom-right. For example, with viewWidth 200 and
				// barSize 40, a move from x = 190 to 160 gives imgW = -30, a width of 170 and a
				// handle left edge of 130.
				if(isEditState && canMoveRB)
				{
					imgW = (int) (x - mLastMotionX);
					imgH = (int) (y - mLastMotionY);
					viewWidth += imgW;
					viewHeight += imgH;
					if(viewWidth <= barSize)
					{
						viewWidth = barSize;
					}					
					if(viewHeight <= barSize)
					{
						viewHeight = barSize;
					}
					
					moveRectRB.left = viewWidth -barSize;
					moveRectRB.top = viewHeight -barSize;
					moveRectRB.right = moveRectRB.left + barSize;
					moveRectRB.bottom = moveRectRB.top + barSize;
					
					// Updating the last position makes each move apply only the step since the
					// previous event, not the whole drag.
					mLastMotionX = x;
					mLastMotionY = y;
				}
				break;
			}	
			postInvalidate();
		}
		return true;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		// On the first pass the size comes from viewRect when its right or bottom is above 0,
		// otherwise from the defaults, and the drawable's minimum size is reported; later passes
		// report viewWidth and viewHeight.
		if(isFirst)
		{
			buttonHeight = upDrawable.getMinimumHeight();
			buttonWidth = upDrawable.getMinimumWidth();
			viewWidth = defaultWidth;
			viewHeight = defaultHeight;
			if(viewRect.right >0 || viewRect.bottom >0)
			{
				viewWidth = viewRect.right - viewRect.left;
				viewHeight = viewRect.bottom - viewRect.top;
			}				
			moveRectRB.left = viewWidth - barSize;
			moveRectRB.top = viewHeight - barSize;
			moveRectRB.right = moveRectRB.left + barSize;
			moveRectRB.bottom = moveRectRB.top + barSize;
			buttonDWidth = downDrawable.getMinimumWidth();
			buttonDHeight = downDrawable.getMinimumHeight();
			setMeasuredDimension(buttonWidth, buttonHeight);
			isFirst = false;
			playRect = new Rect(0, 0, viewWidth,viewHeight);
		}
		else
			setMeasuredDimension(viewWidth, viewHeight);
		// 更新按钮活动区域
		playRect.left= 0;
		playRect.top= 0;
		playRect.right= viewWidth;
		playRect.bottom= viewHeight;
	}
	
	//计算字符串在视图中的位置和大小
	public int[] calculateFontPosAndSize()
	{
		// The label band runs from 31% to 71% of the height. For viewHeight 100 the band is 31 to
		// 71 (delta 40), the baseline is rint(31.8) + 31 = 63, and the font size is rint(30.12) =
		// 30. The method returns {baseline, fontSize}.
		int topLine = (int)Math.rint(0.31f*viewHeight);
		int bottomLine = (int)Math.rint(0.71f*viewHeight);
		int deltaHeight = bottomLine-topLine;
		int baseLine = (int)Math.rint(deltaHeight*0.795) +topLine;
		int fontSize = (int)Math.rint(deltaHeight*0.753);
		int[] result = { baseLine, fontSize};
		return result;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Unpressed, the drawable is chosen by isStudy and filters are cleared; pressed,
		// downDrawable is multiplied by gray.
		if( !isPlayDown )
		{
			downDrawable.clearColorFilter();//重置滤镜
			if( !isStudy)
			{
				nostudyDrawable.setBounds(0, 0, viewWidth, viewHeight );
				upDrawable.clearColorFilter();//重置滤镜
				nostudyDrawable.draw(canvas);
			}	
			else
			{	
				upDrawable.setBounds(0, 0, viewWidth, viewHeight );
				upDrawable.clearColorFilter();//重置滤镜
				upDrawable.draw(canvas);

			}	
		}	
		else
		{
			downDrawable.setBounds(0, 0, viewWidth, viewHeight );
			downDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			downDrawable.draw(canvas);
		}		

		// Because downDrawable keeps its gray filter while pressed and had its filter cleared
		// otherwise, this overlay matches the current press state.
		if(GlobalVars.SKIN != 2)//非皮肤2时再叠加绘制一次downDrawable
		{
			downDrawable.setBounds(0, 0, viewWidth, viewHeight );
			downDrawable.draw(canvas);
		}

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		if(GlobalVars.textSize ==2)
			mPaint.setTextSize(40f);
		else if(GlobalVars.textSize ==1)
			mPaint.setTextSize(32f);
		else if(GlobalVars.textSize ==0)
			mPaint.setTextSize(24f);

		String mText = viewName;
		// A null viewName is drawn as an empty label.
		if(mText == null)
		{
			Log.i("uuuu", "------------------------------" + mText);
			mText = "";
		}
		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);
		int[] result = calculateFontPosAndSize();
		mPaint.setTextSize(result[1]);	
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth = bounds.width();
		textHeight = bounds.height();
		// The text is centred horizontally from its measured bounds. fh is the full font height,
		// so the gradient spans from one font height above the baseline down to the baseline.
		int fxRight = (viewWidth-textWidth)/2;
		int fyBase = result[0];
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics(); 
		int fw = textWidth;
		int fh = (int) ( fontMetrics.bottom - fontMetrics.top);

		if (isPlayDown) {
			// Pressed skin 0 draws green text, then a white copy 1 px down-right at alpha 76, then
			// the label with a vertical green_start to green_end gradient.
			if (GlobalVars.SKIN == 0) {
				BlurMaskFilter bmf = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(result[1]);	
				canvas.drawText(mText, fxRight, fyBase, mPaint);
				int offset = 1;
	            int shadowcolor = Color.WHITE;   
	            mPaint.setColor(shadowcolor);   
	            
	            mPaint.setAlpha(76);  // 0x4c转为10进制数
	            canvas.drawText(mText, fxRight+offset, fyBase+offset, mPaint);
	            mPaint.setAlpha(255);   // 下面的文字完全显示
	            int startColor = getResources().getColor(R.color.green_start);
	            int endColor = getResources().getColor(R.color.green_end);
	            LinearGradient lg = new LinearGradient(fw/2+fxRight, fyBase-fh,       								          							
	            															fw/2+fxRight, fyBase, startColor,       								          							
	            															endColor,Shader.TileMode.CLAMP);   
	            mPaint.setShader(lg);  

				canvas.drawText(mText, fxRight, fyBase, mPaint);
				// The shader is cleared so that later draws with this paint use its plain color.
				mPaint.setShader(null);   
			} else if (GlobalVars.SKIN == 1) {
				// Pressed skin 1 draws a black copy 1 px down-right with white text over it.
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, fxRight+1, fyBase+1, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, fxRight, fyBase, mPaint);
			} 
			else if(GlobalVars.SKIN == 2)
			{
				//从背景图片中切割出文字

				 Bitmap output = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			     Canvas canvasT = new Canvas(output);
			     Paint paint = new Paint();
			     paint.setAntiAlias(true);
			     paint.setTextSize(result[1]);   
			     downDrawable.setBounds(0, 0, viewWidth, viewHeight );
			     downDrawable.draw(canvasT);//颜色加深

			     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			     canvasT.drawText(mText, fxRight, fyBase, paint);

				 canvas.drawBitmap(output, 0, 0, mPaint);          
			}
		} 
		else {
			if (GlobalVars.SKIN == 0) {
				// Unpressed skin 0 picks white or white2 gradient colors by isStudy, draws a black
				// copy 1 px down-right, then the gradient label on top.
				int startColor;
				if (isStudy)
				{
					startColor = getResources().getColor(R.color.white_start);
				}
				else
				{
					startColor = getResources().getColor(R.color.white2_start);
				}
				
				int endColor;
				if (isStudy)
				{
					endColor = getResources().getColor(R.color.white_end);
				}
				else
				{
					endColor = getResources().getColor(R.color.white2_end);
				}
				int offset = 1;

	            mPaint.setShader(null);   
	            	        	
	            mPaint.setColor(Color.BLACK);
	            
	            canvas.drawText(mText, fxRight+offset, fyBase+offset, mPaint);
	            
	            LinearGradient lg = new LinearGradient(fw/2+fxRight, fyBase-fh,       								          							
															fw/2+fxRight, fyBase, startColor,       								          							
															endColor,Shader.TileMode.CLAMP);   
	            
	            mPaint.setShader(lg);   
				
				canvas.drawText(mText, fxRight, fyBase, mPaint);
				
			} else if (GlobalVars.SKIN == 1) {
				// Unpressed skin 1 draws black text, then a copy 1 px down-right in gray when
				// isStudy is false and blue when it is true.
				if (!isStudy) {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, fxRight, fyBase, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, fxRight+1, fyBase+1, mPaint);
				} else {
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, fxRight, fyBase, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, fxRight+1, fyBase+1, mPaint);
				}
			}
			//在ios皮肤时区分开关态
			else if(GlobalVars.SKIN == 2)
			{
				int colorIos;
				// Unpressed skin 2 uses a single color: dark blue when isStudy is false, blue
				// otherwise.
				if (!isStudy)
				{
					colorIos = getResources().getColor(R.color.ios7_darkblue);
				}
				else
				{
					colorIos = getResources().getColor(R.color.ios7_blue);
				}
				mPaint.setColor(colorIos);
				canvas.drawText(mText, fxRight, fyBase, mPaint);
			}
		}
		if(isEditState)
		{
			// save and restore keep the translate to the handle corner from affecting anything
			// drawn later on this canvas.
			canvas.save();
			canvas.translate(moveRectRB.left, moveRectRB.top);
			resize.setBounds(0, 0, barSize, barSize );
			resize.draw(canvas);
			canvas.restore();
		}
	}
	private Runnable mLongPressRunnable = new Runnable(){
		// Runs on the UI thread through postDelayed. In edit state it still sets isLongClick, so
		// the next up skips the single click, but no listener is called.
		public void run(){
			isLongClick = true;
			if(longClickListener != null && !isEditState)
			{
				longClickListener.myLongClick(GYPNGViewButton.this, viewState, 0);
			}		
		}
	};		
}
