/*
 * Hosts two fragments in a ViewPager under a titled screen, and keeps a bar of two tab labels and
 * an underline in step with the current page. Tapping a label jumps to its page, while a swipe
 * moves the underline continuously through onPageScrolled and recolors the labels in
 * onPageSelected.
 */
package com.belnelio.schedulelib.registration_event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.AddFragmentUtils;
import com.belnelio.schedulelib.R;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends BaseActivityWithTitle implements ViewPager.OnPageChangeListener {
    private View mView;
    private TextView title1;
    private TextView title2;
    private LinearLayout mBarView;
    private ViewPager mViewpager;
    private CommonFragmentPagerAdapter managementAdapter;
    private List<Fragment> fragments;
    View tabline = null;
    /**
     * The fragment list is created here so that initView can fill it before building the pager
     * adapter.
     */
    public RegistrationActivity() {
        fragments = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView(ViewGroup root) {
        setTitleText(R.string.activity_registration);
        // The layout is attached to root, and initView must run after this because it looks up the
        // pager, the labels and the underline.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_registration, root, true);
        initView(mView);
    }

    private void initView(View mView) {
        mViewpager = (ViewPager) mView.findViewById(R.id.activity_registration_viewpager);
        title1 = (TextView) mView.findViewById(R.id.event_registration);
        title2 = (TextView) mView.findViewById(R.id.past_activities);
        mBarView = (LinearLayout)mView.findViewById(R.id.activity_registration_linear);
        tabline = findViewById(R.id.activity_registration_line);
        // The order sets the page indices: index 0 is EventRegistrationFragment and index 1 is
        // PastactivitiesFragment, matching the 0 and 1 used in onClick.
        fragments.add(new EventRegistrationFragment());
        fragments.add(new PastactivitiesFragment());
        // The activity itself handles label taps in onClick.
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        managementAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(managementAdapter);
        mViewpager.setOnPageChangeListener(this);
        mViewpager.setCurrentItem(0);
        // Colors the first label to match the initial page.
        AddFragmentUtils.setBarTxtColor(0,mBarView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id==R.id.event_registration){
            mViewpager.setCurrentItem(0, true);
            // A tap places the underline on the tab with offset 0 and sets the label colors
            // directly, in addition to the callbacks the pager fires for the page change.
            AddFragmentUtils.scrollLineMove(this, 0, 0.0f, tabline, 2, 250);
            AddFragmentUtils.setBarTxtColor(0,mBarView);
        }else if(id==R.id.past_activities){
            mViewpager.setCurrentItem(1, true);
            AddFragmentUtils.scrollLineMove(this, 1, 0.0f, tabline, 2, 250);
            AddFragmentUtils.setBarTxtColor(1,mBarView);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a swipe; the position plus the fractional offset places the
        // underline between the tabs, with the same 2 and 250 arguments as in onClick.
        AddFragmentUtils.scrollLineMove(this, position, positionOffset, tabline, 2, 250);
    }

    @Override
    public void onPageSelected(int position) {
        AddFragmentUtils.setBarTxtColor(position,mBarView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
