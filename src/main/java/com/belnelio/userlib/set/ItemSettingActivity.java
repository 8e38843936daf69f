/*
 * Lets the user choose which items are selected and uploads that choice. setData builds one row
 * per entry of DrinkLibrary.dataText and checks the rows whose ids, stored comma-separated under
 * the "item_id" preference, appear in the parallel DrinkLibrary.dataScale array. Tapping a row's
 * text flips its isCheck flag and icon; tapping the right title text turns the checked rows back
 * into a comma-separated id string and uploads it. On success that string replaces the stored
 * preference and the activity finishes with result code 2, which SetActivity matches as
 * HEALTHRECORED.
 */
package com.belnelio.userlib.set;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemSettingActivity extends BaseActivityWithTitle {
    private ItemRemoveRecyclerView mRecyclerView;
    private View mView;
    private TextView mRightTxt;
    private AllPowerfulAdapter mAllPowerfulAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * One row per dataText entry in the same order, so a row's position equals its index in
     * dataText and in dataScale; convert, the listener and onClick all read isCheck from these
     * objects.
     */
    private List<RepetitionParams> mShowList = new ArrayList<>();
    /**
     * Rows are added and removed here as they are clicked; onClick builds the upload from the
     * flags in mShowList, not from this list.
     */
    private List<RepetitionParams> mSaveList = new ArrayList<>();

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.board_item_set);
        addRightTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.item_set_activity, parent, true);
        initView();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.pick);
        mRightTxt.setTextSize(14);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        // The click reaches this activity's onClick, which compares the view against mRightTxt to
        // start the upload.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    private void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.item_set_activity_smart);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (ItemRemoveRecyclerView) mView.findViewById(R.id.item_set_activity_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSaveList.clear();
        setData();
        setMyAdapter(mShowList);
    }

    private void setMyAdapter(List<RepetitionParams> shows) {
        mAllPowerfulAdapter = new AllPowerfulAdapter<RepetitionParams>(R.layout.item_setting_recycler_view, shows) {
            @Override
            protected void convert(BaseViewHolder holder, RepetitionParams item) {
                super.convert(holder, item);
                holder.setText(R.id.item_setting_recycler_view_txt, item.getRepetitionName())
                        .addOnClickListener(R.id.item_setting_recycler_view_txt);
                TextView textView = holder.getView(R.id.item_setting_recycler_view_txt);
                // The icon is redrawn from isCheck on every bind, so a recycled row shows the
                // state the listener last stored rather than the previous item's.
                if (item.isCheck()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toggle_open, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toggle_close, 0);
                }
            }
        };
        mRecyclerView.setAdapter(mAllPowerfulAdapter);
        // Removing first keeps a single registration of listener even if setMyAdapter runs again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);

    }

    /**
     * Fires for the text view registered with addOnClickListener in convert; it changes the row's
     * flag and swaps the icon directly on the clicked view rather than rebinding the row.
     */
    OnItemChildClickListener listener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            TextView textView = (TextView) view;
            if (mShowList.get(position).isCheck()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toggle_close, 0);
                mShowList.get(position).setCheck(false);
                mSaveList.remove(mShowList.get(position));
            } else {
                mShowList.get(position).setCheck(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.toggle_open, 0);
                mSaveList.add(mShowList.get(position));
            }
        }
    };

    /**
     * Checked rows are found by an id's index in dataScale, and that same index is used in
     * mShowList, so the two DrinkLibrary arrays must keep the same order.
     */
    private void setData() {
        List<String> showList = Arrays.asList(DrinkLibrary.dataText);
        for (int i = 0; i < showList.size(); i++) {
            RepetitionParams repetitionParams = new RepetitionParams();
            repetitionParams.setRepetitionName(showList.get(i));
            mShowList.add(repetitionParams);
        }
        // A missing preference leaves every row unchecked; a value without a comma is treated as
        // one id, and any other value is split on commas. Ids not found in dataScale are skipped.
        // Example: a stored "a,b" checks the rows at dataScale.indexOf("a") and
        // dataScale.indexOf("b").
        if (PreferencesUtil.getString("item_id", null) == null) {
            return;
        } else if (!PreferencesUtil.getString("item_id", null).contains(",")) {
            String id = PreferencesUtil.getString("item_id", null);
            List<String> list = Arrays.asList(DrinkLibrary.dataScale);
            if (list.indexOf(id) >= 0) {
                mShowList.get(list.indexOf(id)).setCheck(true);
            }
        } else {
            for (int i = 0; i < PreferencesUtil.getString("item_id", null).split(",").length; i++) {
                String id = PreferencesUtil.getString("item_id", null).split(",")[i];
                List<String> list = Arrays.asList(DrinkLibrary.dataScale);
                if (list.indexOf(id) >= 0) {
                    mShowList.get(list.indexOf(id)).setCheck(true);
                }
            }

        }
    }

    /**
     * Shows loading until the request returns. Only a success stores attentionItems locally and
     * closes the screen, so after a failure the stored selection and the on-screen checks stay as
     * they were.
     */
    private void uploadItemSetting(String attentionItems) {
        showLoading();
        NetworkManager.uploadItemSet(PreferencesUtil.getInt("user_id", 0), attentionItems, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                ToastUtil.showToast(ItemSettingActivity.this, R.string.set_succeed);
                PreferencesUtil.commit("item_id", attentionItems);
                // Code 2 equals SetActivity.HEALTHRECORED, which makes SetActivity pass the change
                // on when it is closed.
                setResult(2);
                finish();
            }

            @Override
            public void onFailed(int error, String errorMessage) {
                dissmissLoading();
                Toast.makeText(ItemSettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are built in row order. For each checked row, its name is looked up in dataText and
        // the id at that index in dataScale is appended, with a comma before every id except the
        // first. Example: rows 0 and 3 checked give dataScale[0] + "," + dataScale[3]. With
        // nothing checked, the empty string is uploaded.
        if (v == mRightTxt) {
            String itemId = "";
            for (int i = 0; i < mShowList.size(); i++) {
                if (mShowList.get(i).isCheck()) {
                    if (itemId == "") {
                        Log.i("jiangxue", mShowList.get(i).getRepetitionName());
                        itemId = itemId + Arrays.asList(DrinkLibrary.dataScale).get(Arrays.asList(DrinkLibrary.dataText).indexOf(mShowList.get(i).getRepetitionName()));
                    } else {
                        itemId = itemId + "," + Arrays.asList(DrinkLibrary.dataScale).get(Arrays.asList(DrinkLibrary.dataText).indexOf(mShowList.get(i).getRepetitionName()));
                    }
                }
            }
            if (itemId != null) {
                uploadItemSetting(itemId);
            }
        }
    }
}
