/*
 * Hosts the health and medication reminder fragments in a ViewPager under a two-tab bar with a
 * sliding underline, and adds a 确认 text to the title bar. Without a "remind" extra, both fragments
 * are paged behind the tabs. With the extra, only the fragment chosen by the bean's remindType is
 * shown, it gets the bean as its argument, and the tab bar and underline are hidden. Tab clicks,
 * swipes and page selection all go through AddFragmentUtils, which keeps the pager, underline and
 * tab text colour in step. A tap on 确认 is only passed on to a registered OnRightClickListener.
 */
package com.belnelio.schedulelib.remind_management.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.AddFragmentUtils;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.remind_management.fragment.HealthRemindFragment;
import com.belnelio.schedulelib.remind_management.fragment.MedicationRemindFragment;
import com.belnelio.schedulelib.slogan_list.ScheduleParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒管理列表
 */

public class RemindManagementActivity extends BaseActivityWithTitle implements ViewPager.OnPageChangeListener {
    private View mView;
    private ViewPager mViewpager;
    private CommonFragmentPagerAdapter managementAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private TextView title1, title2, mRightTxt;
    private LinearLayout mBarView;
    /**
     * Receives 确认 taps. It stays null until setRightTxtOnClick is called, and while it is null
     * taps do nothing.
     */
    private OnRightClickListener onClickListener;
    private HealthRemindFragment healthRemindFragment;
    private MedicationRemindFragment medicationRemindFragment;
    /**
     * Underline under the tabs, moved by scrollLineMove.
     */
    View tabline = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.remind_management);
        addRightTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.activity_remind_management, container, true);
        initView(mView);
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText("确认");
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setTextSize(14);
        mRightTxt.setGravity(Gravity.CENTER);
        // The activity handles the tap itself in onClick, which then calls onClickListener.
        mRightTxt.setOnClickListener(this);
        setRightTxtOnClick(onClickListener);
        addRightView(mRightTxt, 0);
    }


    private void initView(View v) {
        mViewpager = v.findViewById(R.id.remind_management_viewpager);
        title1 = v.findViewById(R.id.health_remind);
        title2 = v.findViewById(R.id.medication_remind);
        mBarView = v.findViewById(R.id.remind_management_linear);
        tabline = findViewById(R.id.remind_management_line);
        healthRemindFragment = new HealthRemindFragment();
        medicationRemindFragment = new MedicationRemindFragment();
        // The bean is copied into a new Bundle so it can become the chosen fragment's arguments.
        if (getIntent()!=null&&getIntent().getSerializableExtra("remind") != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("remind", getIntent().getSerializableExtra("remind"));
            ScheduleParams.RemindBean remindBean = (ScheduleParams.RemindBean) getIntent().getSerializableExtra("remind");
            // A remindType of 1 picks the health fragment, and any other value picks the
            // medication fragment. The pager then holds a single page, so the tabs are hidden.
            if (remindBean.getRemindType() == 1) {
                fragments.add(healthRemindFragment);
                healthRemindFragment.setArguments(bundle);
            } else {
                fragments.add(medicationRemindFragment);
                medicationRemindFragment.setArguments(bundle);
            }
            mBarView.setVisibility(View.GONE);
            tabline.setVisibility(View.GONE);
        } else {
            fragments.add(healthRemindFragment);
            fragments.add(medicationRemindFragment);
        }
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        // The adapter is built after fragments is filled, so the list decides the page count: one
        // or two.
        managementAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(managementAdapter);
        mViewpager.setOnPageChangeListener(this);
        mViewpager.setCurrentItem(0);
        // Starts on page 0, with the first tab's text coloured to match.
        AddFragmentUtils.setBarTxtColor(0, mBarView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A tab click moves the pager with animation and jumps the underline straight to that tab,
        // with an offset of 0.
        if (id == R.id.health_remind) {
            mViewpager.setCurrentItem(0, true);
            AddFragmentUtils.scrollLineMove(this, 0, 0, tabline, 2, 250);
            AddFragmentUtils.setBarTxtColor(0, mBarView);

        } else if (id == R.id.medication_remind) {
            mViewpager.setCurrentItem(1, true);
            AddFragmentUtils.scrollLineMove(this, 1, 0, tabline, 2, 250);
            AddFragmentUtils.setBarTxtColor(1, mBarView);

        }
        // Checked separately from the tab ids, so a tap on 确认 reaches the listener only if one is
        // set.
        if (v == mRightTxt) {
            if (onClickListener != null) {
                onClickListener.setRightOnClick();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called over and over during a swipe with the live fraction, so the underline follows the
        // finger between tabs.
        AddFragmentUtils.scrollLineMove(this, position, positionOffset, tabline, 2, 250);

    }

    @Override
    public void onPageSelected(int position) {
        // Tab text is recoloured when a page becomes selected, whether by a swipe or a tab click.
        AddFragmentUtils.setBarTxtColor(position, mBarView);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnRightClickListener {
        void setRightOnClick();
    }

    /**
     * 确认 does nothing until this is called. A later call replaces the earlier listener.
     */
    public void setRightTxtOnClick(OnRightClickListener listener) {
        this.onClickListener = listener;
    }

}
