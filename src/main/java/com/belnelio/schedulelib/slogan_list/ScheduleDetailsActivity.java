/*
 * Shows a month calendar and the task list of its selected day for the user stored in preferences.
 * The month field is an offset from the current month, and the title, getStringDate and the agenda
 * request all read it. The arrow handlers change that offset and disable the arrows until the
 * day's data is shown or its request fails. Each agenda answer refills mList and the calendar,
 * then getCurrentData picks where the day's tasks come from: the "schedule" intent extra for today
 * in the current month, a request by record id when mList holds a record for that day, and
 * otherwise a request by date.
 */
package com.belnelio.schedulelib.slogan_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.registration_event.DetailsActivity;
import com.belnelio.schedulelib.slogan_list.calendar.LCalendarView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleDetailsActivity extends BaseActivityWithTitle implements LCalendarView.OnClickListener {
    private View mView;
    private RecyclerView mRecyclerView;
    private TextView tv_title_time;
    private ImageView iv_left, iv_right;
    private LCalendarView lCalendarView;
    private AllPowerfulAdapter mAdapter;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    String[] dayNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Agenda records of the displayed month. Each successful agenda answer replaces this list, and
     * clickData searches it to decide between a request by id and a request by date.
     */
    private List<ScheduleDetailsParams> mList = new ArrayList<>();
    /**
     * Offset in months from the current month: 0 is this month, -1 the previous one. Every date
     * computed here goes through getStringDate, which applies it.
     */
    private int month = 0;
    private ImageView imageView_empoty_show;

    @Override
    protected void loadContentView(ViewGroup baseBodyLayout) {
        setTitleText(R.string.schedule);
        mView = LayoutInflater.from(this).inflate(R.layout.activity_schedule, baseBodyLayout, true);
        initView(mView);
    }

    /**
     * The agenda request goes out first and answers later, so setClickIndex shows the selected day
     * at once from what is already at hand. The answer then shows that day again with the month's
     * records loaded.
     */
    private void initView(View mView) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.activity_schedule_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_title_time = (TextView) mView.findViewById(R.id.tv_title_time);
        iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mView.findViewById(R.id.iv_right);
        imageView_empoty_show = (ImageView) mView.findViewById(R.id.imageView_empoty_show);
        imageView_empoty_show.setImageResource(R.mipmap.remind);
        imageView_empoty_show.setVisibility(View.GONE);

        lCalendarView = (LCalendarView) mView.findViewById(R.id.dialog_date_select_date_picker);
        lCalendarView.setClickListener(this);
        getAgendaData();
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. The weekday name comes from dayNames.
        tv_title_time.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日" + " " + dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        setClickIndex(lCalendarView.getSelectedDay());
    }

    /**
     * A new adapter is built for every call and replaces the previous one. Rows come in three
     * kinds: a medicine reminder, another reminder, or a clickable activity.
     */
    private void setAdapter(List<ScheduleParams> list) {
        mAdapter = new AllPowerfulAdapter<ScheduleParams>(R.layout.schedule_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, ScheduleParams item) {
                super.convert(helper, item);

                // Only rows whose start time differs from the row above show the time label and
                // circle. The time must contain ":"; "08:30:00" shows as "08:30".
                int index = list.indexOf(item);
                if (index <= 0 || !list.get(index - 1).getStartAt().equals(item.getStartAt())) {
                    helper.setGone(R.id.view_middle_line, false);
                    helper.setGone(R.id.iv_middle_circle, true);
                    helper.setText(R.id.tv_schedule_time, item.getStartAt().split(":")[0] + ":" + item.getStartAt().split(":")[1]);
                } else {
                    helper.setGone(R.id.view_middle_line, true);
                    helper.setGone(R.id.iv_middle_circle, false);
                }


                // Row views are reused by the RecyclerView, so a listener left by an earlier
                // activity row is cleared before the row is bound again.
                helper.itemView.findViewById(R.id.ll_schedule_item).setOnClickListener(null);
                if (item.getRemind() != null) {
                    // An empty medicine name means the reminder is not a medicine. Its content
                    // then shows the reminder item's id, or "" when there is no item, and the
                    // amount column is blanked.
                    if (!"".equals(item.getRemind().getMedicineName())) {
                        helper.setText(R.id.schedule_item_content, item.getRemind().getMedicineName());
                        // Quantity 2 with unit "mg" shows "2*mg".
                        helper.setText(R.id.schedule_item_num, item.getRemind().getQuantity() + "*" + item.getRemind().getUnit());
                    } else {
                        helper.setText(R.id.schedule_item_content, item.getRemind().getRemindItem()==null?"":item.getRemind().getRemindItem().getItemId());
                        helper.setText(R.id.schedule_item_num, " ");
                    }
                } else if (item.getActivity() != null) {
                    helper.setText(R.id.schedule_item_content, item.getActivity().getName());
                    // The activity's lasted time is followed by "小时".
                    helper.setText(R.id.schedule_item_num, item.getActivity().getLastedTime() + "小时");

                    helper.itemView.findViewById(R.id.ll_schedule_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens DetailsActivity with "from" set to 0 and the activity's id,
                            // both read from this row's item.
                            Intent i = new Intent(ScheduleDetailsActivity.this, DetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("from", 0);
                            bundle.putInt("activity_id", item.getActivity().getId());
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    });
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Only the day of month is compared with today, together with a zero offset. So today's list
     * comes from the "schedule" intent extra and needs no request, and the arrows are enabled at
     * once. Any other day goes through clickData.
     */
    private void getCurrentData() {
        setClearData();
        if (Calendar.getInstance().get(Calendar.DATE) == lCalendarView.getSelectedDay() && month == 0) {
            setTitleTime(lCalendarView.getSelectedDay());
            setIvEnable(true);
            // The "schedule" extra must be present: a missing extra makes this size call fail.
            if (((List<ScheduleParams>) getIntent().getSerializableExtra("schedule")).size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                imageView_empoty_show.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                imageView_empoty_show.setVisibility(View.GONE);
            }
            setAdapter((List<ScheduleParams>) getIntent().getSerializableExtra("schedule"));
        } else {
            clickData(lCalendarView.getSelectedDay());
        }

    }

    private void setClearData() {

    }


    //格式化数据
    private String setTwoNumber(String timeStr) {
        // Turns an hour string into two digits on a 12-hour face: "15" gives "03", "12" stays
        // "12", "9" gives "09". Text that is not a number throws NumberFormatException.
        int timeInt = Integer.parseInt(timeStr);
        String resultTime = "";
        if (timeInt >= 13) {
            timeInt -= 12;
            if (timeInt >= 10) {
                resultTime = timeInt + "";
            } else {
                resultTime = 0 + "" + timeInt;
            }

        } else {
            if (timeInt >= 10) {
                resultTime = timeInt + "";
            } else {
                resultTime = 0 + "" + timeInt;
            }

        }
        return resultTime;
    }


    private void getAgendaData() {
        // A missing user id falls back to 0.
        int user_id = PreferencesUtil.getInt("user_id", 0);
        NetworkManager.getAgendaData(user_id, month, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                // Responses shorter than 10 characters are ignored, and so is a failure; mList
                // keeps its earlier entries. The selected day is shown once the answer is in, so
                // that a day with a record of this month is fetched by its id.
                if (result.length() < 10) {
                    getCurrentData();
                    return;
                }
                Gson gson = new Gson();
                // The month's records replace mList entirely.
                mList = gson.fromJson(result, new TypeToken<List<ScheduleDetailsParams>>() {
                }.getType());
                //增加默认的展示数据

                mList.add(0, (ScheduleDetailsParams) getIntent().getSerializableExtra("schedule_list"));


                lCalendarView.setScheduleDetailsParams(mList);
                getCurrentData();
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                getCurrentData();
            }
        });
    }


    private void setTitleTime(int day) {
        // The date comes from getStringDate, so the title follows the month offset as well as the
        // day.
        Calendar c = getStringDate(day);
        int year = c.get(Calendar.YEAR); // 获取年份
        final int calendarMonth = c.get(Calendar.MONTH) + 1;// 获取月份
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
        int week_number = c.get(Calendar.DAY_OF_WEEK);// 获取为周几
        tv_title_time.setText(year + "年" + (calendarMonth) + "月" + dayOfMonth + "日" + " " + dayNames[week_number - 1]);
    }


    /**
     * Fetches one day's tasks by agenda record id. Both outcomes re-enable the arrows. On failure,
     * the list stays hidden as clickData left it.
     */
    private void getDataScheduleDetailsData(int id) {
        NetworkManager.getAgendaDataLast(id, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                setIvEnable(true);
                lCalendarView.setIscheck(false);
                // A body that contains "errorMessage" counts as a day with no tasks and shows the
                // empty image.
                if (result.contains("errorMessage")) {
                    mRecyclerView.setVisibility(View.GONE);
                    imageView_empoty_show.setVisibility(View.VISIBLE);
                    return;
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                imageView_empoty_show.setVisibility(View.GONE);

                Gson gson = new Gson();
                ScheduleDetailsListParams result_params = gson.fromJson(result, ScheduleDetailsListParams.class);
                setAdapter(result_params.getTaskList());


            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setIvEnable(true);

            }
        });

    }

    /**
     * Same handling as the request by id, but the day is named by a date string for the stored
     * user.
     */
    private void getDataScheduleDetailsFuture(String time) {
        NetworkManager.getAgendaDataFuture(PreferencesUtil.getInt("user_id", 0), time, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                setIvEnable(true);
                lCalendarView.setIscheck(false);

                if (result.contains("errorMessage")) {

                    mRecyclerView.setVisibility(View.GONE);
                    imageView_empoty_show.setVisibility(View.VISIBLE);

                    return;
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                imageView_empoty_show.setVisibility(View.GONE);

                Gson gson = new Gson();
                ScheduleDetailsListParams result_params = gson.fromJson(result, ScheduleDetailsListParams.class);
                setAdapter(result_params.getTaskList());
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                setIvEnable(true);

            }
        });
    }

    private void setIvEnable(boolean isEnable) {
        iv_left.setEnabled(isEnable);
        iv_right.setEnabled(isEnable);
    }

    //上一个月
    public void onLastMonth(View view) {
        setIvEnable(false);
        lCalendarView.setLastMonth();
        // Changed after the calendar call but before the title and agenda request, which both read
        // the offset.
        month--;
        setTitleTime(lCalendarView.getSelectedDay());
        getAgendaData();
        // Clears the calendar's records right after the request is sent; the answer supplies the
        // new ones.
        lCalendarView.setScheduleDetailsParams(null);
        // The day is shown once the month's agenda answers; until then the list is hidden.
        mRecyclerView.setVisibility(View.INVISIBLE);

    }

    //下一个月份
    public void onNextMonth(View view) {
        setIvEnable(false);
        lCalendarView.setNextMonth();
        iv_right.setEnabled(false);
        // Unlike the previous-month handler, no title is set here. It is set once the answer
        // reaches getCurrentData.
        month++;
        getAgendaData();
        lCalendarView.setScheduleDetailsParams(null);
        // The day is shown once the month's agenda answers; until then the list is hidden.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Calendar callback. The index is not used; the day is read back from the calendar itself.
     */
    @Override
    public void setClickIndex(int index) {
        getCurrentData();
    }


    /**
     * Records are matched by day and month, and the first match wins. A match is fetched by its
     * record id, otherwise by date.
     */
    private void clickData(int day) {
        // The list stays hidden until one of the day requests succeeds.
        mRecyclerView.setVisibility(View.INVISIBLE);
        setTitleTime(day);
        lCalendarView.setIscheck(true);
        boolean fetchFuture = true;
        for (int i = 0; i < mList.size(); i++) {
            // The record's month is compared with the month the offset points to, and the year is
            // not compared. With offset -1 and day 5, a record is taken if its day is 5 and its
            // month is the previous calendar month.
            if (mList.get(i).getDay() == day && mList.get(i).getMonth() == getStringDate(day).get(Calendar.MONTH) + 1) {
                //取过去的数据
                fetchFuture = false;
                getDataScheduleDetailsData(mList.get(i).getId());
                break;
            }
        }
        if (fetchFuture) {//取未来的数据
            getDataScheduleDetailsFuture(day);
        }

    }

    /**
     * Builds the date without zero padding, so month 3 and day 5 end in "-3-5".
     */
    private void getDataScheduleDetailsFuture(int day) {

        Calendar c = getStringDate(day);
        int year = c.get(Calendar.YEAR); // 获取年份
        final int calendarMonth = c.get(Calendar.MONTH) + 1;// 获取月份
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码

        getDataScheduleDetailsFuture(year + "-" + calendarMonth + "-" + dayOfMonth);
    }


    /**
     * Gson target for a day's answer; only taskList is read here.
     */
    class ScheduleDetailsListParams {
        private int id;
        private long date;
        private float completion;
        private List<ScheduleParams> taskList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public float getCompletion() {
            return completion;
        }

        public void setCompletion(float completion) {
            this.completion = completion;
        }

        public List<ScheduleParams> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<ScheduleParams> taskList) {
            this.taskList = taskList;
        }
    }


    /**
     * One agenda record from the month answer. date is in epoch milliseconds, and the day and
     * month getters derive their values from it in the default time zone.
     */
    public static class ScheduleDetailsParams implements Serializable {
        private int id;
        private long date;
        private double completion;
        private boolean joinedActivity;
        private int Day, Month, Year;

        public ScheduleDetailsParams(int id, long date, double completion, boolean joinedActivity) {
            this.id = id;
            this.date = date;
            this.completion = completion;
            this.joinedActivity = joinedActivity;
        }

        public int getYear() {
            // Date.getYear counts years since 1900, unlike getDate below, which adds 1900.
            return new Date(date).getYear();
        }

        public int getMonth() {

            // Date months start at 0, so this gives 1 to 12 and matches the comparison in
            // clickData.
            return new Date(date).getMonth() + 1;
        }

        public int getDay() {

            // Formats as "yyyy-MM-dd" and parses the third part, so a day part of "07" gives 7.
            String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
            return Integer.parseInt(data.split("-")[2]);

        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDate() {
            Date dates = new Date(date);
            // Month and day are not zero padded, unlike the format in getDay.
            return (dates.getYear() + 1900) + "-" + (dates.getMonth() + 1) + "-" + dates.getDate();
        }

        public void setDate(long date) {
            this.date = date;
        }

        public double getCompletion() {
            return completion;
        }

        public void setCompletion(double completion) {
            this.completion = completion;
        }

        public boolean isJoinedActivity() {
            return joinedActivity;
        }

        public void setJoinedActivity(boolean joinedActivity) {
            this.joinedActivity = joinedActivity;
        }
    }

    /**
     * Starts from the current time of day, shifts by the month offset, then sets the day of month.
     * The Calendar is lenient by default, so a day past the target month's end rolls into the next
     * month: day 31 in a 30-day month gives the 1st of the month after.
     */
    public Calendar getStringDate(int day) {
        Calendar c = Calendar.getInstance(); // 获取当前日期
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        return c;
    }

}
