/*
 * Builds rounded text tags from a list of strings and wraps them into rows. setChildView creates
 * the tags and reports to addViewListener; onMeasure and onLayout walk the children with the same
 * row-wrapping rule, so the measured height matches where the tags are placed.
 */
package com.belnelio.commonlib.utils.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签按行排列，一行放不下时换行；点击标签时回调 BackTag（只含该标签）。
 */
public class FlowLayout extends ViewGroup {
    private Context mContext;
    private addViewListener mListener;

    public interface addViewListener {
        void addView();

        void Onremove(String text);

        void BackTag(ArrayList<String> list);
    }

    public FlowLayout(Context context) {
        super(context);
        mContext = context;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setAddView(addViewListener listener) {
        this.mListener = listener;
    }

    /**
     * 用给出的文字重建全部标签
     */
    public void setChildView(List<String> texts, Context context) {
        mContext = context;
        // Old tags are removed first, so the given list replaces all content; an empty list leaves
        // the layout empty and still triggers addView.
        removeAllViews();
        // Padding, corner radius and gap are in dp, converted with the current display density.
        int padH = dp(12), padV = dp(5);
        for (final String text : texts) {
            TextView tag = new TextView(mContext);
            tag.setText(text);
            tag.setTextSize(13);
            tag.setTextColor(Color.parseColor("#606266"));
            tag.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F2F3F5"));
            bg.setCornerRadius(dp(14));
            tag.setBackground(bg);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(text);
                        mListener.BackTag(list);
                    }
                }
            });
            addView(tag);
        }
        // This is the listener's addView, not ViewGroup.addView, and it fires once after every tag
        // has been added.
        if (mListener != null) {
            mListener.addView();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int gap = dp(8);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child moves to a new row when it would pass the usable width, unless it is first
            // in its row, so a tag that is too wide sits alone. Example at density 1, width 300
            // and gap 8 with tags of 120, 120 and 100: x goes from 0 to 128 to 256, and 256 + 100
            // exceeds 300, so the third tag starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its tallest child plus vertical padding; the gap
        // appears only between rows.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int gap = dp(8);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            // Each position adds the left and top padding to the row-relative x and y worked out
            // as in onMeasure.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
