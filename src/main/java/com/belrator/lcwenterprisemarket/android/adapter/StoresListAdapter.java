/*
 * Backs an AdapterView list of Store rows, each showing the store name as header and its firm name
 * as detail, and inflating item_storeselection only when no recycled row is given.
 */
package com.belrator.lcwenterprisemarket.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.model.Store;

import java.util.List;

public class StoresListAdapter extends BaseAdapter {

    private List<Store> itemList;
    private Activity currentActivity;
    private LayoutInflater layoutInflater;
    public StoresListAdapter(Activity activity, List<Store> items){
        layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = items;
        this.currentActivity = activity;
    }

    @Override
    public int getCount() {
        // Reads the list passed at construction directly, so that list must be non-null.
        return itemList.size();
    }

    @Override
    public Store getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot, not to a particular store.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.item_storeselection, null);
        }

        // Both TextViews are looked up on every call, reused rows included, since no holder caches
        // them.
        TextView txtItemHeader = rowView.findViewById(R.id.txtItemHeader);
        TextView txtItemDetail = rowView.findViewById(R.id.txtItemDetail);

        // The row is filled from the list at call time, so list changes show on the next getView
        // for that position.
        Store item = this.itemList.get(position);

        txtItemHeader.setText(item.getName());
        txtItemDetail.setText(item.getFirmName());
        return rowView;
    }
}
