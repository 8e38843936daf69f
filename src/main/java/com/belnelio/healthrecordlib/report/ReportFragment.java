/*
 * Shows the user's reports as a paged list with pull-to-refresh and swipe-to-delete, loading ten
 * reports per request. Each page response is parsed with Gson and split by status: status 1 goes
 * to list A and every other status to list B. When the stored "user_vip" flag is true, the adapter
 * shows two expandable groups (A, then B) with reports as sub-rows. Otherwise it shows one flat
 * row per list-B report and does not display list A. The page index, both content lists and both
 * DateTree objects are shared by paging, refresh and deletion, so a refresh sets page to 0 before
 * it requests. A deletion goes through a confirm dialog and a network call, then updates the lists
 * and the recycler view's stored position list in place.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvotix.recyclerView.DateTree;
import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belvotix.recyclerView.ItemState;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ReportItemSave;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.healthrecordlib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own load-more, refresh and click listener, so every callback below works
 * directly on the fragment's fields.
 */
public class ReportFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    /**
     * Request code for the image picker started from the blank page; onActivityResult compares
     * this value against the result code.
     */
    public static final int RESULT_ID = 3;
    private View mView;
    private SmartRefreshLayout mSmartLayout;
    private ItemRemoveRecyclerView mRecyclerView;
    private ImageView mBlankPage;
    private ReportAdapter mReportAdapter;
    /**
     * Rows handed to the adapter. In member mode it holds two trees, A at index 0 and B at index
     * 1. Otherwise it holds one empty single-item tree per list-B report, so its indices line up
     * with dateTreeB's list.
     */
    private List<DateTree<Integer, ReportParams.ContentBean>> mReportList = new ArrayList<>();
    /**
     * Accumulates status-1 reports across pages and is cleared only when a page-0 response
     * arrives.
     */
    private List<ReportParams.ContentBean> mContentListA;
    /**
     * Accumulates every report whose status is not 1, across pages, with the same page-0 clearing
     * as list A.
     */
    private List<ReportParams.ContentBean> mContentListB;
    /**
     * Both trees are built once, on the first non-empty response, and later responses only reset
     * their list and group count.
     */
    private DateTree<Integer, ReportParams.ContentBean> dateTreeA;
    private DateTree<Integer, ReportParams.ContentBean> dateTreeB;
    /**
     * Zero-based page index sent to the server; onLoadMore increments it and a failed load-more
     * rolls it back.
     */
    private int page = 0;
    public static final String REPORT_ID = "report_id";
    public static final String STATUS = "status";
    /**
     * True while both lists together hold fewer reports than the server's total. For example, 10
     * loaded of 23 gives true, so the next load-more fetches another page.
     */
    private boolean hasMoreData;


    /**
     * Inflates and initialises the layout only on the first call, then returns the cached view, so
     * initView and its two requests run once per fragment instance.
     */
    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.common_recycler_view_delete, container, false);
            initView(mView);
        }
        return mView;
    }

    /**
     * Finds the views, wires the listeners, sets the refresh header and footer creators, and
     * starts both the first page request and the report-item request.
     */
    private void initView(View view) {
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.common_smartrefresh_layout_have_delete);
        mBlankPage = (ImageView) view.findViewById(R.id.common_blank_page);
        view.findViewById(R.id.view).setOnClickListener(this);
        mBlankPage.setOnClickListener(this);
        mRecyclerView = (ItemRemoveRecyclerView) view.findViewById(R.id.common_recycler_view_have_delete);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // These setters are static, so they set the default header and footer for
        // SmartRefreshLayout as a whole rather than only for mSmartLayout.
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
        mSmartLayout.setOnLoadMoreListener(this);
        mSmartLayout.setOnRefreshListener(this);
        mReportAdapter = new ReportAdapter();
        mReportAdapter.setGroupItemOpen(true);
        // Member users get the adapter attached here, before any data arrives; for other users
        // succeedReportDetails attaches it after each response.
        if (PreferencesUtil.getBoolean("user_vip", false)) {
            mRecyclerView.setAdapter(mReportAdapter);
        }
        // Both callbacks of the page request dismiss this loading indicator.
        showLoading();
        setRequestData();
        getReportDetails();
        // The blank image also serves as the recycler view's empty view.
        mRecyclerView.setEmptyView(mBlankPage);
    }

    /**
     * Requests whatever page currently holds, so callers set page first: 0 for a refresh, one more
     * for a load-more.
     */
    public void setRequestData() {
        getReportDetails(mSmartLayout);
    }

    /**
     * Fetches the current page with a page size of 10 for the stored user id, which defaults to 0.
     * Every path through both callbacks finishes the refresh and load-more animations, so the
     * layout never stays in a loading state.
     */
    private void getReportDetails(final RefreshLayout refreshLayout) {
        NetworkManager.reportList(PreferencesUtil.getInt("user_id", 0), page, 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                // An empty body leaves the lists and views as they were.
                if (response == null || response.length() == 0) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                succeedReportDetails(response);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailed(int code, String error) {
                dissmissLoading();
                // Only a failed load-more undoes the page increment, so the next attempt asks for
                // the same page again. A failed refresh leaves page at 0.
                if (refreshLayout.getState() == RefreshState.Loading && page > 0) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * Merges one page into the accumulated lists, rebuilds mReportList for the current membership
     * mode and recomputes hasMoreData.
     */
    private void succeedReportDetails(String response) {
        if (mContentListA == null) {
            mContentListA = new ArrayList<>();
        }
        if (mContentListB == null) {
            mContentListB = new ArrayList<>();
        }
        // Page 0 means a first load or a refresh, so earlier pages are discarded before this page
        // is merged.
        if (page == 0) {
            mContentListA.clear();
            mContentListB.clear();
        }

        ReportParams params = new Gson().fromJson(response, ReportParams.class);
        // A response without a content array changes nothing beyond the page-0 clearing above.
        if (params.getContent() == null) {
            return;
        }
        // A first-page response with no items shows the blank image and hides the list, then
        // returns before the trees are touched.
        if (page == 0 && params.getContent().size() == 0) {
            mBlankPage.setVisibility(View.VISIBLE);
            mBlankPage.setImageResource(R.mipmap.report_blank_page);
            mRecyclerView.setVisibility(View.GONE);
            return;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mBlankPage.setVisibility(View.GONE);
        }
        // For example, statuses [1, 0, 3, 1] put two reports in A and two in B, because every
        // status other than 1 lands in B.
        for (int i = 0; i < params.getContent().size(); i++) {
            if (params.getContent().get(i).getStatus() == 1) {
                mContentListA.add(params.getContent().get(i));
            } else {
                mContentListB.add(params.getContent().get(i));
            }
        }

        // The two trees are always created together, so checking dateTreeA alone covers both.
        if (dateTreeA == null) {
            dateTreeA = new DateTree(mContentListA.size(), mContentListA);
            dateTreeB = new DateTree(mContentListB.size(), mContentListB);
        }
        // List and group count are reset on every response so that both trees reflect the
        // accumulated lists at their current sizes.
        dateTreeA.setList(mContentListA);
        dateTreeA.setGroupItem(mContentListA.size());
        dateTreeB.setGroupItem(mContentListB.size());
        dateTreeB.setList(mContentListB);
        mReportList.clear();

        // Non-members get one placeholder tree per B report. The adapter reads the actual report
        // from dateTreeB by group index, so only the number of placeholders matters here.
        if (!PreferencesUtil.getBoolean("user_vip", false)) {
            for (int i = 0; i < dateTreeB.getList().size(); i++) {
                mReportList.add(new DateTree(1, new ArrayList()));
            }
        } else {
            mReportList.add(dateTreeA);
            mReportList.add(dateTreeB);
        }
        // For example, 10 reports in A plus 8 in B against a totalElements of 30 sets hasMoreData;
        // 30 against 30 clears it.
        if ((mContentListA.size() + mContentListB.size()) < params.getTotalElements()) {
            hasMoreData = true;
        } else hasMoreData = false;
        mReportAdapter.setData(mReportList);
        // For non-members the adapter is attached again after every response.
        if (!PreferencesUtil.getBoolean("user_vip", false)) {
            mRecyclerView.setAdapter(mReportAdapter);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setStartPosition();
        }
    }

    /**
     * Fetches report-item data and passes the raw response to ReportItemSave; this fragment does
     * not parse it.
     */
    private void getReportDetails() {
        NetworkManager.reportItem(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                Log.i("songmin", response);
                try {
                    // A JSONException from saving is only printed and is not shown to the user.
                    ReportItemSave.saveUserInfo(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                Logger.d(error + code);
                // Unlike the page request, a failure here shows a no-connection toast.
                ToastUtil.showSimpleNoInternetToast(getActivity());
            }
        });
    }


    /**
     * When hasMoreData is false no request is made, and the footer animation is stopped at once.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMoreData) {
            page++;
            setRequestData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Resets paging, then clears the rows and the recycler view's stored position list before
     * requesting page 0. The content lists themselves are cleared when the page-0 response
     * arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        mReportList.clear();
        mRecyclerView.clearList();
        setRequestData();
    }


    /**
     * Any message re-requests the current page; deletion posts message 1 when the last non-member
     * row is removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setRequestData();
        }
    };

    /**
     * Removes a pending delayed reload so it does not run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

    /**
     * A tap on the blank page opens the image picker; a tap on the R.id.view element calls
     * setStartPosition on the list.
     */
    @Override
    public void onClick(View view) {
        if (view == mBlankPage) {
            startActivityForResult(new Intent(getContext(), SelectImageActivity.class), RESULT_ID);
        } else if (view.getId() == R.id.view) {
            if (mRecyclerView != null)
                mRecyclerView.setStartPosition();
        }
    }

    /**
     * Reloads the current page when the picker returns RESULT_ID as its result code, or when the
     * details screen opened with request code 1 returns with any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_ID) {
            setRequestData();
        } else if (requestCode == 1) {
            setRequestData();
        }
    }

    /**
     * Two-level adapter over mReportList. Sub-rows use the second-level layout. Group rows use the
     * first-level layout for members and the same second-level layout for non-members, so each
     * non-member report is drawn as a group row.
     */
    class ReportAdapter extends DeteleBaseAdapter<Integer, ReportParams.ContentBean> {
        public ReportAdapter() {
            super();
            setSub_layout_id(R.layout.report_fragment_item_second);
        }

        @Override
        public void setSubItemBindHolder(ItemState itemState, SubViewHolder subViewHolder) {
            super.setSubItemBindHolder(itemState, subViewHolder);
            // Records this adapter position in the recycler view's list before binding; a deletion
            // later removes and shifts these entries.
            mRecyclerView.addList(itemState.getPosition());//加事项
            if (PreferencesUtil.getBoolean("user_vip", false)) {
                ImageView img = (ImageView) subViewHolder.itemView.findViewById(R.id.report_fragment_item_second_img);
                List<String> picUrl = mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getPicUrl();
                // Only the first image URL is loaded; with a null or empty URL list nothing is
                // loaded.
                if (picUrl != null && !picUrl.isEmpty()) {
                    Glide.with(getActivity()).load(picUrl.get(0)).into(img);
                }

                TextView name = (TextView) subViewHolder.itemView.findViewById(R.id.report_fragment_item_second_name);
                // A null or empty name shows a fixed placeholder text instead.
                if (TextUtils.isEmpty(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getName())) {
                    name.setText("报告单待识别");
                } else {
                    name.setText(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getName());
                }
                TextView time = (TextView) subViewHolder.itemView.findViewById(R.id.report_fragment_item_second_time);
                time.setText(TimeUtils.changeToTimeStrYMD(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getCreateAt()));

                TextView tvFlag = (TextView) subViewHolder.itemView.findViewById(R.id.report_fragment_item_second_has_been_recorded);
                TextView piece = (TextView) subViewHolder.itemView.findViewById(R.id.report_fragment_item_second_several_pieces);
                tvFlag.setVisibility(View.VISIBLE);
                piece.setVisibility(View.VISIBLE);

                // Shows the image count with a unit suffix: 3 URLs give "3张", and a null list
                // gives "0张".
                if (mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getPicUrl() != null) {
                    piece.setText(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getPicUrl().size() + "张");
                } else {
                    piece.setText("0张");
                }
                // Status 1 shows the count of entered items, statuses 3 and 0 show fixed progress
                // texts, and any other status shows the failure reason in red.
                if (mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getStatus() == 1) {
                    tvFlag.setText("已录入" + mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getItemCount() + "项");
                } else if (mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getStatus() == 3) {
                    tvFlag.setText("录入中...");
                } else if (mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getStatus() == 0) {
                    tvFlag.setText("待录入...");
                } else {
                    tvFlag.setTextColor(Color.parseColor("#EE7F7F"));
                    tvFlag.setText(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getLoadFailedReason());
                }
                RelativeLayout relativeLayout = (RelativeLayout) subViewHolder.itemView.findViewById(R.id.relativeLayout);
                // Opens the details screen with the report id and status. Request code 1 makes
                // onActivityResult reload the list when that screen returns.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ReportDetailsActivity.class);
                        intent.putExtra(REPORT_ID, mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getId());
                        intent.putExtra(STATUS, mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getStatus());
                        startActivityForResult(intent, 1);
                    }
                });

                TextView tv_delete = (TextView) subViewHolder.itemView.findViewById(R.id.tv_delete);
                // Gives the delete button a fixed width of 90dp, converted to pixels for the
                // device density.
                tv_delete.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(subViewHolder.itemView.getContext(), 90),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // Deletion waits for the confirm dialog; itemState is passed along so the success
                // handler can find the row.
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteReport(mReportList.get(itemState.getGroupItemIndex()).getList().get(itemState.getSubItemIndex()).getId(), itemState);
                    }
                });
            }
        }

        @Override
        public void setSubTextDelete(TextView textView, ItemState itemState) {
            super.setSubTextDelete(textView, itemState);
            textView.setBackground(getResources().getDrawable(R.color.color_text_EE7F7F));
            textView.setText(R.string.delete);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, 60, 0, 60);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.delete, 0, 0);
            textView.setTextSize(14.0F);
            textView.setGravity(Gravity.CENTER);
        }

        @Override
        public void groupClick(RecyclerView.ViewHolder groupViewHolder, int groupPosition, boolean isOpen) {
            super.groupClick(groupViewHolder, groupPosition, isOpen);
            if (groupPosition == 0 && dateTreeA.getList().size() == 0) {
                return;
            }
            if (groupPosition == 1 && dateTreeB.getList().size() == 0) {
                return;
            }
            ImageView imageView = (ImageView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_right);
            // Clears the stored positions because expanding or collapsing shifts every row below;
            // the rebinding from notifyDataSetChanged adds them again.
            mRecyclerView.clearList();
            if (PreferencesUtil.getBoolean("user_vip", false)) {
                // The arrow image is chosen from groupItemStatus as it stands after the base call.
                if ((Boolean) groupItemStatus.get(groupPosition)) {
                    imageView.setImageResource(R.mipmap.right_report);
                } else {
                    imageView.setImageResource(R.mipmap.down_report);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int setGroup_layout_id() {
            if (!PreferencesUtil.getBoolean("user_vip", false)) {
                return R.layout.report_fragment_item_second;
            } else {
                return R.layout.report_fragment_item_first;
            }
        }

        @Override
        public void setGroupItemBindHolder(ItemState itemState, RecyclerView.ViewHolder groupViewHolder) {
            // Forces full width and wrapping height on every bound group row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            groupViewHolder.itemView.setLayoutParams(layoutParams);
            if (!PreferencesUtil.getBoolean("user_vip", false)) {//未充值会员
                // Nothing is bound while dateTreeB is empty.
                if (dateTreeB.getList().size() > 0) {
                    // Stores the group index in the recycler view's position list, as addList does
                    // for member sub-rows.
                    mRecyclerView.addList(itemState.getGroupItemIndex());//加组
                    CCircleImageView img = (CCircleImageView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_second_img);
                    if (dateTreeB.getList().get(itemState.getGroupItemIndex()).getPicUrl() != null && dateTreeB.getList().get(itemState.getGroupItemIndex()).getPicUrl().size() > 0) {
                        List<String> picUrl = dateTreeB.getList().get(itemState.getGroupItemIndex()).getPicUrl();
                        if (picUrl != null) {
                            Glide.with(getActivity()).load(picUrl.get(0)).into(img);
                        }
                    }
                    TextView name = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_second_name);

                    if (TextUtils.isEmpty(dateTreeB.getList().get(itemState.getGroupItemIndex()).getName())) {
                        name.setText("报告单待识别");
                    } else {
                        name.setText(dateTreeB.getList().get(itemState.getGroupItemIndex()).getName());
                    }
                    TextView time = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_second_time);
                    time.setText(TimeUtils.changeToTimeStrYMD(dateTreeB.getList().get(itemState.getGroupItemIndex()).getCreateAt()));

                    TextView piece = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_second_several_pieces_no_vip);
                    TextView tvFlag = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_second_has_been_recorded);
                    // Non-members see the image count in a separate view and no status text.
                    tvFlag.setVisibility(View.GONE);
                    piece.setVisibility(View.VISIBLE);

                    if (dateTreeB.getList().get(itemState.getGroupItemIndex()).getPicUrl() == null) {
                        piece.setText("0张");
                    } else {
                        piece.setText(dateTreeB.getList().get(itemState.getGroupItemIndex()).getPicUrl().size() + "张");
                    }

                    // Setting a listener makes the image clickable, so taps on it are handled here
                    // and do nothing.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    RelativeLayout relativeLayout = (RelativeLayout) groupViewHolder.itemView.findViewById(R.id.relativeLayout);
                    // Non-member rows open details with startActivity, so returning from that
                    // screen does not trigger the request-code-1 reload.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ReportDetailsActivity.class);
                            intent.putExtra(REPORT_ID, dateTreeB.getList().get(itemState.getGroupItemIndex()).getId());
                            intent.putExtra(STATUS, dateTreeB.getList().get(itemState.getGroupItemIndex()).getStatus());
                            startActivity(intent);
                        }
                    });

                    /**
                     * 功能: 点击删除事件处理
                     */
                    TextView tv_delete = (TextView) groupViewHolder.itemView.findViewById(R.id.tv_delete);
                    // The width of 180 is in raw pixels here, unlike the 90dp used on member rows.
                    tv_delete.setLayoutParams(new LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.MATCH_PARENT));
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls setLeftPosition(-1, 0) before showing the dialog. The id comes
                            // from mContentListB, which was handed to dateTreeB as its list.
                            mRecyclerView.setLeftPosition(-1, 0);
                            confirmDeleteReport(mContentListB.get(itemState.getGroupItemIndex()).getId(), itemState);
                        }
                    });
                }
            } else {
                // Member headers pass their position to removeList, the counterpart of the addList
                // call made for report rows.
                mRecyclerView.removeList(itemState.getPosition());
                ImageView img = (ImageView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_img);
                TextView title = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_title);
                TextView part = (TextView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_part);
                RelativeLayout relative = (RelativeLayout) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_relative);
                ImageView imageView = (ImageView) groupViewHolder.itemView.findViewById(R.id.report_fragment_item_first_right);

                // The down arrow shows only when the group is open and holds reports; otherwise
                // the right arrow shows.
                if ((Boolean) groupItemStatus.get(itemState.getGroupItemIndex()) && mReportList.get(itemState.getGroupItemIndex()).getList().size() > 0) {
                    imageView.setImageResource(R.mipmap.down_report);
                } else {
                    imageView.setImageResource(R.mipmap.right_report);
                }
                relative.setVisibility(View.VISIBLE);

                // Group 0 is the status-1 list A and group 1 is list B, in the order they were
                // added to mReportList.
                if (itemState.getGroupItemIndex() == 0) {
                    img.setImageResource(R.mipmap.has_been_recorded);
                    title.setText("已录入报告单");
                }
                if (itemState.getGroupItemIndex() == 1) {
                    img.setImageResource(R.mipmap.for_entry_recorded);
                    title.setText("待录入报告单");
                }
                // Report count with a unit suffix; for example, 4 reports give "4份".
                part.setText(mReportList.get(itemState.getGroupItemIndex()).getList().size() + "份");
            }
        }

        @Override
        public void setGroupTextDelete(TextView textView, ItemState itemState) {
            super.setGroupTextDelete(textView, itemState);
            textView.setBackground(getResources().getDrawable(R.color.color_text_EE7F7F));
            textView.setText(R.string.delete);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14.0F);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(textView.getContext(), 90),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteReport(mContentListB.get(itemState.getPosition()).getId(), itemState);
                }
            });
        }
    }

    /**
     * Shows a two-button dialog; only its click callback sends the delete request.
     */
    private void confirmDeleteReport(final int reportId, final ItemState itemState) {
        new TitleDetailsDialog(getContext(), "提示", getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                deletedReport(reportId, itemState);
            }
        }).addDetails("     " + "确定要删除吗？" + "     ").show();

    }

    /**
     * Deletes the report on the server, then mirrors the removal in the local lists instead of
     * reloading the page.
     */
    private void deletedReport(final int reportId, final ItemState itemState) {
        NetworkManager.deleteReport(reportId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // A body containing errorMessage is treated as a refusal: the message is shown as
                // a toast, the row is rebound and the lists are left untouched.
                if (response.contains("errorMessage")) {
                    try {
                        ToastUtil.showToast(getContext(), new JSONObject(response).getString("errorMessage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mReportAdapter.notifyItemChanged(itemState.getPosition());
                } else {
                    ToastUtil.showToast(getContext(), R.string.delete_succeed);
                    // Member mode removes the report from its group's list, using the sub-index.
                    if (PreferencesUtil.getBoolean("user_vip", false)) {
                        mReportList.get(itemState.getGroupItemIndex()).getList().remove(itemState.getSubItemIndex());
                        // Stored positions are strings, so the deleted row's position is looked up
                        // as text.
                        int index = mRecyclerView.getList().indexOf(itemState.getPosition() + "");

                        // shift the remaining stored positions down by one
                        if (index != -1) {
                            mRecyclerView.getList().remove(index);
                            // Each later entry is replaced in place by its value minus one. For
                            // example, entries "3","5","6" with "3" deleted become "4","5".
                            for (int i = index; i < mRecyclerView.getList().size(); i++) {
                                mRecyclerView.getList().add(i, (Integer.parseInt((String) mRecyclerView.getList().get(i)) - 1) + "");
                                mRecyclerView.getList().remove(i + 1);
                            }
                        }

                        mReportAdapter.notifyDataSetChanged();
                        // When both groups are empty, the blank image replaces the list and the
                        // method returns before calling setStartPosition.
                        if ((mReportList.get(0).getList().size() + mReportList.get(1).getList().size()) == 0) {
                            mBlankPage.setVisibility(View.VISIBLE);
                            mBlankPage.setImageResource(R.mipmap.report_blank_page);
                            ReportFragment.this.mRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        // Non-member mode removes the same adapter position from dateTreeB's list
                        // and from mReportList, which keeps their indices aligned.
                        dateTreeB.getList().remove(itemState.getPosition());
                        mReportList.remove(itemState.getPosition());
                        mReportAdapter.notifyDataSetChanged();
                        mRecyclerView.invalidate();
                        if (dateTreeB.getList().size() == 0) {
                            // Removing the last B report schedules a reload of the current page
                            // through the handler after 100 ms.
                            handler.sendEmptyMessageDelayed(1, 100);
                        }
                        if (mReportList.size() == 0) {
                            mBlankPage.setVisibility(View.VISIBLE);
                            mBlankPage.setImageResource(R.mipmap.report_blank_page);
                            ReportFragment.this.mRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.setStartPosition();
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }


    /**
     * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and prints it
     * instead of letting it propagate.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
