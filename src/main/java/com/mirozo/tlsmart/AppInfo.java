/*
 * Shows an about screen with the app's version name, a one-row rounded list, and a firmware
 * version that arrives later by broadcast. onCreate builds the views, registers mBroadcastReceiver
 * for ACTION_NAME and binds HeartBeatService. Once bound, onServiceConnected calls
 * sendCheck1(false) on the IChatService. A broadcast on ACTION_NAME whose BROADCAST_ACK byte is
 * -94 carries a packed byte, which the receiver writes into the firmware text view. onDestroy
 * undoes the receiver registration and the binding made in onCreate.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.services.HeartBeatService;
import com.mirozo.tlsmart.services.IChatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.mirozo.tlsmart.util.GlobalFuns;

public class AppInfo extends Activity implements View.OnClickListener{

	private ListView myListView;
	private List<Map<String, String>> listData = null;
	private TextView versionName ;
	/**
	 * Set only while HeartBeatService is bound; null before the connection is made and after a
	 * disconnect.
	 */
	private IChatService chatService;
	/**
	 * Registered in onCreate and compared again in the receiver, so both uses must stay the same
	 * string for the firmware reply to be picked up.
	 */
	private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			chatService = (IChatService) service;
			chatService.sendCheck1(false);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			chatService = null;
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//锁定竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.appinfo_activity);
		
		// Only the weibo entry is shown, so the adapter sees one row and gives it the fully
		// rounded background.
		String[] array3 = {getResources().getString(R.string.appinfo_weibo)};
		myListView = (ListView) findViewById(R.id.list3);
		myListView.setAdapter(new MyListAdapter(array3));
		
		versionName = (TextView) findViewById(R.id.textview_software);
		String version = getVersionName();
		// getVersionName returns an empty string if the package lookup fails, so the label then
		// reads just v.
		versionName.setText( "v"+version );
		//返回
		ImageView back = (ImageView) findViewById(R.id.image_header_back);
        back.setOnClickListener(this);	
        
        IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// Binding completes asynchronously after onCreate returns, so the receiver is already
		// registered by the time onServiceConnected runs.
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
		
		Intent service = new Intent(this, HeartBeatService.class);
			
		bindService(service,serviceConnection,Context.BIND_AUTO_CREATE);	
	}
	
	@Override
	protected void onDestroy() {
		// Both calls undo what onCreate set up, so the receiver and the binding last for the whole
		// life of the activity.
		unregisterReceiver(mBroadcastReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	/**
	 * Builds three rows, each a map with a text key, for the website, weibo and contact strings,
	 * replacing any earlier listData.
	 */
	private void setListData() {
		listData = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getResources().getString(R.string.appinfo_website));
		listData.add(map);
		
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getResources().getString(R.string.appinfo_weibo));
		listData.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getResources().getString(R.string.appinfo_contact));
		listData.add(map2);
	}
	
	/**
     * 获取版本号
     * @return 当前应用的版本号
     */
    private String getVersionName(){
    	String verName = "";
        try { 
            verName = this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName; 
        } catch (PackageManager.NameNotFoundException e) { 
                e.printStackTrace(); 
        }
        return verName;
    }
    
    /**
     * Adapter over a fixed string array; each row's background depends on the row count and the
     * row's position, so the rows look like one rounded block.
     */
    private class MyListAdapter extends BaseAdapter {

    	private LayoutInflater inflater = LayoutInflater.from(AppInfo.this);
    	private String[] array;
    	
    	public MyListAdapter(String[] array){
    		this.array = array;
    	}
    	
        @Override
        public int getCount() {
        	return array.length;
        }

        @Override
        public Object getItem(int position) {
        	
        	return array[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// A new row is inflated on every call and convertView is not reused.
        	View view = inflater.inflate(R.layout.round_listview_item, null);
        	TextView tv = (TextView)view.findViewById(R.id.text);
        	tv.setText(array[position]);
        	
        	// A single row gets the round background. Otherwise the first row gets top, the last
        	// gets bottom and any in between get rect; with three rows, 0 is top, 1 is rect and 2
        	// is bottom.
        	if(array.length==1){
        		setBackgroundDrawable(view, R.drawable.list_round_selector);
	    	}else if(array.length==2){
		    	if(position == 0){
		    		setBackgroundDrawable(view, R.drawable.list_top_selector);
		    	}else if(position == array.length-1){
		    		setBackgroundDrawable(view, R.drawable.list_bottom_selector);
		    	}
	    	}else{
		    	if(position == 0){
		    		setBackgroundDrawable(view, R.drawable.list_top_selector);
		    	}else if(position == array.length-1){
		    		setBackgroundDrawable(view, R.drawable.list_bottom_selector);
		    	}else{
		    		setBackgroundDrawable(view, R.drawable.list_rect_selector);
		    	}
	    	}
        	return view;
        }
        
        private void setBackgroundDrawable(View view,int resID){
        	view.setBackgroundDrawable(getResources().getDrawable(resID));
        }

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_header_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is reported as consumed. BACK on its first press, not a held repeat, finishes the
		// activity, and every other key, BACK included, returns false.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			
			return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			return false;
		}
		return false;
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			if(action.equals(ACTION_NAME)){
				// BROADCAST_ACK tells which reply this is; only -94 is handled and other values
				// fall through with no effect.
				byte result = intent.getExtras().getByte("BROADCAST_ACK");
				switch(result){
					// firmware version reply
					case -94: {
						byte v = intent.getExtras().getByte("BROADCAST_ACK_VALUE");
						TextView version = (TextView) findViewById(R.id.textview_firmware);
						// The byte is split into nibbles, high four bits before the dot and low
						// four after, so 0x23 gives 2.3. Masking with 0xf0 before shifting drops
						// the sign-extended bits of a negative byte, keeping both parts in 0 to
						// 15.
						version.setText( String.format(getResources().getString(R.string.firmware_version) + "%d.%d", (v&0xf0)>>4, v&0xf ));
						
						break;
					}
				}
			}
		}
	};
}
