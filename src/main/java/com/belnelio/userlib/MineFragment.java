/*
 * Shows the user's own page: avatar, background and name read from preferences, plus rows that
 * open other screens. setView inflates and wires the layout only once and caches it. initView
 * calls setInformation, which greys out and disables the membership row for non-VIP users. For VIP
 * users it enables the row and requests membership data; the response decides whether the expiry
 * badge is shown. onStart reloads the avatar and name every time the fragment starts, so changes
 * made on other screens appear on return. The equipment row needs a stored height; without one, a
 * dialog leads to PersonalActivity.
 */
package com.belnelio.userlib;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.MemberShipDataParams;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.belnelio.userlib.feed_back.FeedBackActivity;
import com.belnelio.userlib.membership_data.LargeIconActivity;
import com.belnelio.userlib.membership_data.MembershipInfoActivity;
import com.belnelio.userlib.my_equipment.MyEquipmentActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;
import com.belnelio.userlib.set.SetActivity;

/*
 *我的界面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view cached so that repeated setView calls reuse one inflated layout and its listeners.
     */
    private View mView;

    private CCircleImageView mHead;
    private TextView mUserNameText;
    private LinearLayout mClubCard;//卡包
    private RelativeLayout mMemberShipData;
    private ImageView mMemberShipDataImg;
    private TextView mMemberShipDataTxt;
    private LinearLayout mShop;
    private LinearLayout mEquipment;//我的器材
    private LinearLayout mFeedBack;//意见反馈
    private LinearLayout mSet;//设置
    /**
     * Expiry badge: loadSucceedData sets it to the about-to-expire image or hides it.
     */
    private ImageView mPastImg;

    private View view_background;
    private RelativeLayout mPersonalInfo;//编辑个人信息
    private WebView webView;
    private ImageView mBackMine;
    /**
     * Request codes for the settings and club card screens, which are started for a result.
     */
    private static final int SET_REQUEST_CODE = 2 ;
    private static final int CLUB_CARD_REQUEST_CODE = 4 ;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated and wired only on the first call; every later call returns the
        // same view.
        if (mView == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine, container, false);
            initView(mView);
        }
        return mView;
    }
    private void initView(View view){
        view_background=view.findViewById(R.id.view_background);
        mHead=(CCircleImageView) view.findViewById(R.id.fragment_mine_big_head);
        mHead.setOnClickListener(this);
        mUserNameText=(TextView)view.findViewById(R.id.fragment_mine_uername);
        mClubCard=(LinearLayout)view.findViewById(R.id.fragment_mine_club_card);
        mMemberShipData = (RelativeLayout) view.findViewById(R.id.fragment_mine_member_ship_data);
        mMemberShipDataImg = (ImageView) view.findViewById(R.id.fragment_mine_member_ship_data_img);
        mMemberShipDataTxt = (TextView) view.findViewById(R.id.fragment_mine_member_ship_data_txt);
        mShop=(LinearLayout)view.findViewById(R.id.fragment_mine_shop);
        mEquipment=(LinearLayout)view.findViewById(R.id.fragment_mine_my_equipment);
        mFeedBack=(LinearLayout)view.findViewById(R.id.fragment_mine_feed_back);
        mSet=(LinearLayout)view.findViewById(R.id.fragment_mine_set);
        mPastImg= (ImageView) view.findViewById(R.id.fragment_mine_past);
        mBackMine= (ImageView) view.findViewById(R.id.fragment_mine_background);
        mSet.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mEquipment.setOnClickListener(this);
        mShop.setOnClickListener(this);
        mMemberShipData.setOnClickListener(this);
        mClubCard.setOnClickListener(this);
        mPersonalInfo=(RelativeLayout)view.findViewById(R.id.fragment_mine_edit_personal_information);
        mPersonalInfo.setOnClickListener(this);
        // setInformation depends on the membership views found above. Being public, it is guarded
        // by a null check, so calling it before the view exists does nothing.
        setInformation();

    }
    public void setInformation(){
        if(mMemberShipData != null){
            // The VIP flag defaults to false, so a user with no stored flag is treated as non-VIP.
            if(!PreferencesUtil.getBoolean("user_vip",false)){
                mMemberShipDataImg.setImageResource(R.mipmap.membership_data_gray);
                mMemberShipDataTxt.setTextColor(Color.parseColor("#909399"));
                // A disabled row does not deliver clicks, so non-VIP users cannot open
                // MembershipInfoActivity from here.
                mMemberShipData.setEnabled(false);
            }else{
                mMemberShipDataImg.setImageResource(R.mipmap.membership_data);
                mMemberShipDataTxt.setTextColor(Color.parseColor("#303133"));
                mMemberShipData.setEnabled(true);
                // Only VIP users trigger the membership request that drives the expiry badge.
                membershipData();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, so returning from the profile screen shows the updated icon
        // and name without rebuilding the view.
        getInfo();
    }

    private void getInfo(){
        //图片更新
        if(TextUtils.isEmpty(PreferencesUtil.getString("user_icon",null))){
            mHead.setImageResource(R.mipmap.head);
            mBackMine.setImageResource(R.mipmap.mine_background_mine);
        }else{
            Glide.with(this).load(PreferencesUtil.getString("user_icon","")).centerCrop().into(mHead);
            Glide.with(this).load(PreferencesUtil.getString("user_icon","")).centerCrop().into(mBackMine);
        }
        //姓名更新
        mUserNameText.setText(TextUtils.isEmpty(PreferencesUtil.getString("user_name",null)) ? "未设置":PreferencesUtil.getString("user_name",""));

    }
    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but v equals at most one of these fields, so at most one
        // branch runs per click.
        if(v == mPersonalInfo){
            Intent intent = new Intent(getContext(), PersonalActivity.class);
            startActivity(intent);
        }
        if (v == mClubCard) {
            Intent intent = new Intent(getActivity(), ClubCardActivity.class);
            startActivityForResult(intent, CLUB_CARD_REQUEST_CODE);
        }
        if (v == mMemberShipData) {
            Intent intent = new Intent(getContext(), MembershipInfoActivity.class);
            startActivity(intent);
        }
        if (v == mHead) {
            // Passes the stored icon URL, or an empty string when none is stored, under LARGER_URL
            // for the full-size view.
            startActivity(new Intent(getContext(), LargeIconActivity.class).putExtra(MembershipInfoActivity.LARGER_URL, PreferencesUtil.getString("user_icon", "")));
        }
        if(v == mShop){
            ToastUtil.showToast(getContext(),R.string.coming_soon);
        }
        if (v == mEquipment) {
            // An empty stored height is taken to mean the profile is incomplete, so a prompt is
            // shown instead of the equipment screen.
            if (PreferencesUtil.getString("height", "").equals("")) {
                goToPerfectInfo();
            } else {
                Intent intent = new Intent(getContext(), MyEquipmentActivity.class);
                startActivity(intent);
            }
        }
        if (v == mFeedBack) {
            Intent intent = new Intent(getContext(), FeedBackActivity.class);
            startActivity(intent);
        }
        if (v == mSet) {
            Intent intent = new Intent(getContext(), SetActivity.class);
            startActivityForResult(intent,SET_REQUEST_CODE);
        }
    }

    private void membershipData(){
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id",0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                loadSucceedData(response);
            }

            // Failures are ignored, which leaves the badge in its layout state.
            @Override
            public void onFailed(int code, String reason) {

            }
        });
    }

    private void loadSucceedData(String data){
        // An empty response returns early and leaves the badge untouched; the same holds when the
        // parsed data has no VIP card.
        if(data == null || data.length() == 0){
            return;
        }
        Gson gson = new Gson();
        MemberShipDataParams params = gson.fromJson(data, MemberShipDataParams.class);
        if(params.getVipCard() != null){
            long expiredAt = params.getVipCard().getExpiredAt();
            // mark the card as about to expire within 30 days of its expiry
            if(TimeUtils.getCurrentTimeStemp() >= (1000 * (expiredAt/1000 - 2592000L))){
                mPastImg.setImageResource(R.mipmap.be_about_to_expire);
            }else{
                mPastImg.setVisibility(View.GONE);
            }
        }
    }

    private void goToPerfectInfo() {
        // Builds a titled dialog with cancel and go-to-complete buttons and a detail message. Its
        // setOnClick callback opens PersonalActivity so the user can fill in the profile.
        new TitleDetailsDialog(getContext(), "提示", getResources().getString(R.string.cancel),
                getResources().getString(R.string.go_to_perfect), new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                Intent intent = new Intent(getContext(), PersonalActivity.class);
                startActivity(intent);
            }
        }).addDetails(getResources().getString(R.string.go_to_perfect_Info)).show();
    }
}
