/*
 * Hosts one of four nutrition fragments, chosen by two radio groups: one picks day or week, the
 * other kilocalories or macronutrients. showFragment swaps the fragment into the container and
 * records the current index and period, which onCheckedChanged reads to map a toggle onto the
 * matching fragment. A timestamp from the intent, which fragments may update through
 * toActivityData, is passed to each shown fragment as an argument. Sharing opens a dialog; once
 * storage permission is granted, a background thread posts a message to the handler, which takes
 * the current fragment's bitmap and sends it to the chosen share channel.
 */
package com.belnelio.healthrecordlib.diary;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.utils.FileSave;
import com.belnelio.commonlib.utils.ShareData;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.utils.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckTheNutritionalActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ShareDialog.OnClickListener, BaseFragment.FraToActData {
	private RadioGroup mRadioGroup;
	private RadioButton mKilocalorie, mMacroAmountNutrition;
	/**
	 * Indices 0 to 3 are day kcal, day macro, week kcal and week macro; showFragment and the
	 * handler index this list by type.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	Bundle bundle;
	/**
	 * Current period and fragment index; onCheckedChanged reads both to decide which fragment to
	 * switch to.
	 */
	private String period = "day";
	private int type = 0;
	/**
	 * Millisecond timestamp passed to fragments under the key "time".
	 */
	private long stamp = 0;
	private RadioGroup mTitleRadioGroup;
	private ImageView ivShare;
	private ShareDialog dialog;
	private ShareData shareData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_the_nutritional);
		getIntentData();
		StatusBarUtil.StatusBarLightMode(this);
		shareData = new ShareData(this);
		setOccupyViewLinearGradient();
		initView();
	}

	private void getIntentData() {
		if(getIntent() != null){
			stamp = getIntent().getLongExtra("time",0);
		}
		// A missing extra yields 0, which falls back to the current time.
		if(stamp == 0){
			stamp = System.currentTimeMillis();
		}
	}

	private void initView() {
		mRadioGroup = findViewById(R.id.activity_check_the_nutritional_radio_group);
		mKilocalorie = findViewById(R.id.activity_check_the_nutritional_kilocalorie);
		mMacroAmountNutrition = findViewById(R.id.activity_check_the_macro_amount_nutrition);
		ivShare = findViewById(R.id.tv_share);
		ivShare.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mTitleRadioGroup = findViewById(R.id.activity_check_the_nutritional_radio_group_title);
		mTitleRadioGroup.setOnCheckedChangeListener(this);
		// Clearing first keeps the list at four entries if initView runs again.
		fragments.clear();
		fragments.add(new DayKilocalorieFragment());
		fragments.add(new DayMacroAmountNutritionFragment());
		fragments.add(new WeekKilocalorieFragment());
		fragments.add(new WeekMacroAmountNutritionFragment());
		showFragment(0, "day");
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		((RadioButton) mTitleRadioGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		if(v == ivShare){
			dialog = new ShareDialog(this);
			dialog.setOnClickListener(this);
			dialog.show();
		}
	}

	public void setShareVISIBLE(boolean visible){
		// The null check allows calls made before initView has found the view.
		if(ivShare != null){
			ivShare.setVisibility(visible ? View.VISIBLE:View.GONE);
		}
	}

	private void showFragment(int type, String period) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		BaseFragment fragment = (BaseFragment) fragments.get(type);
		// One Bundle is reused for every fragment, and each call writes the latest stamp into it.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putLong("time",stamp);
		fragment.setArguments(bundle);
		fragment.toActivityListener(this);
		// replace removes whatever fragment is in the container, so only the chosen one is shown.
		supportFragmentManager.beginTransaction().replace(R.id.check_the_nutritional_fragment_layout, fragment).commit();
		this.period = period;
		this.type = type;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getCheckedRadioButtonId();
		if (id == R.id.activity_check_the_nutritional_day) {
			// Switching period keeps the metric: index 2 (week kcal) becomes 0 and 3 becomes 1; if
			// already on a day index, nothing changes.
			if (type == 2) {
				showFragment(0, "day");
			}
			if (type == 3) {
				showFragment(1, "day");
			}
		}
		if (id == R.id.activity_check_the_nutritional_week) {
			// Index 0 becomes 2 and 1 becomes 3; if already on a week index, nothing changes.
			if (type == 0) {
				showFragment(2, "week");
			}
			if (type == 1) {
				showFragment(3, "week");
			}
		}
		if (id == R.id.activity_check_the_nutritional_kilocalorie) {
			// Switching metric keeps the period stored in the field.
			if (period.equals("day")) {
				showFragment(0, "day");

			} else {
				showFragment(2, "week");
			}
		}
		if (id == R.id.activity_check_the_macro_amount_nutrition) {
			if (period.equals("day")) {
				showFragment(1, "day");
			} else {
				showFragment(3, "week");
			}
		}

	}

	public void onReturn(View view) {
		finish();

	}


	/**
	 * Created during construction on the main thread, so handleMessage runs there; msg.what is the
	 * share channel, 0 to 3.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = ((BaseFragment) fragments.get(type)).getBitmap();
			((BaseFragment) fragments.get(type)).setHeadVisible(false);
			switch (msg.what) {
				case 0://朋友圈
					if (!TextUtils.isEmpty(bitmap.toString())) {
						shareData.WxSharePicture(bitmap, true);
					}
					break;
				case 1://微信
					if (!TextUtils.isEmpty(bitmap.toString())) {
						shareData.WxSharePicture(bitmap, false);
					}
					break;
				case 2://qq
					// The QQ channel saves the bitmap to a file and shares it by path instead of
					// passing the bitmap.
					String filePath = new FileSave().SaveBitpmapFile(bitmap);
					shareData.setQQSharePicture(filePath);
					break;
				case 3://微博
					if (!TextUtils.isEmpty(bitmap.toString())) {
						shareData.setSinaShare("", "", "", bitmap);
					}
					break;
			}
		}
	};

	@Override
	public void onClick(final int type) {
		new PermissionUtils().setPermissionUtils(CheckTheNutritionalActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1, new PermissionUtils.RequestPermissionListener() {
			@Override
			public void permission(int requestCode) {
				// The header is made visible here and hidden again in handleMessage after the
				// bitmap is read.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((BaseFragment) fragments.get(CheckTheNutritionalActivity.this.type)).setHeadVisible(true);
					}
				});
				if (dialog != null) {
					dialog.dismiss();
				}
				new Thread() {
					@Override
					public void run() {
						super.run();
						// The parameter type is the share channel, not the fragment index field,
						// and becomes msg.what.
						handler.obtainMessage(type).sendToTarget();
					}
				}.start();
			}
		});
	}

	@Override
	public void toActivityData(Object obj) {
		Log.i("jdoe", obj.toString());
		// The object must be a Long because of the cast; the new stamp reaches fragments only on a
		// later showFragment call.
		stamp = (long) obj;
	}
}
