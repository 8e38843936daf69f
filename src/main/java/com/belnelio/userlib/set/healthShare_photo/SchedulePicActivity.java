/*
 * Loads the schedule background pictures once, with pull-to-refresh turned off, and shows them in
 * a four-column grid. Tapping a cell opens ChooseSchedulePicActivity for a result, passing the
 * tapped index and the whole list. If that screen returns result code 1, this screen finishes too.
 */
package com.belnelio.userlib.set.healthShare_photo;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.userlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择日程表背景界面
 *
 */
public class SchedulePicActivity extends BaseActivityWithTitle {

	/**
	 * These keys must match the ones ChooseSchedulePicActivity reads, "position" and "pic_icon".
	 */
	public static final String POSITION = "position";
	public static final String PIC_ICON = "pic_icon";

	private SmartRefreshLayout mSmartRefreshLayout;

	private RecyclerView mPicRecyclerView;

	private View mView;
	/**
	 * The whole list is passed to the detail screen, so grid positions line up with pager pages.
	 */
	private List<PicParams.ContentBean> mPicList = new ArrayList<>();
	private AllPowerfulAdapter mPicAdapter;

	private PicParams params;

	@Override
	protected void loadContentView(ViewGroup parent) {
		setTitleText(R.string.hes_photo);

		mView = LayoutInflater.from(this).inflate(R.layout.common_recycler_view, parent, true);
		initView(mView);
	}

	private void initView(View view) {
		mSmartRefreshLayout = view.findViewById(R.id.common_smartrefresh_layout_no_delete);
		mSmartRefreshLayout.closeHeaderOrFooter();
		//取消下拉刷新
		mSmartRefreshLayout.setEnableRefresh(false);

		mPicRecyclerView = view.findViewById(R.id.common_recycler_view_no_delete);
		// These values are raw pixels, not dp.
		mPicRecyclerView.setPadding(20, 20, 0, 0);
		mPicRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPicRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		getSchedulePic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 1, sent after a successful upload, closes this screen; a back press returns
		// RESULT_CANCELED (0) and keeps it open.
		if (resultCode == 1) {
			finish();
		}
	}

	private void setAdapter(List<PicParams.ContentBean> list) {
		mPicAdapter = new AllPowerfulAdapter<PicParams.ContentBean>(R.layout.schedule_pic_item, list, new AllPowerfulAdapter.OnClickListener<PicParams.ContentBean>() {
			@Override
			public void setOnClick(BaseViewHolder helper, PicParams.ContentBean item, int position) {
				Intent intent = new Intent(SchedulePicActivity.this, ChooseSchedulePicActivity.class);
				intent.putExtra(POSITION, position);
				// The cast works because the list is an ArrayList, and each ContentBean must also
				// be serializable for the extra to be written.
				intent.putExtra(PIC_ICON, (Serializable) mPicList);
				// The request code is not checked in onActivityResult; only the result code
				// matters.
				startActivityForResult(intent, 1);
			}
		}) {
			@Override
			protected void convert(BaseViewHolder helper, PicParams.ContentBean item) {
				super.convert(helper, item);
				ImageView imageView = helper.getView(R.id.schedule_pic_item_img);
				Glide.with(SchedulePicActivity.this).load(item.getPicUrl()).into(imageView);
			}
		};

		mPicRecyclerView.setAdapter(mPicAdapter);
	}

	private void getSchedulePic() {
		showLoading();
		NetworkManager.schedulePic(0, 100, new BaseNetworkManager.CommonHttpResponser() {
			@Override
			public void onSuccess(String response) {
				dissmissLoading();
				loadSchedulePicSucceed(response);
			}

			@Override
			public void onFailed(int errorCode, String error) {
				// On failure the loading view is dismissed and nothing else happens, so the grid
				// stays empty.
				dissmissLoading();
			}
		});
	}

	private void loadSchedulePicSucceed(String response) {
		// A null or empty body leaves the adapter unset.
		if (response != null && response.length() != 0) {
			params = new Gson().fromJson(response, PicParams.class);
			// addAll appends, so calling this a second time would duplicate entries; in this code
			// only initView calls it, once.
			mPicList.addAll(params.getContent());
			setAdapter(mPicList);
		}
	}
}
