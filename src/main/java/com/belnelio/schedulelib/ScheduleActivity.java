/*
 * Shows a list of reminder and activity rows fetched from the server for the stored user id, with
 * a ring showing the share of rows marked done and a delete button on each row. Every full load
 * goes through data(), which parses the JSON reply, hands the list to ScheduleRecyclerViewAdapter
 * and redraws the ring. Pull-to-refresh, a result from the reminder editor, a successful delete
 * and an outside update with no intent all lead back to data(). Ticking, unticking and deleting
 * call the server first and change the screen only on success; rows that carry an activity rather
 * than a reminder are refused. The adapter's list is the shared state read by the ring, the tick
 * and delete handlers and the details screen.
 */
package com.belnelio.schedulelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvotix.recyclerView.DeteleBaseAdapter;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belvotix.recyclerView.ItemState;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.CheckPermission;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.imageUtils.CirclePercentBar;
import com.belnelio.schedulelib.pop_up.ScheduleMenuPow;
import com.belnelio.schedulelib.registration_event.DetailsActivity;
import com.belnelio.schedulelib.remind_management.activity.RemindManagementActivity;
import com.belnelio.schedulelib.slogan_list.ScheduleAdapter;
import com.belnelio.schedulelib.slogan_list.ScheduleDetailsActivity;
import com.belnelio.schedulelib.slogan_list.ScheduleParams;
import com.belnelio.schedulelib.slogan_set.SloganSetActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click, refresh and slogan-menu listener, so onClick, onRefresh and OnSloganSet
 * each act on whichever view or event reached them.
 */
public class ScheduleActivity extends BaseActivityWithTitle implements ScheduleMenuPow.ISloganListener, AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * When false, the next tap on an activity row is swallowed and the flag is set back to true;
     * it starts as true, so taps open the activity details.
     */
    private   boolean check=true;
    /* 根布局 */
    private View mView;
    /**
     * 顶部是时间
     */
    private TextView mDate;
    private TextView mWeek;
    /**
     * Assigned only in initView, so upDataScheDuleActivity treats a non-null value as proof that
     * the views exist before it reloads.
     */
    private RelativeLayout mRelative;
    /**
     * Takes a 0 to 100 value from setCircleNumber and stays disabled until the first successful
     * load.
     */
    private CirclePercentBar mCircle;
    private TextView mSloganSet;
    private ScheduleMenuPow mScheduleMenuPow;
    private ScheduleAdapter mScheduleAdapter;
    private ItemRemoveRecyclerView mRecyclerView;
    private ScheduleRecyclerViewAdapter adapter;
    /*下拉刷新*/
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView ivScheduleBackground;
    /*Slogan 请求requestCode*/
    private static final int SLOGAN = 0;
    /*加号*/
    private ImageView mRightImg;
    /**
     * 主提醒页面
     * 包括了 圈圈进度,当天提醒计划和 日期
     * 通过请求服务器来判断改变 圈圈进度
     * 通过请求服务器来显示 当天提醒并且改变显示
     */
    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.reminders);
        addRightImg();
        // With attachToRoot true the call returns the container itself, which initView then
        // searches for the inflated children.
        mView = LayoutInflater.from(this).inflate(R.layout.fragment_schedule, container, true);
        initView(mView);
        // When notifications are off for the app, a dialog asks the user to turn on push; its
        // confirm button runs checkNotificationStaus.
        if (!CheckPermission.getNotificationStatus(ScheduleActivity.this)) {
            new TitleDetailsDialog(this, "通知", "取消", "去开启", new TitleDetailsDialog.OnClickListener() {
                @Override
                public void setOnClick() {
                    CheckPermission.checkNotificationStaus(ScheduleActivity.this);
                }
            }).addDetails("需要打开推送开关才能收到推送消息").show();
        }
    }

    private void addRightImg() {
        // The plus icon on the title bar; its clicks reach onClick, which opens the menu popup.
        mRightImg = new ImageView(this);
        mRightImg.setScaleType(ImageView.ScaleType.CENTER);
        mRightImg.setImageResource(R.mipmap.add);
        mRightImg.setOnClickListener(this);
        addRightView(mRightImg, 0);
    }

    /**
     * 配置界面控件
     *
     * @param view
     */
    private void initView(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // Both creators are set through static methods, so they become the defaults for every
        // SmartRefreshLayout, not only this one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        // Load-more is turned off, so the only gesture that reaches onRefresh is pull-down.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // A tap on the refresh area reaches onClick, which resets the list with setStartPosition.
        smartRefreshLayout.setOnClickListener(this);
        ivScheduleBackground = (ImageView) view.findViewById(R.id.iv_schedule_background);
        // The background URL comes from preferences; the placeholder image shows until Glide has
        // loaded it.
        Glide.with(this).load(PreferencesUtil.getString("user_schedule_background", "")).placeholder(R.mipmap.background_picture).into(ivScheduleBackground);
        view.findViewById(R.id.line_layout).setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_empoty_show);
        imageView.setImageResource(R.mipmap.remind_empoty);
        this.mDate = (TextView) view.findViewById(R.id.fragment_schedule_date);
        this.mWeek = (TextView) view.findViewById(R.id.fragment_schedule_week);
        this.mSloganSet = (TextView) view.findViewById(R.id.fragment_schedule_slogan_txt);
        this.mCircle = (CirclePercentBar) view.findViewById(R.id.circle_bar);
        this.mCircle.setOnClickListener(this);
        this.mRelative = (RelativeLayout) view.findViewById(R.id.fragment_schedule_relative);
        this.mRelative.setOnClickListener(this);
        // Disabled so the details screen cannot be opened before a list has arrived; the success
        // path of data() enables it.
        mCircle.setEnabled(false);
        this.mDate.setText(TimeUtils.getCurrentDate());
        this.mWeek.setText(TimeUtils.getWeeks());
        setTextSlogan();
        mScheduleAdapter = new ScheduleAdapter();
        // mRecyclerView is first assigned inside setMyAdapter, so setEmptyView must come after
        // this call.
        setMyAdapter(view);
        mRecyclerView.setEmptyView(imageView);
        // Passing null makes data() show the loading dialog instead of relying on a refresh
        // header.
        data(null);
    }

    @Override
    public void upDataScheDuleActivity(Context context, Intent intent) {
        super.upDataScheDuleActivity(context, intent);
        // A non-null intent is ignored; with no intent the list is reloaded, but only once
        // initView has run.
        if (intent != null) {

        } else {
            if (mRelative != null) {
                data(null);
            }
        }
    }

    /**
     * 获取当天提醒列表
     */
    private void data(final RefreshLayout refreshLayout) {
        // The argument tells the callers apart: null for loads started in code, which show the
        // loading dialog, or the pull-to-refresh layout, whose refresh is finished on every exit
        // path.
        if (!CheckFormatUtils.isConnectedNetWork(this)) {
            ToastUtil.showSimpleNoInternetToast(this);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        if (refreshLayout == null) {
            showLoading();
        }
        NetworkManager.getDiaryResourceTask(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Resets the list's row state before the new data replaces the old rows.
                mRecyclerView.setStartPosition();
                // From here on the ring can be tapped to open the details screen.
                mCircle.setEnabled(true);
//                {Type} 就是最终想要转换成为的目标类型，例如我就想把 json 转换成 Goods 类型
//                通过 new TypeToken<{Type}>() {} 实现一个匿名的子类 TypeToken<{Type}>，那么问题来了：
//                这里 TypeToken 的作用是什么呢？
//                TypeToken 的构造方法为 protected，所以外部不能直接通过 new TypeToken<{Type}>() 来构造一个匿名对象，
//                那么这里就需要用户通过一种约定俗成的方式来使用 TypeToken，那就是通过上述的方式来构造一个匿名子类。
                Gson gson = new Gson();
                List<ScheduleParams> list = gson.fromJson(result, new TypeToken<List<ScheduleParams>>() {
                }.getType());
                // Stores the parsed list both in the base adapter and in the adapter's own list
                // field.
                adapter.setLineData(list);
                setCircleNumber();
            }

            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();
                // Every failure shows the no-network toast, whatever code the server returned.
                ToastUtil.showSimpleNoInternetToast(ScheduleActivity.this);

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 得到Complete 把得到的Complete/size()乘1000 返回给圈圈,圈圈显示
     */
    private void setCircleNumber() {

        // getCircleNumber returns thousandths, so dividing by 10 gives a percentage: 3 of 4 rows
        // done gives 750, then 75.
        float number = getCircleNumber() / 10;
        mCircle.setPercentData(number, new DecelerateInterpolator());
    }

    private float getCircleNumber() {
        float number = 0;
        // Counts the rows whose completed flag is set.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isCompleted()) {
                number++;
            }
        }
        // number is a float, so there is no integer division: 1 of 3 gives 333.33. An empty list
        // returns 1000, so the ring shows 100.
        if (adapter.getData().size() != 0) {
            return number * 1000 / adapter.getData().size();
        } else {
            return 1000;
        }
    }


    private void setMyAdapter(View view) {
        // Builds the adapter and a one-column grid on the grey list, with divider lines between
        // rows.
        adapter = new ScheduleRecyclerViewAdapter();
        mRecyclerView = (ItemRemoveRecyclerView) view.findViewById(R.id.common_recycler_view_have_delete);
        mRecyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Passes the layout on, so data() finishes its spinner rather than showing the dialog.
        data(refreshlayout);
    }

    /**
     * @param id       Resource id
     * @param position
     */
    private void completed(int id, final int position) {
        // Activity rows and a missing network stop the call before any request is sent.
        if(setShowActivityToast(position)){
            return;
        }
        if (!CheckFormatUtils.isConnectedNetWork(this)) {
            ToastUtil.showSimpleNoInternetToast(this);
            return;
        }
        showLoading();
        NetworkManager.getDiaryResourceTaskCompleted(id, new BaseNetworkManager.CommonHttpResponser() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(ScheduleActivity.this, "设置成功");
                dissmissLoading();
                // The local flag changes only after the server accepts, and then the row icons and
                // the ring are redrawn.
                adapter.getData().get(position).setCompleted(true);
                adapter.notifyDataSetChanged();
                setCircleNumber();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure only the dialog closes; the row keeps its state and no toast is
                // shown.
                dissmissLoading();
            }
        });
    }

    private boolean setShowActivityToast(int position){
        // Reads the adapter's stored list; a row holding an activity cannot be ticked, unticked or
        // deleted, and true tells the caller to stop after the toast.
        if (adapter.list.get(position).getActivity()!=null){
            ToastUtil.showToast(ScheduleActivity.this, "活动不可设置");
            return true;
        }
        return false;
    }

    /**
     * @param id       Resource id
     * @param position
     */
    private void cancleCompleted(int id, final int position) {
        // Mirrors completed: same guards, then clears the done flag only when the server reply
        // succeeds.
        if(setShowActivityToast(position)){
            return;
        }
        if (!CheckFormatUtils.isConnectedNetWork(this)) {
            ToastUtil.showSimpleNoInternetToast(this);
            return;
        }
        showLoading();
        NetworkManager.getDiaryResourceTaskCancelCompleted(id, new BaseNetworkManager.CommonHttpResponser() {

            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                ToastUtil.showToast(ScheduleActivity.this, "取消成功");
                adapter.getData().get(position).setCompleted(false);
                adapter.notifyDataSetChanged();
                setCircleNumber();
            }

            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();
            }
        });
    }


    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v == mRightImg) {
            // A new popup is built on each tap and given this activity as its listener, so
            // choosing the slogan entry calls OnSloganSet.
            mScheduleMenuPow = new ScheduleMenuPow(this);
            mScheduleMenuPow.setISloganListener(this);
            mScheduleMenuPow.show(v);
        }
        if (v == mCircle) {
            // The time is cut down to a multiple of 1,000,000 ms, e.g. 1234567890123 becomes
            // 1234567000000; the last argument is the done fraction, e.g. 750 / 1000 = 0.75.
            ScheduleDetailsActivity.ScheduleDetailsParams scheduleDetailsParams =
                    new ScheduleDetailsActivity.ScheduleDetailsParams(PreferencesUtil.getInt("user_id", 0),
                            (System.currentTimeMillis() / 1000000) * 1000000,
                            getCircleNumber() / 1000, false);
            Intent intent = new Intent(this, ScheduleDetailsActivity.class);
            // The cast requires the adapter's list object to be Serializable, or it throws
            // ClassCastException.
            intent.putExtra("schedule", (Serializable) adapter.getData());
            intent.putExtra("schedule_list", scheduleDetailsParams);
            startActivity(intent);
        }
        if (v == smartRefreshLayout) {
            if (mRecyclerView != null) {
                // Checks for null because this click can arrive before initView has assigned the
                // list.
                mRecyclerView.setStartPosition();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a slogan result the text is read again from preferences; the returned intent only has
        // to be non-null, its extras are never read.
        if (requestCode == SLOGAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    setTextSlogan();
                }
            }
        } else if (requestCode == 1) {
            // Request code 1 is the reminder editor opened from a reminder row; a result code of 1
            // reloads the list.
            if (resultCode == 1) {
                data(null);
            }
        }
    }

    private void setTextSlogan() {
        // The slogan shown always comes from preferences, not from the editor's result.
        this.mSloganSet.setText(PreferencesUtil.getString("user_slogan", ""));
    }

    public static final String SLOGAN_NAME = "slogan_name";

    @Override
    public void OnSloganSet() {
        Intent intent = new Intent(this, SloganSetActivity.class);
        // Sends the slogan currently on screen to the editor under SLOGAN_NAME; the result comes
        // back through onActivityResult with code SLOGAN.
        intent.putExtra(SLOGAN_NAME, this.mSloganSet.getText().toString());
        startActivityForResult(intent, SLOGAN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


    }

    /**
     * Binds each ScheduleParams as a group row: a row with a remind is shown as a reminder, any
     * other row as an activity. Its own list field is what the row handlers, setShowActivityToast
     * and deleteScheduleList index into.
     */
    class ScheduleRecyclerViewAdapter extends DeteleBaseAdapter<ScheduleParams, String> {
        private List<ScheduleParams> list;

        @Override
        public void setLineData(List<ScheduleParams> list) {
            super.setLineData(list);
            // Kept alongside the base copy because bind and click code read list directly.
            this.list = list;
        }

        @Override
        public int setGroup_layout_id() {
            return R.layout.schedule_list_view_item;
        }

        @Override
        public void setGroupItemBindHolder(final ItemState itemState, final RecyclerView.ViewHolder holder) {
            // Shown in the count field when a quantity or applicant count is zero.
            String empty = "";
            TextView timeView = (TextView) holder.itemView.findViewById(R.id.schedule_list_view_time);
            // Registers the row's adapter position with the list view on every bind.
            mRecyclerView.addList(itemState.getPosition());
            TextView textView = (TextView) holder.itemView.findViewById(R.id.schedule_list_view_drugname);
            TextView countView = (TextView) holder.itemView.findViewById(R.id.schedule_list_view_count);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.schedule_list_view_img);
            TextView tvDelete = (TextView) holder.itemView.findViewById(R.id.tv_delete);
            // Sets the delete button to 70 dp converted to pixels and to the full row height.
            tvDelete.setLayoutParams(new LinearLayout.LayoutParams((UIUtils.dip2px(holder.itemView.getContext(), 70)), LinearLayout.LayoutParams.MATCH_PARENT));
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TitleDetailsDialog(ScheduleActivity.this, "提示", "取消", "确定", new TitleDetailsDialog.OnClickListener() {
                        @Override
                        public void setOnClick() {
                            // The index is read when the dialog is confirmed, not when the row was
                            // bound.
                            deleteScheduleList(list, itemState.getGroupItemIndex());
                        }
                    }).addDetails("确定要删除吗?").show();


                }
            });

            // The icon follows the row's completed flag, so notifyDataSetChanged after a tick
            // redraws it.
            if (list.get(itemState.getGroupItemIndex()).isCompleted()) {
                imageView.setImageResource(R.mipmap.selected);
            } else {
                imageView.setImageResource(R.mipmap.unselected12);
            }
            // Returning true makes this view take the whole gesture. The toggle runs on ACTION_UP
            // only, so a cancelled touch does not toggle.
            holder.itemView.findViewById(R.id.schedule_list_view_img).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (list.get(itemState.getGroupItemIndex()).isCompleted()) {
                            cancleCompleted(list.get(itemState.getGroupItemIndex()).getId(), itemState.getGroupItemIndex());
                        } else {
                            completed(list.get(itemState.getGroupItemIndex()).getId(), itemState.getGroupItemIndex());
                        }
                    }
                    return true;
                }
            });

            // A non-null remind makes this a reminder row; otherwise the row is treated as an
            // activity and getActivity is expected to be non-null.
            if (list.get(itemState.getGroupItemIndex()).getRemind() != null) {
                // 13 位为毫秒时间戳，否则按秒换算成毫秒
                if ((list.get(itemState.getGroupItemIndex()).getRemind().getStartAt() + "").length() == 13) {
                    timeView.setText(getTime(list.get(itemState.getGroupItemIndex()).getRemind().getStartAt()));
                } else {
                    timeView.setText(getTime(1000L * list.get(itemState.getGroupItemIndex()).getRemind().getStartAt()));
                }
                // Shows the medicine name unless it equals the empty string; in that case it shows
                // the remind item's id, or nothing when there is no remind item.
                textView.setText("".equals(list.get(itemState.getGroupItemIndex()).getRemind().getMedicineName()) ? list.get(itemState.getGroupItemIndex()).getRemind().getRemindItem() != null ? list.get(itemState.getGroupItemIndex()).getRemind().getRemindItem().getItemId() : "" : list.get(itemState.getGroupItemIndex()).getRemind().getMedicineName());
                holder.itemView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ScheduleActivity.this, RemindManagementActivity.class);
                        intent.putExtra("remind", list.get(itemState.getGroupItemIndex()).getRemind());
                        // Request code 1 pairs with the branch in onActivityResult that reloads
                        // when the editor returns result code 1.
                        startActivityForResult(intent, 1);
                    }
                });
                // Type 1 shows the count of people who joined and type 2 shows quantity times
                // unit, e.g. 2 and a unit gives "2*unit"; other types do not set the count text.
                if (list.get(itemState.getGroupItemIndex()).getRemind().getRemindType() == 1) {
                    countView.setText(list.get(itemState.getGroupItemIndex()).getRemind().getQuantity() != 0 ? list.get(itemState.getGroupItemIndex()).getRemind().getQuantity() + "人已参加" : empty);
                } else if (list.get(itemState.getGroupItemIndex()).getRemind().getRemindType() == 2) {
                    countView.setText(list.get(itemState.getGroupItemIndex()).getRemind().getQuantity() != 0 ? list.get(itemState.getGroupItemIndex()).getRemind().getQuantity() + "*" + list.get(itemState.getGroupItemIndex()).getRemind().getUnit() : empty);
                }
            } else {
                // Uses the same rule as reminder rows: 13 digits are milliseconds, anything else
                // is seconds times 1000.
                if ((list.get(itemState.getGroupItemIndex()).getActivity().getStartAt() + "").length() == 13) {
                    timeView.setText(getTime(list.get(itemState.getGroupItemIndex()).getActivity().getStartAt()));
                } else {
                    timeView.setText(getTime(1000L * list.get(itemState.getGroupItemIndex()).getActivity().getStartAt()));
                }
                // Activity rows also register their group index with the list view, in addition to
                // the position registered above.
                mRecyclerView.addList(itemState.getGroupItemIndex());
                holder.itemView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!check) {
                            check = true;
                            return;
                        }
                        Intent intent = new Intent(ScheduleActivity.this, DetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // DetailsActivity receives from = 0 and the activity's id in a Bundle.
                        bundle.putInt("from", 0);
                        bundle.putInt("activity_id", list.get(itemState.getGroupItemIndex()).getActivity().getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                textView.setText(list.get(itemState.getGroupItemIndex()).getActivity().getName());
                // A zero applicant count leaves the field empty instead of showing 0.
                countView.setText(list.get(itemState.getGroupItemIndex()).getActivity().getCurrentApplyNumber() != 0 ? list.get(itemState.getGroupItemIndex()).getActivity().getCurrentApplyNumber() + "人已参加" : empty);
            }


        }

        private String getTime(long time) {
            // Passes the millisecond value as a decimal string to TimeUtils.changeToTimeStrHM.
            return TimeUtils.changeToTimeStrHM(time + "");
        }

        private boolean getBooleanTime(String time) {
            String plus = Integer.parseInt(time) - 12 + "";
            if (Integer.parseInt(plus) >= 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setSubItemBindHolder(ItemState itemState, SubViewHolder holder) {

        }

        @Override
        public void setGroupTextDelete(TextView view, ItemState itemState) {
            // Keeps the base styling, then removes its drawables and shows white centred text on
            // red.
            super.setGroupTextDelete(view, itemState);
            view.setCompoundDrawables(null, null, null, null);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#f43531"));
            view.setGravity(Gravity.CENTER);

        }
    }

    /**
     * 删除提醒后刷新列表
     *
     * @param list
     * @param position
     */

    private void deleteScheduleList(List<ScheduleParams> list, final int position) {
        // An activity row has no reminder to delete: it is refused like a tick.
        if (setShowActivityToast(position)) return;
        // Deletes by the reminder's id and on success reloads the whole list through data(null),
        // so rows, positions and the ring are rebuilt from the server; on failure the list stays
        // as it was.
        showLoading();
        NetworkManager.deleteRemind(list.get(position).getRemind().getId(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                data(null);
            }

            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
