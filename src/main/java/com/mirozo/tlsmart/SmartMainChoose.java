/*
 * Lets the user pick one key action from a remote's key layout for a scene or a timer, and hands
 * it back as the result of the activity in GlobalVars.mContextChoose. onCreateView inflates the
 * header and pages, applies the skin and builds the dialog items. setViewsLayout places the shared
 * BaseViews on their pages and sends their clicks to mySingleClick. Depending on the key's state
 * value, a click either stores an address and channel and opens the on/off dialog, or reads
 * learned codes or builds a scene entry at once. Each finishing path puts byte arrays under
 * LIST_CODEC, sets result 24, clears the active choose flag and finishes that activity.
 */
package com.mirozo.tlsmart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.animations.EnlargeAnimationOut;
import com.mirozo.tlsmart.animations.ShrinkAnimationOut;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.HttpClientGet;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.util.MyAnimations;
import com.mirozo.tlsmart.util.MyLongClickListener;
import com.mirozo.tlsmart.util.MyLongClickReleaseListener;
import com.mirozo.tlsmart.util.MySingleClickListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.RectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SmartMainChoose extends Fragment implements MySingleClickListener,MyLongClickListener,MyLongClickReleaseListener{
	
	/**
	 * Pager that holds one RelativeLayout per page; setScrollLayout and setViewsLayout both
	 * rebuild its children.
	 */
	private ScrollLayoutChoose ScrollLayoutChoose;
	/**
	 * Receives page changes forwarded by setCurPage; while null, page changes are dropped.
	 */
	private MyPageChangeListener myPageChangeListener;
	
	public RelativeLayout header;
	public ImageView left;
	public ImageView right;
	/**
	 * Static, so the last created instance's header text view is shared by every instance.
	 */
	public static TextView title;
	public static ImageView led;
	
	public RelativeLayout r;	

	/**
	 * One container per page, where index equals page number; setViewsLayout looks pages up here
	 * by BaseView.viewPage.
	 */
	public List<RelativeLayout> linearList=new ArrayList<RelativeLayout>();
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String REDIRECT_URL = "http://www.smarthome.example";
			
	/**
	 * Static root view, reassigned on each onCreateView, which setScrollLayout and clearUI search
	 * by id.
	 */
	private static View view;
	public HttpClientGet hg;
	
	private RectView rectView;
	private ImageView composerButtonsShowHideButtonIcon;
	private RelativeLayout composerButtonsShowHideButton;
	private RelativeLayout composerButtonsWrapper;
	private boolean areButtonsShowing = false;
	
	public boolean isFirstUpdate;
	
	private boolean quit;
	
	public List<ResolveInfo> queryList;
	
	/**
	 * Device address and channel chosen in mySingleClick, read later by the dialog items built in
	 * setCustom as bytes 0 and 1 of the sent array.
	 */
	private byte addr;
	private byte road;
	public boolean isChooseDevice;
	private boolean isCombinationSending;
	public boolean updating;
	List<DeviceElement> allDevices;
	
	/**
	 * Copy of slaves in the order shown in the dropdown, so popslaveItemClickListener can map a
	 * clicked position back to a name.
	 */
	private String[] array;
	private List<String> slaves;
	
	private DownMenu downSlave;
	
	private ArrayList<DialogItem> mItems;
	
	/**
	 * Third byte of the array that the dialog items send, chosen by which item the user taps.
	 */
	private final byte CLOSE = 0;
	private final byte OPEN = 1;
	private final byte CLOSE_ALL = 2;
	private final byte OPEN_ALL = 3;
	
	/**
	 * The lists are made once here; onCreateView clears mItems and fills it again, so recreating
	 * the view does not duplicate dialog entries.
	 */
	public SmartMainChoose()
	{
		slaves = new ArrayList<String>();
		mItems = new ArrayList<DialogItem>();
	}
	
	/**
	 * Builds the four action entries plus a cancel entry for the dialog that mySingleClick opens.
	 * Each action packs {addr, road, controlType} into a one-element list with CHOOSE_SW set, as
	 * result 24. Example: addr 5, road 2, "open" gives {5, 2, 1}. Scene mode is checked before
	 * timer mode, and each branch clears only its own flag before finishing the activity.
	 */
	private void setCustom() {

		mItems.add(new DialogItem(R.string.text_choose_close, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				
				if(GlobalVars.isSceneChooseState)
				{

					byte controlType = CLOSE;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isSceneChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
				}
				
				if(GlobalVars.isTimerChooseState)
				{
					byte controlType = CLOSE;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isTimerChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
					
				}
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.text_choose_open, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				
				if(GlobalVars.isSceneChooseState)
				{

					byte controlType = OPEN;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isSceneChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
					super.onClick();
				}
				
				if(GlobalVars.isTimerChooseState)
				{
					byte controlType = OPEN;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isTimerChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
					super.onClick();
				}
			}
		});
		
		mItems.add(new DialogItem(R.string.text_choose_allclose, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				
				if(GlobalVars.isSceneChooseState)
				{

					byte controlType = CLOSE_ALL;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isSceneChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
				}
				
				if(GlobalVars.isTimerChooseState)
				{
					byte controlType = CLOSE_ALL;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isTimerChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
					
				}
				super.onClick();
			}
		});
		
		mItems.add(new DialogItem(R.string.text_choose_allopen, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				
				if(GlobalVars.isSceneChooseState)
				{

					byte controlType = OPEN_ALL;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isSceneChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
				}
				
				if(GlobalVars.isTimerChooseState)
				{
					byte controlType = OPEN_ALL;
					byte[] data = new byte[]{addr,road,controlType};
					Bundle bundle = new Bundle();		        	   
				    Intent intent = new Intent();				    			   
				    ArrayList list = new ArrayList();
				    list.add(data);
				    bundle.putParcelableArrayList("LIST_CODEC", list);      
				    bundle.putBoolean("CHOOSE_SW", true);
				    intent.putExtras(bundle);				            		   
				    GlobalVars.mContextChoose.setResult(24, intent);
					GlobalVars.isTimerChooseState = false;
				    GlobalVars.mContextChoose.finish(); 	
					
				}
				super.onClick();
			}
		});
		
		
		// Cancel entry keeps the default DialogItem onClick and returns no result.
		mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));

	}
	
   /**
    * Writes the bitmap as JPEG at quality 100 into the mirozo folder on external storage,
    * creating the folder first. An existing file with the same name is overwritten.
    */
   public void saveMyBitmap(String bitName,Bitmap mBitmap) {
        
        // Folder is relative to the external storage root, so the file ends up at <external
        // storage>/mirozo/<bitName>.
        String toFileUrl="/mirozo";
  	    
     
        File exportDir = new File(Environment.getExternalStorageDirectory(), toFileUrl);
  	    
  	    if (!exportDir.exists()) {
		      exportDir.mkdirs();		
   	    }
  	    File f = new File(exportDir, bitName);
  	 
		 try {
			f.createNewFile();
		} catch (IOException e) {
		}

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {

            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Flush and close each have their own try, so a failed flush still lets close run and
        // release the stream.
        try {

            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Inflates the layout and wires the header, then builds the pages, loads the default remote
	 * through leftFragment and applies the skin. The dropdown and dialog items are created last,
	 * so both exist before the user can tap the title or a key.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_smart_home_choose, null);
		
		left = (ImageView) view.findViewById(R.id.image_header_remote);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				GlobalVars.mContextChoose.mSlidingMenu.showMenu(false);				
			}
		});

		right = (ImageView) view.findViewById(R.id.image_header_scene);
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				GlobalVars.mContext.mSlidingMenu.showSecondaryMenu(false);				
			}
		});
		
		title = (TextView) view.findViewById(R.id.text_header_name);
		
		// Tapping the title refills the dropdown on each open. Entry 0 is the chosen device name,
		// or the gateway label when none is chosen, and then one entry follows per slave in
		// allDevices order.
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				slaves.clear();
				allDevices = GlobalVars.d.getAllFromSlaveList();
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if(dev != null)
				   slaves.add(dev.name);
				else
				   slaves.add(getResources().getString(R.string.create_rc_gateway));
				for (int i = 0; i < allDevices.size(); i++)
				{
					slaves.add(allDevices.get(i).name);
				}
				
				array = new String[slaves.size()];
				for (int i = 0; i < array.length; i++)
				{
					array[i] = slaves.get(i);
				}
				if (downSlave != null)
				{
					downSlave.clearItems();
					downSlave.setOnItemClickListener(null);
				}
				for (int i = 0; i < array.length; i++)
					downSlave.addItem(array[i]);
				downSlave.setOnItemClickListener(popslaveItemClickListener);
				downSlave.showAsDropDown(v);
			}
		});
		
		// Returning false lets the click listener above still fire after the fade starts.
		title.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				doScale(v);
				return false;
			}
			
		});	
		
		header = (RelativeLayout) view.findViewById(R.id.linearLayout_header);
		
		// Must run after view is assigned, because setScrollLayout looks up the pager in it.
		setScrollLayout();
							
		isChooseDevice = false;
		
		isCombinationSending = false;
		updating = false;
		isFirstUpdate = false;
		
		
		GlobalVars.mContextChoose.leftFragment.loadDefaultRC();

		
		r = (RelativeLayout) view.findViewById(R.id.smart_home_bg);
		
		

	    PackageManager pm = GlobalVars.mContext.getPackageManager();

	    Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    // Activities that answer speech recognition intents; an empty list means the device has no
	    // recognizer.
	    queryList = pm.queryIntentActivities(i, 0);
	    
		int bg = GlobalVars.currentRC.bg;
		// A positive bg is an id into the stored image table and becomes the content background;
		// zero or less falls back to the skin's own drawable. A skin outside 0 to 2 leaves a white
		// content background either way.
		if (bg > 0)
		{
			if (GlobalVars.SKIN == 0)
			{
				header.setBackgroundResource(R.drawable.header_gy_bar);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(bg)));
				title.setTextColor(Color.WHITE);
				
			}
			else if (GlobalVars.SKIN == 1)
			{
				header.setBackgroundResource(R.drawable.qxdhl);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(bg)));
				title.setTextColor(Color.GRAY);
			}
			else if (GlobalVars.SKIN == 2)
			{
				header.setBackgroundResource(R.drawable.ios7dhl);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(bg)));
				title.setTextColor(getResources().getColor(R.color.ios7_blue));
				
			}
			else
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundColor(Color.WHITE);
		}
		else
		{
			if (GlobalVars.SKIN == 0)
			{
				header.setBackgroundResource(R.drawable.header_gy_bar);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundResource(R.drawable.gybg);
				title.setTextColor(Color.WHITE);
				
			}
			else if (GlobalVars.SKIN == 1)
			{
				header.setBackgroundResource(R.drawable.qxdhl);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundResource(R.drawable.qxbg);
				title.setTextColor(Color.GRAY);
			}
			else if (GlobalVars.SKIN == 2)
			{
				header.setBackgroundResource(R.drawable.ios7dhl);
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundResource(R.drawable.ios7bg);
				title.setTextColor(getResources().getColor(R.color.ios7_blue));
				
			}
			else
				((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundColor(Color.WHITE);
		}

		
		// Sets the header again along with the left and right button selectors for the skin; a
		// skin outside 0 to 2 leaves the buttons as inflated.
		if (GlobalVars.SKIN == 0)
		{
			header.setBackgroundResource(R.drawable.header_gy_bar);
			title.setTextColor(Color.WHITE);
			right.setImageDrawable(null);
			right.setBackgroundResource(R.drawable.header_gy_scene_selector);
			left.setImageDrawable(null);
			left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
		}
		else if (GlobalVars.SKIN == 1)
		{
			header.setBackgroundResource(R.drawable.qxdhl);
			title.setTextColor(Color.GRAY);
			right.setImageDrawable(null);
			right.setBackgroundResource(R.drawable.header_qx_scene_selector);
			left.setImageDrawable(null);
			left.setBackgroundResource(R.drawable.header_qx_mobile_selector);
		}
		else if (GlobalVars.SKIN == 2)
		{
			header.setBackgroundResource(R.drawable.ios7dhl);
			title.setTextColor(getResources().getColor(R.color.ios7_blue));
			right.setImageDrawable(null);
			right.setBackgroundResource(R.drawable.header_ios7_scene_selector);
			left.setImageDrawable(null);
			left.setBackgroundResource(R.drawable.header_ios7_mobile_selector);
		}
		
		
		downSlave = new DownMenu(GlobalVars.mContext);
		
		mItems.clear();
		
		setCustom();
		
		return view;
	}
	
	/**
	 * Fades the view from fully opaque to invisible over 200 ms. The view has no fill after, so it
	 * shows fully again when the animation ends, which gives a brief flash on touch.
	 */
	public void doScale(View v){
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		v.startAnimation(animationSet);
	}
	
	/**
	 * Usable height is the screen height minus the header and the status bar; for example 1920 -
	 * 144 - 72 = 1704 pixels. Needs the header laid out, because getHeight returns 0 before that.
	 */
	public void calculateScreen()
	{
		  Rect frame = new Rect();
		  GlobalVars.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		  int statusBarHeight = frame.top;
		  int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();
		  
		  DisplayMetrics dm = new DisplayMetrics(); 
		  GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		  int screenHeight = dm.heightPixels;
		  int screenWidth = dm.widthPixels;


		  Configure.realScreenWidth = screenWidth;
		  Configure.realScreenHeight = (screenHeight - headerHeight - statusBarHeight);
	}
	
	/**
	 * Toggles the composer buttons. When they are hidden it plays the spring and in animations,
	 * rotates the icon from 0 to -270 degrees and shows the wrapper. When they are shown it plays
	 * the reverse, all over 300 ms. The flag flips at the end, so each call undoes the one before.
	 */
	public void hideMenus() {

		if (!areButtonsShowing) {
			startSpringMenuAnimations(composerButtonsShowHideButton);
			MyAnimations.startAnimationsIn(composerButtonsWrapper,
					300);
			
			composerButtonsShowHideButtonIcon
					.startAnimation(MyAnimations.getRotateAnimation(0, -270,
							300));
			composerButtonsWrapper.setVisibility(View.VISIBLE);
		} else {
			MyAnimations.startAnimationsOut(composerButtonsWrapper,
					300);			
			composerButtonsShowHideButtonIcon
					.startAnimation(MyAnimations.getRotateAnimation(-270, 0,
							300));
		}
		areButtonsShowing = !areButtonsShowing;
	}

	public void setTitle(String str) {
		title.setText(str);
	}
	
	private void startSpringMenuAnimations(View view) {
		final Animation shrinkOut1 = new ShrinkAnimationOut(
				300);
		final Animation growOut = new EnlargeAnimationOut(
				300);
		shrinkOut1.setInterpolator(new AnticipateInterpolator(2));
		shrinkOut1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// The view plays the 300 ms enlarge animation.
		view.startAnimation(growOut);
	}

	public void setScrollLayout()
	{
		ScrollLayoutChoose = (ScrollLayoutChoose) view.findViewById(R.id.views);
		ScrollLayoutChoose.removeAllViews();
		ScrollLayoutChoose.invalidate();
		
		
		// Page changes from the pager go through setCurPage to whatever listener is registered.
		ScrollLayoutChoose.setPageListener(new ScrollLayoutChoose.PageListener() {
			  @Override
			  public void page(int page) {
				  setCurPage(page);
			  }
		});
		
		
		
		
		// A stored page count of 0 means none was saved, so the default count is used.
		int pages = GlobalVars.d.getPagesFromRC_MAIN(GlobalVars.currentRCChoose.id);
		if(pages==0)
			Configure.countPagesChoose = Configure.defaultPagesChoose;
		else 
			Configure.countPagesChoose = GlobalVars.d.getPagesFromRC_MAIN(GlobalVars.currentRCChoose.id);
		
		// Starts on the first page; setViewsLayout later scrolls to this index.
		Configure.curentPageChoose = 0;
		
		linearList.clear();
		
		
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// Each page fills the pager and is put in linearList at the same index as its position in
		// the pager.
		for(int i=0;i<Configure.countPagesChoose;i++)
		{
			RelativeLayout relative=new RelativeLayout(GlobalVars.mContextChoose);

			relative.setLayoutParams(param);
			linearList.add(relative);
			
			ScrollLayoutChoose.addView(relative);
		}
	}
	
	/**
	 * True only on page 0 of Configure.curentPage.
	 */
	public boolean isFirst() 
	{
		
		if(Configure.curentPage==0)
			return true;
		else
			return false;
	}
	
	/**
	 * True on index countPages - 1; for example, with 3 pages that is page 2.
	 */
	public boolean isEnd()
	{
		if(Configure.curentPage==Configure.countPages-1)
			return true;
		else
		    return false;	
	}
	
	public void setCurPage(int page)
	{
		if(myPageChangeListener!=null)
			myPageChangeListener.onPageSelected(page);
	}


	
	public interface MyPageChangeListener
	{
		public void onPageSelected(int i);
	}
	
	public void setMyPageChangeListener(MyPageChangeListener l)
	{
		myPageChangeListener=l;
	}
	
	/**
	 * Rebuilds the empty pages, then moves each shared BaseView onto its page with view mode
	 * listeners. A BaseView whose viewPage is not below countPagesChoose makes linearList.get
	 * throw.
	 */
	public void setViewsLayout()
	{
		
		ScrollLayoutChoose.removeAllViews();
		ScrollLayoutChoose.invalidate();
		
		linearList.clear();

		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		for(int i=0;i<Configure.countPagesChoose;i++)
		{
			RelativeLayout relative=new RelativeLayout(GlobalVars.mContextChoose);
			relative.setLayoutParams(param);
			linearList.add(relative);		
			ScrollLayoutChoose.addView(relative);
		}
			
		for(int i=0;i<GlobalVars.allBaseViewsChoose.size();i++)
		{
			
			BaseView b=GlobalVars.allBaseViewsChoose.get(i);
			
			
			// The rect sets both position and size; for example a rect of (20, 40, 220, 140) gives
			// margins 20 and 40 and a 200 by 100 view.
			RelativeLayout.LayoutParams baseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			baseParam.leftMargin = b.viewRect.left;
			baseParam.topMargin = b.viewRect.top;
			
			baseParam.width = (b.viewRect.right - b.viewRect.left);
			baseParam.height = b.viewRect.bottom - b.viewRect.top;

			RelativeLayout r = linearList.get(b.viewPage);
			
			// Clears any edit mode touch handler so that only the click callbacks below react.
			b.setOnTouchListener(null);
			
			b.setSingleClickListener(this);
			b.setLongClickListener(this);
			b.setLongClickReleaseListener(this);
			
			// State and image are read from the table of the chosen remote, "RC_<id>", keyed by
			// the view's real id, so the picker shows the saved look.
			int state = GlobalVars.d.getComponentState("RC_" + GlobalVars.currentRCChoose.id, b.viewRealId);
			b.refreshState(state);

			int imgId = GlobalVars.d.getComponentImgId("RC_" + GlobalVars.currentRCChoose.id, b.viewRealId);
			b.refresh(imgId);
			
			b.isEditState = false;
			
			r.addView(b,baseParam);
		}
		
		// Goes back to the page kept in curentPageChoose, which setScrollLayout resets to 0.
		ScrollLayoutChoose.setToTop(Configure.curentPageChoose);
	}
	
	// Upper nibble marks the channel, lower nibble holds its on/off bit
	public byte excuteControlPanel(boolean isOn, int bit)
	{
		// Example: bit 1 and on give 0x10 | 0x01 = 0x11; bit 2 and off give 0x20. Only bits 1 to 4
		// keep both parts inside one byte with this split.
		byte rawData = 0;
		rawData = (byte) (rawData | (1 << (bit + 3)));
	    if (isOn)
	    	rawData = (byte) (rawData | (1 << (bit - 1)));
	    else
	    	rawData &= ~(1 << (bit - 1));
	    return rawData;
	}
	
	/**
	 * Picks what a tapped key means from its state. States 2 and 3 use the remote's address and
	 * the key id as channel. States 12/13, 14/15 and 16/17 read the address from the component's
	 * extra and use channels 1, 2 and 3. Each of these opens the action dialog. Any other state
	 * finishes at once with learned IR codes in timer mode, or with a scene entry in scene mode.
	 */
	@Override
	public void mySingleClick(BaseView v, int state, int extra) 
	{
		{
			GlobalVars.baseChoose = v;
			
			if(state==3)
    	    {    		    		
				int id = v.viewRealId;
				addr = GlobalVars.currentRCChoose.addr;
		    	System.out.println("addr = " + addr);
				System.out.println("id = " + id);
				// The cast keeps only the low 8 bits of the id, so ids above 255 wrap.
				road = (byte) id;
				Tools.createCustomDialog(GlobalVars.mContextChoose, mItems, R.style.CustomDialogNew);					
				
				
    	    }
    	    else if(state==2)
    	    {    	    	   
    	    	int id = v.viewRealId;
				addr = GlobalVars.currentRCChoose.addr;
    	    	System.out.println("id = " + id);
    			road = (byte) id;
    			Tools.createCustomDialog(GlobalVars.mContextChoose, mItems, R.style.CustomDialogNew);		
    			
    	    }
    	    else if(state == 14 || state == 15)
    	    {
    	    	
    	    	int id = v.viewRealId;
				addr = (byte) GlobalVars.d.getComponentExtra("RC_" + GlobalVars.currentRCChoose.id, id);
				road = (byte) 2;
				
    			Tools.createCustomDialog(GlobalVars.mContextChoose, mItems, R.style.CustomDialogNew);	
				
				
    	    }
    	    else if(state == 16 || state == 17)
    	    {
    	    	int id = v.viewRealId;
				
    	    	addr = (byte) GlobalVars.d.getComponentExtra("RC_" + GlobalVars.currentRCChoose.id, id);
    	    	road = (byte) 3;
				
    	    	Tools.createCustomDialog(GlobalVars.mContextChoose, mItems, R.style.CustomDialogNew);	
    	    	
				
    	    }
    	    else if(state == 12 || state == 13)
    	    {
    	    	int id = v.viewRealId;
				
    	    	addr = (byte) GlobalVars.d.getComponentExtra("RC_" + GlobalVars.currentRCChoose.id, id);
    	    	road = (byte) 1;
				
    	    	Tools.createCustomDialog(GlobalVars.mContextChoose, mItems, R.style.CustomDialogNew);	    	    	
				
    	    }    	    
    	    else
    	    {	
				
				if(GlobalVars.isTimerChooseState)
				{
					// Key table name is "KEY_<remote id>_<key id>"; the learned flag and record
					// are looked up by the key's viewState.
					String table = "KEY_" + GlobalVars.currentRCChoose.id + "_" + GlobalVars.baseChoose.viewRealId;
				    int isStudy = GlobalVars.d.getKeyStudy(table, GlobalVars.baseChoose.viewState);
					// Flag 1 means one learned code, stored at DATA_<remote>_<key>_<state>_<pos>.
					if(isStudy == 1)
					{
						KeyData key = GlobalVars.d.getOneRecordFromKey(table, GlobalVars.baseChoose.viewState);
						GlobalVars.baseChoose.vcount = key.vcount;
						GlobalVars.baseChoose.pos = key.pos;	
						String tableStr = "DATA_" + GlobalVars.currentRCChoose.id + "_" + GlobalVars.baseChoose.viewRealId + "_" + state + "_" + GlobalVars.baseChoose.pos;
						
						byte[] bs;
						
						{
							{

								bs = GlobalVars.d.getIrData(tableStr);
								
								
								Bundle bundle = new Bundle();		        	   
							    Intent intent = new Intent();				    			   
							    ArrayList list = new ArrayList();
							    list.add(bs);
							    // IS_SCENE 0 marks the list as raw IR data and not a scene entry.
							    bundle.putByte("IS_SCENE", (byte) 0);
							    bundle.putParcelableArrayList("LIST_CODEC", list);      		           
							    intent.putExtras(bundle);				            		   
							    GlobalVars.mContextChoose.setResult(24, intent);
								GlobalVars.isTimerChooseState = false;
							    GlobalVars.mContextChoose.finish(); 	
							}
						}
					}
					else if(isStudy == 2)
					{
										
						final int img = GlobalVars.baseChoose.viewState;
						final int id1 = GlobalVars.currentRCChoose.id;
						final int id2 = GlobalVars.baseChoose.viewRealId;
						final int pos1 = state;
	
						KeyData key = GlobalVars.d.getOneRecordFromKey(table, img);
						GlobalVars.baseChoose.vcount = key.vcount;
						
						// Combined keys with more than 20 codes are not offered
						if (GlobalVars.baseChoose.vcount > 20)
						{
							// A combined key with more than 20 codes returns without a result and
							// leaves the picker open.
							return;
						}
						else
						{
							ArrayList datas = new ArrayList();		    	
					    								
							key = GlobalVars.d.getOneRecordFromKey(table, img);
							
							byte[] bs;
							int pos = key.pos;
							// Reads vcount codes in order; for example pos 4 and vcount 3 read
							// positions 4, 5 and 6 into one list.
							for(int i = 0; i < key.vcount; i ++)
							{
								String tableStr = "DATA_" + id1 + "_" + id2
										+ "_" + pos1 + "_" + pos++;
								byte[] bs1 =GlobalVars.d.getIrData(tableStr);
								
								{						
									bs = bs1;
									
									
									datas.add(bs);
								}
								
							}

							Bundle bundle = new Bundle();		        	   
						    Intent intent = new Intent();				            		   
						    bundle.putByte("IS_SCENE", (byte) 0);						
						    bundle.putParcelableArrayList("LIST_CODEC", datas);      		           
						    intent.putExtras(bundle);				            		   
						    GlobalVars.mContextChoose.setResult(24, intent);
							GlobalVars.isTimerChooseState = false;
						    GlobalVars.mContextChoose.finish(); 	
						    						
							
						}
						
						
						
					}
					else
					{
						// Any other flag means the key was never learned, so dialog 28 is shown
						// and nothing is returned.
						GlobalVars.mContextChoose.showDialog(28);
					}
				    
					
				}
				else if(GlobalVars.isSceneChooseState)
				{
					String table = "KEY_" + GlobalVars.currentRCChoose.id + "_" + GlobalVars.baseChoose.viewRealId;
				        
				    int isStudy = GlobalVars.d.getKeyStudy(table, GlobalVars.baseChoose.viewState);
				    // A scene stores a reference to the key and not its codes, so one learned code
				    // and several learned codes are handled the same way.
				    if(isStudy == 1 || isStudy == 2)
					{
						KeyData key = GlobalVars.d.getOneRecordFromKey(table, GlobalVars.baseChoose.viewState);
						GlobalVars.baseChoose.vcount = key.vcount;
						GlobalVars.baseChoose.pos = key.pos;	
						String tableStr = "DATA_" + GlobalVars.currentRCChoose.id + "_" + GlobalVars.baseChoose.viewRealId + "_" + state + "_" + GlobalVars.baseChoose.pos;
						
						// Scene entry: remote id, key id (high/low bytes each) and key state
						byte[] data = new byte[5];
						
						// Splits the 16-bit ids into high and low bytes; for example remote id 300
						// (0x012C) gives 0x01, 0x2C. Bits above 16 are dropped.
						byte idHigh = (byte)((GlobalVars.currentRCChoose.id & 0xff00)>>8);
						byte idLow  = (byte)(GlobalVars.currentRCChoose.id & 0x00ff);
						
						byte keyIdHigh = (byte)((GlobalVars.baseChoose.viewRealId & 0xff00)>>8);
						byte keyIdLow  = (byte)(GlobalVars.baseChoose.viewRealId & 0x00ff);
						
						byte stateTemp = (byte)state;
						data[0] = idHigh;
						data[1] = idLow;
						data[2] = keyIdHigh;
						data[3] = keyIdLow;
						data[4] = stateTemp;
						
						Bundle bundle = new Bundle();		        	   
					    Intent intent = new Intent();				    			   
					    ArrayList list = new ArrayList();
					    list.add(data);
					    bundle.putParcelableArrayList("LIST_CODEC", list);      		           
					    intent.putExtras(bundle);				            		   
					    GlobalVars.mContextChoose.setResult(24, intent);
						GlobalVars.isSceneChooseState = false;
					    GlobalVars.mContextChoose.finish(); 	
						
					}
					else
					{
						// Unlearned keys show dialog 28 and return nothing.
						GlobalVars.mContextChoose.showDialog(28);
					}
				    
					
				}
    	    	
					
    	    }	
		}  		
			
	}

	@Override
	public void myLongClick(BaseView v, int state, int extra) 
	{
			
		
	}

	/**
	 * Release sets quit only outside scene choose mode.
	 */
	@Override
	public void myLongClickRelease(BaseView v, int state, int extra) 
	{
		if(!GlobalVars.isSceneChooseState)
		  quit = true;	
	}
	
	
	/**
	 * Gives the current remote the device picked from the dropdown. The address comes from the
	 * first slave with a matching name. Position 0, the gateway or chosen device entry, forces
	 * address 0 whatever the name matched. The new address is saved to the database, mirrored into
	 * the left list's cached entry, and the remote is then reloaded.
	 */
	AdapterView.OnItemClickListener popslaveItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			downSlave.dismiss();

			String name = GlobalVars.currentRC.name;
			int icon = GlobalVars.currentRC.icon;
			int type = GlobalVars.currentRC.type;
			byte addr = GlobalVars.currentRC.addr;
			for (int i = 0; i < allDevices.size(); i ++)
			{
				DeviceElement e = allDevices.get(i);
				if (e.name.equals(array[position]))
				{
					addr = e.addr;
					break;
				}
			}
			if (position == 0)
				addr = 0;
			int bg = GlobalVars.currentRC.bg;
			int theme = GlobalVars.currentRC.theme;

			int order = GlobalVars.currentRC.rcOrder;

			GlobalVars.currentRC.addr = addr;
			
			// All other columns are written back unchanged, so only the address differs in the
			// saved row.
			GlobalVars.d.updateRC_MAIN(GlobalVars.currentRC.id, name, icon, type, addr, bg, theme, order);

			for (int i = 0; i < GlobalVars.mContext.leftFragment.rcListData.size(); i ++)
			{
				if (GlobalVars.mContext.leftFragment.rcListData.get(i).id == GlobalVars.currentRC.id)
				{
					GlobalVars.mContext.leftFragment.rcListData.get(i).addr = addr;
					break;
				}
			}
			
			// Reloads the remote through the main activity so its layout picks up the new address.
			GlobalVars.mContext.listItemClick(GlobalVars.currentRC);
			

		}

	};
	
	/**
	 * Resets the remote id to -1 and page counters to 3 pages. It empties each page but keeps the
	 * page containers, then restores the default header look and a white background.
	 */
	public void clearUI()
	{
			GlobalVars.currentRC.id = -1;
			Configure.curentEditPage = 0;
			Configure.curentPage = 0;
			Configure.countEditPages = 3;
			Configure.countPages = 3;
			for(int i=0;i<linearList.size();i++)
			{
				RelativeLayout r=linearList.get(i);
				r.removeAllViews();
			}
			title.setText(getResources().getString(R.string.smart_home));
			title.setTextColor(Color.WHITE);
			right.setImageDrawable(null);
			right.setBackgroundResource(R.drawable.header_gy_scene_selector);
			left.setImageDrawable(null);
			left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
			led.setImageDrawable(null);
			header.setBackgroundResource(R.drawable.header_blue_bar);
			((RelativeLayout) view.findViewById(R.id.smart_home_bg)).setBackgroundColor(Color.WHITE);
			led.setImageDrawable(null);
			led.setBackgroundResource(R.drawable.header_red_led);
			
			
	}
}
