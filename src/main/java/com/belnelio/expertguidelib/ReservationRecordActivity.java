/*
 * Shows the signed-in user's reservation records as a paged list with pull-to-refresh, load-more
 * and swipe-to-delete rows. The flow is loadContentView, then initView, then
 * getResetvationRecordData, then succeedResult. succeedResult parses the JSON reply with Gson into
 * DateTree rows held in mList, which the inner adapter binds. The fields page and hasMoreData are
 * shared by the network callbacks and the refresh listeners: onRefresh resets page, onLoadMore
 * advances it, and a failed request rolls it back. Tapping a row opens AddAppointmentActivity for
 * that order, and a RESULT_FIRST_USER reply reloads the first page. Deleting a row asks for
 * confirmation, then removes it locally once the server accepts.
 */
package com.belnelio.expertguidelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belvotix.recyclerView.DateTree;
import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belvotix.recyclerView.ItemState;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.SucceedResult;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReservationRecordActivity extends BaseActivityWithTitle implements OnLoadMoreListener, OnRefreshListener {

    private ItemRemoveRecyclerView mRecyclerView;
    private ReservationRecordAdapter mAdapter;
    private View mView;
    /**
     * The rows shown by the adapter. Binding, the row click and delete confirmation all read it by
     * index, so it must stay in step with the adapter's data.
     */
    private List<DateTree<ReservationRecordParams.ContentBean, String>> mList = new ArrayList<>();
    /**
     * Zero-based page sent to the server. Page 0 means the list is rebuilt rather than appended
     * to.
     */
    private int page = 0;// 初始页数
    /**
     * Set by succeedResult and read by onLoadMore to decide whether another page is requested.
     */
    private boolean hasMoreData;
    private SmartRefreshLayout mSmartRefresh;
    public static final String TIME = "time";
    public static final String PROJECT = "project";
    public static final String SITE = "site";
    public static final String STATUS = "status";
    /**
     * Bundle key under which a row's id is passed to AddAppointmentActivity.
     */
    public static final String ORDER_ID = "order_id";
    private ImageView mBlankPage;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.reservation_record);
        // With attachToRoot true, inflate returns the container itself, so the lookups in initView
        // search the whole container.
        mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view_delete, container, true);
        initView(mView);
    }

    /**
     * 初始化控件并请求数据
     */
    private void initView(View view) {
        mSmartRefresh = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_have_delete);
        mBlankPage = (ImageView) view.findViewById(R.id.common_blank_page);
        mBlankPage.setImageResource(R.mipmap.empty_page);
        mRecyclerView = (ItemRemoveRecyclerView) view.findViewById(R.id.common_recycler_view_have_delete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding is given in raw pixels, not dp.
        mRecyclerView.setPadding(0, 28, 0, 0);
        mRecyclerView.setEmptyView(mBlankPage);

        // 设置默认的刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        // 设置默认的加载尾部
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });

        // The activity itself handles both gestures, so onRefresh and onLoadMore share the page
        // state with the network callbacks.
        mSmartRefresh.setOnLoadMoreListener(this);
        mSmartRefresh.setOnRefreshListener(this);
        showLoading();
        // The adapter must exist before the first request, because succeedResult calls setData on
        // it even when the first page comes back empty.
        mAdapter = new ReservationRecordAdapter();
        getResetvationRecordData(mSmartRefresh);
    }

    /**
     * 数据的接口请求
     */
    private void getResetvationRecordData(final RefreshLayout refreshLayout) {
        // The user id comes from preferences and falls back to 0 when none is stored. The current
        // value of page is read when the request is built.
        NetworkManager.reservationRecord(PreferencesUtil.getInt("user_id", 0), page, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String connent) {
                dissmissLoading();
                succeedResult(connent);
                // One callback serves the first load, pull-to-refresh and load-more, so both the
                // refresh and the load-more indicators are ended here.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailed(int error, String desc) {
                dissmissLoading();
                // Rolling back lets the next load-more ask for the same page again. For example,
                // if page 2 fails, page drops to 1 and the next load-more requests 2 again. Page
                // never goes below 0.
                if (page > 0) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 查询成功后解析数据
     */
    private void succeedResult(String desc) {
        // An empty body returns before anything is cleared, so the rows already shown stay in
        // place.
        if (null == desc || desc.length() == 0) {
            return;
        }
        // Clearing happens before the empty-content check, so an empty first page leaves an empty
        // list behind the blank page.
        if (page == 0) {
            mList.clear();
        }
        ReservationRecordParams reservationRecordData = new Gson().fromJson(desc, ReservationRecordParams.class);
        // An empty result only shows the blank page on the first page. In either case
        // hasMoreData is cleared before the method returns.
        if (reservationRecordData.getContent() == null || reservationRecordData.getContent().size() == 0) {
            hasMoreData = false;
            if (page == 0) {
                mBlankPage.setVisibility(View.VISIBLE);
                mAdapter.setData(mList);
            }
            return;
        }
        // Each record is copied field by field into a new bean. When experts is null, the copy
        // keeps its default value. Each bean is wrapped in a DateTree with no child item.
        for (int i = 0; i < reservationRecordData.getContent().size(); i++) {
            ReservationRecordParams.ContentBean content = new ReservationRecordParams.ContentBean();
            content.setId(reservationRecordData.getContent().get(i).getId());
            content.setAppointTime(reservationRecordData.getContent().get(i).getAppointTime());
            content.setLocation(reservationRecordData.getContent().get(i).getLocation());
            if (reservationRecordData.getContent().get(i).getExperts() != null) {
                content.setExperts(reservationRecordData.getContent().get(i).getExperts());
            }
            content.setAppointItems(reservationRecordData.getContent().get(i).getAppointItems());
            content.setStatus(reservationRecordData.getContent().get(i).getStatus());
            DateTree<ReservationRecordParams.ContentBean, String> dataTree = new DateTree<>(content, null);
            mList.add(dataTree);
        }

        // The server total decides whether more pages exist. For example, with 25 records in total
        // and 20 rows held, hasMoreData becomes true; once 25 rows are held, it becomes false.
        if (mList.size() < reservationRecordData.getTotalElements()) {
            // 代表有下一页
            hasMoreData = true;
        } else {
            hasMoreData = false;
            // Load-more is disabled when the list does not fill the screen. onRefresh turns this
            // back on.
            mSmartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        }

        if (page == 0) {
            // Both branches pass the whole accumulated list, not only the new page.
            mAdapter.setData(mList);
        } else {
            mAdapter.setData(mList);
        }

        // The adapter is attached only on the first page; later pages just replace its data.
        if (page == 0) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        dissmissLoading();
        if (hasMoreData) {
            page++;
            getResetvationRecordData(refreshLayout);
        } else {
            // With no further pages, no request is made and the load-more animation is simply
            // ended.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Undoes the restriction that succeedResult sets once the last page has arrived.
        mSmartRefresh.setEnableLoadMoreWhenContentNotFull(true);
        dissmissLoading();
        // Paging restarts from the first page; the rows are replaced when the first page answers.
        page = 0;
        getResetvationRecordData(refreshlayout);
    }

    class ReservationRecordAdapter extends DeteleBaseAdapter<ReservationRecordParams.ContentBean, String> {

        @Override
        public void setGroupItemBindHolder(final ItemState state, RecyclerView.ViewHolder holder) {
            mRecyclerView.addList(state.getPosition());
            TextView tvDelete = (TextView) holder.itemView.findViewById(R.id.tv_delete);
            // The delete button is 120 pixels wide and as tall as the row.
            tvDelete.setLayoutParams(new LinearLayout.LayoutParams(120,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tvDelete.setBackgroundColor(Color.parseColor("#EE7F7F"));
            tvDelete.setPadding(0, 33, 0, 0);

            tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.delete_reservation, 0, 0);
            tvDelete.setText(R.string.delete);
            tvDelete.setTextColor(Color.WHITE);
            tvDelete.setTextSize(14f);
            tvDelete.setGravity(Gravity.CENTER_HORIZONTAL);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before the confirmation dialog opens, so an offline
                    // tap only shows a toast.
                    if (CheckFormatUtils.isConnectedNetWork(ReservationRecordActivity.this)) {
                        new TitleDetailsDialog(ReservationRecordActivity.this, "提示", getResources().getString(R.string.cancel),
                                getResources().getString(R.string.confirm), new TitleDetailsDialog.OnClickListener() {
                            @Override
                            public void setOnClick() {
                                // The id is read from mList when the user confirms, not when the
                                // row is bound. The adapter position is passed on as the index to
                                // remove.
                                int id = mList.get(state.getGroupItemIndex()).getGroupItem().getId();
                                deleteContent(id, state.getPosition());
                            }
                        }).addDetails("确定要删除吗?").show();
                    } else {
                        ToastUtil.showSimpleNoInternetToast(ReservationRecordActivity.this);
                    }
                }
            });


            TextView mReservationRecordTime = (TextView) holder.itemView.findViewById(R.id.reservation_record_time);
            mReservationRecordTime.setText(TimeUtils.changeToTimeYMDHm(mList.get(state.getGroupItemIndex()).getGroupItem().getAppointTime()));
            TextView mReservationRecordSite = (TextView) holder.itemView.findViewById(R.id.reservation_record_site);
            mReservationRecordSite.setText(mList.get(state.getGroupItemIndex()).getGroupItem().getLocation());
            // When there are no experts, the experts text view is cleared.
            if (mList.get(state.getGroupItemIndex()).getGroupItem().getExperts() != null) {
                TextView mReservationRecordExperts = (TextView) holder.itemView.findViewById(R.id.reservation_record_experts);
                mReservationRecordExperts.setText(mList.get(state.getGroupItemIndex()).getGroupItem().getExperts().getName());
            } else {
                // Clearing is needed because a recycled holder would otherwise keep showing the
                // previous row's expert name.
                TextView mReservationRecordExperts = (TextView) holder.itemView.findViewById(R.id.reservation_record_experts);
                mReservationRecordExperts.setText("");
            }
            TextView mReservationRecordContent = (TextView) holder.itemView.findViewById(R.id.reservation_record_content);

            List<ReservationRecordParams.ContentBean.AppointItemsBean> appointItems = mList.get(state.getGroupItemIndex()).getGroupItem().getAppointItems();
            // The booked items are shown as one comma-joined line built by mContnet.
            mReservationRecordContent.setText(mContnet(appointItems));
            holder.itemView.findViewById(R.id.reservation_record_item_onclick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AddAppointmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(ORDER_ID, mList.get(state.getGroupItemIndex()).getGroupItem().getId());
                    intent.putExtras(bundle);
                    // The reply arrives in onActivityResult, which acts only on the result code
                    // and ignores request code 1.
                    startActivityForResult(intent, 1);
                }
            });

        }

        @Override
        public int setGroup_layout_id() {
            return R.layout.reservation_record_item;
        }

    }

    /**
     * Joins the item names with commas and no trailing separator. For example, names A, B and C
     * give "A,B,C", and a single item gives just its name. An empty list yields an empty string.
     */
    private String mContnet(List<ReservationRecordParams.ContentBean.AppointItemsBean> appointItems) {
        StringBuilder stringBuilder = new StringBuilder();
        if (appointItems.size() == 1) {
            stringBuilder.append(appointItems.get(0).getName());
        } else {
            for (int i = 0; i < appointItems.size(); i++) {
                stringBuilder.append(appointItems.get(i).getName());
                if (i == appointItems.size() - 1) {
                    stringBuilder.append("");
                } else {
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER triggers a reload. Page is reset to 0 so that succeedResult
        // clears and rebuilds the list, using the activity's refresh layout to end the indicators.
        if (resultCode == RESULT_FIRST_USER) {
            page = 0;
            getResetvationRecordData(mSmartRefresh);
        }

    }

    /**
     * 删除数据
     */
    private void deleteContent(int id, final int position) {
        // The loading indicator is hidden in both callbacks.
        showLoading();
        NetworkManager.deleteReservationRecord(PreferencesUtil.getInt("user_id", 0), id, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String connent) {
                dissmissLoading();
                // An empty body is treated as success. A non-empty body is parsed as a
                // SucceedResult, its error message is shown, and the list is left unchanged.
                if (null == connent || connent.length() == 0) {
                    ToastUtil.showToast(ReservationRecordActivity.this, R.string.deleted_succeed);
                    // The row is removed by the adapter position captured at bind time, and the
                    // adapter then gets the shortened list.
                    mList.remove(position);
                    mAdapter.setData(mList);
                } else {
                    SucceedResult succeedResult = new Gson().fromJson(connent, SucceedResult.class);
                    ToastUtil.showToast(ReservationRecordActivity.this, succeedResult.getErrorMessage());
                }
            }

            @Override
            public void onFailed(int error, String desc) {
                // On failure only the loading indicator is hidden; the row stays in the list.
                dissmissLoading();
            }
        });
    }

}
