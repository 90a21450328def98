/*
 * Shows the left-hand list of remotes: index 0 of listData holds an "add" placeholder, followed by
 * the entries from GlobalVars.d.getAllFromRC_MAIN(), and TextImageAdapter draws listData by
 * position. A tap on row 0 measures the remote area into Configure and opens CreateRC; a tap on
 * any other row hands that row to the MyListItemClickListener. A long press on a real row records
 * it in currentListItem and currentItem and opens a dialog whose delete and carrier actions read
 * that recorded row. Deletion runs in DeleteRCAsyncTask, which drops the row from listData and
 * refreshes the adapter on the UI thread.
 */
package com.mirozo.tlsmart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.MyListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 左边Fragment.
 */
public class LeftFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Entries of the long-press dialog, added by setCustom() in onCreateView; the delete and
     * carrier actions read currentListItem, so the row must have been long-pressed before they
     * run.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

    private MyListItemClickListener listClick;

    /**
     * Indexed exactly like ListView positions: position 0 is the add placeholder and position n is
     * the n-th loaded remote.
     */
    List<LeftItemData> listData = new ArrayList<LeftItemData>();

    TextImageAdapter txtImgAdpt;
    /**
     * Row that the dialog actions and DeleteRCAsyncTask act on; a tap sets it to a new
     * LeftItemData filled via setData, a long press sets it to the list's own object, and addItem
     * resets it to null.
     */
    LeftItemData currentListItem;
    /**
     * ListView position of currentListItem; onPostExecute removes this index and changeItemName
     * renames it, so it must still point at the same row when those run.
     */
    int currentItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.left_frame_layout, null);

        setCustom();

        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter reads listData directly, so every change to listData must be followed by
        // notifyDataSetChanged() before the list shows it.
        txtImgAdpt = new TextImageAdapter(GlobalVars.mContext);
        listView.setAdapter(txtImgAdpt);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItemId returns 0 for every row, so the id argument carries nothing and the
                // row is looked up in listData by position.
                currentListItem = new LeftItemData();
                currentListItem.setData(listData.get(position).id,
                        listData.get(position).type,
                        listData.get(position).icon, listData.get(position).name, listData
                                .get(position).pages, listData.get(position).addr,
                        listData.get(position).bg,
                        listData.get(position).theme, listData.get(position).rcOrder);
                currentItem = position;
                // Row 0 is the add placeholder: calculateScreen() stores the available remote area
                // in Configure before CreateRC opens with ACTION 0, and its result comes back
                // under request code 5, the same code the change-property action uses with ACTION
                // 1.
                if (position == 0) {
                    calculateScreen();
                	Intent intent = new Intent();
                    intent.putExtra("ACTION", 0);
    				intent.setClass(GlobalVars.mContext, CreateRC.class);
    				startActivityForResult(intent, 5);
                } else {
                    // listClick is null until setListItemClickListener is called, so that call
                    // must happen before any tap on a real row.
                    listClick.listItemClick(currentListItem);
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The long press is consumed only for real rows; on the placeholder it returns
                // false, records nothing and opens no dialog.
                if (position > 0) {
                    Tools.createCustomDialog(GlobalVars.mContext, mItems,
                            R.style.CustomDialogNew);
                    currentListItem = listData.get(position);
                    currentItem = position;
                }
                return position > 0;
            }

        });

        Toast.makeText(GlobalVars.mContext, "LeftFragment", Toast.LENGTH_LONG).show();

        // This placeholder is discarded at once, because loadRCData() clears listData and adds its
        // own placeholder ahead of the stored remotes.
        listData.add(new LeftItemData(0, 0, R.drawable.add, getResources().getString(R.string.add_rc), 0, (byte)0, 0, 0, 0));
        loadRCData();

        return view;

    }

    /*
     * 计算遥控器区域的大小
     */
	private void calculateScreen() {
        // Available height is the display height minus the header and the status bar, taken as the
        // top of the visible frame; e.g. a 1080 x 1920 display with a 150 px header and rect.top
        // 75 gives realScreenHeight 1920 - 150 - 75 = 1695 and realScreenWidth 1080.
        // header.getHeight() is 0 until the header has been laid out.
        Rect rect = new Rect();
        GlobalVars.mContext.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int headerHeight = GlobalVars.mContext.viewPageFragment.header.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        GlobalVars.mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        Configure.realScreenWidth = screenWidth;
        Configure.realScreenHeight = screenHeight - headerHeight - statusBarHeight;
	}

    public void loadDefaultRC(){
        // The id from getSettingLast() is looked up; if no entry comes back the stored setting is
        // reset to 0 instead of notifying the listener, which must already be set otherwise.
        int last = GlobalVars.d.getSettingLast();
        LeftItemData temp = GlobalVars.d.getOneFromRC_MAIN(last);
        if(temp == null){
            GlobalVars.d.updateSettingLast(0);
        }else{
            listClick.listItemClick(temp);
        }
    }

    public void setListItemClickListener(MyListItemClickListener listener) {
        listClick = listener;
    }

    // 删除遥控器
    public void deleteTask() {
        // A new task is made for each call because an AsyncTask instance can be executed only
        // once; the argument 0 is not read by doInBackground.
        DeleteRCAsyncTask deleteRC = new DeleteRCAsyncTask();
        deleteRC.execute(0);
    }

    /**
     * The add order is the order of the dialog entries: delete, carrier, change property, cancel;
     * the cancel entry keeps DialogItem's own onClick.
     */
    private void setCustom() {
        mItems.add(new DialogItem(R.string.custom_delete,
                R.layout.custom_dialog_special) {

            @Override
            public void onClick() {
                deleteTask();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_carrier,
                R.layout.custom_dialog_normal) {

            @Override
            public void onClick() {
                // CarriersList receives CHOOSE_CARRIER 1 and the long-pressed remote's id, with
                // its result under request code 18.
                Intent intent = new Intent();
                Bundle mData = new Bundle();
                mData.putInt("CHOOSE_CARRIER", 1);
                int id = currentListItem.id;
                mData.putInt("ID", id);
                intent.putExtras(mData);
                intent.setClass(GlobalVars.mContext, CarriersList.class);
                startActivityForResult(intent, 18);

                super.onClick();
            }

        });
        mItems.add(new DialogItem(R.string.custom_change_property,
                R.layout.custom_dialog_normal) {

            @Override
            public void onClick() {
                // Same activity and request code as the add row but with ACTION 1; no remote id is
                // put into this intent.
                Intent intent = new Intent();
                intent.putExtra("ACTION", 1);
				intent.setClass(GlobalVars.mContext, CreateRC.class);
				startActivityForResult(intent, 5);
                super.onClick();
            }

        });
        mItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 增加遥控器
    public void addItem(int id, int type, int icon, String name, int pages, byte addr,
            int bg, int theme) {
        // The new row is appended after the stored ones with rcOrder 0; nothing is written through
        // GlobalVars.d here.
        currentListItem = null;
        listData.add(new LeftItemData(id, type, icon, name, pages, addr, bg, theme, 0));
        txtImgAdpt.notifyDataSetChanged();
    }

    // 改变遥控器名
    public void changeItemName(String name) {
        // Renames the in-memory row at currentItem, then stores the name under currentListItem.id,
        // so both must come from the same tap or long press.
        listData.get(currentItem).name = name;
        txtImgAdpt.notifyDataSetChanged();
        GlobalVars.d.updateRC_MAIN(currentListItem.id, name);
    }
    
    public void clearRCData(){
        // The adapter is not notified here; loadRCData() notifies after it refills the list.
        listData.clear();
        listData.add(new LeftItemData(0, 0, R.drawable.add, getResources().getString(R.string.add_rc), 0, (byte)0, 0, 0, 0));
    }

    // 加载遥控器列表
    public void loadRCData() {
        // Rebuilds from scratch, placeholder first and then every remote in the order
        // getAllFromRC_MAIN() returns them, so each remote sits one position after its index in
        // that list.
        listData.clear();
        listData.add(new LeftItemData(0, 0, R.drawable.add, getResources().getString(R.string.add_rc), 0, (byte)0, 0, 0, 0));

        List<LeftItemData> list = GlobalVars.d.getAllFromRC_MAIN();
        for (LeftItemData item : list) {
            listData.add(item);
        }
        txtImgAdpt.notifyDataSetChanged();
    }

    /**
     * 重写onclick事件
     */
    public void onClick(View view) {
        view.getId();
    }

    // 左侧列表适配器
    public class TextImageAdapter extends BaseAdapter {
        private Context mContext;

        public TextImageAdapter(Context context) {
            mContext = context;
        }

        /**
         * Counts the placeholder, so with no stored remotes the list still shows one row.
         */
        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled view already carries the ItemViewCache tag set when it was inflated, so
         * findViewById runs only once per row view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.left_list_item,
                        null);
                ItemViewCache viewCache = new ItemViewCache();
                viewCache.mImageView = (ImageView) convertView.findViewById(R.id.image);
                viewCache.mTextView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewCache);
            }
            ItemViewCache cache = (ItemViewCache) convertView.getTag();
            cache.mTextView.setText(listData.get(position).name);

            // Negative icons index the GlobalVars.rcItemsIcon array at icon + 100 (icon -100 gives
            // index 0, icon -97 gives index 3); zero or positive icons are passed to
            // GlobalVars.imgd.getFromIMAGE_DATA for a bitmap.
            if (position > 0) {
                int icon = listData.get(position).icon;
                if(icon < 0){
                    cache.mImageView.setImageResource(GlobalVars.rcItemsIcon[listData.get(position).icon + 100]);
                }else{
                    cache.mImageView.setImageBitmap(GlobalVars.imgd.getFromIMAGE_DATA(icon));
                }
               
            } else {

                cache.mImageView.setImageResource(R.drawable.add);
            }
            // The row view's id becomes the remote id, 0 for the placeholder.
            convertView.setId(listData.get(position).id);

            return convertView;

        }
    }

    /**
     * Holds a row's child views in its view tag so getView can skip the lookups on recycled rows.
     */
    private static class ItemViewCache {
        public ImageView mImageView;
        public TextView mTextView;
    }

    // 后台删除遥控器
    public class DeleteRCAsyncTask extends AsyncTask<Integer, Integer, String> {

        // 可变长的输入参数，与AsyncTask.execute()对应
        @Override
        protected String doInBackground(Integer... params) {
            // 删除的遥控器ID
            int rc_id = currentListItem.id;

            // Removes the remote from RC_MAIN, then its data. The entry at currentItem is dropped
            // from listData and the adapter is refreshed in onPostExecute.
            GlobalVars.d.deleteFromRC_MAIN(rc_id);
            GlobalVars.d.deleteRC(rc_id);
            
            // The result string is not read by onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            
            // Runs on the UI thread after both deletes; it removes by currentItem and compares
            // currentListItem.id, so neither may change while the task runs, and clearUI() runs
            // only when the deleted remote is GlobalVars.currentRC.
            listData.remove(currentItem);
            // 刷新UI
            txtImgAdpt.notifyDataSetChanged();
            if(currentListItem.id == GlobalVars.currentRC.id){
                GlobalVars.mContext.clearUI();
            }
            GlobalVars.mContext.waiting.dismiss();
        }

        // 在doInBackground 执行前的初始化
        @Override
        protected void onPreExecute() {
            // The dialog is kept in GlobalVars.mContext.waiting so onPostExecute can dismiss it
            // once the deletes are done.
            GlobalVars.mContext.waiting = GlobalFuns.createLoadingDialog(
                    GlobalVars.mContext,
                    getResources().getString(R.string.wait_a_monent), false);
            GlobalVars.mContext.waiting.show();
        }

        // 在调用publishProgress()时触发
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }

}
