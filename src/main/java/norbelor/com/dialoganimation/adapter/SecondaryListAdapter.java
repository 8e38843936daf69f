/*
 * Flattens a list of groups into RecyclerView rows: each group takes one row, followed by one row
 * per child when it is expanded. Expanded flags sit in a list parallel to the data, and
 * notifyNewData fills both. Every position lookup walks the groups from the start to map a row to
 * its group and child. Subclasses build and bind the two kinds of view and receive clicks. A group
 * click flips its flag and reports the exact child rows inserted or removed, so the list animates
 * instead of reloading.
 */
package norbelor.com.dialoganimation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表：每个组一行，展开的组后面跟它的子项。点击组行展开或收起（回调收到点击前是否展开），
 * 点击子项回调组下标和子项下标。
 *
 * @param <GVH> 组行的 ViewHolder
 * @param <SVH> 子项的 ViewHolder
 */
public abstract class SecondaryListAdapter<GVH, SVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values: getItemViewType returns GROUP for group rows and SUB for child rows, and
     * onCreateViewHolder picks the subclass factory by them.
     */
    private static final int GROUP = 0;
    private static final int SUB = 1;

    private List<DataTree> dataTrees = new ArrayList<>();
    /**
     * One flag per group, in dataTrees order; each notifyNewData resets every flag to false, so
     * loading new data also collapses all groups.
     */
    private List<Boolean> expanded = new ArrayList<>();

    public void notifyNewData(List dataTrees) {
        // The raw list is kept, not copied; its elements are cast to DataTree when read, so
        // anything else fails at that point.
        this.dataTrees = dataTrees;
        expanded = new ArrayList<>();
        for (int i = 0; i < dataTrees.size(); i++) {
            expanded.add(false);
        }
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    /**
     * 列表位置对应的 {组下标, 子项下标}；组行的子项下标为 -1。
     */
    private int[] indexOf(int position) {
        // With group A expanded with 2 children and group B collapsed, the rows are A=0, its
        // children 1 and 2, and B=3. Position 2 passes row 0, reaches row 1 with subs 2, and since
        // 2 < 3 it gives {0, 1}; position 3 gives {1, -1}.
        int row = 0;
        for (int group = 0; group < dataTrees.size(); group++) {
            if (row == position) {
                return new int[]{group, -1};
            }
            row++;
            int subs = expanded.get(group) ? dataTrees.get(group).getSubItems().size() : 0;
            if (position < row + subs) {
                return new int[]{group, position - row};
            }
            row += subs;
        }
        // Reached only for a position at or past getItemCount().
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < dataTrees.size(); group++) {
            // Uses the same walk as indexOf, so the count and the mapping agree while the flags
            // and the data stay unchanged between the two calls.
            count += 1 + (expanded.get(group) ? dataTrees.get(group).getSubItems().size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(position)[1] == -1 ? GROUP : SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] index = indexOf(position);
        if (index[1] == -1) {
            onGroupItemBindViewHolder(holder, index[0]);
            // The listener is set at bind time but reads the adapter position when tapped, because
            // groups above may have expanded or collapsed since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    int row = holder.getAdapterPosition();
                    int group = indexOf(row)[0];
                    boolean wasExpanded = expanded.get(group);
                    // The subclass gets the state before the toggle, so true means the group is
                    // about to collapse.
                    onGroupItemClick(wasExpanded, (GVH) holder, group);
                    expanded.set(group, !wasExpanded);
                    // All children are counted, because that is how many rows appear or vanish
                    // just after this group row; a group at row 3 with 4 children expands into
                    // rows 4 to 7.
                    int subs = dataTrees.get(group).getSubItems().size();
                    if (wasExpanded) {
                        notifyItemRangeRemoved(row + 1, subs);
                    } else {
                        notifyItemRangeInserted(row + 1, subs);
                    }
                }
            });
        } else {
            onSubItemBindViewHolder(holder, index[0], index[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    int row = holder.getAdapterPosition();
                    // NO_POSITION means the row has left the adapter, so the tap is ignored
                    // instead of being mapped.
                    if (row == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int[] at = indexOf(row);
                    // Indices come from the position at tap time rather than from binding, for the
                    // same reason as in the group click.
                    onSubItemClick((SVH) holder, at[0], at[1]);
                }
            });
        }
    }

    /**
     * 一组：组项和它的子项。
     */
    public static final class DataTree<K, V> {
        private final K groupItem;
        private final List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }
}
