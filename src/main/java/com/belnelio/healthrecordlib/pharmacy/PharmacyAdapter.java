/*
 * Adapts a list of PharmacyBean.Content groups for an AdapterView. Each new row is inflated from
 * the pharmacy header layout, and its RecyclerView gets a LinearLayoutManager. A recycled row is
 * taken from its tag and returned as it is. The list is held by reference, so the caller's changes
 * show after the next refresh, and upDataList swaps the whole list.
 */
package com.belnelio.healthrecordlib.pharmacy;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnelio.commonlib.bean.PharmacyBean;
import com.belnelio.healthrecordlib.R;

import java.util.List;

public class PharmacyAdapter extends BaseAdapter {
    //当前list
    private List<PharmacyBean.Content> mList;


    public PharmacyAdapter( List<PharmacyBean.Content> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions themselves, so an id changes whenever rows before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        PharmacyBean.Content m=mList.get(i);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pharmacy_item_header, null);

            holder.mRecyclerView = (RecyclerView) convertView.findViewById(R.id.pharmacy_item_recycler_view);

            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
            }

        else{
            holder = (ViewHolder)convertView.getTag();

        }

        return convertView;
    }
    public void upDataList(List<PharmacyBean.Content> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        RecyclerView mRecyclerView;
    }

}
