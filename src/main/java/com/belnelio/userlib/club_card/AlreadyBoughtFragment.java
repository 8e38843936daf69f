/*
 * Lists the user's purchased VIP cards in a pull-to-refresh RecyclerView. The first setView call
 * builds the view and starts a load with a loading indicator. A pull-down refresh reruns
 * clubCardInfo with only the refresh header as feedback. Each response is parsed into
 * ClubCardParam, and its card list replaces mUserVipCard. The blank page is toggled, and a new
 * adapter is built over the sorted list. The adapter shows each card's name, price, optional
 * remark and image, with an expired overlay once the card's expiry time has passed.
 */
package com.belnelio.userlib.club_card;

import android.content.Context;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会员卡界面已购买页面
 */

public class AlreadyBoughtFragment extends BaseFragment implements OnRefreshListener {
    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a new list on every parsed response rather than cleared in place. The list
     * passed to the adapter is this same object.
     */
    private List<ClubCardParam.UserVipCardBean> mUserVipCard = new ArrayList<>();
    private AllPowerfulAdapter mAllPowerfulAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mBlankPage;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is built and the first load started only once per fragment instance; later
        // calls return the cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view, container, false);
            initView(mView);
            LoadUpDate();
        }
        return mView;
    }

    private void initView(View view) {
        mBlankPage = (ImageView) view.findViewById(R.id.common_black_page);
        // These creators are set through static methods on SmartRefreshLayout, so they are
        // defaults for the class rather than settings of this one layout.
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

        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_no_delete);
        // Only pull-down refresh is enabled; there is no paging.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_recycler_view_no_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The loading indicator shown here is dismissed in both the success and the failure callback
     * of clubCardInfo.
     */
    public void LoadUpDate() {
        showLoading();
        clubCardInfo();
    }

    private void setMyAdapter(final List<ClubCardParam.UserVipCardBean> userVipCard) {
        mAllPowerfulAdapter = new AllPowerfulAdapter<ClubCardParam.UserVipCardBean>(R.layout.bought_item,
                userVipCard) {
            @Override
            protected void convert(BaseViewHolder holder, ClubCardParam.UserVipCardBean userVipCard) {
                super.convert(holder, userVipCard);
                holder.addOnClickListener(R.id.bought_item);
                holder.setText(R.id.bought_item_assess_experience_card, userVipCard.getVipCard().getName());
                // Appending "" turns the numeric price into a String for setText.
                holder.setText(R.id.bought_item_price, userVipCard.getVipCard().getPrice() + "");
                TextView mRemarkView = holder.getView(R.id.bought_item_remark);
                // Visibility is set in both branches because row views are recycled between cards;
                // a card without a remark must not show a previous card's remark.
                if (TextUtils.isEmpty(userVipCard.getVipCard().getRemark())) {
                    mRemarkView.setVisibility(View.GONE);
                } else {
                    mRemarkView.setVisibility(View.VISIBLE);
                    mRemarkView.setText(userVipCard.getVipCard().getRemark());
                }
                ImageView mBackgroundView = holder.getView(R.id.background);
                // The placeholder is shown until the card image loads.
                Glide.with(AlreadyBoughtFragment.this.getContext()).load(userVipCard.getVipCard().getImageUrl())
                        .placeholder(R.mipmap.background_picture)
                        .into(mBackgroundView);
                TextView is_past = (TextView) holder.getView(R.id.bought_item_is_past);
                // A card counts as expired when the current time stamp is at or past expiredAt,
                // equality included. Expired cards load the expired background over the card image
                // and show the label. The else branch hides the label again for recycled rows.
                if (TimeUtils.getCurrentTimeStemp() >= userVipCard.getExpiredAt()) {
                    Glide.with(AlreadyBoughtFragment.this.getContext()).load(R.mipmap.background_picture_time)
                            .into(mBackgroundView);
                    is_past.setVisibility(View.VISIBLE);
                    is_past.setText(R.string.activated);
                } else {
                    is_past.setVisibility(View.GONE);
                }
            }
        };
        // A new adapter is created and set on every successful response.
        mRecyclerView.setAdapter(mAllPowerfulAdapter);
        // The sort runs on mUserVipCard, which is the list the adapter just received, so rows are
        // bound in sorted order. It compares expiredAt as decimal text with o2 before o1, so the
        // greater string comes first. For example, 1700000000000 comes before 1600000000000.
        Collections.sort(mUserVipCard, new Comparator<ClubCardParam.UserVipCardBean>() {
            @Override
            public int compare(ClubCardParam.UserVipCardBean o1, ClubCardParam.UserVipCardBean o2) {
                return String.valueOf(o2.getExpiredAt()).compareTo(String.valueOf(o1.getExpiredAt()));
            }
        });
    }

    //=========================================网络请求===============================================
    public void clubCardInfo() {
        // The user id comes from preferences and is 0 if none was stored.
        NetworkManager.clubCardInfo(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // Both callbacks stop the loading dialog and the refresh animation. This covers
                // the first load and a pull refresh alike.
                dissmissLoading();
                mSmartRefreshLayout.finishRefresh();
                localClubCardSuc(response);
            }

            @Override
            public void onFailed(int code, String reason) {
                // Every failure shows the no-internet toast whatever the code, and the list keeps
                // its previous contents.
                ToastUtil.showSimpleNoInternetToast(getActivity());
                dissmissLoading();
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void localClubCardSuc(String data) {
        // An empty response returns early, leaving the blank page and the list as they were.
        if (data == null || data.length() == 0) {
            return;
        }
        Gson gson = new Gson();
        ClubCardParam clubCardParam = gson.fromJson(data, ClubCardParam.class);
        // The blank page shows when the parse gives null, the card list is null or the list is
        // empty.
        if (clubCardParam == null || clubCardParam.getUserVipCard() == null || clubCardParam.getUserVipCard().size() == 0) {
            mBlankPage.setVisibility(View.VISIBLE);
        } else {
            mBlankPage.setVisibility(View.GONE);
        }
        // A null card list yields an empty list, which clears any cards shown before.
        mUserVipCard = new ArrayList<>();
        if (clubCardParam != null && clubCardParam.getUserVipCard() != null) {
            mUserVipCard.addAll(clubCardParam.getUserVipCard());
        }
        setMyAdapter(mUserVipCard);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // No loading dialog here; the refresh header is the indicator, and the callbacks end it
        // through finishRefresh.
        clubCardInfo();
    }
}
