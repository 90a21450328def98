/*
 * Lets the user drag the remote-control entries into a new order and save it. onCreate loads every
 * entry from GlobalVars.d except those of type 7 into rcListData, which DragAdapter shows in the
 * drag grid. While a drag runs, the grid calls the adapter's setHideItem, reorderItems and
 * reorderResult, which blank the dragged cell, move entries in rcListData and renumber their
 * rcOrder. The tick button writes every entry back on a worker thread, and handler then closes the
 * wait dialog, sets result 27 and finishes. The back button finishes without writing anything.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirozo.tlsmart.adapter.DragGridBaseAdapter;
import com.mirozo.tlsmart.custom.DragOrderGridView;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RcOrderActivity extends Activity implements View.OnClickListener {

	private DragOrderGridView drgView;
	public Dialog waiting;
	private DragAdapter dragAdapter;
	/**
	 * Shared by the adapter and the save thread; its order is the display order, and rcOrder is
	 * only renumbered to match it by reorderResult.
	 */
	List<LeftItemData> rcListData = new ArrayList<LeftItemData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rc_re_order_layout);
		findViewById(R.id.image_header_tick).setOnClickListener(this);
		findViewById(R.id.image_header_back).setOnClickListener(this);
		drgView = (DragOrderGridView) findViewById(R.id.dragGridView);
		List<LeftItemData> list = GlobalVars.d.getAllFromRC_MAIN();
		for (LeftItemData rcInfo : list) {
			// Entries of type 7 are left out, so they are neither shown nor rewritten on save.
			if (rcInfo.type != 7) {
				rcListData.add(rcInfo);
				Log.e("MenuFragment", " order:" + rcInfo.rcOrder);
			}
		}
		dragAdapter = new DragAdapter();
		drgView.setAdapter(dragAdapter);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.image_header_tick:
			waiting = GlobalFuns.createLoadingDialog(this,
					this.getString(R.string.wait_a_monent), false);
			waiting.show();
			// The database writes run off the UI thread; message 1 sent to handler brings
			// completion back to the main thread, where the wait dialog is dismissed.
			new Thread() {
				public void run() {
					// Each entry is written with the rcOrder set by reorderResult; if no drag
					// happened, the values are written back as loaded.
					for (LeftItemData rcInfo : rcListData) {
						GlobalVars.d.updateRC_MAIN(rcInfo.id, rcInfo.name,
								rcInfo.icon, rcInfo.type, rcInfo.addr,
								rcInfo.bg, rcInfo.theme, rcInfo.rcOrder);
					}
					handler.sendEmptyMessage(1);
				}
			}.start();
			break;
		case R.id.image_header_back:
			finish();
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				waiting.dismiss();
				RcOrderActivity.this.setResult(27);
				RcOrderActivity.this.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

		private Holder holder;
		/**
		 * -1 means no cell is hidden; setHideItem sets it to the dragged position.
		 */
		private int mHidePosition = -1;

		@Override
		public int getCount() {
			return rcListData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(RcOrderActivity.this,
						R.layout.left_list_item, null);
				holder = new Holder();
				holder.rcImg = (ImageView) convertView
						.findViewById(R.id.image);
				holder.rcName = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				// A recycled view may have been made invisible for an earlier hidden position, so
				// visibility is reset before reuse.
				convertView.setVisibility(View.VISIBLE);
				holder = (Holder) convertView.getTag();
			}
			holder.rcName.setText(rcListData.get(position).name);
			int val = rcListData.get(position).icon;
			// A negative icon is an index into the built-in array offset by 100 (-100 gives index
			// 0, -95 gives 5); a non-negative one is a key into the image store.
			if(val < 0)
				holder.rcImg.setImageResource(GlobalVars.rcItemsIcon[rcListData.get(position).icon + 100]);
			else
				holder.rcImg.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(val));
			convertView.setId(rcListData.get(position).id);
			if (position == mHidePosition) {
				convertView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			Log.e("reorderItems", " oldPosition:" + oldPosition
					+ " newPosition:" + newPosition);
			// Moves the entry at oldPosition to newPosition by swapping neighbours, shifting those
			// in between by one; e.g. [A,B,C,D] from 0 to 2 gives [B,A,C,D], then [B,C,A,D], and A
			// is set again at 2. Equal positions leave the list unchanged.
			LeftItemData temp = rcListData.get(oldPosition);
			if (oldPosition < newPosition) {
				for (int i = oldPosition; i < newPosition; i++) {
					Collections.swap(rcListData, i, i + 1);
				}
			} else if (oldPosition > newPosition) {
				for (int i = oldPosition; i > newPosition; i--) {
					Collections.swap(rcListData, i, i - 1);
				}
			}
			rcListData.set(newPosition, temp);
		}

		/**
		 * The arguments are ignored; every entry's rcOrder becomes its list index, 0 to size-1.
		 */
		public void reorderResult(int oldPosition, int newPosition) {
			for (int i = 0; i < rcListData.size(); i++) {
				rcListData.get(i).rcOrder = i;
			}
			for (LeftItemData rcInfo : rcListData) {
				Log.e("reorderItems", " name:" + rcInfo.name + " order:"
						+ rcInfo.rcOrder);
			}
		}

		@Override
		public void setHideItem(int hidePosition) {
			// Redraws the grid so the cell at the dragged position is drawn invisible by getView.
			this.mHidePosition = hidePosition;
			notifyDataSetChanged();
		}

		@Override
		public void removeItem(int removePosition) {
		}

		class Holder {
			private ImageView rcImg;
			private TextView rcName;
		}

		@Override
		public int getItemSize() {
			return 0;
		}

	}

}
