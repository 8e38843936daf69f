/*
 * Shows one meal's diet records from the launching intent in a list, along with the energy eaten
 * against a target share of the daily calorie standard, and lets the user edit that meal's note
 * text, delete records or open a record for editing. The intent supplies the meal type, the record
 * list and the note. That list is shared with the adapter, which calls back into delete and edit.
 * Deletions and returned edits change the list in place and then refresh the list, the empty state
 * and the energy figures. The note is saved only through the hidden save button, which appears
 * once the text differs from the last saved value.
 */
package com.belnelio.healthrecordlib.diary;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.healthrecordlib.R;

import java.util.ArrayList;

import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.drink.FoodDetailsActivity;
import norbelor.com.dialoganimation.drink.FoodDetailsInterFace;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

/*
总页面记录
 */
public class MealDetailsActivity extends BaseActivityWithTitle implements MealDetailsAdapter.MealDetailsInterface, TextWatcher {
    /**
     * The order matters: addRightTxt runs before initView, because filling the note and setting
     * the empty state both touch mRightTxt. setTitleTxt must set mealShare before addLine reads
     * it.
     */
    private View mView;
    private RecyclerView recyclerView; //控件
    private TextView tvMealDetailsTotal;
    private TextView mRightTxt; //右侧
    private EditText mEdit; //编辑
    private ImageView ivMealDetailsEmpty; //图片
    private MealDetailsAdapter mAdapter; //本页面适配器
    private LineView lineViewMealDetails;
    private ScrollView scrollView; //滑动列表
    private LinearLayout linearLayout_load;
    private TextView tvMealDetailsNomal;
    private ArrayList<DiaryListParams.DietRecordsBean> arrayList; //餐饮列表
    private double mealShare;
    private long currentTime;

    private View view_empoty;

    @Override
    protected void loadContentView(ViewGroup container) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_meal_details, container, true); //加载布局文件
        addRightTxt(); //调用右侧 方法
        initView(mView); //调用初始化
        setTitleTxt(); //调用标题方法
        addLine(); //调用线条 方法
    }

    private void addLine() {
        // The first label is the energy eaten, the second is this meal's target, and the line view
        // gets their ratio.
        tvMealDetailsTotal.setText(TextUtils.getOneTwoThree(getConsumedEnergy()) + "");
        tvMealDetailsNomal.setText(TextUtils.getOneTwoThree(getTotal()) + "");
        lineViewMealDetails.setNumber(getNumber());

    }

    /**
     * 右侧保存字
     */
    private void addRightTxt() {
        // The save button is built in code and added to the title bar. It ends up GONE and is only
        // shown by afterTextChanged.
        mRightTxt = new TextView(this);
        mRightTxt.setTextSize(14f);
        mRightTxt.setVisibility(View.INVISIBLE);
        mRightTxt.setText("保存");
        mRightTxt.setTextColor(Color.parseColor("#2cc799"));
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0); //添加到布局
        mRightTxt.setVisibility(View.GONE); //设置隐藏
    }


    /**
     * 标题切换
     **/
    private void setTitleTxt() {
        // The meal type extra picks the title and the share of the daily calories. Values 1 and 3
        // give 0.3 and value 2 gives 0.4. Any other value leaves mealShare as it was, starting at
        // 0. This method runs again after each returned edit.
        if (getIntent() != null) {
            if (getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 1) {
                setTitleText("早餐");
                mealShare = 0.3;
            }
            if (getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 2) {
                setTitleText("午餐");
                mealShare = 0.4;
            }
            if (getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 3) {
                setTitleText("晚餐");
                mealShare = 0.3;
            }
            // Snack leaves mealShare at 0, so its target and ratio both show 0.
            if (getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 4) {
                setTitleText("加餐");
                linearLayout_load.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is energy eaten divided by the target, for example 300 / 600 = 0.5. A zero target, as
     * for a snack, returns 0.0 instead of dividing by zero.
     */
    private double getNumber() {
        double total = getTotal();
        double weight = getConsumedEnergy();
        if (total != 0) {
            return weight / total;
        } else {
            return 0.0;
        }

    }

    /**
     * The target is the stored "standardInCalories" times this meal's share. For example, 2000 ×
     * 0.4 gives 800 for lunch. It is 0 until the record list has been loaded from the intent.
     */
    private double getTotal() {
        double total = 0.0;
        if (arrayList != null) {
            total += PreferencesUtil.getDouble("standardInCalories", 0f);
            total = total * mealShare;
        }
        return total;

    }

    private double getConsumedEnergy() {
        double weight = 0;
        //数据未获取时返回0
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                // A "quantity" record adds quantity × energy, for example 2 × 200 = 400. Any other
                // record scales energy by weight over the standard weight, for example 200 × 150 /
                // 100 = 300.
                weight += arrayList.get(i).getMeasureIndex().equals("quantity") ? arrayList.get(i).getQuantity() * arrayList.get(i).getRecordDietNutritionEntity().getEnergy() : (arrayList.get(i).getRecordDietNutritionEntity().getEnergy() * arrayList.get(i).getWeight()) / arrayList.get(i).getRecordDietNutritionEntity().getStandardWeight();
            }
        }
        return weight;
    }

    /**
     * 初始化
     *
     * @param view 已加载的布局
     */
    private void initView(View view) {
        // The separator line and the empty view are both wired to this activity's onClick, which
        // only refreshes the list.
        view_empoty = view.findViewById(R.id.view_empoty);
        view_empoty.setOnClickListener(this);
        mEdit = (EditText) view.findViewById(R.id.meal_details_edit);
        ivMealDetailsEmpty = (ImageView) view.findViewById(R.id.iv_meal_details_empty);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView_meal_details);
        View line = view.findViewById((R.id.line));
        line.setOnClickListener(this);
        linearLayout_load = (LinearLayout) view.findViewById(R.id.linearLayout_load);
        lineViewMealDetails = (LineView) view.findViewById(R.id.lineViewMealDetails);
        tvMealDetailsNomal = (TextView) findViewById(R.id.tv_meal_details_nomal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); //布局管理器
        tvMealDetailsTotal = (TextView) findViewById(R.id.tv_meal_details_total);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager); //管理器加入
        mAdapter = new MealDetailsAdapter(); //实例化对象
        mAdapter.setMealDetailsInterface(this);
        recyclerView.setAdapter(mAdapter); //适配器加入
        mEdit.addTextChangedListener(this);
        // The adapter gets the same list instance, so later removals and changes made here are
        // seen by the adapter once it is notified.
        if (getIntent() != null && getIntent().getSerializableExtra(DiaryFragment.MEALDATA) != null) {
            arrayList = (ArrayList<DiaryListParams.DietRecordsBean>) getIntent().getSerializableExtra(DiaryFragment.MEALDATA);
            mAdapter.setArrayList(arrayList); //数据
        }
        if (getIntent() != null && !android.text.TextUtils.isEmpty(getIntent().getStringExtra(DiaryFragment.MEALTEXT))) {
            // The tag keeps the last saved note. The text is set with a trailing space, but
            // afterTextChanged compares trimmed values, so the loaded note matches its tag and the
            // save button stays hidden.
            mEdit.setTag(getIntent().getStringExtra(DiaryFragment.MEALTEXT));
            mEdit.setText(getIntent().getStringExtra(DiaryFragment.MEALTEXT) + " ");
        }
        setShowOrHideEmpty();
    }


    private void showAndHideEmpty(boolean isShow) {
        ivMealDetailsEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setShowOrHideEmpty() {
        // With no records, the list area is hidden, the empty image is shown and the save button
        // is made invisible.
        if (arrayList != null && arrayList.size() > 0) {
            showAndHideEmpty(false);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            mRightTxt.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.GONE);
            showAndHideEmpty(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mRightTxt) {
            // A checkInputContent result of 1 shows the cannot-be-empty message and stops before
            // any request is sent.
            if (CheckFormatUtils.checkInputContent(mEdit.getText().toString(), 0) == 1) {
                ToastUtil.showToast(MealDetailsActivity.this, com.belnelio.userlib.R.string.can_not_be_empty);
                return;
            }
            showLoading(); //显示加载动画
            // When the meal type is 5, the note goes as the third argument and the second is
            // empty. For every other type it is the other way round.
            NetworkManager.changeDiaryResource(DiaryDetailsData.instance().diaryId, getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 5 ? "" : mEdit.getText().toString(), getIntent().getIntExtra(DiaryFragment.MEAL, 0) == 5 ? mEdit.getText().toString() : "", new BaseNetworkManager.CommonHttpResponser() {
                @Override
                public void onSuccess(String response) {
                    mRightTxt.setVisibility(View.GONE);
                    // Moving the tag to the saved text means later edits are compared against what
                    // was just saved.
                    mEdit.setTag(mEdit.getText().toString().trim());
                    FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
                    dissmissLoading(); //隐藏加载动画
                    ToastUtil.showToast(MealDetailsActivity.this, "保存成功");
                }

                @Override
                public void onFailed(int code, String message) {
                    dissmissLoading(); //隐藏加载动画
                }
            });

        } else if (view.getId() == R.id.line || view.getId() == R.id.view_empoty) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void delete(int position) {
        showLoading(); //显示加载动画
        // The local record is only removed after the server confirms. The index is the adapter
        // position, which still matches the list because no other change happens before this
        // callback.
        NetworkManager.getDeleteDrinkAndSport(DiaryDetailsData.instance().diaryId, arrayList.get(position).getId(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                //告诉管理器更新数据
                FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
                ToastUtil.showToast(MealDetailsActivity.this, "删除成功");
                // After removal, the empty state, the adapter and the energy figures are
                // refreshed, so deleting the last record switches to the empty image.
                arrayList.remove(position);
                setShowOrHideEmpty();
                mAdapter.setArrayList(arrayList);
                addLine();
                dissmissLoading(); //隐藏加载动画
            }

            @Override
            public void onFailed(int code, String message) {
                dissmissLoading(); //隐藏加载动画
            }
        });
    }

    /**
     * Set once any edit comes back, so that going back returns result 1 to the caller.
     */
    boolean edited = false;

    @Override
    public void onBackPressed() {
        if (edited) {
            setResult(1);
        }
        super.onBackPressed();
    }

    @Override
    public void edit(int position) {
        Intent intent = new Intent(this, FoodDetailsActivity.class); //跳转到食物详情界面
        // The record is sent under both MEALDATA and "dietRecords". Its id goes under FOODDRINKID
        // when foodType is 0 and under DIETMENUID otherwise.
        intent.putExtra(DiaryFragment.MEALDATA, arrayList.get(position)); //putExtra = 将这个字段名与我传递的字段名值添加到意图中
        intent.putExtra("position", position);//位置
        intent.putExtra("addressType", arrayList.get(position).getAddressType());
        intent.putExtra("dietType", getIntent().getIntExtra(DiaryFragment.MEAL, 0));//类型
        intent.putExtra("dietRecords", arrayList.get(position));
        if (arrayList.get(position).getFoodType() == 0) {
            intent.putExtra("FOODDRINKID", arrayList.get(position).getId());
        } else {
            intent.putExtra("DIETMENUID", arrayList.get(position).getId());
        }
        startActivityForResult(intent, 1);
        mAdapter.notifyDataSetChanged();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is handled, and the returned "position" is the list index to update.
        // Type 1 switches the record to quantity mode and sets the weight to num × 100, so 1.5
        // servings becomes 150. Any other type stores num as the weight and sets the measure index
        // to "-".
        if (resultCode == 1) {
            edited = true;
            arrayList.get(data.getIntExtra("position", 0)).setMeasureIndex(data.getIntExtra("type", 0) == 1 ? "quantity" : "-");
            if (data.getIntExtra("type", 0) == 1) {
                arrayList.get(data.getIntExtra("position", 0)).setQuantity(data.getDoubleExtra("num", 0));
                arrayList.get(data.getIntExtra("position", 0)).setWeight(data.getDoubleExtra("num", 0) * 100);
            } else {
                arrayList.get(data.getIntExtra("position", 0)).setWeight(data.getDoubleExtra("num", 0));
            }
            arrayList.get(data.getIntExtra("position", 0)).setAddressType(data.getIntExtra("addressType", 1));
            mAdapter.setArrayList(arrayList);
            addLine();
            setTitleTxt();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank text leaves the save button as it is. Other text shows the button only while it
        // differs from the tagged saved value.
        if (!android.text.TextUtils.isEmpty(s.toString().trim())) {
            if (mEdit.getTag() != null && mEdit.getTag().toString().trim().equals(s.toString().trim())) {
                mRightTxt.setVisibility(View.GONE);
            } else {
                mRightTxt.setVisibility(View.VISIBLE);
            }
        }
    }
}
