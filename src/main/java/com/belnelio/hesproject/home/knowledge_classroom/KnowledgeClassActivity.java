/*
 * Shows a paged list of knowledge lessons fetched ten at a time, with pull-to-refresh and
 * load-more. The zero-based page index is shared by the listeners and the request: refresh resets
 * it to 0, load-more advances it only while another page exists, and a failed request steps it
 * back. Each response either replaces the list (page 0) or extends it, and a single adapter built
 * in initView renders that list. An empty first page shows a blank image. Tapping a row while
 * online reports a hit for the lesson and opens its detail screen with the lesson id, and the
 * title-bar image opens the favorites screen.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.RecyclerViewDivider;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

/*          健康知识讲堂--最热          */
public class KnowledgeClassActivity extends BaseActivityWithTitle {

    /**
     * Intent extra key for the lesson id handed to KnowledgeClassDetailsActivity.
     */
    public static final String LESSONID = "lessonId";
    RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartLayout;
    private ImageView mBlankPage;

    private ImageView mRightImg;
    private List<KnowledgeClassParams.ContentBean> mKnowledgeClassList = new ArrayList<>();
    /**
     * Page index sent with each request. When it is 0, the next success clears the list before
     * adding.
     */
    private int page = 0;
    private int totalPage;
    private AllPowerfulAdapter mKnowledgeClassAdapter;

    @Override
    protected void loadContentView(ViewGroup container) {
        // The title depends on whether the stored VERSION preference equals one edition name, and
        // the same check sets the type argument in getKnowledgeClass. A missing value reads as "",
        // which gives the default title.
        if (PreferencesUtil.getString("VERSION", "").equals("母婴健康版")) {
            setTitleText("活动资讯");
        } else {
            setTitleText(R.string.knowledge_classromm);
        }
        addRightImg();
        initView(LayoutInflater.from(this).inflate(R.layout.common_recycler_view, container, true));
    }

    private void addRightImg() {
        mRightImg = new ImageView(this);
        mRightImg.setImageResource(R.mipmap.my_collection);
        mRightImg.setOnClickListener(this);
        addRightView(mRightImg, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mSmartLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        mSmartLayout.setPadding(24, 0, 24, 0);
        mBlankPage = view.findViewById(R.id.common_black_page);
        mRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 26, this.getResources().getColor(R.color.colorWhite)));
        // The adapter wraps the still-empty list once. Later responses change that same list and
        // call notifyDataSetChanged instead of building a new adapter.
        setMyAdapter(mKnowledgeClassList);

        //Optional:global settings SmartRefreshLayout
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        // Both creators are static defaults for SmartRefreshLayout: a classic header, and a
        // classic footer with a 20-size icon.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });

        mSmartLayout.setOnRefreshListener(onRefreshListener);
        mSmartLayout.setOnLoadMoreListener(onLoadMoreListener);
        mSmartLayout.setNoMoreData(false);
        // The loading indicator is dismissed in both callbacks of getKnowledgeClass.
        showLoading();
        getKnowledgeClass();

    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Going back to page 0 makes knowledgeClassSucceed clear the list, so a refresh
            // replaces rather than appends.
            page = 0;
            getKnowledgeClass();
            // The refresh animation ends as soon as the request is sent, without waiting for its
            // response.
            mSmartLayout.finishRefresh();
        }
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // totalPage holds the page count derived from getTotalElements() of the last non-empty
            // response. It stays 0 until one arrives, so load-more reports no more data before that.
            if (page + 1 < totalPage) {
                // With 25 total elements, totalPage is 3. From page 1, 2 < 3, so page 2 is loaded.
                // From page 2, 3 < 3 fails, so the footer switches to no-more-data.
                page++;
                getKnowledgeClass();
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(false);

            } else {
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(true);
                mSmartLayout.finishLoadMoreWithNoMoreData();
            }
        }
    };

    // 最热--最新知识讲堂
    private void getKnowledgeClass() {
        // Always asks for 10 items per page. The third argument is 1 for the matching edition and
        // 0 otherwise.
        NetworkManager.knowledgeClassList(page, 10, PreferencesUtil.getString("VERSION", "").equals("母婴健康版") ? 1 : 0, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                knowledgeClassSucceed(result);
            }

            @Override
            public void onFailed(int errorCode, String errorDiscription) {
                dissmissLoading();
                // Undoes a load-more increment so the next attempt asks for the same page again.
                // Page 0 is left as is.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    private void knowledgeClassSucceed(String result) {
        if (page == 0) {
            mKnowledgeClassList.clear();
        }
        Gson gson = new Gson();
        KnowledgeClassParams hottest = gson.fromJson(result, KnowledgeClassParams.class);
        // An empty later page returns without touching the list or totalPage. Only an empty first
        // page shows the blank image, after the cleared list is redrawn.
        if (hottest.getContent() == null || hottest.getContent().size() == 0) {
            if (page == 0) {
                mKnowledgeClassAdapter.notifyDataSetChanged();
                mBlankPage.setVisibility(View.VISIBLE);
            }
            return;
        }
        mBlankPage.setVisibility(View.GONE);
        mKnowledgeClassList.addAll(hottest.getContent());
        // Ceiling division by the page size of 10. For example, 25 gives (25+9)/10 = 3 and 20
        // gives 2. The value is recalculated on every non-empty page.
        totalPage = (hottest.getTotalElements() + 9) / 10;
        mKnowledgeClassAdapter.notifyDataSetChanged();
    }

    private void setMyAdapter(List<KnowledgeClassParams.ContentBean> list) {
        mKnowledgeClassAdapter = new AllPowerfulAdapter<KnowledgeClassParams.ContentBean>(R.layout.knowledge_class_item, list, new AllPowerfulAdapter.OnClickListener<KnowledgeClassParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder helper, KnowledgeClassParams.ContentBean item, int position) {
                // Without a network connection, no hit is sent and the detail screen is not
                // opened, only a toast is shown.
                if (CheckFormatUtils.isConnectedNetWork(KnowledgeClassActivity.this)) {
                    lessonHit(item.getId());
                    Intent intent = new Intent(KnowledgeClassActivity.this, KnowledgeClassDetailsActivity.class);
                    intent.putExtra(LESSONID, item.getId());
                    KnowledgeClassActivity.this.startActivity(intent);
                } else {
                    ToastUtil.showSimpleNoInternetToast(KnowledgeClassActivity.this);
                }
            }

        }) {
            @Override
            protected void convert(BaseViewHolder helper, KnowledgeClassParams.ContentBean item) {
                super.convert(helper, item);
                helper.setText(R.id.knowledge_class_headline, item.getTitle()); //标题
                ImageView picture = helper.getView(R.id.knowledge_class_headline_picture);
                // Glide loads the icon URL into the row image, tied to this activity's lifecycle.
                Glide.with(KnowledgeClassActivity.this).load(item.getUrlIcon()).into(picture);
            }
        };
        mRecyclerView.setAdapter(mKnowledgeClassAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightImg) {
            startActivity(new Intent(this, MyFavoriteActivity.class));
        }
    }

    /**
     * The hit is sent without waiting on the result. Both callbacks are empty, so the outcome
     * changes nothing on this screen.
     */
    private void lessonHit(int lessonId) {
        NetworkManager.lessonHit(lessonId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailed(int errorCode, String errorDiscription) {

            }
        });
    }
}
