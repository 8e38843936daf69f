/*
 * Shows one day of wristband readings as a list, choosing blood pressure, heart rate or sport by
 * the "index" intent extra (0, 1 or 2). loadContentView sets the day to now, finds the views,
 * starts the request for that day and then builds the adapter. Each request callback parses the
 * JSON reply with Gson into a typed list, stores it on the shared bean, switches between the empty
 * view and the list, and hands the list to the adapter once one exists. The arrow buttons and the
 * date picker change timeStemp, then refresh the date label and repeat the request for the same
 * index.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotix.pickerTimer.Timer.TimePickerView;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.userlib.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InterlligenBraceletDetailsActivity extends BaseActivityWithTitle {
    private RecyclerView recyclerViewInterLlgenBracelet;
    /**
     * Which kind of data is shown: 0 blood pressure, 1 heart rate, 2 sport. It is read from the
     * intent's "index" extra, defaulting to 0, each time loadDayData runs.
     */
    private int position;
    private AllPowerfulAdapter adapter;
    private List<InterlligenBraceletDetailsBean> listBean;
    private ImageView imageView;
    private LinearLayout ll_empty_layout;
    private ImageView left_return;
    private ImageView right_return;
    private TextView txt;
    private TextView tv_empty_content;
    /**
     * Milliseconds of the day being shown. Any moment inside the day works, because each request
     * asks for that day's 00:00:00 to 23:59:59.
     */
    private long timeStemp;
    /**
     * Holds the latest list fetched for each kind. Both the request callbacks and bindAdapter read
     * from it.
     */
    InterlligenBraceletDetailsBean interlligenBraceletDetailsBean;

    /**
     * Title strings indexed by position, in the same 0/1/2 order as the requests in loadDayData.
     */
    private int[] title = {R.string.inter_lligen_bracelet_details_bp,
            R.string.inter_lligen_bracelet_details_Hr,
            R.string.inter_lligen_bracelet_details_Bee};

    @Override
    protected void loadContentView(ViewGroup parentView) {
        interlligenBraceletDetailsBean = new InterlligenBraceletDetailsBean();
        timeStemp = System.currentTimeMillis();
        LayoutInflater.from(parentView.getContext()).inflate(R.layout.activity_interlligen_bracelet_details, parentView, true);
        // The views must be found before loadDayData, because its callbacks show or hide
        // ll_empty_layout and the RecyclerView.
        createView();
        loadDayData();
        // A position past the end of the title array falls back to the last title, so index 5
        // shows the sport title. This needs position, so it must run after loadDayData().
        setTitleText(getResources().getString(title[title.length <= position ? title.length - 1 : position]));

        // The adapter is built only after the request has started. The callbacks skip setNewData
        // while adapter is null, and bindAdapter takes whatever list the bean holds at that
        // moment.
        bindAdapter();
        showDate();

    }

    /**
     * Fetches one day of readings for the current position. Every branch and every callback ends
     * by calling dissmissLoading, closing the indicator opened by showLoading.
     */
    private void loadDayData() {
        position = getIntent().getIntExtra("index", 0);

        showLoading();
        if (position == 0) {//bp as well as blood preesure

            // The user id comes from preferences, defaulting to 0. The range runs from 00:00:00 to
            // 23:59:59 on the day that contains timeStemp.
            NetworkManager.getBpBracelet(PreferencesUtil.getInt("user_id", 0), TimeUtils.dateTimeStampTime(timeStemp, 0, 0, 0), TimeUtils.dateTimeStampTime(timeStemp, 23, 59, 59), new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String successString) {
                    Log.i("tracelog", successString);
                    Gson gson = new Gson();
                    // The reply is a JSON array. The TypeToken keeps the element type, so Gson
                    // builds Bp objects rather than generic maps.
                    List<InterlligenBraceletDetailsBean.Bp> bpList = gson.fromJson(successString, new TypeToken<ArrayList<InterlligenBraceletDetailsBean.Bp>>() {
                    }.getType());
                    interlligenBraceletDetailsBean.setBpList(bpList);
                    // A day with no readings shows the empty layout in place of the list.
                    if (bpList.size() == 0) {
                        ll_empty_layout.setVisibility(View.VISIBLE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    } else {
                        ll_empty_layout.setVisibility(View.GONE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getBpList());

                    }
                    dissmissLoading();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Log.i("tracelog", errorCode + errorMsg);
                    // A failed request stores an empty list, so rows from the previously shown day
                    // are cleared from the adapter.
                    interlligenBraceletDetailsBean.setBpList(new ArrayList<InterlligenBraceletDetailsBean.Bp>());
                    ll_empty_layout.setVisibility(View.VISIBLE);
                    recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getBpList());
                    }
                    dissmissLoading();
                }
            });

        } else if (position == 1) {//rate as well as heart rate
            NetworkManager.getRateBracelet(PreferencesUtil.getInt("user_id", 0), TimeUtils.dateTimeStampTime(timeStemp, 0, 0, 0), TimeUtils.dateTimeStampTime(timeStemp, 23, 59, 59), new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String successString) {
                    Log.i("tracelog", successString);
                    Gson gson = new Gson();
                    List<InterlligenBraceletDetailsBean.Rate> rateList = gson.fromJson(successString, new TypeToken<ArrayList<InterlligenBraceletDetailsBean.Rate>>() {
                    }.getType());

                    if (rateList.size() == 0) {
                        ll_empty_layout.setVisibility(View.VISIBLE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    } else {
                        ll_empty_layout.setVisibility(View.GONE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.VISIBLE);
                    }

                    interlligenBraceletDetailsBean.setRateList(rateList);
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getRateList());

                    }
                    dissmissLoading();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    interlligenBraceletDetailsBean.setRateList(new ArrayList<InterlligenBraceletDetailsBean.Rate>());
                    ll_empty_layout.setVisibility(View.VISIBLE);
                    recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getRateList());
                    }
                    dissmissLoading();
                }
            });
        } else if (position == 2) {//sport
            NetworkManager.getSportBracelet(PreferencesUtil.getInt("user_id", 0), TimeUtils.dateTimeStampTime(timeStemp, 0, 0, 0), TimeUtils.dateTimeStampTime(timeStemp, 23, 59, 59), new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String successString) {
                    Log.i("tracelog", successString);
                    Gson gson = new Gson();
                    List<InterlligenBraceletDetailsBean.Sport> sportList = gson.fromJson(successString, new TypeToken<ArrayList<InterlligenBraceletDetailsBean.Sport>>() {
                    }.getType());
                    if (sportList.size() == 0) {
                        ll_empty_layout.setVisibility(View.VISIBLE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    } else {
                        ll_empty_layout.setVisibility(View.GONE);
                        recyclerViewInterLlgenBracelet.setVisibility(View.VISIBLE);
                    }


                    interlligenBraceletDetailsBean.setSportList(sportList);
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getSportList());
                    }
                    dissmissLoading();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    interlligenBraceletDetailsBean.setSportList(new ArrayList<InterlligenBraceletDetailsBean.Sport>());
                    ll_empty_layout.setVisibility(View.VISIBLE);
                    recyclerViewInterLlgenBracelet.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setNewData(interlligenBraceletDetailsBean.getSportList());
                    }
                    dissmissLoading();
                }
            });
        } else {
            // Any index other than 0, 1 or 2 makes no request. The list keeps its current data,
            // and only the loading indicator is closed.
            dissmissLoading();
        }

    }

    /**
     * Builds the row adapter over the bean's list for position and attaches it with a vertical
     * LinearLayoutManager.
     */
    private void bindAdapter() {
        // Uses the same index-to-list mapping as loadDayData(). Any index other than 0 or 1
        // binds the sport list.
        adapter = new AllPowerfulAdapter(R.layout.adapter_interlligenbraceletdetails, (position == 0 ? interlligenBraceletDetailsBean.getBpList()
                : (position == 1 ? interlligenBraceletDetailsBean.getRateList() :
                interlligenBraceletDetailsBean.getSportList()))) {

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                super.convert(helper, item);

                // Each row shows the reading time and one value. Only positions 0 to 2 set text,
                // and the cast in each case relies on the adapter holding that position's list
                // type.
                switch (position) {
                    case 0:
                        helper.setText(R.id.time, "" + TimeUtils.changeToTimeStr(((InterlligenBraceletDetailsBean.Bp) item).getMeasureAt() + ""));
                        // Blood pressure shows as low~high, for example 80~120.
                        helper.setText(R.id.text, ((InterlligenBraceletDetailsBean.Bp) item).getLowValue() + "~" + ((InterlligenBraceletDetailsBean.Bp) item).getHighValue());
                        break;
                    case 1:
                        helper.setText(R.id.time, "" + TimeUtils.changeToTimeStr(((InterlligenBraceletDetailsBean.Rate) item).getMeasureAt() + ""));
                        // "#.#" keeps at most one decimal and drops a trailing zero, so 72.0 shows
                        // as 72 and 72.46 as 72.5.
                        DecimalFormat df = new DecimalFormat(
                                "#.#");
                        String values = df.format(((InterlligenBraceletDetailsBean.Rate) item).getRateValue());
                        helper.setText(R.id.text, values + "");
                        break;
                    case 2:
                        helper.setText(R.id.time, "" + TimeUtils.changeToTimeStr(((InterlligenBraceletDetailsBean.Sport) item).getMeasureAt() + ""));
                        helper.setText(R.id.text, getValue(((InterlligenBraceletDetailsBean.Sport) item).getEnergy()) + "");
                        break;
                }
            }
        };
        recyclerViewInterLlgenBracelet.setAdapter(adapter);
        //设置一个管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewInterLlgenBracelet.setLayoutManager(manager);

    }

    /**
     * Rounds the energy string away from zero to one decimal: "12.31" gives 12.4, and "12" gives
     * 12.0. A string that is not a number makes BigDecimal throw NumberFormatException.
     */
    private String getValue(String values) {
        return new BigDecimal(values).setScale(1, RoundingMode.UP).doubleValue() + "";
    }

    /**
     * Finds the views and routes taps on the date label and both arrows to onClick.
     */
    private void createView() {
        ll_empty_layout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_empty_content.setText("未获取设备数据");
        imageView = (ImageView) findViewById(R.id.iv_empty_pic);
        imageView.setImageResource(R.mipmap.board_empty_background);
        txt = (TextView) findViewById(R.id.txt);
        txt.setOnClickListener(this);
        right_return = (ImageView) findViewById(R.id.right_return);
        left_return = (ImageView) findViewById(R.id.left_return);
        left_return.setOnClickListener(this);
        right_return.setOnClickListener(this);
        recyclerViewInterLlgenBracelet = (RecyclerView) findViewById(R.id.recyclerView_interllligen_bracelet_details);
    }

    private void showDate() {
        // The label shows the date of timeStemp, which is passed to TimeUtils as a millisecond
        // string.
        txt.setText("" + TimeUtils.changeToTimeStrYear(timeStemp + ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Integer division drops the milliseconds before the 86,400-second shift. For example,
        // 90,061,500 ms becomes 90,061 s; subtracting 86,400 leaves 3,661 s, stored as 3,661,000
        // ms.
        if (v == left_return) {
            // one day back, dropping the milliseconds
            timeStemp = (timeStemp / 1000 - 24 * 60 * 60) * 1000;
            showDate();
            // Position is unchanged, so the same kind of data is requested for the new day, and
            // the reply replaces the list.
            loadDayData();
        } else if (v == right_return) {
            // one day forward, dropping the milliseconds
            timeStemp = (timeStemp / 1000 + 24 * 60 * 60) * 1000;
            showDate();
            loadDayData();
        } else if (v == txt) {
            // The label is disabled while the picker is open, so repeated taps cannot open a
            // second picker. Both the dismiss listener and a chosen date enable it again.
            txt.setEnabled(false);
            new TimeShow()
                    .setIsCycle(false)
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                    .setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                        @Override
                        public void setDismiss() {
                            txt.setEnabled(true);
                        }
                    })
                    .setTimePop(this, timeStemp, new TimeShow.OnTimeListener() {

                        @Override
                        public void onTime(long timeStemp) {
                            txt.setEnabled(true);
                            // The parameter shadows the field, so the field is set through the
                            // outer instance before the label and data are refreshed.
                            InterlligenBraceletDetailsActivity.this.timeStemp = timeStemp;
                            showDate();
                            loadDayData();
                        }
                    });
        }
    }
}
