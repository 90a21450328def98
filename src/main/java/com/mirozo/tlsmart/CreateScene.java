/*
 * Screen for creating a new scene or editing the current one: the user picks an icon and a name,
 * and the activity returns them to its caller with result code 4. The icon reaches iconId by one
 * of three paths: a tap in the built-in icon strip, a camera capture or gallery pick passed
 * through the crop activity, or the kept value when editing. Names are typed in CustomInput and
 * come back through onActivityResult. The touch handlers and the icon dialog share isLogo to track
 * the strip, and the tick button checks the name against GlobalVars.d before finishing.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.RightItemData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CreateScene extends Activity implements View.OnClickListener,View.OnTouchListener{
	private ImageView icon,sure;
	private TextView name;
	/**
	 * iconId holds either a negative built-in icon code (strip position minus 100, so position 2
	 * is -98) or a value returned by GlobalVars.imgd.insertToIMAGE_DATA; in create mode it stays 0
	 * until an icon is chosen.
	 */
	private int iconId,lastIconId;
	private String sceneName,lastName;
	private int action;
	private GridView gridView;
	private HorizontalScrollView scrollView;
	private TranslateAnimation moveOutAnimation;
	private TranslateAnimation moveInAnimation;
	/**
	 * True while the built-in icon strip is hidden or sliding out; the system-icon dialog entry
	 * uses it to decide whether to slide the strip in or out.
	 */
	private boolean isLogo = true;
	private ItemView itemView;
	private SharedPreferences shara;
	private SharedPreferences.Editor editor;	
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	public final String IMAGE_UNSPECIFIED = "image/*";
	
	private final int NAME_BLANK_DIALOG = 1;
	private final int SCENE_SAME_DIALOG = 2;
	
	/**
	 * Path, relative to external storage, of the camera output file; it is set before the capture
	 * intent and read again when the capture and crop results come back.
	 */
	private String tempImagePath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View rootView = View.inflate(this, R.layout.activity_creat_scene, null);
		setContentView(rootView);

		rootView.setOnTouchListener(this);
		
		ImageView back = (ImageView) findViewById(R.id.image_header_back);
		back.setOnClickListener(this);
		sure = (ImageView) findViewById(R.id.image_header_tick);
		sure.setOnClickListener(this);
		
		icon = (ImageView) findViewById(R.id.image_icon);
		icon.setOnClickListener(this);
		icon.setOnTouchListener(this);
		name = (TextView) findViewById(R.id.textview_name);
		name.setOnClickListener(this);
		name.setOnTouchListener(this);
		
		isLogo = true;
		createNewsProgram();
		scrollView.setVisibility(View.GONE);
		
		initAnimation();
		setCustom();
		
		lastIconId = 0;
		
		// ACTION 1 means editing the scene held by the left fragment; any other value, including
		// the missing-extra default -1, creates a new scene.
		action = getIntent().getIntExtra("ACTION", -1);
		if (action == 1)
		{
			// If the shared globals this screen reads are gone, the app is relaunched through its
			// launch intent and the current process is killed.
			if (GlobalVars.mContext == null || GlobalVars.mContext.leftFragment == null )
			{
				int pid = android.os.Process.myPid();  
			    Intent intent=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
			    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
			    android.os.Process.killProcess(pid); 
			}
			RightItemData item = GlobalVars.mContext.leftFragment.currentListSceneItem;
			int curSceneId = item.icon;
			lastName = item.name;			
			// Negative ids are built-in icons: adding 100 gives the strip index, so -97 shows
			// itemsIcon[3]; other ids are loaded from the stored image data.
			if (curSceneId < 0)
				icon.setImageResource(GlobalVars.itemsIcon[(curSceneId+100)]);
			else
				icon.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(curSceneId));
			sceneName = lastName;
			iconId = curSceneId;
			name.setText(lastName);
		}
		else
		{
			if (GlobalVars.d == null)
			{
				int pid = android.os.Process.myPid();  
			    Intent intent=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
			    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
			    android.os.Process.killProcess(pid); 
			}
			// The default name is the scene string followed by one more than getSceneMax(); e.g. a
			// maximum of 5 gives the suffix 6.
			String n = getResources().getString(R.string.scene)+(GlobalVars.d.getSceneMax()+1);
			name.setText(n);
			sceneName = n;
		}
			
	}
		
	/**
	 * Builds the four entries of the icon-source dialog opened from the icon; each entry that
	 * overrides onClick calls super.onClick() after its own action.
	 */
	private void setCustom()
	{
		mItems.add(new DialogItem(R.string.custom_image_capture, R.layout.custom_dialog_normal)
		{
			@Override
			public void onClick()
			{
				Random r = new Random();
				// The file name comes from the absolute value of a random int modulo 8999, plus
				// 1000; e.g. 12345 gives 3346 + 1000 = 4346, so the path is /mirozo/temp_4346.jpg.
				tempImagePath = "/mirozo/temp_"+String.format("%d", Math.abs(r.nextInt())%8999+1000)+".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempImagePath)));
                // Request 12: the full image is written to tempImagePath, and onActivityResult
                // sends that file to the crop step.
                startActivityForResult(intent, 12);
			    super.onClick();
			}
			
		}); 
		mItems.add(new DialogItem(R.string.custom_image_local, R.layout.custom_dialog_normal)
		{
			@Override
			public void onClick()
			{
		        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);		
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				// Request 13: the URI of the picked image comes back in the result data and goes
				// straight to cropping.
				startActivityForResult(intent, 13);  
			    super.onClick();
			}
			
		}); 
		mItems.add(new DialogItem(R.string.custom_image_system, R.layout.custom_dialog_normal)
		{
			@Override
			public void onClick()
			{
				// Toggles the built-in icon strip: it is made visible and reset to the left edge
				// before sliding in, while sliding out ends with the strip hidden by the animation
				// listener.
				if(isLogo){
					scrollView.setVisibility(View.VISIBLE);
					scrollView.scrollTo(0,0);
					scrollView.startAnimation(moveInAnimation);
					isLogo = false;
				}else{
					scrollView.startAnimation(moveOutAnimation);
					isLogo = true;
				}
			    super.onClick();
			}
			
		});
		// The cancel entry adds no onClick of its own.
		mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Tapping the icon opens the icon-source dialog built in setCustom.
			case R.id.image_icon:
				Tools.createCustomDialog(CreateScene.this, mItems, R.style.CustomDialogNew);
				break;
			case R.id.textview_name:
			{
				Bundle b = new Bundle();
				b.putInt("INPUT_TYPE", 0);
				Intent mIntent = new Intent();
				mIntent.putExtras(b);
				mIntent.setClass(this, CustomInput.class);
				// Request 3 opens CustomInput with INPUT_TYPE 0; the typed text comes back with
				// result code 3.
				this.startActivityForResult(mIntent,3);
			}
			break;
			case R.id.image_header_tick:
			{
				GlobalVars.isSceneChooseState = false;
				GlobalVars.isTimerChooseState = false;
				// Editing: a scene may keep its own name, so the duplicate dialog appears only
				// when the name exists in GlobalVars.d and also differs from the original. ACTION
				// is also returned in the result bundle.
				if (action==1)
				{	Bundle bundle = new Bundle();
					bundle.putInt("ACTION", action);
					bundle.putInt("SCENE_ICON_ID", iconId);
					bundle.putString("SCENE_NAME", sceneName);
					
					if (GlobalVars.d.isSceneExist(sceneName)>0 && !sceneName.equals(lastName))
					{
						showDialog(SCENE_SAME_DIALOG);
						break;
					}
					Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					CreateScene.this.setResult(4, mIntent);
					CreateScene.this.finish();
					break;
				}
				
				Bundle bundle = new Bundle();
				// No icon picked in create mode: 0 becomes -100, which under the
				// position-minus-100 encoding is the first built-in icon.
				if(iconId == 0)
					iconId -= 100;
				// sceneName is set either to the default name in onCreate or by CustomInput, which
				// refuses empty text.
				if (sceneName == null)
				{
					showDialog(NAME_BLANK_DIALOG);
					break;
				}
				else if (GlobalVars.d.isSceneExist(sceneName)>0)
				{
					showDialog(SCENE_SAME_DIALOG);
					break;
				}
				bundle.putInt("SCENE_ICON_ID", iconId);
				bundle.putString("SCENE_NAME", sceneName);
				
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				CreateScene.this.setResult(4, mIntent);
				CreateScene.this.finish();
			}
			break;
			case R.id.image_header_back:
				CreateScene.this.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Handles results from CustomInput, the camera, the gallery and the crop activity; requests 12
	 * and 13 lead into startPhotoZoom, whose result returns under request 14.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Only the result code is checked, so any activity that returns 3 with INPUT_TEXT renames
		// the scene.
		if(resultCode==3){
			String str = data.getExtras().getString("INPUT_TEXT");
			name.setText(str);
			sceneName = str;
		}
		
        // The camera result is not read from data; the image is read back from the file named in
        // the capture intent.
        if (requestCode == 12 && resultCode == RESULT_OK)
        {
            File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
            startPhotoZoom(Uri.fromFile(picture));  
        }
        
        if(data!=null){
        	if(requestCode==13){
                startPhotoZoom(data.getData());  
        	}
          
            if(requestCode==14){
                Bundle extras = data.getExtras();  
                if (extras != null) {   
                    // The crop activity returns the 64x64 bitmap itself under the data extra
                    // because return-data was requested.
                    Bitmap photo = extras.getParcelable("data");   
                    if (photo == null)
                        return;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();  
                    // The bitmap is stored as JPEG at quality 85, and the id from the image store
                    // becomes the icon id, which onCreate later loads through getFromIMAGE_DATA
                    // when it is not negative.
                    photo.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    iconId = GlobalVars.imgd.insertToIMAGE_DATA(stream);
                    icon.setImageBitmap(photo);         
                    // Removes the camera temp file once the cropped bitmap is stored; the exists
                    // check covers the case where no such file was written.
                    File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
                    if (picture.exists())
                        picture.delete();
                }  
            } 

        }

	}
	
	/**
	 * A touch on any view this listens to slides the icon strip out; returning false leaves the
	 * event to the view, so taps still reach onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scrollView.startAnimation(moveOutAnimation);
		isLogo = true;
		if(v.getId()==R.id.image_icon||v.getId()==R.id.textview_name
				||v.getId()==R.id.textview_type){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				doScale(v);
			}
		}
		return false;
	}
		
	/**
	 * Fades the view from opaque to transparent over 200 ms as press feedback; the set has no
	 * fill-after, so the view returns to full opacity when the animation ends.
	 */
	public void doScale(View v) {
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1F, 0F);
		aa.setDuration(200);
		as.addAnimation(aa);
		v.startAnimation(as);
	}
	
	private void initAnimation(){
		
		// Slides from the current position one screen width to the right; the end listener then
		// sets the strip to GONE, so it stops taking space and touches.
		moveOutAnimation = new TranslateAnimation(0, Configure.screenWidth,0, 0);
		moveOutAnimation.setDuration(600);// 设置动画持续时间
		moveOutAnimation.setFillBefore(true);
		moveOutAnimation.setFillAfter(true);
		moveOutAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		
		// Mirror of the move-out: it starts one screen width to the right and ends in place.
		moveInAnimation = new TranslateAnimation(Configure.screenWidth,0, 0, 0);
		moveInAnimation.setDuration(600);// 设置动画持续时间
		moveInAnimation.setFillBefore(true);
		moveInAnimation.setFillAfter(true);
	}
	
	/**
	 * Sets up the built-in icon strip as a single-row GridView inside the horizontal scroll view,
	 * with handlers that scroll on selection and pick an icon on click.
	 */
	public void createNewsProgram(){
		gridView = (GridView) this.findViewById(R.id.gridview_create);	
		gridView.setNumColumns(GlobalVars.itemsIcon.length);
		scrollView = (HorizontalScrollView) this.findViewById(R.id.scrollview_create);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		LinearLayout.LayoutParams liner=(LinearLayout.LayoutParams)gridView.getLayoutParams();
		// One column per icon, each a third of the screen width minus 20 px; e.g. a 1080 px screen
		// gives 353 px per column, and 12 icons give a 4236 px row.
		liner.width=GlobalVars.itemsIcon.length * ((dm.widthPixels-20)/3);
		gridView.setLayoutParams(liner);
		gridView.setGravity(Gravity.CENTER);
		
		itemView = new ItemView(this);
		gridView.setAdapter(itemView);
		
		// The last selected position is kept in the position preferences under the key p. Each
		// selection scrolls 65 px right when it moves past that position and 65 px left otherwise,
		// then saves the new position.
		editor = CreateScene.this.getSharedPreferences("position", MODE_PRIVATE).edit();
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				shara = CreateScene.this.getSharedPreferences("position", Activity.MODE_PRIVATE);
				int res = shara.getInt("p", 0);
				if(shara.getInt("p", 0)<position){
					scrollView.smoothScrollBy(65, 0);
				}else if(shara.getInt("p", 0)>=position){
					scrollView.smoothScrollBy(-65, 0);
				}			
				editor.putInt("p", position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Encodes the strip position as position minus 100, so built-in icons stay
				// negative, then hides the strip.
				iconId = position - 100;
				icon.setImageResource(GlobalVars.itemsIcon[position]);
				
				scrollView.startAnimation(moveOutAnimation);
				isLogo = true;
			}

		});
	}
	
	/**
	 * Adapter over GlobalVars.itemsIcon; both the item and its id are the position.
	 */
	class ItemView extends BaseAdapter {
		private Context context;

		public ItemView(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return GlobalVars.itemsIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new item view is inflated for every position, so convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.item_create,null);
					
			ImageView itemIcon = (ImageView) view.findViewById(R.id.imageItem);
			itemIcon.setBackgroundResource(GlobalVars.itemsIcon[position]);
			
			return view;
		}
	}
	
    /**
     * Starts the com.android.camera.action.CROP activity on the image as request 14. It asks for a
     * square 64x64 result returned as a bitmap in the result data.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        
        // aspectX aspectY 是宽高的比例,这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 14);
    }

	@Override
    protected void onResume()
    {
		super.onResume();  
    }
    @Override
    protected void onStop()
    {
		super.onStop();
    }

     /**
      * HOME is reported as handled; BACK finishes the screen only on its first, non-repeated event
      * and then returns false, so default handling still runs.
      */
     @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event){  
        boolean ret = false;
        switch (keyCode){
        case KeyEvent.KEYCODE_HOME:
             ret = true;
             break;  
         case KeyEvent.KEYCODE_BACK:  
             if(event.getRepeatCount()==0)  
             {  
            	 this.finish();
             }
             break;  
          }  
          return ret;  
     }  
	 
     /**
      * Builds the two error dialogs for showDialog; both only show a message and are dismissed on
      * confirm, and any other id yields null.
      */
     @Override
     public Dialog onCreateDialog(final int id) { 
		 Dialog dialog = null;
		 final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this); 
		 
		 switch(id){ 
		 case NAME_BLANK_DIALOG:
			 customBuilder.setTitle(getResources().getString(R.string.error_tip) )
						 .setMessage(getResources().getString(R.string.scene_name_blank))
						 .setPositiveButton(getResources().getString(R.string.confirm),
								 new android.content.DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									 }
						 });
			 dialog = customBuilder.create(); 
			 break;
			
		 case SCENE_SAME_DIALOG:
			 customBuilder.setTitle(getResources().getString(R.string.error_tip) )
						 .setMessage(getResources().getString(R.string.scene_name_same))
						 .setPositiveButton(getResources().getString(R.string.confirm),
								 new android.content.DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									 }
								 });
			 dialog = customBuilder.create(); 
			 break;
		 default:
			 break;
		 }
		 return dialog; 
     }
}
