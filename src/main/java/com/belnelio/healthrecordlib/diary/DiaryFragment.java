/*
 * Shows one day's food and exercise diary and reloads it whenever the day changes or another
 * screen reports an edit. dayOffset counts whole days from today; the arrows change it, then
 * setDate shows the date and calls getData. getData clears and hides every section, then requests
 * the diary. succeedDiaryResult parses the reply into params, groups diet records by type into
 * arrayListMap (records) and map (names), and sums energy per type. It then writes the totals and
 * has addTextView fill each section's FlowLayout. Sections are looked up by child position in
 * llFragmentDiary: 1–4 are meals and 5 is exercise. The same numbers serve as record types, intent
 * extras and request codes.
 */
package com.belnelio.healthrecordlib.diary;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.layout.FlowLayout;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.diary.sportDetails.SportDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.drink.DrinkFoodLibraryActivity;
import norbelor.com.dialoganimation.drink.FoodDetailsInterFace;
import norbelor.com.dialoganimation.exercise.AddExerciseActivity;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * Registers itself with FoodDetailsInterFace in initView, so changes reported there reload the
 * current day.
 */
public class DiaryFragment extends BaseFragment implements View.OnClickListener, FoodDetailsInterFace.OnDataUpdateListener {
    private View mView;
    private ImageView mBreakfastAdd, mLunckAdd, mDinnerAdd, mExtrlMealAdd, mExerciseAdd;
    private RelativeLayout mBreakfastRelative, mLunchRelative, mDinnerRelative, mExtraMealRelative, mExerciseRelative;
    /**
     * MEAL, MEALDATA and MEALTEXT are the extra keys read by the detail screens: the type number,
     * the serialized record list and the comment text.
     */
    public static String MEAL = "meal";
    public static String MEALDATA = "mealData";
    public static String MEALTEXT = "mealtext";
    private LinearLayout llFragmentDiary;
    /**
     * Last parsed diary reply. It is null until a reply parses, which is why onClick checks it
     * before reading records or comments.
     */
    private DiaryListParams params;
    private ImageView ivLeft, ivRight;
    private TextView tvDate;
    /**
     * Days relative to today, never above 0, because the right arrow refuses to step past today.
     */
    private long dayOffset;
    /**
     * Type number to the strings shown as tags: diet names for 1–4 and sport names under key 5.
     */
    private Map<Integer, ArrayList<String>> map;
    /**
     * Type number to the full diet records, handed as a whole list to MealDetailsActivity.
     */
    private Map<Integer, ArrayList<DiaryListParams.DietRecordsBean>> arrayListMap;
    /**
     * Indexed by type 1–5. Slot 0 is only reset and never read.
     */
    private double[] energy = new double[6];

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // Inflates and wires the views only once. Later calls return the cached view, so the
        // listeners, maps and dayOffset survive view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_diary, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        map = new HashMap<>();
        arrayListMap = new HashMap<>();
        ivLeft = (ImageView) view.findViewById(R.id.iv_diary_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_diary_right);
        tvDate = (TextView) view.findViewById(R.id.tv_diary_date);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        FoodDetailsInterFace.instance().setOnDataUpdateListener(this);
        llFragmentDiary = (LinearLayout) view.findViewById(R.id.ll_fragment_diary);
        mBreakfastAdd = (ImageView) view.findViewById(R.id.fragment_diary_breakfast_add);
        mLunckAdd = (ImageView) view.findViewById(R.id.fragment_diary_lunch_add);
        mDinnerAdd = (ImageView) view.findViewById(R.id.fragment_diary_dinner_add);
        mExtrlMealAdd = (ImageView) view.findViewById(R.id.fragment_diary_extra_meal_add);
        mExerciseAdd = (ImageView) view.findViewById(R.id.fragment_diary_exercise_add);
        mBreakfastAdd.setOnClickListener(this);
        mLunckAdd.setOnClickListener(this);
        mDinnerAdd.setOnClickListener(this);
        mExtrlMealAdd.setOnClickListener(this);
        mExerciseAdd.setOnClickListener(this);
        mBreakfastRelative = (RelativeLayout) view.findViewById(R.id.fragment_diary_breakfast_relative);
        mBreakfastRelative.setOnClickListener(this);
        mLunchRelative = (RelativeLayout) view.findViewById(R.id.fragment_diary_lunch_relative);
        mLunchRelative.setOnClickListener(this);
        mDinnerRelative = (RelativeLayout) view.findViewById(R.id.fragment_diary_dinner_relative);
        mDinnerRelative.setOnClickListener(this);
        mExtraMealRelative = (RelativeLayout) view.findViewById(R.id.fragment_diary_extra_meal_relative);
        mExtraMealRelative.setOnClickListener(this);
        mExerciseRelative = (RelativeLayout) view.findViewById(R.id.fragment_diary_exercise_relative);
        mExerciseRelative.setOnClickListener(this);
        // Starts at today. setDate both shows the date and triggers the first load.
        dayOffset = 0;
        setDate();

    }


    @Override
    public void onClick(View view) {
        // The left arrow has no lower bound. Each press goes one day earlier, restores the plain
        // arrow icon, and passes the new timestamp to the host activity and DiaryDetailsData
        // before reloading.
        if (view == ivLeft) {
            // Timestamp in ms for the shown day. For example, with dayOffset -1 and now at
            // 1,000,000 s, this is (1,000,000 - 86,400) * 1000.
            --dayOffset;
            if (fraToActData != null) {
                fraToActData.toActivityData((System.currentTimeMillis() / 1000 + dayOffset * 24 * 3600) * 1000);
            }
            ivRight.setImageResource(R.mipmap.arror_right);
            DiaryDetailsData.instance().setTimeStep((System.currentTimeMillis() / 1000 + dayOffset * 24 * 3600) * 1000);
            setDate();
            return;
        }
        if (view == ivRight) {
            // On today the press only shows a toast, so dayOffset stays at 0 or below.
            if (dayOffset == 0) {
                ToastUtil.showToast(getContext(), R.string.already_day_diary);
                return;
            }
            ++dayOffset;
            // Stepping back onto today, for example from -1 to 0, switches to the right_circle
            // icon.
            if (dayOffset == 0) {
                ivRight.setImageResource(R.mipmap.right_circle);
            } else {
                ivRight.setImageResource(R.mipmap.arror_right);
            }
            if (fraToActData != null) {
                fraToActData.toActivityData((System.currentTimeMillis() / 1000 + dayOffset * 24 * 3600) * 1000);
            }
            DiaryDetailsData.instance().setTimeStep((System.currentTimeMillis() / 1000 + dayOffset * 24 * 3600) * 1000);

            setDate();

            return;
        }

        if (mBreakfastAdd == view || mDinnerAdd == view || mExtrlMealAdd == view || mLunckAdd == view) {
            Intent intent = new Intent(getContext(), DrinkFoodLibraryActivity.class);
            // Breakfast gives 1, lunch 2, dinner 3 and the extra meal falls through to 4, matching
            // the record types and section positions.
            intent.putExtra("dietType", mBreakfastAdd == view ? 1 : mLunckAdd == view ? 2 : mDinnerAdd == view ? 3 : 4);
            startActivity(intent);
        }
        if (mExerciseAdd == view) {
            Intent intent = new Intent(getActivity(), AddExerciseActivity.class);
            // Existing sport records go along only when the list has at least one entry.
            if (null != params && params.getSportRecords() != null && params.getSportRecords().size() > 0) {
                intent.putExtra(MEALDATA, (Serializable) params.getSportRecords());

            }
            intent.putExtra(MEAL, 5);
            startActivity(intent);
        }

        // Each meal section opens MealDetailsActivity with that type's records (only if
        // non-empty), the day's single diet comment, and the type number used as both MEAL and the
        // request code.
        if (mBreakfastRelative == view) {
            Intent intent = new Intent(getActivity(), MealDetailsActivity.class);

            if (arrayListMap.get(1) != null && arrayListMap.get(1).size() > 0) {
                intent.putExtra(MEALDATA, (Serializable) arrayListMap.get(1));

            }
            if (null != params && !TextUtils.isEmpty(params.getDietComment())) {
                intent.putExtra(MEALTEXT, params.getDietComment());
            }
            intent.putExtra(MEAL, 1);
            startActivityForResult(intent, 1);
        }
        if (mLunchRelative == view) {
            Intent intent = new Intent(getActivity(), MealDetailsActivity.class);
            if (arrayListMap.get(2) != null && arrayListMap.get(2).size() > 0) {
                intent.putExtra(MEALDATA, (Serializable) arrayListMap.get(2));

            }
            if (null != params && !TextUtils.isEmpty(params.getDietComment())) {
                intent.putExtra(MEALTEXT, params.getDietComment());
            }
            intent.putExtra(MEAL, 2);
            startActivityForResult(intent, 2);
        }
        if (mDinnerRelative == view) {
            Intent intent = new Intent(getActivity(), MealDetailsActivity.class);
            if (arrayListMap.get(3) != null && arrayListMap.get(3).size() > 0) {
                intent.putExtra(MEALDATA, (Serializable) arrayListMap.get(3));

            }
            if (null != params && !TextUtils.isEmpty(params.getDietComment())) {
                intent.putExtra(MEALTEXT, params.getDietComment());
            }

            intent.putExtra(MEAL, 3);
            startActivityForResult(intent, 3);
        }
        if (mExtraMealRelative == view) {
            Intent intent = new Intent(getActivity(), MealDetailsActivity.class);
            if (arrayListMap.get(4) != null && arrayListMap.get(4).size() > 0) {
                intent.putExtra(MEALDATA, (Serializable) arrayListMap.get(4));

            }
            if (null != params && !TextUtils.isEmpty(params.getDietComment())) {
                intent.putExtra(MEALTEXT, params.getDietComment());
            }
            intent.putExtra(MEAL, 4);
            startActivityForResult(intent, 4);
        }
        if (mExerciseRelative == view) {
            Intent intent = new Intent(getActivity(), SportDetailsActivity.class);
            // Unlike the add button, the exercise section passes the sport list even when it is
            // empty.
            if (null != params && params.getSportRecords() != null) {
                intent.putExtra(MEALDATA, (Serializable) params.getSportRecords());
            }
            if (null != params && !TextUtils.isEmpty(params.getSportComment())) {
                intent.putExtra(MEALTEXT, params.getSportComment());
            }
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Returns a section's energy label by position: the section at index, its first RelativeLayout
     * child, then that child's fourth child. Reordering the layout XML breaks these casts.
     */
    public TextView setTextEnergy(int index) {
        RelativeLayout relativeLayout = (RelativeLayout) llFragmentDiary.getChildAt(index);
        RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.getChildAt(0);

        return (TextView) relativeLayout1.getChildAt(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only map is cleared here. arrayListMap and params stay as they are.
        map.clear();
    }

    private void getData() {
        // Before each request, every section's tags are removed and its content row hidden, so
        // nothing from the previous day stays visible. A row is shown again only when records of
        // its type arrive.
        for (int i = 1; i <= 5; i++) {
            getTagFlow(i).removeAllViews();
            RelativeLayout relativeLayout = (RelativeLayout) llFragmentDiary.getChildAt(i);
            LinearLayout linearLayout = (LinearLayout) relativeLayout.getChildAt(1);
            linearLayout.setVisibility(View.GONE);
        }
        showLoading();
        // The day string uses the same offset formula as the date label and is passed on with the
        // reply. The user id falls back to 0 when none is stored.
        final String day = TimeUtils.changeToTimeStrYear((System.currentTimeMillis() / 1000 + dayOffset * 24 * 3600) * 1000 + "");
        NetworkManager.getDiary(PreferencesUtil.getInt("user_id", 0), day, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String responseContent) {
                dissmissLoading();
                map.clear();
                // An empty reply stops here, leaving every section hidden and params unchanged.
                if (responseContent == null || responseContent.length() == 0) return;
                succeedDiaryResult(responseContent, day);
            }

            @Override
            public void onFailed(int errorCode, String hint) {
                dissmissLoading();
                // On failure only a toast is shown. The sections stay cleared from the reset
                // above.
                ToastUtil.showSimpleNoInternetToast(getActivity());
            }
        });
    }

    private void succeedDiaryResult(String responseContent, String day) {
        arrayListMap.clear();
        try {
            Gson gson = new Gson();
            params = gson.fromJson(responseContent, DiaryListParams.class);
            // Stores the diary id and day in DiaryDetailsData for the other diary screens.
            DiaryDetailsData.instance().setDiary(params.getId(), day);
            // Everything after this, including the energy labels and sport tags, runs only when
            // diet records are present. Otherwise the labels keep their previous text.
            if (params.getDietRecords() != null) {
                for (int i = 0; i < params.getDietRecords().size(); i++) {
                    // The first record of a type creates both lists and later ones append. The
                    // type is also used directly as a child index, so a value outside the layout's
                    // range throws and ends the parse in the catch below.
                    if (map.containsKey(params.getDietRecords().get(i).getType())) {

                        arrayListMap.get(params.getDietRecords().get(i).getType()).add(params.getDietRecords().get(i));
                        if (params.getDietRecords().get(i) != null)
                            map.get(params.getDietRecords().get(i).getType()).add(params.getDietRecords().get(i).getDiet());
                    } else {
                        ArrayList<String> strings = new ArrayList<>();
                        ArrayList<DiaryListParams.DietRecordsBean> arrayListData = new ArrayList<>();
                        arrayListData.add(params.getDietRecords().get(i));
                        arrayListMap.put(params.getDietRecords().get(i).getType(), arrayListData);
                        if (params.getDietRecords().get(i) != null) {
                            strings.add(params.getDietRecords().get(i).getDiet());
                        } else {
                            strings.add(params.getDietRecords().get(i).getDiet());
                        }
                        map.put(params.getDietRecords().get(i).getType(), strings);
                    }
                    if (((LinearLayout) ((RelativeLayout) llFragmentDiary.getChildAt(params.getDietRecords().get(i).getType())).getChildAt(1)).getVisibility() == View.GONE) {
                        ((LinearLayout) ((RelativeLayout) llFragmentDiary.getChildAt(params.getDietRecords().get(i).getType())).getChildAt(1)).setVisibility(TextView.VISIBLE);
                    }
                }

                // Totals are rebuilt from zero each time. For example, breakfast records of 120
                // and 80 give energy[1] = 200.
                for (int j = 0; j < energy.length; j++) {
                    energy[j] = 0;
                }
                for (int i = 1; i <= 5; i++) {
                    if (arrayListMap.get(i) != null) {
                        for (int j = 0; j < arrayListMap.get(i).size(); j++) {
                            energy[i] = energy[i] + arrayListMap.get(i).get(j).getEnergy();
                        }
                    } else {
                        energy[i] = 0;
                    }
                }
                // Sport names are collected under key 5 and their calories added to energy[5]. A
                // null sport list throws here, which skips the labels and tags.
                for (int i = 0; i < params.getSportRecords().size(); i++) {
                    if (map.containsKey(5)) {
                        {
                            map.get(5).add(params.getSportRecords().get(i).getName());
                        }
                    } else {
                        ArrayList<String> sportData = new ArrayList<>();
                        sportData.add(params.getSportRecords().get(i).getName());

                        map.put(5, sportData);
                    }

                    energy[5] = energy[5] + params.getSportRecords().get(i).getCalorie();
                    if (((LinearLayout) ((RelativeLayout) llFragmentDiary.getChildAt(5)).getChildAt(1)).getVisibility() == View.GONE) {
                        ((LinearLayout) ((RelativeLayout) llFragmentDiary.getChildAt(5)).getChildAt(1)).setVisibility(TextView.VISIBLE);
                    }
                }
                // Sections 1–4 get the intake label and section 5 the consumption label. Both show
                // a value formatted by getOneTwoThree and the 千卡 unit.
                for (int i = 1; i <= 5; i++) {
                    if (i < 5) {
                        setTextEnergy(i).setText("已摄入：" + com.belnelio.commonlib.utils.editUtils.TextUtils.getOneTwoThree(energy[i]) + "千卡");
                    } else {
                        setTextEnergy(i).setText("已消耗：" + com.belnelio.commonlib.utils.editUtils.TextUtils.getOneTwoThree(energy[i]) + "千卡");
                    }

                }
                // Tags are drawn only after map holds every name for the day.
                addTextView();
            }
        } catch (Exception e) {

        }
    }

    private void addTextView() {
        // Fills one FlowLayout per key present in map. Sections without entries stay empty from
        // the reset in getData.
        for (final Map.Entry<Integer, ArrayList<String>> entry : map.entrySet()) {
            getTagFlow(entry.getKey()).setContext(getContext());
            getTagFlow(entry.getKey()).setChildView(entry.getValue(), getContext());
        }
    }

    /**
     * Follows the same path as setTextEnergy: the section, its second child (the content row whose
     * visibility is toggled), then that row's second child.
     */
    private FlowLayout getTagFlow(int index) {
        RelativeLayout relativeLayout = (RelativeLayout) llFragmentDiary.getChildAt(index);
        LinearLayout linearLayout = (LinearLayout) relativeLayout.getChildAt(1);
        return (FlowLayout) linearLayout.getChildAt(1);
    }

    private void setDate() {
        // getActivity must be non-null here, so this runs only while the fragment is attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDate.setText(TimeUtils.changeToTimeStrYMD((System.currentTimeMillis() / 1000 + dayOffset * 3600 * 24) * 1000 + ""));
                getData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning result code 1 triggers a reload, whatever the request code. Other
        // results are ignored.
        if (resultCode == 1) {
            getData();
        }
    }

    @Override
    public void onDataUpdate() {
        // map is created in initView, so updates arriving before the views exist do not trigger a
        // load.
        if (map != null)
            getData();
    }
}
