/*
 * Shows the remote controls, scenes and panels stored in the app database as three swipeable lists
 * on a choose screen, and lets the user pick, edit or delete them. onCreateView inflates three
 * pages from one layout and wires a ViewPager whose raw index, taken modulo three, picks the
 * highlighted tab. It then fills the lists through loadRCData, which splits RC_MAIN rows by type
 * and reads SCENE_MAIN. Taps pass a copied item to the registered MyListItemClickListener or
 * return a scene id to the choose activity, and long presses open DialogItem menus that start
 * editor activities or a DeleteRCAsyncTask. The menus and the delete task later read shared
 * selection fields (operateType, currentItem, currentListItem, currentListSceneItem). A nested
 * thread expands stored scene steps into data frames and sends them through chatService with
 * delays and device passwords.
 */
package com.mirozo.tlsmart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mirozo.tlsmart.util.RightItemData;
import com.mirozo.tlsmart.util.SceneData;
import com.mirozo.tlsmart.util.SceneSendData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment's own onClick is empty; clicks are handled by the anonymous listeners set up in
 * onCreateView.
 */
public class MenuFragmentChoose extends Fragment implements OnClickListener{
    /**
     * Map key whose value ExAdapter.getGroup shows as each group title in groupData.
     */
    private static final String GROUP_TEXT = "group_text";
    private static final String CHILD_TEXT1 = "child_text1";
    private static final String CHILD_TEXT2 = "child_text2";
    /**
     * Number of pages getViews inflates; onPageSelected takes the pager index modulo the page
     * count to map it onto one of these pages.
     */
    private static final int COUNT = 3;
	private SLMenuListOnItemClickListener mCallback;
	/**
	 * Values for operateType; the delete task and the dialog items branch on them to pick the RC,
	 * scene or panel list and its database tables.
	 */
	public final byte LIST_RC = 0;
	public final byte LIST_SCENE = 1;
	public final byte LIST_PANEL = 2;
	/**
	 * Which list a dialog action applies to; the scene long press sets it to LIST_SCENE, and it is
	 * public so other code can set the other values.
	 */
	public byte operateType;
	public RightItemData currentListSceneItem;
	/**
	 * Tab index of the shown page (0 RC, 1 scene, 2 panel); together with current, the raw pager
	 * index, it lets the tab click handlers compute their target page.
	 */
	private int pos;
	private int current;
	private LinearLayout layoutRC;
	private LinearLayout layoutScene;
	private LinearLayout layoutSW;
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    /**
     * Backing lists read directly by the three row adapters and by ExAdapter; loadRCData refills
     * them, and the delete task and the add and rename methods change them in place.
     */
    List<LeftItemData> rcListData = new ArrayList<LeftItemData>();
    List<RightItemData> sceneListData = new ArrayList<RightItemData>();
    List<LeftItemData>panelListData = new ArrayList<LeftItemData>();
	LeftItemData currentListItem;
	private ListView listViewRC;
	private ListView listViewScene;
	private ListView listViewSW;
	private MyListItemClickListener listClick;
	public TextImageAdapter txtImgAdptRC;
	public TextImageAdapterScene txtImgAdptScene;
	public TextImageAdapterSW txtImgAdptSW;
	public boolean quit;
	public boolean isEnd;
	private LinearLayout addTextView;
    /**
     * Long-press menu built by setCustom; mItemsSW is the same menu without the carrier entry, and
     * mCreateItems is the create menu.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mItemsSW = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mCreateItems = new ArrayList<DialogItem>();
	/**
	 * Row index of the last tapped or long-pressed item in its own list; the rename methods use it
	 * to update the in-memory entry.
	 */
	int currentItem;	
	public interface SLMenuListOnItemClickListener {
		public void selectItem(int groupId, String Id);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        Toast.makeText(GlobalVars.mContext, "MenuFragmentChoose", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Builds the view in a fixed order: dialog menus, then the pages (getViews needs inflaterx),
	 * then the pager and list adapters, then loadRCData, which notifies those adapters, then the
	 * tab layouts, and last addPointView, which needs layoutRC to exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.expandablelistview_main, null);
		setCustom();
		setCreateCustom();
		setSpecialCustom();
		// isEnd starts true here; the send thread sets it true again when it finishes.
		isEnd = true;
		addTextView = (LinearLayout) rootView.findViewById(R.id.list_add);
		addTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// getViews uses this inflater, so it must be assigned before that call.
		inflaterx = (LayoutInflater) GlobalVars.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		groupPoint = (RadioGroup) rootView.findViewById(R.id.groupPoint);
		getViews();
		
		TipsPagerAdapter adapter = new TipsPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		// Starting at index 300 gives 300 % 3 == 0, so the first page shown is the RC list, which
		// matches pos 0 set below.
		viewPager.setCurrentItem(300);
		current = 300;
		pos = 0;
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
            public void onPageScrollStateChanged(int arg0) {
            }

			@Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

			@Override
            public void onPageSelected(int arg0) {
            	
            	// Maps the raw index to a tab; for example, index 301 gives 301 % 3 = 1, the scene
            	// list, and only that tab's header is darkened. The layout fields are assigned
            	// later in onCreateView, and this handler only runs on a page change.
            	pos = arg0 % listViews.size();
            	current = arg0;
            	if (pos == 0) {
            		layoutRC.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            		layoutScene.setBackgroundColor(getResources().getColor(R.color.light_gray));
            		layoutSW.setBackgroundColor(getResources().getColor(R.color.light_gray));
            	}
            	else if (pos == 1) {
            		layoutRC.setBackgroundColor(getResources().getColor(R.color.light_gray));
            		layoutScene.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            		layoutSW.setBackgroundColor(getResources().getColor(R.color.light_gray));
            		
            	}
            	else if (pos == 2) {
            		layoutRC.setBackgroundColor(getResources().getColor(R.color.light_gray));
            		layoutScene.setBackgroundColor(getResources().getColor(R.color.light_gray));
            		layoutSW.setBackgroundColor(getResources().getColor(R.color.dark_gray));
            	}
            }
		});
		
		// The three pages share one layout, so each list is found by the same id inside its own
		// page; index 0 is RC, 1 scenes, 2 panels, matching pos.
		listViewRC = (ListView)listViews.get(0).findViewById(R.id.listView);
		listViewScene = (ListView)listViews.get(1).findViewById(R.id.listView);
		listViewSW = (ListView)listViews.get(2).findViewById(R.id.listView);
		txtImgAdptRC = new TextImageAdapter(GlobalVars.mContext);
		listViewRC.setAdapter(txtImgAdptRC);
		txtImgAdptScene = new TextImageAdapterScene(GlobalVars.mContext);
		listViewScene.setAdapter(txtImgAdptScene);
		txtImgAdptSW = new TextImageAdapterSW(GlobalVars.mContext);
		listViewSW.setAdapter(txtImgAdptSW);
        listViewRC.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				// A new LeftItemData is filled from the tapped row, so currentListItem is a
				// separate object from the list entry.
				currentListItem = new LeftItemData();
				currentListItem.setData(rcListData.get(pos).id, rcListData.get(pos).type, rcListData.get(pos).icon, rcListData.get(pos).name, rcListData.get(pos).pages, rcListData.get(pos).addr, rcListData.get(pos).bg, rcListData.get(pos).theme, rcListData.get(pos).rcOrder);
				currentItem = pos;
				// Shows the content pane of the choose activity's sliding menu before handing the
				// item on; listClick must already be set through setListItemClickListener.
				GlobalVars.mContextChoose.mSlidingMenu.showContent();
				listClick.listItemClick(currentListItem);
			}
		});
        listViewRC.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
				// Returning false leaves the long press unconsumed; remote rows open no menu here.
				return false;
			}
		});
        
        
        listViewScene.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				// While the app is in scene choose state, taps on scenes do nothing.
				if (!GlobalVars.isSceneChooseState) {
					currentListSceneItem = new RightItemData(sceneListData.get(pos).id, sceneListData.get(pos).icon, sceneListData.get(pos).name);
					currentItem = pos;
					// Stores the scene's carrier globally; the send thread copies SCENE_CARRIER
					// into CARRIER before every frame.
					GlobalVars.SCENE_CARRIER = (byte) GlobalVars.d.getSceneCarrier(currentListSceneItem.id);
					
					Bundle bundle = new Bundle();
					Intent mIntent = new Intent(); 
					bundle.putByte("IS_SCENE", (byte)1); 
					bundle.putInt("SCENE_ID", currentListSceneItem.id); 
					mIntent.putExtras(bundle);
					// Returns result code 24, with IS_SCENE 1 and the scene id, to the activity's
					// caller, then closes the choose activity.
					GlobalVars.mContextChoose.setResult(24, mIntent);
					GlobalVars.mContextChoose.finish();
					
				}
			}
		});
        listViewScene.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
				// Marks the scene list as the target, so the menu's delete, carrier and property
				// actions take their scene branch.
				operateType = 1;
				// The dialog is only shown here; its actions run later, after the fields below are
				// set.
				Tools.createCustomDialog(GlobalVars.mContext, mItems, R.style.CustomDialogNew);
				currentListSceneItem = new  RightItemData(sceneListData.get(pos).id, sceneListData.get(pos).icon, sceneListData.get(pos).name);
				currentItem = pos;
				GlobalVars.sceneId = currentListSceneItem.id;
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
        
        listViewSW.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				currentListItem = new LeftItemData();
				// Same as the RC handler but reads panelListData, so currentItem then indexes the
				// panel list.
				currentListItem.setData(panelListData.get(pos).id, panelListData.get(pos).type, panelListData.get(pos).icon, panelListData.get(pos).name, panelListData.get(pos).pages, panelListData.get(pos).addr, panelListData.get(pos).bg, panelListData.get(pos).theme, panelListData.get(pos).rcOrder);
				currentItem = pos;
				GlobalVars.mContextChoose.mSlidingMenu.showContent();
				listClick.listItemClick(currentListItem);
			}
		});
        listViewSW.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {

				return false;
			}
		});
        

        
        // Must come after the three adapters exist, since loadRCData notifies each of them.
        loadRCData();
        
        layoutRC = (LinearLayout) rootView.findViewById(R.id.linear_rc);
        layoutRC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				// Each tab moves the pager at most one step, to the neighbouring index whose
				// remainder is this tab. From the scene page (pos 1) the RC tab goes to current -
				// 1, and from the panel page (pos 2) it goes to current + 1; for example, 302 + 1
				// = 303 and 303 % 3 = 0.
				if (pos == 0) {
					viewPager.setCurrentItem(current, true);
				}
				else if (pos == 1) {
					viewPager.setCurrentItem(current - 1, true);
				}
				else if (pos == 2) {
					viewPager.setCurrentItem(current + 1, true);
				}
			}
		});
        layoutScene = (LinearLayout) rootView.findViewById(R.id.linear_scene);
        layoutScene.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				if (pos == 0) {
					// From the RC page the scene tab moves forward one; for example, 300 + 1 = 301
					// and 301 % 3 = 1.
					viewPager.setCurrentItem(current + 1, true);
				}
				else if (pos == 1) {
					viewPager.setCurrentItem(current, true);
				}
				else if (pos == 2) {
					viewPager.setCurrentItem(current - 1, true);
				}
			}
		});
        layoutSW = (LinearLayout) rootView.findViewById(R.id.linear_sw);
        layoutSW.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				if (pos == 0) {
					// From the RC page the panel tab moves back one; for example, 300 - 1 = 299
					// and 299 % 3 = 2.
					viewPager.setCurrentItem(current - 1, true);
				}
				else if (pos == 1) {
					viewPager.setCurrentItem(current + 1, true);
				}
				else if (pos == 2) {
					viewPager.setCurrentItem(current, true);
				}
			}
		});
        // Marks the RC tab as selected for the first page; this needs layoutRC, which is assigned
        // above.
        addPointView(3);
        
		return rootView;
	}
	private LayoutInflater inflaterx = null;
	private ViewPager viewPager = null;
	private RadioGroup groupPoint = null;
	private List<View> listViews = null;
	private View view = null;
	private TextView text = null;
	/**
	 * Inflates COUNT separate copies of left_frame_layout, one per pager page, in the order RC,
	 * scene, panel.
	 */
	private void getViews(){
		listViews = new ArrayList<View>();
		for (int i = 0; i < COUNT; i++) {
			view = inflaterx.inflate(R.layout.left_frame_layout, null);
			listViews.add(view);
		}
	}
	private void addPointView(int count){
		layoutRC.setBackgroundColor(getResources().getColor(R.color.dark_gray));
	}

	
	/**
	 * The only way listClick is set; the tap handlers and loadDefaultRC call it without a null
	 * check.
	 */
	public void setListItemClickListener(MyListItemClickListener l) {
		listClick = l;
	}
	
	/**
	 * Reopens the remote stored as last used by reading its index from settings. When RC_MAIN has
	 * no such row, the stored value is reset to 0 and the listener is not called.
	 */
	public void loadDefaultRC() {
		int num =  GlobalVars.d.getSettingLast();
		LeftItemData data = GlobalVars.d.getOneFromRC_MAIN(num);
		if (data == null)  {
			GlobalVars.d.updateSettingLast(0);
		}
		else {
			listClick.listItemClick(data);
		}
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Expandable list adapter over groupData, whose groups 0, 1 and 2 list the names of remotes,
	 * scenes and panels; any other group index has no children.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		Context context;
		
		public ExAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reuses the recycled view when one is given and inflates member_listview only when
			// there is none.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) GlobalVars.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.member_listview, null);
			}
			TextView title = (TextView) view.findViewById(R.id.content_001);
			title.setText(getGroup(groupPosition).toString());
			ImageView image = (ImageView) view.findViewById(R.id.tubiao);
			if (isExpanded) {
				image.setBackgroundResource(R.drawable.btn_browser2);
			} else {
				image.setBackgroundResource(R.drawable.btn_browser);
			}
			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Calls toString on the value stored under GROUP_TEXT, so a group map without that key
			// throws a NullPointerException.
			return groupData.get(groupPosition).get(GROUP_TEXT).toString();
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.member_childitem, null);
				
			}

				 // Both text views show the same name; a group index outside 0 to 2 leaves the
				 // recycled view's text as it was.
				 if (groupPosition == 0) {
					TextView title = (TextView) view.findViewById(R.id.child_text);
					TextView title2 = (TextView) view.findViewById(R.id.child_text2);
					title.setText(rcListData.get(childPosition).name);
					title2.setText(rcListData.get(childPosition).name);
				}
				else if (groupPosition == 1) {
					TextView title = (TextView) view.findViewById(R.id.child_text);
					TextView title2 = (TextView) view.findViewById(R.id.child_text2);
					title.setText(sceneListData.get(childPosition).name);
					title2.setText(sceneListData.get(childPosition).name);
				}
				else if (groupPosition == 2) {
					TextView title = (TextView) view.findViewById(R.id.child_text);
					TextView title2 = (TextView) view.findViewById(R.id.child_text2);
					title.setText(panelListData.get(childPosition).name);
					title2.setText(panelListData.get(childPosition).name);
				}

			
			return view;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String str = null;
			if (groupPosition == 0) {
				str = rcListData.get(childPosition).name;
			}
			else if (groupPosition == 1) {
				str = sceneListData.get(childPosition).name;
			}
			else if (groupPosition == 2) {
				str = panelListData.get(childPosition).name;
			}
			// Stays null for a group index outside 0 to 2.
			return str;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int record = 0;
			if (groupPosition == 0) {
				record = rcListData.size();
			}
			else if (groupPosition == 1) {
				record = sceneListData.size();
			}
			else if (groupPosition == 2) {
				record = panelListData.size();
			}

			// Stays 0 for a group index outside 0 to 2, so such a group shows no children.
			return record;
		
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * Rebuilds all three lists from the database. RC_MAIN is read twice, once for non-panel rows
	 * and once for panels, and SCENE_MAIN fills the scene list in the order it returns.
	 */
	public void loadRCData() {
		rcListData.clear();
		sceneListData.clear();
		panelListData.clear();

        // Type 7 entries are panels; everything else is a remote control
        List<LeftItemData> list = GlobalVars.d.getAllFromRC_MAIN();
        for (LeftItemData d : list) {
        	if (d.type != 7) {
        		rcListData.add(d);
        	}
        }
        
        List<RightItemData> list1 = GlobalVars.d.getAllFromSCENE_MAIN();
        for (RightItemData d : list1) {
        	sceneListData.add(d);
        }
        
        List<LeftItemData> list2 =  GlobalVars.d.getAllFromRC_MAIN();
        for (LeftItemData d : list2) {
        	if (d.type == 7) {
        		panelListData.add(d);
        	}
        }

        // The adapters read these lists directly, so each must be notified after the lists change.
        txtImgAdptRC.notifyDataSetChanged();
        txtImgAdptScene.notifyDataSetChanged();
        txtImgAdptSW.notifyDataSetChanged();
	
	}
	
	public void clearRCData() {
		rcListData.clear();
	}
	
	/**
	 * Adds to the RC list only and clears currentListItem, so renaming or deleting needs a new
	 * item tap first.
	 */
	public void addItem(int id, int typeid, int iconid, String name, int pages, byte addr, int bg, int theme, int order) {
		currentListItem = null;
		rcListData.add(new LeftItemData(id, typeid, iconid, name, pages, addr, bg, theme, order));
		txtImgAdptRC.notifyDataSetChanged();
		txtImgAdptSW.notifyDataSetChanged();
	}
	
	/**
	 * Renames both the in-memory row at currentItem and the database row of currentListItem; both
	 * come from the last item tap and must refer to the same remote.
	 */
	public void changeItemName(String name) {
		rcListData.get(currentItem).name = name;
		txtImgAdptRC.notifyDataSetChanged();
		txtImgAdptSW.notifyDataSetChanged();
		GlobalVars.d.updateRC_MAIN(currentListItem.id, name);
	}
	
	public void addSceneItem(int id, int iconId, String name) {
		sceneListData.add(new RightItemData(id, iconId, name));
		txtImgAdptScene.notifyDataSetChanged();
	}
	
	/**
	 * Like changeItemName but for scenes, using currentItem and currentListSceneItem from the last
	 * scene tap or long press.
	 */
	public void changeSceneItemName(String name) {
		sceneListData.get(currentItem).name = name;
		txtImgAdptScene.notifyDataSetChanged();
		GlobalVars.d.updateScene_MAIN(currentListSceneItem.id, name);
	}
	
	
	/**
	 * Row adapter for rcListData. getItem and getItemId carry no data; each row view gets the
	 * item's database id through setId instead.
	 */
	public class TextImageAdapter extends BaseAdapter {
        private Context mContext;

        public TextImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return rcListData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            // Inflates the row and caches its child views only for new rows; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.left_list_item, null);
                ItemViewCache viewCache = new ItemViewCache();
                viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
                viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewCache);
            }

            ItemViewCache cache = (ItemViewCache) convertView.getTag();
            cache.mTextView.setText(rcListData.get(position).name);
            // Negative icons are built-in resources, others are stored images
            int id = rcListData.get(position).icon;
            // The built-in icon index is the value plus 100; for example, icon -95 maps to
            // rcItemsIcon[5].
            if (id < 0) 
            	cache.mImageView.setImageResource(GlobalVars.rcItemsIcon[id + 100]);
            else 
            	cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(id));
            convertView.setId(rcListData.get(position).id);
            return convertView;
        }
    }
	
	   public class TextImageAdapterScene extends BaseAdapter {
	        private Context mContext;

	        public TextImageAdapterScene(Context context) {
	            mContext = context;
	        }

	        @Override
	        public int getCount() {
	            return sceneListData.size();
	        }

	        @Override
	        public Object getItem(int arg0) {
	            return null;
	        }

	        @Override
	        public long getItemId(int arg0) {
	            return 0;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            if (convertView == null) {
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.left_list_item, null);
	                ItemViewCache viewCache = new ItemViewCache();
	                viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
	                viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
	                convertView.setTag(viewCache);
	            }

	            ItemViewCache cache = (ItemViewCache) convertView.getTag();
	            cache.mTextView.setText(sceneListData.get(position).name);
	            int id = sceneListData.get(position).icon;
	            // Scenes take built-in icons from itemsIcon, not rcItemsIcon, with the same +100
	            // offset.
	            if (id < 0) 
	            	cache.mImageView.setImageResource(GlobalVars.itemsIcon[id + 100]);
	            else 
	            	cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(id));
	            convertView.setId(sceneListData.get(position).id); 
	            return convertView;

	        }
	    }
	   
	   public class TextImageAdapterSW extends BaseAdapter {
	        private Context mContext;

	        public TextImageAdapterSW(Context context) {
	            mContext = context;
	        }

	        @Override
	        public int getCount() {
	            return panelListData.size();
	        }

	        @Override
	        public Object getItem(int arg0) {
	            return null;
	        }

	        @Override
	        public long getItemId(int arg0) {
	            return 0;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	            if (convertView == null) {
	                convertView = LayoutInflater.from(mContext).inflate(R.layout.left_list_item, null);
	                ItemViewCache viewCache = new ItemViewCache();
	                viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
	                viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
	                convertView.setTag(viewCache);
	            }

	            ItemViewCache cache = (ItemViewCache) convertView.getTag();
	            cache.mTextView.setText(panelListData.get(position).name);
	            int id = panelListData.get(position).icon;
	            // Panels use rcItemsIcon with the +100 offset, the same as remotes.
	            if (id < 0) 
	            	cache.mImageView.setImageResource(GlobalVars.rcItemsIcon[id + 100]);
	            else 
	            	cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(id));
	            convertView.setId(panelListData.get(position).id);
	            return convertView;
	        }
	    }
	
    /**
     * Row holder kept in each row view's tag, so findViewById runs once per inflated row rather
     * than on every getView.
     */
    private static class ItemViewCache {
        public ImageView mImageView;
        public TextView mTextView;
    }
    
    /**
     * Holds the most recently started delete task; the delete menu items assign a new instance
     * before each execute.
     */
    public DeleteRCAsyncTask task = new DeleteRCAsyncTask();

    /**
     * Deletes the selected remote, panel or scene from the database and from its list. Only the
     * first row with a matching id is removed. The database change happens off the UI thread, and
     * the list change and its adapter notification happen in onPostExecute.
     */
    public class DeleteRCAsyncTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Picks the tables from operateType: remotes and panels are both removed from RC_MAIN
         * together with their own data, and scenes from SCENE_MAIN together with their scene data.
         * It reads selection fields set on the UI thread, and the returned string is not used.
         */
        @Override
        protected String doInBackground(Integer... params) {
        	if (operateType == LIST_RC) {
            	int id = currentListItem.id;
            	GlobalVars.d.deleteFromRC_MAIN(id);
            	GlobalVars.d.deleteRC(id);
       		
    	    	
        	}
        	else if (operateType == LIST_PANEL) {
            	int id = currentListItem.id;
            	GlobalVars.d.deleteFromRC_MAIN(id);
            	GlobalVars.d.deleteRC(id);
            	
        	}
        	else if (operateType == LIST_SCENE) {
            	int id = currentListSceneItem.id;
            	GlobalVars.d.deleteFromSCENE_MAIN(id);
            	GlobalVars.d.deleteSCENEDATA(id);
            	
        	}
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        	// Runs on the UI thread after the deletion and removes the matching row from the
        	// in-memory list, so list and database stay in step.
        	if (operateType == LIST_RC) {
            	int id = currentListItem.id;
    	    	for (int i = 0; i < rcListData.size(); i++) {
    	    		if (rcListData.get(i).id == id) {
    	    			rcListData.remove(i);
    	    			break;
    	    		}
    	    	}
            	txtImgAdptRC.notifyDataSetChanged();
        	}
        	else if (operateType == LIST_SCENE) {
            	int id = currentListSceneItem.id;
            	for (int i = 0; i < sceneListData.size(); i++)
            		if (sceneListData.get(i).id == id) {
            			sceneListData.remove(i);
            			break;
            		}
            	txtImgAdptScene.notifyDataSetChanged();
        	}
        	else if (operateType == LIST_PANEL) {
            	int id = currentListItem.id;
    	    	for (int i = 0; i < panelListData.size(); i++) {
    	    		if (panelListData.get(i).id == id) {
    	    			panelListData.remove(i);
    	    			break;
    	    		}
    	    	}
                txtImgAdptSW.notifyDataSetChanged();
        	}
        	
        	// When the deleted remote or panel is the one currently shown (GlobalVars.currentRC),
        	// the main screen is cleared.
        	if (operateType == LIST_RC || operateType == LIST_PANEL) {
        		if (currentListItem.id == GlobalVars.currentRC.id) {
        			GlobalVars.mContext.clearUI();
        		}
        	}
        	// Closes the dialog opened in onPreExecute; this runs for every operateType, including
        	// values that match no branch.
        	GlobalVars.mContext.waiting.dismiss();
        }

        @Override
        protected void onPreExecute() {
        	// Stores the loading dialog on the main activity so that onPostExecute can dismiss it.
        	GlobalVars.mContext.waiting = GlobalFuns.createLoadingDialog(GlobalVars.mContext, getResources().getString(R.string.wait_a_monent), false);
        	GlobalVars.mContext.waiting.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
    
    
    /**
     * Create menu: "add remote" starts CreateRC with ACTION 0 and request code 5, "add scene"
     * starts CreateScene with request code 4, and the last entry has no onClick override.
     */
    private void setCreateCustom() {
	    mCreateItems.add(new DialogItem(R.string.add_rc_text, R.layout.custom_dialog_normal) {
	        @Override
	        public void onClick() {
	        	// Records the usable screen size in Configure before CreateRC opens.
	        	calculateScreen();
	        	Intent intent = new Intent();
				intent.putExtra("ACTION", 0);
				intent.setClass(GlobalVars.mContext, CreateRC.class);
		        startActivityForResult(intent, 5);
	            super.onClick();
	        }
	    });
	    
	    mCreateItems.add(new DialogItem(R.string.add_scene_text, R.layout.custom_dialog_normal) {
	        @Override
	        public void onClick() {
	        	Intent intent = new Intent();
	        	intent.setClass(GlobalVars.mContext, CreateScene.class);
				startActivityForResult(intent, 4);
	            super.onClick();
	        }
	    });
	    
	    mCreateItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
    }
    
    /**
     * Long-press menu with delete, carrier, change property and cancel; it is cleared first, so
     * calling it again rebuilds the same four entries.
     */
    private void setCustom() {
	    mItems.clear();
	    mItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
	        @Override
	        public void onClick() {
	        		// An AsyncTask can only run once
	        		task = new DeleteRCAsyncTask();
	        		task.execute(0);
	            super.onClick();
	        }
	    });
	    
	    mItems.add(new DialogItem(R.string.custom_carrier, R.layout.custom_dialog_normal) {
	        @Override
	        public void onClick() {
	        	// The carrier picker gets CHOOSE_CARRIER 1 for a remote or 2 for a scene, plus the
	        	// item id, with request code 18; for a panel no activity is started.
	        	if (operateType == LIST_RC) {
	        		Intent intent = new Intent();
	        		Bundle b = new Bundle();
	        		b.putInt("CHOOSE_CARRIER", 1);
	        		int id = currentListItem.id;
	        		b.putInt("ID", id);
	        		intent.putExtras(b);
	        		intent.setClass(GlobalVars.mContext, CarriersList.class);
	        			
	        		startActivityForResult(intent, 18);
		        }
	        	else if (operateType == LIST_SCENE) {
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

	    mItems.add(new DialogItem(R.string.custom_change_property, R.layout.custom_dialog_normal) {
	        @Override
	        public void onClick() {
	        	// Property edits reuse the create activities with ACTION 1; CreateRC also gets
	        	// VALUE 1 for a remote or VALUE 2 for a panel.
	        	if (operateType == LIST_RC) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.putExtra("VALUE", 1);
	        		intent.setClass(GlobalVars.mContext, CreateRC.class);
			        startActivityForResult(intent, 5);
	        	}
	        	else if (operateType == LIST_SCENE) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.setClass(GlobalVars.mContext, CreateScene.class);
					startActivityForResult(intent, 4);
	        	}
	        	else if (operateType == LIST_PANEL) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.putExtra("VALUE", 2);
	        		intent.setClass(GlobalVars.mContext, CreateRC.class);
			        startActivityForResult(intent, 5);
	        	}
	            super.onClick();
	        }
	    });
	    
	    mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
    }
    
    /**
     * Same delete and change-property entries as setCustom, without the carrier entry.
     */
    private void setSpecialCustom() {
	    mItemsSW.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
	        @Override
	        public void onClick() {
	        		// An AsyncTask can only run once
	        		task = new DeleteRCAsyncTask();
	        		task.execute(0);
	            super.onClick();
	        }
	    });

	    mItemsSW.add(new DialogItem(R.string.custom_change_property, R.layout.custom_dialog_normal) {
	        @Override
	        public void onClick() {
	        	if (operateType == LIST_RC) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.putExtra("VALUE", 1);
	        		intent.setClass(GlobalVars.mContext, CreateRC.class);
			        startActivityForResult(intent, 5);
	        	}
	        	else if (operateType == LIST_SCENE) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.setClass(GlobalVars.mContext, CreateScene.class);
					startActivityForResult(intent, 4);
	        	}
	        	else if (operateType == LIST_PANEL) {
	        		Intent intent = new Intent();
	        		intent.putExtra("ACTION", 1);
	        		intent.putExtra("VALUE", 2);
	        		intent.setClass(GlobalVars.mContext, CreateRC.class);
			        startActivityForResult(intent, 5);
	        	}
	            super.onClick();
	        }
	    });

	    mItemsSW.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
    }
    
    private void calculateScreen() {
        Rect rect= new Rect();
        GlobalVars.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int i = rect.top;
        // View.getHeight returns 0 until the header has been laid out.
        int j = GlobalVars.mContext.viewPageFragment.header.getHeight();
        
        DisplayMetrics dm = new DisplayMetrics();
        GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        // Usable height excludes the status bar and the header
        Configure.realScreenWidth = screenWidth;
        // Example: a 1920-pixel-high display whose visible frame starts at 75, with a 150-pixel
        // header, gives realScreenHeight 1920 - 150 - 75 = 1695.
        Configure.realScreenHeight = screenHeight - j - i;
    }
    
    /**
     * Scene steps the send thread expands; run reads list.size() directly, so it must be set
     * before the thread starts.
     */
    private List<SceneData> list;
    
    /**
     * Turns the steps in list into frames in a first pass, then sends the frames in order in a
     * second pass, so all database reads finish before any waiting begins.
     */
    private class sendDataThread extends Thread {
    	public int sceneId;
    	@Override
    	public void run() {
    		ArrayList<SceneSendData> sd = new ArrayList<SceneSendData>();
    		for (int i = 0; i < list.size(); i++) {
    			int id = list.get(i).id;
    			int delay = list.get(i).delay;
    			int type = list.get(i).type;
    			int addr = list.get(i).addr;
    			
				// Each scene keeps its steps in its own table, named by sceneId, which must be set
				// before the thread starts.
				String table = "SCENE_DATA_" + sceneId;
    			
    			if (type == 2) {
	        		// Combined key: bytes 0-1 remote id, 2-3 key id, 4 key state
	        		byte[] data = GlobalVars.d.getSceneIrData(table, id);
	        		
	        		// Example: stored bytes {0x01, 0x02, 0x00, 0x05, 0x01} give comRCId 0x0102 =
	        		// 258, comKeyId 5 and comState 1, so the key table is KEY_258_5.
	        		int comRCId = (data[1] & 0xFF) | ((data[0] & 0xFF) << 8);
	        		int comKeyId = (data[3] & 0xFF) | ((data[2] & 0xFF) << 8);
	        		int comState = data[4] & 0xFF;
	        		
	        				String keyTable = "KEY_" + comRCId + "_" + comKeyId;
	        				
	        				KeyData d = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
	        				int vcount = d.vcount;
	        				int study = GlobalVars.d.getKeyStudy(keyTable, comState);
	        				// A key with study 1 sends only one frame, read from the data table
	        				// with position 1.
	        				if (study == 1) {
	        					int pos = 1;
	        					String dataTable = "DATA_" + comRCId + "_" + comKeyId + "_" + comState + "_" + pos;
	        					byte[] sendData = GlobalVars.d.getIrData(dataTable);
	        					SceneSendData s = new SceneSendData();
	        					s.addr = list.get(i).addr;
	        					s.delay = list.get(i).delay;
	        					s.data = sendData;
	        					sd.add(s);
	        				}
	        				else {
		        				// Otherwise vcount frames are built; each pass reads the key's
		        				// current position, loads that frame and calls refreshKeyPos
		        				// before the next pass. Each extra frame's delay is raised by j,
		        				// so a step delay of 2 gives 2, 3 and 4 for three frames.
		        				for (int j = 0; j < vcount; j++) {
			        				KeyData keyData = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
			        				int pos = keyData.pos;
			            			String dataTable = "DATA_" + comRCId + "_" + comKeyId + "_" + comState + "_" + pos;
			            			byte[] sendData = GlobalVars.d.getIrData(dataTable);

			            			GlobalVars.d.refreshKeyPos(keyTable, comState);

			        				SceneSendData s = new SceneSendData();
			        				s.addr = list.get(i).addr;
			        				s.delay = list.get(i).delay + j;
			        				s.data = sendData;
			        				sd.add(s);
		        				}
	        				}

    				
    			}
    			else {
	        		// Any other step type sends its stored frame as it is.
	        		SceneSendData s = new SceneSendData();
	        		s.addr = list.get(i).addr;
	        		s.delay = list.get(i).delay;
	        		s.data = GlobalVars.d.getSceneIrData(table, id);
	        		sd.add(s);
    			}

    		}
    		// The first frame goes out at once, and each later frame waits before it is sent, so a
    		// frame's delay is its gap from the previous frame. A delay of 0 waits 400 ms when
    		// chatService keeps the connection alive and 1000 ms otherwise; a delay of 3 waits
    		// 3000 ms.
    		for (int i = 0; i < sd.size(); i++) {
    			
    			SceneSendData s = sd.get(i);
    			// Checked before each frame, so a quit stops the remaining frames.
    			if (GlobalVars.isQuit) break;
    			if (i >= 1) {
    				try {
    					if (s.delay == 0) {
    						if (GlobalVars.mContext.chatService.getKeepAlive()) {
    							Thread.sleep(400);
    						}
    						else 
    							Thread.sleep(1000);
    					}
    					else
    						Thread.sleep(s.delay * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    			GlobalVars.CARRIER = GlobalVars.SCENE_CARRIER;
    			byte[] sendData = s.data;
    			// High nibble carries the carrier, low bit enables the beep
    			byte beepAndCarry;
    			// When the first byte is 0xD1, the carrier goes into the high nibble, so carrier 2
    			// gives 0x20; other frames keep the high nibble already in byte 1.
    			if (sendData[0] == (byte) 0xD1)
    				beepAndCarry = (byte) (GlobalVars.CARRIER << 4);
    			else
    				beepAndCarry = sendData[1];
    			beepAndCarry = (byte) (beepAndCarry & 0xF0);
    			// With ding set, bit 0 is set, so 0x20 becomes 0x21; otherwise the low nibble
    			// stays clear.
    			if (GlobalVars.ding == false) {
					beepAndCarry = (byte) (beepAndCarry & 0xF0);
				}
				else {
					beepAndCarry = (byte) (beepAndCarry | 0x01);
				}
    			// Writes straight into the array returned from the database read.
    			sendData[1] = beepAndCarry;
    			// Insert the two password bytes after the 3-byte header
    			byte[] sendEnData = new byte[sendData.length + 2];
				// Address 0 takes the password from the device chosen in the device list; any
				// other address looks up the slave with that address. Example: password 0x1234
				// puts 0x12 at index 3 and 0x34 at index 4, so a 10-byte frame becomes 12 bytes
				// with bytes 3 to 9 moved to 5 to 11.
				if (s.addr == 0) {
					DeviceData dev = GlobalVars.d.getChooseFromDevieList();
					int passwd = dev.passwd;
					sendEnData[3] = (byte) ((passwd & 0xff00) >> 8);
					sendEnData[4] = (byte) (passwd & 0xff);
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, sendData.length - 3);
				}
				else {
					DeviceElement e = GlobalVars.d.getOneFromSlaveList((byte) s.addr);
					int passwd = e.passwd;
					sendEnData[3] = (byte) ((passwd & 0xff00) >> 8);
					sendEnData[4] = (byte) (passwd & 0xff);
					System.arraycopy(sendData, 0, sendEnData, 0, 3);
					System.arraycopy(sendData, 3, sendEnData, 5, sendData.length - 3);
				}
				// Sends the padded frame together with the step's address.
				GlobalVars.mContext.chatService.sendIRRFData(sendEnData, s.addr);
    		}
    		// Set after the loop, including when it stopped early because of isQuit.
    		isEnd = true;
    	}
    }

}
