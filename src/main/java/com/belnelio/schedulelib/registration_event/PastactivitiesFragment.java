/*
 * Shows a pull-to-refresh, paged list of activity entries fetched from the network for the stored
 * user, and opens a details screen when a row is tapped. setView builds the view once, initView
 * wires the list and refresh layout and fetches page 0, and the refresh and load-more listeners
 * set page before calling gainListData. The response handler and the listeners share page,
 * totalPage and mPastactivitiesList: page 0 replaces the list, later pages append, and a failed
 * request steps page back. Coming back from the details screen with result code 4 starts a new
 * refresh.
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

public class PastactivitiesFragment extends BaseFragment {
    /**
     * Bundle key under which the tapped item's id is passed to DetailsActivity.
     */
    public static final String PAST_ACTIVITY_ID = "past_activity_id";
    private View mView;
    private SmartRefreshLayout mSmartLayout;
    private AllPowerfulAdapter mAllPastactivitesAdapter;
    private RecyclerView mPastRecyclerView;
    private ImageView mBlankPage;
    /**
     * Page count taken from the last non-empty response; it stays 0 until one arrives, so
     * load-more before then reports no more data because page + 1 < 0 is false.
     */
    private int totalPage;
    /**
     * List handed to the adapter in setMyAdapter; the response handler clears and appends to this
     * same instance, then calls notifyDataSetChanged.
     */
    private List<ActivityListParams.ContentBean> mPastactivitiesList = new ArrayList<>();
    /**
     * Zero-based index of the page last requested; the listeners set it before gainListData reads
     * it, and onFailed rolls it back.
     */
    private int page = 0;
    private ActivityListParams params;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and wired only on the first call; later calls return the cached
        // view, so the listeners and the first fetch are not set up twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mBlankPage = (ImageView) view.findViewById(R.id.common_black_page);
        mPastRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);
        mPastRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setMyAdapter(mPastactivitiesList);
        // These creators are set through static SmartRefreshLayout methods, so they are class-wide
        // settings rather than options of mSmartLayout.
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
        // The success and failure callbacks of the first request both dismiss this loading
        // indicator.
        showLoading();
        gainListData();
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting page to 0 makes the response handler clear the list before adding, so a
            // refresh replaces rows instead of appending them.
            page = 0;
            gainListData();
            // The refresh animation ends right after the request is sent, not when its response
            // arrives.
            mSmartLayout.finishRefresh();
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Load-more keeps asking while the next page is below totalPage. totalPage only changes
            // when a response holds items.
            if (page + 1 < totalPage) {
                // page is advanced before the request so that the response handler and onFailed
                // see the new index.
                page = page + 1;
                gainListData();
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(false);
            } else {
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(true);
                mSmartLayout.finishLoadMoreWithNoMoreData();
            }
        }
    };

    private void gainListData() {
        // The user id comes from preferences, with 0 when none is stored.
        int user_id = PreferencesUtil.getInt("user_id", 0);
        // The 10 passed here matches the divisor used for totalPage in
        // succeedPastAnalysisPastData.
        NetworkManager.activity(user_id, 1, page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                succeedPastAnalysisPastData(response);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                dissmissLoading();
                // Undoes the load-more increment so the same page is requested again next time;
                // page 0 is left as it is.
                if (page > 0) {
                    page = page - 1;
                }
            }
        });
    }

    private void succeedPastAnalysisPastData(String response) {
        // Only the first page clears the list; later pages append to it.
        if (page == 0) {
            mPastactivitiesList.clear();
        }
        Gson gson = new Gson();
        params = gson.fromJson(response, ActivityListParams.class);
        // An empty or missing content list on page 0 shows the blank image and turns off both
        // refresh and load-more; on a later page the list is left unchanged.
        if (params.getContent() == null || params.getContent().size() == 0) {
            if (page == 0) {
                mAllPastactivitesAdapter.notifyDataSetChanged();
                mBlankPage.setVisibility(View.VISIBLE);
                mSmartLayout.setEnableLoadMore(false);
                mSmartLayout.setEnableRefresh(false);
            }
            return;
        }
        mBlankPage.setVisibility(View.GONE);
        mPastactivitiesList.addAll(params.getContent());
        // Ceiling division of the element count by the page size of 10: 25 elements give (25 + 9)
        // / 10 = 3 pages, indices 0 to 2, so load-more from page 2 finds 3 < 3 false and reports
        // no more data.
        totalPage = (params.getTotalElements() + 10 - 1) / 10;
        mAllPastactivitesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is also the request code passed to startActivityForResult below, but this check is on
        // resultCode, so the details screen must return 4 as its result for the list to reload.
        if (resultCode == 4) {
            if (mSmartLayout != null) {
                mSmartLayout.autoRefresh();
            }
        }
    }

    private void setMyAdapter(List<ActivityListParams.ContentBean> listBeanList) {
        mAllPastactivitesAdapter = new AllPowerfulAdapter<ActivityListParams.ContentBean>(R.layout.event_registration_item, listBeanList,
                new AllPowerfulAdapter.OnClickListener<ActivityListParams.ContentBean>() {
                    @Override
                    public void setOnClick(BaseViewHolder helper, ActivityListParams.ContentBean item, int position) {
                        // The details screen receives from = 1 and the item's id under
                        // PAST_ACTIVITY_ID, and its result comes back to onActivityResult.
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putInt(PAST_ACTIVITY_ID, item.getId());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);
                    }
                }) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityListParams.ContentBean item) {
                super.convert(helper, item);
                ImageView imageView = helper.getView(R.id.fragment_event_registration_img);
                // Rows without an icon URL get a bundled placeholder image; otherwise Glide loads
                // the URL into the row's image view.
                if (TextUtils.isEmpty(item.getIconUrl())) {
                    imageView.setImageResource(R.mipmap.health_five);
                } else {
                    Glide.with(PastactivitiesFragment.this.getContext()).load(item.getIconUrl()).into(imageView);
                }
                helper.setText(R.id.fragment_event_registration_theme, item.getName());
                helper.setText(R.id.fragment_event_registration_site, item.getLocation());
                TextView statusView = helper.getView(R.id.fragment_event_registration_status);
                // The status text is applied by calling setStatus on a new ActivityListParams with
                // the item's status and the row's status view.
                ActivityListParams activityListParams = new ActivityListParams();
                activityListParams.setStatus(item.getStatus(), statusView);
            }
        };
        mPastRecyclerView.setAdapter(mAllPastactivitesAdapter);
    }
}
