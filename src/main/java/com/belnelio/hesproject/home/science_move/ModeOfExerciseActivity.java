/*
 * Shows a fixed list of exercise titles passed in the intent under "move_details", with no refresh
 * or paging. Tapping a row opens ExercideDetailsActivity in mode 2 with that item's id.
 */
package com.belnelio.hesproject.home.science_move;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.hesproject.R;

import java.util.List;

public class ModeOfExerciseActivity extends BaseActivityWithTitle {
    private View mView;
    RecyclerView mRecyclerView;
    public static final String MOVE_ID = "move_id";
    private AllPowerfulAdapter mMyAdapter;
    private List<MyDetailsParams.MovesBean> mList;
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    protected void loadContentView(ViewGroup rootView) {
        setTitleText(R.string.mode_of_exercise);
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, rootView, true);
        // The layout is attached to rootView first, so the view lookups in bind and initView,
        // which search the activity's views, can find it.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
       smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.common_smartrefresh_layout_no_delete);
        // Both gestures are off because the whole list comes from the intent and nothing is
        // fetched.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A top padding of 24 pixels spaces the first row from the top edge.
        mRecyclerView.setPadding(0,24,0,0);
        Bundle extras = getIntent().getExtras();
        // The list is read as a Serializable and cast without a check, and the adapter shows this
        // same list object.
        mList = (List<MyDetailsParams.MovesBean>) extras.getSerializable("move_details");
        setMyAdapter(mList);
    }

    /**
     * 适配器
     */
    private void setMyAdapter(List<MyDetailsParams.MovesBean> list) {
        mMyAdapter = new AllPowerfulAdapter<MyDetailsParams.MovesBean>(R.layout.mode_of_exercise_item,
                list, new AllPowerfulAdapter.OnClickListener<MyDetailsParams.MovesBean>() {
            @Override
            public void setOnClick(BaseViewHolder holder, MyDetailsParams.MovesBean movesBean, int position) {
                // The intent is built with the application context but started from this activity.
                // Mode 2 makes the detail screen read the id under MOVE_ID and use the exercise
                // URL.
                Intent intent = new Intent(ModeOfExerciseActivity.this.getApplicationContext(), ExercideDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from",2);
                bundle.putString(MOVE_ID, movesBean.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, MyDetailsParams.MovesBean item) {
                super.convert(helper, item);
                helper.setText(R.id.mode_of_exercise_title, item.getTitle());
            }
        };
        mRecyclerView.setAdapter(mMyAdapter);
    }
}
