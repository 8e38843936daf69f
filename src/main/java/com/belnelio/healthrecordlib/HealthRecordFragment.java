/*
 * Hosts the four health-record pages (diary, board, report, pharmacy) in a NoScrollViewPager
 * driven by a row of tab text views. Each tab click runs setCurrentPosition, which switches the
 * pager page, moves the underline stripe, recolours the bar text and reconfigures the top-right
 * controls for that page. The diary page sends a timestamp back through toActivityData, and the
 * nutrition-analysis button passes it on. Results from the activities started by the add button
 * are sent on, by result code, to refresh the pharmacy or report page.
 */
package com.belnelio.healthrecordlib;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.utils.AddFragmentUtils;
import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.healthrecordlib.board.BoardFragment;
import com.belnelio.healthrecordlib.diary.CheckTheNutritionalActivity;
import com.belnelio.healthrecordlib.diary.DiaryFragment;
import com.belnelio.healthrecordlib.pharmacy.PharmacyFragment;
import com.belnelio.healthrecordlib.report.ProjectDataQueryActivity;
import com.belnelio.healthrecordlib.report.ReportFragment;
import com.belnelio.healthrecordlib.report.SelectImageActivity;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.detection.DetectionActivity;
import norbelor.com.dialoganimation.pharmacy.AddPharmacyActivity;

/**
 * 健康档案
 */
public class HealthRecordFragment extends BaseFragment implements View.OnClickListener,BaseFragment.FraToActData {
    private View mView;
    private NoScrollViewPager mViewPager;
    private TextView mBoard, mReport, mPharmacy, mDiary;
    private LinearLayout mBarView;
    private View mStriping;
    private DiaryFragment diaryFragment;
    private BoardFragment boardFragment;
    private ReportFragment reportFragment;
    private PharmacyFragment pharmacyFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private CommonFragmentPagerAdapter managementAdapter;
    private LinearLayout mRightView;
    private TextView mRightTxt;
    private ImageView mSearch;
    public ImageView mAdd;

    /**
     * Request code used when starting SelectImageActivity. onActivityResult compares this value
     * with the result code it receives.
     */
    public static final int HEALTHRECORDRESULT = 0x03;

    //营养分析传的 时间
    private long stamp = System.currentTimeMillis();

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and initialised once and then cached, so a repeat call reuses the
        // same hierarchy and does not add the child fragments to the list a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_health_record, container,false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        mRightView = (LinearLayout) view.findViewById(R.id.fragment_health_record_linearlayout);
        // The three top-right controls are built in code, start hidden and are added in the order
        // text, search, add. addShow decides which of them are visible.
        mRightTxt = new TextView(getContext());
        mRightTxt.setText("营养分析");
        mRightTxt.setTextSize(14.f);
        mRightTxt.setTextColor(Color.parseColor("#2CC779"));
        mRightTxt.setVisibility(View.GONE);
        mRightView.addView(mRightTxt);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 16sp to pixels with the current display metrics. Only the search icon gets this
        // right margin.
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.f, getResources().getDisplayMetrics());
        mSearch = new ImageView(getContext());
        mSearch.setImageResource(R.mipmap.search);
        mSearch.setVisibility(View.GONE);
        mRightView.addView(mSearch, lp);
        mAdd = new ImageView(getContext());
        mAdd.setImageResource(R.mipmap.add);
        mAdd.setVisibility(View.GONE);
        mRightView.addView(mAdd);
        diaryFragment = new DiaryFragment();
        pharmacyFragment = new PharmacyFragment();
        boardFragment = new BoardFragment();
        reportFragment = new ReportFragment();
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.fragment_health_record_view_pager);
        mStriping = view.findViewById(R.id.fragment_health_record_striping_view);
        mBarView = (LinearLayout) view.findViewById(R.id.fragment_health_record_linear);
        mBoard = (TextView) view.findViewById(R.id.fragment_health_board);
        mReport = (TextView) view.findViewById(R.id.fragment_health_report);
        mPharmacy = (TextView) view.findViewById(R.id.fragment_health_pharmacy);
        mDiary = (TextView) view.findViewById(R.id.fragment_health_diary);
        mBoard.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mPharmacy.setOnClickListener(this);
        mDiary.setOnClickListener(this);

        // Registers this fragment as the diary page's callback, so values the diary sends arrive
        // in toActivityData.
        diaryFragment.toActivityListener(this);

        // The order of the adds fixes the page indices (0 diary, 1 board, 2 report, 3 pharmacy),
        // and onClick and addShow rely on them.
        fragments.add(diaryFragment);
        fragments.add(boardFragment);
        fragments.add(reportFragment);
        fragments.add(pharmacyFragment);
        managementAdapter = new CommonFragmentPagerAdapter(getFragmentManager(), fragments);
        mViewPager.setAdapter(managementAdapter);
        mViewPager.setCurrentItem(0);
        // Calling setCurrentPosition as well sets the stripe, the tab colours and the diary's
        // right-hand button, which setCurrentItem alone would leave hidden.
        setCurrentPosition(0);
    }


    /**
     * 按当前页切换右上角按钮及其点击事件
     */
    private void addShow(final int position) {
        // On the diary page only the nutrition text shows. stamp is read when the click happens,
        // so the most recent value from the diary is sent as the "time" extra.
        if (position == 0) {
            mRightTxt.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.GONE);
            mSearch.setVisibility(View.GONE);
            mRightTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CheckTheNutritionalActivity.class);
                    intent.putExtra("time",stamp);
                    startActivity(intent);
                }
            });
        } else if (position == 1) {
            // On the board page both add and search show. Add opens detection, and search opens
            // the project data query.
            mAdd.setVisibility(View.VISIBLE);
            mRightTxt.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 1) startActivity(new Intent(getContext(), DetectionActivity.class));
                }
            });
            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), ProjectDataQueryActivity.class));
                }
            });
        } else {
            // Positions 2 and 3 share the add button. The new listener keeps the position it was
            // created with and starts the matching activity with request code HEALTHRECORDRESULT
            // or 1. Each call replaces the previous listener.
            mAdd.setVisibility(View.VISIBLE);
            mRightTxt.setVisibility(View.GONE);
            mSearch.setVisibility(View.GONE);
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == 2)
                        startActivityForResult(new Intent(getContext(), SelectImageActivity.class),HEALTHRECORDRESULT);
                    if (position == 3)
                        startActivityForResult(new Intent(getContext(), AddPharmacyActivity.class), 1);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code the started activity returns. A code of 1 refreshes the
        // pharmacy page, HEALTHRECORDRESULT reloads the report page, and any other code does
        // nothing.
        if (resultCode == 1){
            setChildPharmacyFragmentRefresh();
        } else if (resultCode == HEALTHRECORDRESULT){
            if (reportFragment != null){
                reportFragment.setRequestData();
            }
        }
    }

    public void setChildReportRefresh(){
        // The report page may be made but never shown; it loads when its view is made.
        if (reportFragment != null && reportFragment.getView() != null){
            reportFragment.setRequestData();
        }
    }

    /**
     * Public refresh hook. The null check skips the call when initView has not run yet.
     */
    public void setChildPharmacyFragmentRefresh() {
        if (pharmacyFragment != null) {
            pharmacyFragment.setOnRefreshLayout();
        }
    }

    /**
     * Public hook that asks the board page to refresh itself, with the same null guard.
     */
    public void setChildBoardFragmentRefresh(){
        if (boardFragment != null){
            boardFragment.setAutoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Matches on view identity against the four tabs. Clicks from any other view change
        // nothing.
        if (view == mDiary) {
            setCurrentPosition(0);
        }
        if (view == mBoard) {
            setCurrentPosition(1);
        }
        if (view == mReport) {
            setCurrentPosition(2);
        }
        if (view == mPharmacy) {
            setCurrentPosition(3);
        }
    }

    private void setCurrentPosition(int position) {
        // Order of updates: pager page, then stripe animation, then bar text colours, then the
        // right-hand controls for the new page.
        mViewPager.setCurrentItem(position, true);
        AddFragmentUtils.scrollLineMove(getContext(), position, 0.0F, mStriping, 4, 200);
        AddFragmentUtils.setBarTxtColor(position, mBarView);
        addShow(position);
    }

    //监听从diaryFragment传来的参数
    @Override
    public void toActivityData(Object obj) {
        // Unboxes the diary's value. An object that is not a Long throws ClassCastException. The
        // stored value is used by the next nutrition-analysis click.
        stamp = (long) obj;
    }
}
