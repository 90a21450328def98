package com.mirozo.tlsmart.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per neighbour found on the network, showing its text ("<user>N(<ip>)" or the ip).
 * The list is the caller's, which adds to it and then calls notifyDataSetChanged.
 */
public class NeighboursCheckbox extends BaseAdapter {

	List<String> listData;
	Context context;

	public NeighboursCheckbox(Context c, List<String> l) {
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
			iv = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		} else {
			iv = convertView;
		}
		TextView name = (TextView) iv.findViewById(android.R.id.text1);
		name.setText(listData.get(position));
		return iv;
	}
}
