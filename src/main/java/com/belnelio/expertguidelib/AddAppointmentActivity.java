/*
 * Shows a reservation form that creates a new appointment. When started with a non-zero order_id
 * extra, it instead loads an existing one and shows it read-only with its progress. initView binds
 * the views, getIntentData picks the mode, and membershipData fetches the member's remaining
 * monthly count into params, which the main button needs before it will book. For a new booking,
 * the time comes from a TimeShow popup, and the project, expert and site come from child
 * activities whose results arrive in onActivityResult under the ORDER_* request codes. Depending
 * on status, the main button then validates and books, calls the adviser, signs in, or reports
 * that sign-in is done; a successful booking or sign-in sets isBack so the caller receives
 * RESULT_FIRST_USER on back.
 */
package com.belnelio.expertguidelib;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.MemberShipDataParams;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.util.List;

public class AddAppointmentActivity extends BaseActivityWithTitle {
    /**
     * Extra keys under which the current text of each field is passed to the picker activities.
     */
    public static final String PROJECT = "project";
    public static final String SITE = "site";
    public static final String EXPERTS = "experts";
    private ImageView mTimeRight, mProjectRight, mSiteRight, mExpertsRight;
    private RelativeLayout mTime,
            mProject,
            mSite,
            mExperts;
    private TextView mTimeTxt, mProjectTxt, mSiteTxt, mExpertsTxt,
            mSeveralTimes,
            mRightTxt,
            mCancel,
            mWaitConfirm,
            mConfirmCompleted,
            mSignIn,
            mAddBook;
    private View mView;
    private Button mBtn;
    /**
     * Stays 0 for a new booking and is set from the loaded record; the main button uses it to
     * choose between booking and acting on an existing order.
     */
    private int orderId = 0;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    public static final int ORDER_SITE = 0;
    public static final int ORDER_PROJECT = 1;
    public static final int ORDER_EXPERTS = 2;
    /**
     * Ids returned by the project and expert pickers and sent with the booking; either may stay
     * empty when only the other was chosen.
     */
    private String projectItemIds = "", expertId = "";
    /**
     * The last time picked in the popup; it starts at the moment the form opens.
     */
    private long timeStamp;
    /**
     * Status of a loaded order, read by statusDescribe and by the main button.
     */
    private int status;
    /**
     * Set after a successful booking or sign-in so that onBackPressed reports a result.
     */
    private boolean isBack = false;
    /**
     * Membership data; it stays null until membershipData succeeds, and both the booking path and
     * the call path check it.
     */
    private MemberShipDataParams params;

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.add_reservation);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_add_appointment, viewGroup, true);
        initView(mView);

    }

    private void initView(View view) {
        // Defaults to now and is passed to the first time popup.
        timeStamp = System.currentTimeMillis();
        mRightTxt = new TextView(this);
        mRightTxt.setOnClickListener(this);
        mRightTxt.setTextSize(14);
        mRightTxt.setText(R.string.reservation_record);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        // Header link to the reservation record list; setDataChange hides it once a saved order is
        // shown.
        addRightView(mRightTxt, 0);
        mCancel = view.findViewById(R.id.activity_add_appointment_add_the_cancel);
        mTime = view.findViewById(R.id.activity_add_appointment_time);
        mProject = view.findViewById(R.id.avtivity_add_appointment_project);
        mSite = view.findViewById(R.id.activity_add_appointment_site);
        mExperts = view.findViewById(R.id.activity_add_appointment_experts);
        mBtn = view.findViewById(R.id.activity_add_appointment_btn);
        mAddBook = view.findViewById(R.id.activity_add_appointment_add_the_booking);
        mWaitConfirm = view.findViewById(R.id.activity_add_appointment_wait_for_confirm);
        mConfirmCompleted = view.findViewById(R.id.activity_add_appointment_confirm_completed);
        mSignIn = view.findViewById(R.id.activity_add_appointment_sign_in);
        mTimeTxt = view.findViewById(R.id.activity_add_appoinitment_time_txt);
        mProjectTxt = view.findViewById(R.id.activity_add_appoinitment_project_txt);
        mSiteTxt = view.findViewById(R.id.activity_add_appoinitment_site_txt);
        mExpertsTxt = view.findViewById(R.id.activity_add_appoinitment_experts_txt);
        mTimeRight = view.findViewById(R.id.activity_add_appoinitment_time_right);
        mProjectRight = view.findViewById(R.id.activity_add_appoinitment_project_right);
        mSiteRight = view.findViewById(R.id.activity_add_appoinitment_site_right);
        mExpertsRight = view.findViewById(R.id.activity_add_appoinitment_experts_right);
        mSeveralTimes = view.findViewById(R.id.activity_add_appoinitment_several_times);
        mBtn.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mProject.setOnClickListener(this);
        mSite.setOnClickListener(this);
        mExperts.setOnClickListener(this);
        // Both requests reply asynchronously and write to separate views and fields, so their
        // order of arrival does not matter.
        getIntentData();
        membershipData();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 for a missing key, so without order_id nothing is loaded and the form
        // stays in new-booking mode.
        if (bundle.getInt("order_id") != 0) {
            showLoading();
            NetworkManager.reservationRecoredDetails(PreferencesUtil.getInt("user_id", 0), bundle.getInt("order_id"), new BaseNetworkManager.CommonHttpResponser() {

                private ReservationRecordParams.ContentBean contentBean;

                @Override
                public void onSuccess(String response) {
                    dissmissLoading();
                    // The reply body is parsed as a single content record.
                    contentBean = new Gson().fromJson(response, ReservationRecordParams.ContentBean.class);
                    // status and orderId are stored before setDataChange because statusDescribe
                    // and the button handler read them.
                    status = contentBean.getStatus();
                    orderId = contentBean.getId();
                    mTimeTxt.setText(TimeUtils.changeToTimeYMDHm(contentBean.getAppointTime()));
                    // The expert is optional; when there is none, the expert field keeps its
                    // layout text.
                    if (contentBean.getExperts() != null) {
                        mExpertsTxt.setText(contentBean.getExperts().getName());
                    }
                    mProjectTxt.setText(mContnet(contentBean.getAppointItems()));
                    mSiteTxt.setText(contentBean.getLocation());
                    setDataChange();
                }

                @Override
                public void onFailed(int code, String error) {
                    // On failure only the spinner is dismissed, and the form stays editable as for
                    // a new booking.
                    dissmissLoading();

                }
            });
        }
    }

    /**
     * Joins item names with commas and no spaces, e.g. names A and B give "A,B"; an empty list
     * gives an empty string.
     */
    private String mContnet(List<ReservationRecordParams.ContentBean.AppointItemsBean> list) {
        StringBuilder builder = new StringBuilder();
        if (list.size() == 1) {
            builder.append(list.get(0).getName());
        } else {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).getName());
                // Adds no comma after the last name.
                builder.append(i == list.size() - 1 ? "" : ",");
            }
        }
        return builder.toString();
    }

    /**
     * Switches the form to read-only for a saved order by hiding the record link and picker arrows
     * and disabling the time, project and site rows. It also highlights the waiting step and turns
     * the button into the consultant call button. The expert row is not disabled here; only status
     * 3 disables it. statusDescribe then adds the later steps on top of this base state.
     */
    private void setDataChange() {
        mRightTxt.setVisibility(View.GONE);
        mWaitConfirm.setTextColor(Color.parseColor("#303133"));
        mWaitConfirm.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.wait_for_confirmation_green, 0, 0);
        mBtn.setText(R.string.membership_consultant);
        mBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.membership_mobile, 0);
        mTimeRight.setVisibility(View.GONE);
        mProjectRight.setVisibility(View.GONE);
        mSiteRight.setVisibility(View.GONE);
        mExpertsRight.setVisibility(View.GONE);
        mTime.setEnabled(false);
        mProject.setEnabled(false);
        mSite.setEnabled(false);
        /**
         * getStatus 0 待确认 1 已确认
         * 2 已签到
         * 3 已取消
         */
        statusDescribe(status);
    }

    /**
     * 状态描述
     *
     * @param status
     */
    private void statusDescribe(int status) {
        // Each status is checked on its own and adds to what setDataChange set up. Any other
        // value, such as 0, keeps that base state with the call button.
        if (status == 1) {
            mConfirmCompleted.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.confirm_completed_green, 0, 0);
            mConfirmCompleted.setTextColor(Color.parseColor("#303133"));
            mBtn.setText(R.string.click_the_sign_in);
            mBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // This is the same look that sign applies after a successful sign-in.
        if (status == 2) {
            mConfirmCompleted.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.confirm_completed_green, 0, 0);
            mConfirmCompleted.setTextColor(Color.parseColor("#303133"));
            mSignIn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sign_in_green, 0, 0);
            mSignIn.setTextColor(Color.parseColor("#303133"));
            mBtn.setText(R.string.sign_in_confirm);
            mBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBtn.setTextColor(getResources().getColor(R.color.c79));
            mBtn.setBackgroundResource(R.drawable.bg_button_sign_in);
        }
        // A cancelled order hides the progress steps, shows the cancel marker, and disables the
        // button and all four rows.
        if (status == 3) {
            mCancel.setVisibility(View.VISIBLE);
            mAddBook.setVisibility(View.GONE);
            mWaitConfirm.setVisibility(View.GONE);
            mConfirmCompleted.setVisibility(View.GONE);
            mSignIn.setVisibility(View.GONE);
            mBtn.setEnabled(false);
            mProject.setEnabled(false);
            mSite.setEnabled(false);
            mBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBtn.setText("已取消");
            mTime.setEnabled(false);
            mExperts.setEnabled(false);
            mBtn.setBackgroundResource(R.drawable.bg_button_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch tests a different view, so at most one of them runs per click.
        super.onClick(v);
        if (v == mRightTxt) {
            startActivity(new Intent(this, ReservationRecordActivity.class));

        }
        if (mTime == v) {
            TimeShow timeShow = new TimeShow();
            // The picked timestamp is saved and passed back in on the next open. mTimeTxt holds
            // the formatted text that validation and addBooking read.
            timeShow.setStartTime(System.currentTimeMillis()).setTimePop(this, timeStamp, new TimeShow.OnTimeListener() {

                @Override
                public void onTime(long timeStamp) {
                    AddAppointmentActivity.this.timeStamp = timeStamp;
                    mTimeTxt.setText(TimeUtils.changeToTimeYMDHm(timeStamp));
                }
            });
        }
        if (v == mProject) {
            // The project and expert pickers check the network first; the site picker opens
            // without a check.
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                Intent intent = new Intent(this, OrderProjectActivity.class);
                intent.putExtra(PROJECT, mProjectTxt.getText());
                startActivityForResult(intent, ORDER_PROJECT);
            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }
        }
        if (v == mExperts) {
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                Intent intent = new Intent(this, ReservationExpertsActivity.class);
                intent.putExtra(EXPERTS, mExpertsTxt.getText());
                startActivityForResult(intent, ORDER_EXPERTS);
            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }

        }
        if (v == mSite) {
            Intent intent = new Intent(this, OrderSiteActivity.class);
            intent.putExtra(SITE, mSiteTxt.getText());
            startActivityForResult(intent, ORDER_SITE);
        }
        if (v == mBtn) {

            if (CheckFormatUtils.isConnectedNetWork(this)) {
                // orderId 0 means a new booking. The checks run in order and stop at the first
                // failure, each with a toast, except a null params, which returns silently.
                if (orderId == 0) {
                    if (params == null) return;
                    // No bookings are left this month.
                    if (params.getAppointCount() == 0) {
                        ToastUtil.showToast(this, "您本月的预约次数已用完");
                        return;
                    }
                    if (TextUtils.isEmpty(mTimeTxt.getText().toString())) {
                        ToastUtil.showToast(this, "请选择预约时间");
                        return;
                    }
                    if (TextUtils.isEmpty(mProjectTxt.getText().toString()) && TextUtils.isEmpty(mExpertsTxt.getText().toString())) {
                        ToastUtil.showToast(this, "请选择预约项目或预约专家");
                        return;
                    }
                    if (TextUtils.isEmpty(mSiteTxt.getText().toString())) {
                        ToastUtil.showToast(this, "请选择预约地点");
                        return;
                    }
                    // Only the hour and minute of the chosen time are checked against the allowed
                    // windows.
                    String time = TimeUtils.hM(mTimeTxt.getText().toString());

                    // Times earlier than 9:00 or later than 17:00 are rejected.
                    if (TimeUtils.timeComparator(time, "9:00") == -1 || TimeUtils.timeComparator(time, "17:00") == 1) {
                        ToastUtil.showToast(this, R.string.please_scope_time);
                        return;
                    }
                    // Times between 11:30 and 13:30 are rejected too, e.g. 12:00 compares as 1
                    // against 11:30 and as -1 against 13:30.
                    if (TimeUtils.timeComparator(time, "11:30") == 1 && TimeUtils.timeComparator(time, "13:30") == -1) {
                        ToastUtil.showToast(this, R.string.please_scope_time);
                        return;
                    }
                    addBooking();
                } else {
                    // Status 0 (waiting for confirmation): once the CALL_PHONE permission callback
                    // runs, it dials the adviser's mobile from params directly. Nothing happens if
                    // params, the adviser or the number is missing.
                    if (status == 0) {

                        new PermissionUtils().setPermissionUtils(this, new String[]{Manifest.permission.CALL_PHONE}, 1, new PermissionUtils.RequestPermissionListener() {
                            @Override
                            public void permission(int requsetCode) {
                                if (params != null && params.getAdviser() != null && !TextUtils.isEmpty(params.getAdviser().getMobile())) {
                                    String phoneNumber = params.getAdviser().getMobile();
                                    //用intent启动拨打电话
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                    // If the call fails to start, the exception is caught and the
                                    // screen stays as it was.
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                    }
                    // Status 1 signs in; status 2 only repeats that sign-in is done.
                    if (status == 1) {
                        sign();
                    }
                    if (status == 2) {
                        ToastUtil.showToast(this, R.string.signed_in);
                        mBtn.setText(R.string.sign_in_confirm);
                    }
                }
            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker's reply is applied only when it returned RESULT_OK with data; otherwise the
        // field and its stored id stay as they were.
        if (requestCode == ORDER_SITE && resultCode == RESULT_OK && data != null) {

            // The site has no id; addBooking sends this name text.
            mSiteTxt.setText(data.getStringExtra("SITE_NAME"));

        }
        if (requestCode == ORDER_EXPERTS && resultCode == RESULT_OK && data != null) {
            mExpertsTxt.setText(data.getStringExtra("RESERVATION_NAME"));
            expertId = data.getStringExtra("RESERVATION_ID");
        }
        if (requestCode == ORDER_PROJECT && resultCode == RESULT_OK && data != null) {
            // An empty project selection resets the text to the placeholder but keeps the earlier
            // projectItemIds.
            if (data.getStringExtra("project_item").equals("")) {
                mProjectTxt.setText("请选择");
            } else {
                mProjectTxt.setText(data.getStringExtra("project_item"));
                projectItemIds = data.getStringExtra("project_item_id");
            }
        }
    }

    /**
     * 签到
     */
    private void sign() {
        // Signs in to a confirmed order. A null or empty reply counts as success and moves the
        // order to status 2 with the same look statusDescribe gives it; a non-empty reply leaves
        // the screen unchanged.
        showLoading();
        NetworkManager.clickSign(PreferencesUtil.getInt("user_id", 0), orderId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                if (response == null || response.length() == 0) {
                    // With status 2, the next button tap only reports that sign-in is done.
                    isBack = true;
                    status = 2;
                    mConfirmCompleted.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.confirm_completed_green, 0, 0);
                    mConfirmCompleted.setTextColor(Color.parseColor("#303133"));
                    mSignIn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sign_in_green, 0, 0);
                    mSignIn.setTextColor(Color.parseColor("#303133"));
                    mBtn.setText(R.string.sign_in_confirm);
                    mBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mBtn.setTextColor(getResources().getColor(R.color.c79));
                    mBtn.setBackgroundResource(R.drawable.bg_button_sign_in);
                }
            }

            @Override
            public void onFailed(int code, String error) {

                Logger.d(error + code);
                dissmissLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER tells the caller that a booking or sign-in happened; otherwise no
        // result is set here.
        if (isBack) {
            setResult(RESULT_FIRST_USER);
        }
        super.onBackPressed();
    }

    /**
     * Builds the request time from the displayed text: the date part from changeDate, then hour
     * and minute plus seconds, e.g. 14:30 becomes the date followed by " 14:30:00".
     */
    private void addBooking() {
        showLoading();
        String time = TimeUtils.changeDate(mTimeTxt.getText().toString()) + " " + TimeUtils.hM(mTimeTxt.getText().toString()) + ":00";

        NetworkManager.addBooking(PreferencesUtil.getInt("user_id", 0), time, projectItemIds, mSiteTxt.getText().toString(), expertId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                isBack = true;
                dissmissLoading();
                Logger.json(response);
                // On success the form turns read-only as for a waiting order, and then the button
                // is disabled; orderId stays 0.
                setDataChange();
                mBtn.setEnabled(false);
                ToastUtil.showToast(AddAppointmentActivity.this, R.string.add_reservation_succeed);
            }

            @Override
            public void onFailed(int code, String error) {
                // Failures only log and dismiss the spinner, so the form keeps its input for
                // another try.
                Logger.d(error + code);
                Log.i("ww", error + code);
                dissmissLoading();

            }
        });
    }

    /**
     * 提示数据
     */
    private void membershipData() {
        // Fetches the remaining monthly booking count. If this fails, params stays null and a
        // booking tap does nothing.
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                loadSucceedData(response);
            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }

    private void loadSucceedData(String response) {
        // An empty reply leaves params null and the hint text unchanged.
        if (response == null || response.length() == 0) {
            return;
        }
        params = new Gson().fromJson(response, MemberShipDataParams.class);
        // The hint shows the remaining count from the same params that the booking check reads.
        mSeveralTimes.setText("温馨提示：" + "本月您还有" + params.getAppointCount() + "次预约机会。\n请在预约时间范围内联系专家并完成预约。");
    }
}
