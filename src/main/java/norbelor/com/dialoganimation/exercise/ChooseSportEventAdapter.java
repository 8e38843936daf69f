/*
 * Binds the sport chooser's two-level list on top of SecondaryListAdapter, which calls back here
 * to create and fill group and sub rows and to report taps. setData hands the type groups both to
 * this class and to the base class. setIndex or a sub tap sets the check mark, and a sub tap also
 * passes the sport name and its indexes to OnChooseCheckListener.
 */
package norbelor.com.dialoganimation.exercise;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.adapter.SecondaryListAdapter;

/**
 * Two-level list of sport types and their sports. At most one sub item, given by checkedGroup and checkedSub,
 * carries the check mark.
 */
public class ChooseSportEventAdapter extends SecondaryListAdapter<ChooseSportEventAdapter.GroupItemViewHolder ,ChooseSportEventAdapter.SubItemViewHolder> {


    /**
     * -1 in both means no row matches, so nothing is marked.
     */
    private int checkedGroup = -1;
    private int checkedSub = -1;
    private Context context;
    private List<DataTree<String ,String>> dts = new ArrayList<>();

    /**
     * Does not refresh the list, so call it before the rows are bound, as ChooseSportEventActivity
     * does before setData.
     */
    public void setIndex(int checkedGroup,int checkedSub){
        this.checkedGroup = checkedGroup;
        this.checkedSub = checkedSub;
    }

    public ChooseSportEventAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<DataTree<String, String>> dts) {
        // Kept here so rows can be bound by index, and also passed to the base class, which lays
        // out the rows.
        this.dts = dts;
        notifyNewData(dts);
    }


    /**
     * 加载group item的布局
     */
    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_sport_event_group, parent, false);
        return new GroupItemViewHolder(inflate);
    }


    /**
     * 加载sub item的布局
     */
    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_sport_event_sub, parent, false);
        return new SubItemViewHolder(inflate);
    }

    /**
     * 设置group item的布局
     */
    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupIndex) {
        ChooseSportEventAdapter.GroupItemViewHolder groupItemViewHolder = (ChooseSportEventAdapter.GroupItemViewHolder) holder;
        groupItemViewHolder.tvGroup.setText(dts.get(groupIndex).getGroupItem());
    }

    /**
     * 设置sub item的布局
     */
    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupIndex, int subIndex) {
        ChooseSportEventAdapter.SubItemViewHolder subItemViewHolder = (ChooseSportEventAdapter.SubItemViewHolder) holder;
        subItemViewHolder.tvSub.setText(dts.get(groupIndex).getSubItems().get(subIndex));
        // Both indexes must match. The else branch clears the icon because a recycled holder may
        // still carry it.
        if (checkedGroup == groupIndex && subIndex == checkedSub){
            Drawable drawable= context.getResources().getDrawable(R.mipmap.repetition_selected);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subItemViewHolder.tvSub.setCompoundDrawables(null, null,drawable, null);
        }else {
            subItemViewHolder.tvSub.setCompoundDrawables(null, null,null, null);
        }
    }


    /**
     * 设置group item 展开/收起时的点击事件
     */
    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int groupPotion) {
        // isExpand true shows the right arrow; false shows the below arrow.
        if (isExpand) {
            holder.tvGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.right_arrows, 0);
        } else {
            holder.tvGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.below_arrows, 0);
        }
    }

    /**
     * 设置sub item 点击事件
     */
    @Override
    public void onSubItemClick(ChooseSportEventAdapter.SubItemViewHolder holder, int groupIndex, int subIndex) {
        //这里获取到groupIndex与subIndex，通过接口回调数据
       if (onChooseCheckListener != null){
           // The listener runs before the indexes change, and in ChooseSportEventActivity it
           // finishes the screen.
           onChooseCheckListener.chooseCheck(dts.get(groupIndex).getSubItems().get(subIndex),groupIndex,subIndex);
       }
       this.checkedGroup = groupIndex;
       this.checkedSub = subIndex;
       // Rebinds every row so the old mark is cleared and the new one drawn.
       notifyDataSetChanged();//刷新UI
    }


    //自定义一个类似点击监听接口，将这里监听到的数据传出去
    public interface OnChooseCheckListener{
        /**
         * first and second are the group and sub indexes of the tapped row.
         */
        void chooseCheck(String text,int first,int second);
    }

    private OnChooseCheckListener onChooseCheckListener;

    public void setOnChooseCheckListener(OnChooseCheckListener onChooseCheckListener) {
        this.onChooseCheckListener = onChooseCheckListener;
    }

    /**
     * group item
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            this.tvGroup = (TextView) itemView.findViewById(R.id.choose_sport_event_group_tv);
        }
    }

    /**
     * sub item
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSub;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            this.tvSub = (TextView) itemView.findViewById(R.id.choose_sport_event_sub_tv);
        }
    }
}
