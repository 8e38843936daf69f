/*
 * Flattens a list of DateTree groups into one scrolling list: a group row (view type 0) for each
 * group, followed by that group's child rows (view type 1) while the group is open.
 * groupItemStatus holds one open flag per entry of data, at the same index. The data setters fill
 * this list. getItemCount and getItemStatusByPosition read it to convert between adapter positions
 * and group and child indices. The group row's click listener flips a flag and notifies the child
 * range that appears or disappears. Each row is a wrapper layout holding a tv_delete view, with
 * the subclass layout placed in its relativeLayout container and bound through the abstract and
 * overridable hooks.
 */
package com.belvotix.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotix.provincecity.alltool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用此作为基类
 * 依传入的数据分为组项目layout和子项目layout
 * 抽象方法
 * public abstract int setGroup_layout_id();设置组项目layout，
 * public abstract void setGroupItemBindHolder(ItemState itemStatus, RecyclerView.ViewHolder holder);绑定组项目事件
 * 修改布局默认方法
 * public void setSub_layout_id(int sub_layout_id);
 * public void setSubItemBindHolder(ItemState itemStatus, SubViewHolder holder);
 */

public abstract class DeteleBaseAdapter<K, V> extends RecyclerView.Adapter{

    /**
     * Layout id put into every child row; 0 means none has been set, and onCreateViewHolder then
     * leaves the child wrapper empty.
     */
    private int SubLayout=0;//子layout
    //原始数据
    private List<DateTree<K,V>> data;
    //是否打开组项目
    protected List<Boolean> groupItemStatus;


    /**
     * Open flag given to each new group by initGroupItemStatus; changing it affects only groups
     * added afterwards, not flags already stored.
     */
    private boolean groupItemOpen=false;

    public  DeteleBaseAdapter() {

    }

    /**
     * 设置数据
     * @param groupOptional 组数据
     */
    public DeteleBaseAdapter( List<DateTree<K,V>> groupOptional) {
        // Only data is set here; groupItemStatus stays null, so getItemCount reports 0 until
        // setData, setLineData or addLineData builds it.
        this.data=groupOptional;
        notifyDataSetChanged();
    }


    /**
     * Call before setData, setLineData or addLineData for the flag to apply, since it is read only
     * while those build groupItemStatus.
     */
    public void setGroupItemOpen(boolean status){
        this.groupItemOpen=status;
    }
    public List<DateTree<K, V>> getDataTree() {
        return data;
    }

    /**
     * 设置数据
     * @param groupOptional 组数据
     */
    public void setData( List<DateTree<K,V>> groupOptional) {
        // groupItemStatus is rebuilt from empty so its size matches the new data one-to-one, with
        // every group starting at groupItemOpen.
        this.data=groupOptional;
        if(groupItemStatus==null){
            this.groupItemStatus =new ArrayList<>();
        }else {
            groupItemStatus.clear();
        }
        initGroupItemStatus(groupItemStatus,data);
        notifyDataSetChanged();
    }

    /**
     * Clears and reuses the current data list in place, so a list handed earlier to setData or the
     * constructor is emptied too. Each element becomes a group with a null child list, so clicking
     * its row flips the flag but notifies no range.
     */
    public void setLineData(List<K> data){
        if(this.data==null){
            this.data=new ArrayList<>();
        }else {
            this.data.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            this.data.add(new DateTree<K, V>(data.get(i),null));
        }
        if(groupItemStatus==null){
            this.groupItemStatus =new ArrayList<>();
        }else {
            groupItemStatus.clear();
        }
        initGroupItemStatus(groupItemStatus,this.data);
        notifyDataSetChanged();
    }

    /**
     * Appends childless groups after the existing ones without clearing; initGroupItemStatus is
     * then run over the whole of this.data, not only the new part.
     */
    public void addLineData(List<K>data){
        if(this.data==null){
            this.data=new ArrayList<>();
        }
        for (int i = 0; i < data.size(); i++) {
            this.data.add(new DateTree<K, V>(data.get(i),null));
        }

        if(groupItemStatus==null){
            this.groupItemStatus =new ArrayList<>();
        }
        initGroupItemStatus(groupItemStatus,this.data);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding only the group items in group order; child lists are left out.
     */
    public List<K> getData() {
        List<K> res=new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            res.add(data.get(i).getGroupItem());
        }
        return res;
    }

    /**
     * Appends the new groups and one flag per new group, keeping both lists aligned by index; the
     * flags take the current groupItemOpen value.
     */
    public void addData( List<DateTree<K,V>> groupOptional) {
        this.data.addAll(groupOptional);
        initGroupItemStatus(groupItemStatus,groupOptional);
        notifyDataSetChanged();
    }

    /**
     * 设置组项目数据是否打开
     *
     * @param statuses 组项目打开状态
     * @param data       组数据
     */
    private void initGroupItemStatus(List statuses, List<DateTree<K, V>> data) {
        for (int i = 0; i < data.size(); i++) {
            statuses.add(groupItemOpen);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        // viewType 0 builds a group row: the shared wrapper sized to full width, with the layout
        // from setGroup_layout_id placed inside its relativeLayout container.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_recyclerview, null, false);//最外层路径
            RelativeLayout content= (RelativeLayout) view.findViewById(R.id.relativeLayout);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(setGroup_layout_id(),(ViewGroup) view.getParent(),true);
            //写入正式赋值
            itemLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            content.addView(itemLayout);
            viewHolder=new GroupViewHolder(view);
        } else if (viewType == 1) {
            // The child's own layout goes into the row once setSub_layout_id has set a non-zero
            // layout. Until then the row is the bare wrapper.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_recyclerview, null, false);
                RelativeLayout content= (RelativeLayout) view.findViewById(R.id.relativeLayout);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            if(SubLayout!=0){
                View itemLayout = LayoutInflater.from(parent.getContext()).inflate(SubLayout,(ViewGroup) view.getParent(),true);
                //写入正式赋值
                itemLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                content.addView(itemLayout);
            }
            viewHolder=new SubViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 设置组项目布局
     */
    public abstract int setGroup_layout_id();


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final ItemState itemStatus = getItemStatusByPosition(position);//通过位置获得具体位置
        // Captured for the click listener so the child count can be read when the group is later
        // toggled.
        final DateTree dt = data.get(itemStatus.getGroupItemIndex());
        if (itemStatus.getViewType() == 0) {
            final GroupViewHolder groupItemVh = (GroupViewHolder) viewHolder;
            setGroupItemBindHolder(itemStatus,groupItemVh);
            // tv_delete belongs to the wrapper layout, so it is found here for both row types and
            // passed to the delete hooks.
            TextView deleteTextView= (TextView) viewHolder.itemView.findViewById(R.id.tv_delete);//获得设置删除键的位置
            setGroupTextDelete(deleteTextView,itemStatus);
            groupItemVh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int groupIndex = itemStatus.getGroupItemIndex();
                    // The flag is changed before notifying so getItemCount already gives the new
                    // size when RecyclerView asks. Example: a group row at adapter position 4 with
                    // 3 children inserts positions 5 to 7 on opening and removes that same range
                    // on closing.
                    if (groupItemStatus.get(groupIndex)==false) {
                        groupClick(viewHolder,groupIndex,true);
                        groupItemStatus.set(groupIndex, true);
                        if(dt.getList()!=null) {

                            notifyItemRangeInserted(groupItemVh.getAdapterPosition() + 1, dt.getList().size());//动画
                        }
                    } else {
                        groupClick(viewHolder,groupIndex,false);
                        groupItemStatus.set(groupIndex, false);
                        if(dt.getList()!=null) {
                            notifyItemRangeRemoved(groupItemVh.getAdapterPosition() + 1, dt.getList().size());
                        }
                    }
                }
            });
        } else if (itemStatus.getViewType() == 1) {
            final SubViewHolder subHolder = (SubViewHolder) viewHolder;
            TextView deleteTextView= (TextView) viewHolder.itemView.findViewById(R.id.tv_delete);
            setSubTextDelete(deleteTextView,itemStatus);
            setSubItemBindHolder(itemStatus,subHolder);

            // The empty listener makes child rows clickable without any action.
            subHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
    /**
     * 组项目消息绑定
     *
     * @param itemStatus 组项目数据
     * @param holder     组项目VH
     */
    public abstract void setGroupItemBindHolder(ItemState itemStatus, RecyclerView.ViewHolder holder);
    /**
     * 子项目消息绑定
     *
     * @param itemStatus 子项目数据
     * @param holder     子项目VH
     */
    public void setSubItemBindHolder(ItemState itemStatus, SubViewHolder holder){

    }


    /**
     * The id is read only when onCreateViewHolder creates a viewType 1 row.
     */
    public void setSub_layout_id(int sub_layout_id) {
        SubLayout = sub_layout_id;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (groupItemStatus == null || groupItemStatus.size()==0) {
            return 0;
        } else {
            // Counts one row per group plus its child count when the group is open and has a list.
            // Example: groups with 2 and 3 children, only the first open, give 1+2+1 = 4.
            int size = 0;
            for (int i = 0; i < data.size(); i++) {
                if (groupItemStatus.get(i)) {
                    int subSiea=0;
                    if(data.get(i).getList()!=null){
                        subSiea=data.get(i).getList().size();
                    }
                    size = size + 1 + subSiea;
                } else {
                    size = size + 1;
                }
            }
            return size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a group row and 1 a child row; onCreateViewHolder and onBindViewHolder switch on
        // this same value.
        return getItemStatusByPosition(position).getViewType();
    }

    //根据position获取ViewType,position指的是recyclerView上的position，区别于DataList的position
    private ItemState getItemStatusByPosition(int position) {
        // originPosition holds the adapter position of group i's own row as the loop walks
        // forward. A match means a group row. Overshooting means the position falls among the
        // children of group i-1, whose first child sits at originPosition minus its child count.
        // Example: group 0 open with 2 children, position 2: i=0 moves originPosition to 3, i=1
        // sees 3 > 2, so it is group 0, child 2-(3-2) = 1.
        ItemState itemStatus = new ItemState();
        itemStatus.setPosition(position);
        int originPosition = 0;
        int i = 0;
        for (i = 0; i < groupItemStatus.size(); i++) {
            if (originPosition == position) {
                itemStatus.setViewType(0);
                itemStatus.setGroupItemIndex(i);
                break;
            } else if (originPosition > position) {
                itemStatus.setViewType(1);
                itemStatus.setGroupItemIndex(i - 1);
                itemStatus.setSubItemIndex(position - (originPosition-data.get(i - 1).getList().size()));
                break;
            } else {
                originPosition = originPosition + 1;
                if (groupItemStatus.get(i)) {
                    if(data.get(i).getList()!=null) {
                        originPosition = originPosition + data.get(i).getList().size();
                    }
                }
            }
        }
        // Reached when the loop runs past the last group's row, so the position belongs to the
        // last group's children, found with the same formula.
        if (i == groupItemStatus.size()) {
            itemStatus.setGroupItemIndex(i-1);
            itemStatus.setViewType(1);
            itemStatus.setSubItemIndex(position - (originPosition-data.get(i - 1).getList().size()));
        }
        return itemStatus;
    }

    public class SubViewHolder extends RecyclerView.ViewHolder {
        public SubViewHolder(View itemView) {
            super(itemView);
        }

    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 设置组项目触发事件
     */
    public  void groupClick(RecyclerView.ViewHolder groupItemVh,int groupPosition,boolean open) {
    }

    /**
     * 设置组项目删除键方法
     */
    public  void setGroupTextDelete(TextView deleteTextView,ItemState itemStatus) {
    }



    /**
     * 设置子项目删除键方法
     */
    public  void setSubTextDelete(TextView deleteTextView,ItemState itemStatus) {
    }
}
