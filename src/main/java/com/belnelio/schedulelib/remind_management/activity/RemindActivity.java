/*
 * Shows a fixed list of reminder-time choices and marks the row whose label matches the
 * "remindName" intent extra. A tap returns the tapped label to the caller and closes the screen.
 * initView fills paramsList from titles and gives that same list to RemindAdapter, and the
 * adapter's row click writes the result. The label comes in under "remindName" and goes back under
 * REMIND_NAME, which are different keys.
 */
package com.belnelio.schedulelib.remind_management.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.remind_management.params.RepetitionParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：添加提醒的提醒界面
 */

public class RemindActivity extends BaseActivityWithTitle {
    private View mView;
    /**
     * Key under which the chosen label is put in the result intent.
     */
    public static final String REMIND_NAME = "REMIND_NAME";
    //下拉刷新
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRemindRecyclerView; // recyclerView
    private RemindAdapter remindAdapter;
    /**
     * Row labels in display order. A row shows as selected when its text equals the name
     * passed in, so these strings are also the values returned to the caller.
     */
    private String[] titles = {"无", "事件发生时", "5分钟前", "15分钟前", "30分钟前", "1个小时前", "2个小时前"};
    /**
     * Filled once by data() with one RepetitionParams per title, in title order. The adapter keeps
     * this same list, so each row position equals an index into titles.
     */
    private List<RepetitionParams> paramsList = new ArrayList<>();
    /**
     * Written when the matching row is bound and again when a row is clicked. The value from the
     * click is the one sent back.
     */
    private String resultSelect;//点击item结果
    /**
     * Null when the "remindName" extra is missing, and then no row shows as selected.
     */
    private String mCurItemName;//传递过来的名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.remind);
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, container, true);
        initView(mView);
    }

    private void initView(View v) {
        mSmartRefreshLayout = v.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartRefreshLayout.closeHeaderOrFooter();
        // Pull-to-refresh is switched off because the list is fixed.
        mSmartRefreshLayout.setEnableRefresh(false);
        mRemindRecyclerView = v.findViewById(R.id.common_recycler_view_no_delete);
        mRemindRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // data() must run before the adapter is built, because the adapter shows paramsList
        // directly.
        data();
        mCurItemName = getIntent().getStringExtra("remindName");
        remindAdapter = new RemindAdapter(paramsList, mCurItemName);
        mRemindRecyclerView.setAdapter(remindAdapter);
    }

    /**
     * Appends to paramsList rather than replacing it, so it relies on being called once, from
     * initView.
     */
    private void data() {
        List<String> stringList = Arrays.asList(titles);
        for (int i = 0; i < stringList.size(); i++) {
            RepetitionParams params = new RepetitionParams();
            params.setRepetitionName(stringList.get(i));
            paramsList.add(params);
        }
    }

    class RemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RepetitionParams> mDataList = new ArrayList<>();
        private String mSelectedName;

        public RemindAdapter(List<RepetitionParams> data, String selectedName) {
            mDataList = data;
            mSelectedName = selectedName;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.remind_item, parent, false);
            return new ItemRemindViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            RepetitionParams repetitionParams = mDataList.get(position);
            ItemRemindViewHolder viewHolder = (ItemRemindViewHolder) holder;
            viewHolder.mRemindName.setText(repetitionParams.getRepetitionName());
            // TextUtils.equals treats a null and a label as different, so a missing name selects
            // nothing. For example, with "15分钟前" passed in, only the row at index 3 gets
            // remind_selected.
            if (TextUtils.equals(repetitionParams.getRepetitionName(), mSelectedName)) {
                resultSelect = repetitionParams.getRepetitionName();
                viewHolder.mRemindImg.setImageResource(R.mipmap.remind_selected);
            } else {
                viewHolder.mRemindImg.setImageResource(R.mipmap.remind_no_selected);
            }
        }


        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        class ItemRemindViewHolder extends RecyclerView.ViewHolder {
            private TextView mRemindName;
            private ImageView mRemindImg;

            public ItemRemindViewHolder(View view) {
                super(view);
                mRemindName = view.findViewById(R.id.remind_name);
                mRemindImg = view.findViewById(R.id.remind_img);
                // The tapped row is resolved through getAdapterPosition at click time, not through
                // the position used when the row was bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the row whose index equals the tapped position and makes its label
                        // both the new selection and the result.
                        for (RepetitionParams params : mDataList) {
                            int index = mDataList.indexOf(params);
                            if (index == getAdapterPosition()) {
                                mSelectedName = params.getRepetitionName();
                                resultSelect = mSelectedName;
                            }
                        }
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The result carries only the label string, under REMIND_NAME, with
                        // RESULT_OK. finish() then closes the screen, so the first tap ends the
                        // choice.
                        bundle.putString(REMIND_NAME, resultSelect);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }
}
