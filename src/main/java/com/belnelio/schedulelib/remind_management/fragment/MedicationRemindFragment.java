/*
 * Edits a medication reminder (drug name, quantity, unit, start time, an alert offset and a weekly
 * repeat rule) and submits it to the server. When the arguments carry a "remind" bean, the form is
 * filled from it; otherwise it starts with a start time one minute ahead. The offset and repeat
 * days are picked in RemindActivity and RepetitionActivity, and their results come back through
 * onActivityResult as label text. On submit those labels are read back: the offset title is mapped
 * to minutes and the repeat label is turned into a seven-character rule. The labels are therefore
 * the state shared by loading, picking and saving.
 */
package com.belnelio.schedulelib.remind_management.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.remind_management.activity.RemindActivity;
import com.belnelio.schedulelib.remind_management.activity.RemindManagementActivity;
import com.belnelio.schedulelib.remind_management.activity.RepetitionActivity;
import com.belnelio.schedulelib.remind_management.params.RepetitionBean;
import com.belnelio.schedulelib.slogan_list.ScheduleParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用药提醒
 */
public class MedicationRemindFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {

  /**
   * Extra key under which the last repeat selection is handed back to RepetitionActivity.
   */
  public static final String MEDICATION_REPETITION_NAME = "repetitionName";
  private BaseActivityWithTitle mActivity;
  private View mView;
  /**
   * Request codes for startActivityForResult, told apart in onActivityResult.
   */
  private static final int REPETITION = 0;
  private static final int REMIND = 1;
  private RelativeLayout mRemind, mRepetition,  mStartTime;
  private TextView mRemindText, mRepetitionTxt,mStartText;
  private EditText mDrugName,  mQuantity;
  private EditText   mUnit;
  /**
   * Repeat options from the last RepetitionActivity result. It stays empty until a result arrives,
   * and from then on it is sent instead of strNumber when the picker is reopened.
   */
  private List<RepetitionBean.RepetitionParams> mListName = new ArrayList<>();
  /**
   * The three input fields; onTouch hands them to HideEditTextInput.
   */
  private List<View> list;

  /**
   * Bounds for the start time picker, set in initView.
   */
  private long   startTime, endTime;

  @Override
  protected View setView(LayoutInflater inflater, ViewGroup container) {
    // The view is inflated and wired only once, then reused when the fragment view is recreated.
    // The arguments are still applied on every call, so the fields are refilled from the passed
    // reminder each time.
    if (mView == null) {
      mView = inflater.inflate(R.layout.fragment_medication_remind, container, false);
      mView.setOnTouchListener(this);
      list = new ArrayList<>();
      initView(mView);
    }

    if (getArguments() != null) {
      getIntentArguments();
    }

    return mView;
  }

  /**
   * Treats a value whose decimal form is not 13 digits long as seconds: a 10-digit value is
   * multiplied by 1000, while a 13-digit value is returned unchanged as milliseconds.
   */
  private long getLongTime(long time) {
    if (("" + time).length() != 13) {
      return time * 1000L;
    }
    return time;
  }

  private void getIntentArguments() {
    // Kept so that remindManage sends this reminder's id instead of -1.
    remindBean = (ScheduleParams.RemindBean) getArguments().getSerializable("remind");

    mDrugName.setText(remindBean.getMedicineName());
    mStartText.setText(TimeUtils.changeToTimeYMDHm(getLongTime(remindBean.getStartAt())));
    timeStamp = getLongTime(remindBean.getStartAt());
    mUnit.setText(remindBean.getUnit());
    mQuantity.setText(remindBean.getQuantity() + "");

    // Shows the title whose minute value equals the preset time; with no match, the label keeps
    // its layout text.
    for (int a = 0; a < remind_time_index.length; a++) {
      if (remind_time_index[a] == remindBean.getPresetTime()) {
        mRemindText.setText(titles[a]);
      }
    }
    String num = "";
    strNumber = "";
    // Collects the position of each '1' in the rule as a digit, so "1010000" gives "02".
    for (int a = 0; a < remindBean.getRepeatRule().length(); a++) {
      if (remindBean.getRepeatRule().substring(a, a + 1).equals("1")) {
        num += a;
      }
    }
    mRepetitionTxt.setText("");
    if (!TextUtils.isEmpty(num)) {
      // Seven or more set days count as every day and are encoded as "0" for the picker.
      if (num.length() >= 7) {
        strNumber = "0";
        mRepetitionTxt.setText("每天");
      } else {
        for (int a = 0; a < num.length(); a++) {
          // strNumber stores each day as its index plus 2, so "02" becomes "24", while the label
          // becomes "周一周三".
          strNumber = strNumber + ((Integer.parseInt(num.substring(a, a + 1))) + 2);
          // 重复规则的下标从0开始（周一），getWeek从1开始
          mRepetitionTxt.setText((TextUtils.isEmpty(mRepetitionTxt.getText().
              toString()) ? "" : mRepetitionTxt.getText().toString())
              + getWeek(Integer.parseInt(num.substring(a, a + 1)) + 1));
        }

      }
    } else {
      // A rule with no set day is shown as 永不 and encoded as "00".
      strNumber = "00";
      mRepetitionTxt.setText("永不");
    }

  }

  /**
   * Maps 1 to 7 onto Monday to Sunday names; any other value gives an empty string.
   */
  private String getWeek(int index) {
    String str = "";
    switch (index) {
      case 1:
        str = "周一";
        break;
      case 2:
        str += "周二";
        break;
      case 3:
        str += "周三";
        break;
      case 4:
        str += "周四";
        break;
      case 5:
        str += "周五";
        break;
      case 6:
        str += "周六";
        break;
      case 7:
        str += "周日";
        break;
    }
    return str;
  }

  /**
   * Reverses the title lookup: "15分钟前" sits at position 3 of titles, which gives 15 minutes.
   */
  private int getRemindIndex() {
    List<String> list = Arrays.asList(titles);
    return remind_time_index[list.indexOf(mRemindText.getText().toString().trim())];
  }

  /**
   * Repeat selection code built from a loaded reminder. It is passed to RepetitionActivity as
   * "select" while no picker result exists.
   */
  private String strNumber;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept for the toasts in the network callbacks, so the host must be a BaseActivityWithTitle.
    mActivity = (BaseActivityWithTitle) activity;
  }

  private void initView(View view) {
    startTime = System.currentTimeMillis();
    // 30*24*60*60*3 is 7,776,000 seconds, or 90 days, so the picker reaches three months ahead.
    // Dividing by 1000 first drops the sub-second part.
    endTime = (System.currentTimeMillis() / 1000 + (30 * 24 * 60 * 60 * 3)) * 1000;
    mDrugName = ((EditText) view.findViewById(R.id.fragment_medication_remind_drug_name));
    mQuantity = ((EditText) view.findViewById(R.id.fragment_health_remind_start_time_txt));
    mUnit = ((EditText) view.findViewById(R.id.fragment_medication_remind_unit_text));
    mRemindText = ((TextView) view.findViewById(R.id.fragment_medication_remind_txt));
    mRepetitionTxt =
        ((TextView) view.findViewById(R.id.fragment_medication_repetition_txt));
    mRemind = ((RelativeLayout) view.findViewById(R.id.fragment_medication_remind));
    mRemind.setOnClickListener(this);
    mRepetition =
        ((RelativeLayout) view.findViewById(R.id.fragment_medication_remind_repetition));
    mRepetition.setOnClickListener(this);
    mStartTime =
        ((RelativeLayout) view.findViewById(R.id.fragment_medication_remind_start_time));
    mStartTime.setOnClickListener(this);
    mStartText =
        ((TextView) view.findViewById(R.id.fragment_medication_remind_start_time_txt));
    // The default start is one minute (60,000 ms) from now, matching the label set below.
    timeStamp=(System.currentTimeMillis()+1*60*1000);
    list.add(mDrugName);
    list.add(mUnit);
    list.add(mQuantity);
    mStartText.setText(TimeUtils.changeToTimeYMDHm((System.currentTimeMillis() + 1 * 60 * 1000)));
  }

  private void setSoftInputFromWindow() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Nothing holds focus when the time row is tapped first, and then no keyboard is open.
    if (getActivity().getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == mStartTime) {
      // The row stays disabled until the picker is dismissed or a time is chosen, so repeated taps
      // cannot open several pickers.
      mStartTime.setEnabled(false);
      setSoftInputFromWindow();
      // The picker is limited to startTime through endTime, does not wrap around, and opens at
      // timeStamp. A chosen time updates both timeStamp and the label.
      new TimeShow().setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
        @Override
        public void setDismiss() {
          mStartTime.setEnabled(true);
        }
      }).setThreeMonth(startTime, endTime).setIsCycle(false).setTimePop
          (getContext(), timeStamp, new TimeShow.OnTimeListener() {
            @Override
            public void onTime(long time) {
              mStartTime.setEnabled(true);
              timeStamp = time;
              mStartText.setText(TimeUtils.changeToTimeYMDHm(time));
            }
          });
    }
    if (v == mRemind) {
      // Passes the current label to RemindActivity; the chosen title comes back as "REMIND_NAME".
      Intent iRemind = new Intent(getContext(), RemindActivity.class);
      iRemind.putExtra("remindName", mRemindText.getText().toString());
      startActivityForResult(iRemind, REMIND);
    }
    if (v == mRepetition) {
      Intent iRepetition = new Intent(getContext(), RepetitionActivity.class);
      iRepetition.putExtra("type", "MedicationRemindFragment");
      // A previous picker result is sent back as the full option list; otherwise the code from a
      // loaded reminder is sent. For a new, untouched form nothing is preselected.
      if (mListName.size() > 0) {
        RepetitionBean bean = new RepetitionBean();
        bean.setRepetitionParams(mListName);
        iRepetition.putExtra(MEDICATION_REPETITION_NAME, bean);
      } else if (!TextUtils.isEmpty(strNumber)) {
        iRepetition.putExtra("select", strNumber);
      }

      startActivityForResult(iRepetition, REPETITION);
    }
  }

  @Override
  protected void lazyData() {
    super.lazyData();
    ((RemindManagementActivity) getActivity()).setRightTxtOnClick(new RemindManagementActivity.OnRightClickListener() {
      @Override
      public void setRightOnClick() {
        // Drug name, unit and quantity must all be non-empty before the network check and the
        // request happen.
        if (!mDrugName.getText().toString().equals("") && !mUnit.getText().toString().equals("") &&
            !mQuantity.getText().toString().equals("")) {
            if (!CheckFormatUtils.isConnectedNetWork(getContext())) {
              ToastUtil.showSimpleNoInternetToast(getContext());
              return;
            }
          remindManage();
        } else {
          ToastUtil.showToast(getContext(), R.string.please_complete_the_information);
        }
      }
    });
  }

  private ScheduleParams.RemindBean remindBean;

  /**
   * Minutes before the event for the entry of titles at the same position; -1 goes with 无.
   */
  private int[] remind_time_index = {-1, 0, 5, 15, 30, 60, 120};
  private String[] titles = {"无", "事件发生时", "5分钟前", "15分钟前", "30分钟前",
      "1个小时前", "2个小时前"};
  private long timeStamp;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results only count when the picker returned RESULT_OK with data; otherwise the labels stay
    // unchanged.
    if (requestCode == REMIND && resultCode == Activity.RESULT_OK && data != null) {
      mRemindText.setText(data.getStringExtra("REMIND_NAME"));
    }
    if (requestCode == REPETITION && resultCode == Activity.RESULT_OK && data != null) {
      setRepetition(data);
    }
  }

  private void setRepetition(Intent data) {
    RepetitionBean bean = (RepetitionBean) data.getSerializableExtra("REPETITION_NAME");
    // Stored so that a later tap on the repeat row reopens the picker with this selection.
    mListName = bean.getRepetitionParams();
    List<RepetitionBean.RepetitionParams> list = new ArrayList<>();
    for (int a = 0; a < mListName.size(); a++) {
      if (mListName.get(a).isCheck()) {
        list.add(mListName.get(a));
      }
    }
    // Titles of the checked options are joined in list order, so 周一 and then 周三 give "周一周三".
    String repetitionStr = "";
    if (list.size() > 0) {
      for (int a = 0; a < list.size(); a++) {
        if (list.get(a).isCheck()) {
          repetitionStr += list.get(a).getTitles();
        }
      }
    }
    // getWeekIntChangeStr later parses mRepetitionTxt, so the text shown here must be 每天, 永不 or a
    // run of 周 day names.
    RepetitionBean.repertitionMethod(list, mRepetitionTxt, repetitionStr);
  }

  /**
   * 用药提醒接口
   */
  private void remindManage() {
    // The start time is rebuilt from the label rather than from timeStamp, so only the date, hour
    // and minute shown are sent.
    String startAtText = TimeUtils.changeDateTimes(mStartText.getText().toString()) + " "
        + TimeUtils.hM(mStartText.getText().toString());
    // dateTimeStamp gives seconds; the start time is sent in milliseconds.
    String startAtMillis =
        TimeUtils.dateTimeStamp(startAtText) + "000";

    showLoading();
    // The offset minutes and the repeat rule are both derived from the labels on screen, not from
    // separate fields.
    int presetTime = getRemindIndex();
    String repeatRule = getWeekIntChangeStr();
    String medicineName = mDrugName.getText().toString();
    int quantity = Integer.parseInt(mQuantity.getText().toString());
    String unit = mUnit.getText().toString();
    // Stays -1 when the form was not filled from a passed reminder.
    int id = remindBean == null ? -1 : remindBean.getId();
    NetworkManager.remindManage(startAtMillis, presetTime, repeatRule, 2, null, medicineName, quantity,
        unit, id, PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {

          @Override
          public void onSuccess(String response) {
            dissmissLoading();
            ToastUtil.showToast(mActivity,R.string.medication_remind_add_succeed);
            Activity activity = getActivity();
            if (activity != null) {
              // The launching screen receives result code 1 after a successful save.
              activity.setResult(1);
              activity.finish();
            }
          }

          @Override
          public void onFailed(int errCode, String errMsg) {
            // A failure hides the loading state and shows the returned message.
            dissmissLoading();
            Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
          }
        });
  }



  /**
   * 得到重复项和方法
   */
  private String getWeekIntChangeStr() {
    // Converts the repeat label into seven flags with Monday first: 每天 gives all ones and 永不 gives
    // all zeros.
    String txtStr = mRepetitionTxt.getText().toString();
    String str = "";
    if (txtStr.equals("每天")) {
      str = "1111111";
    } else if (txtStr.equals("永不")) {
      str = "0000000";
    } else {
      String dayIndexes = "";
      // Splitting "周一周三" on "周" gives "", "一", "三"; the empty part is skipped, so dayIndexes
      // becomes "02" and the result is "1010000".
      String[] t = txtStr.split("周");
      for (int b = 0; b < t.length; b++) {
        if (!TextUtils.isEmpty(txtStr.split("周")[b])) {
          dayIndexes += getStrChangeint(txtStr.split("周")[b]);
        }
      }
      // If no day name was recognised, dayIndexes is empty, the inner loop never runs, and the rule
      // comes back as an empty string.
      for (int a = 0; a < 7; a++) {
        // For each day a, scans the collected indexes. A match writes 1 and stops; reaching the
        // last index without a match writes 0. This gives one character per day.
        for (int b = 0; b < dayIndexes.length(); b++) {
          if (a == Integer.parseInt(dayIndexes.substring(b, b + 1))) {
            str += "1";
            break;
          }
          if (b == dayIndexes.length() - 1) {
            str += "0";
          }
        }
      }
    }
    return str;
  }

  /**
   * Inverse of the label naming: maps a day character to its 0-based index, from Monday 0 to
   * Sunday 6. Anything else gives an empty string.
   */
  private String getStrChangeint(String week) {
    String str = "";
    switch (week) {
      case "一":
        str = 0 + "";

        break;
      case "二":
        str += 1 + "";
        break;
      case "三":
        str += 2 + "";
        break;
      case "四":
        str += 3 + "";
        break;
      case "五":
        str += 4 + "";
        break;
      case "六":
        str += 5 + "";
        break;
      case "日":
        str += 6 + "";
        break;
    }
    return str;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Each touch on the root view is passed on together with the three input fields. Returning
    // false leaves the event unconsumed.
    HideEditTextInput.hideInputWhenOterView(getActivity(), event, list);
    return false;
  }
}
