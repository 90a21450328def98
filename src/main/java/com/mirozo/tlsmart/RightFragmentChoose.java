/*
 * Shows a list of scenes whose first row is a fixed "add scene" entry, followed by scene rows
 * loaded through GlobalVars.d.getAllFromSCENE_MAIN(). onCreateView creates the adapter, then
 * clears listData and refills it, so the adapter must exist before loadSceneData or addItem notify
 * it. Tapping a scene row stores its carrier in GlobalVars.SCENE_CARRIER. It then returns the
 * scene id to GlobalVars.mContextChoose with result code 24 and finishes that activity.
 */
package com.mirozo.tlsmart;

import android.content.Context;
import android.content.Intent;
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

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.RightItemData;

import java.util.ArrayList;
import java.util.List;

public class RightFragmentChoose extends Fragment{
	
	private ListView listView;
	public TextImageAdapter	txtImgAdpt;
	/**
	 * Backing list read by the adapter by position; once onCreateView has run, index 0 holds the
	 * add-scene placeholder.
	 */
	public List<RightItemData> listData =new ArrayList<RightItemData>();
	public  RightItemData currentListItem;
	public boolean quit;
	public int currentItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.right_frame_layout, null);
		
		listView = (ListView)view.findViewById(R.id.right_listview);	
		
		txtImgAdpt = new  TextImageAdapter(GlobalVars.mContextChoose);
		listView.setAdapter(txtImgAdpt);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
            	// Row 0 is the add-scene entry and does nothing here, and all taps are ignored
            	// while GlobalVars.isSceneChooseState is set.
            	if(position != 0 && !GlobalVars.isSceneChooseState)
            	{
						// Takes a fresh copy of the tapped row's id, icon and name.
						currentListItem=new RightItemData(listData.get(position).id,listData.get(position).icon,listData.get(position).name);
						currentItem=position;
						
						GlobalVars.SCENE_CARRIER=(byte) GlobalVars.d.getSceneCarrier(currentListItem.id);
						Bundle bundle=new Bundle();
						Intent intent=new Intent();						
					
						// The result carries IS_SCENE set to 1 and the scene id, and result code
						// 24 tells the receiver which result this is.
						bundle.putByte("IS_SCENE", (byte)1);
						bundle.putInt("SCENE_ID", currentListItem.id);
						
					    intent.putExtras(bundle);
					    GlobalVars.mContextChoose.setResult(24, intent);
					    GlobalVars.mContextChoose.finish();	
            	}
            }
        });
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
	        public boolean onItemLongClick(AdapterView<?> parent, View view,
	                int position, long id) {
				return false;
			}
		});
		// listData is a field that outlives the view, so clearing it before adding the placeholder
		// stops rows from doubling when the view is recreated.
		listData.clear();
		listData.add(new RightItemData(0, R.drawable.add,getResources().getString(R.string.add_scene)));
	
		loadSceneData();
		quit=false;
		
		return view;
	}
	
	/**
	 * Appends one row and refreshes; txtImgAdpt is created in onCreateView, so this only works
	 * after that has run.
	 */
	public void addItem(int id,int icon,String name)
	{
		listData.add(new RightItemData(id, icon,name));
		txtImgAdpt.notifyDataSetChanged();
	}
	
	public void loadSceneData()
	{

		// Scene rows are appended after the placeholder rather than replacing the list; calling
		// this again without clearing adds every scene a second time.
		List<RightItemData> listDataTmp =GlobalVars.d.getAllFromSCENE_MAIN();	

		for(RightItemData mode : listDataTmp)			
				listData.add(mode);	

			 
			txtImgAdpt.notifyDataSetChanged();
		

	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
	 super.onActivityCreated(savedInstanceState);
	
	}
	
	
	/**
	 * Adapter over the outer listData. getItem and getItemId return fixed values, so the click
	 * handler reads listData by position instead.
	 */
	public class TextImageAdapter extends BaseAdapter{
		 	private Context mContext;

	        // 构造函数
	        public TextImageAdapter(Context context)
	        {
	                mContext = context;
	        }

	        public int getCount()
	        {
	                return listData.size();
	        }

	        public Object getItem(int position)
	        {
	        	
	                return null;
	        }


	        public long getItemId(int position)
	        {
	                return 0;
	        }

	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	        	// A row is inflated only when no recycled view is given, and its child views are
	        	// cached in the tag so recycled rows skip findViewById.
	        	if(convertView==null)
	        	{
	        		LayoutInflater inflater = LayoutInflater.from(mContext);
	        		convertView = inflater.inflate(R.layout.right_list_item, null);
	        		ItemViewCache viewCache = new ItemViewCache();
	        		viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
	        		viewCache.mTextView = (TextView)convertView.findViewById(R.id.text);
	        		convertView.setTag(viewCache);
	        	}
	        	
	        	ItemViewCache cache =(ItemViewCache)convertView.getTag();
	        	cache.mTextView.setText(listData.get(position).name);
	        	
	        	// Position 0 always shows the add icon, whatever icon its data holds.
	        	if(position > 0)
	        	{
	        		int icon = listData.get(position).icon;
	        		
	        		// negative icons are built-in resources, others are stored images
	        		if(icon < 0 )
	        		{
	        			// Negative icons index GlobalVars.itemsIcon offset by 100, e.g. icon -100
	        			// maps to index 0 and icon -1 to index 99.
	        			cache.mImageView.setImageResource(GlobalVars.itemsIcon[listData.get(position).icon + 100]);
	        		}else{
	        			// A non-negative icon is passed as a key to
	        			// GlobalVars.imgd.getFromIMAGE_DATA, and the returned bitmap is shown.
	        			cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(icon));
	        		}
	        	}else{
	        		cache.mImageView.setImageResource(R.drawable.add);
	        	}
	        	
	        			
	                // The row view's id is set to the item's id, so view ids follow the scene ids.
	                convertView.setId(listData.get(position).id);

	                return convertView;
	        }
	}

	private static class ItemViewCache {
		public ImageView mImageView;
		public TextView mTextView;
	}
	
}
