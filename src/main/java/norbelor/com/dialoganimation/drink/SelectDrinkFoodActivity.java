/*
 * Lets the user look up drinks and foods, or menus, either by name or by nutrient ranges, and open
 * a chosen result's detail screen. A name submitted from the keyboard's search action is prepended
 * to a comma-joined history preference, which is drawn as tags in the flow layout; tapping a tag
 * runs that search again. The side filter dialog, opened only with float-window permission, writes
 * min/max bounds into the int fields, which are sent as "low,high" strings. Responses come back to
 * onSuccess as JSON, and setSearch switches between the history panel and the results list.
 */
package norbelor.com.dialoganimation.drink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.Permission.rom.Rom;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.layout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.utils.RightDialogSidePull;

public class SelectDrinkFoodActivity extends BaseActivity implements TextWatcher, View.OnClickListener, BaseNetworkManager.CommonHttpResponser, PermissionUtils.RequestPermissionListener {
    private EditText mDrinkFoodSearch;
    private ImageView mReturnImg, mScreenImg;
    private LinearLayout llHistory;
    private RightDialogSidePull rightDialogSidePull;
    private TextView mEmpty;
    private RecyclerView recyclerViewList;
    private View mLine;
    private FlowLayout flowLayout;
    private MyAdapter adapter;
    private MyAdapterList adapterList;
    private PermissionUtils permissionUtils;
    /**
     * Replaced by the Gson-parsed list in onSuccess, which then hands it to adapterList through
     * setNewData; afterTextChanged clears whatever list is current.
     */
    private List<DrinkLibrary.DrinkDetailsLibrary> list = new ArrayList<>();

    /**
     * 隐藏键盘
     */
    private List<View> mList;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so every touch reaches the keyboard-hiding check before child views
        // handle it.
        HideEditTextInput.hideInputWhenOterView(SelectDrinkFoodActivity.this, ev, mList);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_drink_food);
        StatusBarUtil.StatusBarLightMode(this);
        // Must be created before initData adds the search field to it; getHistoryRecord must run
        // after initData because it uses flowLayout and mLine found there.
        mList = new ArrayList<>();
        setOccupyViewLinearGradient();
        initData();
        getHistoryRecord();
    }

    private void initData() {
        permissionUtils = new PermissionUtils();
        mReturnImg = (ImageView) findViewById(R.id.search_return);
        mReturnImg.setOnClickListener(this);
        mScreenImg = (ImageView) findViewById(R.id.select_drink_screen);
        mScreenImg.setOnClickListener(this);
        mDrinkFoodSearch = (EditText) findViewById(R.id.edit_search);
        mList.add(mDrinkFoodSearch);
        mDrinkFoodSearch.addTextChangedListener(this);
        mDrinkFoodSearch.setOnEditorActionListener(OnSearchActionListener);
        mEmpty = (TextView) findViewById(R.id.search_history_empty);
        mEmpty.setOnClickListener(this);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        recyclerViewList = (RecyclerView) findViewById(R.id.search_history_recyclerView_list);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        mLine = findViewById(R.id.search_history_view_line);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout_ScienceMove_history);
        adapter = new MyAdapter(R.layout.adapter_recyclerview_drinkfood, list);
        // Only this adapter is attached to the results list; its item clicks open
        // FoodDetailsActivity.
        adapterList = new MyAdapterList(R.layout.adapter_recyclerview_drinkfood, list);
        recyclerViewList.setAdapter(adapterList);
    }

    /**
     * Filter bounds per nutrient, where 0 means unset: setSelectData shows 0 as a blank field, and
     * the request sends null when low plus high is 0.
     */
    private int energyHight = 0;
    private int energyLow = 0;
    private int carbohydrateHight = 0;
    private int carbohydrateLow = 0;
    private int proteinHight = 0;
    private int proteinLow = 0;
    private int fitHight = 0;
    private int fitLow = 0;

    @Override
    public void onClick(View view) {
        if (view == mScreenImg) {
            try {
                // The filter dialog opens only when the float-window permission is held; otherwise
                // a dialog offers to request it, and any exception from these calls leaves the
                // screen unchanged.
                if (Rom.getRom().checkFloatWindowPermission(this)) {
                    select();
                } else {
                    new TitleDetailsDialog(SelectDrinkFoodActivity.this, "请开启悬浮窗权限", "禁止", "开启", new TitleDetailsDialog.OnClickListener() {
                        @Override
                        public void setOnClick() {
                            Rom.getRom().requestFloatPermission(SelectDrinkFoodActivity.this);
                        }
                    }).show();
                }
            } catch (Exception e) {

            }
        }
        if (view == mReturnImg) {
            onBackPressed();
        }
        if (view == mEmpty) {
            deleteHistory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.setRequestCode(requestCode, permissions, grantResults);
    }


    private void getHistoryRecord() {
        // Without history both the tags and the divider are hidden; with history the tags are
        // rebuilt from the stored string.
        String string = PreferencesUtil.getString("KEY_DRINK_FOOD_HITSORY", null);
        if (!TextUtils.isEmpty(string)) {
            flowLayout.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            addFlowView(string);
        } else {
            flowLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
    }

    public void deleteHistory() {
        // After the preference is cleared, the re-read value is empty, so addFlowView draws no
        // tags; flowLayout's visibility itself is not changed here.
        PreferencesUtil.commit("KEY_DRINK_FOOD_HITSORY", (String) null);
        addFlowView(PreferencesUtil.getString("KEY_DRINK_FOOD_HITSORY", null));
        mLine.setVisibility(View.GONE);
    }

    /**
     * Turns the stored string into tags: "milk,tea" gives ["milk", "tea"], a string without a
     * comma gives one tag, and null or empty gives none. String.split drops trailing empty pieces,
     * so "milk," gives ["milk"]. The listener is registered again on every call.
     */
    private void addFlowView(String string) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            if (string.contains(",")) {
                for (int i = 0; i < string.split(",").length; i++) {
                    arrayList.add(string.split(",")[i]);
                }
            } else {
                arrayList.add(string);
            }
        }
        flowLayout.setChildView(arrayList, this);
        flowLayout.setAddView(new FlowLayout.addViewListener() {
            @Override
            public void addView() {

            }

            @Override
            public void Onremove(String str) {

            }

            @Override
            public void BackTag(ArrayList<String> tag) {
                // Only the first tag in the callback list is used; it fills the search box, shows
                // the results list and searches by name.
                mDrinkFoodSearch.setText(tag.get(0));
                setSearch(true);
                getSelectRequest(tag.get(0), null, null, null, null);
            }
        });
    }

    /**
     * New terms go to the front, so the newest comes first: history "tea" plus "milk" becomes
     * "milk,tea". A term that exactly equals an existing entry is not saved again.
     */
    private void setHistorySave(String data) {
        String history = PreferencesUtil.getString("KEY_DRINK_FOOD_HITSORY", null);
        if (!TextUtils.isEmpty(history)) {
            boolean alreadySaved = false;
            if (history.contains(",")) {
                for (int i = 0; i < history.split(",").length; i++) {
                    if (history.split(",")[i].equals(data)) {
                        alreadySaved = true;
                        break;
                    }
                }
            } else {
                alreadySaved = history.equals(data);
            }
            if (!alreadySaved) {
                PreferencesUtil.commit("KEY_DRINK_FOOD_HITSORY", data + "," + history);
            }
        } else {
            PreferencesUtil.commit("KEY_DRINK_FOOD_HITSORY", data);
        }

    }

    private String text = "";

    @Override
    public void onSuccess(String data) {
        // The response is expected to be a JSON array of DrinkDetailsLibrary; an empty array shows
        // a toast and returns to the history panel, and in both cases the adapter gets the new
        // list.
        list = new Gson().fromJson(data, new TypeToken<List<DrinkLibrary.DrinkDetailsLibrary>>() {
        }.getType());
        if (list.size() == 0) {
            ToastUtil.showToast(SelectDrinkFoodActivity.this, "没有您想查找的结果");
            setSearch(false);
        } else {
            setSearch(true);
        }
        adapterList.setNewData(list);
    }

    @Override
    public void onFailed(int resultCode, String msg) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text starts no search here; searches come only from the keyboard search action
        // or a history tag. Clearing the box empties the results, shows the history panel and
        // redraws the tags.
        if (!TextUtils.isEmpty(s)) {
            if (s.equals(text)) {
                return;
            }
        } else {
            if (list != null && list.size() > 0) {
                list.clear();
            }
            setSearch(false);
            addFlowView(PreferencesUtil.getString("KEY_DRINK_FOOD_HITSORY", null));
        }
    }

    private TextView.OnEditorActionListener OnSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Only the search action is handled. The raw text is saved to history while the
            // trimmed text is searched, and the history is reloaded so the new tag shows at once.
            // Returning false leaves the event to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                if (!TextUtils.isEmpty(v.getText())) {
                    setHistorySave(v.getText().toString());
                    getHistoryRecord();
                    getSelectRequest(v.getText().toString().trim(),null,null,null,null);
                }
            }
            return false;
        }
    };

    private void setSearch(boolean isSearch) {
        // The history panel and the results list are always shown one at a time, never together.
        llHistory.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isSearch ? View.VISIBLE : View.GONE);
    }

    /**
     * A dietType extra of 1 queries menus and any other value queries drinks and foods. A name
     * search sends empty strings for every nutrient, while a range search sends a null name plus
     * the ranges. The offset 0 and size 10000 are fixed, and replies go to onSuccess or onFailed
     * of this activity.
     */
    private void getSelectRequest(String itemName,String energy, String heatProtein, String heatCarbohydrate, String heatFat) {
        if(TextUtils.isEmpty(itemName)){
            if(getIntent().getIntExtra("dietType",0)!=1) {
                NetworkManager.getDrinkFood(null, null, energy, heatProtein, heatCarbohydrate, heatFat, 0, 10000, SelectDrinkFoodActivity.this);
            }else{
                NetworkManager.getMenu(null,energy, heatProtein, heatCarbohydrate, heatFat, 0, 10000, SelectDrinkFoodActivity.this);
            }
        }else {
            if (getIntent().getIntExtra("dietType", 0) != 1) {
                NetworkManager.getDrinkFood(null, itemName, "", "", "", "", 0, 10000, SelectDrinkFoodActivity.this);
            } else {
                NetworkManager.getMenu(itemName, "", "", "", "", 0, 10000, SelectDrinkFoodActivity.this);
            }
        }
    }

    public void select() {
        // A new dialog is built on each call, with its fields filled from the stored bounds.
        rightDialogSidePull = new RightDialogSidePull(this);
        setDialogEditText(rightDialogSidePull);
        rightDialogSidePull.getTextId(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens except dismissal when every field is empty. A search needs at
                // least one nutrient with both min and max filled; otherwise a toast asks for
                // both. The dialog is dismissed in every case.
                if (isCheckText(0, 0) || isCheckText(0, 1) || isCheckText(1, 0) || isCheckText(1, 1) || isCheckText(2, 0)
                        || isCheckText(2, 1) || isCheckText(3, 0) || isCheckText(3, 1)) {
                    if ((isCheckText(0, 0) && isCheckText(0, 1)) || (isCheckText(1, 0) && isCheckText(1, 1))
                            || (isCheckText(2, 0) && isCheckText(2, 1)) || (isCheckText(3, 0) && isCheckText(3, 1))) {
                        // Layouts 2, 4, 6 and 8 map to energy, carbohydrate, protein and fat, the
                        // same order setDialogEditText uses for rows 0 to 3.
                        setData(rightDialogSidePull.getLinearLayout(2), 0);
                        setData(rightDialogSidePull.getLinearLayout(4), 1);
                        setData(rightDialogSidePull.getLinearLayout(6), 2);
                        setData(rightDialogSidePull.getLinearLayout(8), 3);
                        setDialogEditText(rightDialogSidePull);
                        // Each nutrient goes out as "low,high" or as null when both are 0; for
                        // example, energy 100 to 500 with the rest empty gives "100,500" and null
                        // for the other three. The argument order is energy, protein,
                        // carbohydrate, fat.
                        getSelectRequest(null,(energyLow+energyHight)==0?null:energyLow + "," + energyHight, (proteinLow+proteinHight)==0?null:proteinLow + "," + proteinHight, (carbohydrateLow+carbohydrateHight)==0?null:carbohydrateLow + "," + carbohydrateHight, (fitLow+fitHight)==0?null:fitLow + "," + fitHight);
                    } else {
                        ToastUtil.showToast(SelectDrinkFoodActivity.this, "最大值和最小值同时上传");
                    }
                }
                rightDialogSidePull.dismiss();
            }
        });
        rightDialogSidePull.getTextId(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every bound to 0 and then blanks all dialog fields; the dialog stays
                // open.
                setCreateData();
                setDialogEditText(rightDialogSidePull);
            }
        });
        rightDialogSidePull.show();
    }

    private boolean isCheckText(int row, int side) {
        // side 0 is the minimum field and side 1 the maximum, matching setEditTextData.
        return !TextUtils.isEmpty(rightDialogSidePull.getEditTextId(row, side).getText().toString());
    }

    /**
     * 初始化数值
     */
    private void setCreateData() {
        energyHight = 0;
        energyLow = 0;
        carbohydrateHight = 0;
        carbohydrateLow = 0;
        proteinHight = 0;
        proteinLow = 0;
        fitHight = 0;
        fitLow = 0;
    }

    /**
     * 初始化数值到Dialog中
     *
     * @param sidePull
     */
    private void setDialogEditText(final RightDialogSidePull sidePull) {
        setEditTextData(sidePull, 0, energyHight, energyLow);
        setEditTextData(sidePull, 1, carbohydrateHight, carbohydrateLow);
        setEditTextData(sidePull, 2, proteinHight, proteinLow);
        setEditTextData(sidePull, 3, fitHight, fitLow);
    }

    /**
     * 获取最大最小
     *
     * @param linearLayout
     * @param type
     */
    private void setData(LinearLayout linearLayout, int type) {
        // Child 0 holds the minimum text and child 2 the maximum. Text with a dot stays 0; any
        // other text that is not an integer reaches Integer.parseInt, which throws
        // NumberFormatException.
        String low = ((EditText) linearLayout.getChildAt(0)).getText().toString();
        String hight = ((EditText) linearLayout.getChildAt(2)).getText().toString();
        int iLow = 0;
        int iHight = 0;
        if (!TextUtils.isEmpty(low) && !(low.contains("."))) {
            iLow = Integer.parseInt(low);
        }
        if (!TextUtils.isEmpty(hight) && !(hight.contains("."))) {
            iHight = Integer.parseInt(hight);
        }
        // When both bounds are non-zero they are put in order: min 500 and max 100 become 100 and
        // 500. A zero side is kept as it is: min 300 with an empty max gives 300 and 0, which is
        // sent as "300,0".
        int minValue = iLow == 0 ? 0 : (iHight != 0 && iHight < iLow) ? iHight : iLow;
        iHight = iHight != 0 ? (iLow != 0 && iLow > iHight) ? iLow : iHight : iHight;
        iLow = minValue;
        switch (type) {
            case 0:
                energyLow = iLow;
                energyHight = iHight;
                break;
            case 1:
                carbohydrateLow = iLow;
                carbohydrateHight = iHight;
                break;
            case 2:
                proteinLow = iLow;
                proteinHight = iHight;
                break;
            case 3:
                fitLow = iLow;
                fitHight = iHight;
                break;
        }
    }

    /**
     * 设置Dialog中最大最小
     *
     * @param sidePull
     * @param rowPosition
     * @param hight
     * @param low
     */
    private void setEditTextData(RightDialogSidePull sidePull, int rowPosition, int hight, int low) {
        // Side 1 is the maximum field and side 0 the minimum.
        setSelectData(sidePull.getEditTextId(rowPosition, 1), hight);
        setSelectData(sidePull.getEditTextId(rowPosition, 0), low);
    }

    /**
     * 设置Dialog中的数值，0时清空
     *
     * @param field
     * @param value
     */
    private void setSelectData(EditText field, int value) {
        // A stored 0 shows as a blank field, so a typed 0 reads back empty when the dialog is
        // filled again.
        if (value != 0) {
            field.setText(value + "");
        } else {
            field.setText("");
        }
    }

    /**
     * 食物，热量，蛋白质等适配器
     */
    private class MyAdapter extends AllPowerfulAdapter {

        public MyAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        public MyAdapter(int layoutResId, List data, AllPowerfulAdapter.OnClickListener onClickListener) {
            super(layoutResId, data, onClickListener);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            super.convert(helper, item);
            TextView textView = helper.getView(R.id.tv_adapter_text);
            textView.setText(((DrinkLibrary.DrinkDetailsLibrary) item).getName());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the search box with the item's toString result rather than its
                    // getName.
                    mDrinkFoodSearch.setText(item.toString());
                }
            });
        }
    }

    /**
     * 食物，热量，蛋白质等适配器
     */
    private class MyAdapterList extends AllPowerfulAdapter {
        public MyAdapterList(int layoutResId, List data) {
            super(layoutResId, data);
        }

        public MyAdapterList(int layoutResId, List data, AllPowerfulAdapter.OnClickListener onClickListener) {
            super(layoutResId, data, onClickListener);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            super.convert(helper, item);
            TextView textView = helper.getView(R.id.tv_adapter_text);
            textView.setText(((DrinkLibrary.DrinkDetailsLibrary) item).getName());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectDrinkFoodActivity.this, FoodDetailsActivity.class);
                     // The details screen's dietType is taken from this screen's dietType1 extra.
                     // The id key depends on dietType: 0 gives FOODDRINKID and any other value
                     // gives DIETMENUID.
                     intent.putExtra("dietType",getIntent().getIntExtra("dietType1",0));//标记值
                    intent.putExtra(getIntent().getIntExtra("dietType",0)==0?"FOODDRINKID":"DIETMENUID",((DrinkLibrary.DrinkDetailsLibrary) item).getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void permission(int requestCode) {
        select();
    }
}
