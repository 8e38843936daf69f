/*
 * Shows members a paged list of expert entries and shows everyone else a purchase prompt, choosing
 * between them from the stored user_vip flag. For members, initView calls getRequest, which resets
 * paging and calls getExpertListData. A successful response goes through succeedResult into
 * mExpertList, the list the adapter renders. Pull-to-refresh repeats getRequest, while load-more
 * advances page and fetches again, bounded by totalPage from the last non-empty response. Tapping
 * a row opens ExpertConsultationActivity with that entry, and the header and buy buttons lead to
 * booking or to the club card purchase flow.
 */
package com.belnelio.expertguidelib;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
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
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.expertguidelib.activity.ExpertConsultationActivity;
import com.belnelio.expertguidelib.bean.ExpertListBean;

import java.util.ArrayList;
import java.util.List;

public class ExpertGuideFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared by reference with the adapter through setMyAdapter, so succeedResult
     * changes it in place and then notifies the adapter instead of replacing it.
     */
    private List<ExpertListBean.ContentBean> mExpertList = new ArrayList<>();
    private Button mBuyImmediately;
    private TextView mRightTxt;
    public static String EXPERT_LIST = "expert_list";
    public static String EXPERT_POSITION = "expert_position";
    private AllPowerfulAdapter mAdapter;
    /**
     * Page count computed in succeedResult; it stays 0 until a non-empty response arrives, which
     * makes load-more report that there is no more data.
     */
    private int totalPage;
    /**
     * Zero-based index of the page last requested; getRequest resets it to 0 and onLoadMore
     * increments it.
     */
    private int page = 0;
    public SmartRefreshLayout mSmartLayout;
    private LinearLayout mMemberLinear;
    private ImageView mBlankPage;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so a later call reuses it, and initView with its first
        // request runs only on the first inflation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_expert_guide, container, false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View mView) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.expert_guide_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartLayout = (SmartRefreshLayout) mView.findViewById(R.id.common_smartrefresh_layout);
        mMemberLinear = (LinearLayout) mView.findViewById(R.id.fragment_expert_guide_no_member);
        mBuyImmediately = (Button) mView.findViewById(R.id.fragment_expert_guide_button);
        mBuyImmediately.setOnClickListener(this);
        mRightTxt = (TextView) mView.findViewById(R.id.fragment_expert_guide_reservation_experts);
        mRightTxt.setOnClickListener(this);
        mBlankPage = (ImageView) mView.findViewById(R.id.black_page);
        // The adapter is bound while the list is still empty so that succeedResult always has an
        // adapter to notify.
        setMyAdapter(mExpertList);
        // These creators are static on SmartRefreshLayout, so they are process-wide defaults
        // rather than settings of mSmartLayout alone.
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
        // Members see the list and load page 0 at once; others get the purchase panel with refresh
        // and load-more turned off, which getRequest later turns back on.
        if (PreferencesUtil.getBoolean("user_vip", false)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mMemberLinear.setVisibility(View.GONE);
            showLoading();
            getRequest();
        } else {
            mSmartLayout.setEnableLoadMore(false);
            mSmartLayout.setEnableRefresh(false);
            mRecyclerView.setVisibility(View.GONE);
            mMemberLinear.setVisibility(View.VISIBLE);
        }
    }

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            getRequest();
        }
    };
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // page starts at 0 and advances while the next page is below totalPage, the page count
            // that succeedResult derives from getTotalElements of the last non-empty response.
            if (page + 1 < totalPage) {
                page++;
                getExpertListData();
                // finishLoadMore runs right after the request is sent, so the footer closes
                // without waiting for the response; new rows appear when succeedResult notifies
                // the adapter.
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(false);
            } else {
                mSmartLayout.finishLoadMore();
                mSmartLayout.setNoMoreData(true);
                // Reached once the last page is loaded, e.g. 23 elements give totalPage 3, so the
                // footer stops after page 2.
                mSmartLayout.finishLoadMoreWithNoMoreData();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mBuyImmediately) {
            // Plugin rules of type 4 open the club card screen; the string argument names the
            // entry point, here "expert".
            PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(getActivity(), "expert");
        }
        if (v == mRightTxt) {
            // Booking is open to members only; others get a dialog whose confirm action opens the
            // club card screen with "home_club".
            if (PreferencesUtil.getBoolean("user_vip", false)) {
                Intent intent = new Intent(getContext(), AddAppointmentActivity.class);
                startActivity(intent);
            } else {
                new TitleDetailsDialog(getContext(), "提示", getResources().getString(R.string.cancel),getResources().getString(R.string.title_go_bug),new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(getActivity(), "home_club");
                    }
                }).addDetails(getResources().getString(R.string.title_show_details)).show();
            }
        }
    }

    //获取专家门诊列表
    private void getExpertListData() {
        // Requests page number page with 10 items for the stored user_id, which defaults to 0 when
        // none is stored. Both callbacks end the refresh animation and dismiss the loading
        // indicator.
        NetworkManager.medicalSpecialist(PreferencesUtil.getInt("user_id", 0), page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                if (mSmartLayout != null) {
                    mSmartLayout.finishRefresh();
                }
                dissmissLoading();
                succeedResult(result);
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // Rolls back the increment made by onLoadMore so the next load-more asks for the
                // same page again; page 0 stays at 0.
                if (page > 0) {
                    page--;
                }
                ToastUtil.showSimpleNoInternetToast(getContext());
                Logger.d(errorMsg, errorType);
                dissmissLoading();
                if (mSmartLayout != null) {
                    mSmartLayout.finishRefresh();
                }
            }
        });
    }

    private void succeedResult(String result) {
        // A first-page response replaces the list instead of appending to it, so a refresh does
        // not duplicate rows.
        if (page == 0) {
            mExpertList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        Gson gson = new Gson();
        ExpertListBean list = gson.fromJson(result, ExpertListBean.class);
        if (list.getContent() == null || list.getContent().size() == 0) {
            // The blank image appears only when the first page is empty; an empty later page
            // leaves the rows and totalPage unchanged.
            if (page == 0 && mBlankPage != null) {
                mBlankPage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mBlankPage != null) {
                mBlankPage.setVisibility(View.GONE);
            }
            if (mExpertList != null) {
                mExpertList.addAll(list.getContent());
            }
            // Rounds the element count up to pages of 10: 20 gives (20+9)/10 = 2, and 21 gives 3.
            totalPage = (list.getTotalElements() + 9) / 10;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Public entry point for a full reload from page 0; it also turns refresh and load-more back
     * on after the non-member setup disabled them.
     */
    public void getRequest() {
        page = 0;
        if (PreferencesUtil.getBoolean("user_vip", false)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mMemberLinear.setVisibility(View.GONE);
        }
        if (mSmartLayout != null) {
            mSmartLayout.setEnableLoadMore(true);
            mSmartLayout.setEnableRefresh(true);
        }
        getExpertListData();
    }

    private void setMyAdapter(List<ExpertListBean.ContentBean> mList) {
        mAdapter = new AllPowerfulAdapter<ExpertListBean.ContentBean>(R.layout.expert_guidance_item, mList, new AllPowerfulAdapter.OnClickListener<ExpertListBean.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder baseViewHolder, ExpertListBean.ContentBean contentBean, int position) {
                Intent intent = new Intent(getActivity(), ExpertConsultationActivity.class);
                // Passes the tapped entry itself as an extra, which putExtra accepts only if
                // ContentBean is Serializable or Parcelable.
                intent.putExtra(EXPERT_LIST, mExpertList.get(position));
                intent.putExtra(EXPERT_POSITION, position);
                // Started through the host activity with request code 1, so the result goes to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 1);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, ExpertListBean.ContentBean item) {
                super.convert(helper, item);
                helper.setText(R.id.expert_guidance_item_time, (TimeUtils.changeToTimeStrYMD("" + item.getCreateAt())));
                TextView title = helper.getView(R.id.expert_guidance_item_name);
                TextView content = helper.getView(R.id.expert_guidance_item_content);
                // Without inspections the title falls back to a fixed placeholder; otherwise the
                // loop below leaves the last inspection's name, because each pass overwrites the
                // text.
                if (item.getInspections().size() == 0) {
                    title.setText("未命名报告单");
                }
                for (int i = 0; i < item.getInspections().size(); i++) {
                    title.setText(item.getInspections().get(i).getName());
                }
                // In the same way, the content shows only the analysis of the last consult.
                for (int j = 0; j < item.getConsults().size(); j++) {
                    content.setText(item.getConsults().get(j).getAnalysis());
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


}
