/*
 * Member profile screen: once the content view is inflated, it looks up every field view, asks the
 * network layer for the current user's membership record, and fills the views from the JSON reply.
 * The parsed record is kept in params and read later by the click handlers. Tapping the photo
 * opens LargeIconActivity with the photo URL. Tapping the adviser row or the service row asks for
 * CALL_PHONE, and the granted callback dials either the adviser's mobile or a fixed service
 * number, depending on the request code.
 */
package com.belnelio.userlib.membership_data;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.MembersShipInfoParams;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.userlib.R;

public class MembershipInfoActivity extends BaseActivityWithTitle implements PermissionUtils.RequestPermissionListener {

    private TextView mVipNo;
    private TextView mName;
    private TextView mGender;
    private ImageView mHead;
    private TextView mPhone;
    private TextView mAdress;
    private TextView mExpired;
    private TextView mAdviserName;
    private MembersShipInfoParams params;
    private LinearLayout mAdviserNamwLinear;
    private LinearLayout mServiceLinear;
    private View mView;
    /**
     * Extra key shared with LargeIconActivity, which reads the same "larger_url" string.
     */
    public static final String LARGER_URL = "larger_url";

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.the_membership_information);
        // With attachToRoot true, inflate returns viewGroup itself, so mView is the container and
        // the lookups below search the whole content area.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_membership_info, viewGroup, true);
        initView(mView);
    }

    private void initView(View view) {
        mVipNo = (TextView) view.findViewById(R.id.activity_memberrship_info_vip_num);
        mName = (TextView) view.findViewById(R.id.activity_membership_info_name);
        mGender = (TextView) view.findViewById(R.id.activity_membership_info_gender);
        mHead = (ImageView) view.findViewById(R.id.activity_membership_info_head);
        mHead.setOnClickListener(this);
        mPhone = (TextView) view.findViewById(R.id.activity_membership_info_phone);
        mAdress = (TextView) view.findViewById(R.id.activity_membership_info_adress);
        mExpired = (TextView) view.findViewById(R.id.activity_membership_info_expired);
        mAdviserName = (TextView) view.findViewById(R.id.activity_membership_info_adviser_name);

        mAdviserNamwLinear = (LinearLayout) view.findViewById(R.id.activity_membership_info_adviser_name_linear);
        mAdviserNamwLinear.setOnClickListener(this);
        mServiceLinear = (LinearLayout) view.findViewById(R.id.activity_membership_info_service_linear);
        mServiceLinear.setOnClickListener(this);
        // The request starts only after every field is bound, so the success callback can write to
        // them without null checks.
        membershipData();
    }

    private void membershipData() {
        super.showLoading();
        // The user id comes from preferences and falls back to 0 when none is stored.
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                loadSucceedData(response);
            }

            @Override
            public void onFailed(int errorStatuce, String errorMessage) {
                // On failure the views stay blank and params stays null, which the null checks in
                // onClick rely on.
                dissmissLoading();
            }
        });
    }

    private void loadSucceedData(String response) {
        if (response == null || response.length() == 0) return;
        Gson gson = new Gson();
        params = gson.fromJson(response, MembersShipInfoParams.class);
        mVipNo.setText(params.getVipNo());
        mName.setText(params.getRealName());

        String gender;
        // Only the exact string "F" maps to female; null, "M" or any other value shows male.
        if (params.getGender() != null && params.getGender().equals("F")) {
            gender = "女";
        } else {
            gender = "男";
        }
        mGender.setText(gender);

        String photo = params.getPhotoUrl();
        Glide.with(this)
                .load(photo)
                .asBitmap()
                .fitCenter()
                .placeholder(R.mipmap.head)
                .into(mHead);

        // An empty or null mobile in the reply falls back to the phone number saved in
        // preferences, or to an empty string.
        if (!TextUtils.isEmpty(params.getMobile())) {
            mPhone.setText("" + params.getMobile());
        } else {
            mPhone.setText("" + PreferencesUtil.getString("user_phone", ""));
        }
        mAdress.setText(params.getContactAddress());
        if (params.getVipCard() != null) {
            // Shows the card period as two formatted dates joined by a dash, the start from
            // createAt and the end from expiredAt; without a vip card the field keeps its layout
            // text.
            mExpired.setText(TimeUtils.changeToTimeStrYMD(String.valueOf(params.getVipCard().getCreateAt()))
                    + "-" + TimeUtils.changeToTimeStrYMD(String.valueOf(params.getVipCard().getExpiredAt())));
        }
        if (params.getAdviser() != null && !TextUtils.isEmpty(params.getAdviser().getName())) {
            mAdviserName.setText(params.getAdviser().getName());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mAdviserNamwLinear) {
            // Asks for the call permission only when an adviser with a mobile number is loaded;
            // request code 1 marks this as the adviser call.
            if (params != null && params.getAdviser() != null
                    && !TextUtils.isEmpty(params.getAdviser().toString())
                    && params.getAdviser().getMobile() != null) {
                PermissionUtils permissionUtils = new PermissionUtils();
                permissionUtils.setPermissionUtils(this, new String[]{Manifest.permission.CALL_PHONE}, 1, this);
            }
        }
        if (view == mHead && params != null) {
            startActivity(new Intent(this, LargeIconActivity.class).putExtra(LARGER_URL, params.getPhotoUrl()));
        }
        if (view == mServiceLinear) {
            PermissionUtils permissionUtils = new PermissionUtils();
            // Request code 2 marks the service call, which needs no loaded data.
            permissionUtils.setPermissionUtils(this, new String[]{Manifest.permission.CALL_PHONE}, 2, this);
        }
    }

    @Override
    public void permission(int requestCode) {
        if (requestCode == 1) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + params.getAdviser().getMobile())));
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "000-00000000")));
        }
    }
}
