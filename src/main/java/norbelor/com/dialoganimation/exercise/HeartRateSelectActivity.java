/*
 * Shows seven fixed heart-rate ranges as a single-choice list and returns the tapped range to the
 * caller. The current choice arrives in the "mHeartRates" extra. setData turns each label into a
 * RepetitionParams whose check flag is set only when the label equals that extra exactly, and the
 * same mList backs the adapter. convert draws a check mark beside the checked row. The child-click
 * listener changes the flags in mList, redraws, and finishes with the chosen label under
 * HEART_RATE.
 */
package norbelor.com.dialoganimation.exercise;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbelor.com.dialoganimation.R;

/**
 * 心率选择
 */
public class HeartRateSelectActivity extends BaseActivityWithTitle {

    /**
     * Key of the result extra; the incoming selection is read under a different key,
     * "mHeartRates".
     */
    public static final String HEART_RATE = "heart_rate";
    /**
     * view
     */
    private View mView;

    /**
     * 刷新
     */
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * 数据
     */
    private RecyclerView mRecyclerView;
    private AllPowerfulAdapter mAdapter;
    /**
     * Passed to the adapter itself, so flag changes made by the listener appear after
     * notifyDataSetChanged.
     */
    private List<RepetitionParams> mList = new ArrayList<>();

    /**
     * 数据源
     */
    private String[] mHeartRate = {"60以下", "60-80", "80-100", "100-120", "120-140", "140-160",
            "160以上"};

    /**
     * Label sent back to the caller. It is null when the extra is absent, and then no row starts
     * checked.
     */
    private String mSelectedName;

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.heart_rate_title);
        //直接在父类解析提供的contentView加载条目布局
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, parent, true);
        initView(mView);
    }

    private void initView(View view) {

        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        // The list is fixed, so pull-to-refresh and any header or footer are switched off.
        mSmartRefreshLayout.closeHeaderOrFooter();
        mSmartRefreshLayout.setEnableRefresh(false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must be read before setData, which compares every label against it.
        mSelectedName = getIntent().getStringExtra("mHeartRates");

        setData();
        setAdapter(mList);
    }

    private void setData() {
        List<String> heartRate = Arrays.asList(mHeartRate);
        for (int i = 0; i < heartRate.size(); i++) {
            RepetitionParams params = new RepetitionParams();
            params.setRepetitionName(heartRate.get(i));
            // Exact string match, so the extra "80-100" checks only index 2. A null extra matches
            // nothing.
            params.setCheck(heartRate.get(i).equals(mSelectedName));
            mList.add(params);
        }
    }

    private void setAdapter(List<RepetitionParams> list) {

        mAdapter = new AllPowerfulAdapter<RepetitionParams>(R.layout.repetition_item, list) {

            @Override
            protected void convert(BaseViewHolder helper, RepetitionParams repetitionParams) {
                super.convert(helper, repetitionParams);
                // Registers the row's repetition_item view for child clicks, which is how taps
                // reach the listener below.
                helper.addOnClickListener(R.id.repetition_item);
                helper.setText(R.id.repetition_name, repetitionParams.getRepetitionName());
                TextView check = helper.getView(R.id.repetition_name);
                // Rows are recycled, so the else branch must clear the drawable, or a stale check
                // mark would stay on a reused row.
                if (repetitionParams.isCheck()) {
                    check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                } else {
                    check.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Removing before adding keeps a single registration if setAdapter runs again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    OnItemChildClickListener listener = new OnItemChildClickListener() {

        // Single choice. Tapping the already checked row unchecks it and returns it unchanged.
        // Tapping any other row unchecks the rest and returns that row's label. Either way the
        // screen closes with RESULT_OK.
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // 修改当前选中状态
            if (mList.get(position).isCheck()) {
                mSelectedName = mList.get(position).getRepetitionName();
                mList.get(position).setCheck(false);
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    if (i != position) {
                        mList.get(i).setCheck(false);
                    }
                }
                // For example, with "80-100" checked, tapping index 4 leaves only index 4 checked
                // and returns "120-140".
                mList.get(position).setCheck(true);
                mSelectedName = mList.get(position).getRepetitionName();
            }
            mAdapter.notifyDataSetChanged();

            // finish follows at once, so the caller gets the label in onActivityResult along with
            // RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(HEART_RATE, mSelectedName);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
