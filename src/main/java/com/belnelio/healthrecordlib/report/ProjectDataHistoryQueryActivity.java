/*
 * Shows a trend chart of one health-record item over a chosen date range. loadContentView reads
 * the item code from the "project" extra, finds its index in DataBaseResource.dataScale, sets up a
 * hidden LineChartView for that index and calls getData for page 0. getData asks the server for
 * the series using the stored user id, the "itemType" period and the startTime/endTime extras. It
 * then parses the reply's first BoardParams through the shared BoardData and shows the chart.
 * Tapping the chart opens DataDetailsActivity for the same item, passing an item type from
 * setItemType.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.board.BoardData;
import com.belnelio.healthrecordlib.board.BoardParams;
import com.belnelio.healthrecordlib.board.lineView.LineChartView;
import com.belnelio.healthrecordlib.board.lineView.MyHorziontal;
import com.belnelio.healthrecordlib.data.DataBaseResource;

import java.util.Arrays;
import java.util.List;

public class ProjectDataHistoryQueryActivity extends BaseActivityWithTitle implements MyHorziontal.OnRightMoveListener, LineChartView.OnListener {
    /**
     * Page passed to getData; it stays 0 here, so the first request always takes the branch that
     * also sets the axis values.
     */
    private int position = 0;
    private LineChartView lineChartView;
    private BoardData board;
    private long startTime;
    private long endTime;
    private View mView;
    private SmartRefreshLayout mSmartLayout;
    private String[] titlesValue;
    /**
     * Index of the item in dataScale, which also indexes dataText and dataCompany for the title,
     * label and unit.
     */
    private int type = 0;

    @Override
    protected void loadContentView(ViewGroup container) {
        titlesValue = DataBaseResource.dataScale;
        // The "project" extra must be one of the dataScale codes; ProjectDataQueryActivity
        // supplies it by mapping the chosen display name to the code at the same index.
        type = Arrays.asList(titlesValue).indexOf(getIntent().getStringExtra("project"));
        setTitleText(DataBaseResource.dataText[type]);
        mView = LayoutInflater.from(ProjectDataHistoryQueryActivity.this).inflate(R.layout.activity_project_data_history_query, container);
        // board must exist before getData's callback uses it, and startTime/endTime must be read
        // before getData sends them, so both init calls come before the request.
        initData();
        initGetIntent();
        lineChartView = setLineChartView(lineChartView, R.id.lineChartView, Arrays.asList(titlesValue).indexOf(getIntent().getStringExtra("project")), board);
        getData(position, titlesValue[Arrays.asList(titlesValue).indexOf(
                getIntent().getStringExtra("project"))], Arrays.asList(titlesValue).indexOf(getIntent().getStringExtra("project")),null);
    }



    /**
     * 获取前个页面 跳转信息
     */
    private void initGetIntent() {
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
    }

    /**
     * 实例化 趋势数据
     */
    private void initData() {
        board = new BoardData();
    }

    /**
     * 初始化 趋势表格
     *
     * @param type
     * @param board
     * @return
     */
    private LineChartView setLineChartView(LineChartView v, int viewId, int type, BoardData board) {
        // Builds the label as name plus unit, for example "name,(单位：unit)", from the same index in
        // dataText and dataCompany. It registers this activity for both chart callbacks and hides
        // the chart until data arrives.
        LineChartView lineChartView = (LineChartView) mView.findViewById(viewId);
        lineChartView.setType(type);
        lineChartView.setTag(type);
        lineChartView.setTextView(DataBaseResource.dataText[type]  + ",(单位：" + DataBaseResource.dataCompany[type] + ")");
        lineChartView.setMyHorziontal(this);
        lineChartView.setOnListener(this);
        lineChartView.setVisibility(View.GONE);
        return lineChartView;
    }

    /**
     * 初始化数据并且配置表格
     */
    private void setLineChartView(LineChartView lineChartView, int type, int position, BoardParams boardParams, BoardData board) {
        lineChartView.setDataStart();
        if (position == 0) {
            lineChartView.setValues(8, 8, board.getList(boardParams, position,type,getIntent().getIntExtra("itemType",0)), type, position, board.getMinValue());
            lineChartView.setDatas(board.getList(boardParams, position, type,type), board.getMinValue());
        } else {
            lineChartView.setDatas(board.getList(boardParams, position,type,getIntent().getIntExtra("itemType",0)), board.getMinValue());

        }
        lineChartView.setVisibility(View.VISIBLE);
    }

    /**
     * 请求数据 提交给组件的日期和数量
     *
     * @param page
     */
    private void getData(final int page, String itemCode, int chartIndex, RefreshLayout refreshLayout) {
        // The user id comes from preferences, defaulting to 0. The period is sent as a string, for
        // example "1" for week.
        NetworkManager.getBoardTime(PreferencesUtil.getInt("user_id", 0), itemCode,getIntent().getIntExtra("itemType",0)+"",startTime,endTime,new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String data) {
                // Both callbacks end a pending pull-to-refresh so its spinner stops; a null layout
                // means the request was not started by a refresh.
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
                Gson gson =new Gson();
                // The reply is a JSON array of BoardParams; only its first element is drawn.
                List<BoardParams> list = gson.fromJson(data,new TypeToken<List<BoardParams>>(){}.getType());
                lineChartView.setVisibility(View.VISIBLE);
                // Resets the chart before new values are set.
                lineChartView.setDataStart();
                // Page 0 also sets the axis values. Other pages only replace the data.
                if (page == 0) {
                    // The last getList argument is the itemType extra (0 day, 1 week, 2 month),
                    // the period the request asked for.
                    lineChartView.setValues(8, 8, board.getList(list.get(0), page,chartIndex,getIntent().getIntExtra("itemType",0)), chartIndex, page, board.getMinValue());
                    lineChartView.setDatas(board.getList(list.get(0), page, chartIndex,getIntent().getIntExtra("itemType",0)), 8, chartIndex, board.getMinValue());
                } else {
                    lineChartView.setDatas(board.getList(list.get(0), page, chartIndex,getIntent().getIntExtra("itemType",0)), 8, chartIndex, board.getMinValue());

                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
            }
        });
    }
    @Override
    public void setRequestNetWork(int v) {
        // Only resets the chart; no new request is made here.
        lineChartView.setDataStart();
    }

    /**
     * 点击后跳转到分析数据详情页
     *
     * @param v
     */
    @Override
    public void setOnClick(int v) {
        // Uses the item index from loadContentView, so the detail page always shows the item being
        // charted, whatever value v carries.
        int selected = type;
        Intent intent = new Intent(ProjectDataHistoryQueryActivity.this, DataDetailsActivity.class);
        intent.putExtra("item_unit",DataBaseResource.dataCompany[selected]);
        // This "itemType" is the string from setItemType, not the int period received from the
        // query screen.
        intent.putExtra("itemType",setItemType(titlesValue[selected]));
        intent.putExtra("item_id",titlesValue[selected]);
        intent.putExtra("item_name",DataBaseResource.dataText[selected]);
        startActivity(intent);
    }
    /**
     * Maps an item code to a type string. "HC" and "WC" give "1", the other listed codes such as
     * "BMI" give "0", and any unlisted code falls through and returns the empty string.
     */
    public String setItemType(String item){
        String type = "";
        switch (item){
            case "HC":
            case "WC":
                type ="1";
                break;
            case "VFI":
            case "MR":
            case "BMD":
            case "MD":
            case "BEE":
            case "SLEEP":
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
            case "W":
                type ="0";
                break;

        }

        return type;
    }

}
