/*
 * Lists the items of one category in a RecyclerView, ten per page, with pull-to-refresh and
 * load-more. The listeners and the response handler share page, totalPage and
 * mScicenceMoveAllList. A refresh resets page to 0 so the next response replaces the list, while
 * load-more advances page while it is below totalPage so the response is appended. Tapping a row
 * reports a hit for the item and opens ExercideDetailsActivity in mode 3 with the item id.
 */
package com.belnelio.hesproject.home.science_move;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Description  运动模块的Fragment
 */

public class ExerciseFragment extends BaseFragment {
    private View mView;
    private RecyclerView mRecyclerView;
    public static final String MOVE_ID = "move_id";

    private String type;
    /**
     * Zero-based index of the last page asked for. It is sent as the page number with a page size
     * of 10.
     */
    private int page = 0;
    private int totalPage;
    private List<ScienceMoveAllParams.ContentBean> mScicenceMoveAllList = new ArrayList<>();
    private AllPowerfulAdapter mMyAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout mBlankPage;

    /**
     * The empty constructor lets the system recreate the fragment, and the category then comes
     * from the saved arguments.
     */
    public ExerciseFragment() {
    }

    /**
     * type is both the tab label and the category sent to the server. It is kept in the arguments,
     * so a fragment that the system recreates has it too.
     */
    public ExerciseFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is built once per instance: type is read from the arguments, and the first
        // request is sent only on this first call.
        if (mView == null) {
            type = getArguments().getString("type");
            mView = inflater.inflate(R.layout.fragment_recycler, container, false);
            ButterKnife.bind(this, mView);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBlankPage=(LinearLayout) view.findViewById(R.id.common_black_page);
        setMyAdapter(mScicenceMoveAllList);
        mSmartRefreshLayout.setOnRefreshListener(onRefreshListener);
        mSmartRefreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        mSmartRefreshLayout.setNoMoreData(false);
        request();
    }

    public void request() {
        // A request goes out only when type equals one of the three labels AllFragment creates.
        // Any other label loads nothing.
        if (type.equals("有氧运动")) {
            type = "有氧运动";
            getExerciseData(type);
        }
        if (type.equals("力量练习")) {
            type = "力量练习";
            getExerciseData(type);
        }
        if (type.equals("牵拉练习")) {
            type = "牵拉练习";
            getExerciseData(type);
        }
    }

    /**
     * 请求网络数据
     *
     * @param category 运动标签
     */
    private void getExerciseData(String category) {
        NetworkManager.scienceMoveAll(category, page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String data) {
                succeedExerciseResult(data);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.d(errMsg + errCode);
                // A failed load-more request undoes the page step taken in onLoadMore, so the next
                // attempt asks for the same page again. Page 0 is left as it is.
                if (page > 0) {
                    page--;
                }
            }
        });
    }


    /**
     * 加载网络数据
     */
    private void succeedExerciseResult(String data) {
        // Page 0 means a first load or a refresh, so the old rows are dropped before the response
        // is added.
        if (page == 0) {
            mScicenceMoveAllList.clear();
        }
        ScienceMoveAllParams scienceMoveAllParams = new Gson().fromJson(data, ScienceMoveAllParams.class);
        if (scienceMoveAllParams.getContent() == null || scienceMoveAllParams.getContent().size() == 0) {
            // An empty first page swaps the list for the blank view and turns off both gestures,
            // so neither is available afterwards. An empty later page changes nothing.
            if (page == 0) {
                mBlankPage.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSmartRefreshLayout.setEnableLoadMore(false);
                mSmartRefreshLayout.setEnableRefresh(false);
            }
        } else {
            // For example, 25 total elements give (25 + 9) / 10 - 1 = 2, so pages 0, 1 and 2 are
            // fetched.
            mScicenceMoveAllList.addAll(scienceMoveAllParams.getContent());
            // totalPage holds the last page index for the total element count in the response,
            // and onLoadMore keeps fetching while page is below it.
            totalPage = (scienceMoveAllParams.getTotalElements() + 9) / 10 - 1;
            mMyAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 适配器
     */
    private void setMyAdapter(List<ScienceMoveAllParams.ContentBean> list) {
        mMyAdapter = new AllPowerfulAdapter<ScienceMoveAllParams.ContentBean>(R.layout.science_move_all_item,
                list, new AllPowerfulAdapter.OnClickListener<ScienceMoveAllParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder holder, ScienceMoveAllParams.ContentBean contentBean, int position) {


                // The hit report is sent without waiting for its answer. The detail screen then
                // opens in mode 3, which uses the exercise URL there.
                moveHit(contentBean.getId());
                Intent intent = new Intent(getContext(), ExercideDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from",3);
                bundle.putString(MOVE_ID, contentBean.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, ScienceMoveAllParams.ContentBean item) {
                super.convert(helper, item);
                CCircleImageView icon = helper.getView(R.id.science_move_all_img);
                // When the icon URL equals one fixed address, a bundled image is shown instead of
                // loading the URL with Glide.
                if(item.getUrlIcon().equals("http://www.baidu.com")){
                    icon.setImageResource(R.mipmap.img2);
                }else {
                    Glide.with(getContext()).load(item.getUrlIcon()).into(icon);
                }
                helper.setText(R.id.science_move_all_title, item.getTitle());
            }
        };
        mRecyclerView.setAdapter(mMyAdapter);
    }


    /**
     * 上拉加载
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // For example, with totalPage 2 and page 1, page becomes 2 and is requested; at page 2
            // no request goes out and the footer shows no more data. The loading footer is closed
            // right away, not when the response arrives.
            if (page < totalPage) {
                page++;
                getExerciseData(type);
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.setNoMoreData(false);
            } else {
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.setNoMoreData(true);
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    };

    /**
     * 下拉刷新
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Resetting page to 0 makes the next response replace the list. The refresh indicator
            // is closed without waiting for that response.
            page = 0;
            getExerciseData(type);
            mSmartRefreshLayout.finishRefresh();
        }
    };

    /**
     * 网络请求
     * 热度值加一
     */
    private void moveHit(String moveId) {
        BaseNetworkManager.CommonHttpResponser commonHttpResponser = new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        };
        // The id string is converted to an int for this call, and both callbacks ignore the
        // outcome.
        NetworkManager.moveHit(Integer.parseInt(moveId), commonHttpResponser);
    }
}
