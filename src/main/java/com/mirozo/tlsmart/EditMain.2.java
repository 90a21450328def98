package com.mirozo.tlsmart;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYABButton;
import com.mirozo.tlsmart.views.GYABCButton;
import com.mirozo.tlsmart.views.GYAButton;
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
import com.mirozo.tlsmart.views.TransparentButton;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen for the current RC's layout; it listens for clicks, drags and drops, and adds new
 * components to the database and to GlobalVars.allBaseViews before redrawing them.
 */
public class EditMain extends Activity implements View.OnClickListener,MyOnDragListener,MyOnDropListener {

    /**
     * Containers that are emptied with removeAllViews every time a component is added, just before
     * showAllViews runs.
     */
    private List<RelativeLayout> linearList= new ArrayList<RelativeLayout>();

	/**
	 * Creates one component of palette type JJVIEWBUTTON with its left edge at l and its top at t,
	 * both in px, since they are compared with Configure.screenWidth. It saves the component in
	 * the RC table, creates its key table and key rows, appends it to GlobalVars.allBaseViews and
	 * redraws every view. Every case follows the same order: build, set page, type and state,
	 * size, clamp, insert, create the key table, add to the list. The insert has to come before
	 * the key table because the table name needs the returned id.
	 */
	private void addNewComponent(int l,int t,int JJVIEWBUTTON)
	{
        int viewRealId;
        // Component rows go to a table named after the current RC's id, so id 3 gives RC_3.
        // GlobalVars.currentRC must be set before this method runs.
        String rcTable="RC_"+GlobalVars.currentRC.id;
        String keyTable;
		BaseView  bv = null;
        // _w is the screen width in dp. Each size below is worked out in dp from _w and turned
        // back into px with dip2px. Every width is at most _w-30 dp, so each view is narrower than
        // the screen.
        int _w=DensityUtil.px2dip(this, Configure.screenWidth);
        // map the palette index onto the JJBUTTON ordinal
        int i=JJVIEWBUTTON+3;
        Log.e("EditMian0"," i:"+i);
        // Indices -3..-1 give i = 0..2 and move to ordinals 41..43, so -2 becomes 42. Index 37 (i
        // = 40) becomes 44 and index 38 (i = 41) becomes 45. Any other index keeps its own value,
        // so 5 gives i = 8 and then 5 again.
        if(i!=0&&i!=1&&i!=2) {
            if (i == 40)
                i = 44;
            else if (i == 41)
                i = 45;
            else
                i -= 3;
        }
        else
            i+=41;
        Log.e("EditMian1"," i:"+i);
		// values()[i] throws ArrayIndexOutOfBoundsException when i is negative or not below the
		// number of JJBUTTON constants. No range check runs before this line, so an index below -3
		// fails here.
		switch(JJBUTTON.values()[i])
		{
        // Square view with side (_w-30)/2 dp, using integer division. At _w = 360 the side is 165
        // dp.
        case GYPNGVIEW:
            bv = new GYPNGViewButton(getApplicationContext(),true,getProperBarSize(),null);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYPNGVIEW.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this, (_w-30)/2);
            // Only horizontal overflow is corrected; top and bottom stay as given, even past the
            // screen height. Both edges move by the same wd, so the width is kept. Example:
            // screenWidth 1080 px, l 900, width 495 px gives right 1395 and wd 315, so left
            // becomes 585 and right 1080. Each width is under the screen width, so after either
            // shift both edges are on screen, and the two branches never both need to run.
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            // The returned row id becomes viewRealId and part of the key table name, so this
            // insert must come before keyTable is built. bv.viewRect is passed for both rect
            // arguments.
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            System.out.println("GYPNGVIEW key table : "+keyTable);
            // The key table must exist before insertToKey writes into it. Its name joins
            // currentRC.id and viewRealId, so RC 3 with component 17 gives KEY_3_17.
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            // The view is added only after its rows are written, so a component in the list always
            // has its viewRealId set.
            GlobalVars.allBaseViews.add(bv);
            break;
        // 2:1 box with width (_w-30)/2 and height (_w-30)/4, both using integer division. At _w =
        // 360 this gives 165 x 82 dp; the half dp of height is dropped.
        case GYRECT:
			bv = new GYRectButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYRECT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Sized like GYRECT: 165 x 82 dp at _w = 360.
		case GYTEXT:
			bv = new GYTextButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYTEXT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Sized like GYRECT: 165 x 82 dp at _w = 360.
		case GYROUNDRECT:
			bv=new GYRoundRectButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYROUNDRECT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Square with side (_w-30)/3 dp, using integer division. At _w = 360 the side is 110 dp.
		case GYROUND:
			bv=new GYRoundButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYROUND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
        // viewState is 3 here and in the two cases below, not 1. That 3 is stored by
        // insertToComponent and is also the key code given to insertToKey. The square side is
        // (_w-30f)/2f, worked in float, so 165 dp at _w = 360.
        case GYABUTTON://GYABUTTON
            bv=new GYAButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2f);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Width is (_w-30)/1.5 and height is that width times 300/562. At _w = 360 this gives 220
        // x about 117.4 dp before dip2px.
        case GYABBUTTON://GYABBUTTON
            bv=new GYABButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABBUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/1.5f);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/1.5f*300/562);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Full usable width _w-30, with height times 300/670. At _w = 360 this gives 330 x about
        // 147.8 dp.
        case GYABCBUTTON://GYABCBUTTON
            bv = new GYABCButton(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYABCBUTTON.getValue();
            bv.viewState=3;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)*300f/670f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            System.out.println("GYABCBUTTON key table : "+keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Float square with side (_w-30f)/3, so 110 dp at _w = 360. It passes its own JJBUTTON
        // constant to GYRoundShapeButton, like the DVD and GYSW cases that share that class.
        case GYROUNDSW:
            bv=new GYRoundShapeButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYROUNDSW);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYROUNDSW.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Square with side (_w-30)/2 using integer division, so 165 dp at _w = 360. The stored
        // component keeps viewState 1, but its key table gets five rows instead of one.
        case GYTVDIR://GYTVDIR
            bv=new GYDirController(getApplicationContext(),true,getProperBarSize());
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVDIR.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            // Fixed key codes 5 to 9 are written in this order, each with the view name plus UP,
            // RIGHT, DOWN, LEFT or CENTER. None of these rows uses bv.viewState.
            GlobalVars.d.insertToKey(keyTable,5,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,6,bv.viewName+"RIGHT");
            GlobalVars.d.insertToKey(keyTable,7,bv.viewName+"DOWN");
            GlobalVars.d.insertToKey(keyTable,8,bv.viewName+"LEFT");
            GlobalVars.d.insertToKey(keyTable,9,bv.viewName+"CENTER");
            GlobalVars.allBaseViews.add(bv);
            break;
        // Tall strip with width (_w-30f)/6 and height that width times 400/135. At _w = 360 this
        // gives 55 x about 163 dp.
        case GYTVVOL://GYTVVOL
            bv=new GYTwoButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYTVVOL);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVVOL.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/6);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/6*400/135);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            // Two rows with fixed codes 10 and 11 and the suffixes UP and DOWN, in place of one
            // row keyed by viewState.
            GlobalVars.d.insertToKey(keyTable,10,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,11,bv.viewName+"DOWN");
            GlobalVars.allBaseViews.add(bv);
            break;
        // Same class, size and key rows as GYTVVOL; only the JJBUTTON constant given to
        // GYTwoButton differs.
        case GYTVCH://GYTVCH
            bv=new GYTwoButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYTVCH);
            bv.viewPage=Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVCH.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/6);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/6*400/135);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,10,bv.viewName+"UP");
            GlobalVars.d.insertToKey(keyTable,11,bv.viewName+"DOWN");
            GlobalVars.allBaseViews.add(bv);
            break;
        // This case and those down to GYDVDMOVEOUT, plus GYTVROUNDNOSOUND, differ only in the
        // constant given to GYRoundShapeButton. Each is a float square of (_w-30f)/3, so 110 dp at
        // _w = 360, with one key row keyed by viewState 1.
        case GYDVDPLAYSTOP://GYDVDPLAYSTOP
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPLAYSTOP.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDFORWARD:// GYDVDFORWARD
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDFORWARD);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDFORWARD.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDBACKWARD://GYDVDBACKWARD
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDBACKWARD.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDNEXT://GYDVDNEXT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDNEXT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDNEXT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDPREVIOUS://GYDVDPREVIOUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPREVIOUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDPLUS://GYDVDPLUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDPLUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDPLUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDMINUS://GYDVDMINUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMINUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDMINUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDVOLPLUS://GYDVDVOLPLUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDVOLPLUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage,bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDVOLMINUS://GYDVDVOLMINUS
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDVOLMINUS.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDRANDOM://GYDVDRANDOM
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDRANDOM);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDRANDOM.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDREPEAT://GYDVDREPEAT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDREPEAT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDREPEAT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // GYRectShapeButton with width (_w-30f)/3 and height that width times 150/210. At _w = 360
        // this gives 110 x about 78.6 dp.
        case GYTVEXIT://GYTVEXIT
            bv=new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVEXIT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVEXIT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3*150/210);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        // Same size and key row as GYTVEXIT; only the constant differs.
        case GYTVRETURN://GYTVRETURN
            bv=new GYRectShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVRETURN);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVRETURN.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3*150/210);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYTVROUNDNOSOUND://GYTVROUNDNOSOUND
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYTVROUNDNOSOUND.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
        case GYDVDMOVEOUT:
            //GYDVDMOVEOUT
            bv=new GYRoundShapeButton(getApplicationContext(), true, getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
            bv.viewPage= Configure.curentEditPage;
            bv.viewType=JJBUTTON.GYDVDMOVEOUT.getValue();
            bv.viewState=1;
            bv.viewRect.left=l;
            bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/3);
            bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/3);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
            viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
            bv.viewRealId=viewRealId;
            keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
            GlobalVars.allBaseViews.add(bv);
            break;
		// This case and those down to GYACHEAT differ only in the constant given to GYACButton.
		// Each is a float square of (_w-30f)/2, so 165 dp at _w = 360.
		case GYACSW://GYACSW
			bv = new GYACButton(getApplicationContext(),true, getProperBarSize(), JJBUTTON.GYACSW);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACSW.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYACCOOL://GYACCOOL
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACCOOL);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACCOOL.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYACWIND://GYACWIND
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYACAUTO://GYACAUTO
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACAUTO);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACAUTO.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYACDRY://GYACDRY
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACDRY);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACDRY.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYACHEAT://GYACHEAT
			bv = new GYACButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYACHEAT);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYACHEAT.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// This case and those down to GYFANTIME differ only in the constant given to GYFanButton.
		// Each is the same 165 dp square at _w = 360.
		case GYFANWIND://GYFANWIND
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+ DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYFANCOOLWIND://GYFANCOOLWIND
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANCOOLWIND);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANCOOLWIND.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYFANDIR://GYFANDIR
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANDIR);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANDIR.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYFANO2://GYFANO2
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANO2);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANO2.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYFANSPEED://GYFANSPEED
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANSPEED);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANSPEED.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable,bv. viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		case GYFANTIME://GYFANTIME
			bv = new GYFanButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYFANTIME);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYFANTIME.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f)/2);
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)/2);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Full usable width _w-30 with height times 320/500. At _w = 360 this gives 330 x 211.2
		// dp.
		case GYOUTLET://GYOUTLET
			bv = new GYOutletButton(getApplicationContext(),true,getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYOUTLET.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,(_w-30f)*320f/500f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Full-width square of _w-30 on each side, so 330 x 330 dp at _w = 360, the largest view
		// here. Its width still leaves 30 dp, so the horizontal clamp can always fit it.
		case GYSW://GYSW
			bv = new GYRoundShapeButton(getApplicationContext(),true,getProperBarSize(),JJBUTTON.GYSW);
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYSW.getValue();
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30f));
			bv.viewRect.bottom=t+DensityUtil.dip2px(this,_w-30f);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId=GlobalVars.d.insertToComponent(rcTable,bv.viewType,bv.viewRect,bv.viewRect,bv.viewPage, bv.viewState);
			bv.viewRealId=viewRealId;
			keyTable="KEY_"+GlobalVars.currentRC.id+"_"+bv.viewRealId;
			GlobalVars.d.createKeyTable(keyTable);
        	GlobalVars.d.insertToKey(keyTable,bv.viewState,bv.viewName);
			GlobalVars.allBaseViews.add(bv);
			break;
		// Sized like GYRECT with integer division: 165 x 82 dp at _w = 360.
		case GYTRANSPARENT:
			bv = new TransparentButton(getApplicationContext(), true, getProperBarSize());
			bv.viewPage=Configure.curentEditPage;
			bv.viewType=JJBUTTON.GYTRANSPARENT.getValue();
			
			bv.viewState=1;
			bv.viewRect.left=l;
			bv.viewRect.top=t;
            bv.viewRect.right=l+DensityUtil.dip2px(this,(_w-30)/2);
			bv.viewRect.bottom = t + DensityUtil.dip2px(this, (_w - 30) / 4);
            if(bv.viewRect.right>Configure.screenWidth){
                int wd=bv.viewRect.right-Configure.screenWidth;
                bv.viewRect.left-=wd;
                bv.viewRect.right-=wd;
            } else if(bv.viewRect.left<0){
                int wd=0-bv.viewRect.left;
                bv.viewRect.left+=wd;
                bv.viewRect.right+=wd;
            }
			viewRealId = GlobalVars.d.insertToComponent(rcTable, bv.viewType, bv.viewRect, bv.viewRect, bv.viewPage, bv.viewState);
			bv.viewRealId = viewRealId;
			keyTable = "KEY_" + GlobalVars.currentRC.id+"_" + bv.viewRealId;
            GlobalVars.d.createKeyTable(keyTable);
            GlobalVars.d.insertToKey(keyTable, bv.viewState, bv.viewName);
			GlobalVars.allBaseViews.add(bv);
        break;
		default:
			break;
		}
        // bv is used without a null check. Every ordinal the mapping above can produce needs its
        // own case, because the default case leaves bv null and this line would then throw
        // NullPointerException.
        bv.isEditState=true;
        // Every container is emptied. By this point each case has already appended the new view to
        // GlobalVars.allBaseViews.
        for(int j=0;j<linearList.size();j++){
            RelativeLayout ll=linearList.get(j);
            ll.removeAllViews();
        }
        // The redraw runs last, after the database rows and GlobalVars.allBaseViews both hold the
        // new component.
        showAllViews();
	}

}
