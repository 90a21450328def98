/*
 * A base button view that holds the data a button carries: its id, name, page, state, type,
 * device, background path and position rectangle, plus slots for four click listeners. Subclasses
 * call those listeners from their own touch handling. refreshSize, clearState, refreshState,
 * refresh, refreshFont and refreshBackground are empty here, so a subclass that does not override
 * one of them ignores that call.
 */
package com.mirozo.tlsmart.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.util.MyDoubleClickListener;
import com.mirozo.tlsmart.util.MyLongClickListener;
import com.mirozo.tlsmart.util.MyLongClickReleaseListener;
import com.mirozo.tlsmart.util.MySingleClickListener;

//定义基础按键类
public class BaseView extends View {
	public String viewId; //按钮标识
	/**
	 * Field initializers run after super(context) returns, so getResources() already works here
	 * and the default name comes from a string resource.
	 */
	public String viewName = getResources().getString(R.string.custom); //按钮名称
	public int viewRealId = -1; //按钮物理标识
	public int viewPage;
	public int viewState;
	public int viewType = -1;
	public boolean isEditState = false; //是否编辑状态
	public int vcount = 0;
	
	public String pathString; //背景图片路径
	public int pos = 0;
	public boolean isStudy = false; //是否具有学习功能
	
	public boolean canClick; //能否点击
	public boolean feelVibrate; //是否启动震动
	public Rect viewRect = new Rect(); //按钮大小以及位置
	
	public int deviceId = 0; //对应设备
	
	//初始化默认尺寸
	public final int transparentValue = 200;
	public int defaultWidth = 200;
	public int defaultHeight = 200;
	
	public int barSize = 60; //主要用于大小调整

	public MyDoubleClickListener doubleClickListener;  
	public MySingleClickListener singleClickListener;  
	public MyLongClickListener longClickListener;  
	public MyLongClickReleaseListener longClickReleaseListener;  
	
	public BaseView(Context context) {
		super(context);
		
		// Every button starts in state 1; the switch subclass reports 2 when switching on and 3
		// when switching off.
		this.viewState = 1;
	}
	/**
	 * Edges are stored as given, with no check that left is below right; the switch subclass takes
	 * its width as right minus left once right or bottom is positive.
	 */
	public void setPositionRect(int startx, int starty, int endx, int endy){
		viewRect.left = startx;
		viewRect.top = starty;
		viewRect.right = endx;
		viewRect.bottom = endy;
	}
	public void refreshSize(int w, int h){
		
	}

	public void setDoubleClickListener(MyDoubleClickListener listener){
		doubleClickListener = listener;
	}

	public void setSingleClickListener(MySingleClickListener listener){
		singleClickListener = listener;
	}
	
	public void setLongClickListener(MyLongClickListener listener){
		longClickListener = listener;
	}
	
	public void setLongClickReleaseListener(MyLongClickReleaseListener listener){
		longClickReleaseListener = listener;
	}
	
	public void clearState(){
		
	}
	
	public void refreshState(int state) {

	}

	public void refresh(int imgid) {

	}

	public void refreshFont() {

	}

	public void refreshBackground() {

	}
}
