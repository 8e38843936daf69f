/*
 * Shows a list of image URLs full screen, one per page, with a "current/total" counter. The URLs
 * come from the "picurl" intent extra and are copied into mImgs, which sets the page count and
 * what each page loads. Each page is a TounChImageView that Glide fills and that closes the screen
 * when tapped. Pages are kept in mImageViews by position so destroyItem removes the same view.
 * onResume sets the adapter again and restores the current page.
 */
package com.belnelio.healthrecordlib.report;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.imageUtils.TounChImageView;
import com.belnelio.healthrecordlib.R;

import java.util.List;

/**
 *  大图展示
 */

public class SlideShowMoreLargerActivity extends BaseActivity{

    private TextView mNum;
    private List<String> mPicUrlList;
    private String[] mImgs = new String[]{};
    private ImageView[] mImageViews;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show_more_larger);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        initView();
    }

    private void initView(){
        // The extra must hold a List of String; it is used without a check.
        mPicUrlList = (List<String>) getIntent().getSerializableExtra("picurl");
        mImgs = mPicUrlList.toArray(new String[mPicUrlList.size()]);
        mViewPager = (ViewPager) findViewById(R.id.activity_report_schedule_pic_view_pager);
        // One slot per URL, filled as pages are created and read back when they are destroyed.
        mImageViews = new ImageView[mImgs.length];
        mNum = (TextView) findViewById(R.id.activity_report_schedule_pic_certain);
        mAdapter = new ViewPagerAdapter();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mAdapter);
            }
        });
        // The counter starts at page 1; onPageSelected gets a zero-based index, so position 2 of 5
        // shows "3/5".
        mNum.setText("1/" + mPicUrlList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                mNum.setText((position + 1)+"/"+mPicUrlList.size());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the adapter again rebuilds the pages, so the saved index is restored
                // without animation.
                int current = mViewPager.getCurrentItem();
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(current, false);
            }
        });

    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgs.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final TounChImageView tounChImageView = new TounChImageView(SlideShowMoreLargerActivity.this);
            try {
                // runOnUiThread runs the action at once when it is called on the UI thread, so the
                // view is added and stored before it is returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Glide caches the image on disk and shows a placeholder while it loads.
                        Glide.with(container.getContext())
                                .load(mImgs[position])
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.white)
                                .into(tounChImageView);

                        tounChImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                        // The page view is added to the pager here; isViewFromObject then matches
                        // it to the returned object.
                        container.addView(tounChImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Stored so destroyItem can find the view for this position.
                        mImageViews[position] = tounChImageView;

                    }
                });
            } catch (Exception e) {

            }
            return tounChImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored for the position being released.
            container.removeView(mImageViews[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity is enough.
            return view == object;
        }
    }

}
