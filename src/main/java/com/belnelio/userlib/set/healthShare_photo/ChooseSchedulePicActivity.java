/*
 * Shows full-screen, zoomable pages of schedule background pictures, starting at the tapped
 * picture, and lets the user pick one. The picture list and the start index come from the intent.
 * A "n/total" counter and the url field follow the current page. The choose button uploads that
 * url for the stored user. On success it saves the url locally, sets result 1 and finishes, which
 * also closes the list screen. Tapping any picture simply closes this screen.
 */
package com.belnelio.userlib.set.healthShare_photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.imageUtils.TounChImageView;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日程表背景图
 *
 */
public class ChooseSchedulePicActivity extends BaseActivity implements View.OnClickListener {

	private TextView mCertain, mChoose;
	private ViewPager mViewPager;
	/**
	 * It starts empty, so getCount returns 0 until the intent data has been read.
	 */
	private String[] mImgs = new String[]{};
	/**
	 * Holds one slot per page, filled in instantiateItem, so that destroyItem can remove a page's
	 * view by its position.
	 */
	private ImageView[] mImageViews;
	private int position;
	private List<PicParams.ContentBean> iconContent;
	/**
	 * Holds the URL of the page on screen and is the value sent in the upload.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_schedule_pic);
		StatusBarUtil.StatusBarLightMode(this);
		setOccupyViewLinearGradient();
		initView();
		getIntentData();
	}

	private void initView() {
		mViewPager = findViewById(R.id.activity_choose_schedule_pic_view_pager);
		mCertain = findViewById(R.id.activity_choose_schedule_pic_certain);
		mChoose = findViewById(R.id.activity_choose_schedule_pic_choose);

		mChoose.setOnClickListener(this);
	}

	private void getIntentData() {
		// The extras and the list must be present, and the position must lie inside the list,
		// because it indexes the list below.
		position = getIntent().getExtras().getInt("position");
		iconContent = (List<PicParams.ContentBean>) getIntent().getSerializableExtra("pic_icon");
		List<String> pictList = new ArrayList<>();
		for (int i = 0; i < iconContent.size(); i++) {
			pictList.add(iconContent.get(i).getPicUrl());
		}

		mImgs = pictList.toArray(new String[pictList.size()]);
		mImageViews = new ImageView[mImgs.length];
		//创建适配器
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		//设置ViewPager对应的适配器
		mViewPager.setAdapter(adapter);
		//进入当前的图片界面
		mViewPager.setCurrentItem(position, false);
		// The counter is 1-based, so position 0 in a list of 5 shows "1/5".
		mCertain.setText((position + 1) + "/" + iconContent.size());
		url = iconContent.get(position).getPicUrl();
		// The listener is added after setCurrentItem, so the first page never reaches it; the
		// counter and url for that page are set by hand just above.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCertain.setText((position + 1) + "/" + iconContent.size());
				url = iconContent.get(position).getPicUrl();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mChoose) {
			upLoadScheduleBackgroundPic();
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		//图片的个数
		@Override
		public int getCount() {
			return mImgs.length;
		}

		//判断是否是由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		//为每一页创建可缩放的图片视图
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			TounChImageView imageView = new TounChImageView(ChooseSchedulePicActivity.this);
			try {
				// Exceptions thrown by the load call are swallowed, and the page stays blank.
				Glide.with(ChooseSchedulePicActivity.this).load(mImgs[position]).into(imageView);
			} catch (Exception e) {
			}

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//将View添加到当前的ViewGroup容器中
			container.addView(imageView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Each call overwrites the slot, so the array holds the latest view for each position.
			mImageViews[position] = imageView;
			//将生成的View返回
			return imageView;

		}

		//释放对应的position中的图片
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The stored view is the same object that instantiateItem returned, so this removes
			// the page being released.
			container.removeView(mImageViews[position]);

		}
	}

	private void upLoadScheduleBackgroundPic() {
		NetworkManager.uploadSchedulePic(PreferencesUtil.getInt("user_id", 0), url, new BaseNetworkManager.CommonHttpResponser() {

			@Override
			public void onSuccess(String response) {
				ToastUtil.showToast(ChooseSchedulePicActivity.this, R.string.set_succeed);
				PreferencesUtil.commit("user_schedule_background", url);
				// Result code 1 is what SchedulePicActivity checks in onActivityResult, and it
				// then finishes as well.
				setResult(1);
				finish();
			}

			@Override
			public void onFailed(int errorCode, String error) {
				ToastUtil.showToast(ChooseSchedulePicActivity.this, error);
			}
		});
	}
}
