/*
 * List adapter that shows Bluetooth scan results as rows with a MAC address and a bind-state
 * label. It reads straight from the list handed to the constructor, so the caller's later changes
 * to that list appear once the adapter is told its data changed. Each row's label comes from
 * comparing the device address with the first comma-separated field of the stored bracelet
 * preference.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.R;

import java.util.List;

public class BleScanViewAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in; no copy is made.
     */
    private List<SearchResult> mList;

    public BleScanViewAdapter(List<SearchResult> list) {
        this.mList = list;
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
        // The row position doubles as the id, so ids shift whenever the list is reordered or
        // changed.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        BleScanViewAdapter.ViewHolder holder;

        // A recycled row reuses the holder kept in its tag, which avoids repeating the view
        // lookups on every scroll.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bluetooth, viewGroup, false);
            holder = new BleScanViewAdapter.ViewHolder();

            holder.mac_txt = (TextView) view.findViewById(R.id.item_bluetooth_mac);
            holder.status_txt = (TextView) view.findViewById(R.id.item_bluetooth_binding_btn);
            view.setTag(holder);
        } else {
            holder = (BleScanViewAdapter.ViewHolder) view.getTag();
        }

        SearchResult device = mList.get(position);

        // With no stored bracelet, every row offers binding. Otherwise only the row whose address
        // equals the first field of the stored value shows the unbind label: for a stored value
        // "X,Y", that is the row with address X.
        if (PreferencesUtil.getString("bracelet","") != "") {
            if (PreferencesUtil.getString("bracelet","").split(",")[0].equals(device.getAddress())) {
                holder.status_txt.setText("断开绑定");
            } else {
                holder.status_txt.setText("点击绑定");
            }
        } else {
            holder.status_txt.setText("点击绑定");
        }

        holder.mac_txt.setText(device.getAddress());

        return view;
    }

    class ViewHolder {
        TextView mac_txt;
        TextView status_txt;
    }
}
