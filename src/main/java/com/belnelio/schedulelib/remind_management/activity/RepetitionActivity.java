/*
 * Lets the user choose when a reminder repeats: never, daily, or any set of weekdays. The choice
 * is returned when 确定 is tapped. initView either reuses the RepetitionBean passed as
 * "repetitionName" when it has rows, or builds the default nine-row list from the "select" string.
 * Both paths end in setMyAdapter, which stores the list in mDataBeen and binds it. The child-click
 * listener flips check flags on mDataBeen in place and keeps never, daily and weekdays apart, and
 * onClick wraps that same list in a new bean as the result.
 */
package com.belnelio.schedulelib.remind_management.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.remind_management.params.RepetitionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：重复次数
 */

public class RepetitionActivity extends BaseActivityWithTitle {
    private View mView;
    public static final String REPETITION_NAME = "REPETITION_NAME";
    private TextView textSure;
    private RecyclerView mRecyclerView;
    //下拉刷新
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Holds the list given to setMyAdapter itself, so the check changes made by taps are what
     * onClick returns.
     */
    List<RepetitionBean.RepetitionParams> mDataBeen;

    private AllPowerfulAdapter mAdapter;
    private RepetitionBean data;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.repetition);
        addConfirmTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, container, true);
        initView(mView);

    }

    private void addConfirmTxt() {
        textSure = new TextView(this);
        textSure.setText("确定");
        textSure.setGravity(Gravity.CENTER);
        textSure.setOnClickListener(this);
        textSure.setTextColor(Color.parseColor("#2cc779"));
        textSure.setTextSize(16);
        addRightView(textSure, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == textSure) {
            final RepetitionBean resultBean = new RepetitionBean();
            // The result carries every row with its check flag, not only the checked rows. It is
            // sent as a Serializable extra under REPETITION_NAME with RESULT_OK.
            resultBean.setRepetitionParams(mDataBeen);
            Intent intent = new Intent();
            intent.putExtra(REPETITION_NAME, resultBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initView(View v) {
        mSmartRefreshLayout = v.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartRefreshLayout.closeHeaderOrFooter();
        mSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = v.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The intent must carry extras with a non-null "type" string, or this line throws. Both
        // branches read the same "repetitionName" extra.
        if (getIntent().getExtras().getString("type").equals("HealthRemindFragment")) {
            data = (RepetitionBean) getIntent().getSerializableExtra("repetitionName");
        } else {
            data = (RepetitionBean) getIntent().getSerializableExtra("repetitionName");
        }

        // A passed bean with at least one row restores the earlier choice. Otherwise the default
        // list is built and marked from "select".
        if (data != null && data.getRepetitionParams() != null && data.getRepetitionParams().size() > 0) {
            this.setMyAdapter(data.getRepetitionParams());
        } else {
            initDate(getIntent().getStringExtra("select"));
        }
    }

    private void setMyAdapter(List<RepetitionBean.RepetitionParams> paramses) {
        mDataBeen = new ArrayList<>();
        mDataBeen = paramses;
        mAdapter = new AllPowerfulAdapter<RepetitionBean.RepetitionParams>(R.layout.repetition_item, mDataBeen) {
            @Override
            protected void convert(BaseViewHolder helper, RepetitionBean.RepetitionParams item) {
                super.convert(helper, item);
                // Registering repetition_name as a child click target is what lets listener
                // receive taps on that view.
                helper.setText(R.id.repetition_name, item.getTitles())
                        .addOnClickListener(R.id.repetition_name);
                TextView textView = helper.getView(R.id.repetition_name);
                // The selected icon sits to the right of the text. Setting all drawables to 0
                // hides it.
                if (item.isCheck()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        };
        mRecyclerView.setAdapter(mAdapter);
        // Removing the listener before adding it keeps it registered only once, even if
        // setMyAdapter runs again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    /**
     * Position 0 is never and position 1 is daily. Tapping a checked row clears it, except rows 0
     * and 1, which stay checked. Tapping an unchecked row checks it. After that, row 0 or 1 clears
     * every other row, and a weekday clears rows 0 and 1. Example: with Monday and Wednesday
     * checked, tapping daily checks it and clears both weekdays. Unticking the only checked
     * weekday leaves no row checked. The list needs at least two rows.
     */
    OnItemChildClickListener listener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            TextView tv = (TextView) view;
            if (mDataBeen.get(position).isCheck() == true) {
                if (position != 0 && position != 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDataBeen.get(position).setCheck(false);
                }
            } else {
                mDataBeen.get(position).setCheck(true);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
            }

            if (position == 0) {
                for (int i = 0; i < mDataBeen.size(); i++) {
                    if (i != 0) mDataBeen.get(i).setCheck(false);
                }
            } else if (position == 1) {
                for (int i = 0; i < mDataBeen.size(); i++) {
                    if (i != 1) mDataBeen.get(i).setCheck(false);
                }
            } else {
                mDataBeen.get(0).setCheck(false);
                mDataBeen.get(1).setCheck(false);
            }

            // The tapped view's icon was already set directly. This redraw applies the flags
            // cleared on the other rows.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Row order fixes the positions the listener relies on: 0 is never, 1 is daily, and 2 to 8 are
     * Monday to Sunday.
     */
    private void initDate(String select) {
        List<RepetitionBean.RepetitionParams> paramses = new ArrayList<>();
        paramses.add(new RepetitionBean.RepetitionParams("00", true, "永不"));
        paramses.add(new RepetitionBean.RepetitionParams("0", false, "每天"));
        paramses.add(new RepetitionBean.RepetitionParams("1", false, "每周一"));
        paramses.add(new RepetitionBean.RepetitionParams("2", false, "每周二"));
        paramses.add(new RepetitionBean.RepetitionParams("3", false, "每周三"));
        paramses.add(new RepetitionBean.RepetitionParams("4", false, "每周四"));
        paramses.add(new RepetitionBean.RepetitionParams("5", false, "每周五"));
        paramses.add(new RepetitionBean.RepetitionParams("6", false, "每周六"));
        paramses.add(new RepetitionBean.RepetitionParams("7", false, "每周日"));
        // An empty or null select leaves never checked, and "0" checks daily instead. Any other
        // string is read one character at a time, each a digit used directly as a list position.
        // For example, "24" unchecks never and checks positions 2 and 4 (每周一 and 每周三). A non-digit
        // throws NumberFormatException, and 9 is past the last position.
        if (!TextUtils.isEmpty(select)) {
            if (select.equals("0")) {
                paramses.get(0).setCheck(false);
                paramses.get(1).setCheck(true);
            } else {
                paramses.get(0).setCheck(false);
                for (int i = 0; i < select.length(); i++) {
                    int c = Integer.parseInt(select.substring(i, i + 1));
                    paramses.get(c).setCheck(true);
                }
            }
        }
        this.setMyAdapter(paramses);
    }



}
