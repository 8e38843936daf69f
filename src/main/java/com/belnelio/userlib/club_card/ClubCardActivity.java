/*
 * Hosts a non-swipeable pager whose page 0 lists cards already bought and page 1 cards that can be
 * bought, switched by two buttons whose backgrounds and text colours mirror the choice. The
 * activity registers itself in the WxClubCard singleton while it lives. After a payment, success
 * fetches the membership expiry and, through runnable and handler, half a second later marks the
 * user as VIP, closes the payment dialog, shows the bought page and reloads both lists. isResult
 * then makes Back close with result code 4.
 */
package com.belnelio.userlib.club_card;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.adapter.CommonFragmentPagerAdapter;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubCardActivity extends BaseActivity implements View.OnClickListener, WXInterface, PermissionUtils.RequestPermissionListener {
    private ImageView mImgReturn;
    private Button mAalreadyBought;
    private Button mCanmeBought;
    private NoScrollViewPager mViewPager;
    private CommonFragmentPagerAdapter mManagementAdapter;
    /**
     * The order in which pages are added fixes the indexes 0 and 1 used by every setCurrentItem
     * call.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private CanBeBoughtFragment canBeBoughtFragment;
    private AlreadyBoughtFragment alReadyBought;

    private TextView tvCallPhone;
    /**
     * Intent extra key. The values "expert", "home_club" and "report" each open the buyable page.
     */
    public static final String CLUB_FLAG = "flag";  //传递参数
    /**
     * Set true only by the post-payment handler; it changes what Back does.
     */
    private boolean isResult = false;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_cards);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        initView();
        // Registered as the WXInterface so the shared WxClubCard can reach this activity, and
        // removed again in onDestroy.
        WxClubCard.getInstance().setWxInterface(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxClubCard.getInstance().removeWxInterface();
        // Removes a pending post-payment message so the handler does not touch the fragments after
        // the activity is destroyed.
        handler.removeMessages(1);
        runnable = null;
        handler = null;
    }

    public void initView(){
        mImgReturn = (ImageView) findViewById(R.id.activity_club_card_return);
        mImgReturn.setOnClickListener(this);
        mAalreadyBought = (Button) findViewById(R.id.activity_already_bought_btn);
        mCanmeBought = (Button) findViewById(R.id.activity_canme_bought_btn);
        mViewPager = (NoScrollViewPager) findViewById(R.id.activity_club_card_viewpager);
        tvCallPhone = (TextView) findViewById(R.id.tv_call_phone);
        tvCallPhone.setOnClickListener(this);
        mAalreadyBought.setOnClickListener(this);
        mCanmeBought.setOnClickListener(this);
        canBeBoughtFragment = new CanBeBoughtFragment();
        alReadyBought = new AlreadyBoughtFragment();
        // Bought list first at index 0, buyable list second at index 1.
        mFragments.add(alReadyBought);
        mFragments.add(canBeBoughtFragment);
        mManagementAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(mManagementAdapter);

        // Non-VIP users start on the buyable page and VIP users on the bought page. getIntentClub
        // may then switch to page 1 whatever the VIP state.
        if(!PreferencesUtil.getBoolean("user_vip",false)) {
            setSelect();
        }else{
            mViewPager.setCurrentItem(0);
        }
        getIntentClub();

    }
    private void getIntentClub(){

        Intent intent =getIntent();
       if(intent != null){
           // All three known flag values lead to the same buyable page. A missing or other value
           // keeps the page chosen above.
           if(intent.getStringExtra(ClubCardActivity.CLUB_FLAG) != null  && intent.getStringExtra(ClubCardActivity.CLUB_FLAG).equals("expert") ){     //专家问价费会员问题 ：跳到可购买会员
               setSelect();
           }else if(intent.getStringExtra(ClubCardActivity.CLUB_FLAG) != null && intent.getStringExtra(ClubCardActivity.CLUB_FLAG).equals("home_club")  ){  //高级功能 进来
               setSelect();
           }else if(intent.getStringExtra(ClubCardActivity.CLUB_FLAG) != null && intent.getStringExtra(ClubCardActivity.CLUB_FLAG).equals("report")  ) {
               setSelect();
           }
       }
    }

    private void setSelect(){
        // Shows page 1 and applies the same button styling as a tap on the buyable button, so the
        // two must be changed together.
        mViewPager.setCurrentItem(1,true);
        mAalreadyBought.setBackgroundResource(R.drawable.bg_rectangle_left_hollow);
        mCanmeBought.setBackgroundResource(R.drawable.bg_rectangle_right_solid);
        mAalreadyBought.setTextColor(Color.parseColor("#2CC779"));
        mCanmeBought.setTextColor(Color.WHITE);
    }
    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed so that isResult is honoured.
        if(v == mImgReturn){
            onBackPressed();
        }
        if(v == tvCallPhone){
            // Asks for CALL_PHONE with request code 1. Once it is granted, permission(int) places
            // the call.
            permissionUtils.setPermissionUtils(this, new String[]{Manifest.permission.CALL_PHONE}, 1, this);
        }
        if(v == mAalreadyBought){       //设置全部
            mViewPager.setCurrentItem(0, true);
            mAalreadyBought.setBackgroundResource(R.drawable.bg_rectangle_left_solid);
            mCanmeBought.setBackgroundResource(R.drawable.bg_rectangle_right_hollow);
            mAalreadyBought.setTextColor(Color.WHITE);
            mCanmeBought.setTextColor(Color.parseColor("#2CC779"));

        }
        if(v == mCanmeBought){      //可购买
            mViewPager.setCurrentItem(1, true);
            mAalreadyBought.setBackgroundResource(R.drawable.bg_rectangle_left_hollow);
            mCanmeBought.setBackgroundResource(R.drawable.bg_rectangle_right_solid);
            mAalreadyBought.setTextColor(Color.parseColor("#2CC779"));
            mCanmeBought.setTextColor(Color.WHITE);
        }
    }

    /**
     * Called from CanBeBoughtFragment.paySuccess. It reloads the bought list, then moves to page 0
     * with the matching button styles.
     */
    public void setAlReadyBoughtUpDate(){    //购买成功 刷新数据
       if(alReadyBought != null){
           alReadyBought.LoadUpDate();
       }
        if(mViewPager != null){
            mViewPager.setCurrentItem(0, true);
        }
        mAalreadyBought.setBackgroundResource(R.drawable.bg_rectangle_left_solid);
        mCanmeBought.setBackgroundResource(R.drawable.bg_rectangle_right_hollow);
        mAalreadyBought.setTextColor(Color.WHITE);
        mCanmeBought.setTextColor(Color.parseColor("#2CC779"));


    }

    @Override
    public void onBackPressed() {
        // After a successful payment Back returns result code 4 to the caller and finishes.
        // Otherwise the default Back runs.
        if(isResult){
            setResult(4);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void success() {
        // Starts the expiry fetch. runnable then posts message 1 to the handler with a 500 ms
        // delay, so the refresh runs on the handler's thread whichever thread calls success.
        membershipData();
        runnable.run();
    }

    @Override
    public void cancle() {

    }

    @Override
    public void faile() {

    }
    /**
     * Created with the activity on the main thread, so the fragment updates run there. Order:
     * store the VIP flag, close the dialog and switch pages, set isResult, then reload both lists.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreferencesUtil.commit("user_vip", true);
            canBeBoughtFragment.paySuccess();
            isResult = true;
            alReadyBought.LoadUpDate();
            //刷新支付会员数据
            canBeBoughtFragment.clubCardInfo();
        }
    };

    /**
     * Only queues the delayed message; onDestroy clears it together with the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    };

    /***
     * 获取会员到期时间
     */
    private void membershipData(){
        // Reads vipCard.expiredAt as a long and stores it under "expiredAt". A missing key or bad
        // JSON throws JSONException, which is printed, and nothing is stored. Loading is hidden on
        // both outcomes.
        showLoading();
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onFailed(int code, String msg) {
                    dissmissLoading();
            }

            @Override
            public void onSuccess(String data) {
                dissmissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("vipCard");
                    long expiredAt = jsonObject1.getLong("expiredAt") ;
                    PreferencesUtil.commit("expiredAt",expiredAt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void permission(int requestCode) {
        // ACTION_CALL dials at once without showing the dialer, which is why the CALL_PHONE
        // permission is requested first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
        startActivity(intent);

    }
}
