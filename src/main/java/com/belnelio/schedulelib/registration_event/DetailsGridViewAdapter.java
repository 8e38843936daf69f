/*
 * A GridView adapter for the members of an event. Each cell shows the member's avatar, loaded with
 * Glide or falling back to a default image, and a badge only when that member has signed in. Cells
 * are recycled through a view holder kept in the view's tag.
 */
package com.belnelio.schedulelib.registration_event;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.schedulelib.R;

import java.util.List;

/**
 * @des 详情中参与人员的适配器
 */

public class DetailsGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is held, not a copy; DetailsActivity passes its own mMembersList.
     */
    private List<DetailsParams.MembersBean> mMemberList;

    public DetailsGridViewAdapter(Context context, List<DetailsParams.MembersBean> mMemberList) {
        this.context = context;
        this.mMemberList = mMemberList;
    }

    @Override
    public int getCount() {
        return mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsViewHolder detailsViewHolder = null;
        // A new cell is inflated only when there is none to recycle; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.details_item, null);
            detailsViewHolder = new DetailsViewHolder();
            detailsViewHolder.mImg = convertView.findViewById(R.id.details_item_img);
            detailsViewHolder.mIsSign = convertView.findViewById(R.id.details_img_is_sign);
            convertView.setTag(detailsViewHolder);
        } else {
            detailsViewHolder = (DetailsViewHolder) convertView.getTag();
        }
        DetailsParams.MembersBean membersBean = mMemberList.get(position);
        // An empty icon URL shows the default head image, not a blank cell.
        if (TextUtils.isEmpty(membersBean.getUser().getIconUrl())) {
            detailsViewHolder.mImg.setImageResource(R.mipmap.head);
        } else {
            Glide.with(context).load(membersBean.getUser().getIconUrl()).into(detailsViewHolder.mImg);
        }
        // Both branches set visibility because cells are recycled; setting only VISIBLE would
        // leave a badge from an earlier member on an unsigned one.
        if (membersBean.isSigned()) {
            detailsViewHolder.mIsSign.setVisibility(View.VISIBLE);
        } else {
            detailsViewHolder.mIsSign.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps in the given list and redraws; passing the list already held just triggers a redraw.
     */
    public void upMemberList(List<DetailsParams.MembersBean> memberList) {
        this.mMemberList = memberList;
        notifyDataSetChanged();
    }

    /**
     * Caches the two child views so getView skips findViewById on recycled cells.
     */
    private class DetailsViewHolder {
        //头像
        private CCircleImageView mImg;
        //是否签到
        private ImageView mIsSign;

    }
}
