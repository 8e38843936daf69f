/*
 * Collects the inputs for a history query and starts ProjectDataHistoryQueryActivity with them.
 * Rows inside the linear container open pickers. The item name comes back from
 * ProjectSelectActivity through onActivityResult, the dates come from TimeShow pickers, and the
 * period comes from a bottom dialog. The chosen item lives only as the text of row 0's second
 * child, while the dates and period are held in fields whose zero or -1 means not chosen. The
 * query button checks these in order and shows a toast for the first one missing or invalid.
 */
package com.belnelio.healthrecordlib.report;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotix.bottomDialog.BottomDialog;
import com.belvotix.pickerTimer.Timer.TimePickerView;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.data.DataBaseResource;

import java.util.Arrays;

public class ProjectDataQueryActivity extends BaseActivityWithTitle {
    /**
     * Picked start and end times in milliseconds; 0 means not yet chosen, which the query button
     * and the start-time check both rely on.
     */
    private long firstTimeState;
    private long endTimeState;
    private LinearLayout linear;

    private View inflate;
    /**
     * Period chosen in the bottom dialog: 0 day, 1 week, 2 month; -1 until one is picked.
     */
    private int itemType = -1;


    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.projectdataquery);
        inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_projectdataquery, container);
        initView();
    }

    public void initView() {
        linear = (LinearLayout) findViewById(R.id.linear_project_data_query);
        // Attaches the shared listener by child index: i from 0 to 3 gives children 0, 2, 4 and 6,
        // and i = 4 gives child 7. Child 0 is read later as the item row and child 6 as the period
        // row.
        for (int i = 0; i < 5; i++) {
            if (i <= 3) {
                linear.getChildAt(i * 2).setOnClickListener(click);
            } else {
                linear.getChildAt(6 + 1).setOnClickListener(click);
            }
        }

    }

    /**
     * 点击事件
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every row, so it dispatches on the clicked view's id.
            if (v.getId() == R.id.linear_project_select) {
                startActivityForResult(new Intent(ProjectDataQueryActivity.this, ProjectSelectActivity.class), ProjectSelectActivity.PROJECT_SELECT_INT);
            } else if (v.getId() == R.id.linear_project_start_time) {
                // Disables the row while the picker is open so repeated taps cannot open a second
                // one. It is enabled again on dismiss or on selection.
                v.setEnabled(false);
                TimeShow timeShow = new TimeShow();
                timeShow.setIsCycle(false)
                        .setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                            @Override
                            public void setDismiss() {
                                v.setEnabled(true);
                            }
                        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setTimePop(
                        ProjectDataQueryActivity.this,
                        firstTimeState,
                        new TimeShow.OnTimeListener() {
                    @Override
                    public void onTime(long time) {
                        v.setEnabled(true);
                        // Dates after the current time are rejected and leave the stored value
                        // unchanged.
                        if(time > System.currentTimeMillis()){
                            ToastUtil.showToast(ProjectDataQueryActivity.this,"选定时间不能大于当天时间");
                            return;
                        }
                        // The order check runs only once an end time exists, since 0 means unset.
                        if(endTimeState!=0&& time >endTimeState){
                            ToastUtil.showToast(ProjectDataQueryActivity.this,"开始时间不能大于结束时间");
                            return;
                        }
                        // The row's second child shows the accepted date as text.
                        firstTimeState = time;
                        ((TextView) ((LinearLayout) v).getChildAt(1)).setText(TimeUtils.changeToTimeStrYMD(time + ""));
                    }
                });

            } else if (v.getId() == R.id.linear_project_end_time) {
                v.setEnabled(false);
                TimeShow timeShow = new TimeShow();
                timeShow.setIsCycle(false)
                        .setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                            @Override
                            public void setDismiss() {
                                v.setEnabled(true);
                            }
                        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setTimePop(
                        ProjectDataQueryActivity.this,
                        endTimeState, new TimeShow.OnTimeListener() {
                    @Override
                    public void onTime(long time) {
                        v.setEnabled(true);
                        if(time > System.currentTimeMillis()){
                            ToastUtil.showToast(ProjectDataQueryActivity.this,"选定时间不能大于当天时间");
                            return;
                        }
                        // With no start chosen, firstTimeState is 0, so any non-negative end time
                        // passes this check.
                        if(time <firstTimeState){
                            ToastUtil.showToast(ProjectDataQueryActivity.this,"结束时间不能小于开始时间");
                            return;
                        }
                        endTimeState = time;
                        ((TextView) ((LinearLayout) v).getChildAt(1)).setText(TimeUtils.changeToTimeStrYMD(time + ""));

                    }
                });

            } else if (v.getId() == R.id.tv_project_data_query) {
                // An empty item label means no item has been returned from ProjectSelectActivity
                // yet.
                if (TextUtils.isEmpty(((TextView) ((LinearLayout) linear.getChildAt(0)).getChildAt(1)).getText().toString())) {
                    ToastUtil.showToast(ProjectDataQueryActivity.this, "请选择项目");
                } else if (firstTimeState == 0) {
                    ToastUtil.showToast(ProjectDataQueryActivity.this, "请选择开始时间");
                } else if (endTimeState == 0) {
                    ToastUtil.showToast(ProjectDataQueryActivity.this, "请选择结束时间");
                } else if (((endTimeState - firstTimeState) / 1000 - 2592000 * 6) > 0) {
                    ToastUtil.showToast(ProjectDataQueryActivity.this, "开始时间与结束时间间隔过大");
                }else if (itemType == -1) {
                    ToastUtil.showToast(ProjectDataQueryActivity.this, "请选择统计方式");
                } else {
                    Intent intent = new Intent(ProjectDataQueryActivity.this, ProjectDataHistoryQueryActivity.class);
                    // The label holds a dataText name from ProjectSelectActivity. Its index in
                    // dataText selects the code at the same index in dataScale, which is the form
                    // ProjectDataHistoryQueryActivity expects.
                    intent.putExtra("project", Arrays.asList(DataBaseResource.dataScale).get(Arrays.asList(DataBaseResource.dataText).indexOf(((TextView) ((LinearLayout) linear.getChildAt(0)).getChildAt(1)).getText().toString().trim())));
                    intent.putExtra("startTime", firstTimeState);
                    intent.putExtra("endTime", endTimeState);
                    intent.putExtra("itemType", itemType);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.linear_project_type) {
                // Each sheet writes its label into the period row (child 6) and sets itemType to
                // 0, 1 or 2. The position argument is not used.
                new BottomDialog(ProjectDataQueryActivity.this).
                        addItemSheet(R.string.day,new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                ((TextView) ((LinearLayout) linear.getChildAt(6)).getChildAt(1)).setText(R.string.day);
                                itemType = 0;
                            }
                        }).addItemSheet(R.string.week,new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                ((TextView) ((LinearLayout) linear.getChildAt(6)).getChildAt(1)).setText(R.string.week);
                                itemType = 1;
                            }
                        }).addItemSheet(R.string.month,new BottomDialog.SheetListener() {
                            @Override
                            public void setOnSheet(int position) {
                                ((TextView) ((LinearLayout) linear.getChildAt(6)).getChildAt(1)).setText(R.string.month);
                                itemType = 2;
                            }
                        }).show();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked; ProjectSelectActivity returns PROJECT_SELECT_INT (1)
        // with the chosen name. A back press returns RESULT_CANCELED (0) with no data, so this
        // branch also avoids reading a null intent.
        if (resultCode == ProjectSelectActivity.PROJECT_SELECT_INT) {
            ((TextView) ((LinearLayout) linear.getChildAt(0)).getChildAt(1)).setText(data.getStringExtra(ProjectSelectActivity.PROJECT));
        }

    }

}
