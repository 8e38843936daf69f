/*
 * Shows the user's medication records grouped by calendar day, with pull-to-refresh and load-more.
 * Each request fetches the first page * 10 records, and its success callback rebuilds the day
 * groups in pharmacy from scratch before handing that list to the RecyclerView adapter. After a
 * server-side deletion the adapter calls back through deleteData, which edits the same group list.
 * A result code of 1 from the add screen starts an automatic refresh. The add image also serves as
 * the empty-state view.
 */
package com.belnelio.healthrecordlib.pharmacy;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.bean.PharmacyBean;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.healthrecordlib.R;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;

public class PharmacyFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener, PharmacyRecyclerAdapter.DeleteListener, View.OnClickListener {

    /**
     * Marker used inside setData's grouping loop: SELECT means the current record joined an
     * existing day group, and it is reset to UNSELECT before the next record.
     */
    enum SELECT {
        SELECT, UNSELECT, NO
    }

    // region 数据提交===========================================================================================================================================
    private PharmacyRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<PharmacyBean.ContentBean> beanList = new ArrayList<>();
    /**
     * Page count, starting at 1. Each request asks for page * 10 records from the start, so
     * page 3 reloads the first 30 rather than only the next 10.
     */
    private int page = 1;


    /**
     * Holds the day groups shown in the list; setData clears and refills them on every successful
     * response, and deleteData edits them in place.
     */
    private PharmacyBean pharmacy;
    private ImageView imageViewPharmacy;
    private SmartRefreshLayout smartRefreshLayout;
    private SELECT select = SELECT.UNSELECT;


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Load-more is turned back on because a short earlier page may have turned it off.
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        setData(refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Each request starts from the first record, so the next page reloads everything: going
        // from page 2 to page 3 fetches 30 records and regroups them all.
        page++;
        setData(refreshLayout);
    }


    @Override
    public void deleteData(int groupPosition, int contentIndex) {
        // With no groups left there is nothing to remove; only the empty-state view is updated.
        if (pharmacy.getmContent().size() <= 0) {
            setHideShow();
            return;
        }

        // Removing the last record of a day drops the whole group so no empty date header remains;
        // otherwise only the record at contentIndex is removed.
        if (pharmacy.getmContent().get(groupPosition).getContentBean().size() == 1) {
            pharmacy.getmContent().remove(groupPosition);
        } else {
            pharmacy.getmContent().get(groupPosition).getContentBean().remove(contentIndex);
        }
        mAdapter.addData(pharmacy.getmContent());
        mAdapter.notifyDataSetChanged();
        setHideShow();
    }

    @Override
    public void onClick(View view) {
        if (view == imageViewPharmacy) {
            // Uses request code 1; the reply is handled in onActivityResult, which checks only the
            // result code.
            startActivityForResult(new Intent(getContext(), AddPharmacyActivity.class), 1);
        } else if (view.getId() == R.id.view) {
            mAdapter.setStartPosition();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 starts an automatic refresh, which goes through onRefresh and so resets to
        // page 1.
        if (resultCode == 1) {
            setOnRefreshLayout();
        }
    }

    public void setOnRefreshLayout() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }
    // endregion===========================================================================================================================================

    // region 基础架构===========================================================================================================================================
    private View mView;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and initialised once per fragment instance; later calls return the
        // cached view, so listeners and the first request are not set up twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.pharmacy_item_header, container, false);
            initView(mView);

        }
        return mView;
    }

    private void initView(View view) {
        pharmacy = new PharmacyBean();
        imageViewPharmacy = (ImageView) view.findViewById(R.id.iv_pharmacy);
        view.findViewById(R.id.view).setOnClickListener(this);
        imageViewPharmacy.setOnClickListener(this);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.pharmacy_item_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        showLoading();
        setData(smartRefreshLayout);
        mAdapter = new PharmacyRecyclerAdapter(this);
        mAdapter.setDeleteListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void setData(final RefreshLayout refreshLayout) {
        // Requests the first page * 10 records for the stored user id, which is 0 if none is
        // saved. For example, page 2 asks for 20 records.
        NetworkManager.pharmacy(PreferencesUtil.getInt("user_id", 0), 0, 0, page * 10, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String s) {
                dissmissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                PharmacyBean bean = new Gson().fromJson(s, PharmacyBean.class);
                // A response shorter than requested means no more records exist. For example, page
                // 2 asks for 20, and if only 15 arrive, load-more is turned off.
                if (page * 10 != bean.getContent().size()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                //遍历：判断集合是否有相同createAT：true:就添加进去 false:就新建一个组
                //1. 清空数据源
                if (pharmacy.getmContent() != null) {
                    pharmacy.getmContent().clear();
                }
                // Each record is keyed by the day of its startAt. The inner scan gives it to the
                // first group with the same day string, and addData opens a new group only when
                // none matches, so each day appears as one group.
                for (int i = 0; i < bean.getContent().size(); i++) {
                    //2. 和集合进行筛选
                    if (pharmacy.getmContent() != null) {
                        for (int x = 0; x < pharmacy.getmContent().size(); x++) {
                            if (pharmacy.getmContent().get(x).getCreateAt().equals(toDay(bean.getContent().get(i).getStartAt()))) {
                                pharmacy.getmContent().get(x).setContentBean(bean.getContent().get(i));
                                select = SELECT.SELECT;
                                break;
                            }
                        }
                    }
                    if (select != SELECT.SELECT) {
                        addData(bean, i, toDay(bean.getContent().get(i).getStartAt()));
                    }
                    select = SELECT.UNSELECT;
                }
                setHideShow();
                // The adapter receives the same list object that deleteData later edits.
                mAdapter.addData(pharmacy.getmContent());
            }

            @Override
            public void onFailed(int i, String s) {
                dissmissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On failure the current groups stay as they were; the refresh state ends and a
                // no-network toast appears.
                ToastUtil.showSimpleNoInternetToast(getActivity());
            }
        });
    }

    private void setHideShow() {
        // A null or empty group list shows the add image in place of the list.
        if (pharmacy.getmContent() == null || pharmacy.getmContent().size() == 0) {
            imageViewPharmacy.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            imageViewPharmacy.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void addData(PharmacyBean bean, int i, String createAT) {
        // Creates a new day group holding record i, keyed by createAT, and passes it to
        // pharmacy.setmContent.
        PharmacyBean.Content content = new PharmacyBean.Content();
        content.setCreateAt(createAT);
        content.setContentBean(bean.getContent().get(i));
        pharmacy.setmContent(content);
    }

    private String toDay(String date) {
        // Day-level string from TimeUtils. It is both the group key compared in setData and the
        // header text the adapter shows.
        return TimeUtils.changeToTimeStrYMD(date);
    }

    //点击监听
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        ToastUtil.showToast(getContext(), i - 1);
    }

    // endregion===========================================================================================================================================
}
