/*
 * Hosts two pages in a NoScrollViewPager: MyFragment at index 0 and AllFragment at index 1. The
 * two segment buttons are the only way to switch between them. Each button moves the pager, swaps
 * the solid and hollow backgrounds and text colors, and shows either the help link (first page) or
 * the search icon (second page). Other clicks open OrderHelpActivity or ScienceMoveSearchActivity,
 * or go back.
 */
package com.belnelio.hesproject.home.science_move;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

public class ScienceMoveActivity extends BaseActivity implements View.OnClickListener {
    Button mMineBtn;
    Button mAllBtn;
    NoScrollViewPager mViewPager;
    TextView mOederHelp;
    ImageView mSearch;
    ImageView mBack;
    //	存放页面的集合
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonFragmentPagerAdapter mManagementAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science_move);
        // Fills the view fields through ScienceMoveActivity_ViewBinding. It must run before
        // initView, which uses those fields straight away.
        ButterKnife.bind(this);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        initView();
    }

    private void initView() {
        mMineBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        mOederHelp.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // The order added here fixes the indexes 0 and 1 that onClick passes to setCurrentItem.
        mFragments.add(new MyFragment());
        mFragments.add(new AllFragment());
        mManagementAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mManagementAdapter);
        // This call only selects the first page. The button colors and the help and search
        // visibility are changed only in onClick.
        mViewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        // Each check compares against a distinct view object, so a click matches at most one of
        // the separate if blocks.
        if(v == mMineBtn) {
            mViewPager.setCurrentItem(0, true);
            mMineBtn.setBackgroundResource(R.drawable.bg_rectangle_left_solid);
            mAllBtn.setBackgroundResource(R.drawable.bg_rectangle_right_hollow);
            mMineBtn.setTextColor(Color.WHITE);
            mAllBtn.setTextColor(Color.parseColor("#2CC779"));
            mOederHelp.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
        }
        if(v == mAllBtn) {
            mViewPager.setCurrentItem(1, true);
            mMineBtn.setBackgroundResource(R.drawable.bg_rectangle_left_hollow);
            mAllBtn.setBackgroundResource(R.drawable.bg_rectangle_right_solid);
            mMineBtn.setTextColor(Color.parseColor("#2CC779"));
            mAllBtn.setTextColor(Color.WHITE);
            mOederHelp.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
        }
        if (v==mOederHelp){
            startActivity(new Intent(this,OrderHelpActivity.class));
        }
        if(v==mSearch){
            startActivity(new Intent(this,ScienceMoveSearchActivity.class));
        }
        if(v==mBack){
            onBackPressed();
        }
    }
}
