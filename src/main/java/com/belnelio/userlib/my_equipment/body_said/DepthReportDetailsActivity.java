/*
 * Shows eight metric detail pages in a swipeable ViewPager with a row of dots, opening on the page
 * index passed under DepthReportActivity.TITLE. Each page is a DepthReportDetailsFragment that
 * gets its index under KEY_TAB and the Intent's DATA string. Swiping updates the title from
 * titleArr and checks the matching dot, and the return image goes back like the system back key.
 */
package com.belnelio.userlib.my_equipment.body_said;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;

public class DepthReportDetailsActivity extends BaseActivity implements View.OnClickListener{

    private List<Fragment> fList;
    private ViewPager mViewPager;
    private RadioGroup mDotGroup;
    /**
     * Entry i here is page i, dot i and fragment tab i, so the order must match the loop in
     * initData; an incoming index outside 0 to 7 makes the title lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titleArr = {"体重", "BMI", "体脂率", "内脏脂肪指数", "肌肉率", "基础代谢率", "骨量", "水分"};
    private TextView txt_title;
    private ImageView mTitleReturn;

    public static final String KEY_TAB = "key_tab";
    public static final String DATA="data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_report_details);

        ButterKnife.bind(DepthReportDetailsActivity.this);
        StatusBarUtil.StatusBarLightMode(DepthReportDetailsActivity.this);
        initView();
        initData();

    }

    private void initView() {
        mTitleReturn = (ImageView) findViewById(R.id.depth_return);
        mTitleReturn.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.act_test_title);
        mViewPager = (ViewPager) findViewById(R.id.act_test_viewpager);
        mDotGroup = (RadioGroup) findViewById(R.id.act_test_dot_radio_layout);
    }

    @Override
    public void onClick(View v) {
        if(v == mTitleReturn){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData() {
        // The launching Intent must have extras, or getExtras() returns null and this line throws;
        // DATA itself may be absent, in which case getString yields null for every fragment.
        Log.i("jx","---"+getIntent().getExtras().getString(DATA));
        fList = new ArrayList<>();
        // Eight passes, one per entry of titleArr; each adds a fragment and a dot at the same
        // index, so dot child i matches page i.
        for (int i = 0; i < 8; i++) {
            DepthReportDetailsFragment fragment = new DepthReportDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_TAB, i);
            bundle.putString(DATA,getIntent().getExtras().getString(DATA));
            fragment.setArguments(bundle);
            fList.add(fragment);
            //动态增加点
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    UIUtils.dip2px(DepthReportDetailsActivity.this, 10), UIUtils.dip2px(DepthReportDetailsActivity.this, 10)
            );
            RadioButton radioButton = new RadioButton(DepthReportDetailsActivity.this);
            // The transparent button drawable hides the radio circle, leaving selector_dot as the
            // visible dot; dots are not clickable, so they only mirror the pager.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_dot);
            radioButton.setClickable(false);
            // Each dot is 10 dp square with 5 dp on either side.
            params.leftMargin = UIUtils.dip2px(5);
            params.rightMargin = UIUtils.dip2px(5);
            mDotGroup.addView(radioButton, i, params);
        }
        //初始化适配器
        CommonFragmentPagerAdapter mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fList);
        mViewPager.setAdapter(mAdapter);

        //选中传入的页
        RadioButton radioButton = (RadioButton) mDotGroup.getChildAt(getIntent().getExtras().getInt(DepthReportActivity.TITLE));
        // The page listener is attached only after setCurrentItem, so the starting dot and title
        // are set by hand; checking one button in the RadioGroup unchecks the rest.
        radioButton.setChecked(true);
        txt_title.setText(titleArr[getIntent().getExtras().getInt(DepthReportActivity.TITLE)]);
        mViewPager.setCurrentItem(getIntent().getExtras().getInt(DepthReportActivity.TITLE),false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Keeps the title and checked dot in step with each page change.
                txt_title.setText(titleArr[position]);
                RadioButton radioButton = (RadioButton) mDotGroup.getChildAt(position);
                radioButton.setChecked(true);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }
}
