/*
 * Home screen fragment that inflates its layout once and reuses it, wires each feature button to a
 * screen, dialog or plugin, and relabels those buttons in onResume from the stored "VERSION"
 * preference. The calorie summary and a five-item lesson list are fetched from the network at
 * creation, on every resume and whenever OnScrollChange runs, and their callbacks write straight
 * into the views. Preferences are the shared state: "user_id" signs requests, an empty "height"
 * blocks most features behind a profile prompt, and getVipEndTime writes the membership keys that
 * the blood pressure button and OnScrollChange read. appVersion is empty until the first onResume,
 * so a click before then takes the standard-edition branch.
 */
package com.belnelio.hesproject.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belvotix.bottomDialog.BottomDialog;
import com.tencent.imsdk.TIMManager;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.bean.MembersShipInfoParams;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.CollectionDrinkData;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.IDialogAnimationPlugRules;
import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.commonlib.utils.AudioUtils;
import com.belnelio.commonlib.utils.MD5Utils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.RecyclerViewDivider;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.commonlib.utils.imageUtils.HeadZoomScrollView;
import com.belnelio.expertguidelib.AddAppointmentActivity;
import com.belnelio.healthrecordlib.diary.CheckTheNutritionalActivity;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.ChatActivity;
import com.belnelio.hesproject.home.healthEat.HealthEatActivity;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassActivity;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassDetailsActivity;
import com.belnelio.hesproject.home.knowledge_classroom.KnowledgeClassParams;
import com.belnelio.hesproject.home.maternal.MaternalActivity;
import com.belnelio.hesproject.home.science_move.ScienceMoveActivity;
import com.belnelio.schedulelib.ScheduleActivity;
import com.belnelio.schedulelib.registration_event.RegistrationActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HeadZoomScrollView.OnScrollViewListener, HeadZoomScrollView.OnScrollListener {

    public static final String CLUB_HOME = "club_home";
    public static final String TYPE = "type";

    /**
     * Spacer whose height initView sets to the status bar height and whose alpha onScroll drives
     * from the scroll offset.
     */
    View view;
    /**
     * 更多
     */
    LinearLayout mKnowledgeClass;
    /**
     * 知识课堂
     */
    TextView mKnowClass;
    /**
     * 知识课堂列表
     */
    RecyclerView mKnowClassRecycler;
    /**
     * 营养分析
     */
    Button mTrophicAnalysis;
    /**
     * 健康吃
     */
    Button mHealthEat;
    /**
     * 科学动
     */
    Button mScienceMove;
    /**
     * 问专家
     */
    Button mAskTheExperts;
    /**
     * 日程提醒
     */
    Button mReminders;
    /**
     * 血糖
     */
    Button mBloodSugar;
    /**
     * 血压
     */
    Button mBloodPressure;
    /**
     * 活动
     */
    Button mActivity;
    HeadZoomScrollView scrollView;//隐藏的拉伸控件
    RelativeLayout relativeLayout_home_fragment;//隐藏的拉伸控件的主图
    /**
     * 摄入千卡
     */
    TextView tvHomeFragmentIn;
    /**
     * 消耗千卡
     */
    TextView tvHomeFragmentOut;
    TextView mAtPresentDate;

    Button ibtnHomeAskExpertCircle;

    ImageView iv_gb;
    /**
     * 声音振动播放类
     */
    private AudioUtils audioUtils;

    /**
     * Backing list handed to each new adapter; every lesson response clears and refills this same
     * instance.
     */
    private List<KnowledgeClassParams.ContentBean> mList = new ArrayList<>();

    /**
     * Replaced with a fresh adapter on each successful lesson response, so earlier instances are
     * dropped.
     */
    private AllPowerfulAdapter<KnowledgeClassParams.ContentBean> mKnowledgeAdapter;

    //背景图片的高度
    int imgHeight = 0;

    /**
     * Cached root view, so a later setView call returns the same hierarchy without inflating,
     * binding or running initView again.
     */
    private View mView;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {

        // Only the first call builds the view; audioUtils, which showRedCircle needs, is created
        // only here, so setView must run before a positive badge count arrives.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            audioUtils = new AudioUtils(getContext());
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        // 80 out of the drawable's 0–255 alpha range, so the button background stays about one
        // third opaque.
        mTrophicAnalysis.getBackground().setAlpha(80);
        /*** 状态栏高度*/
        int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        // A zero or negative height leaves the spacer with the height from its layout file.
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = statusBarHeight;
            // Replaces the spacer's params outright: full width, height equal to the status bar,
            // so content starts below it.
            view.setLayoutParams(layoutParams);
        }
        mTrophicAnalysis.setOnClickListener(this);
        mHealthEat.setOnClickListener(this);
        mScienceMove.setOnClickListener(this);
        mAskTheExperts.setOnClickListener(this);
        mReminders.setOnClickListener(this);
        mKnowledgeClass.setOnClickListener(this);
        mBloodSugar.setOnClickListener(this);
        mBloodPressure.setOnClickListener(this);
        mActivity.setOnClickListener(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mKnowClassRecycler.setLayoutManager(mLinearLayoutManager);
        // The list sits inside the zooming scroll view, so its own nested scrolling is off and the
        // page scrolls as one.
        mKnowClassRecycler.setNestedScrollingEnabled(false);
        //设置白色分割线
        mKnowClassRecycler.addItemDecoration(
                new RecyclerViewDivider(
                        getContext(),
                        LinearLayoutManager.VERTICAL,
                        26,
                        getResources().getColor(R.color.colorWhite)));

        // <HeadZoomScroll>
        scrollView.setZoomView(relativeLayout_home_fragment);
        scrollView.setOnScroll(this);
        scrollView.setOnScrollListener(this);
        // Called once by hand so the date, calorie totals and lesson list load at creation;
        // onResume then requests the totals and lessons again, so the first display sends each
        // request twice.
        OnScrollChange();

        //获取外面图片背景的高度
        ViewTreeObserver vto2 = relativeLayout_home_fragment.getViewTreeObserver();
        // imgHeight stays 0 until the first layout pass; the listener removes itself, so the
        // height is measured only once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                relativeLayout_home_fragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imgHeight = relativeLayout_home_fragment.getHeight();
            }

        });
        //缺少vipId的时候重新获取一次
        if (TextUtils.isEmpty(PreferencesUtil.getString("user_vip_id", ""))){
            // Runs only when no stored vip id exists; getVipEndTime saves one on any parsed
            // response, so later creations skip this.
            getVipEndTime();
        }
    }


    /**
     * 问专家的消息右上角红点
     */
    public void showRedCircle(int num) {
        // Defaults to allowing vibration and sound when the count is positive.
        showRedCircle(num, true);
    }

    public void showRedCircle(int num, boolean isActivesMotion) {
        if (null != ibtnHomeAskExpertCircle) {
            // Null check covers calls before the view exists; the badge shows only for a count
            // above zero.
            ibtnHomeAskExpertCircle.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
        // The count goes to the shared singleton even when the badge view is missing, so other
        // screens see it.
        CollectionDrinkData.Instance().setNumber(num);

        /**
         * 有消息的时候震动+声音
         */
        if (num > 0 && isActivesMotion && CollectionDrinkData.Instance().isActivity()) {
            // Alerts only when the count is positive, the caller allows it and the singleton's
            // activity flag is set.
            audioUtils.vibrateAndPlayTone();
        }
    }

    /**
     * Written in onResume and compared in onClick; until the first resume it is empty, so every
     * check below takes the standard branch.
     */
    private String appVersion = "";

    /**
     * Each block compares the clicked widget by identity, so at most one matches; blocks that need
     * a complete profile return early after prompting.
     */
    @Override
    public void onClick(View view) {
        //跳转营养分析
        if (view == mTrophicAnalysis) {
            Intent intent = new Intent(getContext(), CheckTheNutritionalActivity.class);
            startActivity(intent);
        }
        //跳转健康吃
        if (view == mHealthEat) {
            Intent intent = new Intent(getContext(), HealthEatActivity.class);
            // Seconds since the epoch; the same value goes into both the date parameter and the
            // signed text, so the page can recompute the signature.
            long date = System.currentTimeMillis() / 1000;
            // The sign is the MD5 of the user id, a fixed string and the timestamp, joined in that
            // order; for user 42 at second T the query is id=42&date=T&sign=MD5("42"+fixed+T). A
            // missing id signs as 0.
            intent.putExtra("url", "http://h5.portal-app.example?id=" +
                    PreferencesUtil.getInt("user_id", 0) + "&date=" +
                    date + "&sign=" + MD5Utils.MD5(PreferencesUtil.getInt("user_id", 0) +
                    "SIGN_SALT_PLACEHOLDER" + date));
            startActivity(intent);
        }
        //科学动科普相关活动列表页
        if (view == mScienceMove) {

            // An empty stored height counts as an incomplete profile: the user gets the completion
            // prompt and nothing opens.
            if (PreferencesUtil.getString("height", "").equals("")) {
                goToPerfectInfo();
                return;
            }
            //母婴健康版 健康管理
            if (appVersion.equals("母婴健康版")) {
                // The maternal edition reuses one activity for several buttons and picks the page
                // from the "type" extra.
                Intent intent = new Intent(getContext(), MaternalActivity.class);
                intent.putExtra("type", "健康管理");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), ScienceMoveActivity.class);
                startActivity(intent);
            }
        }
        //问专家列表页
        if (view == mAskTheExperts) {
            // Opens the chat screen; IntentIm first logs out any signed-in messaging user.
            IntentIm();
        }
        //日程提醒
        if (view == mReminders) {

            if (PreferencesUtil.getString("height", "").equals("")) {
                goToPerfectInfo();
                return;
            }
            //母婴健康版 母婴护理
            if (appVersion.equals("母婴健康版")) {
                Intent intent = new Intent(getContext(), MaternalActivity.class);
                intent.putExtra("type", "母婴护理");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), ScheduleActivity.class);
                startActivity(intent);
            }

        }
        if (view == mBloodSugar) {
            if (PreferencesUtil.getString("height", "").equals("")) {
                goToPerfectInfo();
                return;
            }
            //母婴健康版 产后服务
            if (appVersion.equals("母婴健康版")) {
                Intent intent = new Intent(getContext(), MaternalActivity.class);
                intent.putExtra("type", "产后服务");
                startActivity(intent);
            } else {
                // Standard edition offers seven readings; each item sends its own code from "5" to
                // "11" to the type-5 plugin and ignores the position argument, so the codes follow
                // the order of the addItemSheet calls.
                BottomDialog bottomDialog = new BottomDialog(getContext())
                        .addItemSheet(R.string.fasting_blood_glucose, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "5");

                            }
                        })
                        .addItemSheet(R.string.zcbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "6");

                            }
                        })
                        .addItemSheet(R.string.ffbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "7");

                            }
                        })
                        .addItemSheet(R.string.frbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "8");

                            }
                        })
                        .addItemSheet(R.string.wfbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "9");

                            }
                        })
                        .addItemSheet(R.string.wrbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "10");

                            }
                        })
                        .addItemSheet(R.string.gfbg, new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "11");

                            }
                        })
                        .setTitle(getString(R.string.please_choose));
                bottomDialog.show();

            }
        }

        if (view == mBloodPressure) {
            // The maternal branch checks membership instead of profile height; only the standard
            // branch needs a height.
            if (appVersion.equals("母婴健康版")) {
                // "user_vip" is written true by getVipEndTime when the stored card expiry is in
                // the future.
                if (PreferencesUtil.getBoolean("user_vip", false)) {
                    Intent intent = new Intent(getContext(), AddAppointmentActivity.class);
                    startActivity(intent);
                } else {
                    // Non-members get a purchase prompt whose confirm button opens the club card
                    // page through the type-4 plugin with the "home_club" tag.
                    new TitleDetailsDialog(getContext(), "提示",
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.title_go_bug),
                            (TitleDetailsDialog.OnClickListener) () -> PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(getActivity(), "home_club"))
                            .addDetails(getResources().getString(R.string.title_show_details))
                            .show();
                }
            } else {
                if (PreferencesUtil.getString("height", "").equals("")) {
                    goToPerfectInfo();
                    return;
                }

                // Standard edition goes straight to recording with code "0", with no picker
                // dialog.
                PlugManager.getInstance().getPlugRulesByType(5, IDialogAnimationPlugRules.class).goToDetectionVariousWrite(getContext(), "0");

            }
        }
        if (view == mActivity) {
            // Event registration also needs a complete profile.
            if (PreferencesUtil.getString("height", "").equals("")) {
                goToPerfectInfo();
                return;
            }
            Intent intent = new Intent(getContext(), RegistrationActivity.class);
            startActivity(intent);
        }

        // Opens the full lesson list; unlike most buttons it has no profile check.
        if (view == mKnowledgeClass) {
            //知识课堂列表
            Intent intent = new Intent(getContext(), KnowledgeClassActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a new adapter over mList; a row click reports a hit for the lesson and opens its
     * details at once, without waiting for the hit request.
     */
    private void setAdapter() {

        mKnowledgeAdapter = new AllPowerfulAdapter<KnowledgeClassParams.ContentBean>(
                R.layout.knowledge_class_item, mList, new AllPowerfulAdapter.OnClickListener<KnowledgeClassParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder helper, KnowledgeClassParams.ContentBean item, int position) {
                // Both callbacks are empty, so the outcome of the hit request has no effect on
                // navigation.
                NetworkManager.lessonHit(item.getId(), new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {

                    }
                });
                Intent intent = new Intent(getContext(), KnowledgeClassDetailsActivity.class);
                // The details screen gets only the lesson id.
                intent.putExtra("lessonId", item.getId());
                startActivity(intent);
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, KnowledgeClassParams.ContentBean item) {
                // Each row shows the lesson title and loads its icon from the URL into the
                // circular image.
                super.convert(helper, item);
                //设置标题
                helper.setText(R.id.knowledge_class_headline, item.getTitle());
                //图片
                Glide.with(getContext()).load(item.getUrlIcon()).into((CCircleImageView) helper.getView(R.id.knowledge_class_headline_picture));
            }
        };
        // Setting a fresh adapter makes the list redraw from the current contents of mList.
        mKnowClassRecycler.setAdapter(mKnowledgeAdapter);
    }

    /**
     * 跳转购买会员卡提示框
     */
    private void goToClubCardDialog() {
        // Same prompt shape as the blood pressure purchase dialog, but with the go-to-buy button
        // and club card detail strings.
        new TitleDetailsDialog(getContext(), "提示",
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.go_to_buy),
                (TitleDetailsDialog.OnClickListener) () -> PlugManager.getInstance().getPlugRulesByType(4, IMinePlugRules.class).goToClubCard(getActivity(), "home_club"))
                .addDetails(getResources().getString(R.string.go_to_buy_club_card))
                .show();
    }

    /**
     * 跳转完善资料提示框
     */
    private void goToPerfectInfo() {
        // Confirming opens the personal info screen, where the height that the feature checks need
        // can be entered.
        new TitleDetailsDialog(getContext(), "提示",
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.go_to_perfect),
                (TitleDetailsDialog.OnClickListener) () -> {
                    Intent intent = new Intent(getContext(), PersonalActivity.class);
                    startActivity(intent);
                })
                .addDetails(getResources().getString(R.string.go_to_perfect_Info))
                .show();
    }
    /**
     * 跳转完善资料提示框预约服务
     */
    private void goToPerfectInfoVip() {
        // Same as goToPerfectInfo apart from the detail text, which refers to booking a service.
        new TitleDetailsDialog(getContext(), "提示",
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.go_to_perfect),
                (TitleDetailsDialog.OnClickListener) () -> {
                    Intent intent = new Intent(getContext(), PersonalActivity.class);
                    startActivity(intent);
                })
                .addDetails(getResources().getString(R.string.go_to_perfect_Info_vip))
                .show();
    }

    /**
     * 经常需要更新UI的,在里面写
     */
    @Override
    public void OnScrollChange() {
        // The expiry is compared in milliseconds; a missing value defaults to 0 and always
        // triggers a refresh, for example when the stored expiry is earlier than now.
        if (PreferencesUtil.getLong("expiredAt", 0) < System.currentTimeMillis()) {
            getVipEndTime();
        }

        // Shows today's date in the home format, then refreshes the calorie totals and the lesson
        // list.
        mAtPresentDate.setText(TimeUtils.changeDateHome(TimeUtils.getCurrentDate()));
        getIndexInformation();
        getKownLedgeClassRoom();
    }

    @Override
    public void onResume() {
        // Reads "VERSION" on every resume, so a change in settings relabels the buttons on return.
        super.onResume();
        appVersion = PreferencesUtil.getString("VERSION", "");

        // The maternal edition swaps text and top icons on five buttons, the header image and the
        // list title; the else branch restores the standard ones, so the screen always matches the
        // stored edition.
        if (appVersion.equals("母婴健康版")) {
            iv_gb.setImageResource(R.mipmap.home_title1);
            mHealthEat.setText("营养膳食");
            mScienceMove.setText("健康管理");
            mScienceMove.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.health_management, 0, 0);
            mAskTheExperts.setText("在线咨询");
            mReminders.setText("母婴护理");
            mReminders.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.maternal_child_care, 0, 0);
            mBloodSugar.setText("产后服务");
            mBloodSugar.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.postpartum_service, 0, 0);
            mBloodPressure.setText("预约服务");
            mBloodPressure.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.reservation_service, 0, 0);
            mKnowClass.setText("活动资讯");
        } else {
            iv_gb.setImageResource(R.mipmap.home_title);
            mHealthEat.setText("健康吃");
            mScienceMove.setText("科学动");
            mScienceMove.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.science_action_home_fragment, 0, 0);
            mAskTheExperts.setText("问专家");
            mReminders.setText("日程提醒");
            mReminders.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.remind_home_fragment, 0, 0);
            mBloodSugar.setText("记血糖");
            mBloodSugar.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.glu_home_fragment, 0, 0);
            mBloodPressure.setText("记血压");
            mBloodPressure.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.heart_home_fragment, 0, 0);
            mKnowClass.setText("知识课堂");
        }
        // Refreshes both network sections on every resume.
        getKownLedgeClassRoom();
        getIndexInformation();
    }

    /**
     * 获取VIP到期时间
     */
    public void getVipEndTime() {
        // Looks up membership for the stored user id; the default of 0 is sent when no id is
        // stored.
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            //通过当前登录ID获取获取VIP是否过期
            public MembersShipInfoParams params;

            @Override
            public void onSuccess(String response) {
                // Both callbacks dismiss the loading indicator.
                dissmissLoading();
                // An empty body returns before parsing, leaving the stored membership keys
                // unchanged.
                if (response == null || response.length() == 0) return;

                params = new Gson().fromJson(response, MembersShipInfoParams.class);

                if (params != null) {
                    // The vip id is saved whenever parsing succeeds; an empty stored value is what
                    // initView checks to decide whether to call again.
                    PreferencesUtil.commit("user_vip_id", params.getImgroupId());
                }

                if (params != null && params.getVipCard() != null) {
                    // The expiry is always stored, but "user_vip" is set only when it is later
                    // than now; for example an expiry one hour ahead sets it, while one an hour
                    // ago stores the date and leaves the flag unchanged.
                    PreferencesUtil.commit("expiredAt", params.getVipCard().getExpiredAt());
                    if (params.getVipCard().getExpiredAt() > System.currentTimeMillis()) {
                        PreferencesUtil.commit("user_vip", true);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                dissmissLoading();
            }
        });

    }

    /**
     * <p><i>获取首页信息</i></p>
     */
    private void getIndexInformation() {
        // Fetches intake and burn totals for the stored user id.
        NetworkManager.updateHomeInformation(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // A plain substring test for the letters "in"; a missing key then throws inside
                // the try, and the standard intake value may already have been saved.
                if (response.contains("in")) {
                    try {
                        // Saved as a float before the labels are set, so other screens can read
                        // the daily intake standard.
                        PreferencesUtil.commit("standardInCalories", (float) new JSONObject(response).getDouble("standardInCalories"));
                        tvHomeFragmentIn.setText(com.belnelio.commonlib.utils.editUtils.TextUtils.getOneTwoThree(new JSONObject(response).getDouble("in")) + "");
                        // The body is parsed again for each value; both labels show the formatted
                        // numbers as text.
                        tvHomeFragmentOut.setText(com.belnelio.commonlib.utils.editUtils.TextUtils.getOneTwoThree(new JSONObject(response).getDouble("out")) + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                //断网后
                ToastUtil.showSimpleNoInternetToast(getActivity());
            }
        });
    }

    /**
     * 知识课堂
     */
    private void getKownLedgeClassRoom() {
        // Shows the loading indicator, which both callbacks dismiss; asks for page 0 with 5
        // lessons and passes 1 for the maternal edition or 0 otherwise, taken from preferences
        // instead of appVersion.
        showLoading();
        // Read here: the first call comes from initView, before onResume sets appVersion.
        NetworkManager.knowledgeClassList(0, 5,PreferencesUtil.getString("VERSION", "").equals("母婴健康版")?1:0, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // Logs the raw response body under the "home_debug" tag.
                Log.i("home_debug", response);
                dissmissLoading();
                // An empty body returns after dismissing, leaving the current list and adapter as
                // they were.
                if (response == null || response.length() == 0) return;
                KnowledgeClassParams params = new Gson().fromJson(response, KnowledgeClassParams.class);
                // Clearing first makes the list hold only the latest page; a null content list
                // leaves it empty, and the adapter is still rebuilt.
                mList.clear();
                if (params != null && params.getContent() != null) {
                    mList.addAll(params.getContent());
                }
                setAdapter();
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
                dissmissLoading();
                // A failure keeps the previous rows and shows the no-internet toast.
                ToastUtil.showSimpleNoInternetToast(getActivity());
            }
        });
    }

    /**
     * HeadzoomScrollView滑动事件回调
     */
    @Override
    public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Events with no vertical change are ignored; otherwise the spacer's alpha is scrollY
        // divided by 100, so 50 pixels gives 0.5 and full opacity comes at 100.
        if (scrollY == oldScrollY) {
            return;
        }
        //设置背景透明度
        view.setAlpha((float) scrollY / 100);
    }

    /**
     * TIM
     */
    private void IntentIm() {
        // Logs out any user already signed in to the messaging service before the chat screen
        // opens; the logout result is not observed.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
            TIMManager.getInstance().logout(null);
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Started from the host activity with request code 5, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 5);
    }

}
