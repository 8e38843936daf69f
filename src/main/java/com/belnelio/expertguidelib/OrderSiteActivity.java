/*
 * Shows a single-choice list of reservation sites fetched from the network and returns the chosen
 * name to the caller. loadContentView inflates the shared recycler layout, and initView adds a
 * confirm text button to the title bar and starts the site request. The success callback wraps
 * each returned string in a RepetitionParams and installs OrderAdapter. The adapter and the
 * activity share resultSelect: binding the row whose name equals the "site" extra, or tapping a
 * row, stores that name there. Confirm refuses to finish while resultSelect is empty; otherwise it
 * returns the name under SITE_NAME with RESULT_OK.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 预订地点选择界面 <br/>
 */
public class OrderSiteActivity extends BaseActivityWithTitle {

    /**当前选中项-预订地点*/
    public static final String SITE_NAME = "SITE_NAME";

    private OrderAdapter orderAdapter;

    private TextView mRightTxt;

    /*刷新控件*/
    private SmartRefreshLayout mSmartLayout;

    private RecyclerView mRecyclerView;

    /**
     * Filled by the success callback and handed to the adapter by reference, so both read this
     * same list.
     */
    private List<RepetitionParams> paramsList = new ArrayList<>();    //存放数据的集合

    /**
     * Name from the "site" intent extra, given to the adapter as its starting selection.
     */
    private String mCurItemName;    //当前已选择的名称

    /**
     * Name sent back on confirm. It is written only by the adapter, when it binds the preselected
     * row or when a row is tapped, so it stays null until one of these happens.
     */
    private String resultSelect;

    private String[] sites;

    private View mView;

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.reservation_site);
        // With attachToRoot true, inflate returns viewGroup itself, so mView is the container and
        // the ids below are looked up inside it.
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
        // Taps go to this activity's onClick, which tells the button apart by comparing the view
        // with mRightTxt.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);

        mSmartLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        // Both pull gestures are turned off, so the layout only hosts a list that is loaded once.
        mSmartLayout.setEnableLoadMore(false);
        mSmartLayout.setEnableRefresh(false);
        mRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSiteData();

        mCurItemName = getIntent().getStringExtra("site");
    }

    /**
     * 网络请求预约地点
     */
    private void setSiteData() {
        NetworkManager.orderSite(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                JSONArray array = null;
                try {
                    // The body must parse as a JSON array, and each element becomes one row in the
                    // same order. For example, an array of three strings gives three rows.
                    array = new JSONArray(response);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                    for (int i = 0; i < list.size(); i++) {
                        RepetitionParams params = new RepetitionParams();
                        params.setRepetitionName(list.get(i));
                        paramsList.add(params);
                    }
                    // The adapter is created only after a successful parse. On a JSONException
                    // nothing is set, so the list stays empty and confirm keeps showing the
                    // empty-site toast.
                    orderAdapter = new OrderAdapter(paramsList, mCurItemName);
                    mRecyclerView.setAdapter(orderAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int retCode, String message) {

            }
        });
    }

    /**
     * 单击确定返回
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mRightTxt == v) {
            // This also covers a preselected name that never matched any row, because resultSelect
            // is then still null.
            if (TextUtils.isEmpty(resultSelect)){
                ToastUtil.showToast(this,"预约地点不能为空");
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(SITE_NAME, resultSelect);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 适配器
     */
    class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        //存放数据的集合
        private List<RepetitionParams> mDataList = new ArrayList<>();
        private String mSelectedName;   //当前已选择的名称

        public OrderAdapter(List<RepetitionParams> dataList, String SelectedName) {
            mDataList = dataList;
            mSelectedName = SelectedName;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remind_item, parent, false);
            return new OrderAdapter.ItemRemindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RepetitionParams site = mDataList.get(position);
            ItemRemindViewHolder itemRemindViewHolder = (ItemRemindViewHolder) holder;
            itemRemindViewHolder.mRemindName.setText(site.getRepetitionName());
            // Matching is by name, not position. Example: with rows A, B, C and selected name B,
            // binding position 1 marks it and copies B into resultSelect. Confirming without a tap
            // then returns the preselected site, once that row has been bound.
            if (TextUtils.equals(site.getRepetitionName(), mSelectedName)) {
                resultSelect = site.getRepetitionName();
                itemRemindViewHolder.mRemindImg.setImageResource(R.mipmap.repetition_selected);
            } else {
                itemRemindViewHolder.mRemindImg.setImageResource(R.mipmap.repetition_no_selected);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null instead of throwing.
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
                        // Finds the tapped row by comparing each element's indexOf with this
                        // holder's current adapter position. indexOf gives the first equal
                        // element, so the first entry equal to the one at that position wins.
                        for (RepetitionParams bean : mDataList) {
                            if (mDataList.indexOf(bean) == getAdapterPosition()) {
                                mSelectedName = bean.getRepetitionName();
                                resultSelect = mSelectedName;
                            }
                        }
                        // Rebinds every row, so the old mark is cleared and only rows whose name
                        // equals the new mSelectedName show the selected icon.
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }

}
