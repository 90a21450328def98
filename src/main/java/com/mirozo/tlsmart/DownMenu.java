package com.mirozo.tlsmart;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list shown under its anchor. Items keep their order and the click listener gets
 * the 0-based position; the listener closes the menu itself. A touch outside closes it too.
 */
public class DownMenu extends PopupWindow {

	private ListView listView;
	private ArrayAdapter<String> adapter;

	public DownMenu(Context context) {
		super(context);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		adapter = new ArrayAdapter<String>(context, R.layout.popup_text, R.id.tv_text);
		listView.setAdapter(adapter);
		setContentView(layout);
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addItems(String[] items) {
		for (String s : items) {
			adapter.add(s);
		}
	}

	public void addItem(String item) {
		adapter.add(item);
	}

	public void clearItems() {
		adapter.clear();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
