/*
 * Shows a dashboard of 25 health-measurement trend charts, each a LineChartView bound to a fixed
 * type index. That index also selects entries in DataBaseResource's parallel name, id and unit
 * arrays and in the per-chart page counters. On first creation every chart is wired up hidden,
 * then page 0 is requested for the item ids stored in preferences. The response is parsed into
 * BoardParams, sorted, and dispatched by item id to the matching chart and its BoardData, which
 * builds the list that chart plots. A chart calling setRequestNetWork fetches the next page of its
 * single item without hiding other charts, while pull-to-refresh resets every counter and reloads
 * everything.
 */
package com.belnelio.healthrecordlib.board;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.board.lineView.LineChartView;
import com.belnelio.healthrecordlib.board.lineView.MyHorziontal;
import com.belnelio.healthrecordlib.data.DataBaseResource;
import com.belnelio.healthrecordlib.report.DataDetailsActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;
import com.belnelio.userlib.set.ItemSettingActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoardFragment extends BaseFragment implements MyHorziontal.OnRightMoveListener, View.OnClickListener, LineChartView.OnListener {

    /**
     * One chart per measurement kind; each is found by view id in the four-argument
     * setLineChartView and later addressed by its fixed type index 0 to 24 in setmViewData.
     */
    private LineChartView lineChartViewHC, lineChartViewWC, lineChartViewW, lineChartViewHR, lineChartViewBp, lineChartViewATP, lineChartViewBMD, lineChartViewBMI, lineChartViewBUC,
            lineChartViewFBG, lineChartViewFFBG, lineChartViewFRBG, lineChartViewGFBG, lineChartViewMD, lineChartViewMR, lineChartViewPBFL, lineChartViewRBG,
            lineChartViewSLEEP, lineChartViewTG, lineChartViewVFI, lineChartViewWFBG, lineChartViewWRBG, lineChartViewXCDX, lineChartViewYTB, lineChartViewZTC;

    private View mView;
    /**
     * Page counter per chart, indexed by the same type index as the charts. setRequestNetWork
     * increments an entry before requesting that page, onFailed may roll it back, and
     * pull-to-refresh zeroes all entries so paging restarts after page 0.
     */
    private int[] positionValue = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0};
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Per-chart data holders, created once in initView; the same instance is passed for every page
     * of its chart.
     */
    private BoardData boardHC;
    private BoardData boardWC;
    private BoardData boardW;
    private BoardData boardHR;
    private BoardData boardBP;
    private BoardData boardFBG;
    private BoardData boardRBG;
    private BoardData boardFFBG;
    private BoardData boardFRBG;
    private BoardData boardWFBG;
    private BoardData boardWRBG;
    private BoardData boardGFBG;
    private BoardData boardZTC;
    private BoardData boardTG;
    private BoardData boardXCDX;
    private BoardData boardBUC;
    private BoardData boardPBFL;
    private BoardData boardYTB;
    private BoardData boardBMI;
    private BoardData boardVFI;
    private BoardData boardMR;
    private BoardData boardBMD;
    private BoardData boardMD;
    private BoardData boardATP;
    private BoardData boardSLEEP;

    /**
     * Placeholder shown when the board response is empty; tapping it leads to profile completion
     * or item settings in onClick.
     */
    private LinearLayout llEmptyLayout;
    private ImageView ivEmptyPic;
    private TextView tvEmptyContent;
    private TextView tvEmptySetting;

    /**
     * Parallel arrays from DataBaseResource indexed by chart type: titles holds display names and
     * titlesValue the item ids, which also filter the response items.
     */
    private String[] titles;
    private String[] titlesValue;
    /**
     * BOARDDATASETTING is the request code for the settings screen; HEALTHRECORED is compared
     * against the result code in onActivityResult.
     */
    private static final int BOARDDATASETTING = 1;
    private static final int HEALTHRECORED = 2;

    /**
     * Inflates and initialises only on the first call and returns the cached root afterwards, so
     * charts, listeners and the first request are not set up twice when the view is recreated. The
     * header and footer creators are static on SmartRefreshLayout, so they are global defaults,
     * not settings of this layout alone.
     */
    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_board, container, false);
            initView(mView);
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
                }
            });
            //设置全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
                @Override
                public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                    return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
                }
            });
        }
        return mView;
    }

    //当前类销毁调用的方法
    @Override
    public void onDestroy() {
        // Releases the handler of every chart built in initView; this relies on setView having
        // run, since each chart field is dereferenced.
        super.onDestroy();
        lineChartViewHC.closeHandler();
        lineChartViewWC.closeHandler();
        lineChartViewW.closeHandler();
        lineChartViewHR.closeHandler();
        lineChartViewBp.closeHandler();
        lineChartViewFBG.closeHandler();
        lineChartViewRBG.closeHandler();
        lineChartViewFFBG.closeHandler();
        lineChartViewFRBG.closeHandler();
        lineChartViewWFBG.closeHandler();
        lineChartViewWRBG.closeHandler();
        lineChartViewGFBG.closeHandler();
        lineChartViewZTC.closeHandler();
        lineChartViewTG.closeHandler();
        lineChartViewXCDX.closeHandler();
        lineChartViewBUC.closeHandler();
        lineChartViewPBFL.closeHandler();
        lineChartViewYTB.closeHandler();
        lineChartViewBMI.closeHandler();
        lineChartViewVFI.closeHandler();
        lineChartViewMR.closeHandler();
        lineChartViewBMD.closeHandler();
        lineChartViewMD.closeHandler();
        lineChartViewATP.closeHandler();
        lineChartViewSLEEP.closeHandler();
    }

    /**
     * 初始化数据
     *
     * @param view 根布局
     */
    private void initView(View view) {
        // Order matters: the BoardData objects must exist before charts are bound to them, and
        // createRefresh must look up the refresh layout before getDataSource passes it in. A
        // non-null layout is what makes the response hide all charts and finish the refresh.
        titles = DataBaseResource.dataText;//类型名字,共有项量
        titlesValue = DataBaseResource.dataScale;//类型
        boardBP = new BoardData();
        boardHC = new BoardData();
        boardWC = new BoardData();
        boardW = new BoardData();
        boardHR = new BoardData();
        boardFBG = new BoardData();
        boardRBG = new BoardData();
        boardFFBG = new BoardData();
        boardFRBG = new BoardData();
        boardWFBG = new BoardData();
        boardWRBG = new BoardData();
        boardGFBG = new BoardData();
        boardZTC = new BoardData();
        boardTG = new BoardData();
        boardXCDX = new BoardData();
        boardBUC = new BoardData();
        boardPBFL = new BoardData();
        boardYTB = new BoardData();
        boardBMI = new BoardData();
        boardVFI = new BoardData();
        boardMR = new BoardData();
        boardBMD = new BoardData();
        boardMD = new BoardData();
        boardATP = new BoardData();
        boardSLEEP = new BoardData();

        // The type index given here must match the one used in setmViewData, positionValue and the
        // DataBaseResource arrays; changing one mapping alone mismatches labels, data and paging.
        lineChartViewBp = setLineChartView(lineChartViewBp, R.id.lineChartViewBp, 0, boardBP);//第一个
        lineChartViewHC = setLineChartView(lineChartViewHC, R.id.lineChartViewHC, 1, boardHC);
        lineChartViewWC = setLineChartView(lineChartViewWC, R.id.lineChartViewWC, 2, boardWC);
        lineChartViewW = setLineChartView(lineChartViewW, R.id.lineChartViewW, 3, boardW);
        lineChartViewHR = setLineChartView(lineChartViewHR, R.id.lineChartViewHR, 4, boardHR);
        lineChartViewFBG = setLineChartView(lineChartViewFBG, R.id.lineChartViewFBG, 5, boardFBG);
        lineChartViewRBG = setLineChartView(lineChartViewRBG, R.id.lineChartViewRBG, 6, boardRBG);
        lineChartViewFFBG = setLineChartView(lineChartViewFFBG, R.id.lineChartViewFFBG, 7, boardFFBG);
        lineChartViewFRBG = setLineChartView(lineChartViewFRBG, R.id.lineChartViewFRBG, 8, boardFRBG);
        lineChartViewWFBG = setLineChartView(lineChartViewWFBG, R.id.lineChartViewWFBG, 9, boardWFBG);
        lineChartViewWRBG = setLineChartView(lineChartViewWRBG, R.id.lineChartViewWRBG, 10, boardWRBG);
        lineChartViewGFBG = setLineChartView(lineChartViewGFBG, R.id.lineChartViewGFBG, 11, boardGFBG);
        lineChartViewZTC = setLineChartView(lineChartViewZTC, R.id.lineChartViewZTC, 12, boardZTC);
        lineChartViewTG = setLineChartView(lineChartViewTG, R.id.lineChartViewTG, 13, boardTG);
        lineChartViewXCDX = setLineChartView(lineChartViewXCDX, R.id.lineChartViewXCDX, 14, boardXCDX);
        lineChartViewBUC = setLineChartView(lineChartViewBUC, R.id.lineChartViewBUC, 15, boardBUC);
        lineChartViewPBFL = setLineChartView(lineChartViewPBFL, R.id.lineChartViewPBFL, 16, boardPBFL);
        lineChartViewYTB = setLineChartView(lineChartViewYTB, R.id.lineChartViewYTB, 17, boardYTB);
        lineChartViewBMI = setLineChartView(lineChartViewBMI, R.id.lineChartViewBMI, 18, boardBMI);
        lineChartViewVFI = setLineChartView(lineChartViewVFI, R.id.lineChartViewVFI, 19, boardVFI);
        lineChartViewMR = setLineChartView(lineChartViewMR, R.id.lineChartViewMR, 20, boardMR);
        lineChartViewBMD = setLineChartView(lineChartViewBMD, R.id.lineChartViewBMD, 21, boardBMD);
        lineChartViewMD = setLineChartView(lineChartViewMD, R.id.lineChartViewMD, 22, boardMD);
        lineChartViewATP = setLineChartView(lineChartViewATP, R.id.lineChartViewATP, 23, boardATP);
        lineChartViewSLEEP = setLineChartView(lineChartViewSLEEP, R.id.lineChartViewSLEEP, 24, boardSLEEP);

        // The placeholder itself is the click target; onClick compares the clicked view against
        // this field.
        llEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_layout);
        llEmptyLayout.setOnClickListener(this);

        ivEmptyPic = (ImageView) view.findViewById(R.id.iv_empty_pic);
        ivEmptyPic.setImageResource(R.mipmap.board_empty_background);

        tvEmptyContent = (TextView) view.findViewById(R.id.tv_empty_content);
        tvEmptySetting = (TextView) view.findViewById(R.id.tv_empty_setting);
        tvEmptySetting.setText(R.string.board_background_empty_setting);
        tvEmptyContent.setText(R.string.board_background_empty);

        // The initial load follows the same path as pull-to-refresh: page 0 for every stored item
        // id, with the refresh layout passed so the response resets chart visibility.
        createRefresh();
        showLoading();
        getDataSource(smartRefreshLayout);
    }

    /**
     * Public trigger for a full reload; the null check covers calls made before setView has
     * created the layout. autoRefresh fires the listener set in createRefresh, which also zeroes
     * the page counters.
     */
    public void setAutoRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 刷新设置
     */
    private void createRefresh() {
        // Pull-to-refresh first zeroes every page counter so that later paging on any chart starts
        // again after page 0, then reloads all items.
        smartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.smartRefreshLayout_board_refresh);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                for (int index = 0; index < positionValue.length; index++) {
                    positionValue[index] = 0;
                }
                getDataSource(refreshLayout);
            }
        });
        // Load-more is disabled; further pages come per chart through setRequestNetWork instead of
        // the list footer.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * LineChartView自定义View设置
     *
     * @param lineChartView LineChartView对象
     * @param viewId             id
     * @param type          类型
     * @param boardData     BoardData对象
     * @return 得到LineChartView自定义View
     */
    private LineChartView setLineChartView(LineChartView lineChartView, int viewId, int type, BoardData boardData) {
        // The lineChartView argument is only reassigned, so callers must store the returned view.
        // Array lookups are clamped: when a resource array is shorter than type, its last entry is
        // used, e.g. type 24 with a 20-entry unit array reads index 19. With an empty unit the
        // label ends in a bare comma, such as "name,". Each chart starts GONE and becomes visible
        // only when setmViewData receives data for it.
        lineChartView = (LineChartView) mView.findViewById(viewId);
        lineChartView.setType(type);
        String unit = "";
        String dataCompany = DataBaseResource.dataCompany[DataBaseResource.dataCompany.length > type ? type : DataBaseResource.dataCompany.length - 1];
        unit = TextUtils.isEmpty(dataCompany) ? unit : "(" + "单位：" + dataCompany + ")";
        String dataTexts = DataBaseResource.dataText[DataBaseResource.dataText.length > type ? type : DataBaseResource.dataText.length - 1];
        lineChartView.setTextView(dataTexts + "," + unit);
        lineChartView.setMyHorziontal(this);
        lineChartView.setTag(type);
        lineChartView.setOnListener(this);
        lineChartView.setVisibility(View.GONE);
        return lineChartView;
    }

    /**
     * 获取数据
     *
     * @param refreshLayout 刷新
     */
    private void getDataSource(RefreshLayout refreshLayout) {
        // Always requests page 0 of the ids saved under the item_id preference, either one id or a
        // comma-separated list. The type argument 1 is only read by onFailed when no refresh
        // layout is passed, which does not happen on these paths.
        getData(0, PreferencesUtil.getString("item_id", ""), 1, refreshLayout);
    }

    /**
     * 根据返回的ITEM_ID区分类型
     *
     * @param itemId 类型标识
     * @return 0 或 1
     */
    public String setItemType(String itemId) {
        // Returns "0" for single-series items and "1" for HC and WC (one- versus two-dimensional,
        // per the notes on setmViewData); any id not listed yields an empty string. Callers that
        // parse the result with Integer.parseInt need an id listed here.
        String itemType = "";
        switch (itemId) {
            case "BP":
            case "HR":
            case "FBG":
            case "RBG":
            case "FFBG":
            case "FRBG":
            case "WFBG":
            case "WRBG":
            case "GFBG":
            case "ZTC":
            case "TG":
            case "XCDX":
            case "BUC":
            case "PBFL":
            case "YTB":
            case "BMI":
            case "VFI":
            case "MR":
            case "BMD":
            case "MD":
            case "ATP":
            case "SLEEP":
            case "W":
                itemType = "0";
                break;
            case "HC":
            case "WC":
                itemType = "1";
                break;
            default:
                break;
        }
        return itemType;
    }


    /**
     * Builds an item-type list parallel to itemIds, e.g. "BP,HC" gives "0,1", and sends both with
     * the page position. A non-null refreshLayout marks a full reload and null marks single-chart
     * paging; that decides whether the response hides every chart first and whether a failure
     * rolls a page counter back.
     */
    private void getData(int position, String itemIds, int type, RefreshLayout refreshLayout) {
        String itemType;
        if (itemIds.contains(",")) {
            itemType = null;
            for (int index = 0; index < itemIds.split(",").length; index++) {
                if (TextUtils.isEmpty(itemType)) {
                    itemType = setItemType(itemIds.split(",")[index]);
                } else {
                    itemType += "," + setItemType(itemIds.split(",")[index]);
                }
            }
        } else {
            itemType = setItemType(itemIds);
        }


        NetworkManager.getBoard(PreferencesUtil.getInt("user_id", 0), itemIds, itemType, 0, 0, position, 14, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                Log.i("BoardTag", "列表页面");
                // Loading and refresh states are closed before parsing, so they end even if
                // parsing later throws.
                dissmissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                List<BoardParams> boardParams = new Gson().fromJson(result, new TypeToken<List<BoardParams>>() {
                }.getType());

                for (BoardParams boardParam : boardParams) {
                    // Sleep values are treated as minutes and converted to hours before sorting
                    // and plotting; a non-numeric value would make Double.parseDouble throw
                    // NumberFormatException here.
                    if (boardParam.getItemId().equals("SLEEP")) {
                        for (BoardParams.DatasBean.ContentBean contentBean : boardParam.getDatas().getContent()) {
                            contentBean.setVal(changeSleepTime(Double.parseDouble(contentBean.getVal())));
                        }
                    }
                    // Sorts each item's points in place, ascending by the compareTo of
                    // getDateFormat, so the chart receives them in that order.
                    Collections.sort(boardParam.getDatas().getContent(), new Comparator<BoardParams.DatasBean.ContentBean>() {
                        @Override
                        public int compare(BoardParams.DatasBean.ContentBean o1, BoardParams.DatasBean.ContentBean o2) {
                            return o1.getDateFormat().compareTo(o2.getDateFormat());
                        }
                    });
                }
                // Only the first item is checked: an empty list, or a first item with an empty id,
                // shows the placeholder even if later items have data.
                if (boardParams.size() == 0 || TextUtils.isEmpty(boardParams.get(0).getItemId())) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                }
                // Only full reloads hide every chart; paging responses (null layout) leave other
                // charts as they are. The loop below then re-shows each chart that received data.
                if (refreshLayout != null) {
                    setHide();
                }

                // Items whose id is not in titlesValue are skipped. The item type is recomputed
                // from the id rather than read from the response; for example HC gives 1.
                for (int indexs = 0; indexs < boardParams.size(); indexs++) {
                    int value = Arrays.asList(titlesValue).indexOf(boardParams.get(indexs).getItemId());
                    if (value >= 0) {
                        setmViewData(boardParams.get(indexs).getItemId(), boardParams.get(indexs), position, Integer.parseInt(setItemType(boardParams.get(indexs).getItemId())));
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // For paging requests the counter is rolled back only if it still equals the
                // failed page. A failed request for page 3 resets the counter from 3 to 2, so the
                // next request asks for page 3 again; if another request has already moved the
                // counter on, it is left alone.
                ToastUtil.showSimpleNoInternetToast(getActivity());
                dissmissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                } else if (positionValue[type] == position) {
                    positionValue[type] = position - 1;
                }
            }
        });
    }

    /**
     * 睡眠时长需要分钟转小时
     *
     * @param s 分钟数
     * @return 小时数
     */
    private String changeSleepTime(double s) {
        // Divides by 60 and converts through string concatenation, so 450 gives "7.5" and 60 gives
        // "1.0"; zero is returned as "0" rather than "0.0".
        String sleepTime = "0";
        if (s != 0) {
            sleepTime = (s / 60) + "";
        } else {
            sleepTime = "0";
        }
        return sleepTime;
    }


    /**
     * 当刷新时隐藏所有
     */
    private void setHide() {
        // Runs before charts are re-shown after a full reload, so charts for items missing from
        // the new response stay hidden.
        lineChartViewBp.setVisibility(View.GONE);
        lineChartViewHC.setVisibility(View.GONE);
        lineChartViewWC.setVisibility(View.GONE);
        lineChartViewW.setVisibility(View.GONE);
        lineChartViewHR.setVisibility(View.GONE);
        lineChartViewFBG.setVisibility(View.GONE);
        lineChartViewRBG.setVisibility(View.GONE);
        lineChartViewFFBG.setVisibility(View.GONE);
        lineChartViewFRBG.setVisibility(View.GONE);
        lineChartViewWFBG.setVisibility(View.GONE);
        lineChartViewWRBG.setVisibility(View.GONE);
        lineChartViewGFBG.setVisibility(View.GONE);
        lineChartViewZTC.setVisibility(View.GONE);
        lineChartViewTG.setVisibility(View.GONE);
        lineChartViewXCDX.setVisibility(View.GONE);
        lineChartViewBUC.setVisibility(View.GONE);
        lineChartViewPBFL.setVisibility(View.GONE);
        lineChartViewYTB.setVisibility(View.GONE);
        lineChartViewBMI.setVisibility(View.GONE);
        lineChartViewVFI.setVisibility(View.GONE);
        lineChartViewMR.setVisibility(View.GONE);
        lineChartViewBMD.setVisibility(View.GONE);
        lineChartViewMD.setVisibility(View.GONE);
        lineChartViewATP.setVisibility(View.GONE);
        lineChartViewSLEEP.setVisibility(View.GONE);
    }


    /**
     * 判断类型根据返回数据来显示对应的控件
     *
     * @param itemId    类型名字
     * @param boardParams BoardParams实体类
     * @param position  第几页(主要是记录浏览的页码)
     * @param itemType  类型(主要是区分二维和一维或其它,默认都是0：一维1为二维)
     */
    private void setmViewData(String itemId, BoardParams boardParams, int position, int itemType) {
        // Routes a response item to its chart, fixed type index and BoardData; the indices must
        // match those given in initView. Ids without a case are ignored.
        switch (itemId) {
            case "BP":
                setLineChartView(lineChartViewBp, 0, position, boardParams, boardBP, itemType);
                break;
            case "HC":
                setLineChartView(lineChartViewHC, 1, position, boardParams, boardHC, itemType);
                break;
            case "WC":
                setLineChartView(lineChartViewWC, 2, position, boardParams, boardWC, itemType);
                break;
            case "W":
                setLineChartView(lineChartViewW, 3, position, boardParams, boardW, itemType);
                break;
            case "HR":
                setLineChartView(lineChartViewHR, 4, position, boardParams, boardHR, itemType);
                break;
            case "FBG":
                setLineChartView(lineChartViewFBG, 5, position, boardParams, boardFBG, itemType);
                break;
            case "RBG":
                setLineChartView(lineChartViewRBG, 6, position, boardParams, boardRBG, itemType);
                break;
            case "FFBG":
                setLineChartView(lineChartViewFFBG, 7, position, boardParams, boardFFBG, itemType);
                break;
            case "FRBG":
                setLineChartView(lineChartViewFRBG, 8, position, boardParams, boardFRBG, itemType);
                break;
            case "WFBG":
                setLineChartView(lineChartViewWFBG, 9, position, boardParams, boardWFBG, itemType);
                break;
            case "WRBG":
                setLineChartView(lineChartViewWRBG, 10, position, boardParams, boardWRBG, itemType);
                break;
            case "GFBG":
                setLineChartView(lineChartViewGFBG, 11, position, boardParams, boardGFBG, itemType);
                break;
            case "ZTC":
                setLineChartView(lineChartViewZTC, 12, position, boardParams, boardZTC, itemType);
                break;
            case "TG":
                setLineChartView(lineChartViewTG, 13, position, boardParams, boardTG, itemType);
                break;
            case "XCDX":
                setLineChartView(lineChartViewXCDX, 14, position, boardParams, boardXCDX, itemType);
                break;
            case "BUC":
                setLineChartView(lineChartViewBUC, 15, position, boardParams, boardBUC, itemType);
                break;
            case "PBFL":
                setLineChartView(lineChartViewPBFL, 16, position, boardParams, boardPBFL, itemType);
                break;
            case "YTB":
                setLineChartView(lineChartViewYTB, 17, position, boardParams, boardYTB, itemType);
                break;
            case "BMI":
                setLineChartView(lineChartViewBMI, 18, position, boardParams, boardBMI, itemType);
                break;
            case "VFI":
                setLineChartView(lineChartViewVFI, 19, position, boardParams, boardVFI, itemType);
                break;
            case "MR":
                setLineChartView(lineChartViewMR, 20, position, boardParams, boardMR, itemType);
                break;
            case "BMD":
                setLineChartView(lineChartViewBMD, 21, position, boardParams, boardBMD, itemType);
                break;
            case "MD":
                setLineChartView(lineChartViewMD, 22, position, boardParams, boardMD, itemType);
                break;
            case "ATP":
                setLineChartView(lineChartViewATP, 23, position, boardParams, boardATP, itemType);
                break;
            case "SLEEP":
                setLineChartView(lineChartViewSLEEP, 24, position, boardParams, boardSLEEP, itemType);
                break;
        }
    }

    /**
     * @param lineChartView LineChartView自定义view对象
     * @param type          类型,为了区分在第几个
     * @param position      第几页，主要是翻页标志
     * @param boardParams     BoardParams实体类
     * @param boardData     BoardData类
     * @param itemType      类型(主要是区分二维和一维或其它,默认都是0：一维1为二维)
     */
    private void setLineChartView(LineChartView lineChartView, int type, int position, BoardParams boardParams, BoardData boardData, int itemType) {
        // setDataStart runs on every page before data is set. Page 0 first configures the chart
        // through setValues with the constants 8 and 8, the type and the page, then loads data;
        // later pages only pass new data, keeping the page-0 setup. On page 0, boardData.getList
        // is called once for each of the two uses.
        lineChartView.setVisibility(View.VISIBLE);
        lineChartView.setDataStart();
        if (position == 0) {//第一页
            lineChartView.setValues(8, 8, boardData.getList(boardParams, position, type, itemType), type, position, boardData.getMinValue());
            lineChartView.setDatas(boardData.getList(boardParams, position, type, itemType), boardData.getMinValue());
        } else {
            lineChartView.setDatas(boardData.getList(boardParams, position, type, itemType), boardData.getMinValue());
        }
    }

    /**
     * 是否更新网络
     *
     * @param position 在第几个曲线视图
     */
    @Override
    public void setRequestNetWork(int position) {
        // Negative positions are ignored. The counter is incremented before the request, so page 0
        // becomes a request for page 1 of the single item id at that index. The null layout marks
        // the request as paging, so no chart is hidden and a failure rolls the counter back.
        if (position >= 0) {
            positionValue[position] = positionValue[position] + 1;
            getData(positionValue[position], DataBaseResource.dataScale[position], position, null);
        }
    }

    /**
     * An empty height preference is taken as an incomplete profile and leads to the profile
     * dialog; otherwise the item settings screen opens for a result.
     */
    @Override
    public void onClick(View v) {
        if (v == llEmptyLayout) {
            String height = PreferencesUtil.getString("height", "");
            if (height.equals("")) {
                goToPerfectInfo();
            } else {
                Intent intent = new Intent(getContext(), ItemSettingActivity.class);
                startActivityForResult(intent, BOARDDATASETTING);
            }
        }
    }


    /**
     * 跳转到个人信息完善界面
     */
    private void goToPerfectInfo() {
        // Only the confirm callback does anything here: it opens the personal information screen.
        new TitleDetailsDialog(getContext(), "提示", getResources().getString(norbelor.com.dialoganimation.R.string.cancel), getResources().getString(norbelor.com.dialoganimation.R.string.go_to_perfect), new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                startActivity(new Intent(getContext(), PersonalActivity.class));
            }
        }).addDetails(getResources().getString(norbelor.com.dialoganimation.R.string.go_to_perfect_Info)).show();
    }

    /**
     * Reacts to the result code, not the request code, so any screen started for a result that
     * returns HEALTHRECORED triggers a full reload through the pull-to-refresh listener, which
     * also resets all page counters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == HEALTHRECORED) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 当前标识对应的数据的点击监听
     *
     * @param position 在第几个曲线视图
     */
    @Override
    public void setOnClick(int position) {
        // The chart's type index selects the id, name and unit from the parallel DataBaseResource
        // arrays, and the item type is derived from the id as in the board request. Unlike the
        // label setup, dataCompany is indexed without clamping, so position must lie within that
        // array.
        Intent intent = new Intent(getContext(), DataDetailsActivity.class);
        intent.putExtra("item_id", titlesValue[position]);
        intent.putExtra("item_name", titles[position]);
        intent.putExtra("itemType", setItemType(titlesValue[position]));
        intent.putExtra("item_unit", DataBaseResource.dataCompany[position]);
        intent.putExtra("index_item", position);
        startActivity(intent);
    }

}
