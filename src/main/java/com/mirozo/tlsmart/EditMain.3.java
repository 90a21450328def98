package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import com.geeklink.router.exfilepicker.ExFilePickerParcelObject;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.ImageUtils;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYPNGViewButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditMain extends Activity implements View.OnClickListener, MyOnDragListener, MyOnDropListener {

	private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();

	private String tempImagePath;

	private String pathImageString;

	private Uri imageUri;

	// Handles results from file picking, photo capture, cropping and text input, then redraws the edited views
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		 if(requestCode==26 && resultCode==RESULT_OK){
	            if(data!=null){
	                ExFilePickerParcelObject object = (ExFilePickerParcelObject)data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
	                if(object.count > 0){
	                    StringBuffer buffer = new StringBuffer();
	                    for(int i=0;i<object.count;i++){
	                        buffer.append(object.names.get(i));
	                        if(i<object.count-1){
	                            buffer.append(", ");
	                        }
	                    }
	                    
	                    // Picked names are joined with ", " after the folder path; one pick such
	                    // as "/sdcard/pics/" plus "a.png" gives "/sdcard/pics/a.png".
	                    pathImageString = object.path + buffer.toString();
	                    
	                    ByteArrayOutputStream icon = new ByteArrayOutputStream();
						Bitmap b = ImageUtils.getimage(pathImageString, GlobalVars.base.getWidth(), GlobalVars.base.getHeight());
						// PNG is lossless, so Bitmap.compress ignores the quality value.
						b.compress(Bitmap.CompressFormat.PNG, 80, icon);

						int imgid = GlobalVars.imgd.insertToIMAGE_DATA(icon);
						// Table name per remote, e.g. id 5 gives "RC_5"; keys below look like
						// "KEY_5_7".
						String rcname = "RC_" + GlobalVars.currentRC.id;
						GlobalVars.d.updateComponentImg(rcname, GlobalVars.base.viewRealId, imgid);
						
						((GYPNGViewButton) GlobalVars.base).refresh(imgid);	                    
	                }
	            }
	            // Returns before the shared redraw at the end, so only the picked button is
	            // refreshed here and the containers are not rebuilt.
	            return;
		 }else if (resultCode == RESULT_OK)
		{
			if (requestCode == 12)
			{

				File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
				startPhotoZoom1(Uri.fromFile(picture));
				return;
			}
			else if (requestCode == 13)
			{

				if (null != data)
				{
					Uri uri = data.getData();
					startPhotoZoom(uri);

				}
				return;
			}
			else if (requestCode == 14)
			{

				if (null != data)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + tempImagePath);

						ByteArrayOutputStream icon = new ByteArrayOutputStream();

						photo.compress(Bitmap.CompressFormat.PNG, 100, icon);
						int imgid = GlobalVars.imgd.insertToIMAGE_DATA(icon);
						String rcname = "RC_" + GlobalVars.currentRC.id;

						GlobalVars.d.updateComponentImg(rcname, GlobalVars.base.viewRealId, imgid);
						// Only GYRECT and GYTEXT are refreshed at once; for other types only the
						// stored image id changes, since this branch returns before the redraw.
						if ((JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT) || (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYTEXT))
						{
							GlobalVars.base.refresh(imgid);
						}
						// The temporary photo is removed only after its bytes are stored in the
						// image table.
						File picture = new File(Environment.getExternalStorageDirectory() + tempImagePath);
						if (picture.exists())
						{
							picture.delete();
						}

					}
				}
				return;
			}
			else if (requestCode == 9162)
			{
				beginCrop(data.getData());
				return;
			}
			else if (requestCode == 6709)
			{
				handleCrop(resultCode, data);
				return;
			}
			else if (requestCode == 1458)
			{
				// Has no return, so this result also falls through to the result-code checks and
				// the full redraw below.
				if (imageUri != null)
					cameraBeginCrop(imageUri);
			}

		}

		// RESULT_OK is -1, so 1, 3 and 19 are custom result codes; they are reached only when no
		// branch above returned.
		if (resultCode == 1)
		{

		}
		else if (resultCode == 3)
		{
			Bundle bundle = data.getExtras();
			String key = bundle.getString("INPUT_TEXT");
			GlobalVars.base.viewName = key;
			String keyStr = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
			// These three button types always store their name under state 3, whatever their
			// current viewState.
			if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABUTTON || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABCBUTTON || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABBUTTON)
				GlobalVars.d.updateKeyName(keyStr, key, 3);
			else
				GlobalVars.d.updateKeyName(keyStr, key, GlobalVars.base.viewState);

		}
		else if (resultCode == 19)
		{

			for (int i = 0; i < GlobalVars.allBaseViews.size(); i++)
			{
				BaseView b = GlobalVars.allBaseViews.get(i);
				String table = "KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId;
				// Only ever sets isStudy; a view already marked stays marked.
				if (GlobalVars.d.isThisComponentStudied(table) > 0)
					b.isStudy = true;
			}

		}

		// Every container is emptied before showAllViews so views are not added twice.
		for (int i = 0; i < linearList.size(); i++)
		{
			RelativeLayout v = linearList.get(i);
			v.removeAllViews();
		}
		showAllViews();

		super.onActivityResult(requestCode, resultCode, data);
	}

	private int getProperBarSize()
	{
		int tempB = DensityUtil.dip2px(getApplicationContext(), 18);

		return tempB;
	}

	/**
	 * A stored image id above 0 wins; otherwise skins 0 to 2 choose a drawable and any other value
	 * gives white.
	 */
	public void setBackgroud()
	{

		if (GlobalVars.currentRC.bg > 0)
		{
			((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundDrawable(new BitmapDrawable(GlobalVars.imgd.getFromIMAGE_DATA(GlobalVars.currentRC.bg)));
		}
		else
		{
			if (GlobalVars.SKIN == 0)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.gybg);
			else if (GlobalVars.SKIN == 1)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.qxbg);
			else if (GlobalVars.SKIN == 2)
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundResource(R.drawable.ios7bg);
			else
				((RelativeLayout) this.findViewById(R.id.edit_smart_main)).setBackgroundColor(Color.WHITE);
		}
	}

}
