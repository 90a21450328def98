/*
 * Shows the saved scenes in a list, with row 0 a fixed add-scene entry that opens CreateScene.
 * Tapping a scene loads its steps into list, and sendDataThread expands them into frames and sends
 * them one by one through chatService with delays between them, while isEnd keeps a second run
 * from starting. A long press selects a row into currentItem and currentListItem and opens a
 * dialog built from mItems, whose actions (delete through DeleteRCAsyncTask, edit, carrier and
 * properties) all act on that selection. listData backs TextImageAdapter and is rebuilt from the
 * database by loadSceneData.
 */
package com.mirozo.tlsmart;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.util.RightItemData;
import com.mirozo.tlsmart.util.SceneData;
import com.mirozo.tlsmart.util.SceneSendData;

import java.util.ArrayList;
import java.util.List;

public class RightFragment extends Fragment {
	
	private ListView listView;
	/**
	 * Steps of the last tapped scene; sendDataThread reads it while it runs.
	 */
	private List<SceneData> list;
	/**
	 * Row index into listData of the last tapped or long-pressed scene; changeItemName and
	 * DeleteRCAsyncTask use it to update or remove the row.
	 */
	public int currentItem;
	/**
	 * Copy of that row; its id picks the scene for the dialog actions, renaming and deletion.
	 */
	public RightItemData currentListItem;
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	public TextImageAdapter txtImgAdpt;
	public List<RightItemData> listData = new ArrayList<RightItemData>();
	
	public boolean quit;
	/**
	 * True while no send thread runs: cleared just before a thread starts and set again at the end
	 * of its run.
	 */
	public boolean isEnd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _rootView = inflater.inflate(R.layout.right_frame_layout, null);
		
		// Builds the long-press dialog items; they read currentListItem only when clicked.
		setCustom();
		listView = (ListView) _rootView.findViewById(R.id.right_listview);
		txtImgAdpt = new TextImageAdapter(GlobalVars.mContext);
		listView.setAdapter(txtImgAdpt);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				int item = position;
				// Row 0 is the add entry and opens CreateScene with request code 4 instead of
				// sending.
				if (item == 0) {
					Intent intent = new Intent();
					intent.setClass(GlobalVars.mContext, CreateScene.class);
					startActivityForResult(intent, 4);
				} else {
					if (isEnd) {
						currentListItem = new RightItemData(
								listData.get(item).id, listData.get(item).icon,
								listData.get(item).name);
						currentItem = item;
						if(GlobalVars.d.isTableExist("SCENE_DATA_" + currentListItem.id)){
							GlobalVars.d.updateSceneStudy(currentListItem.id, 1);
						}
						list = GlobalVars.d.getAllSceneDataInfo("SCENE_DATA_"
								+ currentListItem.id);
						GlobalVars.SCENE_CARRIER = (byte)GlobalVars.d.getSceneCarrier(currentListItem.id);
						// Without keep-alive, a scene of more than 30 steps shows dialog 23 and
						// starts no thread, so isEnd stays true.
						if(!GlobalVars.mContext.chatService.getKeepAlive() && list.size() > 30){
							GlobalVars.mContext
							.showDialog(23);
						}else{
							sendDataThread thread = new sendDataThread();
							thread.sceneId = currentListItem.id;
							isEnd = false;
							thread.start();
						}
					} else {
						// A tap during a running send shows dialog 17 instead.
						GlobalVars.mContext.showDialog(17);
					}
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				int item = position;

				if (item > 0) {
					Tools.createCustomDialog(GlobalVars.mContext, mItems,
							R.style.CustomDialogNew);
					currentListItem = new RightItemData(listData.get(item).id,
							listData.get(item).icon, listData.get(item).name);
					currentItem = item;
					GlobalVars.sceneId = currentListItem.id;

				}
				// Returning false for row 0 leaves the long press unconsumed there.
				return item > 0;
			}

		});

		listData.add(new RightItemData(0, R.drawable.add, getResources()
				.getString(R.string.add_scene)));

		// loadSceneData clears listData and adds row 0 again, so the entry added above is not
		// duplicated.
		loadSceneData();

		quit = false;
		isEnd = true;
		
		return _rootView;
	}

	/**
	 * Adds the row to the list only; nothing is written to the database here.
	 */
	public void addItem(int id, int icon, String name) {
		listData.add(new RightItemData(id, icon, name));
		txtImgAdpt.notifyDataSetChanged();
	}

	public void changeItemName(String name) {
		// Needs a prior tap or long press to set currentItem and currentListItem.
		listData.get(currentItem).name = name;
		txtImgAdpt.notifyDataSetChanged();
		GlobalVars.d.updateScene_MAIN(currentListItem.id, name);
	}

	public void loadSceneData() {
		listData.clear();
		listData.add(new RightItemData(0, R.drawable.add, getResources()
				.getString(R.string.add_scene)));
		List<RightItemData> list = GlobalVars.d.getAllFromSCENE_MAIN();
		for (RightItemData item : list) {
			listData.add(item);
		}
		txtImgAdpt.notifyDataSetChanged();
	}

	public class TextImageAdapter extends BaseAdapter {

		private Context mContext;

		public TextImageAdapter(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getCount() {
			return listData.size();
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
			ItemViewCache viewCache = null;
			if (convertView == null) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				convertView = factory.inflate(R.layout.right_list_item, null);
				viewCache = new ItemViewCache();
				viewCache.mImageView = (ImageView) convertView
						.findViewById(R.id.image);
				viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewCache);

			}
			// The tag is read in both branches, so a new view and a recycled one take the same
			// path.
			viewCache = (ItemViewCache) convertView.getTag();
			viewCache.mTextView.setText(listData.get(position).name);

			// Row 0 always shows the add drawable; other rows use their icon, a negative value
			// indexing itemsIcon offset by 100, a non-negative one loading from the image store.
			if (position > 0){
				int val = listData.get(position).icon;
				if(val < 0)
					viewCache.mImageView.setImageResource(GlobalVars.itemsIcon[listData.get(position).icon + 100]);
				else
					viewCache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(val));
			}else
				viewCache.mImageView.setImageResource(R.drawable.add);

			convertView.setId(listData.get(position).id);

			return convertView;
		}

		private class ItemViewCache {
			public ImageView mImageView;
			public TextView mTextView;
		}
	}

	private void setCustom() {
		mItems.add(new DialogItem(R.string.custom_delete,
				R.layout.custom_dialog_special) {
			@Override
			public void onClick() {
				DeleteRCAsyncTask task = new DeleteRCAsyncTask();
				task.execute(0);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.custom_edit,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				GlobalVars.sceneId = currentListItem.id;
				GlobalVars.studyType = 1;
				Intent intent = new Intent();
				intent.putExtra("ACTION", 1);
				intent.setClass(GlobalVars.mContext, SceneStudy.class);
				startActivity(intent);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.custom_carrier,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("CHOOSE_CARRIER", 2);
				int id = currentListItem.id;
				b.putInt("ID", id);
				intent.putExtras(b);
				intent.setClass(GlobalVars.mContext, CarriersList.class);
				startActivityForResult(intent, 18);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.custom_change_property,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.putExtra("ACTION", 1);
				intent.setClass(GlobalVars.mContext, CreateScene.class);
				startActivityForResult(intent, 4);
				super.onClick();
			}
		});
		// Has no onClick override, so it adds no action of its own.
		mItems.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private class sendDataThread extends Thread {

		public int sceneId;
		
		@Override
		public void run() {

			String table;
			byte[] sendData;
			List<SceneSendData> sd = new ArrayList<SceneSendData>();
			// First pass turns each step into one or more SceneSendData frames. A type-2 step's
			// stored data points to a key: bytes 0-1 big-endian give the remote id, 2-3 the key
			// id, 4 the state; e.g. 0x01,0x02 gives 258.
			for (int i = 0; i < list.size(); i++) {
				int frame_counts = list.get(i).id;
				int now_delay = list.get(i).delay;
				int type = list.get(i).type;
				int add = list.get(i).addr;
				table = "SCENE_DATA_" + sceneId;
				if(type == 2){
					sendData = GlobalVars.d.getSceneIrData(table, frame_counts);
					int comRCId = (sendData[0] & 0xff) << 8 | (sendData[1] & 0xff);
					int comKeyId = (sendData[2] & 0xff) << 8 | (sendData[3] & 0xff);
					int comState = (sendData[4] & 0xff);
					String keyTable = new StringBuilder().append("KEY_").append(comRCId).append("_").append(comKeyId).toString();
					KeyData keyData = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
					int vcount = keyData.vcount;
					int study = GlobalVars.d.getKeyStudy(keyTable, comState);
					// With study 1 a single frame is read from the table ending in _1; otherwise
					// vcount frames are read from the key's current pos, and refreshKeyPos runs
					// after each read so the next one gets the refreshed pos.
					if(study == 1){
						table = new StringBuilder().append("DATA_").append(comRCId).append("_").append(comKeyId).append("_").append(comState).append("_").append(1).toString();
						sendData = GlobalVars.d.getIrData(table);
						SceneSendData s = new SceneSendData();
						s.addr = list.get(i).addr;
						s.delay = list.get(i).delay;
						s.data = sendData;
						sd.add(s);
					}else{
						for(int j=0; j<vcount; j++){
							keyData = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
							int pos = keyData.pos;
							table = new StringBuilder().append("DATA_").append(comRCId).append("_").append(comKeyId).append("_").append(comState).append("_").append(pos).toString();
							sendData = GlobalVars.d.getIrData(table);
							GlobalVars.d.refreshKeyPos(keyTable, comState);
							SceneSendData s = new SceneSendData();
							s.addr = list.get(i).addr;
							// Frame j waits j seconds more than the step's delay; with delay 2,
							// frames wait 2, 3, 4 seconds.
							s.delay = list.get(i).delay + j;
							s.data = sendData;
							sd.add(s);
						}
					}
				}else{
					// Other step types send the stored scene data as one frame.
					SceneSendData s = new SceneSendData();
					s.addr = list.get(i).addr;
					s.delay = list.get(i).delay;
					s.data = GlobalVars.d.getSceneIrData(table, frame_counts);
					sd.add(s);
				}
			}
			

			// Second pass: the first frame goes out at once; each later one first waits delay
			// seconds, or, when delay is 0, 400 ms with keep-alive and 1000 ms without.
			int sleepTime = 1000;
			for (int i = 0; i < sd.size(); i++) {
				SceneSendData s = sd.get(i);
				// Setting GlobalVars.isQuit drops the remaining frames.
				if (GlobalVars.isQuit)
					break;
				if (i >= 1) {
					try {
						if (s.delay == 0){
							if(GlobalVars.mContext.chatService.getKeepAlive()){
								sleepTime = 400;
								Thread.sleep(sleepTime);
							}else{
								sleepTime = 1000;
								Thread.sleep(sleepTime);
							}
						}
						else
							Thread.sleep((s.delay)*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				byte temp;
				GlobalVars.CARRIER = GlobalVars.SCENE_CARRIER;
				sendData = s.data;
				// Byte 1 is rebuilt in place in the frame's data: its high nibble is carrier<<4
				// when byte 0 is -47, else the existing high nibble; its low nibble is 1 if
				// GlobalVars.ding, else 0. E.g. carrier 2 gives 0x20, or 0x21 with ding.
				if(sendData[0] == -47)
					temp = (byte) (GlobalVars.CARRIER<<4);
				else
					temp = sendData[1];
				if(!GlobalVars.ding)
					temp = (byte) (temp & 0xF0);
				else
					temp = (byte) ((temp & 0xF0) | 0x01);
				sendData[1] = temp;
				// The packet is two bytes longer: bytes 0-2 are copied, bytes 3-4 hold passwd's
				// low 16 bits big-endian (0x1234 gives 0x12, 0x34), and the rest is shifted by
				// two. Address 0 takes passwd from the chosen device, any other address from the
				// slave with that address.
				byte[] sendEnData = new byte[2 + sendData.length];
				if(s.addr == 0){
					DeviceData master = GlobalVars.d.getChooseFromDevieList();
					int mac = master.passwd;
					sendEnData[3] = (byte) ((mac & 0xFF00) >> 8);
					sendEnData[4] = (byte) (mac & 0xFF);
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, (sendData.length - 3));
				}else{
					DeviceElement slave = GlobalVars.d.getOneFromSlaveList((byte)s.addr);
					int mac = slave.passwd;
					sendEnData[3] = (byte) ((mac & 0xFF00) >> 8);
					sendEnData[4] = (byte) (mac & 0xFF);
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, (sendData.length - 3));
				}
				GlobalVars.mContext.chatService.sendIRRFData(sendEnData,  s.addr);
			}
			
			// Lets the next tap start a run.
			isEnd = true;
		}
	}
	
	public class DeleteRCAsyncTask extends AsyncTask<Integer, Integer, String> {

		protected String doInBackground(Integer... params) {
			// Removes the scene's row in SCENE_MAIN and its step data for the selected scene.
			int id = currentListItem.id;
			GlobalVars.d.deleteFromSCENE_MAIN(id);
			GlobalVars.d.deleteSCENEDATA(id);
			return "";
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(String result) {
			// Runs on the UI thread after the deletes, removes the selected row and closes the
			// dialog shown in onPreExecute.
			listData.remove(currentItem);
			txtImgAdpt.notifyDataSetChanged();
			GlobalVars.mContext.waiting.dismiss();
		}

		@Override
		protected void onPreExecute() {
			GlobalVars.mContext.waiting = GlobalFuns.createLoadingDialog(GlobalVars.mContext, getResources().getString(R.string.wait_a_monent), false);
			GlobalVars.mContext.waiting.show();
		}

	}

}
