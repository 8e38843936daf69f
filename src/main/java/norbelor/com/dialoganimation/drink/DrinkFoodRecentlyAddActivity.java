/*
 * Shows the user's recent diet records, fetched from the network for the current user and the diet
 * type passed in the intent, and lets the user re-add several of them to today's diary.
 * loadContentView builds the right-hand text button and the list, then starts the request, whose
 * onSuccess replaces both the list field and the adapter data. Tapping a row toggles its position
 * in listStrIndex, which the inner adapter reads in convert to pick the selected or unselected
 * icon. Tapping the button joins the ids of the selected rows and sends them in one request; on
 * success it opens the main screen through the plug rules, fires the optional update listener and
 * finishes.
 */
package norbelor.com.dialoganimation.drink;

import android.graphics.Color;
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
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

public class DrinkFoodRecentlyAddActivity extends BaseActivityWithTitle implements BaseNetworkManager.CommonHttpResponser, AllPowerfulAdapter.OnClickListener<DiaryListParams.DietRecordsBean> {
    private View view;//视图
    private TextView mRightTxt;
    private RecyclerView recyclerView;
    private List<DiaryListParams.DietRecordsBean> list;//全部数据
    /**
     * Positions are kept as decimal strings and matched by string equality, so position 3 is
     * stored and found as "3".
     */
    private List<String> listStrIndex;//存储选中的索引
    private RecentlyAddAdapter adapter;

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.recentlyAdd);
        // With attachToRoot set to true, inflate returns the parent itself, so view is the
        // container that initView searches for the RecyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_drink_food_recently_add, parent, true);
        // Must exist before initView, because the adapter's convert reads it when binding rows.
        listStrIndex = new ArrayList<>();
        addRightTxt();
        initView(view);
        // Runs after initView so that the adapter already exists when onSuccess calls setNewData.
        getRequestNetWork();
    }

    /**
     * 右边添加按钮
     */
    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setOnClickListener(this);
        mRightTxt.setText("添加");
        mRightTxt.setTextColor(Color.parseColor("#2cc799"));//青
        mRightTxt.setTextSize(14);
        addRightView(mRightTxt, 0);
    }

    /**
     * 请求数据
     */
    private void getRequestNetWork() {
        showLoading();
        DiaryDetailsData.instance().loadToday();
        NetworkManager.getRecentlyRecord(PreferencesUtil.getInt("user_id", 0), getIntent().getIntExtra("dietType1", 0),
                30, this);
    }


    /**
     * 初始化列表
     *
     * @param view
     */
    private void initView(View view) {
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_recently_add_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecentlyAddAdapter(R.layout.adapter_recently_add_list, list, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void onSuccess(String response) {
        // The response is parsed as a JSON array of records, and the field is replaced so that
        // onClick looks up ids in the same list the adapter now shows.
        List<DiaryListParams.DietRecordsBean> list = new Gson().fromJson(response, new TypeToken<ArrayList<DiaryListParams.DietRecordsBean>>() {
        }.getType());
        this.list = list;
        adapter.setNewData(list);
        dissmissLoading();
    }

    /**
     * 请求失败
     *
     * @param statusCode
     * @param message
     */
    @Override
    public void onFailed(int statusCode, String message) {
        ToastUtil.showSimpleNoInternetToast(this);
        dissmissLoading();
    }

    /**
     * 列表回调
     *
     * @param holder
     * @param dietRecordsBean
     * @param position
     */
    @Override
    public void setOnClick(BaseViewHolder holder, DiaryListParams.DietRecordsBean dietRecordsBean, int position) {
        // Toggles the tapped position: the first tap on row 2 adds "2" and a second tap removes
        // it. Because the argument is a String, remove matches by value, not by index.
        if (listStrIndex.indexOf("" + position) == -1) {
            listStrIndex.add("" + position);
        } else {
            listStrIndex.remove("" + position);
        }
        // A full refresh makes convert run again for every visible row, so the selection icons
        // match listStrIndex.
        adapter.notifyDataSetChanged();
    }

    /**
     * 按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {//添加
            // With nothing selected, only a toast is shown and no request is sent.
            if (listStrIndex.size() == 0) {
                ToastUtil.showToast(this, "请选择要快速添加的记录");
                return;
            }
            String ids = "";
            // Ids are joined in the order the rows were tapped, not in list order. For example,
            // tapping row 2 (id 15) and then row 0 (id 9) gives "15,9".
            for (int i = 0; i < listStrIndex.size(); i++) {
                // While ids has nothing in it yet, the first id is appended without a leading
                // comma.
                if (ids.equals("")) {
                    ids += (list.get(Integer.parseInt(listStrIndex.get(i))).getId());
                } else {
                    ids += "," + (list.get(Integer.parseInt(listStrIndex.get(i))).getId());
                }
            }
            showLoading();
            // The request uses the diary id held by the DiaryDetailsData singleton, together with
            // the same diet type extra and the joined ids.
            NetworkManager.againCreateDiaryRecord(DiaryDetailsData.instance().diaryId,
                    getIntent().getIntExtra("dietType1", 1), ids, new BaseNetworkManager.CommonHttpResponser() {
                        @Override
                        public void onSuccess(String response) {
                            dissmissLoading();
                            PlugManager.getInstance().getPlugRulesByType
                                    (0, ICommonPlugRules.class).
                                    goToMainActivity(DrinkFoodRecentlyAddActivity.this);

                            // The update listener is optional, so it is only called when one has
                            // been set.
                            if(FoodDetailsInterFace.instance().onDataUpdateListener!=null){
                                FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
                            }
                            // The activity closes only after the navigation call and the listener,
                            // and only on success. On failure it stays open, so the user can try
                            // again.
                            finish();
                        }

                        @Override
                        public void onFailed(int statusCode, String message) {
                            dissmissLoading();
                            ToastUtil.showSimpleNoInternetToast(DrinkFoodRecentlyAddActivity.this);
                        }
                    });
        }
    }

    /**
     * It is an inner class rather than a static one, so that convert can read the activity's
     * listStrIndex.
     */
    class RecentlyAddAdapter extends AllPowerfulAdapter<DiaryListParams.DietRecordsBean> {

        public RecentlyAddAdapter(int layoutResId, List<DiaryListParams.DietRecordsBean> data) {
            super(layoutResId, data);
        }

        public RecentlyAddAdapter(int layoutResId, List<DiaryListParams.DietRecordsBean> data, OnClickListener<DiaryListParams.DietRecordsBean> listener) {
            super(layoutResId, data, listener);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiaryListParams.DietRecordsBean item) {
            super.convert(helper, item);
            // The holder's position is turned into a string and looked up in listStrIndex. The
            // amount shows servings ("份") when measureIndex is "quantity" and grams otherwise. An
            // addressType of 1 shows eating at home, and any other value shows eating out.
            if (listStrIndex.indexOf("" + helper.getPosition()) != -1) {
                ((ImageView) helper.getView(R.id.recently_added_list_img)).setImageResource(R.mipmap.remind_selected);
            } else {
                ((ImageView) helper.getView(R.id.recently_added_list_img)).setImageResource(R.mipmap.remind_no_selected);
            }

            //标题
            if (item.getRecordDietNutritionEntity() != null) {
                ((TextView) helper.getView(R.id.tv_title)).setText(item.getDiet());
            } else {
                ((TextView) helper.getView(R.id.tv_title)).setText(item.getDiet());
            }
            //重量
            if (item.getMeasureIndex().equals("quantity")) {
                ((TextView) helper.getView(R.id.tv_weight)).setText(TextUtils.getMaxTwoNumber(item.getQuantity()) + "份");
            } else {
                ((TextView) helper.getView(R.id.tv_weight)).setText(TextUtils.getMaxTwoNumber(item.getWeight()) + "g");
            }
            //在家在外
            if (item.getAddressType() == 1) {
                ((TextView) helper.getView(R.id.tv_homeAndOut)).setText("在家就餐");
            } else {
                ((TextView) helper.getView(R.id.tv_homeAndOut)).setText("在外就餐");
            }
        }
    }
}
