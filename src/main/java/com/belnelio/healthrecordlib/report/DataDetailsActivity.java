/*
 * Shows the history of one health-record item in two parts: a line chart fetched 14 points per
 * page from the board request, and a list fetched 28 rows per page from the details request.
 * initView reads the item from the intent extras, builds the chart and calls onRefresh, which
 * resets both page counters and sends both requests. Dragging the chart right calls
 * setRequestNetWork for the next chart page. The refresh layout's load-more calls onLoadMore for
 * the next list page. List rows build up in mContentList, and each row's icon is chosen by
 * comparing its value with the reference ranges in ReportItemSave.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ReportItemSave;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.board.BoardData;
import com.belnelio.healthrecordlib.board.BoardParams;
import com.belnelio.healthrecordlib.board.lineView.LineChartView;
import com.belnelio.healthrecordlib.board.lineView.MyHorziontal;
import com.belnelio.healthrecordlib.data.DataBaseResource;
import com.belnelio.userlib.intelligent_bracelet.IntelligentBraceletDetailsSleepActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述：数据详情界面
 */
public class DataDetailsActivity extends BaseActivityWithTitle implements OnLoadMoreListener, MyHorziontal.OnRightMoveListener, OnRefreshListener {

    private LineChartView lineChartView;
    /**
     * Set by succeedDataDetails from totalElements and read by onLoadMore. It is false until the
     * first list response arrives, so a load-more before then only stops the footer.
     */
    private boolean hasMoreData;
    private View mView;
    /**
     * Turns the first BoardParams of a response into chart points through getList and supplies
     * getMinValue; one instance serves every chart page.
     */
    private BoardData board;
    private SmartRefreshLayout mSmartLayout;
    private RecyclerView mRecyclerView;
    private AllPowerfulAdapter mAllAdapter;
    /**
     * Rows of every loaded list page in arrival order. It is cleared only when a page-0 response
     * arrives, and the same list object is handed to the adapter on each update.
     */
    private List<DataDetailsParams.ContentBean> mContentList = new ArrayList<>();
    /**
     * Page counter for the list request (getDataDetails, 28 per page). onLoadMore advances it,
     * and onRefresh resets it to 0. The chart request (getData, 14 per page) uses chartPage.
     */
    private int page = 0; //默认起始页
    /**
     * Chart page counter, kept apart from page. setRequestNetWork pre-increments it, a failed drag
     * request steps it back, and onRefresh resets it.
     */
    private int chartPage = 0;
    /**
     * Only onRefresh passes this to getData; drag requests pass the chart's own chartType instead.
     */
    private int type = 0; // 代替0天，1 周，2 月
    private String itemId; //item 的id
    /**
     * From the index_item extra, default 0; the chart gets it as both its type and its tag.
     */
    private int index;

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.data_details);
        // The layout is inflated straight into the container supplied by the base class, and
        // initView must run after this because it looks up views in that tree.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_data_details, container, true);

        initView(mView);
    }

    private void initView(View mView) {
        // item_id selects the item for both requests and decides whether the chart is shown.
        itemId = getIntent().getExtras().getString("item_id");
        index = getIntent().getIntExtra("index_item", 0);
        Log.i("xiaoyu", "" + index);
        mSmartLayout = mView.findViewById(R.id.activity_data_details_smartefresh);
        // These creators are static on SmartRefreshLayout, so they set the header and footer for
        // any refresh layout that builds them from now on, not just this screen's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });

        mSmartLayout.setOnLoadMoreListener(this);

        mRecyclerView = mView.findViewById(R.id.activity_data_details_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        createLineChartView(mView);
        // The first load goes through onRefresh so both counters start at 0 and the chart takes
        // the position-0 branch that sets its defaults.
        onRefresh(mSmartLayout);
        // freshData only registers the refresh listener, and the next line turns pull-to-refresh
        // off, so a pull gesture does not reload; the direct call above does the loading.
        freshData();

        mSmartLayout.setEnableRefresh(false);
    }

    //刷新数据
    private void freshData() {
        mSmartLayout.setOnRefreshListener(this);
    }

    //创建曲线图
    private void createLineChartView(View view) {
        lineChartView = view.findViewById(R.id.lineChartView);
        lineChartView.setType(index);
        lineChartView.setTag(index);
        // Builds the chart label from the name and unit extras, e.g. name 体重 and unit kg give
        // "体重,(单位：kg)"; an empty or absent unit leaves just "体重,".
        lineChartView.setTextView(getIntent().getStringExtra("item_name") + "," + (TextUtils.isEmpty(getIntent().getStringExtra("item_unit")) ? "" : "(单位：" + getIntent().getStringExtra("item_unit") + ")"));
        lineChartView.setMyHorziontal(this);
        board = new BoardData();
        // Items whose id is not in DataBaseResource.dataScale get no visible chart, but the chart
        // request is still sent by onRefresh.
        if (Arrays.asList(DataBaseResource.dataScale).indexOf(itemId) < 0) {
            lineChartView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an item id to the type code sent with the board request and passed to
     * BoardData.getList: "0" for the listed ids, "1" for WC and HC, and "" for any other id, which
     * getData turns into 0 before parsing.
     */
    public String setItemType(String itemId) {
        switch (itemId) {
            case "FBG":
            case "FFBG":
            case "WFBG":
            case "GFBG":
            case "RBG":
            case "FRBG":
            case "WRBG":
            case "BP":
            case "SLEEP":
            case "BMI":
            case "VFI":
            case "MR":
            case "BMD":
            case "MD":
            case "BEE":
            case "ATP":
            case "PBFL":
            case "YTB":
            case "BUC":
            case "XCDX":
            case "TG":
            case "ZTC":
            case "W":
            case "HR":
                return "0";
            case "WC":
            case "HC":
                return "1";
        }
        return "";
    }

    /**
     * 获取详情列表数据
     */
    private void getDataDetails(final RefreshLayout refreshLayout) {
        // Both callbacks dismiss this indicator. The request asks for list page `page` of 28 rows
        // for the stored user_id, or 0 when none is stored.
        showLoading();
        NetworkManager.dataDetails(PreferencesUtil.getInt("user_id", 0), itemId, "", page, 28, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                Log.i("xiaoyu", "详情列表底部=   " + content);
                dissmissLoading();
                // An empty body returns without touching the list, so hasMoreData keeps its
                // previous value.
                if (content == null || content.length() == 0) return;
                succeedDataDetails(content);
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                dissmissLoading();
                // On failure the footer spinner is stopped and the page counter is stepped back.
                if (page > 0) page--;
                refreshLayout.finishLoadMore();
            }
        });
    }

    //第一页：默认0，1周，2月
    //第二页：默认0，1周，2月
    private void getData(final int position, final String itemId, final int type, final RefreshLayout refreshLayout) {
        // Asks for chart page `position` with 14 points; the type argument is not sent but is
        // handed on to BoardData.getList and the chart.
        NetworkManager.getBoard(PreferencesUtil.getInt("user_id", 0), itemId, setItemType(itemId), 0, 0, position, 14, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                dissmissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(); //结束刷新图表
                }
                // setDataStart is called on both the success and the failure path, before the
                // response is examined.
                lineChartView.setDataStart();
                Gson gson = new Gson();
                // Gson reads the body as a JSON array of BoardParams; each entry's readings are
                // then converted and ordered before drawing.
                List<BoardParams> boardParams = gson.fromJson(content, new TypeToken<List<BoardParams>>() {
                }.getType());
                for (BoardParams item : boardParams
                ) {
                    //修改数值
                    if (item.getItemId().equals("SLEEP")) {
                        for (BoardParams.DatasBean.ContentBean bean : item.getDatas().getContent()) {
                            // SLEEP readings are divided by 60 in place through changeSleepTime,
                            // e.g. "450" becomes "7.5", so the chart plots the converted value; a
                            // non-numeric val throws NumberFormatException here.
                            bean.setVal(changeSleepTime(Double.parseDouble(bean.getVal())));
                        }
                    }
                    // Readings are ordered by comparing their dateFormat strings in ascending
                    // order, so the chart draws them in that order from left to right.
                    Collections.sort(item.getDatas().getContent(), new Comparator<BoardParams.DatasBean.ContentBean>() {
                        @Override
                        public int compare(BoardParams.DatasBean.ContentBean o1, BoardParams.DatasBean.ContentBean o2) {
                            return o1.getDateFormat().compareTo(o2.getDateFormat());
                        }
                    });
                }
                // The first load sets the scale defaults (8, 8) and then the data set. Later pages
                // only replace the data set. Only the first BoardParams in the response is drawn;
                // an item with no readings has none.
                if (boardParams.isEmpty()) return;
                if (position == 0) { //第一次进入调用
                    // The code from setItemType is parsed with "" replaced by "0", so
                    // Integer.parseInt only sees "0" or "1"; e.g. WC gives 1 and an unlisted id
                    // gives 0. getList is called once for the defaults and again for the data set.
                    lineChartView.setValues(8, 8, board.getList(boardParams.get(0), position, type, Integer.parseInt("".equals(setItemType(itemId)) ? "0" : setItemType(itemId))), type, position, board.getMinValue()); //设置默认值
                    lineChartView.setDatas(board.getList(boardParams.get(0), position, type, Integer.parseInt(!"".equals(setItemType(itemId)) ? setItemType(itemId) : "0")), 8, type, board.getMinValue()); //设置数据集
                } else {
                    lineChartView.setDatas(board.getList(boardParams.get(0), position, type, Integer.parseInt(!"".equals(setItemType(itemId)) ? setItemType(itemId) : "0")), 8, type, board.getMinValue()); //设置数据集
                }
                // setLlHeightLowShow is turned on only when the item_name extra is exactly 血压 and
                // off for any other name, so each successful page sets the flag again.
                if ((getIntent().getStringExtra("item_name")).equals("血压")) lineChartView.setLlHeightLowShow(true);
                else
                    lineChartView.setLlHeightLowShow(false);
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                dissmissLoading();
                // A null refreshLayout means the call came from setRequestNetWork, so the
                // pre-incremented chartPage is stepped back and the next drag asks for the same
                // page again; on the refresh path the counter was already reset to 0.
                if (refreshLayout != null) refreshLayout.finishRefresh(); //结束刷新图表
                else chartPage--;
                lineChartView.setDataStart();
            }
        });
    }

    /**
     * Divides a reading by 60 and returns it as text, e.g. 90 gives "1.5"; zero returns "0" rather
     * than the "0.0" that the division would give.
     */
    private String changeSleepTime(double val) {
        return val == 0 ? "0" : val / 60 + "";
    }

    /**
     * Accepts an optional leading + or - followed only by digits and dots, e.g. "-3.5"; null and
     * "" return false, while a lone sign also matches because the rest may be empty.
     */
    private boolean isDouble(String str) {
        if (null == str || "".equals(str)) return false;
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    private void succeedDataDetails(String params) {
        // A page-0 response replaces the list, so a refresh drops earlier rows; later pages
        // append.
        if (page == 0) mContentList.clear();
        DataDetailsParams dataDetailsParams = new Gson().fromJson(params, DataDetailsParams.class);
        // Newest first by loadAt, but only within this response; across pages the rows keep the
        // order in which the pages arrive.
        Collections.sort(dataDetailsParams.getContent(), new Comparator<DataDetailsParams.ContentBean>() {

            @Override
            public int compare(DataDetailsParams.ContentBean o1, DataDetailsParams.ContentBean o2) {
                return (o2.getLoadAt()).compareTo(o1.getLoadAt());
            }
        });
        mContentList.addAll(dataDetailsParams.getContent());
        // While the rows up to this page are fewer than totalElements, more data is assumed.
        // Otherwise load-more is turned off for content that does not fill the screen.
        if ((page + 1) * 28 < dataDetailsParams.getTotalElements()) {
            // E.g. with totalElements 30, page 0 gives 28 < 30, so more data; page 1 gives 56, so
            // none.
            hasMoreData = true;
        } else {
            hasMoreData = false;
            mSmartLayout.setEnableLoadMoreWhenContentNotFull(false);
        }
        // The whole accumulated list is passed on each time, not just the new page.
        setMyAdapter(mContentList);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // hasMoreData reflects the last list response, so before any response, or after the last
        // page, the footer is just stopped.
        if (hasMoreData) {
            // This moves the page that the next list request will use.
            page++;
            getDataDetails(refreshLayout);
            // The footer is stopped right after the request is sent, not when its response
            // arrives, and the no-more-data state is cleared so load-more can fire again.
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void setMyAdapter(List<DataDetailsParams.ContentBean> data) {
        // The adapter is built once, on the first list response; later calls only hand over the
        // data.
        if (mAllAdapter == null) {
            mAllAdapter = new AllPowerfulAdapter<DataDetailsParams.ContentBean>(R.layout.data_details_list_content, data, new AllPowerfulAdapter.OnClickListener<DataDetailsParams.ContentBean>() {
                @Override
                public void setOnClick(BaseViewHolder helper, DataDetailsParams.ContentBean item, int position) {
                    //睡眠条目点击效果
                    if (item.getItem().getItemId().equals("SLEEP")) {
                        // The row's loadAt is passed under the extra name stemp.
                        Intent intent = new Intent(DataDetailsActivity.this, IntelligentBraceletDetailsSleepActivity.class);
                        intent.putExtra("stemp", item.getLoadAt());
                        startActivity(intent);
                    }
                }
            }) {
                // Created on the first non-sleep type-1 row that reaches it and then reused for
                // every row this adapter binds.
                private DecimalFormat decimalFormat;

                @Override
                protected void convert(BaseViewHolder helper, DataDetailsParams.ContentBean item) {
                    super.convert(helper, item);
                    // loadAt is turned into text before TimeUtils formats it as a date and time.
                    helper.setText(R.id.data_details_list_content_date, TimeUtils.changeToTimeYMDHm(item.getLoadAt() + ""));
                    helper.setText(R.id.data_details_list_content_name, item.getItem().getName());
                    helper.setText(R.id.data_details_list_content_from, item.getFrom());

                    ImageView imageViews = helper.getView(R.id.enter_succeed_report_details_item_img);
                    ImageView bpImg = helper.getView(R.id.bp_img);

                    LinearLayout linearLayout = helper.getView(R.id.data_details_list_content_single_linear);
                    // Every ReportItemSave entry with the row's name is applied, with no break, so
                    // when several match, the last one sets the icon and texts. The branch follows
                    // the row's item type: 1 single value, 8 gender-split reference, 4 two values,
                    // and any other type plain text.
                    for (int i = 0; i < ReportItemSave.getmList().size(); i++) {
                        if (item.getItem().getName().equals(ReportItemSave.getmList().get(i).getName()) && item.getItem().getType() == 1) { //单个参数指标
                            if (item.getItem().getItemId().equals("SLEEP")) {
                                // Sleep values are divided by 60 before comparing, e.g. 450
                                // becomes 7.5. Red needs a value above maxReference, yellow a
                                // value below minReference, and anything else is green.
                                if ((Double.parseDouble(item.getVal()) / 60) > Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference()) && !item.getItem().getItemId().equals("ATP")) { //红
                                    imageViews.setImageResource(R.mipmap.red_report);
                                } else if (Double.parseDouble(item.getVal()) / 60 < Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference())) { //黄
                                    imageViews.setImageResource(R.mipmap.yellow_report);
                                } else {
                                    imageViews.setImageResource(R.mipmap.report_details); //绿
                                }
                            } else {
                                // ATP rows skip the red case, so an ATP value above maxReference
                                // shows green; red is tested before yellow.
                                if (Double.parseDouble(item.getVal()) > Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference()) && !item.getItem().getItemId().equals("ATP")) { //红
                                    imageViews.setImageResource(R.mipmap.red_report);
                                } else if (Double.parseDouble(item.getVal()) < Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference())) { //黄
                                    imageViews.setImageResource(R.mipmap.yellow_report);
                                } else {
                                    imageViews.setImageResource(R.mipmap.report_details); //绿
                                }
                            }

                            linearLayout.setVisibility(View.VISIBLE);

                            //体重、心率(提交报告时没有参考值)
                            if (item.getItem().getName().equals("体重") || item.getItem().getName().equals("心率")) {
                                helper.setText(R.id.data_details_list_content_measured_value, "实测值    " + item.getVal() + ReportItemSave.getmList().get(i).getUnit());
                                // Both references are parsed here, so they must be numeric
                                // strings; when both are 0, no reference text is set.
                                double minReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference());
                                double maxReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference());
                                if (minReference != 0 || maxReference != 0) {
                                    helper.setText(R.id.data_details_list_content_reference_value, "参考值    " + ReportItemSave.getmList().get(i).getMinReference() + "-" + ReportItemSave.getmList().get(i).getMaxReference() + ReportItemSave.getmList().get(i).getUnit());
                                }
                            } else {
                                if (item.getItem().getItemId().equals("SLEEP")) {
                                    helper.itemView.findViewById(R.id.iv_arror).setVisibility(View.VISIBLE);
                                    // Sleep rows show the arrow and the value divided by 60,
                                    // formatted with the #0.1 pattern.
                                    helper.setText(R.id.data_details_list_content_measured_value, "实测值    " + new DecimalFormat("#0.1").format(Double.parseDouble(item.getVal()) / 60) + ReportItemSave.getmList().get(i).getUnit());
                                } else {
                                    if (decimalFormat == null) {
                                        decimalFormat = new DecimalFormat("#0.1");
                                    }
                                    helper.setText(R.id.data_details_list_content_measured_value, "实测值    " + decimalFormat.format(Double.parseDouble(item.getVal())) + ReportItemSave.getmList().get(i).getUnit());
                                }
                                // ATP rows get no reference range text.
                                if (!item.getItem().getItemId().equals("ATP")) {
                                    helper.setText(R.id.data_details_list_content_reference_value, "参考值    " + ReportItemSave.getmList().get(i).getMinReference() + "-" + ReportItemSave.getmList().get(i).getMaxReference() + ReportItemSave.getmList().get(i).getUnit());
                                }
                            }
                        } else if (item.getItem().getName().equals(ReportItemSave.getmList().get(i).getName()) && item.getItem().getType() == 8) { //单个参数指标 根据性别判断从那里切割最大参考值

                            double minReference, maxReference;
                            // Type-8 references hold two values split by a comma. Gender M takes
                            // the part before it, and any other stored gender, including none,
                            // takes the part after, e.g. "3.5,2.6" gives 3.5 for M and 2.6
                            // otherwise. Without a comma, indexOf gives -1, so substring(0, -1)
                            // throws for M while the other branch takes the whole string.
                            if (PreferencesUtil.getString("gender", "").equals("M")) { //男
                                minReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().substring(0, ReportItemSave.getmList().get(i).getMinReference().indexOf(",")));
                                maxReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().substring(0, ReportItemSave.getmList().get(i).getMaxReference().indexOf(",")));
                            } else { //女
                                minReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().substring(ReportItemSave.getmList().get(i).getMinReference().indexOf(",") + 1));
                                maxReference = Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().substring(ReportItemSave.getmList().get(i).getMaxReference().indexOf(",") + 1));
                            }

                            // Yellow is tested before red here, and there is no ATP exception.
                            if (Double.parseDouble(item.getVal()) < minReference) { //黄
                                imageViews.setImageResource(R.mipmap.yellow_report);
                            } else if (Double.parseDouble(item.getVal()) > maxReference) {//红
                                imageViews.setImageResource(R.mipmap.red_report);
                            } else {
                                imageViews.setImageResource(R.mipmap.report_details); //绿
                            }

                            linearLayout.setVisibility(View.VISIBLE);
                            //血尿酸只显示一个值
                            if (item.getItem().getName().equals("血尿酸")) {
                                // 血尿酸 differs from the other branch only in the spacing after the
                                // label. References print as parsed doubles, so 420 appears as
                                // 420.0.
                                helper.setText(R.id.data_details_list_content_measured_value, "实测值    " + item.getVal() + ReportItemSave.getmList().get(i).getUnit());
                                helper.setText(R.id.data_details_list_content_reference_value, "参考值  " + minReference + "-" + maxReference + ReportItemSave.getmList().get(i).getUnit());
                            } else {
                                helper.setText(R.id.data_details_list_content_measured_value, "实测值    " + item.getVal() + ReportItemSave.getmList().get(i).getUnit());
                                helper.setText(R.id.data_details_list_content_reference_value, "参考值    " + minReference + "-" + maxReference + ReportItemSave.getmList().get(i).getUnit());
                            }
                        } else if (item.getItem().getName().equals(ReportItemSave.getmList().get(i).getName()) && item.getItem().getType() == 4) { //两个参数指标
                            // The value holds two numbers split at the first comma, e.g. "85,130"
                            // gives 85 and 130; without a comma substring(0, -1) throws.
                            String firstVal = item.getVal().substring(0, item.getVal().indexOf(","));
                            String secondVal = item.getVal().substring(item.getVal().indexOf(",") + 1);
                            LinearLayout linear = helper.getView(R.id.enter_succeed_report_list_view_blood_linear);
                            // firstVal is checked against the two bounds in minReference and
                            // secondVal against the two in maxReference. Any value outside its
                            // range turns the icon red, otherwise it is green, with no yellow
                            // case. E.g. 85 within "60,90" and 130 within "90,140" is green.
                            if (Double.parseDouble(firstVal) < Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[0])
                                    || Double.parseDouble(firstVal) > Double.parseDouble(ReportItemSave.getmList().get(i).getMinReference().split(",")[1])
                                    || Double.parseDouble(secondVal) < Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[0])
                                    || Double.parseDouble(secondVal) > Double.parseDouble(ReportItemSave.getmList().get(i).getMaxReference().split(",")[1])) { //红
                                bpImg.setImageResource(R.mipmap.red_report);
                            } else {
                                bpImg.setImageResource(R.mipmap.report_details);
                            }
                            linear.setVisibility(View.VISIBLE);
                            //舒张压
                            helper.setText(R.id.enter_succeed_report_details_item_list_view_blood_distole_forExample, "参考值   " + ReportItemSave.getmList().get(i).getMinReference().replace(",", "-") + ReportItemSave.getmList().get(i).getUnit());
                            //收缩压
                            helper.setText(R.id.enter_succeed_report_details_item_list_view_blood_shrink_forExample, "参考值   " + ReportItemSave.getmList().get(i).getMaxReference().replace(",", "-") + ReportItemSave.getmList().get(i).getUnit());

                            //数据集的填充
                            helper.setText(R.id.data_details_list_content_blood_diastole, ReportItemSave.getmList().get(i).getSubItemName().split(",")[0] + "   " + firstVal + ReportItemSave.getmList().get(i).getUnit());
                            // Labels are the halves of subItemName split at commas: the first half
                            // goes with firstVal above, the second with secondVal here.
                            helper.setText(R.id.data_details_list_content_blood_shrink, ReportItemSave.getmList().get(i).getSubItemName().split(",")[1] + "   " + secondVal + ReportItemSave.getmList().get(i).getUnit());
                        } else if (item.getItem().getName().equals(ReportItemSave.getmList().get(i).getName()) && item.getItem().getType() != 1 && item.getItem().getType() != 8) { //其他类型只显示数值
                            // Reached for types other than 1, 8 and 4, since type 4 is caught by
                            // the branch above; only the raw value and unit are shown.
                            TextView textView = helper.getView(R.id.data_details_list_content_item_txt);
                            textView.setVisibility(View.VISIBLE);
                            helper.setText(R.id.data_details_list_content_item_txt, item.getVal() + ReportItemSave.getmList().get(i).getUnit());
                        }
                    }
                }
            };
            mRecyclerView.setAdapter(mAllAdapter);
        }
        // setNewData gets mContentList itself each time, so the adapter shows every loaded page.
        mAllAdapter.setNewData(data);
    }

    @Override
    public void setRequestNetWork(int chartType) {
        // Runs when the chart is dragged right. The pre-increment makes position at least 1, so
        // getData takes the append branch instead of resetting defaults. chartType is passed through
        // as the chart range type.
        getData(++chartPage, itemId, chartType, null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both counters are reset before the requests, so the chart takes its first-load branch
        // and the list response clears old rows.
        page = 0;
        chartPage = 0;
        getData(0, itemId, type, refreshLayout);
        getDataDetails(refreshLayout);
    }


}
