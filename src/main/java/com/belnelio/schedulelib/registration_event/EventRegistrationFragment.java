/*
 * A paged event list with pull-to-refresh and load-more, 10 items per page. gainListData requests
 * the current page, and succeedAnalysisData clears the list on page 0, appends each page and works
 * out totalPage from the total count. Refresh resets page to 0, and load-more moves to the next
 * page only while one remains. Tapping an item opens DetailsActivity for a result. A returned
 * ACTIONQUEST starts an automatic refresh, so an apply or sign-in made there shows up in the list.
 */
package com.belnelio.schedulelib.registration_event;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.schedulelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 活动报名
 */

public class EventRegistrationFragment extends BaseFragment {

    public static final String EVENT_ACTIVITY_ID = "activity_id";
    /**
     * Used both as the request code when opening details and as the result code DetailsActivity
     * sets; onActivityResult checks only the result code.
     */
    public static final int ACTIONQUEST = 4;

    private ActivityListParams params;
    private AllPowerfulAdapter mAllEventAdapter;
    private List<ActivityListParams.ContentBean> mEventRegistrationList = new ArrayList<>();//活动列表
    private View mView;
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based; page 0 is the one that clears the list before new items are added.
     */
    private int page = 0;
    /**
     * Stays 0 until a non-empty page arrives, so load-more before then goes straight to the
     * no-more-data state.
     */
    private int totalPage;
    private ImageView mBlankPage;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup mParent) {
        // The inflated view is cached, so a recreated fragment view reuses it without loading
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view, mParent, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {

        mSmartLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mBlankPage = view.findViewById(R.id.common_black_page);

        mRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setMyAdapter(mEventRegistrationList);

        // These creators are set through static methods, so they apply to SmartRefreshLayout in
        // general, not just to mSmartLayout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        mSmartLayout.setOnRefreshListener(onRefreshListener);
        mSmartLayout.setOnLoadMoreListener(onLoadMoreListener);
        mSmartLayout.setNoMoreData(false);
        showLoading();
        gainListData();
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting page to 0 makes succeedAnalysisData replace the list rather than append to
            // it.
            page = 0;
            gainListData();
            // The refresh indicator is closed as soon as the request is sent, not when the
            // response arrives.
            mSmartLayout.finishRefresh();
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Pages are requested only while the next page index is below totalPage. After that,
            // the footer is switched to its no-more-data state.
            if (page + 1 < totalPage){
                // Example: 25 events give totalPage 3; from page 1 this moves to page 2, and from
                // page 2 the check 3 < 3 fails, so the footer shows no more data.
                page++;
                gainListData();
                // As with refresh, load-more is closed right after the request is sent.
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(false);
            }else {
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(true);
                mSmartLayout.finishLoadMoreWithNoMoreData();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ACTIONQUEST ){
            if (mSmartLayout!=null){
                // Pulls page 0 again through the refresh listener; skipped if the view was never
                // built.
                mSmartLayout.autoRefresh();
            }

        }
    }

    private void gainListData() {
        // The page size of 10 here must match the divisor used for totalPage in
        // succeedAnalysisData.
        NetworkManager.activity(PreferencesUtil.getInt("user_id", 0), 0, page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                dissmissLoading();
                succeedAnalysisData(content);
            }

            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();
                // Steps back the page that load-more added, so the next load-more asks for the
                // same page again; a failure on page 0 changes nothing.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    private void succeedAnalysisData(String content) {
        if (page == 0) {
            mEventRegistrationList.clear();
        }
        params = new Gson().fromJson(content, ActivityListParams.class);
        // An empty page 0 shows the blank page and turns off both refresh and load-more; an empty
        // later page just returns, leaving the list as it was.
        if (params.getContent() == null || params.getContent().size() == 0) {
            if (page == 0) {
                mAllEventAdapter.notifyDataSetChanged();
                mBlankPage.setVisibility(View.VISIBLE);
                mSmartLayout.setEnableLoadMore(false);
                mSmartLayout.setEnableRefresh(false);
            }
            return;
        }
        mBlankPage.setVisibility(View.GONE);
        mEventRegistrationList.addAll(params.getContent());
        // Rounds up: 25 items give (25 + 9) / 10 = 3 pages, and 20 items give 29 / 10 = 2.
        totalPage = (params.getTotalElements() + 9) / 10;
        mAllEventAdapter.notifyDataSetChanged();
    }

    private void setMyAdapter(List<ActivityListParams.ContentBean> eventRegistrationList) {
        mAllEventAdapter = new AllPowerfulAdapter<ActivityListParams.ContentBean>(R.layout.event_registration_item, eventRegistrationList, new AllPowerfulAdapter.OnClickListener<ActivityListParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder helper, ActivityListParams.ContentBean item, int position) {
                // "from" 0 tells DetailsActivity to read the id under EVENT_ACTIVITY_ID.
                Intent intent = new Intent(EventRegistrationFragment.this.getContext(), DetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 0);
                bundle.putInt(EVENT_ACTIVITY_ID, item.getId());
                intent.putExtras(bundle);
                startActivityForResult(intent, ACTIONQUEST);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityListParams.ContentBean item) {
                super.convert(helper, item);
                ImageView mImage = helper.getView(R.id.fragment_event_registration_img);
                if (TextUtils.isEmpty(item.getIconUrl())) {
                    mImage.setImageResource(R.mipmap.health_five);
                } else {
                    Glide.with(EventRegistrationFragment.this.getContext()).load(item.getIconUrl()).into(mImage);
                }
                helper.setText(R.id.fragment_event_registration_theme, item.getName());
                helper.setText(R.id.fragment_event_registration_site, item.getLocation());
                TextView mStatus = helper.getView(R.id.fragment_event_registration_status);
                // A new ActivityListParams is used only to call setStatus with the item's status
                // and the status view.
                ActivityListParams activityListParams = new ActivityListParams();
                activityListParams.setStatus(item.getStatus(), mStatus);
                // Milliseconds divided down to whole days, cut toward zero. For example, 36 hours
                // ahead gives 1, anything under 24 hours gives 0, and a past start gives 0 or
                // less, which shows as 0 days.
                long day = (item.getStartAt() - System.currentTimeMillis()) / 60 / 60 / 24 / 1000;
                if (day <= 0) {
                    helper.setText(R.id.fragment_event_registration_date, "还有0天");
                } else {
                    helper.setText(R.id.fragment_event_registration_date, "还有" + day + "天");
                }
            }
        };
        mRecyclerView.setAdapter(mAllEventAdapter);
    }
}
