/*
 * Adapts a list of DeviceElement records to rows of slavelist_item for a list view. Each row shows
 * the address as an unsigned number, the name, a coloured LED for the status byte, and a lock
 * icon. Online rows after the first also show temperature and humidity.
 */
package com.mirozo.tlsmart.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.services.DeviceElement;

import java.util.HashMap;
import java.util.List;

public class CheckboxAdapter extends BaseAdapter {
	
	List<DeviceElement> listData;
	Context context;
	
	public CheckboxAdapter(Context c, List<DeviceElement> l){
		super();
		context = c;
		listData = l;
	}
	
	/**
	 * Swaps only the list reference; getCount and getView read the new list on their next call.
	 */
	public void setData(List<DeviceElement> l){
		listData = l;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not tied to a particular device.
		return position;
	}
	
	public  HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View iv;
		// Reuses a recycled row when one is given and inflates a new one only when convertView is
		// null.
		if (convertView == null) {
			iv = LayoutInflater.from(context).inflate(R.layout.slavelist_item, null);
		} else {
			iv = convertView;
		}
		TextView name = (TextView)iv.findViewById(R.id.device_key);
		// Masking with 0xff prints the address as 0–255 rather than a negative number.
		name.setText(String.format("%d", listData.get(position).addr & 0xff));
		
		// The name variable now points at the device_name view, so the later setText calls
		// overwrite this label.
		name =  (TextView)iv.findViewById(R.id.device_name);
		name.setText(listData.get(position).name);
		
		ImageView img = (ImageView)iv.findViewById(R.id.connect_status);
		byte status = listData.get(position).status;
		
		// Status 0 gives a red LED, 1 green, 2 yellow; any other value sets no LED background.
		if(status == 0)
			img.setBackgroundResource(R.drawable.header_red_led);
		else if(status == 1) {
			img.setBackgroundResource(R.drawable.header_green_led);
			// Row 0 keeps the bare name; for example, name Hall, 23.5 and 40 give "Hall(23.5" plus
			// the temperature string, then ",40%)".
			if(position > 0) {
				name.setText(listData.get(position).name 
						+ "("+listData.get(position).temperature
						+GlobalVars.mContext.getResources().getString(R.string.temperature)+","
						+listData.get(position).humidity+"%)");
			}
		}else if(status == 2) {
			img.setBackgroundResource(R.drawable.header_yellow_led);
			if(position > 0) {
				name.setText(listData.get(position).name 
						+ "("+listData.get(position).temperature
						+GlobalVars.mContext.getResources().getString(R.string.temperature)+","
						+listData.get(position).humidity+"%)");
			}
		}
		
		// Picks the lock or unlock icon from the lock flag on every row.
		img = (ImageView)iv.findViewById(R.id.lock_status);
		boolean isLock = listData.get(position).lock;
		if(isLock)
			img.setBackgroundResource(R.drawable.lock);
		else
			img.setBackgroundResource(R.drawable.unlock);

		return iv;
	}
}
