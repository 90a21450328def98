/*
 * Builds a sliding side menu with two swipeable lists, remotes and scenes, both loaded from the
 * database in GlobalVars.d and drawn by two BaseAdapters over this fragment's own lists. A tap on
 * a remote copies its row and passes it to the MyListItemClickListener set through
 * setListItemClickListener. A tap on a scene loads its steps and replays them on a background
 * thread that builds frames and sends them through the activity's chatService. Long presses fill a
 * shared dialog item list whose actions read operateType and the current-item fields set by that
 * press, then open editor activities or run DeleteRCAsyncTask. The isEnd flag lets only one scene
 * replay run at a time.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirozo.tlsmart.adapter.TipsPagerAdapter;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.MyListItemClickListener;
import com.mirozo.tlsmart.util.RcCopyUtils;
import com.mirozo.tlsmart.util.RightItemData;
import com.mirozo.tlsmart.util.SceneData;
import com.mirozo.tlsmart.util.SceneSendData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuFragment extends Fragment implements  View.OnClickListener{

	/**
	 * Values for operateType, set by the long-press handlers and read by the dialog actions and
	 * DeleteRCAsyncTask to choose remote, scene or panel behaviour.
	 */
	public final byte LIST_RC = 0;
	public final byte LIST_SCENE = 1;
	public final byte LIST_PANEL = 2;

	private static final String GROUP_TEXT = "group_text";
	private static final String CHILD_TEXT1 = "child_text1";
	private static final String CHILD_TEXT2 = "child_text2";
	/**
	 * Number of pager pages; getViews inflates this many, and the pager position modulo the page
	 * list size gives 0 for remotes and 1 for scenes.
	 */
	private static final int COUNT = 2;

	private SLMenuListOnItemClickListener mCallback;
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<LeftItemData> rcListData = new ArrayList<LeftItemData>();
	List<RightItemData> sceneListData = new ArrayList<RightItemData>();
	List<LeftItemData> panelListData = new ArrayList<LeftItemData>();

	/**
	 * Long-press menu, rebuilt by setCustom on each long press because its entries depend on
	 * operateType.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mItemsSW = new ArrayList<DialogItem>();
	/**
	 * Entries of the add dialog opened from list_add, filled by setCreateCustom.
	 */
	private ArrayList<DialogItem> mCreateItems = new ArrayList<DialogItem>();

	private ViewPager viewPager = null;	
	private LinearLayout addTextView;
	private MyListItemClickListener listClick;
	private List<View> listViews = null; // Tab页面列表
	private LinearLayout layoutRC;
	private LinearLayout layoutScene;

	private LayoutInflater inflaterx = null;
	/**
	 * Raw pager position; unlike pos it is not reduced, so the tab handlers move one page from it.
	 */
	private int current = 0;

	private View view = null;
	

	private TextView text = null;	
	/**
	 * Page index derived as current % listViews.size(), so 0 for remotes and 1 for scenes.
	 */
	private int pos;

	private ListView listViewRC;
	private ListView listViewScene;
	
	public boolean quit;
	/**
	 * Selection state shared between handlers: taps and long presses set these, and the rename,
	 * delete, carrier and copy actions read them later, so a new selection changes what those
	 * actions act on.
	 */
	public RightItemData currentListSceneItem;
	LeftItemData currentListItem;
	int currentItem;
	public TextImageAdapter txtImgAdptRC;
	public TextImageAdapterScene txtImgAdptScene;
	public  byte operateType;

	

	// Container Activity must implement this interface
	public interface SLMenuListOnItemClickListener {
		public void selectItem(int type, String rcname);
	}

	@Override
	public void onAttach(Activity activity) {
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails at attach time if the host activity does not implement
			// SLMenuListOnItemClickListener.
			mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.expandablelistview_main,
				null);

		// Both dialog item lists are built before any handler can open them; isEnd starts true so
		// the first scene tap may start a replay.
		setCreateCustom();
		setSpecialCustom();
		isEnd = true;

		addTextView = (LinearLayout) rootView.findViewById(R.id.list_add);
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tools.createCustomDialog(GlobalVars.mContext, mCreateItems,
						R.style.CustomDialogNew);
			}
		});
		
		
		// getViews below inflates its pages with this inflater, so it must be set first.
		inflaterx = (LayoutInflater) GlobalVars.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		getViews();

		TipsPagerAdapter adapter = new TipsPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		// 300 is a multiple of the page count 2, so 300 % 2 = 0 and the pager opens on the remote
		// list with pos 0 and current 300.
		viewPager.setCurrentItem(100 * 3); // 设置当前页面为第一页
		current = 100 * 3;
		pos = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Example: moving from 300 to 301 gives pos 1, which darkens the scene tab and
				// lightens the remote tab.
				pos = position % listViews.size();
				current = position;
				if (pos == 0) {
					layoutRC.setBackgroundColor(getResources().getColor(R.color.dark_gray));
					layoutScene.setBackgroundColor(getResources().getColor(R.color.light_gray));
				}else if(pos == 1){
					layoutRC.setBackgroundColor(getResources().getColor(R.color.light_gray));
					layoutScene.setBackgroundColor(getResources().getColor(R.color.dark_gray));
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Both pages come from the same layout, so each has its own R.id.listView; page 0 holds
		// remotes and page 1 scenes.
		listViewRC = (ListView) listViews.get(0).findViewById(R.id.listView);
		listViewScene = (ListView) listViews.get(1).findViewById(R.id.listView);
		
		txtImgAdptRC = new TextImageAdapter(GlobalVars.mContext);
		listViewRC.setAdapter(txtImgAdptRC);
		txtImgAdptScene = new TextImageAdapterScene(GlobalVars.mContext);
		listViewScene.setAdapter(txtImgAdptScene);
		
		listViewRC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copies the row's fields into a fresh LeftItemData rather than keeping the list
				// element, then closes the menu and hands the copy to the listener.
				currentListItem = new LeftItemData();
				currentListItem.setData(rcListData.get(position).id, rcListData.get(position).type, 
						rcListData.get(position).icon, 
						rcListData.get(position).name, 
						rcListData.get(position).pages,
						rcListData.get(position).addr, 
						rcListData.get(position).bg, 
						rcListData.get(position).theme,
						rcListData.get(position).rcOrder);
				currentItem = position;
				
				GlobalVars.mContext.mSlidingMenu.showContent();
				// listClick must be set through setListItemClickListener before any tap, or this
				// call throws a NullPointerException.
				listClick.listItemClick(currentListItem);
			}	
		});
		
		listViewRC.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// operateType must be set before setCustom, which picks entries from it; the
				// selection fields are set after the dialog is created, but the entries read them
				// only when clicked.
				operateType = LIST_RC;
				setCustom();
				Tools.createCustomDialog(GlobalVars.mContext, mItems,
						R.style.CustomDialogNew);
				// Keeps the list element itself, unlike the tap handler, which copies it.
				currentListItem = rcListData.get(position);;
				currentItem = position;
				
				return true;
			}
		});
		
		listViewScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// isEnd is false while a replay thread runs; a tap then only shows dialog 17.
				if(isEnd){
					currentListSceneItem = new RightItemData(sceneListData.get(position).id, 
							sceneListData.get(position).icon,
							sceneListData.get(position).name);
					currentItem = position;
					
					if(GlobalVars.d.isTableExist("SCENE_DATA_"+currentListSceneItem.id))
						GlobalVars.d.updateSceneStudy(currentListSceneItem.id, 1);
					
					// list is a field read by sendDataThread; it is only replaced here while isEnd
					// is true, so a running thread never sees it change.
					list = GlobalVars.d.getAllSceneDataInfo("SCENE_DATA_" + currentListSceneItem.id);
					// The scene's carrier is stored globally before sending; the send loop puts it
					// into frames that start with 0xd1.
					GlobalVars.SCENE_CARRIER = (byte) GlobalVars.d.getSceneCarrier(currentListSceneItem.id);
					// Without a kept-alive connection, a scene with more than 30 steps is not
					// replayed and dialog 23 is shown instead.
					if(!GlobalVars.mContext.chatService.getKeepAlive() && list.size() > 30){
						GlobalVars.mContext.showDialog(23);
					}else{
						sendDataThread thread = new sendDataThread();
						thread.sceneId = currentListSceneItem.id;
						// Cleared before start so a second tap during the replay is refused; the
						// thread sets it back when it finishes or returns early.
						isEnd = false;
						thread.start();
					}
					
					
				}else{
					GlobalVars.mContext.showDialog(17);
				}
			}	
		});
		
		listViewScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				operateType = LIST_SCENE;
				setCustom();
				Tools.createCustomDialog(GlobalVars.mContext, mItems,
						R.style.CustomDialogNew);
				currentListSceneItem = new RightItemData(sceneListData.get(position).id, 
						sceneListData.get(position).icon,
						sceneListData.get(position).name);
				currentItem = position;
				// Also stored globally as sceneId; the edit entry sets it again before opening
				// SceneStudy.
				GlobalVars.sceneId = currentListSceneItem.id;
				return true;
			}
		});
		
		// Called after both adapters exist, because it notifies them.
		loadRCData();
		
		layoutRC = (LinearLayout) rootView.findViewById(R.id.linear_rc);
		layoutRC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab clicks move to a position whose remainder is 0: from the scene page (pos 1,
				// say current 301) the pager goes back to 300.
				if(pos == 0){
					viewPager.setCurrentItem(current, true);
				}else if(pos == 1){
					viewPager.setCurrentItem(current - 1, true);
				}else if(pos == 2){
					viewPager.setCurrentItem(current + 1, true);
				}
			}
		});

		layoutScene= (LinearLayout) rootView.findViewById(R.id.linear_scene);
		layoutScene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the remote page one step forward gives a remainder of 1, the scene page.
				if(pos == 0){
					viewPager.setCurrentItem(current + 1, true);
				}else if(pos == 1){
					viewPager.setCurrentItem(current, true);
				}else if(pos == 2){
					viewPager.setCurrentItem(current - 1, true);
				}
			}
		});

		addPointView(COUNT);

		return rootView;
	}

	/**
	 * 获得分页视图
	 */
	private void getViews() {

		// Builds a fresh list of COUNT pages from left_frame_layout; the pager adapter and both
		// list views are taken from this list.
		listViews = new ArrayList<View>();
		for (int i = 0; i < COUNT; i++) { // 初始化视图
			view = inflaterx.inflate(R.layout.left_frame_layout, null);
			listViews.add(view); // 添加视图到列表
		}
	}

	/**
	 * 将遥控器标签设为选中背景
	 * 
	 * @param count
	 */
	private void addPointView(int count) {
		// Marks the remote tab as selected at startup, matching the pager's first page.
		layoutRC.setBackgroundColor(getResources().getColor(R.color.dark_gray));
	}


	public void setListItemClickListener(MyListItemClickListener l) {
		listClick = l;
	}
	
	/**
	 * Reopens the remote saved by getSettingLast; when no row with that id exists, the setting is
	 * reset to 0 and currentRC.id becomes -1 instead of notifying the listener.
	 */
	public void loadDefaultRC(){
		int d = GlobalVars.d.getSettingLast();
		LeftItemData data = GlobalVars.d.getOneFromRC_MAIN(d);
		if(data == null){
			GlobalVars.d.updateSettingLast(0);
			GlobalVars.currentRC.id = -1;
		}else{
			listClick.listItemClick(data);
		}
	}
	
	public void onClick(View v){
		
	}

	/**
	 * Rebuilds both lists from the database; remotes of type 7 are left out of the remote list,
	 * while every scene row is kept.
	 */
	public void loadRCData(){
		rcListData.clear();
		sceneListData.clear();
		
		List<LeftItemData> list= GlobalVars.d.getAllFromRC_MAIN();
		for(LeftItemData d : list){
			if(d.type != 7){
				rcListData.add(d);
			}
		}

		List<RightItemData>list1=GlobalVars.d.getAllFromSCENE_MAIN();
		for(RightItemData d : list1){
			sceneListData.add(d);
		}

		txtImgAdptRC.notifyDataSetChanged();
		txtImgAdptScene.notifyDataSetChanged();
	}

	/**
	 * Reloads only the remotes and selects the first, so the filtered list needs at least one
	 * entry or get(0) throws.
	 */
	public void refreshRC(){
		
		rcListData.clear();
		
		List<LeftItemData> list= GlobalVars.d.getAllFromRC_MAIN();
		for(LeftItemData d : list){
			if(d.type != 7){
				rcListData.add(d);
			}
		}
		
		txtImgAdptRC.notifyDataSetChanged();
		
		currentListItem = rcListData.get(0);
		currentItem = 0;
		
		GlobalVars.mContext.mSlidingMenu.showContent();
		listClick.listItemClick(currentListItem);
	}

	public void clearRCData(){
		rcListData.clear();
	}

	/**
	 * Appends a remote to the shown list without writing to the database, and clears
	 * currentListItem.
	 */
	public void addItem(int id, int type, int iconId, String name, int pages,byte addr, int bg, int theme, int order){
		currentListItem = null;
		rcListData.add(new LeftItemData(id, type, iconId, name, pages, addr, bg, theme, order));
		txtImgAdptRC.notifyDataSetChanged();
	}

	/**
	 * currentItem indexes the shown list while currentListItem.id keys the database row; both must
	 * come from the same selection.
	 */
	public void changeItemName(String name){
		rcListData.get(currentItem).name = name;
		txtImgAdptRC.notifyDataSetChanged();

		GlobalVars.d.updateRC_MAIN(currentListItem.id, name);
	}

	public void addSceneItem(int id, int iconId, String name){
		sceneListData.add(new RightItemData(id, iconId, name));
		txtImgAdptScene.notifyDataSetChanged();
	}

	/**
	 * Same pairing as changeItemName: currentItem for the shown row and currentListSceneItem.id
	 * for the database row.
	 */
	public void changeSceneItemName(String name){
		sceneListData.get(currentItem).name = name;
		txtImgAdptScene.notifyDataSetChanged();

		GlobalVars.d.updateScene_MAIN(currentListSceneItem.id, name);
	}

	/**
	 * The add-remote entry measures the screen before opening CreateRC with ACTION 0 and request
	 * code 5; add-scene opens CreateScene with code 4.
	 */
	private void setCreateCustom() {
		mCreateItems.add(new DialogItem(R.string.add_rc_text,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				calculateScreen();
				Intent intent = new Intent();
				intent.putExtra("ACTION", 0);
				intent.setClass(GlobalVars.mContext, CreateRC.class);
				startActivityForResult(intent, 5);
				super.onClick();
			}
		});
		mCreateItems.add(new DialogItem(R.string.add_scene_text,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				Intent intent = new Intent();

				intent.setClass(GlobalVars.mContext, CreateScene.class);
				startActivityForResult(intent, 4);
				super.onClick();
			}
		});

		mCreateItems.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}
	
	/**
	 * Delete is always first and cancel last; edit is added for scenes and carrier for remotes and
	 * scenes, so a panel menu holds delete, change property, order, copy and cancel.
	 */
	private void setCustom() {
		mItems.clear();
		mItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special){
			@Override
			public void onClick() {
				DeleteRCAsyncTask task = new DeleteRCAsyncTask();
				task.execute(0);
				
				super.onClick();
			}
		});
		
		if(operateType == LIST_SCENE){
			mItems.add(new DialogItem(R.string.custom_edit,
					R.layout.custom_dialog_normal) {
				@Override
				public void onClick() {
					GlobalVars.sceneId = currentListSceneItem.id;
					GlobalVars.studyType = 1;
					
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
	
					intent.setClass(GlobalVars.mContext, SceneStudy.class);
					MenuFragment.this.startActivity(intent);
					super.onClick();
				}
			});
		}
		if(operateType == LIST_RC || operateType == LIST_SCENE){
			mItems.add(new DialogItem(R.string.custom_carrier,
					R.layout.custom_dialog_normal) {
				@Override
				public void onClick() {
					
					// CarriersList receives CHOOSE_CARRIER 1 with the remote id or 2 with the
					// scene id, both under request code 18.
					if(operateType == LIST_RC){
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putInt("CHOOSE_CARRIER", 1);
						int id = currentListItem.id;
						b.putInt("ID", id);
						intent.putExtras(b);
						intent.setClass(GlobalVars.mContext, CarriersList.class);
						startActivityForResult(intent, 18);
					}else if(operateType == LIST_SCENE){
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putInt("CHOOSE_CARRIER", 2);
						int id = currentListSceneItem.id;
						b.putInt("ID", id);
						intent.putExtras(b);
						intent.setClass(GlobalVars.mContext, CarriersList.class);
						startActivityForResult(intent, 18);
					}
					super.onClick();
				}
			});
		}
		
		mItems.add(new DialogItem(R.string.custom_change_property,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// Remotes and panels both open CreateRC with ACTION 1, told apart by VALUE 1 or 2;
				// scenes open CreateScene with code 4.
				if(operateType == LIST_RC){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.putExtra("VALUE", 1);
					intent.setClass(GlobalVars.mContext, CreateRC.class);
					startActivityForResult(intent, 5);
				}else if(operateType == LIST_SCENE){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.setClass(GlobalVars.mContext, CreateScene.class);
					startActivityForResult(intent, 4);
				}else if(operateType == LIST_PANEL){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.putExtra("VALUE", 2);
					intent.setClass(GlobalVars.mContext, CreateRC.class);
					startActivityForResult(intent, 5);
				}
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.text_rc_order,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				startActivityForResult(new Intent(GlobalVars.mContext, RcOrderActivity.class),  5);
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.text_rc_copy,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				// A loading dialog is shown first, then the copy runs off the UI thread with the
				// current remote count as its second argument, and handler message 29 is sent when
				// rcCopy returns.
				GlobalVars.mContext.waiting =
						GlobalFuns.createLoadingDialog(GlobalVars.mContext,
								getString(R.string.share_wait), false);
				GlobalVars.mContext.waiting.show();
				
				new Thread(){
					public void run() {
						RcCopyUtils.rcCopy(currentListItem, rcListData.size());
						GlobalVars.mContext.mHandler.sendEmptyMessage(29);
					};
				}.start();
				super.onClick();
			}
		});
		mItems.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}

	/**
	 * Reads operateType and the current-item fields in each phase, so they must stay unchanged
	 * until onPostExecute; isDeleting is true from onPreExecute until then.
	 */
	public class DeleteRCAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			if(operateType == LIST_RC){
				int id = currentListItem.id;
				GlobalVars.d.deleteFromRC_MAIN(id);
				GlobalVars.d.deleteRC(id);
			}else if(operateType == LIST_SCENE){
				int id = currentListSceneItem.id;
				GlobalVars.d.deleteFromSCENE_MAIN(id);
				GlobalVars.d.deleteSCENEDATA(id);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if(operateType == LIST_RC){
				int id = currentListItem.id;
				// Removes only the first entry carrying the deleted id.
				for(int i=0;i<rcListData.size();i++){
					if(rcListData.get(i).id == id){
						rcListData.remove(i);
						break;
					}
				}
				txtImgAdptRC.notifyDataSetChanged();
			}else if(operateType == LIST_SCENE){
				int id = currentListSceneItem.id;
				for(int i=0;i<sceneListData.size();i++){
					if(sceneListData.get(i).id == id){
						sceneListData.remove(i);
						break;
					}
				}
				txtImgAdptScene.notifyDataSetChanged();
			}

			// If the deleted remote is the one on screen, the activity's UI is cleared.
			if(operateType == LIST_RC || operateType == LIST_PANEL){
				if(currentListItem.id == GlobalVars.currentRC.id){
					GlobalVars.mContext.clearUI();
				}
			}
			
			// Closes the loading dialog opened in onPreExecute.
			GlobalVars.mContext.waiting.dismiss();
			GlobalVars.isDeleting = false;
		}
		
		@Override
		protected void onPreExecute() {
			GlobalVars.mContext.waiting = 
			GlobalFuns.createLoadingDialog(GlobalVars.mContext,
					getResources().getString(R.string.wait_a_monent), false);
			GlobalVars.mContext.waiting.show();
			
			GlobalVars.isDeleting = true;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
	public void deleteTask(){
		DeleteRCAsyncTask task = new DeleteRCAsyncTask();
		task.execute(0);
	}

	/**
	 * Returns the number of listed remotes, type 7 excluded, or 0 if the list is null.
	 */
	public int getrcOrder(){
		if(rcListData != null){
			return rcListData.size();
		}

		return 0;
	}

	/**
	 * Delete shows dialog 35 instead of starting DeleteRCAsyncTask; change property follows the
	 * same operateType branches as setCustom.
	 */
	private void setSpecialCustom(){
		mItemsSW.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special){
			@Override
			public void onClick() {
				
				GlobalVars.mContext.showDialog(35);
				super.onClick();
			}
		});
		
		mItemsSW.add(new DialogItem(R.string.custom_change_property,
				R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {
				if(operateType == LIST_RC){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.putExtra("VALUE", 1);
					intent.setClass(GlobalVars.mContext, CreateRC.class);
					startActivityForResult(intent, 5);
				}else if(operateType == LIST_SCENE){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.setClass(GlobalVars.mContext, CreateScene.class);
					startActivityForResult(intent, 4);
				}else if(operateType == LIST_PANEL){
					Intent intent = new Intent();
					intent.putExtra("ACTION", 1);
					intent.putExtra("VALUE", 2);
					intent.setClass(GlobalVars.mContext, CreateRC.class);
					startActivityForResult(intent, 5);
				}
				super.onClick();
			}
		});
		
		mItemsSW.add(new DialogItem(R.string.custom_cancel,
				R.layout.custom_dialog_cancel));
	}
	
	/**
	 * Stores the usable screen size in Configure: the width is the full display width, and the
	 * height leaves out header and status bar, e.g. 1920 - 150 - 75 = 1695 pixels.
	 */
	private void calculateScreen(){
		Rect outRect = new Rect();  
		GlobalVars.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);  
		int statusBarHeight = outRect.top; 
		int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();
		
		DisplayMetrics dm = new DisplayMetrics();
		GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		
		Configure.realScreenWidth = screenWidth;
		Configure.realScreenHeight = screenHeight - headerHeight - statusBarHeight;
	}

	/**
	 * Holder kept in each row view's tag so getView skips findViewById when a row is recycled.
	 */
	private static class ItemViewCache{
		public ImageView mImageView;
		public TextView mTextView;
	}

	/**
	 * Renders rcListData rows; the click handlers read the list by position rather than through
	 * getItem.
	 */
	public class TextImageAdapter extends BaseAdapter{
		private Context mContext;
		public TextImageAdapter(Context context){
			this.mContext = context;
		}
		
		public int getCount() {
			return rcListData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) { 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.left_list_item, null);
				
				ItemViewCache viewCache = new ItemViewCache();
				viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
				viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewCache);
			}
			
			ItemViewCache cache = (ItemViewCache) convertView.getTag();
			
			
			cache.mTextView.setText(rcListData.get(position).name);
			
			int icon = rcListData.get(position).icon;
			// Negative icons index the built-in array at icon + 100, e.g. -98 gives index 2; zero
			// or above is an id looked up in the image store.
			if(icon < 0){
				cache.mImageView.setImageResource(GlobalVars.rcItemsIcon[rcListData.get(position).icon + 100]);
			}else{
				cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(icon));
			}
			

			// Each row view's id is the remote's database id.
			convertView.setId(rcListData.get(position).id);

			return convertView;
		}
	}

	/**
	 * Works like TextImageAdapter over sceneListData, but built-in icons come from
	 * GlobalVars.itemsIcon.
	 */
	public class TextImageAdapterScene extends BaseAdapter{
		private Context mContext;
		public TextImageAdapterScene(Context context){
			this.mContext = context;
		}
		
		public int getCount() {
			return sceneListData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) { 
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.left_list_item, null);
				
				ItemViewCache viewCache = new ItemViewCache();
				viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
				viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewCache);
			}
			
			ItemViewCache cache = (ItemViewCache) convertView.getTag();
			
			cache.mTextView.setText(sceneListData.get(position).name);
			
			int icon = sceneListData.get(position).icon;
			if(icon < 0){
				cache.mImageView.setImageResource(GlobalVars.itemsIcon[sceneListData.get(position).icon + 100]);
			}else{
				cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(icon));
			}
			convertView.setId(sceneListData.get(position).id);

			return convertView;
		}
	}
	
	/**
	 * With all set the command is 0xff to open or 0xf0 to close. Otherwise bit id+3 marks the id
	 * and bit id-1 holds its state: id 2 open gives 0x20 | 0x02 = 0x22, and closed stays 0x20.
	 * Only for id 1 to 4 do both bits fall inside the byte.
	 */
	public byte excuteControlPanel(boolean open, int id, boolean all){
		byte cmd = 0;
		if(all){
			if(open){
				cmd = (byte) 0xff;
			}else{
				cmd = (byte)0xf0;
			}
		}else{
			cmd |= (1<<(id+3));
			
			if(open){
				cmd |= (1<<(id-1));
			}else{
				cmd &= ~(1<<(id-1));
			}
		}
		
		return cmd;
	}

	/**
	 * Builds a 19-byte frame: byte 1 is 0 when isSlave and 1 otherwise, byte 2 is the slave
	 * address, byte 9 the command, and the rest are fixed values.
	 */
	private byte[] controlPanelPacket(byte slave, boolean isSlave, byte cmd, byte passwd){
		byte[] data = new byte[19];
		data[0] = (byte) 0xd5;
		if(isSlave){
			data[1] = 0x00;
		}else{
			data[1] = 0x01;
		}
		data[2] = slave;
		data[3] = 0x00;
		data[4] = 0x00;
		data[5] = 0x00;
		data[6] = 0x00;
		data[7] = 0x0b;
		data[8] = 0x00;
		data[9] = cmd;
		data[10] = 0x00;
		data[11] = 0x00;
		data[12] = 0x00;
		data[13] = 0x00;
		data[14] = 0x00;
		data[15] = 0x00;
		data[16] = 0x00;
		data[17] = 0x00;
		data[18] = 0x00;

		return data;
	}
	public boolean isEnd;
	
	private List<SceneData> list;
	/**
	 * Works in two passes: it first turns every scene step into one or more SceneSendData entries,
	 * then sends them in order with delays. A missing table sends handler message 28, sets isEnd
	 * and stops before anything is sent.
	 */
	private class sendDataThread extends Thread{
		public int sceneId;
		@Override
		public void run() {
			
			ArrayList<SceneSendData> sd = new ArrayList<SceneSendData>();
			

			for(int i = 0; i < list.size(); i++) {
				int id = list.get(i).id;
				int delay = list.get(i).delay;
				int type = list.get(i).type;
				int addr = list.get(i).addr;
				String table = "SCENE_DATA_" + sceneId;
				System.out.println("table : " + table);
				
				// Type 3 steps are panel commands: byte 2 of the stored data picks close, open,
				// close all or open all, byte 1 is the id, and byte 0 becomes the send address
				// while the packet itself uses the step's addr.
				if(type == 3){
					if(!GlobalVars.d.isTableExist(table)){
						System.out.println("table : " + table + " is not exist!!!!");
						GlobalVars.mContext.mHandler.sendEmptyMessage(28);
						isEnd = true;
						return;
					}
					byte[] data = GlobalVars.d.getSceneIrData(table, id);
					
					byte cmd = 0;
					if(data[2] == 0){
						cmd = excuteControlPanel(false, data[1], false);
					}else if(data[2] == 1){
						cmd = excuteControlPanel(true, data[1], false);
					}else if(data[2] == 2){
						cmd = excuteControlPanel(false, data[1], true);
					}else if(data[2] == 3){
						cmd = excuteControlPanel(true, data[1], true);
					}
					
					byte[] controlData = controlPanelPacket((byte) addr, false, cmd, (byte)0x00);
					
					
					SceneSendData s = new SceneSendData();
					s.addr = data[0];
					s.delay = list.get(i).delay;
					s.data = controlData;
					s.isSW = true;

					sd.add(s);
				}else
				if(type == 2){
					byte[] data = GlobalVars.d.getSceneIrData(table, id);
					System.out.println("type=2 , -->" + data.length);
					
					int comRCId = (data[1] & 0xff) | ((data[0]) & 0xff) << 8;
					int comKeyId = (data[3] & 0xff) | ((data[2]) & 0xff) << 8;
					int comState = (data[4] & 0xff);

					
					String keyTable = "KEY_" + comRCId + "_" + comKeyId;
					if(!GlobalVars.d.isTableExist(keyTable)){
						System.out.println("wtf?????????????" + keyTable);
						GlobalVars.mContext.mHandler.sendEmptyMessage(28);
						isEnd = true;
						return;
					}
					
					KeyData d = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
					
					int vcount = d.vcount;
					
					int study = GlobalVars.d.getKeyStudy(keyTable, comState);
					
					// A key with study 1 sends one frame from the table ending in _1; otherwise
					// vcount frames are sent, each read from the key's current pos, which
					// refreshKeyPos then moves on, with delay + j spacing them a second apart.
					if(study == 1){
						String t =  "DATA_" + comRCId 
								+ "_" + comKeyId + "_" + comState
								+ "_" + 1 ;
						byte[] sendData = GlobalVars.d.getIrData(t);
						
						SceneSendData s = new SceneSendData();
						s.addr = list.get(i).addr;
						s.delay = list.get(i).delay;
						s.data = sendData;
						s.isSW = false;
						
						sd.add(s);
					}else{
						for(int j =0;j<vcount;j++){
							KeyData keyData = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
							
							int pos = keyData.pos;
							String t = "DATA_" + comRCId 
									+ "_" + comKeyId + "_" + comState
									+ "_" + pos ;
							byte[] sendData = GlobalVars.d.getIrData(t);
							GlobalVars.d.refreshKeyPos(keyTable, comState);
							
							SceneSendData s = new SceneSendData();
							s.addr = list.get(i).addr;
							s.delay = list.get(i).delay + j;
							s.data = sendData;
							s.isSW = false;

							sd.add(s);
						}
					}
				}else{
					// Any other type sends its stored scene data unchanged.
					SceneSendData s = new SceneSendData();
					s.addr = list.get(i).addr;
					s.delay = list.get(i).delay;
					s.data = GlobalVars.d.getSceneIrData(table, id);
					s.isSW = false;
					
					sd.add(s);
				}
				
				
			}

			for(int i = 0 ; i < sd.size() ; i ++){
				SceneSendData s = sd.get(i);
				
				// isQuit stops sending; isEnd is still reset after the loop.
				if(GlobalVars.isQuit)
					break;
				
				// No wait before the first frame; later ones wait delay seconds, or when delay is
				// 0, 400 ms on a kept-alive link and 1000 ms otherwise.
				if(i >= 1 ){
					try {
						if (s.delay == 0) {
							if(GlobalVars.mContext.chatService.getKeepAlive())
								Thread.sleep(400);
							else
								Thread.sleep(1000);
						}else{
							Thread.sleep(s.delay * 1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				byte carrierTemp = GlobalVars.SCENE_CARRIER;	
				byte[] sendData;
				// rawData keeps the bytes as they were before byte 1 is rewritten, because
				// sendData is the same array as s.data and is changed in place; panel frames are
				// sent from this copy.
				byte[] rawData = new byte[s.data.length];
				
				sendData = s.data;
				System.arraycopy(s.data, 0, rawData, 0, s.data.length);
				byte b;
				// Frames starting with 0xd1 take the scene carrier in the high nibble of byte 1,
				// others keep their own; the low nibble is then cleared, or set to 1 when ding is
				// on. Example: carrier 3 gives 0x30, or 0x31 with ding.
				if(sendData[0] == (byte) 0xd1){
					b = (byte) (carrierTemp << 4);
				}else{
					b = sendData[1];
					System.out.println("" + b + " -> " + sendData[1]);
				}
				
				if(!GlobalVars.ding){
					b = (byte) (b & 0xf0);
				}else{
					b = (byte) ((b & 0xf0) | 1) ;
				}
				
				
				sendData[1] = b;
				
				// The sent frame is two bytes longer: bytes 0-2 are copied, bytes 3-4 hold the
				// big-endian password, and the rest shifts by two, so a 10-byte frame becomes 12.
				// Address 0 takes the password from the chosen device, other addresses from the
				// slave list.
				byte[] sendEnData = new byte[sendData.length + 2];
				
				if(s.addr == 0){
					DeviceData dev = GlobalVars.d.getChooseFromDevieList();
					int passwd = dev.passwd;
					sendEnData[3] = (byte) ((passwd & 0xff00) >> 8);
					sendEnData[4] = (byte) (passwd & 0xff);
					
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, sendData.length - 3);
				}else{
					DeviceElement e = GlobalVars.d.getOneFromSlaveList((byte) s.addr);
					int passwd = e.passwd;
					sendEnData[3] = (byte) ((passwd & 0xff00) >> 8);
					sendEnData[4] = (byte) (passwd & 0xff);
					
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, sendData.length - 3);
				}
				

				if(s.isSW){
					GlobalVars.mContext.chatService.sendIRRFData(rawData, s.addr);
				}else{
					GlobalVars.mContext.chatService.sendIRRFData(sendEnData, s.addr);
				}
				
			}
			
			// Set after a normal finish or a quit break, allowing the next scene tap to start a
			// replay.
			isEnd = true;
		}
	}
}
