/*
 * Binds each sport record into a swipe-to-delete row that shows its name, calories and duration,
 * and styles the row's delete button. Tapping delete opens a confirmation dialog. Confirming
 * passes the row position to the SportDetailsInterface, which performs the deletion.
 * setRemoveRecyclerView must be called before rows are bound, because setGroupTextDelete reads
 * resources from that view without a null check. Of its network callbacks, only a failure shows a
 * toast.
 */
package com.belnelio.healthrecordlib.diary.sportDetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belvotix.recyclerView.ItemState;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.healthrecordlib.R;

import norbelor.com.dialoganimation.exercise.DiaryListParams;

public class SportDetailsAdapter extends DeteleBaseAdapter<DiaryListParams.SportRecordsBean, String> implements BaseNetworkManager.CommonHttpResponser {
    private ItemRemoveRecyclerView removeRecyclerView;
    /**
     * Taken from the most recently bound row and used for the dialog and the failure toast; it
     * stays null until a row has been bound.
     */
    private Context context;
    private SportDetailsInterface sportDetailsInterface;

    public SportDetailsAdapter(SportDetailsInterface sportDetailsInterface) {
        this.sportDetailsInterface = sportDetailsInterface;
    }


    /**
     * With no interface, confirming a deletion does nothing.
     */
    public SportDetailsAdapter() {
    }

    public void setRemoveRecyclerView(ItemRemoveRecyclerView removeRecyclerView) {
        this.removeRecyclerView = removeRecyclerView;
    }

    @Override
    public void setGroupItemBindHolder(ItemState state, RecyclerView.ViewHolder holder) {
        context = holder.itemView.getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((TextView)
                holder.itemView.findViewById(R.id.tv_delete)).getLayoutParams());
        // The delete button is given a fixed width of 100dp, the same as the max width set in
        // setGroupTextDelete.
        params.width = UIUtils.dip2px(holder.itemView.getContext(), 100);
        ((TextView) holder.itemView.findViewById(R.id.tv_delete)).setLayoutParams(params);
        if (removeRecyclerView != null) {
            // Each bound position is registered with the removable list view.
            removeRecyclerView.addList(state.getPosition());
        }
        ((TextView) holder.itemView.findViewById(R.id.tvName_pharmacy)).setText(getData().get(state.getGroupItemIndex()).getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_weight)).setText(TextUtils.getOneTwoThree(getData().get(state.getGroupItemIndex()).getCalorie()) + "千卡");
        // Duration in milliseconds is the end time minus the start time. For example, 5,400,000 ms
        // gives 5400000/3600000 = 1 hour and 5400000/60000 = 90, and 90 % 60 = 30 minutes. A zero
        // or negative span shows 0 hours 0 minutes.
        long timeSum = getData().get(state.getGroupItemIndex()).getEndAt() -
                getData().get(state.getGroupItemIndex()).getStartAt();
        ((TextView) holder.itemView.findViewById(R.id.recycler_item_time)).setText((timeSum / 3600000 <= 0 ? 0 : timeSum / 3600000) + "小时" + (timeSum > 0 ? timeSum / 60000 % 60 : 0) + "分");
    }

    @Override
    public int setGroup_layout_id() {
        return R.layout.adapter_sport_details;
    }


    @Override
    public void setGroupTextDelete(final TextView tv, final ItemState itemState) {
        super.setGroupTextDelete(tv, itemState);
        // Unlike the bind method, this uses removeRecyclerView without a null check.
        tv.setBackground(removeRecyclerView.getResources().getDrawable(R.drawable.delete_bg_no_corcer));
        tv.setText(R.string.delete);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setMaxHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setMaxWidth(UIUtils.dip2px(tv.getContext(), 100));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.delete_reservation, 0, 0);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setCompoundDrawablePadding(10);
        // The 28px top padding lowers the icon and label inside the button.
        tv.setPadding(0, 28, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TitleDetailsDialog(context, "确定要删除该记录？", "取消", "确定", new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        if (sportDetailsInterface != null) {
                            // The position is read from itemState when confirm is pressed, not
                            // when the button was styled.
                            sportDetailsInterface.setSportDetails(itemState.getPosition());
                        }

                    }
                }).show();
            }
        });
    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFailed(int i, String s) {
        // A failure shows a no-connection toast using the context captured during binding.
        ToastUtil.showSimpleNoInternetToast(context);
    }

    public interface SportDetailsInterface {
        void setSportDetails(int position);
    }

}
