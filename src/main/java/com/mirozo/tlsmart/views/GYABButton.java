/*
 * Draws a pad with two toggle buttons, one centred in the left half and one in the right, with a
 * caption below them; in edit mode it also draws a corner handle that resizes the view. onMeasure
 * derives the width, height, button sizes and hit rectangles, and onTouchEvent and onDraw both
 * read them, so touches before the first measure find null rectangles. A press records which
 * button rectangle it started in and schedules mLongPressRunnable. A release either reports a
 * long-click release or a click code from 12 to 15, chosen by the button's current pressed flag.
 * The pressed flags change only through refreshState or refreshBackground, so the shown state
 * follows what the listener sends back.
 */
package com.mirozo.tlsmart.views;

import static java.lang.Math.rint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.ScrollLayout;
import com.mirozo.tlsmart.util.GlobalVars;

public class GYABButton extends BaseView{
	
	private Context mContext;
	private boolean isPlayDown;
	private boolean isNotShake;
	private boolean isLongClick;
	/**
	 * isaButtonDown and isbButtonDown hold each button's drawn pressed state; isaOnView and
	 * isbOnView record whether the gesture began inside that button, so a release counts as a
	 * click only when press and release both land on the same button.
	 */
	private boolean isaButtonDown,isaOnView;
	private boolean isbButtonDown,isbOnView;
	private int buttonHeight;
	private int buttonWidth;
	/**
	 * Current view width and height in pixels; every rectangle, the button sizes and the caption
	 * position derive from them, and the resize handle changes them while editing.
	 */
	private int w,h;
	private Drawable upDrawable,nostudyDrawable;
	private Drawable downDrawable;
	private int buttonDHeight;
	private int buttonDWidth;
	/**
	 * Last touch point in view coordinates, advanced on each resize step so each drag delta is
	 * incremental; the XX/YY pair keeps the raw screen position of the press for long-press
	 * cancelling.
	 */
	private float mLastMotionX,mLastMotionY;
	private float mLastMotionXX,mLastMotionYY;
	private Paint mPaint;
	private int textWidth;
	private int textHeight;
	private Rect playRect;
	private Drawable resize;
	/**
	 * Square handle of side barSize at the bottom-right corner; a press inside it while editing
	 * enables resizing.
	 */
	private Rect moveRectRB=new Rect();
	private int imgW=0;
	private int imgH=0;
	private Drawable aButtonDrawable;
	private Drawable downaButtonDrawable;
	private Drawable bButtonDrawable;
	private Drawable downbButtonDrawable;
	private int aButtonWidth;
	private int aButtonHeight;
	private int bButtonWidth;
	private int bButtonHeight;
	/**
	 * Each button's side is buttonP of the height, and deltaTop is the share of the height above
	 * the buttons; h=200 gives 100 px buttons starting at y=20.
	 */
	private float buttonP=0.5f;
	private float deltaTop = 0.1f;
	private Rect aButtonRect;
	private Rect bButtonRect;
	private boolean canClick;
	/**
	 * True until the first onMeasure, which takes the initial size; later passes reuse w and h.
	 */
	private boolean isFirst;
	private int aButtonW;
	private int aButtonH;
	private int bButtonW;
	private int bButtonH;
	private boolean canMoveRB;
	
	/**
	 * Leaves every drawable and flag at its default; the setup the other methods use is in the
	 * three-argument constructor.
	 */
	public GYABButton(Context con,AttributeSet attr){
		super(con);
	};
	/**
	 * click decides whether touches are handled at all; build becomes barSize, the handle's side
	 * and the minimum width and height while resizing. The current time in milliseconds becomes
	 * the view id.
	 */
	public GYABButton(Context context,boolean click,int build){
		super(context);
		mContext=context;
		isPlayDown=false;
		isNotShake=false;
		isLongClick=false;
		isaButtonDown=false;
		isaOnView=false;
		isbButtonDown=false;
		isbOnView=false;
		isaOnView=false;
		isbOnView=false;
		canClick=click;
		barSize=build;

		aButtonDrawable=context.getResources().getDrawable(R.drawable.gy_a_normal);
		downaButtonDrawable=context.getResources().getDrawable(R.drawable.gy_a_select);
		bButtonDrawable=context.getResources().getDrawable(R.drawable.gy_b_normal);
		downbButtonDrawable=context.getResources().getDrawable(R.drawable.gy_b_select);
		
		upDrawable=context.getResources().getDrawable(R.drawable.gy_ab_pad);
		nostudyDrawable=context.getResources().getDrawable(R.drawable.gy_ab_pad);
		downDrawable=context.getResources().getDrawable(R.drawable.gy_ab_pad);
		resize=context.getResources().getDrawable(R.drawable.icon_resize);
		viewId=Long.toString(System.currentTimeMillis());
		isFirst=true;
		canMoveRB=false;
	}
	@Override
	public void refreshState(final int state) {
		if(state==12){
			isaButtonDown=true;
		}else if(state==13){
			isaButtonDown=false;
		}
		if(state==14){
			isbButtonDown=true;
		}else if(state==15){
			isbButtonDown=false;
		}
		postInvalidate();
	}

	@Override
	public void refreshFont() {
		invalidate();
	}
	
	@Override
	public void refreshBackground() {
		if(viewState == 13){
			if(isaButtonDown){
				isaButtonDown=false;
				invalidate();
			}
		}
		if(viewState == 15){
			if(isbButtonDown){
				isbButtonDown=false;
				invalidate();
			}
		}
		
	}
	public void setCanClick(boolean b){
		canClick=b;
	}
	public void setVibrate(boolean b){
		feelVibrate=b;
	}
	
	/**
	 * Truncates the coordinates to int and tests all four edges inclusively, so a point on the
	 * right or bottom edge counts as inside, unlike Rect.contains.
	 */
	public boolean isInRect(float x,float y,Rect rect){
		int ints=(int)x;
		int inty=(int)y;
		if(ints>=rect.left && inty>=rect.top && ints<=rect.right && inty<=rect.bottom){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(canClick){
			float x = event.getX();
			float y = event.getY();
			
			float xx=event.getRawX();
			float yy=event.getRawY();
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ScrollLayout.mTouchState=0;
					if(isEditState && isInRect(x,y,moveRectRB)){
						canMoveRB=true;
					}
					if(isInRect(x,y,aButtonRect)){
						isaOnView=true;
					}
					if(isInRect(x,y,bButtonRect)){
						isbOnView=true;
					}
					
					mLastMotionX=x;
					mLastMotionY=y;
					mLastMotionXX=xx;
					mLastMotionYY=yy;
					// If this fires before release, isLongClick turns the release into a
					// long-click release instead of a click.
					postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
					break;
				case MotionEvent.ACTION_MOVE:
					// Screen coordinates are compared with the down point, so a drag of more than 40 px
					// cancels the long press.
					if(Math.abs(mLastMotionXX-xx)>40){
						removeCallbacks(mLongPressRunnable);
					}
					if(Math.abs(mLastMotionYY-yy)>40){
						removeCallbacks(mLongPressRunnable);
					}
					// Each move adds the delta since the last move to w and h, clamps both to at
					// least barSize, rescales the buttons to half the height and moves the handle
					// to the new corner; h=150 dragged down 30 px gives h=180 and 90 px buttons.
					if(isEditState && canMoveRB){
						imgW=(int)(x-mLastMotionX);
						imgH=(int)(y-mLastMotionY);
						
						w+=imgW;
						h+=imgH;
						
						if(w<=barSize){
							w=barSize;
						}
						if(h<=barSize){
							h=barSize;
						}
						aButtonW=(int)rint(h*buttonP);
						aButtonH=(int)rint(h*buttonP);
						bButtonW=(int)rint(h*buttonP);
						bButtonH=(int)rint(h*buttonP);

						moveRectRB.left=w-barSize;
						moveRectRB.top=h-barSize;
						moveRectRB.right=moveRectRB.left+barSize;
						moveRectRB.bottom=moveRectRB.top+barSize;

						mLastMotionX=x;
						mLastMotionY=y;
					}
					break;
				case MotionEvent.ACTION_UP:
					// A long press that already fired means only the release listener is told, and
					// no click code is reported.
					removeCallbacks(mLongPressRunnable);
					if(isLongClick){
						isLongClick=false;
						if(longClickReleaseListener!=null && !isEditState){
							longClickReleaseListener.myLongClickRelease(GYABButton.this,viewState,0);
						}
					}else{
						// A click toggles by code: A not shown pressed reports 12, otherwise 13;
						// viewState keeps the code, which refreshBackground later compares.
						if(isInRect(x,y,aButtonRect) && isaOnView){
							if(!isaButtonDown){
								viewState=12;
								if(singleClickListener!=null && !isEditState){
									singleClickListener.mySingleClick(GYABButton.this,viewState,0);
								}
							}else{
								viewState=13;
								if(singleClickListener!=null && !isEditState){
									singleClickListener.mySingleClick(GYABButton.this,viewState,0);
								}
							}
						}
						// B follows the same rule with codes 14 and 15.
						if(isInRect(x,y,bButtonRect) && isbOnView){
							if(!isbButtonDown){
								viewState=14;
								if(singleClickListener!=null && !isEditState){
									singleClickListener.mySingleClick(GYABButton.this,viewState,0);
								}
							}else{
								viewState=15;
								if(singleClickListener!=null && !isEditState){
									singleClickListener.mySingleClick(GYABButton.this,viewState,0);
								}
							}
						}
					}

					// The pattern alternates wait and vibrate durations in milliseconds, and index
					// -1 plays it once; it runs on its own thread.
					if(!isEditState && GlobalVars.vibrate){
						if(isNotShake){
							new Thread(){
								public void run(){
									Vibrator vVi=(Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
									long[] pattern={200,100,200};
									vVi.vibrate(pattern,-1);
								}
							}.start();
						}
					}
					// Clear the per-gesture hit flags so the next press starts fresh.
					isaOnView=false;
					isbOnView=false;
					if(isEditState){
						canMoveRB=false;
					}
					break;
				// A cancelled gesture reports nothing, and clearing isLongClick keeps the next
				// release from being taken as a long-click release.
				case MotionEvent.ACTION_CANCEL:
					removeCallbacks(mLongPressRunnable);
					isLongClick=false;
					isaOnView=false;
					isbOnView=false;
					if(isEditState){
						canMoveRB=false;
					}
					break;
			}
			postInvalidate();
		}
		
		return true;
	}
	
	/**
	 * Runs on the UI thread after the long-press timeout; the viewState it passes is the last code
	 * a click reported, not necessarily the button under the finger.
	 */
	public Runnable mLongPressRunnable = new Runnable(){
		public void run(){
			isLongClick=true;
			if(longClickListener!=null && !isEditState){
				longClickListener.myLongClick(GYABButton.this,viewState,0);
			}
		}
	};

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if(isFirst){
				buttonHeight=upDrawable.getMinimumHeight();
				buttonWidth=upDrawable.getMinimumWidth();
				w=defaultWidth;
				h=defaultHeight;

				aButtonHeight=aButtonDrawable.getMinimumHeight();
		    	aButtonWidth=aButtonDrawable.getMinimumWidth();
		    	bButtonHeight=bButtonDrawable.getMinimumHeight();
		    	bButtonWidth=bButtonDrawable.getMinimumWidth();
		    	aButtonW=aButtonWidth;
		    	aButtonH=aButtonHeight;
		    	bButtonW=bButtonWidth;
		    	bButtonH=bButtonHeight;
		    	aButtonW=(int)rint(h*buttonP);
		    	aButtonH=(int)rint(h*buttonP);
		    	bButtonW=(int)rint(h*buttonP);
		    	bButtonH=(int)rint(h*buttonP);

		    	// A saved viewRect of (10,20,310,220) gives w=300, h=200 and 100 px buttons.
		    	if(viewRect.right>0 || viewRect.bottom>0){
					w=viewRect.right-viewRect.left;
					h=viewRect.bottom-viewRect.top;

					aButtonW=(int)rint(h*buttonP);
			    	aButtonH=(int)rint(h*buttonP);
			    	bButtonW=(int)rint(h*buttonP);
			    	bButtonH=(int)rint(h*buttonP);
				}

				moveRectRB.left=w-barSize;
				moveRectRB.top=h-barSize;
				moveRectRB.right=moveRectRB.left+barSize;
				moveRectRB.bottom=moveRectRB.top+barSize;
				
				buttonDWidth=downDrawable.getMinimumWidth();
				buttonDHeight=downDrawable.getMinimumHeight();

				setMeasuredDimension(buttonWidth, buttonHeight);  
				isFirst=false;

				playRect=new Rect(0,0,w,h);
			}else{
				setMeasuredDimension(w,h);
			}
			
			playRect.left=0;
			playRect.top=0;
			playRect.right=w;
			playRect.bottom=h;
			
			// Same offsets onDraw translates by, so drawing and hit testing line up. With w=300,
			// h=200: A spans x 25 to 125 and B 175 to 275, both y 20 to 120; for an odd width the
			// right half gets the extra pixel.
			aButtonRect=new Rect((w/2-aButtonW)/2,(int)rint(deltaTop*h),(w/2-aButtonW)/2+aButtonW,(int)rint(deltaTop*h+aButtonH));
	    	bButtonRect=new Rect((w-w/2-bButtonW)/2+w/2,(int)rint(deltaTop*h),(w-w/2-bButtonW)/2+w/2+bButtonW,(int)rint(deltaTop*h+bButtonH));
	}
	
	/**
	 * Places the caption in a band from 71% to 91% of the height and returns baseline y and font
	 * size; for h=200 the band is 142 to 182, so the baseline is 142+32=174 and the size is 30.
	 */
	public int[] calculateFontPosAndSize(){
    	int topYL=(int)rint(0.71f*h);
    	int bottomYL=(int)rint(0.91f*h);
    	int deltaHeight=bottomYL-topYL;
    	int baseLine=(int)rint(deltaHeight*0.795)+topYL;
    	int fontSize=(int)rint(deltaHeight*0.753);
    	int[] result={baseLine,fontSize};
    	return result;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!isPlayDown){
			if(!isStudy){
				nostudyDrawable.setBounds(0,0,w,h);
				nostudyDrawable.draw(canvas);
			}else{
				upDrawable.setBounds(0,0,w,h);
				upDrawable.draw(canvas);
			}
		}else{
			if(GlobalVars.SKIN!=2){
				downDrawable.setBounds(0,0,w,h);
				downDrawable.draw(canvas);
			}
		}
		
		if(!isaButtonDown){
			aButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w/2-aButtonW)/2,deltaTop*h);
			aButtonDrawable.draw(canvas);
			canvas.restore();
		}else{
			downaButtonDrawable.setBounds(0, 0, aButtonW, aButtonH);
			canvas.save();
			canvas.translate((w/2-aButtonW)/2,deltaTop*h);
			downaButtonDrawable.draw(canvas);
			canvas.restore();
		}
		
		if(!isbButtonDown){
			bButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
			canvas.save();
			canvas.translate((w-w/2-bButtonW)/2+w/2,deltaTop*h);
			bButtonDrawable.draw(canvas);
			canvas.restore();
		}else{
			downbButtonDrawable.setBounds(0, 0, bButtonW, bButtonH);
			canvas.save();
			canvas.translate((w-w/2-bButtonW)/2+w/2,deltaTop*h);
			downbButtonDrawable.draw(canvas);
			canvas.restore();
		}
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		if(GlobalVars.textSize==2){
			mPaint.setTextSize(40);
		}else if(GlobalVars.textSize==1){
			mPaint.setTextSize(32);
		}else if(GlobalVars.textSize==0){
			mPaint.setTextSize(24);
		}
		// A missing name draws as empty text.
		String mText = viewName;
		if(mText==null){
			mText="";
		}
		Rect bounds = new Rect();
		mPaint.setAntiAlias(true);
    	int[] result=calculateFontPosAndSize();
    	
		// The band-derived size is the one used for measuring and drawing the caption.
		mPaint.setTextSize(result[1]);
		mPaint.getTextBounds(mText, 0, mText.length(), bounds);
		textWidth=bounds.width();
		textHeight=bounds.height();

    	// Centres the text horizontally from its measured bounds; fh is the full font line height,
    	// used as the top of the gradients.
    	int posX=(w-textWidth)/2;
    	int posY=result[0];
    	
		FontMetrics fm=mPaint.getFontMetrics();
		int fw=textWidth;
		int fh=(int)(fm.bottom-fm.top);
    	
		// Caption style depends on isPlayDown and GlobalVars.SKIN; skin values other than 0, 1 and
		// 2 draw no caption.
		if(isPlayDown){
			if(GlobalVars.SKIN==0){
				int innerShadow=1;
				BlurMaskFilter maskFilter=new BlurMaskFilter(15,BlurMaskFilter.Blur.NORMAL);
				mPaint.setColor(getResources().getColor(R.color.green_start));
				mPaint.setTextSize(result[1]);
				canvas.drawText(mText,posX,posY,mPaint);
				
				mPaint.setColor(Color.WHITE);
				mPaint.setAlpha(76);
				canvas.drawText(mText, posX+innerShadow, posY+innerShadow, mPaint);
				mPaint.setAlpha(255);
				int startColor=getResources().getColor(R.color.green_start);
				int endColor=getResources().getColor(R.color.green_end);
				LinearGradient lg=new LinearGradient(fw/2+posX,posY-fh,fw/2+posX,posY,startColor,endColor,TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, posX, posY, mPaint);
				mPaint.setShader(null);
			}else if(GlobalVars.SKIN==1){
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, posX+1, posY+1, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawText(mText, posX, posY, mPaint);
			}else if(GlobalVars.SKIN==2){
				// The pad image is drawn to an offscreen bitmap and the text is cut out of it with
				// DST_OUT, so the caption shows as transparent holes in the pad.
				Bitmap output=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
				Canvas canvasT=new Canvas(output);
				Paint paint=new Paint();
				paint.setAntiAlias(true);
				paint.setTextSize(result[1]);
				downDrawable.setBounds(0,0,w,h);
				downDrawable.draw(canvasT);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				canvasT.drawText(mText, posX,posY, paint);
				canvas.drawBitmap(output, 0, 0, mPaint);
			}
		}else{
			if(GlobalVars.SKIN==0){
				int outerShadow=1;
				int startColor=getResources().getColor(R.color.white_start);
				int endColor=getResources().getColor(R.color.white_end);
				mPaint.setShader(null);
				mPaint.setColor(Color.BLACK);
				canvas.drawText(mText, posX+outerShadow, posY+outerShadow, mPaint);
				// The gradient runs vertically from one font height above the baseline down to the
				// baseline, centred on the text.
				LinearGradient lg=new LinearGradient(fw/2+posX,posY-fh,fw/2+posX,posY,startColor,endColor,TileMode.CLAMP);
				mPaint.setShader(lg);
				canvas.drawText(mText, posX, posY, mPaint);
			}else if(GlobalVars.SKIN==1){
				if(!isStudy){
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, posX, posY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxgray_start));
					canvas.drawText(mText, posX+1, posY+1, mPaint);
				}else{
					mPaint.setColor(Color.BLACK);
					canvas.drawText(mText, posX, posY, mPaint);
					mPaint.setColor(getResources().getColor(R.color.qxblue_start));
					canvas.drawText(mText, posX+1, posY+1, mPaint);
				}
			}else if(GlobalVars.SKIN==2){
				int color;
				if(!isStudy){
					color=getResources().getColor(R.color.ios7_darkblue);
				}else{
					color=getResources().getColor(R.color.ios7_blue);
				}
				mPaint.setColor(color);
				canvas.drawText(mText, posX, posY, mPaint);
			}
		}
		// The handle is drawn at moveRectRB's corner with side barSize, matching the area that
		// enables resizing in onTouchEvent.
		if(isEditState){
			canvas.save();
			canvas.translate(moveRectRB.left,moveRectRB.top);
			resize.setBounds(0,0,barSize,barSize);
			resize.draw(canvas);
			canvas.restore();
		}
	}
}
