package com.mirozo.tlsmart.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One row per carrier: its name and a check mark when it is the chosen one (CarrierData.choose).
 * CarriersList keeps a single row chosen and calls notifyDataSetChanged.
 */
public class CarrierCheckbox extends BaseAdapter {

	List<CarrierData> listData;
	Context context;

	public CarrierCheckbox(Context c, List<CarrierData> l) {
		super();
		context = c;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View iv;
		if (convertView == null) {
			// The row itself is not Checkable, so a list in a choice mode does not overwrite the
			// mark set from CarrierData.choose with its own checked state.
			FrameLayout row = new FrameLayout(context);
			LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, row, true);
			iv = row;
		} else {
			iv = convertView;
		}
		CheckedTextView name = (CheckedTextView) iv.findViewById(android.R.id.text1);
		name.setText(listData.get(position).name);
		name.setChecked(listData.get(position).choose);
		return iv;
	}
}
