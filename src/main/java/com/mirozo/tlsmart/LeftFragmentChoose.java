/*
 * Shows the same remote list as a picker: index 0 of listData is the add placeholder and the other
 * rows come from GlobalVars.d.getAllFromRC_MAIN(), drawn by TextImageAdapter by position. A tap on
 * a row other than 0 records it in currentListItem and currentItem, passes it to the
 * MyListItemClickListener and then calls GlobalVars.mContextChoose.showLeft(). Long presses are
 * not consumed and open no dialog. loadRCData here only appends, so clearRCData must run before it
 * to keep the placeholder at 0 and avoid duplicate rows.
 */
package com.mirozo.tlsmart;

import android.content.Context;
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
import android.widget.Toast;

import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;
import com.mirozo.tlsmart.util.MyListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择播放页面左侧Fragment.
 */
public class LeftFragmentChoose extends Fragment implements View.OnClickListener {

    private ListView listView;

    private MyListItemClickListener listClick;

    /**
     * Indexed like ListView positions, with the placeholder at 0 and the loaded remotes after it.
     */
    List<LeftItemData> listData = new ArrayList<LeftItemData>();

    TextImageAdapter txtImgAdpt;
    LeftItemData currentListItem;
    int currentItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.left_frame_layout, null);

        Toast.makeText(GlobalVars.mContext, "LeftFragmentChoose", Toast.LENGTH_LONG).show();

        listView = (ListView) view.findViewById(R.id.listView);
        // Built on GlobalVars.mContextChoose, the same object whose showLeft() the tap handler
        // calls; it reads listData directly, so changes need notifyDataSetChanged().
        txtImgAdpt = new TextImageAdapter(GlobalVars.mContextChoose);
        listView.setAdapter(txtImgAdpt);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A new LeftItemData is filled via setData from the tapped row; the id argument is
                // 0 for every row because getItemId returns 0.
                currentListItem = new LeftItemData();
                currentListItem.setData(listData.get(position).id,
                        listData.get(position).type,
                        listData.get(position).icon, listData.get(position).name, listData
                                .get(position).pages, listData.get(position).addr,
                        listData.get(position).bg,
                        listData.get(position).theme, listData.get(position).rcOrder);
                currentItem = position;
                // Row 0 still updates currentListItem and currentItem but reaches neither the
                // listener nor showLeft().
                if (position != 0) {
                    listClick.listItemClick(currentListItem);
                    GlobalVars.mContextChoose.showLeft();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Returning false leaves the long press unconsumed, so it selects nothing.
                return false;
            }
        });

        // loadRCData only appends, so the list is reset to the placeholder before it runs.
        clearRCData();
        loadRCData();

        return view;
    }

    public void loadDefaultRC() {
        // If getOneFromRC_MAIN finds nothing for the last stored id the setting is reset to 0;
        // otherwise the entry goes to the listener, which must already be set.
        int last = GlobalVars.d.getSettingLast();
        LeftItemData temp = GlobalVars.d.getOneFromRC_MAIN(last);
        if (temp == null) {
            GlobalVars.d.updateSettingLast(0);
        } else {
            listClick.listItemClick(temp);
        }
    }

    public void setListItemClickListener(MyListItemClickListener listener) {
        listClick = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 增加遥控器
    public void addItem(int id, int type, int icon, String name, int pages,
            byte addr, int bg, int theme, int order) {
        // Clears the selection and appends the row with the given order, without writing through
        // GlobalVars.d; the adapter is notified at once.
        currentListItem = null;
        listData.add(new LeftItemData(id, type, icon, name, pages, addr, bg,
                theme, order));
        txtImgAdpt.notifyDataSetChanged();
    }

    // 改变遥控器名
    public void changeItemName(String name) {
        // Relies on currentItem and currentListItem from the same earlier tap.
        listData.get(currentItem).name = name;
        txtImgAdpt.notifyDataSetChanged();
        GlobalVars.d.updateRC_MAIN(currentListItem.id, name);
    }

    public void clearRCData() {
        // No adapter notification here; loadRCData() notifies once the rows are appended.
        listData.clear();
        listData.add(new LeftItemData(0, 0, R.drawable.add, getResources()
                .getString(R.string.add_rc), 0, (byte) 0, 0, 0, 0));
    }

    // 加载遥控器列表
    public void loadRCData() {
        // Calling this twice without clearRCData() in between lists every remote twice.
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
         * Includes the placeholder, so after clearRCData() the count is at least one.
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

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.left_list_item, null);
                ItemViewCache viewCache = new ItemViewCache();
                viewCache.mImageView = (ImageView) convertView
                        .findViewById(R.id.image);
                viewCache.mTextView = (TextView) convertView
                        .findViewById(R.id.text);
                convertView.setTag(viewCache);
            }
            ItemViewCache cache = (ItemViewCache) convertView.getTag();
            cache.mTextView.setText(listData.get(position).name);

            // Negative icons index GlobalVars.rcItemsIcon at icon + 100 (icon -99 gives index 1);
            // other values load a bitmap through GlobalVars.imgd.getFromIMAGE_DATA(icon).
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
            // The view id carries the remote id, 0 for the placeholder.
            convertView.setId(listData.get(position).id);

            return convertView;

        }
    }

    /**
     * Row child views kept in the view tag so recycled rows skip findViewById.
     */
    private static class ItemViewCache {
        public ImageView mImageView;
        public TextView mTextView;
    }

}
