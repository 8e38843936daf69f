/*
 * Shows the sport records passed in the launching intent as a swipe-to-delete list, with an
 * editable note for the diary entry. On creation it inflates the layout, binds the views and fills
 * the note from the intent, then builds the presenter. The presenter's constructor calls back
 * ShowOrhideLayout and bindAdapter at once, so the views and the save button must already exist.
 * Deletions go from the adapter to the presenter, which reports back through showLoad, hideLoading
 * and deleteSuccess. The note's tag holds the last saved text: afterTextChanged compares against
 * it to show or hide the save button, and saveText stores it on the server.
 */
package com.belnelio.healthrecordlib.diary.sportDetails;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.diary.DiaryFragment;
import com.belnelio.healthrecordlib.diary.LineView;

import java.util.List;

import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.drink.FoodDetailsInterFace;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

public class SportDetailsActivity extends BaseActivityWithTitle implements SportDetailsPresenter.SportDetailsInterface, TextWatcher {


    private long currentTime;
    private LineView lineView;
    private TextView tvMealDetailsTotal, tvMealDetailsNomal;
    private View view = null;

    private ItemRemoveRecyclerView recyclerViewMealDetailsSport;
    private RecyclerView recyclerView;
    private ScrollView scrollViewMealDetails;
    private LinearLayout linearLayoutLoad;
    private ImageView iv;
    private EditText mealDetailsEdit;
    private TextView mRightTxt;


    private SportDetailsPresenter sportDetailsPresenter;


    @Override
    protected void loadContentView(ViewGroup viewContainer) {
        setTitleText(R.string.checktheNutritionalSport);
        // The layout is attached to viewContainer, so the activity-level findViewById calls in
        // createView can find its views.
        view = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.activity_meal_details, viewContainer);
        // Must precede presenter creation, because ShowOrhideLayout(false) touches mRightTxt.
        addRightTxt();
        createView(view);//绑定控件

        // Runs after createView because it needs mealDetailsEdit.
        getData();//获取上个界面传过来的数据 并赋值

        // If the extra is absent the list is null, and the presenter shows the empty image instead
        // of building an adapter.
        sportDetailsPresenter = new SportDetailsPresenter((List<DiaryListParams.SportRecordsBean>) getIntent().getSerializableExtra(DiaryFragment.MEALDATA), this);

    }


    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setTextSize(14.0f);
        mRightTxt.setText("保存");
        // Stays hidden until the note differs from the saved text held in the tag.
        mRightTxt.setVisibility(View.INVISIBLE);
        mRightTxt.setTextColor(Color.parseColor("#2cc799"));
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    private void getData() {
        if (getIntent().getStringExtra(DiaryFragment.MEALTEXT) != null) {
            // The tag is set before setText, so the afterTextChanged fired by setText finds equal
            // text and keeps the save button hidden.
            mealDetailsEdit.setTag(getIntent().getStringExtra(DiaryFragment.MEALTEXT));
            mealDetailsEdit.setText(getIntent().getStringExtra(DiaryFragment.MEALTEXT));

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {
            saveText();
        } else if (v.getId() == R.id.line || v.getId() == R.id.view_empoty) {
            if (recyclerViewMealDetailsSport != null)
                recyclerViewMealDetailsSport.setStartPosition();
        }
    }

    /**
     * 绑定id
     */

    private void createView(View view) {
        view.findViewById(R.id.view_empoty).setOnClickListener(this);
        view.findViewById(R.id.line).setOnClickListener(this);
        linearLayoutLoad = (LinearLayout) findViewById(R.id.linearLayout_load);
        // Only the removable sport list is used here, so the loading bar and the plain
        // RecyclerView are hidden.
        linearLayoutLoad.setVisibility(View.GONE);
        scrollViewMealDetails = (ScrollView) findViewById(R.id.scrollView_meal_details);
        lineView = (LineView) findViewById(R.id.lineViewMealDetails);
        tvMealDetailsTotal = (TextView) findViewById(R.id.tv_meal_details_total);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        recyclerViewMealDetailsSport = (ItemRemoveRecyclerView) view.findViewById(R.id.recyclerView_meal_details_sport);
        recyclerViewMealDetailsSport.setVisibility(View.VISIBLE);

        mealDetailsEdit = (EditText) findViewById(R.id.meal_details_edit);
        mealDetailsEdit.addTextChangedListener(this);
        iv = (ImageView) findViewById(R.id.iv_meal_details_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直
        recyclerViewMealDetailsSport.setLayoutManager(layoutManager);

    }


    @Override
    public void deleteSuccess(String s, int postion, final SportDetailsAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerViewMealDetailsSport.setAdapter(adapter);
            }
        });

    }

    @Override
    public void showLoad() {
        showLoading();
    }

    @Override
    public void hideLoading() {
        dissmissLoading();
    }

    //判断显示和缺省图
    @Override
    public void ShowOrhideLayout(boolean b) {
        // true shows the list and hides the empty image, false does the reverse. Only false
        // changes the save button, hiding it.
        scrollViewMealDetails.setVisibility(b ? View.VISIBLE : View.GONE);
        iv.setVisibility(b ? View.GONE : View.VISIBLE);
        if (!b) {
            mRightTxt.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        // The presenter decides whether to finish with the edited list as a result; without a
        // presenter the screen just closes.
        if (sportDetailsPresenter != null)
            sportDetailsPresenter.finishActivity((List<DiaryListParams.SportRecordsBean>) getIntent().getSerializableExtra(DiaryFragment.MEALDATA), this);
        else finish();
    }


    /**
     * 绑定adapter
     */

    @Override
    public void bindAdapter(final SportDetailsAdapter adapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter needs the list view before binding, because its delete-button
                // styling reads resources from it and each bound row is registered with it.
                adapter.setRemoveRecyclerView(recyclerViewMealDetailsSport);
                recyclerViewMealDetailsSport.setAdapter(adapter);
                adapter.setLineData((List<DiaryListParams.SportRecordsBean>) getIntent().getSerializableExtra(DiaryFragment.MEALDATA));
            }
        });
    }

    public void saveText() {
        // Blank or whitespace-only notes are refused with a toast and nothing is sent.
        if (TextUtils.isEmpty(mealDetailsEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "不能为空");
            return;
        }
        showLoading();
        // The trimmed note is sent with the diary id from the shared DiaryDetailsData singleton.
        NetworkManager.changeDiaryResource(DiaryDetailsData.instance().diaryId, "", mealDetailsEdit.getText().toString().trim(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String s) {
                mRightTxt.setVisibility(View.GONE);
                // Storing the saved text as the tag keeps the button hidden until the text changes
                // again.
                mealDetailsEdit.setTag(mealDetailsEdit.getText().toString().trim());
                FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
                dissmissLoading();
                ToastUtil.showToast(SportDetailsActivity.this, "保存成功");
            }

            @Override
            public void onFailed(int i, String s) {
                // On failure only the loading view is dismissed, so the save button stays visible
                // for another try.
                dissmissLoading();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text leaves the button as it was. Trimmed text is compared, so tag "run"
        // and text "run " count as equal and hide the button.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            if (mealDetailsEdit.getTag() != null && mealDetailsEdit.getTag().toString().trim().equals(s.toString().trim())) {
                mRightTxt.setVisibility(View.GONE);
            } else {
                mRightTxt.setVisibility(View.VISIBLE);
            }
        }

    }
}
