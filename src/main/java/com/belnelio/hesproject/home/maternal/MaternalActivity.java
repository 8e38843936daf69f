/*
 * Builds a tabbed screen whose title, tab labels and page content depend on the "type" string
 * extra of the launching Intent. Once the base class hands over the content container, the layout
 * is inflated, ButterKnife fills the tab and pager fields, and initData creates one
 * MaternalFragment per tab label, each carrying a numeric category code and its label. The pager
 * adapter serves those fragments and labels, the tab bar is linked to the pager, and a posted task
 * then resizes each tab so its indicator follows the text width.
 */
package com.belnelio.hesproject.home.maternal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.hesproject.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MaternalActivity extends BaseActivityWithTitle {

    /**
     * Filled by ButterKnife.bind in loadContentView and null until then, so initData must run
     * after binding.
     */
    TabLayout mTabLayout;
    ViewPager mViewPager;

    private CommonFragmentPagerAdapter mManagementAdapter;
    //tab标题
    private String[] arrTitle;

    private List<Fragment> fragments = new ArrayList<>();
    private View mView;
    /**
     * Holds exactly one fragment per entry of arrTitle, in the same order, so adapter positions
     * line up with tab labels.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void loadContentView(ViewGroup content) {
        // attachToRoot is true, so the layout is already inside content when binding looks up its
        // views.
        mView = LayoutInflater.from(MaternalActivity.this).inflate(R.layout.activity_maternal, content, true);
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        // Category code sent to every fragment as "title": 2 for health management, 0 for maternal
        // care, 1 for the last branch, which also catches any type matching neither of the first
        // two labels.
        int int_s = 0;
        if(getIntent().getStringExtra("type").equals("健康管理")) {
            setTitleText("健康管理");
            int_s = 2;
            arrTitle = new String[]{"备孕期", "孕早期", "孕中期", "孕晚期", "月子期", "哺乳期"};
            // Only the six-tab set scrolls; the other sets keep the tab mode from the layout,
            // which decides the spacing branch taken in setIndicatorWidth.
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); //超多tab的情况
        }
        else if(getIntent().getStringExtra("type").equals("母婴护理")) {
            setTitleText("母婴护理");
            arrTitle = new String[]{"母婴护理", "金牌月嫂"};
            int_s = 0;

        } else {
            setTitleText("产后服务");
            int_s = 1;
            arrTitle = new String[]{"产后康复", "美容塑身", "产后瑜伽", "儿科推拿"};
        }

        fragmentList = new ArrayList<>();

        // Each fragment gets its own Bundle; within one screen the code is the same for all tabs
        // and only the label differs.
        for (int i = 0; i < arrTitle.length; i++) {
             MaternalFragment mf = new MaternalFragment();
             Bundle bundle = new Bundle();
            bundle.putInt("title", int_s);
            bundle.putString("arrTitle",arrTitle[i]);
            mf.setArguments(bundle);
            fragmentList.add(mf);
        }
        MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from getPageTitle, so the adapter must be set first,
        // and the width pass comes after because it needs those tab views.
        mTabLayout.setupWithViewPager(mViewPager);
        setIndicatorWidth(mTabLayout);
    }

    public void setIndicatorWidth(final TabLayout tabLayout) {
        // Posting defers the work until the tab bar has been laid out, so the tab strip and its
        // children exist and text widths can usually be read directly.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = UIUtils.dip2px(tabLayout.getContext(), 10);
                    WindowManager wm = MaternalActivity.this.getWindowManager();
                    // The first child of the TabLayout is its tab strip and each of its children
                    // is one tab view whose private mTextView is read by reflection; any exception
                    // here is caught below and only logged, leaving the default widths.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is cleared so the tab view's width equals the text width
                        // assigned below.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Zero means the text view has not been laid out yet; measure(0, 0) passes
                        // UNSPECIFIED specs, so getMeasuredWidth returns the width the text wants.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // Scrolling tabs get fixed 10dp gaps; the other tab sets share the screen
                        // width instead.
                        if (getIntent().getStringExtra("type").equals("健康管理")) {
                            //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                            params.width = width;
                            params.leftMargin = dp10;
                            params.rightMargin = dp10;
                            tabView.setLayoutParams(params);
                            tabView.invalidate();
                        } else {
                            int screenWidth = wm.getDefaultDisplay().getWidth();
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                            params.width = width;
                            // Each tab gets an equal slice of the screen with the text in its
                            // middle: a 1080px screen, 4 tabs and 120px text give a 270px slice
                            // and margins of (270 - 120) / 2 = 75; text wider than its slice gives
                            // a negative margin.
                            params.leftMargin = (screenWidth / mTabStrip.getChildCount() - width) / 2;
                            params.rightMargin = (screenWidth / mTabStrip.getChildCount() - width) / 2;

                            tabView.invalidate();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Serves the prebuilt fragments and labels from the activity's fields; FragmentPagerAdapter
     * calls getItem only when the fragment manager holds no fragment for that position yet.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return arrTitle[position];
        }

        /**
         * 必须有这行，每次都刷新Adapter
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as moved on notifyDataSetChanged, so
            // all pages are rebuilt rather than kept.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
