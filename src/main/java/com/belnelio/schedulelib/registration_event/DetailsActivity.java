/*
 * Shows one event's details and lets the user apply for it or sign in. The event id comes from
 * intent extras chosen by a "from" value, and transferDetailsData fetches the details for that id
 * and the stored user id. succeedAnalysisData parses the JSON into params and fills every view,
 * including the member grid. The status button uses params to call apply or sign, and each success
 * sets joinedOrSigned and fetches the details again. On back, that flag turns into the ACTIONQUEST
 * result that the list screen waits for.
 */
package com.belnelio.schedulelib.registration_event;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.AddFragmentUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 详情界面
 */

public class DetailsActivity extends BaseActivityWithTitle {


    private ImageView mIconImg;
    private TextView mName;
    private TextView mStartAt;
    private TextView mLocation;
    private TextView mDescription;
    private RelativeLayout mMap;
    private TextView mSign;
    private GridView mGridView;
    private HorizontalScrollView mScrollView;
    private TextView mEntryFee;
    private Button mStatusShow;
    private DetailsParams params;
    private DetailsGridViewAdapter mMemberAdapter;
    private View mLine;
    private List<DetailsParams.MembersBean> mMembersList = new ArrayList<>();
    private View mView;
    /**
     * Stays 0 when there are no extras or "from" is not 0, 1 or 6; the detail request is still
     * sent with id 0.
     */
    private int activityId;
    /**
     * Null until details load, so a map tap before then hands null to TransferMap.
     */
    private String mCoordinate;
    private boolean joinedOrSigned = false;

    @Override
    protected void loadContentView(ViewGroup mParent) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_details, mParent, true);
        setTitleText(R.string.detail_of_the_activity);
        initView(mView);
    }

    private void initView(View view) {
        mIconImg = view.findViewById(R.id.activity_details_iconUrl);
        mName = view.findViewById(R.id.activity_details_name);
        mStartAt = view.findViewById(R.id.activity_details_startAt);
        mLocation = view.findViewById(R.id.activity_details_location);
        mDescription = view.findViewById(R.id.activity_details_description);
        mMap = view.findViewById(R.id.activity_details_map);
        mMap.setOnClickListener(this);
        mSign = view.findViewById(R.id.activity_details_is_sign);
        mGridView = view.findViewById(R.id.activity_details_grid_view);
        mScrollView = view.findViewById(R.id.activity_details_horizontal);
        mEntryFee = view.findViewById(R.id.activity_details_entry_fee);
        mStatusShow = view.findViewById(R.id.activity_details_status_show);
        mStatusShow.setOnClickListener(this);
        mLine = view.findViewById(R.id.activity_details_view);

        getIntentListId();//获取intent传递过来的id值
        transferDetailsData();//传入id值获取详情数据

    }

    private void getIntentListId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so an intent without "from" is read like one
        // from the event list.
        int from = bundle.getInt("from");
        if (0 == from) {
            activityId = bundle.getInt(EventRegistrationFragment.EVENT_ACTIVITY_ID);
        }
        // Only one branch can match a given value: 0 reads the list key, 1 reads
        // "past_activity_id", and 6 reads the key "6".
        if (1 == from) {
            activityId = bundle.getInt("past_activity_id");

        } else if (6 == from) {
            activityId = bundle.getInt(String.valueOf(6), 0);
        }
    }

    /**
     * joinedOrSigned is set only after a successful apply or sign-in. Returning ACTIONQUEST then
     * makes EventRegistrationFragment refresh its list.
     */
    @Override
    public void onBackPressed() {
        if (joinedOrSigned) {
            setResult(EventRegistrationFragment.ACTIONQUEST);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view== mMap){
            new TransferMap(this,mCoordinate);
        }
        // params is null until the first successful load, so taps on the button before then are
        // ignored.
        if (view == mStatusShow && params != null) {
            onStatusButton(params.getStatus(),params.isSignByUser());//判断用户是否签到
        }
    }

    private void transferDetailsData() {
        // The user id falls back to 0 when none is stored.
        NetworkManager.activityDetails(activityId, PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                succeedAnalysisData(content);
            }

            // On failure, the views keep whatever an earlier load put in them.
            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    private void succeedAnalysisData(String content) {
        // An empty or null body leaves params and every view unchanged.
        if (content == null || content.length() == 0) {
            return;
        }
        params = new Gson().fromJson(content, DetailsParams.class);
        if (TextUtils.isEmpty(params.getIconUrl())) {
            mIconImg.setImageResource(R.mipmap.health_five);

        } else {
            Glide.with(this).load(params.getIconUrl()).into(mIconImg);
        }
        mName.setText(params.getName());
        mStartAt.setText(TimeUtils.changeToTimeYMDHm(params.getStartAt()));
        mLocation.setText(params.getLocation());
        mCoordinate = params.getCoordinate();
        mDescription.setText(params.getDescription());
        // Three outcomes: sign-in not supported; supported with status 41 shown as signed;
        // supported with any other status shown as not signed. For example, status 32 with sign-in
        // supported shows "未签到".
        if (params.isSignByUser()) {
            if (params.getStatus() == 41) {
                mSign.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pitch_on, 0, 0, 0);
                mSign.setText("已签到");
                mSign.setTextColor(Color.parseColor("#3DB55E"));

            } else {
                mSign.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.not_sign_in, 0, 0, 0);
                mSign.setText("未签到");
                mSign.setTextColor(Color.parseColor("#909399"));
            }

        } else {
            mSign.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.not_sign_in, 0, 0, 0);
            mSign.setText("不支持签到");
            mSign.setTextColor(Color.parseColor("#909399"));
        }
        mEntryFee.setText("报名费：" + params.getSignUpCost() + "元");
        //设置按钮状态
        DetailsParams detailsParams = new DetailsParams();
        detailsParams.setStatus(params.getStatus(), mStatusShow);
        //判断参与人数是否有数据
        if (params.getMembers() == null || params.getMembers().size() == 0) {
            mScrollView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            return;

        }
        // Clearing first matters because the details are fetched again after apply or sign-in;
        // without it, members would be listed twice.
        mMembersList.clear();
        mScrollView.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        mMembersList.addAll(params.getMembers());
        // Passes the member count to AddFragmentUtils.setGridView before the adapter is attached.
        AddFragmentUtils.setGridView(mMembersList.size(), mGridView, getWindow());
        // A new adapter is built on each load over the same mMembersList, and upMemberList then
        // passes that same list again and notifies.
        mMemberAdapter = new DetailsGridViewAdapter(DetailsActivity.this, mMembersList);
        mGridView.setAdapter(mMemberAdapter);
        mMemberAdapter.upMemberList(mMembersList);
    }

    /**
     * 判断用户签到状态
     */
    private void onStatusButton(int status, boolean isSignByUser) {
        // Only status 11 (apply) and status 32 (sign in, when the event supports it) lead
        // anywhere; any other status does nothing on tap.
        if (status == 11) {
            applyJoinActivity();
        } else if (status == 32) {
            if (isSignByUser) {
                signActivity();
            } else {
                ToastUtil.showToast(this, R.string.self_check_in_is_not_supported);
            }
        }
    }


    //报名参加活动
    private void applyJoinActivity() {
        NetworkManager.apply(activityId, PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                // The flag is set before the detail fetch starts, so back still reports
                // ACTIONQUEST even if that fetch fails.
                joinedOrSigned = true;
                ToastUtil.showToast(DetailsActivity.this, R.string.apply_succeed);
                transferDetailsData();

            }

            @Override
            public void onFailed(int code, String msg) {
                // Only codes 408 and 409 show a message; any other failure is silent.
                if (code == 408) {
                    ToastUtil.showToast(DetailsActivity.this, R.string.the_enrollment_is_full);
                }
                if (code == 409) {
                    ToastUtil.showToast(DetailsActivity.this, R.string.registered);
                }

            }
        });
    }


    //签到
    private void signActivity() {
        NetworkManager.sign(activityId, PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String content) {
                // Same order as apply: flag first, then fetch the details again so the sign-in
                // label and member badges update.
                joinedOrSigned = true;
                ToastUtil.showToast(DetailsActivity.this, R.string.sign_in_succeed);
                transferDetailsData();

            }

            // A failed sign-in is silent and leaves joinedOrSigned as it was.
            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
}
