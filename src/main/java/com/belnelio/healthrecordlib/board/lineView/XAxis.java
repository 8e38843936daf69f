/*
 * Draws the x-axis date labels: each content item's formatted date is printed in grey at text size
 * 16 along the bottom row, spaced interval pixels apart. The bounds of the sample label are
 * measured once in the constructor. Those bounds center each label and set the bottom strip
 * height.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belnelio.healthrecordlib.board.BoardParams;
import com.belnelio.healthrecordlib.board.lineView.adapter.MonthAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * x轴
 */
public class XAxis extends Axis {
    private int count = 5;//刻度数5个
    private int interval = 100;//刻度间隔
    private int scale = 10;//每个刻度间的总个数
    private int textMargin = 10;
    private int realHeight; //实际高度
    private Rect rect = new Rect();//底部字体边界
    private String label = "08月04日";//底部标题
    private int intervalHeight = 100;//刻度之间的间隔
    private MonthAdapter adapter;
    /**
     * Null until setDatas is called, and while null drawScale draws nothing; the caller's list is
     * kept as given.
     */
    private List<BoardParams.DatasBean.ContentBean> datas;

    public XAxis(int width, int height, int count, int scale, int interval) {
        super(width, height);
        this.count = count;
        this.scale = scale;
        this.interval = interval;
        init();
    }

    private void init() {
        paint.getTextBounds(label, 0, label.length(), rect);//计算边界
    }

    @Override
    public void drawSelf(Canvas canvas) {
        paint.setStrokeWidth(2f);
        drawScale(canvas);
    }


    private void drawScale(Canvas canvas) {
        paint.setColor(Color.parseColor("#909399"));
        if (datas == null) return;
        for (int i = 1; i <= datas.size(); i++) {
            paint.setTextSize(16);
            // Label i starts at interval*i minus half the sample width minus 2, at y = height - 1.
            // With interval 100 and a 60-pixel sample width, the first label starts at x 68.
            canvas.drawText(datas != null ? datas.get(i - 1).getDateFormat() : "", interval * i - rect.width() / 2 - 2, height - 1, paint);
        }
    }

    public void setDatas(List<BoardParams.DatasBean.ContentBean> datas) {
        if (this.datas == null) this.datas = new ArrayList<>();
        this.datas = datas;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setAdapter(MonthAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Sample label height plus the 10-pixel margin.
     */
    public int getBottomHeight() {
        return rect.height() + textMargin;
    }

}
