/*
 * Shows a single-choice list of experts fetched from the network and returns the chosen expert's
 * name and id to the caller. initView adds a confirm button, disables pull gestures and starts the
 * expert request. The success callback parses the JSON with Gson, copies each name and id into
 * fresh RepetitionParams rows, and installs ReservationAdapter. The adapter writes resultSelect
 * and idSelect together, when it binds the row matching the "experts" extra or when a row is
 * tapped. Confirm checks only that the name is non-empty, then returns both values with RESULT_OK.
 */
package com.belnelio.expertguidelib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约专家选择界面 <br/>
 */
public class ReservationExpertsActivity extends BaseActivityWithTitle {

    /*预约专家名称*/
    public static final String RESERVATION_NAME = "RESERVATION_NAME";

    /*预约专家ID*/
    public static final String RESERVATION_ID = "RESERVATION_ID";

    private ReservationAdapter reservationAdapter;

    private TextView mRightTxt;

    /**
     * Rows shown by the adapter. The adapter holds this same list rather than a copy of it.
     */
    private List<RepetitionParams> paramsList = new ArrayList<>();

    /*刷新控件*/
    private SmartRefreshLayout mSmartLayout;

    private RecyclerView mRecyclerView;

    /**
     * Name from the "experts" intent extra, used by the adapter as its initial selection.
     */
    private String mCurItemName;

    /**
     * Chosen expert name. It stays null until the adapter binds the preselected row or a row is
     * tapped.
     */
    private String resultSelect;

    /**
     * Id of the same row as resultSelect, always assigned alongside it.
     */
    private String idSelect;

    private View mView;

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.reservation_experts);
        // inflate with attachToRoot true returns viewGroup, so the lookups below search the whole
        // container.
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, viewGroup, true);
        initView(mView);
    }

    /***
     * 初始化view
     */
    private void initView(View view) {
        // 右侧"确定"按钮
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.confirm);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setTextSize(14);
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);

        mSmartLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartLayout.setEnableLoadMore(false);
        // Refresh and load-more are both off, so the list is filled only by the single request
        // below.
        mSmartLayout.setEnableRefresh(false);

        mRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadExperts();
        mCurItemName = getIntent().getStringExtra("experts");
    }

    /**
     * 网络请求专家信息
     */
    private void loadExperts() {
        NetworkManager.reservationExperts(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                Gson gson=new Gson();
                List<RepetitionParams> expertsList;
                // The TypeToken keeps the generic element type at runtime, so Gson builds
                // RepetitionParams objects rather than maps.
                expertsList = gson.fromJson(response, new TypeToken<List<RepetitionParams>>(){}.getType());
                // Only name and id are carried over into new objects, so other parsed fields are
                // dropped.
                for (RepetitionParams params:expertsList){
                    RepetitionParams expertRow =new RepetitionParams();
                    expertRow.setName(params.getName());
                    expertRow.setId(params.getId());
                    paramsList.add(expertRow);
                }
                // The adapter is created inside the callback, so until the response arrives the
                // list shows no rows and confirm shows the empty toast.
                reservationAdapter = new ReservationAdapter(paramsList, mCurItemName);
                mRecyclerView.setAdapter(reservationAdapter);
            }

            @Override
            public void onFailed(int retCode, String message) {

            }
        });
    }

    /**
     *单击确定完成
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mRightTxt == v) {
            // Only the name is checked; idSelect is sent as it is.
            if (TextUtils.isEmpty(resultSelect)){
                ToastUtil.showToast(this,"预约专家不能为空");
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(RESERVATION_NAME, resultSelect);
            // The caller reads the name under RESERVATION_NAME and the id under RESERVATION_ID.
            bundle.putString(RESERVATION_ID,idSelect);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 适配器
     */
    class ReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RepetitionParams> mDataList = new ArrayList<>();//存放数据的集合
        private String mSelectedName;    //已选择的item

        /**
         * Mirrors idSelect for the tapped row; nothing in the adapter reads it back.
         */
        private String mSelectId;

        public ReservationAdapter(List<RepetitionParams> dataList, String selectedName) {
            mDataList = dataList;
            mSelectedName = selectedName;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_item, parent, false);
            return new ReservationAdapter.ItemRemindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RepetitionParams expert = mDataList.get(position);
            ItemRemindViewHolder itemRemindViewHolder = (ItemRemindViewHolder) holder;
            itemRemindViewHolder.mRemindName.setText(expert.getName());
            // Selection is matched by name. Example: with experts X, Y and selected name Y,
            // binding position 1 sets resultSelect to Y and idSelect to Y's id, so confirming
            // right away returns Y once that row has been bound.
            if (TextUtils.equals(expert.getName(), mSelectedName)) {
                resultSelect = expert.getName();
                idSelect = expert.getId();
                itemRemindViewHolder.mRemindImg.setImageResource(R.mipmap.repetition_selected);
            } else {
                itemRemindViewHolder.mRemindImg.setImageResource(R.mipmap.repetition_no_selected);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null == mDataList ? 0 : mDataList.size());
        }

        class ItemRemindViewHolder extends RecyclerView.ViewHolder {
            private TextView mRemindName;
            private ImageView mRemindImg;

            public ItemRemindViewHolder(@NonNull View itemView) {
                super(itemView);
                mRemindName = itemView.findViewById(R.id.remind_name);
                mRemindImg = itemView.findViewById(R.id.remind_img);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Identifies the tapped row through indexOf against the current adapter
                        // position. Since indexOf returns the first equal element, the first entry
                        // equal to the tapped one is taken.
                        for (RepetitionParams bean : mDataList) {
                            if (mDataList.indexOf(bean) == getAdapterPosition()) {
                                mSelectedName = bean.getName();
                                resultSelect = mSelectedName;
                                mSelectId = bean.getId();
                                idSelect = mSelectId;
                            }
                        }
                        // Full rebind clears the previous mark and sets the selected icon on each
                        // row whose name equals mSelectedName.
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }

}
