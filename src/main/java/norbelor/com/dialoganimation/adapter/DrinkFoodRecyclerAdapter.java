/*
 * Shows a list of names as group rows of the base adapter and hides the swipe delete key on each
 * row. A tap passes the row's name and group index to the one registered listener; with no
 * listener set, taps do nothing.
 */
package norbelor.com.dialoganimation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemState;

import norbelor.com.dialoganimation.R;

/**
 * 食物库的列表：每行一个名称（食谱名或食物分类名），点击一行回调它的名称和位置。
 */
public class DrinkFoodRecyclerAdapter extends DeteleBaseAdapter<String, String> {
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int setGroup_layout_id() {
        return R.layout.adapter_recyclerview_drinkfood;
    }

    @Override
    public void setGroupItemBindHolder(ItemState itemState, RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView.findViewById(R.id.tv_adapter_text)).setText(getData().get(itemState.getGroupItemIndex()));
    }

    /**
     * 库里的条目不能删，不露出滑动删除键。
     */
    @Override
    public void setGroupTextDelete(TextView deleteTextView, ItemState itemStatus) {
        deleteTextView.setVisibility(View.GONE);
    }

    @Override
    public void groupClick(RecyclerView.ViewHolder groupItemVh, int groupPosition, boolean open) {
        if (onClickListener != null) {
            // Looks the name up in the same getData() list the rows were bound from; the open flag
            // is not used.
            onClickListener.setOnclick(getData().get(groupPosition), groupPosition);
        }
    }

    public interface OnClickListener {
        void setOnclick(String text, int position);
    }
}
