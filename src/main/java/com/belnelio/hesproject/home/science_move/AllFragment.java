/*
 * Shows three exercise categories as pages of a pager, each page an ExerciseFragment built with
 * its category label, plus three text tabs that switch between them. A tab click selects its page,
 * moves the underline view and recolours the tab texts through AddFragmentUtils, using the same
 * index for all three calls.
 */
package com.belnelio.hesproject.home.science_move;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.utils.AddFragmentUtils;
import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.hesproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 所有标签的界面
 */

public class AllFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These six views are filled by AllFragment_ViewBinding when ButterKnife.bind runs in setView,
     * and they stay null before that.
     */
    TextView mAerobic;
    TextView mStrengthen;
    TextView mTractive;
    LinearLayout mLinear;
    View mStriping;
    NoScrollViewPager mViewPager;
    private View mView;

    private List<Fragment> fragments = new ArrayList<>();
    private CommonFragmentPagerAdapter mManagementAdapter;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so when the host asks for the view again the same tree is
        // returned and the pages are not built a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_all, container, false);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        mAerobic.setOnClickListener(this);
        mStrengthen.setOnClickListener(this);
        mTractive.setOnClickListener(this);
        fragments.add(new ExerciseFragment("有氧运动"));
        fragments.add(new ExerciseFragment("力量练习"));
        fragments.add(new ExerciseFragment("牵拉练习"));
        // The child fragment manager is used because the pages live inside this fragment. The
        // order of pages added here must match the indices 0, 1 and 2 used in onClick.
        mManagementAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mManagementAdapter);
        mViewPager.setCurrentItem(0);
        AddFragmentUtils.setBarTxtColor(0, mLinear);
        AddFragmentUtils.scrollLineMove(getContext(), 0, 0, mStriping, 3, 125);
    }

    @Override
    public void onClick(View v) {
        if (v == mAerobic) {
            mViewPager.setCurrentItem(0, true);
            // This is the same call as in initView, with only the index changed to the chosen tab.
            AddFragmentUtils.scrollLineMove(getContext(), 0, 0, mStriping, 3, 125);
            AddFragmentUtils.setBarTxtColor(0, mLinear);
        }
        if (v == mStrengthen) {
            mViewPager.setCurrentItem(1, true);
            AddFragmentUtils.scrollLineMove(getContext(), 1, 0, mStriping, 3, 125);
            AddFragmentUtils.setBarTxtColor(1, mLinear);
        }
        if (v == mTractive) {
            mViewPager.setCurrentItem(2, true);
            AddFragmentUtils.scrollLineMove(getContext(), 2, 0, mStriping, 3, 125);
            AddFragmentUtils.setBarTxtColor(2, mLinear);
        }
    }
}
