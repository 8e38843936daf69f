/*
 * Grid adapter over the shared list of picked images, showing one tile per image and then one add
 * tile. getCount is always the list size plus one, and getView shows a picture with a delete icon
 * at positions inside the list and the add image at the last. A delete tap only reports its
 * position to the listener, which edits the list and asks for a redraw.
 */
package com.belnelio.healthrecordlib.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvotix.moreImageSelected.BitmapUtils;
import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belnelio.healthrecordlib.R;

import java.util.List;

/**
 * 已选择图片适配器
 */
public class SelectedImgAdapter extends BaseAdapter {

    private List<ImageItem> mList;
    private ISelectedImgListener mListener;

    public SelectedImgAdapter(List<ImageItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // Two images give three tiles: positions 0 and 1 show pictures and 2 is the add tile; an
        // empty list shows only the add tile.
        return mList.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view keeps its holder in the tag, which saves repeating the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_img_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImgView = (ImageView) convertView.findViewById(R.id.select_img_item_obtain);
            viewHolder.mImgDelete = (ImageView) convertView.findViewById(R.id.select_img_item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mList != null && position < mList.size()) {
            ImageItem imageItem = mList.get(position);
            // The thumbnail is decoded again from its path, at most 600 by 600, on every bind.
            viewHolder.mImgView.setImageBitmap(BitmapUtils.getBitmap(imageItem.getPaths(), 600, 600));
            viewHolder.mImgDelete.setImageResource(R.mipmap.delete_select_un);
            viewHolder.mImgDelete.setVisibility(View.VISIBLE);
            viewHolder.mImgView.setScaleType(ImageView.ScaleType.CENTER);
            // A new listener is set on each bind so a recycled view always deletes the position it
            // is now showing.
            viewHolder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.deleteImg(position);
                    }
                }
            });
        } else {
            // Scale type, image and delete visibility are all reset because a recycled view may
            // have shown a picture before.
            viewHolder.mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.mImgView.setImageResource(R.mipmap.select_image_add);
            viewHolder.mImgDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView mImgView;
        private ImageView mImgDelete;
    }

    public void setISelectedImg(ISelectedImgListener listener) {
        mListener = listener;
    }

    public interface ISelectedImgListener {
        void deleteImg(int position);
    }

    public void upDataList(List<ImageItem> list) {
        // Replaces the list reference and redraws the grid.
        mList = list;
        notifyDataSetChanged();
    }
}
