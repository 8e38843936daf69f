/*
 * Shows a single-choice list, taken from mMedicalHistory when the launching intent's
 * "medical_history" extra equals "medical_history" and from mNation otherwise, and returns the
 * chosen entry to the caller. loadContentView picks the title, adds a confirm text view and calls
 * initView. initView decides the preselected name, then setData builds one RepetitionParams per
 * entry and setAdapter binds them to the recycler. Row taps move the single check flag in mList
 * and record the name in mResultNation. The confirm view's click puts mResultNation under
 * NATION_NAME in a RESULT_OK intent and finishes.
 */
package com.belnelio.userlib.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

    public class NationAndMedicalHistoryActivity extends BaseActivityWithTitle {

        /**
         * Extra key under which the chosen entry is returned, in both nation and medical-history
         * mode.
         */
        public static final String NATION_NAME = "nation_name";

        private View mView;

        private TextView mRightTxt;
        private SmartRefreshLayout mSmartRefreshLayout;
        private RecyclerView mNationRecyclerView;
        private String[] mNation = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族",
                "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族",
                "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族",
                "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族",
                "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族",
                "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族",
                "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};

        private String[] mMedicalHistory = {"无", "高血压", "高血脂", "高血糖", "高尿酸症", "甲状腺"};

        /**
         * Name the list opens with; setData looks it up to decide which row starts checked.
         */
        private String mCurItemName;

        /**
         * Value returned on confirm. It starts equal to mCurItemName and changes only when an
         * unchecked row is tapped, so confirming without a tap returns the incoming name.
         */
        private String mResultNation;

        /**
         * Row models backing the adapter, in the same order as the source array; at most one is
         * checked at a time.
         */
        private List<RepetitionParams> mList = new ArrayList<>();
        private AllPowerfulAdapter mAdapter;

        /**
         * Position of mCurItemName in the chosen array, or -1 when it is absent.
         */
        private int mCurItemIndex = 0;


        @Override
        protected void loadContentView(ViewGroup content) {

            // Inflates the shared recycler layout straight into the title activity's content area
            // (attachToRoot true), so the returned view is that parent.
            mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, content, true);

            // The same extra check decides the mode here, in initView and in setData, so all three
            // must stay in agreement.
            if (getIntent().getStringExtra("medical_history") != null &&
                    getIntent().getStringExtra("medical_history").equals("medical_history")) {
                setTitleText(R.string.medical_history);
            } else {
                setTitleText(R.string.nation);
            }
            addRightTxt();
            initView(mView);
        }

        private void addRightTxt() {
            mRightTxt = new TextView(this);
            mRightTxt.setText(R.string.confirm);
            mRightTxt.setTextColor(Color.parseColor("#2cc779"));
            mRightTxt.setTextSize(14);
            // Routes taps to this activity's onClick, which matches the clicked view against
            // mRightTxt.
            mRightTxt.setOnClickListener(this);
            addRightView(mRightTxt,0);

        }

        private void initView(View mView) {

            mSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.common_smartrefresh_layout_no_delete);
            // Pull-to-refresh and load-more are both off; the layout only hosts the fixed list.
            mSmartRefreshLayout.setEnableLoadMore(false);
            mSmartRefreshLayout.setEnableRefresh(false);
            mNationRecyclerView = (RecyclerView) mView.findViewById(R.id.common_recycler_view_no_delete);
            mNationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mNationRecyclerView.setPadding(0, 28, 0, 0);
            if (getIntent().getStringExtra("medical_history") != null &&
                    getIntent().getStringExtra("medical_history").equals("medical_history")) {
                // Medical-history mode takes the preselection from "medical_history_name" as is,
                // null included; nation mode uses "nation" when non-empty and otherwise the first
                // entry of mNation.
                mCurItemName = getIntent().getStringExtra("medical_history_name");
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("nation"))) {
                mCurItemName = getIntent().getStringExtra("nation");
            } else {
                mCurItemName = mNation[0];
            }
            mResultNation = mCurItemName;

            setData();
            setAdapter();
        }

        private void setData() {
            List itemsArr ;
        if (getIntent().getStringExtra("medical_history") != null &&
                getIntent().getStringExtra("medical_history").equals("medical_history")) {
            itemsArr = Arrays.asList(mMedicalHistory);
        } else {
            itemsArr = Arrays.asList(mNation);
        }
            // Example: with mCurItemName equal to mNation[2], indexOf returns 2 and only the third
            // row starts checked; a name not in the array, or null, gives -1 and no row starts
            // checked.
            mCurItemIndex = itemsArr.indexOf(mCurItemName);

        for (int i = 0; i < itemsArr.size(); i++) {
            RepetitionParams mRepetition = new RepetitionParams();
            mRepetition.setRepetitionName((String) itemsArr.get(i));
            if (mCurItemIndex == i) {
                mRepetition.setCheck(true);
            } else {
                mRepetition.setCheck(false);
            }
            mList.add(mRepetition);
        }

        // Medical-history mode stops here; in nation mode an empty starting name marks the first
        // row checked.
        if (getIntent().getStringExtra("medical_history") != null &&
                getIntent().getStringExtra("medical_history").equals("medical_history")) {
            return;
        } else {
            if (TextUtils.isEmpty(mCurItemName)) {
                mList.get(0).setCheck(true);
            }
        }
        }

        private void setAdapter() {
            // Each row shows its name and, when checked, the repetition_selected icon on its
            // right; repetition_item is registered as a child click target so taps reach listener.
            mAdapter = new AllPowerfulAdapter<RepetitionParams>(R.layout.repetition_item, mList) {
                @Override
                protected void convert(BaseViewHolder helper, RepetitionParams item) {
                    super.convert(helper, item);
                    helper.addOnClickListener(R.id.repetition_item);
                    helper.setText(R.id.repetition_name, item.getRepetitionName());
                    TextView nation = helper.getView(R.id.repetition_name);
                    if (item.isCheck()) {
                        nation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.repetition_selected, 0);
                    } else {
                        nation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            };
            mNationRecyclerView.setAdapter(mAdapter);
            // Removing before adding keeps a single registration of listener if setAdapter runs
            // again.
            mNationRecyclerView.removeOnItemTouchListener(listener);
            mNationRecyclerView.addOnItemTouchListener(listener);
        }

        /**
         * Handles row taps by position into mList, so adapter positions must match mList order.
         */
        OnItemChildClickListener listener = new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(!mList.get(position).isCheck()){//防止点击同一个进入逻辑，选中状态改变
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            mList.get(i).setCheck(false);
                        }
                    }
                    mList.get(position).setCheck(true);
                    mResultNation = mList.get(position).getRepetitionName();
                }
                // Redraws every row so the old check icon disappears and the new one appears.
                mAdapter.notifyDataSetChanged();
            }
        };



        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Confirm returns mResultNation, which stays null in medical-history mode when no name
            // was passed and no row was tapped.
            if (v == mRightTxt) {
                Intent intent = new Intent();
                intent.putExtra(NATION_NAME, mResultNation);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }

    }
