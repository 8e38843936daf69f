/*
 * Lets the user pick medical-history entries from a multi-select list and returns the choice to
 * the calling screen. The "select" extra decides the source: "0" builds a default list, and
 * anything else reads a serialized RepetitionBean. One list is shared by the adapter, the
 * child-click listener and the confirm handler, so flags toggled in the list are the ones
 * returned. Tapping the title-bar confirm text sends the list back with RESULT_OK and closes the
 * screen.
 */
package com.belnelio.userlib.personalInfo;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class MedicalHistoryActivity extends BaseActivityWithTitle {


    /**
     * Intent extra key under which the selected list is returned to the caller.
     */
    public static final String REPETITION_NAME = "REPETITION_NAME";
    private View mView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AllPowerfulAdapter mAdapter;
    /**
     * The list the adapter shows; the listener mutates its check flags and onClick returns it.
     */
    List<RepetitionBean.RepetitionParams> mDataBeen;
    private TextView textSure;
    private RepetitionBean data;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText("现病史");
        addConfirmTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, container, true);
        initView(mView);
    }

    private void addConfirmTxt() {
        textSure = new TextView(this);
        textSure.setText("确定");
        textSure.setGravity(Gravity.CENTER);
        // The activity itself handles the click; onClick tells the confirm text apart by comparing
        // the view reference.
        textSure.setOnClickListener(this);
        textSure.setTextColor(Color.parseColor("#2cc779"));
        textSure.setTextSize(16);
        addRightView(textSure, 0);
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first so its own title-bar views keep working.
        super.onClick(view);
        if (view == textSure) {
            RepetitionBean resultBean = new RepetitionBean();
            // Returns the shared list with its current flags. It is null when no list was loaded,
            // because setMyAdapter was never called.
            resultBean.setRepetitionParams(mDataBeen);

            Intent intent = new Intent();
            intent.putExtra(REPETITION_NAME, resultBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartRefreshLayout.closeHeaderOrFooter();
        mSmartRefreshLayout.setEnableRefresh(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The caller must supply this extra. Only "0" builds the default list.
        String type = getIntent().getStringExtra("select");

        if (type.equals("0"))
            initDate("0");
        else {
            data = (RepetitionBean) getIntent().getSerializableExtra("medicalHistoryName");

            // An adapter is installed only for a non-empty incoming list; otherwise the
            // RecyclerView has no adapter and no click listener.
            if ((data != null) && (data.getRepetitionParams() != null) && (data.getRepetitionParams().size() > 0)) {

                setMyAdapter(data.getRepetitionParams());
            }
        }

    }

    //适配器
    private void setMyAdapter(List<RepetitionBean.RepetitionParams> mDataBeen) {

        this.mDataBeen = new ArrayList<>();

        // Keeps the caller's list by reference, so adapter, listener and confirm all see the same
        // objects.
        this.mDataBeen = mDataBeen;
        mAdapter = new AllPowerfulAdapter<RepetitionBean.RepetitionParams>(R.layout.repetition_item, this.mDataBeen) {
            @Override
            protected void convert(BaseViewHolder helper, RepetitionBean.RepetitionParams item) {
                super.convert(helper, item);
                // Registering the name view as a clickable child is what makes taps reach the
                // OnItemChildClickListener below.
                helper.setText(R.id.repetition_name, item.getTitles()).addOnClickListener(R.id.repetition_name);
                TextView mTextView = helper.getView(R.id.repetition_name);
                // The drawable is set in both cases, so a recycled row never keeps another row's
                // check mark.
                if (item.isCheck()) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                } else {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Removing before adding keeps the listener from being registered twice if setMyAdapter
        // runs again.
        mRecyclerView.removeOnItemTouchListener(listener);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    /**
     * Row 0 is exclusive with all others. For example, with row 0 checked, tapping row 2 checks
     * row 2 and clears row 0. Tapping row 0 afterwards checks it and clears rows 1 to 5.
     */
    OnItemChildClickListener listener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            TextView mTextView = (TextView) view;
            if (mDataBeen.get(position).isCheck()) {
                // Tapping an already checked row 0 does nothing, so the list never loses its last
                // exclusive choice that way.
                if (position != 0) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mDataBeen.get(position).setCheck(false);
                }
            } else {
                mDataBeen.get(position).setCheck(true);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
            }

            if(position==0){
                for (int j = 0; j < mDataBeen.size(); j++) {
                    if(j!=0){
                        mDataBeen.get(j).setCheck(false);
                    }
                }
            }else {
                mDataBeen.get(0).setCheck(false);
            }

            // A full refresh redraws the other rows whose flags changed; the tapped view alone was
            // updated directly.
            mAdapter.notifyDataSetChanged();
        }
    };

    //初始化病史
    private void initDate(String str) {

        // Default entries use ids "0" to "5", and only the first, the exclusive "none" row, starts
        // checked.
        List<RepetitionBean.RepetitionParams> repetitionBeans = new ArrayList<>();
        repetitionBeans.add(new RepetitionBean.RepetitionParams("0", true, "无"));
        repetitionBeans.add(new RepetitionBean.RepetitionParams("1", false, "高血压"));
        repetitionBeans.add(new RepetitionBean.RepetitionParams("2", false, "高血脂"));
        repetitionBeans.add(new RepetitionBean.RepetitionParams("3", false, "高血糖"));
        repetitionBeans.add(new RepetitionBean.RepetitionParams("4", false, "高尿酸症"));
        repetitionBeans.add(new RepetitionBean.RepetitionParams("5", false, "甲状腺"));

        setMyAdapter(repetitionBeans);
    }

}
