package com.mirozo.tlsmart;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYACButton;
import com.mirozo.tlsmart.views.GYDirController;
import com.mirozo.tlsmart.views.GYFanButton;
import com.mirozo.tlsmart.views.GYOutletButton;
import com.mirozo.tlsmart.views.GYPNGViewButton;
import com.mirozo.tlsmart.views.GYRectButton;
import com.mirozo.tlsmart.views.GYRectShapeButton;
import com.mirozo.tlsmart.views.GYRoundButton;
import com.mirozo.tlsmart.views.GYRoundRectButton;
import com.mirozo.tlsmart.views.GYRoundShapeButton;
import com.mirozo.tlsmart.views.GYTextButton;
import com.mirozo.tlsmart.views.GYTwoButton;
import java.util.ArrayList;
import java.util.List;

public class EditMain extends Activity implements View.OnClickListener,MyOnDragListener, MyOnDropListener {

	private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();
	private ArrayList<DialogItem> mAlignRowItems = new ArrayList<DialogItem>();
	private void resizeComponent(Rect rect, int index) {
		int type = GlobalVars.allBaseViews.get(index).viewType;
		BaseView base = null;
		@SuppressWarnings("unused")
		int width = DensityUtil.px2dip(this, Configure.screenWidth);
		// This must run before the clamping below, because it refreshes
		// Configure.realScreenHeight, which is the bottom limit for the rect.
		calculateScreen();
		// viewType is used as an ordinal into JJBUTTON.values(), so it must lie between 0 and the
		// enum size minus 1, or this throws ArrayIndexOutOfBoundsException. Types without a case
		// leave base null, and then nothing is changed.
		switch (JJBUTTON.values()[type]) {
		case GYRECT:
			base = new GYRectButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTEXT:
			base = new GYTextButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYROUNDRECT:
			base = new GYRoundRectButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYROUND:
			base = new GYRoundButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTVDIR:
			base = new GYDirController(getApplicationContext(), true, getProperBarSize());
			break;
		case GYTVVOL:
			base = new GYTwoButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVVOL);
			break;
		case GYTVCH:
			base = new GYTwoButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVCH);
			break;
		case GYDVDPLAYSTOP:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPLAYSTOP);
			break;
		case GYDVDFORWARD:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDFORWARD);
			break;
		case GYDVDBACKWARD:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDBACKWARD);
			break;
		case GYDVDNEXT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDNEXT);
			break;
		case GYDVDPREVIOUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPREVIOUS);
			break;
		case GYDVDPLUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDPLUS);
			break;
		case GYDVDMINUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDMINUS);
			break;
		case GYDVDVOLPLUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDVOLPLUS);
			break;
		case GYDVDVOLMINUS:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDVOLMINUS);
			break;
		case GYDVDRANDOM:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDRANDOM);
			break;
		case GYDVDREPEAT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDREPEAT);
			break;
		case GYTVEXIT:
			base = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVEXIT);
			break;
		case GYTVRETURN:
			base = new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVRETURN);
			break;
		case GYROUNDSW:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYROUNDSW);
			break;
		case GYTVROUNDNOSOUND:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYTVROUNDNOSOUND);
			break;
		case GYDVDMOVEOUT:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYDVDMOVEOUT);
			break;
		case GYACSW:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACSW);
			break;
		case GYACCOOL:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACCOOL);
			break;
		case GYACWIND:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACWIND);
			break;
		case GYACAUTO:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACAUTO);
			break;
		case GYACDRY:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYACDRY);
			break;
		case GYACHEAT:
			base = new GYACButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYACHEAT);
			break;
		case GYFANWIND:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANWIND);
			break;
		case GYFANCOOLWIND:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANCOOLWIND);
			break;
		case GYFANDIR:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANDIR);
			break;
		case GYFANO2:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANO2);
			break;
		case GYFANSPEED:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(),
					JJBUTTON.GYFANSPEED);
			break;
		case GYFANTIME:
			base = new GYFanButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYFANTIME);
			break;
		case GYOUTLET:
			base = new GYOutletButton(getApplicationContext(), true, getProperBarSize());
			break;
		case GYSW:
			base = new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYSW);
			break;
		case GYPNGVIEW:
			base = new GYPNGViewButton(getApplicationContext(), true, getProperBarSize(), null);
			break;
		default:
			break;
		}
		if(base != null){
			// base shares the caller's Rect object, so the shifts below also change the rect the
			// caller passed in.
			base.viewRect = rect;
			// Shifts the rect back inside the screen without changing its size. For example, right
			// 1100 on a 1080 px wide screen gives offset 20, so left and right both move 20 px
			// left. Only one side is corrected per axis.
			if (base.viewRect.right > Configure.screenWidth) {
				int offset = base.viewRect.right - Configure.screenWidth;
				base.viewRect.left -= offset;
				base.viewRect.right -= offset;
			} else if (base.viewRect.left < 0) {
				int offset = 0 - base.viewRect.left;
				base.viewRect.left += offset;
				base.viewRect.right += offset;
			}

			if (base.viewRect.bottom > Configure.realScreenHeight) {
				int offset = base.viewRect.bottom - Configure.realScreenHeight;
				base.viewRect.top -= offset;
				base.viewRect.bottom -= offset;
			} else if (base.viewRect.top < 0) {
				int offset = 0 - base.viewRect.top;
				base.viewRect.top += offset;
				base.viewRect.bottom += offset;
			}
			// These values are copied from the old entry before the loop below replaces it. After
			// that, index no longer refers to the old view.
			base.viewPage = GlobalVars.allBaseViews.get(index).viewPage;
			base.viewType = GlobalVars.allBaseViews.get(index).viewType;
			base.viewState = GlobalVars.allBaseViews.get(index).viewState;
			base.viewRealId = GlobalVars.allBaseViews.get(index).viewRealId;
			base.viewName = GlobalVars.allBaseViews.get(index).viewName;
			// Every entry with the same viewRealId is replaced by the new view, so duplicate ids
			// all end up pointing at this one instance.
			for (int k = 0; k < GlobalVars.allBaseViews.size(); k++) {
				if (GlobalVars.allBaseViews.get(k).viewRealId == base.viewRealId) {
					GlobalVars.allBaseViews.set(k, base);
				}
			}
			// Detaches the old view instances from every page layout, since allBaseViews no longer
			// holds them.
			for(int j = 0; j < linearList.size(); j ++){
				RelativeLayout r1 = linearList.get(j);
				r1.removeAllViews();
			}
			showAllViews();
		}
	}

	/** 计算屏幕的可用高度*/
	private void calculateScreen() {
		Rect rect = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
		// 状态栏高度  
		int statusBarHeight = rect.top;  
		int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();
		DisplayMetrics dm_real = new DisplayMetrics();
		GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm_real);
		int usefulHeight = dm_real.heightPixels;
		int standardWidth = dm_real.widthPixels;
		Configure.realScreenWidth = standardWidth;
		// Usable height is the display height minus the header and the status bar. For example,
		// 1920 - 144 - 72 = 1704. The header's getHeight() is 0 until it has been laid out.
		Configure.realScreenHeight = usefulHeight - headerHeight - statusBarHeight;
	}
	/**myself和other是否是同一个type */
	private boolean isTheSameType(int myself, int other) {
		// Codes 0–3 and 34–36 match only themselves. Codes 4–5, 6–16, 17–18, 19–21 and 22–33 each
		// form one group in which any two codes match. Any other code returns false, even when
		// both values are equal.
		if (myself == 0 && other == 0) {
			return true;
		} else if (myself == 1 && other == 1) {
			return true;
		} else if (myself == 2 && other == 2) {
			return true;
		} else if (myself == 3 && other == 3) {
			return true;
		} else if (myself >= 4 && myself <= 5 && other >= 4 && other <= 5) {
			return true;
		} else if (myself >= 6 && myself <= 16 && other >= 6 && other <= 16) {
			return true;
		} else if (myself >= 17 && myself <= 18 && other >= 17 && other <= 18) {
			return true;
		} else if (myself >= 19 && myself <= 21 && other >= 19 && other <= 21) {
			return true;
		} else if (myself >= 22 && myself <= 33 && other >= 22 && other <= 33) {
			return true;
		} else if (myself == 34 && other == 34) {
			return true;
		} else if (myself == 35 && other == 35) {
			return true;
		} else if (myself == 36 && other == 36) {
			return true;
		} else {
			return false;
		}
	}
	private void moveComponent(Rect rect, int index) {
		RelativeLayout linear = (RelativeLayout) GlobalVars.allBaseViews.get(index).getParent();
		int count = linear.getChildCount();
		GlobalVars.allBaseViews.get(index).viewRect.left = 10;
		GlobalVars.allBaseViews.get(index).viewRect.top = 10;
		GlobalVars.allBaseViews.get(index).viewRect.right = 200;
		GlobalVars.allBaseViews.get(index).viewRect.bottom = 200;
		RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param0.leftMargin = 10;
		param0.topMargin = 100;
		param0.rightMargin = 200;
		param0.bottomMargin = 200;
		GlobalVars.allBaseViews.get(index).setLayoutParams(param0);
		for (int j = 0; j < count; j++) {
			// Every child of the parent is cast to BaseView, so a child of another class throws
			// ClassCastException. Each child gets new params built from its own viewRect.
			Rect r = ((BaseView)((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j)).viewRect;
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			param1.leftMargin = r.left;
			param1.topMargin = r.top;
			param1.rightMargin = r.right;
			param1.bottomMargin = r.bottom;
			((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent())
					.getChildAt(j).setLayoutParams(param1);
		}
	}
	private void moveComponent(int x, int y, int index) {
		int arrowX = x;
		int arrowY = y;
		RelativeLayout linear = (RelativeLayout) GlobalVars.allBaseViews.get(index).getParent();
		int count = linear.getChildCount();
		// Shifts both edges on each axis by the same amount, so the rect keeps its width and
		// height.
		GlobalVars.allBaseViews.get(index).viewRect.left += arrowX;
		GlobalVars.allBaseViews.get(index).viewRect.top += arrowY;
		GlobalVars.allBaseViews.get(index).viewRect.right += arrowX;
		GlobalVars.allBaseViews.get(index).viewRect.bottom += arrowY;
		// All siblings are re-laid out from their viewRect, not only the moved view.
		for (int j = 0; j < count; j++) {
			Rect r = ((BaseView)((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j)).viewRect;
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			param1.leftMargin = r.left;
			param1.topMargin = r.top;
			param1.rightMargin = r.right;
			param1.bottomMargin = r.bottom;
			((RelativeLayout) GlobalVars.allBaseViews.get(index).getParent()).getChildAt(j).setLayoutParams(param1);
		}
	}
	/**行对齐选项：上对齐、居中对齐、下对齐、取消*/
	private void setAlignRowCustom() {
		DialogItem item = new DialogItem(R.string.custom_alignup_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					// Only other views on the selected view's page are aligned. The selected view
					// itself is skipped by viewId.
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
						// 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
						int offset = DensityUtil.dip2px(getApplicationContext(), 12);
						int arrowY = Math.abs(base.viewRect.top - GlobalVars.base.viewRect.top);
						// Only views whose top is within 12 dp of the selected view's top move.
						// For example, with a 36 px threshold, a top of 110 against 100 moves up
						// 10 px to 100, while a top of 140 is left alone.
						if (arrowY <= offset) {
							// 定位上侧
							int UpDown = base.viewRect.top - GlobalVars.base.viewRect.top;
							// A positive or zero difference means the view sits lower, so it moves
							// up by arrowY. Otherwise it moves down. Either way its top ends equal
							// to the selected view's top.
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
						}
					}
				}
				// Runs after all views have been moved.
				super.onClick();
			}
		};
		// Items are appended in display order: top, center, bottom, cancel. Calling this method
		// again appends a second set.
		mAlignRowItems.add(item);
		item = new DialogItem(R.string.custom_aligncenter_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
						// Centers use integer division, so odd heights round down. For example,
						// top 100 and bottom 151 give a center of 125.
						int centerMyselfY = GlobalVars.base.viewRect.top
								+ (GlobalVars.base.viewRect.bottom - GlobalVars.base.viewRect.top) / 2;
						int centerOtherY = base.viewRect.top + (base.viewRect.bottom -  base.viewRect.top) / 2;
						// 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
						int offset = DensityUtil.dip2px(getApplicationContext(), 24);
						int arrowY = Math.abs(centerOtherY - centerMyselfY);
						if (arrowY <= offset) {
							// 定位中心
							int UpDown = centerOtherY - centerMyselfY;
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
						}
					}
				}
				super.onClick();
			}
		};
		mAlignRowItems.add(item);
		item = new DialogItem(R.string.custom_aligndown_row, R.layout.custom_dialog_normal) {
			public void onClick() {
				for(int i = 0; i < GlobalVars.allBaseViews.size(); i ++){
					BaseView base = GlobalVars.allBaseViews.get(i);
					if(base.viewPage == GlobalVars.base.viewPage && base.viewId != GlobalVars.base.viewId){
					    // 对齐的阈值，如果x或y方向的偏差小于此阈值，则进行自动对齐
		                int offset = DensityUtil.dip2px(getApplicationContext(), 12);
		                int arrowY = Math.abs(base.viewRect.bottom - GlobalVars.base.viewRect.bottom);
		                // Works like the top alignment, but matches bottom edges within 12 dp.
		                if (arrowY <= offset) {
		                    // 定位下侧
		                	int UpDown = base.viewRect.bottom - GlobalVars.base.viewRect.bottom;
							if(UpDown >= 0){
								moveComponent(0, -arrowY, i);
							}else{
								moveComponent(0, arrowY, i);
							}
		                }
                    }
                }
				super.onClick();
			}
		};
		mAlignRowItems.add(item);
		// The cancel item does not override onClick, so it moves nothing.
		item = new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel);
		mAlignRowItems.add(item);
	}
}
