/*
 * Shows a full-screen, swipeable set of pictures whose URLs arrive as a list under
 * ExpertConsultationActivity.PICURL. Each page loads one URL with Glide into a TounChImageView,
 * and tapping any picture closes the activity. A counter shows the current page over the total and
 * updates on every page change.
 */
package com.belnelio.expertguidelib.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.imageUtils.TounChImageView;
import com.belnelio.expertguidelib.R;

import java.util.List;

public class ReportLookPictureActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<String> mPicUrlList;
    private String[] mImgs = new String[0];
    private ImageView[] mImageViews;
    private ViewPagerAdapter mAdapter;
    private TextView mNum;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_more_larger);
        StatusBarUtil.StatusBarLightMode(this);//将状态栏字体颜色设置为黑色
        setOccupyViewLinearGradient();
        initView();
    }

    private void initView() {
        mPicUrlList= (List<String>)getIntent().getSerializableExtra(ExpertConsultationActivity.PICURL);
        // The list is copied to an array so the pager's count and image loading index by position;
        // mImageViews gets the same length so positions line up.
        mImgs= mPicUrlList.toArray(new String[mPicUrlList.size()]);
        mViewPager = (ViewPager) findViewById(R.id.activity_report_schedule_pic_view_pager);
        mImageViews = new ImageView[mImgs.length];
       mNum=(TextView)findViewById(R.id.activity_report_schedule_pic_certain);
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        //设置页序
        mNum.setText("1" + "/" + mPicUrlList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mNum.setText((position+1)+ "/" +mPicUrlList.size());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the pager's pages each time the activity returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImgs.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            TounChImageView imageView = new TounChImageView(ReportLookPictureActivity.this);
            try {
                // Any exception from the Glide call is caught and ignored, so the page is still
                // added and can still be tapped to close the activity.
                Glide.with(ReportLookPictureActivity.this).load(mImgs[position]).asBitmap().fitCenter().placeholder(R.mipmap.white).into(imageView);
            } catch (Exception e) {
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView,  ViewGroup.LayoutParams.WRAP_CONTENT,   ViewGroup.LayoutParams.WRAP_CONTENT);
            // The view is kept by position so destroyItem removes exactly the view created for
            // that page.
            mImageViews[position] = imageView;
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
