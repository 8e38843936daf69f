/*
 * List adapter for scanned scales: it copies the values of an address-keyed device map into a list
 * and shows one row per device with its address. The row whose address matches the one set through
 * setConnected is labelled connected, and every other row shows the bind prompt.
 */
package com.belnelio.userlib.my_equipment.body_said;

import aicare.net.cn.iweightlibrary.entity.BroadData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BluAdapter extends BaseAdapter {
    /**
     * Row order is whatever order the given map yields its values in.
     */
    private List<BroadData> mList = new ArrayList<>();
    /**
     * Address of the device being connected; it is null until setConnected runs, so no row matches
     * before then.
     */
    private String mConnected;

    public BluAdapter(Map<String, BroadData> devices) {
        mList.clear();
        for (BroadData item : devices.values()) {
            mList.add(item);
        }
    }

    /**
     * Rebuilds the list from the map each time, so devices removed from the map vanish and the
     * list view redraws.
     */
    public void updateList(Map<String, BroadData> devices) {
        mList.clear();
        for (BroadData item : devices.values()) {
            mList.add(item);
        }
        notifyDataSetChanged();

    }


    public void setConnected(String address) {
        mConnected = address;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder itemViewHolder = null;
        // A recycled row already carries its ViewHolder as a tag, so only fresh rows are inflated
        // and looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth, parent, false);
            itemViewHolder = new ViewHolder();
            itemViewHolder.txt_mac = (TextView) convertView.findViewById(R.id.item_bluetooth_mac);
            itemViewHolder.btn_bind = (TextView) convertView.findViewById(R.id.item_bluetooth_binding_btn);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ViewHolder) convertView.getTag();
        }
        String address = mList.get(position).getAddress();
        itemViewHolder.txt_mac.setText(address);
        if (address.equals(mConnected)) {
            itemViewHolder.btn_bind.setText("已连接");
        } else {
            itemViewHolder.btn_bind.setText(R.string.click_to_bind);
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_mac;
        TextView btn_bind;
    }
}
