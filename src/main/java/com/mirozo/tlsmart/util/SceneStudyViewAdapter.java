/*
 * Binds a list of SceneStudyEntity to scene_study_item rows. Each row shows the action name, the
 * delay in seconds, the device name and a label for the code type. A ViewHolder stored in each
 * row's tag caches the view lookups for recycled rows. remove edits the backing list and redraws
 * it. MyHandler focuses the EditText given in a Message and moves its cursor to the end.
 */
package com.mirozo.tlsmart.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.SceneSettingActivity;

import java.util.List;

public class SceneStudyViewAdapter extends BaseAdapter {  
   
    private Context ctx;  
    private LayoutInflater mInflater;  
    private List<SceneStudyEntity> coll;  
  
    /**
     * Leaves ctx, coll and the inflater unset; the list methods need the other constructor.
     */
    public SceneStudyViewAdapter() {  
          
    }  
      
    public SceneStudyViewAdapter(Context context, List<SceneStudyEntity> coll) {  
        this.ctx = context;  
        this.coll = coll;  
        mInflater = LayoutInflater.from(context);  
    }  
  
    /**
     * getItemViewType is not overridden, so BaseAdapter returns type 0 for every row.
     */
    public int getViewTypeCount() {  
        return 2;  
    }  
      
    public int getCount() {  
        return coll.size();  
    }  
  
    public Object getItem(int position) {  
        return coll.get(position);  
    }  
  
    public long getItemId(int position) {  
        return position;  
    }  
    
    /**
     * The list is the one passed to the constructor, so the caller's list loses the item too.
     * position must be in range.
     */
    public void remove(int position) {
    	coll.remove(position);
    	this.notifyDataSetChanged();
    }
      
    public View getView(int position, View convertView, ViewGroup parent) {     
    	
        SceneStudyEntity entity = coll.get(position);  
          
        ViewHolder viewHolder = null;  
        // The ViewHolder is built once per inflated view and kept in its tag, so recycled views
        // skip findViewById.
        if (null == convertView) { 
        	convertView = mInflater.inflate(R.layout.scene_study_item, null);
         	viewHolder = new ViewHolder();    
        	
            viewHolder.tvActionName = (TextView)convertView.findViewById(R.id.textview_action_name);
            viewHolder.tvActionDelay = (TextView)convertView.findViewById(R.id.textview_action_delay);
            viewHolder.tvActionDeviceAddress = (TextView)convertView.findViewById(R.id.textview_action_addr);
            viewHolder.tvActionCode = (TextView)convertView.findViewById(R.id.textview_action_code);            
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.drag_handle);

            convertView.setTag(viewHolder);  
            
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        	
        }
       
        viewHolder.tvActionName.setText(ctx.getText(R.string.text_action_name_header) + entity.getActionName());   
        // The delay is printed as an integer, then a space and the text_second string, e.g. 5
        // gives "5 " plus that string.
        viewHolder.tvActionDelay.setText(ctx.getText(R.string.text_action_delay_header) + String.format("%d ", entity.getDelay()) + ctx.getString(R.string.text_second));
        viewHolder.tvActionDeviceAddress.setText(ctx.getText( R.string.text_action_device) + entity.getDeviceName());
        // The code type is compared with SceneSettingActivity's constants. Any other value leaves
        // the code text that the recycled view or layout already had.
        if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_IR) {
        	viewHolder.tvActionCode.setText(ctx.getString(R.string.text_action_code) 
        			+ ctx.getString(R.string.text_code_ir));
        } else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_RF) {
        	viewHolder.tvActionCode.setText(ctx.getString(R.string.text_action_code) 
        			+ ctx.getString( R.string.text_code_rf));
        } else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_CHOOSE) {
        	viewHolder.tvActionCode.setText(ctx.getString(R.string.text_action_code) 
        			+ ctx.getString(R.string.text_action_invoke));
        } else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_SWITCH) {
        	viewHolder.tvActionCode.setText(ctx.getString(R.string.text_action_code) 
        			+ ctx.getString( R.string.text_code_sw));
        }
         
        return convertView;  
    }  
      
    /**
     * msg.obj must be an EditText, because it is cast to one. Setting the selection at the text
     * length puts the cursor after the last character.
     */
    class MyHandler extends Handler
	{    
		@Override
		public void handleMessage(Message msg) {
		    //处理ListView每一行的EditText的Focus
			View v = (View)msg.obj;
			v.requestFocus();  
            EditText edit = (EditText)v;  
            edit.setSelection(edit.getText().length());  
		}
	}

      
    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public class ViewHolder {      
        public TextView tvActionName;  
        public TextView tvActionDelay;  
        public TextView tvActionCode;  
        public TextView tvActionDeviceAddress;  
        public ImageView imageView;  
    }  
}
