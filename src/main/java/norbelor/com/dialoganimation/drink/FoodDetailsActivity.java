/*
 * Shows the nutrition of one food, drink, menu or existing diary record and lets the user add it
 * to, or edit it in, today's diary. Intent extras pick the source: a serialized "dietRecords"
 * record is bound at once, otherwise the food/drink id or the menu id is fetched and the response
 * is parsed into FoodDetailsParams or DiaryListParams. A matching dataBinder overload fills the
 * name, energy line, macro rings and ingredient list, and addDataRequest then makes sure the
 * shared DiaryDetailsData holds today's diary id. The add button opens AddFoodDialog, whose
 * callback creates a record or edits the "mealData" one.
 */
package norbelor.com.dialoganimation.drink;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.commonlib.utils.imageUtils.CirclePercentBar;

import org.json.JSONException;
import org.json.JSONObject;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.exercise.DiaryListParams;

/**
 * 食物详情
 */
public class FoodDetailsActivity extends BaseActivityWithTitle implements AddFoodDialog.OnClickListener, BaseNetworkManager.CommonHttpResponser {

    private View mView;
    private TextView mAddFood;
    private TextView mFoodName;
    private TextView activityFoodDetailsEnergy;
    private ImageView activityFoodDetailsPic;
    private CirclePercentBar circlePercentBarFoodDetailsCar;
    private TextView activityFoodDetailsCarWeight;
    private CirclePercentBar circlePercentBarFoodDetailsProtein;
    private TextView activityFoodDetailsProteinWeight;
    private CirclePercentBar circlePercentBarFoodDetailsFat;
    private TextView tvFoodDetailsFatWeight;
    /**
     * Set only by onSuccess on the food/drink path. onClick checks which of this, menuEntityBean
     * and dietRecordsBean is loaded.
     */
    private FoodDetailsParams foodDetailsParams;
    /**
     * Set only by onSuccess on the menu path. When it is set, setAdapter takes its list in
     * preference to the record's.
     */
    private DiaryListParams menuEntityBean;
    private DiaryListParams.DietRecordsBean dietRecordsBean;
    private AllPowerfulAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds "" when the intent has no non-zero id. Besides choosing the request, "" makes the
     * energy label read per serving (份) instead of per standard weight in grams.
     */
    private String foodDrinkId;
    private String dietMenu;
    /**
     * Written by whichever dataBinder runs and later handed to AddFoodDialog. It stays 0.0 until a
     * binder sets it.
     */
    double StandardWeight;
    /**
     * Extra holding the record being edited. Its presence makes the dialog callback edit instead
     * of add.
     */
    private static final String MEALDATA="mealData";
    private AddFoodDialog dialog;
    private TextView tvDesc;
    private TextView tvInstruction;
    private TextView tvTitleThree;
    /**
     * Place value sent with create and edit requests. It comes from the "addressType" extra and is
     * then overwritten by the dialog's choice.
     */
    private int addressType = 1;

    /**
     * Inflates into the base class container and keeps the root in mView, which the lookup helpers
     * below need, then calls initView, which also starts loading.
     */
    @Override
    protected void loadContentView(ViewGroup contentView) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_food_details, contentView, true);
        setTitleText("食物详情");
        initView(mView);
    }

    /**
     * The three helpers differ only in their declared return type, so the id passed must belong to
     * a view of that type.
     */
    private TextView getView(int id) {
        return mView.findViewById(id);
    }
    private ImageView getImageView(int id){
        return mView.findViewById(id);
    }
    private CirclePercentBar getCirclePercentBar(int id) {
        return mView.findViewById(id);
    }

    private void initView(View view) {
        tvInstruction = view.findViewById(R.id.tv_instruction);
        tvDesc = view.findViewById(R.id.tv_desc);
        tvTitleThree = view.findViewById(R.id.tv_title_three);
        recyclerView = view.findViewById(R.id.recyclerView);
        mAddFood = getView(R.id.food_details_add);
        mFoodName = getView(R.id.activity_food_details_name);
        activityFoodDetailsEnergy = getView(R.id.activity_food_details_energy);
        activityFoodDetailsPic = getImageView(R.id.activity_food_details_pic);
        circlePercentBarFoodDetailsCar=getCirclePercentBar(R.id.circle_percent_bar_food_details_car);
        activityFoodDetailsCarWeight = getView(R.id.activity_food_details_car_weight);
        circlePercentBarFoodDetailsProtein =  getCirclePercentBar(R.id.circle_percent_bar_food_details_protein);
        activityFoodDetailsProteinWeight =  getView(R.id.activity_food_details_protein_weight);
        circlePercentBarFoodDetailsFat = getCirclePercentBar(R.id.circle_percent_bar_food_details_fat);
        tvFoodDetailsFatWeight = getView(R.id.tv_food_details_fat_weight);
        // The activity handles this click itself. onClick(View) tells the add button apart by
        // comparing against mAddFood.
        mAddFood.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(FoodDetailsActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Loading begins as soon as the views exist, so every binder can use the fields found
        // above.
        requestNetwork();
    }

    public void requestNetwork() {
        // Defaults to 1 when the caller passes no place.
        addressType=getIntent().getIntExtra("addressType",1);
        // An id of 0, or a missing extra, becomes "". Any other value becomes its decimal text,
        // e.g. 37 becomes "37".
        dietMenu=getIntent().getIntExtra("DIETMENUID",0)==0?"":""+getIntent().getIntExtra("DIETMENUID",0);
        foodDrinkId=getIntent().getIntExtra("FOODDRINKID",0)==0?"":""+getIntent().getIntExtra("FOODDRINKID",0);
        // With a passed record nothing is fetched. The record is bound straight away and only the
        // diary id check runs.
        if(getIntent().getSerializableExtra("dietRecords")==null){
            //http请求
            showLoading();
            // Reference comparison: foodDrinkId equals "" only because a missing id is assigned the
            // literal "". A built empty string would count as set.
            if(foodDrinkId!=""){
                // The food/drink id wins when both ids are present.
                NetworkManager.getDrinkFoodDetails(foodDrinkId,this);
            }else {
                // Reached also when neither id was passed, in which case the menu id sent is "".
                NetworkManager.getMenuDetails(dietMenu,this);
            }
        }else {
            dietRecordsBean=(DiaryListParams.DietRecordsBean) getIntent().getSerializableExtra("dietRecords");
            dataBinder(dietRecordsBean);
            addDataRequest();
        }
    }
    /**
     * Rebuilt on every record or menu bind; the food/drink binder never calls it. The menu's diet
     * list is used when a menu was parsed, otherwise the record's food list. Each row shows the
     * name and the weight followed by "g".
     */
    public void setAdapter() {
        adapter = new AllPowerfulAdapter<DiaryListParams.DietRecordsBean.RecordDietFoodEntitiesBean>(R.layout.adapter_recyclerview_food_details,
                menuEntityBean != null ? menuEntityBean.getDietEntityList() : dietRecordsBean.getRecordDietFoodEntities()) {
            @Override
            protected void convert(BaseViewHolder helper, DiaryListParams.DietRecordsBean.RecordDietFoodEntitiesBean item) {
                super.convert(helper, item);
                ((TextView) helper.getView(R.id.tv_text)).setText(item.getName() + "");
                ((TextView) helper.getView(R.id.tv_weight)).setText(item.getDietWeight() + "g");
            }
        };
    }
    /**
     * Binds a diary record passed in the intent. Its energy unit is 千卡, while the other two
     * binders use 卡.
     */
    private void dataBinder(DiaryListParams.DietRecordsBean data) {
        if(data!=null){
            mFoodName.setText(data.getDiet());
            // When the record has no nutrition entity, StandardWeight keeps its previous value,
            // which is 0.0 at first.
            if (data.getRecordDietNutritionEntity() != null)
                StandardWeight=data.getRecordDietNutritionEntity().getStandardWeight();
            // The text is 每, then 份 when there is no food/drink id or else the truncated standard
            // weight plus g, then 热量, the truncated energy and the unit. The colour range starts
            // right after 热量 and ends at the text length minus one. For example, 每100g热量52千卡 gives
            // start 7 and end 10 in an 11-character text.
            activityFoodDetailsEnergy.setText(TextUtils.changeTextColor(("每" + (foodDrinkId == "" ? "份" : (int) StandardWeight + "g")+ "热量").length(),("每" + (foodDrinkId == "" ? "份" : (int)StandardWeight + "g")+ "热量"+ (int) data.getRecordDietNutritionEntity().getEnergy() + "千卡").length()-1,
                    ("每" + (foodDrinkId == "" ? "份" : (int)StandardWeight + "g")+ "热量"+ (int) data.getRecordDietNutritionEntity().getEnergy() + "千卡"),"#FFAC6D"));
            // The sum of the three macros is the base for the ring percentages. For example, fat
            // 10, carbohydrate 30 and protein 10 give 50, so the rings show 60, 20 and 20. When
            // all three are 0 the division yields NaN, and Math.round turns that into 0.
            double dataTotal = data.getRecordDietNutritionEntity().getFat() + data.getRecordDietNutritionEntity().getCarbohydrate() + data.getRecordDietNutritionEntity().getProtein();
            circlePercentBarFoodDetailsCar.setPercentData(Math.round((data.getRecordDietNutritionEntity().getCarbohydrate()* 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsCarWeight.setText(TextUtils.getMaxTwoNumber(data.getRecordDietNutritionEntity().getCarbohydrate()) + "g");
            circlePercentBarFoodDetailsProtein.setPercentData(Math.round((data.getRecordDietNutritionEntity().getProtein() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsProteinWeight.setText(TextUtils.getMaxTwoNumber(data.getRecordDietNutritionEntity().getProtein()) + "g");
            circlePercentBarFoodDetailsFat.setPercentData(Math.round((data.getRecordDietNutritionEntity().getFat() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            tvFoodDetailsFatWeight.setText(TextUtils.getMaxTwoNumber(data.getRecordDietNutritionEntity().getFat()) + "g");
            // The adapter is built first and attached only after the heading visibility is set.
            setAdapter();
            // The ingredients heading shows only for a non-null, non-empty food list.
            if (data.getRecordDietFoodEntities() != null&&data.getRecordDietFoodEntities().size()>0) {
                tvTitleThree.setVisibility(View.VISIBLE);
            }else{
                tvTitleThree.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Called only from onSuccess after menuEntityBean has been assigned, so the field and data are
     * the same object. The list check below relies on that.
     */
    private void dataBinder(DiaryListParams data) {
        if(data!=null){
            mFoodName.setText(data.getName());
            // The energy line and rings repeat the record binder's logic, using the menu's
            // nutrition object.
            StandardWeight=data.getMenuNutrition().getStandardWeight();
            activityFoodDetailsEnergy.setText(TextUtils.changeTextColor(("每" + (foodDrinkId == "" ? "份" : (int) StandardWeight + "g")+ "热量").length(),("每" + (foodDrinkId == "" ? "份" : (int)StandardWeight + "g")+ "热量"+ (int) data.getMenuNutrition().getEnergy() + "卡").length()-1,
                    ("每" + (foodDrinkId == "" ? "份" : (int)StandardWeight + "g")+ "热量"+ (int) data.getMenuNutrition().getEnergy() + "卡"),"#FFAC6D"));
            double dataTotal = data.getMenuNutrition().getFat() + data.getMenuNutrition().getCarbohydrate() + data.getMenuNutrition().getProtein();
            circlePercentBarFoodDetailsCar.setPercentData(Math.round((data.getMenuNutrition().getCarbohydrate()* 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsCarWeight.setText(TextUtils.getMaxTwoNumber(data.getMenuNutrition().getCarbohydrate()) + "g");
            circlePercentBarFoodDetailsProtein.setPercentData(Math.round((data.getMenuNutrition().getProtein() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsProteinWeight.setText(TextUtils.getMaxTwoNumber(data.getMenuNutrition().getProtein()) + "g");
            circlePercentBarFoodDetailsFat.setPercentData(Math.round((data.getMenuNutrition().getFat() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            tvFoodDetailsFatWeight.setText(TextUtils.getMaxTwoNumber(data.getMenuNutrition().getFat()) + "g");
            // The description label and text are only ever shown, never hidden. With no
            // description they keep the layout's initial visibility.
            if (!android.text.TextUtils.isEmpty(data.getDescription())) {//描述
                tvDesc.setVisibility(View.VISIBLE);
                tvInstruction.setVisibility(View.VISIBLE);
                tvInstruction.setText(data.getDescription());
            }
            setAdapter();
            if (menuEntityBean.getDietEntityList().size()>0) {
                tvTitleThree.setVisibility(View.VISIBLE);
            }else{
                tvTitleThree.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Uses the same energy and ring logic as the other binders. No adapter is attached and the
     * ingredients heading is always hidden.
     */
    private void dataBinder(FoodDetailsParams data) {
        if(data!=null){
            mFoodName.setText(data.getName());
            StandardWeight=data.getDietNutrition().getStandardWeight();
            activityFoodDetailsEnergy.setText(TextUtils.changeTextColor(("每" + (foodDrinkId == "" ? "份" : ((int)StandardWeight + "g"))+ "热量").length(),("每" + (foodDrinkId == "" ? "份" : ((int)StandardWeight + "g"))+ "热量"+ (int) data.getDietNutrition().getEnergy() + "卡").length()-1,
                    ("每" + (foodDrinkId == "" ? "份" : ((int)StandardWeight + "g"))+ "热量"+ (int) data.getDietNutrition().getEnergy() + "卡"),"#FFAC6D"));
            double dataTotal = data.getDietNutrition().getFat() + data.getDietNutrition().getCarbohydrate() + data.getDietNutrition().getProtein();
            circlePercentBarFoodDetailsCar.setPercentData(Math.round((data.getDietNutrition().getCarbohydrate()* 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsCarWeight.setText(TextUtils.getMaxTwoNumber(data.getDietNutrition().getCarbohydrate()) + "g");
            circlePercentBarFoodDetailsProtein.setPercentData(Math.round((data.getDietNutrition().getProtein() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            activityFoodDetailsProteinWeight.setText(TextUtils.getMaxTwoNumber(data.getDietNutrition().getProtein()) + "g");
            circlePercentBarFoodDetailsFat.setPercentData(Math.round((data.getDietNutrition().getFat() * 100 * 1.0) / dataTotal),new DecelerateInterpolator());
            tvFoodDetailsFatWeight.setText(TextUtils.getMaxTwoNumber(data.getDietNutrition().getFat()) + "g");
            tvTitleThree.setVisibility(View.GONE);
        }
    }

    /**
     * Only the add button is handled here. super.onClick still runs first for every click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==mAddFood){
            // Opened from a record, the id is "-" for food type 0 and "" for any other type.
            // Otherwise it is the food/drink id, which is "" when none was passed.
            String dietId=dietRecordsBean==null?foodDrinkId:(dietRecordsBean.getFoodType()==0?"-":"");
            // The meal type comes from "dietType" and is 0 when that extra is absent.
            int foodType=getIntent().getIntExtra("dietType",0);
            double standardWeight=StandardWeight;
            // The energy source follows the binding order: food/drink details, then menu, then
            // record. Nothing happens until one of them is loaded.
            if(foodDetailsParams==null&&menuEntityBean==null&&dietRecordsBean==null)return;
            double nutritionEnergy=foodDetailsParams!=null?foodDetailsParams.getDietNutrition().getEnergy():(menuEntityBean!=null?menuEntityBean.getMenuNutrition():dietRecordsBean.getRecordDietNutritionEntity()).getEnergy();
            int addressType=this.addressType;
            // The record being edited, or null when adding. It is passed to the dialog as it is.
            DiaryListParams.DietRecordsBean recordsBean=(DiaryListParams.DietRecordsBean)getIntent().getSerializableExtra(MEALDATA);;
            dialog=new AddFoodDialog(FoodDetailsActivity.this,dietId,foodType,standardWeight,nutritionEnergy,addressType,recordsBean);
            // The dialog's confirm comes back through onClick(double, int, int).
            dialog.setOnClickListener(this);
            dialog.show();
        }
    }

    private void addDataRequest() {
        // The id is cached in the shared singleton, so today's diary is fetched only while the
        // stored id is unknown, another user's or another day's. The user id is 0 when none is
        // stored.
        if (!DiaryDetailsData.instance().isCurrent()) {
            showLoading();
            // The user id comes from preferences, and the date string is built from the current
            // timestamp through TimeUtils.
            NetworkManager.getDiary(PreferencesUtil.getInt("user_id", 0),
                    TimeUtils.changeToTimeStrYear(TimeUtils.getCurrentTimeStemp() + ""), new BaseNetworkManager.CommonHttpResponser() {
                        @Override
                        public void onSuccess(String response) {
                            dissmissLoading();
                            if (response.length() != 0 && response != null) {
                                // If the body is not JSON or has no "id", the exception is only
                                // logged and the id stays as it was.
                                try {
                                    DiaryDetailsData.instance().setDiary(new JSONObject(response).getInt("id"), DiaryDetailsData.today());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int messageCode, String message) {
                            dissmissLoading();
                            // After a failure the diary stays unknown, so the next addRequest
                            // starts this fetch again.
                            ToastUtil.showSimpleNoInternetToast(FoodDetailsActivity.this);
                        }
                    });
        }
    }

    /**
     * Creates a diary record for the loaded item, with the num and type chosen in the dialog.
     */
    public void addRequest(double num, int type){
        // Without a current diary id, the call only starts the diary fetch and returns. The
        // dialog's num and type are not kept.
        if(!DiaryDetailsData.instance().isCurrent()){addDataRequest();return;}
        showLoading();
        // Both ids are sent, and an id not passed in the intent is "". The meal type defaults to 1
        // here. addressType already holds the place the dialog chose.
        NetworkManager.createDiaryRecord(DiaryDetailsData.instance().diaryId, getIntent().getIntExtra("dietType",1), foodDrinkId, dietMenu, num, type,addressType, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                // Only a successful create notifies the listener and closes the screen. A failure
                // leaves the screen open with a toast.
                finishCurrent();
            }

            @Override
            public void onFailed(int messageCode, String message) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(FoodDetailsActivity.this);
            }
        });
    }
    /**
     * Calls the listener registered on the shared FoodDetailsInterFace, if there is one, before
     * this activity finishes.
     */
    private void finishCurrent() {
        if(FoodDetailsInterFace.instance().onDataUpdateListener!=null){
            FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
        }
        FoodDetailsActivity.this.finish();
    }

    /**
     * place is stored in addressType first, because both request methods read the field rather
     * than a parameter.
     */
    @Override
    public void onClick(double num, int place,int type) {
        addressType=place;
        DiaryListParams.DietRecordsBean recordsBean=(DiaryListParams.DietRecordsBean)getIntent().getSerializableExtra(MEALDATA);
        if(recordsBean==null){//添加 食物食谱饮品
            addRequest(num,type);
        }else {//编辑 食物食谱饮品
            editRequest(num,type);
        }
    }
    /**
     * Reached only when the "mealData" extra is present, so the cast record is non-null. Its id
     * names the record to change.
     */
    private void editRequest(double num, int type) {
        showLoading();
        NetworkManager.eidtDiaryRecord(DiaryDetailsData.instance().diaryId, ((DiaryListParams.DietRecordsBean)getIntent().getSerializableExtra(MEALDATA)).getId(), getIntent().getIntExtra("dietType",1), foodDrinkId, dietMenu, num, type,addressType, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                Intent intent=new Intent();
                intent.putExtra("num",num);
                intent.putExtra("type",type);
                intent.putExtra("position",getIntent().getIntExtra("position",0));
                intent.putExtra("addressType",addressType);
                // Result code 1 carries the new num, type, place and the caller's list position
                // back to the opener; the position is 0 when it was not passed.
                setResult(1,intent);
                finish();
            }
            @Override
            public void onFailed(int messageCode, String message) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(FoodDetailsActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(String response) {
        // A body containing "errorMessage" is dropped: nothing is parsed or bound, and it is
        // handled as a failure.
        if(response.contains("errorMessage")){onFailed(0,response);return;}
        dissmissLoading();
        // Uses the same id test as requestNetwork, so the body is parsed into the type that its
        // endpoint returns.
        if(foodDrinkId!=""){
            foodDetailsParams = new Gson().fromJson(response, FoodDetailsParams.class);
            dataBinder(foodDetailsParams);
        }else {
            menuEntityBean=new Gson().fromJson(response, DiaryListParams.class);
            dataBinder(menuEntityBean);
        }
        // The diary id check runs after each successful load and bind.
        addDataRequest();
    }
    /**
     * Also reached from onSuccess with code 0 and the error body as the message. Every failure
     * shows the same no-internet toast.
     */
    @Override
    public void onFailed(int messageCode, String message) {
        dissmissLoading();
        ToastUtil.showSimpleNoInternetToast(FoodDetailsActivity.this);
    }


}
