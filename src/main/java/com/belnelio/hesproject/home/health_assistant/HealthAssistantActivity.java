/*
 * Lets the user pick up to four health-assistant entries from a server-supplied list and submit
 * the chosen ids. On load it fetches the list for the stored user_id. Entries whose publishAide is
 * 1 are marked checked and copied into mSaveList, then the whole list is bound to an adapter that
 * shows a selected icon on checked rows. Tapping a row's text toggles both its check flag and its
 * place in mSaveList, keeping the two in step. The title-bar text button sends the saved ids as
 * one comma-separated string and closes the screen once the server accepts them.
 */
package com.belnelio.hesproject.home.health_assistant;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

public class HealthAssistantActivity extends BaseActivityWithTitle {

    private TextView mRightTxt;
    private View mView;
    private ItemRemoveRecyclerView mRecyclerView;
    /**
     * mList holds every entry in server order. mSaveList holds the checked beans from mList, in
     * the order they were checked, which is also the order their ids are sent.
     */
    private List<HealthAssistantBean> mList = new ArrayList<>();
    private List<HealthAssistantBean> mSaveList = new ArrayList<>();
    private AllPowerfulAdapter mAllPowerfulAdapter;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText("健康助手");
        mView = LayoutInflater.from(this).inflate(R.layout.activity_health_assistant, container, true);

        addRightTxt();
        initView();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.pick);
        mRightTxt.setTextSize(14);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        // The click is handled in onClick below, which matches the view against mRightTxt.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    private void initView() {
        mRecyclerView = mView.findViewById(R.id.health_assistant_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Emptying the selection first makes the preselected entries from the response the only
        // starting selection.
        mSaveList.clear();
        setData();
    }

    private void setData() {
        // A user_id of 0 is sent when none has been stored.
        NetworkManager.aideList(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                List<HealthAssistantBean> healthAssistantBeanList = gson.fromJson(result, new TypeToken<List<HealthAssistantBean>>() {
                }.getType());
                mList.clear();
                mList.addAll(healthAssistantBeanList);

                // For publishAide values 1, 0, 1 the check flags become true, false, true, and
                // mSaveList gets the first and third beans.
                for (HealthAssistantBean bean : mList) {
                    if (bean.getPublishAide() == 1) {
                        bean.setCheck(true);
                        mSaveList.add(bean);
                    } else {
                        bean.setCheck(false);
                    }
                }
                setMyAdapter(mList);
            }

            @Override
            public void onFailed(int errorCode, String errorDiscription) {

            }
        });
    }

    private void setMyAdapter(List<HealthAssistantBean> list) {
        mAllPowerfulAdapter = new AllPowerfulAdapter<HealthAssistantBean>(R.layout.item_health_assistant, list) {
            @Override
            protected void convert(BaseViewHolder helper, HealthAssistantBean item) {
                super.convert(helper, item);
                // Only the text view is registered as a child-click target, so only taps on it
                // reach the OnItemChildClickListener below.
                helper.setText(R.id.item_health_txt, item.getNameAide())
                        .addOnClickListener(R.id.item_health_txt);
                ImageView selectedImg = helper.getView(R.id.item_health_selected_img);
                if (item.isCheck()) {
                    selectedImg.setVisibility(View.VISIBLE);
                } else {
                    selectedImg.setVisibility(View.GONE);
                }
            }
        };
        mRecyclerView.setAdapter(mAllPowerfulAdapter);
        // Removing before adding keeps exactly one listener attached when setMyAdapter runs again
        // after another load.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    com.chad.library.adapter.base.listener.OnItemChildClickListener listener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes mList, the same list the adapter was built from, so both refer
            // to the same bean.
            HealthAssistantBean bean = mList.get(position);
            if (bean.isCheck()) {
                bean.setCheck(false);
                mSaveList.remove(bean);
            } else {
                // With four entries already saved, a fifth tap only shows a toast and leaves the
                // item unchecked. Unchecking is never blocked.
                if (mSaveList.size() == 4) { //最多只能勾选四项
                    ToastUtil.showToast(HealthAssistantActivity.this, "最多只能选择4项");
                } else {
                    bean.setCheck(true);
                    mSaveList.add(bean);
                }
            }
            // Every row is rebound so the selected icons match the updated check flags.
            mAllPowerfulAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {
            // An empty selection is refused with a toast before any request is made.
            if (mSaveList.size() == 0) {
                ToastUtil.showToast(this, "请至少选择一项健康助手");
                return;
            }
            aideModifyRequest();
        }
    }

    private void aideModifyRequest() {
        StringBuilder stringBuilder = new StringBuilder();
        // The comma goes before every id except the first. Ids 3, 7 and 12 give "3,7,12", and a
        // single entry gives just its id.
        for (int i = 0; i < mSaveList.size(); i++) {
            if (i == 0) {
                stringBuilder.append(mSaveList.get(i).getId());
            } else {
                stringBuilder.append(",");
                stringBuilder.append(mSaveList.get(i).getId());
            }
        }
        String publishAide = stringBuilder.toString();
        NetworkManager.aideModify(PreferencesUtil.getInt("user_id", 0), publishAide, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                Log.i("jx", "aideModify ==> onSuccess result:  " + result);
                // The screen closes only on success. On failure the error is only logged and the
                // selection stays as it was.
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorDiscription) {
                Log.i("jx", "aideModify ==>  onFailed     errorDiscription:  " + errorDiscription);
            }
        });
    }
}
