/*
 * Base activity for screens sharing one title bar: it inflates the common title layout through
 * BaseActivity.setContentView, so the bar sits under the status-bar spacer, tints that spacer with
 * the title gradient and turns on a light status bar. It then binds the back icon, middle title,
 * title container and right-side row, and hands the content container to the subclass through
 * loadContentView. Clicks on the back icon go to onBackIconPressed, which defaults to a normal
 * back press. The order in onCreate matters: the views and spacer exist only after setContentView.
 */
package com.belnelio.commonlib.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.UIUtils;

/**
 * 包含统一标题的Activity基类
 */

public abstract class BaseActivityWithTitle extends BaseActivity implements View.OnClickListener {
    protected ImageView mBack;
    private TextView mTitleMiddleTxt;
    private LinearLayout mLinearRight;
    private RelativeLayout relativeLayout_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_with_title);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBack = findViewById(R.id.title_return);
        mTitleMiddleTxt = findViewById(R.id.title_middle_txt);
        relativeLayout_title = findViewById(R.id.relativeLayout_title);
        mLinearRight = findViewById(R.id.activity_base_with_title_right);
        mBack.setOnClickListener(this);

        // Called from onCreate, so subclasses add their content before their own onCreate code
        // after super runs.
        loadContentView(findViewById(R.id.base_common_activity_title));
    }

    protected RelativeLayout getRelativeLayout_title() {
        return relativeLayout_title;
    }

    protected void setTitleBackgroudColor(@ColorInt int color) {
        // Colors the title bar itself; the spacer above keeps the gradient set in onCreate.
        relativeLayout_title.setBackgroundColor(color);
    }

    /**
     * 设置中间的标题
     *
     * @param resid 字符串资源id
     */
    protected void setTitleText(int resid) {
        mTitleMiddleTxt.setText(resid);
    }

    /**
     * 设置中间的标题
     *
     * @param title 标题文字
     */
    protected void setTitleText(String title) {
        mTitleMiddleTxt.setText(title);
    }

    /**
     * 设置中间的标题字体颜色
     */
    protected void setTitleTextColor(int color) {
        mTitleMiddleTxt.setTextColor(color);
    }

    /**
     * 隐藏返回图标
     */
    protected void hideBackImg() {
        mBack.setVisibility(View.GONE);
    }

    /**
     * 设置返回图标
     *
     * @param resid 图标资源id
     */
    protected void setBackImg(int resid) {
        mBack.setImageResource(resid);
    }

    /**
     * 抽象方法，子类需要把view布局加入进来
     */
    protected abstract void loadContentView(ViewGroup parent);

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; a subclass overriding onClick must call super to keep
        // back navigation.
        if (v == mBack) {
            onBackIconPressed();
        }
    }

    /**
     * 返回键点击处理方法，如果子类有特殊处理，可以重写此方法
     */
    protected void onBackIconPressed() {
        onBackPressed();
    }

    /**
     * 方法：向标题栏添加右侧图片按钮
     */
    protected void addRightView(View view, int id) {
        // The id is assigned here so later clicks can be told apart by id.
        view.setId(id);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (view instanceof TextView) ((TextView) view).setGravity(Gravity.CENTER);
        // The first view in the row gets no gap and each later one an 18dp left margin, e.g. the
        // second and third views both start 18dp after their neighbour.
        layoutParam.leftMargin = mLinearRight.getChildCount() == 0 ? 0 : UIUtils.dip2px(18);
        mLinearRight.addView(view, layoutParam);
    }

    /**
     * 方法：向标题栏添加文本框
     */
    protected void addRightView(View text) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Gets 18dp padding on each side instead of a margin and keeps whatever id it already has.
        text.setPadding(UIUtils.dip2px(18), 0, UIUtils.dip2px(18), 0);
        mLinearRight.addView(text, layoutParam);
    }
}
