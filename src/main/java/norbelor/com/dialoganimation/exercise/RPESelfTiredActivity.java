/*
 * Lists the fifteen RPE grades, 6 to 20, as a single-choice list and hands the tapped grade back
 * to the caller. The preselected grade comes in the "tire_grade" extra. It must equal a whole
 * label, such as "13 —— 有点吃力", for that row to start checked. setData builds one RepetitionParams
 * per label into mList, which the adapter shares. The child-click listener updates the flags
 * there, redraws, and finishes with the label under RPESELF_TIRED.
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
 * 自感疲惫度RPE分级选择
 */
public class RPESelfTiredActivity extends BaseActivityWithTitle {

    /**
     * Result extra key; the input is read under "tire_grade" instead.
     */
    public static final String RPESELF_TIRED = "rpeself_tired";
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
     * Shared with the adapter, so edits made in the listener show once notifyDataSetChanged runs.
     */
    private List<RepetitionParams> mList = new ArrayList<>();

    /**
     * 数据源
     */
    private String[] mRpe = {"6 —— 安静,不费力", "7 —— 极其轻松", "8 —— 极其轻松", "9 —— 很轻松",
            "10 —— 轻松", "11 —— 轻松", "12 —— 有点吃力", "13 —— 有点吃力",
            "14 —— 有点吃力", "15 —— 吃力", "16 —— 非常吃力", "17 —— 非常吃力",
            "18 —— 非常吃力", "19 —— 极其吃力", "20 —— 精疲力尽"};

    /**
     * Grade label that is returned. It is null if no extra was passed, and then nothing starts
     * checked.
     */
    private String mRpeGrade;

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.RPE_title);
        //直接在父类解析提供的contentView加载条目布局
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, parent, true);
        initView(mView);
    }

    private void initView(View view) {

        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        // The grade list never changes, so refresh and any open header or footer are turned off.
        mSmartRefreshLayout.closeHeaderOrFooter();
        mSmartRefreshLayout.setEnableRefresh(false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Read before setData, because setData matches each label against it.
        mRpeGrade = getIntent().getStringExtra("tire_grade");

        setData();
        setAdapter();
    }

    private void setData() {
        List<String> rpe = Arrays.asList(mRpe);
        for (int i = 0; i < rpe.size(); i++) {
            RepetitionParams params = new RepetitionParams();
            params.setRepetitionName(rpe.get(i));
            // A bare number such as "13" matches no row, since each label also carries the dash
            // and the description.
            params.setCheck(rpe.get(i).equals(mRpeGrade));
            mList.add(params);
        }
    }

    private void setAdapter() {

        mAdapter = new AllPowerfulAdapter<RepetitionParams>(R.layout.repetition_item, mList) {

            @Override
            protected void convert(BaseViewHolder helper, RepetitionParams repetitionParams) {
                super.convert(helper, repetitionParams);
                // Without this registration, taps on the row's repetition_item view would not
                // reach the listener.
                helper.addOnClickListener(R.id.repetition_item);
                helper.setText(R.id.repetition_name, repetitionParams.getRepetitionName());
                TextView check = helper.getView(R.id.repetition_name);
                // Views are reused while scrolling, so the else branch clears the drawable to keep
                // a mark from carrying over to another grade.
                if (repetitionParams.isCheck()) {
                    check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                } else {
                    check.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Removing first keeps exactly one registration even if setAdapter is called again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    OnItemChildClickListener listener = new OnItemChildClickListener() {

        // Tapping a row returns its whole label, dash and description included; the row passed in
        // is checked, and tapping it again unchecks it and returns it unchanged.
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // 修改当前选中状态
            if (mList.get(position).isCheck()) {
                mRpeGrade = mList.get(position).getRepetitionName();
                mList.get(position).setCheck(false);
            } else {
                // Clears every other row before checking the tapped one, so at most one grade
                // stays checked.
                for (int i = 0; i < mList.size(); i++) {
                    if (i != position) {
                        mList.get(i).setCheck(false);
                    }
                }
                mList.get(position).setCheck(true);
                mRpeGrade = mList.get(position).getRepetitionName();
            }
            mAdapter.notifyDataSetChanged();

            // The label is attached and finish follows immediately, so the caller receives it
            // through onActivityResult with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra(RPESELF_TIRED, mRpeGrade);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
