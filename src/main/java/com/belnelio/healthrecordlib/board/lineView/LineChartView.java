/*
 * Builds a scrollable line chart in code: a title, an optional two-entry legend, and a frame where
 * a still grid view sits behind a horizontal scroller holding the inner Chart view. Each setDatas
 * call rebuilds the XAxis and Line drawers from the current list and sizes, re-inits the grid, and
 * makes Chart re-measure and redraw; Chart.onDraw then paints both drawers. A first page posts a
 * one-time scroll to the right end on the handler, which closeHandler cancels.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.board.BoardParams.DatasBean.ContentBean;

import java.util.List;

/**
 * 一项的曲线图：标题，血压时的高压/低压图例，背后一层横向虚线网格（YAxisViewLine），
 * 上面是可横向滚动的曲线（Line）和日期（XAxis）。在最左端向右拖动时（MyHorziontal）请求更早的一页，
 * 新数据接在左边；第一页显示后滚到最右（最近的日期）。点曲线回调 OnListener，参数为 setType 设的序号。
 */
public class LineChartView extends LinearLayout implements View.OnClickListener {

    public interface OnListener {
        void setOnClick(int position);
    }

    private final TextView title;
    private final LinearLayout legend;
    private final YAxisViewLine yAxisView;
    private final MyHorziontal scroll;
    private final Chart chart;
    private final Handler handler = new Handler();
    private final int chartHeight;
    private final int xInterval;
    private final int topMargin;
    private OnListener onListener;
    private int type;
    /**
     * count is passed to XAxis and scale is the number of grid rows. Both keep their last values
     * between calls and start at 5 and 8.
     */
    private int count = 5;
    private int scale = 8;
    private boolean scrollToEnd;
    private List<ContentBean> datas;
    private Line line;
    private XAxis xAxis;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chartHeight = UIUtils.dip2px(context, 180);
        xInterval = UIUtils.dip2px(context, 50);
        topMargin = UIUtils.dip2px(context, 12);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#303133"));
        title.setTextSize(15);
        title.setPadding(xInterval / 3, topMargin, 0, 0);
        addView(title);
        legend = new LinearLayout(context);
        legend.addView(legendItem(context, R.string.high_pressure_legend, "#4D40FB"));
        legend.addView(legendItem(context, R.string.low_pressure_legend, "#40CEFB"));
        legend.setVisibility(GONE);
        addView(legend);
        FrameLayout frame = new FrameLayout(context);
        yAxisView = new YAxisViewLine(context);
        // Grid and scroller share one frame at the same height, so the grid stays still while the
        // chart scrolls over it.
        frame.addView(yAxisView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, chartHeight));
        scroll = new MyHorziontal(context, null);
        scroll.setHorizontalScrollBarEnabled(false);
        chart = new Chart(context);
        chart.setOnClickListener(this);
        scroll.addView(chart);
        frame.addView(scroll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, chartHeight));
        addView(frame);
    }

    private TextView legendItem(Context context, int text, String color) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color));
        item.setPadding(xInterval / 3, 0, 0, 0);
        return item;
    }

    public void setType(int type) {
        this.type = type;
        scroll.setType(type);
    }

    public void setTextView(String text) {
        title.setText(text);
    }

    public void setMyHorziontal(MyHorziontal.OnRightMoveListener listener) {
        scroll.setOnRightMoveListener(listener);
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /** 结束一次向右拖动（拖动期间曲线不接受触摸）。 */
    public void setDataStart() {
        scroll.setDataStart();
    }

    public void closeHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    /** 血压图例 */
    public void setLlHeightLowShow(boolean show) {
        legend.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 第一页：count 为一屏大约的日期数，scale 为纵向网格的格数，显示后滚到最近的日期。
     */
    public void setValues(int count, int scale, List<ContentBean> datas, int type, int page, double minValue) {
        this.count = count;
        this.scale = scale;
        // Page 0 arms the one-time scroll to the newest dates; any other page leaves the scroll
        // position alone.
        scrollToEnd = page == 0;
        setDatas(datas, minValue);
    }

    public void setDatas(List<ContentBean> datas, int count, int type, double minValue) {
        this.count = count;
        setDatas(datas, minValue);
    }

    public void setDatas(List<ContentBean> datas, double minValue) {
        // datas must be set first, because chartWidth reads it when sizing the new XAxis and Line.
        this.datas = datas;
        xAxis = new XAxis(chartWidth(), chartHeight, count, scale, xInterval);
        xAxis.setDatas(datas);
        // The x-axis must get its data before this call, since the space left for date labels sets
        // the grid spacing below.
        int bottom = xAxis.getBottomHeight();
        // Integer division spreads the height left after the labels and the top margin over scale
        // rows. For example, (360 - 40 - 24) / 8 = 37 px, so up to scale-1 pixels go unused.
        int yInterval = (chartHeight - bottom - topMargin) / scale;
        line = new Line(chartWidth(), chartHeight, 1, xInterval, yInterval, bottom);
        line.setyInterval(yInterval, minValue);
        // The grid spans the full screen width rather than the chart width, because it sits behind
        // the scroller and does not scroll.
        yAxisView.init(getResources().getDisplayMetrics().widthPixels, chartHeight, yInterval, scale, bottom, 0);
        chart.requestLayout();
        chart.invalidate();
        if (scrollToEnd) {
            scrollToEnd = false;
            // Posted rather than run now, so the scroll happens after the layout pass, when the
            // scroller knows the chart's new width.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    private int chartWidth() {
        // Allows one xInterval per point plus one spare. For example, 10 points at 100 px spacing
        // give 1100 px, and null data gives a single interval.
        return xInterval * ((datas == null ? 0 : datas.size()) + 1);
    }

    @Override
    public void onClick(View v) {
        if (onListener != null) {
            // Reports the type given to setType, so one listener can tell several charts apart.
            onListener.setOnClick(type);
        }
    }

    /** 曲线和日期，宽度随点数增长，至少占满一屏。 */
    private class Chart extends View {
        Chart(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Never narrower than the chart view itself, so a short series still fills the visible
            // width.
            setMeasuredDimension(Math.max(chartWidth(), LineChartView.this.getWidth()), chartHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (line != null) {
                xAxis.drawSelf(canvas);
                line.drawSelf(canvas, datas);
            }
        }
    }
}
