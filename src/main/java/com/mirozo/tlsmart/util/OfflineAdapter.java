/*
 * Adapter that shows a list of SetTimerData rows, each with a name, repeat days, time and an
 * on/off checkbox. getView rebuilds every text from the record at that position. A checkbox click
 * posts a Message to the handler, with what set to the timerID and arg1 set to 1 for on or 0 for
 * off. The list is the one passed in, or the one passed to setData.
 */
package com.mirozo.tlsmart.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirozo.tlsmart.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class OfflineAdapter  extends BaseAdapter {
	public HashMap<Integer,Boolean> state = new HashMap<Integer,Boolean>();
	
	Context context;
	List<SetTimerData> listData;    
	Handler handler;
	
	public OfflineAdapter(Context mContext, Handler mHandler, List<SetTimerData> mListData) {
		context = mContext;
		listData = mListData;
		handler = mHandler;
	}
	
	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged, inherited from
	 * BaseAdapter, before the list redraws with the new rows.
	 */
	public void setData(List<SetTimerData> mListData){
		listData = mListData;
		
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
		// The row id is just the position, so it changes when rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled row view is reused as is, and a new one is inflated without a parent only
		// when none is given.
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.offline_list_item, null);
			
		} else {
			v = convertView;
			
		}
		
		TextView tvName = (TextView)v.findViewById(R.id.offline_name);
		try {
			// The name bytes are decoded as UTF-8 and prefixed with the timer_name label. Every
			// Java platform must support UTF-8, so the catch does not run in practice.
			String name = GlobalVars.mContext.getResources().getString(R.string.timer_name) + new String(listData.get(position).timerNameBytes, "UTF-8");
			tvName.setText(name);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		TextView tvDay = (TextView)v.findViewById(R.id.offline_day);
		String strDay = "";
		// Example: bDay 0x15 has bits 0, 2 and 4 set, which builds "Monday,Wednesday,Friday," from
		// the day strings. Bit 7 (0x80) is never checked.
		byte bDay = listData.get(position).timerDays;
		// one bit per weekday, bit 0 is Monday
		if ((byte)(bDay & 0x01) == 0x01) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.monday) + ",");
		}
		if ((byte)(bDay & 0x02) == 0x02) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.tuesday) + ",");
		}
		if ((byte)(bDay & 0x04) == 0x04) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.wednesday) + ",");
		}
		if ((byte)(bDay & 0x08) == 0x08) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.thursday) + ",");	
		}
		if ((byte)(bDay & 0x10) == 0x10) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.friday) + ",");
		}
		if ((byte)(bDay & 0x20) == 0x20) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.saturday) + ",");
		}
		if ((byte)(bDay & 0x40) == 0x40) {
			strDay += (GlobalVars.mContext.getResources().getString(R.string.sunday) + ",");			
		}
		// The trailing comma is cut off. A mask with no day bits shows the today/tomorrow text
		// instead.
		if(!strDay.equals("")){
			tvDay.setText(GlobalVars.mContext.getResources().getString(R.string.timer_repeat) + strDay.substring(0, strDay.length()-1));
		}else{
			tvDay.setText(GlobalVars.mContext.getResources().getString(R.string.timer_repeat) + GlobalVars.mContext.getResources().getString(R.string.timer_today_tomorrow));
		}
		
		TextView tvTime = (TextView)v.findViewById(R.id.offline_time);
		String strTime = "";
		// Hour and minute are zero-padded to two digits after the timer_time label, e.g. 7 and 5
		// become "07:05".
		strTime = String.format(GlobalVars.mContext.getResources().getString(R.string.timer_time) + "%02d:%02d", listData.get(position).timerHour, listData.get(position).timerMinute);
		tvTime.setText(strTime);
		
		final CheckBox check = (CheckBox) v.findViewById(R.id.checkbox_open);
		// The listener is set again on every bind, replacing the one a recycled view held, so it
		// reads the current position.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// isChecked already reflects the state after this click toggled it, so arg1 1
				// means the user switched the timer on.
				if(check.isChecked()) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.what = listData.get(position).timerID;
					handler.sendMessage(msg);
					
				}else { 	
					Message msg = new Message();
					msg.arg1 = 0;
					msg.what = listData.get(position).timerID;
					handler.sendMessage(msg);
					
				} 
				
			}
		});
		check.setClickable(true);
		
		// timerOpen 1 or 3 shows checked, and 0 or 2 shows unchecked. Any other value leaves
		// whatever state the view already had. setChecked does not fire the OnClickListener, so
		// these calls send no Message.
		if (listData.get(position).timerOpen == 1  || listData.get(position).timerOpen == 3) { 
			check.setChecked(true);
			
		}else if (listData.get(position).timerOpen == 0 || listData.get(position).timerOpen == 2) {
			check.setChecked(false);
			
		} 
		
		
		
		// The tag lets code holding only the row view find its timerID.
		v.setTag(listData.get(position).timerID);
		return v;
	}
}
