/*
 * Lists the current user's own exercise entries in pages of 10, with pull-to-refresh and
 * load-more. onResume resets to page 0 and calls getMyData. Its response goes to succeedMyResult,
 * which appends items, computes totalPage and switches between the list and the blank page.
 * Refresh reloads page 0, load-more advances page while more pages remain, and a failed request
 * steps page back. Tapping an entry opens MyDetailsActivity with its id and title.
 */
package com.belnelio.hesproject.home.science_move;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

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
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {
    private View mView;
    private RecyclerView mRecyclerView;
    private LinearLayout mBlankPage;
    private SmartRefreshLayout mSmartLayout;
    /**
     * Count of 10-item pages. It stays 0 until a non-empty response arrives, so load-more finds no
     * further page before then.
     */
    private int totalPage;
    private List<ScienceMoveMyParams.ContentBean> mScienceMoveList = new ArrayList<>();
    /**
     * Zero-based page index sent with each request.
     */
    private int page = 0; //页数

    @Override
    protected View setView(LayoutInflater inflater, final ViewGroup container) {
        // The view is cached, so a recreated view from the pager reuses it without inflating
        // again; the first page is asked for in onResume.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_recycler, container, false);
            ButterKnife.bind(this, mView);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the first page, on the first showing and on each return; its response replaces
        // the list.
        page=0;
        mScienceMoveList.clear();
        // Relies on mAllAdapter having been created by initView through setView. The list is
        // emptied at once, so stale rows are not shown while the first page loads.
        mAllAdapter.notifyDataSetChanged();
        showLoading();
        getMyData();
    }

    private void initView(View mView) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmartLayout = (SmartRefreshLayout) mView.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mBlankPage = (LinearLayout) mView.findViewById(R.id.common_black_page);
        // The adapter is created here, before the listeners are attached. Any later
        // notifyDataSetChanged call therefore has an adapter to act on.
        setMyAdapter(mScienceMoveList);
        //经典样式下拉刷新/上拉加载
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

    }

    private void getMyData() {
        int userId = PreferencesUtil.getInt("user_id", 0);
        // Requests the current page with a size of 10. This size must stay in step with the
        // divisor used for totalPage in succeedMyResult.
        NetworkManager.scienceMoveMy(userId, page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                succeedMyResult(response);
            }

            @Override
            public void onFailed(int code, String message) {
                dissmissLoading();
                // Undoes the increment made by load-more, so the same page is requested again next
                // time. Page 0 is left as it is, so the index never drops below 0.
                if (page > 0) {
                    page--;
                }
            }
        });

    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Resetting to 0 makes succeedMyResult clear the list before adding the fresh first
            // page.
            page = 0;
            getMyData();
            mSmartLayout.finishRefresh();
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // totalPage holds the number of 10-item pages derived from the server's totalElements.
            if (page + 1 < totalPage) {
                page++;
                getMyData();
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(false);
            } else {
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(true);
            }
        }
    };
    public static final String MOVE_ID = "move_id";
    public static final String MOVE_TITLE = "move_title";
    private AllPowerfulAdapter mAllAdapter;

    //解析返回来的数据
    private void succeedMyResult(String myResult) {
        // Clearing on page 0 stops a refresh or a resume from adding entries a second time when
        // they are already shown.
        if (page == 0) {
            mScienceMoveList.clear();
        }
        Gson gson = new Gson();
        ScienceMoveMyParams moveParams = gson.fromJson(myResult, ScienceMoveMyParams.class);
        // An empty page after the first leaves the list and views unchanged. Only an empty first
        // page shows the blank view and turns off load-more.
        if (moveParams.getContent() == null || (moveParams.getContent()).size() == 0) {
            if (page == 0) {
                // 第一页就没有数据
                mBlankPage.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSmartLayout.setEnableLoadMore(false); // 没有数据，关闭加载更多
            }
            return;
        }
        mBlankPage.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSmartLayout.setEnableLoadMore(true);
        mScienceMoveList.addAll(moveParams.getContent());
        // Rounds up when dividing by the page size. 25 elements give (25 + 9) / 10 = 3, and 20
        // give 29 / 10 = 2.
        totalPage = (moveParams.getTotalElements() + 9) / 10;
        //更新数据
        mAllAdapter.notifyDataSetChanged();
    }

    //	适配
    private void setMyAdapter(List<ScienceMoveMyParams.ContentBean> mScienceMoveList) {
        // The adapter is given mScienceMoveList. The rest of this class changes that list and then
        // calls notifyDataSetChanged to refresh the rows.
        mAllAdapter = new AllPowerfulAdapter<ScienceMoveMyParams.ContentBean>(
                R.layout.science_move_my_item,
                mScienceMoveList,
                new AllPowerfulAdapter.OnClickListener<ScienceMoveMyParams.ContentBean>() {
                    @Override
                    public void setOnClick(BaseViewHolder baseViewHolder, ScienceMoveMyParams.ContentBean contentBean, int layoutPosition) {
                        // Puts the extras that MyDetailsActivity reads under move_id and
                        // move_title.
                        Intent intent = new Intent(getContext(), MyDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(MOVE_ID, contentBean.getId());
                        bundle.putString(MOVE_TITLE, contentBean.getTitle());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }) {
            @Override
            protected void convert(BaseViewHolder helper, ScienceMoveMyParams.ContentBean item) {
                super.convert(helper, item);
                helper.setText(R.id.science_move_my_item_title, item.getTitle());
                // createAt is turned into a year-month-day string by TimeUtils before it is shown.
                helper.setText(R.id.science_move_my_item_date, TimeUtils.changeToTimeStrYMD(item.getCreateAt()));
                helper.setText(R.id.science_move_my_item_content, item.getDesc());
            }
        };
        mRecyclerView.setAdapter(mAllAdapter);
    }
}
