/*
 * Binds day groups to rows made of a date header and a LinearLayout holding one slide-to-reveal
 * item per medication record. The record that is slid open is tracked as text in slidingGroup and
 * slidingRecord: SlideDelete callbacks set them, while header taps, the edit action, a confirmed
 * delete, setStartPosition and addData reset them. Edit opens AddPharmacyActivity with the record,
 * through the fragment when one was given and otherwise the activity. Delete asks for
 * confirmation, calls the server and, on success, reports the indices to the DeleteListener.
 */
package com.belnelio.healthrecordlib.pharmacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.bean.PharmacyBean;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.SlideDelete;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.SlidingMenu;

import java.io.Serializable;
import java.util.List;

import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;

public class PharmacyRecyclerAdapter extends RecyclerView.Adapter<PharmacyRecyclerAdapter.MyViewHolder> {

    //当前list
    private List<PharmacyBean.Content> mList;
    /**
     * slidingGroup and slidingRecord hold the group and record positions, as text, of the item being slid.
     * An empty string means none. addData sets slidingGroup to "-1", which matches no row.
     */
    private String slidingGroup = "";
    private String slidingRecord = "";
    private Activity activity;
    private DeleteListener deleteListener;
    /**
     * Each constructor sets only one of fragment and activity; the edit action uses the fragment
     * when it is not null.
     */
    Fragment fragment;


    /**
     * Menu registered through holdOpenMenu; closeOpenMenu closes and forgets it only when it is
     * currently open, otherwise the reference is kept.
     */
    private SlidingMenu mOpenMenu;

    private SlidingMenu mScrollingMenu;

    public SlidingMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    public void setScrollingMenu(SlidingMenu mScrollingMenu) {
        this.mScrollingMenu = mScrollingMenu;

    }

    public void holdOpenMenu(SlidingMenu menu) {
        this.mOpenMenu = menu;
    }

    public void closeOpenMenu() {
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default single view type.
        return super.getItemViewType(position);

    }

    public PharmacyRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public PharmacyRecyclerAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes the list by reference; the "-1" marker makes the next bind rebuild every row,
     * including one that was mid-slide.
     */
    public void addData(List<PharmacyBean.Content> list) {
        slidingGroup = "-1";
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false));
    }

    public void setStartPosition() {
        // Clears both slide markers and redraws every row, so no row is skipped as mid-slide.
        slidingGroup = "";
        slidingRecord = "";
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row whose item is being slid is skipped when this holder already shows it, so its
        // views are not rebuilt mid-gesture. Every other row clears and recreates its child views.
        final boolean rebind = holder.boundPosition != position;
        holder.boundPosition = position;
        // A row is rebuilt when it is not the slid group or the holder has just moved to this
        // position. For example, with slidingGroup "2", a holder rebinding position 2, which it
        // already shows, keeps its children.
        if (!slidingGroup.equals(position + "") || rebind) {
            // Old record views are removed first; without this, rebinding would append a second
            // copy of each record.
            holder.llAddView.removeAllViews();
            holder.tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the date header closes any slid item and redraws all rows.
                    slidingGroup = "";
                    slidingRecord = "";
                    notifyDataSetChanged();
                }
            });
            holder.tvTime.setBackgroundColor(Color.parseColor("#f9f9f9"));
            holder.tvTime.setText(mList.get(position).getCreateAt());

            for (int i = 0; i < mList.get(position).getContentBean().size(); i++) {
                // Each record gets its own inflated slidedelete view, created fresh on every
                // rebuild.
                View v = View.inflate(holder.itemView.getContext(), R.layout.slidedelete, null);
                SlideDelete sd = (SlideDelete) v.findViewById(R.id.slideDelete);
                // Copy of i so the callbacks below can capture this record's index.
                final int recordIndex = i;
                sd.setUpDataScrollReset(new SlideDelete.UpDataScrollReset() {
                    @Override
                    public void setReset() {
                        // Marks this group and record as the ones being slid, without a redraw, so
                        // a bind during the gesture skips this row.
                        slidingGroup = position + "";
                        slidingRecord = recordIndex + "";
                    }

                    @Override
                    public void setStartPosition() {
                        slidingGroup = "";
                        slidingRecord = "";
                        notifyDataSetChanged();
                    }
                });
                v.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.itemView.getContext(), AddPharmacyActivity.class);
                        // The record itself is passed as the "content" extra, cast to
                        // Serializable.
                        intent.putExtra("content", (Serializable) mList.get(position).getContentBean().get(recordIndex));
                        if (fragment != null) {
                            // When started from the fragment, the result reaches the fragment's
                            // onActivityResult, where result code 1 refreshes the list.
                            fragment.startActivityForResult(intent, 1);
                        } else {
                            activity.startActivityForResult(intent, 1);
                        }
                        slidingRecord = "";
                        slidingGroup = "";
                        notifyDataSetChanged();
                    }
                });
                v.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleDetailsDialog dialog = new TitleDetailsDialog(holder.itemView.getContext(), "提示", "取消", "确定", new TitleDetailsDialog.OnClickListener() {
                            @Override
                            public void setOnClick() {
                                slidingRecord = "";
                                slidingGroup = "";
                                // position and recordIndex are the values captured when this row
                                // was bound.
                                delete(position, recordIndex, holder);
                            }
                        });
                        dialog.addDetails("确定要删除吗？").show();
                    }
                });
                if (v.findViewById(R.id.tvName_pharmacy) != null) {
                    ((TextView) v.findViewById(R.id.tvName_pharmacy)).setText(mList.get(position).getContentBean().get(i).getMedicineName() + "");
                }
                // Quantity and unit are joined with no space between them.
                if (v.findViewById(R.id.tv_weight) != null) {
                    ((TextView) v.findViewById(R.id.tv_weight)).setText(mList.get(position).getContentBean().get(i).getQuantity() + mList.get(position).getContentBean().get(i).getUnit());
                }
                if (v.findViewById(R.id.recycler_item_time) != null) {
                    ((TextView) v.findViewById(R.id.recycler_item_time)).setText(TimeUtils.changeToTimeStrHM(mList.get(position).getContentBean().get(i).getStartAt()) + "");
                }
                if (!slidingGroup.equals(position + "") || rebind) {
                    holder.llAddView.addView(v);
                } else {
                    if (!slidingRecord.equals(i + "")) {
                        if (holder.llAddView != null) {
                            if (holder.llAddView.getChildCount() > i) {
                                holder.llAddView.addView(v, i);
                            }
                        }
                    }
                }
            }
        }
    }

    long currentTime;

    public void delete(final int position, final int recordIndex, final MyViewHolder holder) {
        // The record's server id is sent. Only a successful reply calls deleteListener; a failure
        // leaves both the list and the screen unchanged.
        NetworkManager.deletePharmacy(mList.get(position).getContentBean().get(recordIndex).getId(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String s) {
                if (deleteListener != null) {
                    deleteListener.deleteData(position, recordIndex);
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // Zero until the first addData, since mList starts null.
        return mList != null ? mList.size() : 0;
    }

    public interface DeleteListener {
        void deleteData(int groupPosition, int contentIndex);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        //●●●●●●●●●●●●●●●●●●●●●时间:建议及预算/购药时间
        TextView tvTime;
        //●●●●●●●●●●●●●●●●●●●●●●添加布局
        LinearLayout llAddView;
        /**
         * Starts at -1, which no position equals, so a holder's first bind always counts as a
         * rebind.
         */
        int boundPosition = -1;


        MyViewHolder(View itemView) {
            super(itemView);
            llAddView = (LinearLayout) itemView.findViewById(R.id.ll_addView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public void setDeleteListener(PharmacyRecyclerAdapter.DeleteListener listener) {
        this.deleteListener = listener;
    }

}
