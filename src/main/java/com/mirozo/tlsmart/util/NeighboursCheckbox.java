package com.mirozo.tlsmart.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per neighbour found on the network, showing its text ("<user>N(<ip>)" or the ip).
 * The list is the caller's, which adds to it and then calls notifyDataSetChanged.
 */
public class NeighboursCheckbox extends ArrayAdapter<String> {

	public NeighboursCheckbox(Context c, List<String> l) {
		super(c, android.R.layout.simple_list_item_1, l);
	}
}
