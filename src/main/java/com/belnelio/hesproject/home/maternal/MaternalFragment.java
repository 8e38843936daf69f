/*
 * Shows one tab's page as a paged list fetched from the server using the category code and label
 * passed in its arguments. The view is inflated once and cached; setup wires the adapter and
 * pull-to-refresh listeners, then requests page 0. Each response is parsed with Gson into
 * ScienceMoveAllParams, appended to the shared list the adapter renders, and used to compute the
 * last page index. Refresh restarts at page 0, load-more advances while the page is below that
 * index, and a tap records a hit then opens ExercideDetailsActivity for the item.
 */
package com.belnelio.hesproject.home.maternal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.science_move.ExercideDetailsActivity;
import com.belnelio.hesproject.home.science_move.ScienceMoveAllParams;

import java.util.ArrayList;
import java.util.List;

public class MaternalFragment extends BaseFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mBlankPage;

    /**
     * Zero-based index of the last page from the latest successful response; it stays 0 until one
     * arrives, so a load-more before that goes straight to the no-more-data state.
     */
    private int totalPage;
    private AllPowerfulAdapter mMyAdapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and never replaced.
     */
    private List<ScienceMoveAllParams.ContentBean> mScicenceMoveAllList = new ArrayList<>();
    public static final String MOVE_ID = "move_id";
    private View mView;
    /**
     * Zero-based page sent with each request, 10 items per page.
     */
    private int page = 0;
    private int type;
    private String category;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept when the fragment's view is re-created, so initView and its
        // first request run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view, container, false);
            ButterKnife.bind(this, mView);
            initView(mView);
        }
        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View mView) {
        mSmartRefreshLayout = mView.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mRecyclerView = mView.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBlankPage = mView.findViewById(R.id.common_black_page);
        // The adapter is attached to mRecyclerView, so it is built after the view lookups.
        setMyAdapter(mScicenceMoveAllList);
        mSmartRefreshLayout.setOnRefreshListener(onRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        mSmartRefreshLayout.setNoMoreData(false);
        request();
    }

    public void request() {
        Bundle arguments = getArguments();
        // Without arguments nothing is requested and type and category keep their defaults, which
        // later refresh and load-more calls reuse.
        if(arguments != null) {
            type = arguments.getInt("title");
            category = arguments.getString("arrTitle");
            getExerciseData(type,category);
        }
    }

    private void getExerciseData(int int_s,String arrTitle) {
        // Page size is fixed at 10, matching the divisor used for totalPage.
        NetworkManager.maternalall(page,10,int_s,arrTitle, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String networkResultData) {
                succeedExerciseResult(networkResultData);
            }

            @Override
            public void onFailed(int code, String message) {
               Logger.d(message+ code);
                // Undoes the increment made by load-more, so the next load-more asks for the same
                // page again; a failure on page 0 changes nothing.
                if (page > 0) {
                    page--;
                }
            }
        });
    }
    private void succeedExerciseResult(String networkResultData) {
        // Only a first-page result replaces the list and later pages are appended; clearing
        // happens on success, so a failed refresh keeps the old items.
        if (page == 0) {
            mScicenceMoveAllList.clear();
        }
        Gson gson = new Gson();
        ScienceMoveAllParams mScienceMoveAllParams = gson.fromJson(networkResultData, ScienceMoveAllParams.class);

        if (mScienceMoveAllParams .getContent() == null || mScienceMoveAllParams.getContent().size() == 0) {
            // An empty first page shows the blank view and turns off both refresh and load-more;
            // an empty later page adds nothing and leaves totalPage as it was.
            if (page == 0) {
                mBlankPage.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSmartRefreshLayout.setEnableLoadMore(false);
                mSmartRefreshLayout.setEnableRefresh(false);
            }
            return;
        }

        mScicenceMoveAllList.addAll(mScienceMoveAllParams .getContent());
        // Rounds up to whole pages of 10, then converts to a zero-based index: 25 elements give
        // (25 + 9) / 10 - 1 = 2, so pages 0 to 2 exist, and exactly 20 give 1.
        totalPage = (mScienceMoveAllParams.getTotalElements() + 9) / 10 - 1;
        mMyAdapter.notifyDataSetChanged();
    }

    private void setMyAdapter(List<ScienceMoveAllParams.ContentBean> mScicenceMoveAllList) {
        mMyAdapter = new AllPowerfulAdapter<ScienceMoveAllParams.ContentBean>(R.layout.science_move_all_item, mScicenceMoveAllList,
                new AllPowerfulAdapter.OnClickListener<ScienceMoveAllParams.ContentBean>() {
                    @Override
                    public void setOnClick(BaseViewHolder helper, ScienceMoveAllParams.ContentBean item, int position) {

                        // The hit request is sent without waiting, and its outcome is ignored.
                        moveHit(item.getId());//点击量+ 统计
                        Intent mIntent = new Intent(getContext(), ExercideDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from",5);
                        bundle.putString(MOVE_ID, item.getId());
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    }
                }) {
            @Override
            protected void convert(BaseViewHolder helper, ScienceMoveAllParams.ContentBean item) {
                super.convert(helper, item);
                CCircleImageView mImageView = helper.getView(R.id.science_move_all_img);
                // One literal icon URL is replaced by a bundled image and every other URL is
                // loaded with Glide; getUrlIcon must not return null here.
                if(item.getUrlIcon().equals("http://www.baidu.com")) {
                    mImageView.setImageResource(R.mipmap.img2);
                } else {
                    Glide.with(getContext()).load(item.getUrlIcon()).into(mImageView);
                }

                helper.setText(R.id.science_move_all_title, item.getTitle());
            }
        };

        mRecyclerView.setAdapter(mMyAdapter);
    }

    private void moveHit(String move_id) {
        // The id string must parse as an int, or parseInt throws NumberFormatException inside the
        // click handler.
        NetworkManager.motherHit(Integer.parseInt(move_id), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String networkResultData) {

            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    //刷新监听
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Restarting at page 0 makes the next success replace the list; the refresh indicator
            // is closed right after sending, before the response arrives.
            page = 0;
            getExerciseData(type,category);
            mSmartRefreshLayout.finishRefresh();
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {

            // Compares against the last index from the latest response; page is incremented before
            // the request so that a failure can undo it.
            if (page < totalPage) {
                page++;
                getExerciseData(type,category);
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.setNoMoreData(false);
            } else {
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.setNoMoreData(true);
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    };
}
