/*
 * Lets the user pick one or more appointment projects from a list fetched from the server and
 * returns the picks to the caller. The caller's current choice arrives as a comma-separated name
 * string in the "project" extra, and succeedProjectResult checks the matching entries and seeds
 * mSaveList with them. Row taps toggle an entry's check flag and its membership in mSaveList. The
 * confirm button in the title bar joins mSaveList's names and ids into comma-separated strings and
 * returns them as RESULT_OK extras.
 */
package com.belnelio.expertguidelib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderProjectActivity extends BaseActivityWithTitle {
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * All projects in server order; the adapter renders this list and reads its check flags.
     */
    private List<OrderProjectParams> mOrderProjectList = new ArrayList<>();
    /**
     * Checked projects in the order they were chosen; this order sets the order of the returned
     * names and ids.
     */
    private List<OrderProjectParams> mSaveList = new ArrayList<>();
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mRighrTxt;
    private AllPowerfulAdapter mAllAdapter;
    private String mCurItemName;
    public static final String PROJECT_ITEM = "project_item";
    public static final String PROJECT_ITEM_ID = "project_item_id";


    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.reservation_project);
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, container, true);
        initView(mView);
    }

    private void initView(View mView) {
        mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRighrTxt = new TextView(this);
        // The activity itself handles the click, and onClick below tells this view apart by
        // identity.
        mRighrTxt.setOnClickListener(this);
        mRighrTxt.setText(R.string.confirm);
        mRighrTxt.setTextColor(Color.parseColor("#2cc779"));
        mRighrTxt.setTextSize(14);
        addRightView(mRighrTxt, 0);
        // Comma-separated names of the projects already chosen, used to preselect rows once the
        // list loads.
        mCurItemName = getIntent().getStringExtra("project");
        getProjectData();
    }

    //获取预约项目
    private void getProjectData() {
        showLoading();
        NetworkManager.orderProject(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                Logger.json(result);
                succeedProjectResult(result);
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                dissmissLoading();
                Logger.d(errorMsg + errorType);
            }
        });
    }

    private void succeedProjectResult(String result) {
        // A null or empty body leaves the list unbuilt, so no adapter is attached and the screen
        // stays empty.
        if (result != null && result.length() != 0) {
            Gson gson = new Gson();
            List<OrderProjectParams> list = gson.fromJson(result, new TypeToken<ArrayList<OrderProjectParams>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                // Only name and id are copied into new objects, so check state comes solely from
                // the preselection below and not from the parsed data.
                OrderProjectParams param = new OrderProjectParams();
                param.setName(list.get(i).getName());
                param.setId(list.get(i).getId());
                mOrderProjectList.add(param);
            }
            // Each name is matched by exact equality against the projects, taking the first match
            // only; e.g. "Blood,Urine" checks those two and adds them to mSaveList in that order.
            // Names with no match are ignored.
            String[] split = mCurItemName.split(",");
            for (int j = 0; j < split.length; j++) {
                for (int k = 0; k < mOrderProjectList.size(); k++) {
                    if (mOrderProjectList.get(k).getName().equals(split[j])) {
                        mOrderProjectList.get(k).setCheck(true);
                        mSaveList.add(mOrderProjectList.get(k));
                        break;
                    }
                }
            }
            setMyAdapter(mOrderProjectList);
        }
    }

    private void setMyAdapter(List<OrderProjectParams> list) {
        mAllAdapter = new AllPowerfulAdapter<OrderProjectParams>(R.layout.item_setting_recycler_view, list) {
            @Override
            protected void convert(BaseViewHolder helper, OrderProjectParams item) {
                super.convert(helper, item);
                // Registers the text view for child clicks, which the touch listener below
                // handles.
                helper.setText(R.id.item_setting_recycler_view_txt, item.getName()).addOnClickListener(R.id.item_setting_recycler_view_txt);
                TextView textView = helper.getView(R.id.item_setting_recycler_view_txt);
                if (item.isCheck()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);

                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };
        mRecyclerView.setAdapter(mAllAdapter);
        // Removing the listener before adding it keeps a single registration if the adapter is set
        // up again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    OnItemChildClickListener listener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Updates the tapped view's drawable directly instead of notifying the adapter;
            // convert rebuilds the same state from the flag on rebind. mSaveList.remove finds the
            // same object that was added earlier.
            TextView textView = (TextView) view;
            if (mOrderProjectList.get(position).isCheck()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderProjectList.get(position).setCheck(false);
                mSaveList.remove(mOrderProjectList.get(position));
            } else {
                mOrderProjectList.get(position).setCheck(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                mSaveList.add(mOrderProjectList.get(position));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRighrTxt) {
            // Confirming needs a network connection and at least one selected project; otherwise a
            // toast appears and the screen stays open.
            if (CheckFormatUtils.isConnectedNetWork(OrderProjectActivity.this)) {
                if (mSaveList.size() != 0) {
                    String mName = mContnet(mSaveList);
                    String mNameId = mContnetId(mSaveList);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(PROJECT_ITEM, mName);
                    bundle.putString(PROJECT_ITEM_ID, mNameId);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showToast(OrderProjectActivity.this, "预约项目不能为空");
                }
            } else {
                ToastUtil.showSimpleNoInternetToast(OrderProjectActivity.this);
            }
        }
    }

    /**
     * Joins names with commas and no trailing comma, so A, B and C give "A,B,C"; a single name is
     * returned alone, which the loop would also produce.
     */
    private String mContnet(List<OrderProjectParams> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list.size() == 1) {
            stringBuilder.append(list.get(0).getName());
        } else {
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i).getName());
                stringBuilder.append(i == list.size() - 1 ? "" : ",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Joins ids the same way, so position i in the id string matches position i in the name
     * string, e.g. "3,7".
     */
    private String mContnetId(List<OrderProjectParams> list) {
        StringBuilder stringId = new StringBuilder();
        if (list.size() == 1) {
            stringId.append(list.get(0).getId());
        } else {
            for (int i = 0; i < list.size(); i++) {
                stringId.append(list.get(i).getId());
                stringId.append(i == list.size() - 1 ? "" : ",");
            }
        }
        return stringId.toString();
    }
}
