/*
 * Builds a bottom dialog with two linked wheels, provinces and the cities of the chosen province,
 * and passes the chosen pair to a listener when the confirm view is tapped. ProvinceData is loaded
 * lazily by createData. The dialog and both wheels exist only after the Context constructor runs,
 * so setters that move a wheel depend on it. Picking a province replaces the city wheel's adapter
 * with that province's cities. Setters return this so calls can be chained, e.g. new
 * ProvinceCitySelect(ctx).setSureListener(l).setProvinceCurrent("X").show().
 */
package com.belvotix.provinceCitySelect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvotix.provinceCitySelect.adapter.NumericWheelAdapter;
import com.belvotix.provinceCitySelect.listener.OnItemSelectedListener;
import com.belvotix.provinceCitySelect.utils.Field;

import java.util.Arrays;
import java.util.List;

public class ProvinceCitySelect {
    private Context context;
    private View viewTool;
    private View view;
    private WheelView wv_province, wv_city;
    private OnClickListener onClickListener;
    private PopupWindow popupWindow;
    private List<String> list_province, list_city;
    ProvinceData provinceData;
    /**
     * -1 means no preset position, which is also what indexOf returns when a name is not found.
     */
    private int currentProvince=-1,currentCity=-1;


    /**
     * This constructor builds no dialog and leaves context null, so show() does nothing on an
     * instance made this way.
     */
    public ProvinceCitySelect(){}

    public ProvinceCitySelect(Context context) {
        this.context = context;
        createDialog(context);
    }

    public ProvinceCitySelect addView(View view) {
        viewTool = view;
        return this;
    }
    //创建dialog
    private void createDialog(final Context context) {
        // The layout and the ids below are looked up by name at runtime rather than through R
        // constants.
        view = LayoutInflater.from(context).inflate(new Field().getLayoutId(context, "dialog_bottom"), null);
        if (provinceData == null) {
            createData(context);
        }
        TextView tvSure = (TextView) view.findViewById(new Field().getViewId(context, "tvSure"));
        if (list_province == null) {
            list_province = toList(provinceData.mProvinceDatas);
        }
        // The first city list belongs to province 0, which matches the province wheel's starting
        // position; an empty province list would make get(0) throw.
        if(list_city==null){
            list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(0)));
        }
        wv_province = bindData("wV_selectProvince", view, list_province, context);
        wv_province.setXoffset(5);
        wv_city = bindData("wV_selectCity", view, list_city, context);
        wv_city.setXoffset(-5);
        // Each province change looks up that province's cities again and swaps in a new adapter,
        // so the city wheel always shows the cities of the selected province.
        wv_province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if(index>=0&&index<=list_province.size()){
                    list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(index)));
                    wv_city.setAdapter(new NumericWheelAdapter(list_city));
                }

            }
        });
        wv_province.setAdapter(new NumericWheelAdapter(list_province));
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.sure(wv_province.getCurrentItemStr(),
                           wv_city.getCurrentItemStr());
                }

                // The dialog closes after a tap whether or not a listener has been set.
                dismiss();
            }
        });
        popupWindow = new PopupWindow(context, view, true, true);
        if(currentProvince!=-1){
            wv_province.setCurrentItem(currentProvince);
            list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(currentProvince)));
            wv_city.setAdapter(new NumericWheelAdapter(list_city));
            wv_city.setCurrentItem(currentCity);
        }
    }
    //设置省份的默认显示
    public ProvinceCitySelect setProvinceCurrent(String province){
        if (provinceData == null) {
            createData(context);
        }
        if(TextUtils.isEmpty(province)){
            return this;
        }

        if (list_province == null) {
            list_province = toList(provinceData.mProvinceDatas);
        }
        // An unknown name gives -1, so the index is stored as -1 and neither wheel moves.
        currentProvince = list_province.indexOf(province);
        // popupWindow is non-null only after createDialog, so an instance made without a Context
        // only records the index here.
        if(popupWindow!=null&&currentProvince!=-1){
            wv_province.setCurrentItem(currentProvince);
            list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(currentProvince)));
            wv_city.setAdapter(new NumericWheelAdapter(list_city));
        }
        return this;
    }
    //设置省份的默认显示
    public ProvinceCitySelect setProvinceCurrent(int province){
        if (provinceData == null) {
            createData(context);
        }
        // The index is stored without a range check; any value other than -1 is used directly as a
        // position in list_province.
        currentProvince = province;
        if(popupWindow!=null &&currentProvince!=-1) {
            wv_province.setCurrentItem(currentProvince);
            list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(currentProvince)));
            wv_city.setAdapter(new NumericWheelAdapter(list_city));
        }
        return this;
    }
    //设置城市的默认显示
    public ProvinceCitySelect setCityCurrent(String city){
        if (provinceData == null) {
            createData(context);
        }
        // Nothing happens until the province list has been built, either by createDialog or by
        // setProvinceCurrent(String).
        if(TextUtils.isEmpty(city)||list_province == null){
            return this;
        }
        if(list_city==null){
            // Without a city list, the cities of the preset province are used, or those of
            // province 0 when there is none.
            list_city = toList(provinceData.mCitisDatasMap.get(list_province.get(currentProvince==-1?0:currentProvince)));
        }
        // The city is searched only within the current province's list, so a city from another
        // province gives -1 and the wheel stays where it is.
        currentCity = list_city.indexOf(city);
        if(currentCity!=-1) {
            wv_city.setCurrentItem(currentCity);
        }
        return this;
    }
    //设置城市的默认显示
    public ProvinceCitySelect setCityCurrent(int city){
        if (provinceData == null) {
            createData(context);
        }
        wv_city.setCurrentItem(city);
        return this;
    }

    private List<String> toList(String[] strings) {
        // Arrays.asList returns a fixed-size list backed by the array, so these lists can't be
        // added to or removed from.
        return Arrays.asList(strings);
    }

    private void createData(Context context) {
        provinceData = new ProvinceData();
        provinceData.initProvinceDatas(context);
    }


    public ProvinceCitySelect setSureListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Finds a wheel by resource name, sets its text size to 15 and gives it an initial adapter
     * over list.
     */
    private WheelView bindData(String id, final View view, List<String> list, Context context) {
        WheelView viewById = (WheelView) view.findViewById(ResourceHelper.getInstance(context).getId(id));
        viewById.setTextSize(15);
        viewById.setAdapter(new NumericWheelAdapter(list));
        return viewById;
    }

    public ProvinceCitySelect show() {
        // Does nothing if there is no dialog or it is already showing, so repeated calls don't
        // stack windows.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.show();
        }
        return this;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.cancel();
        }

    }

    public interface OnClickListener {
        /**
         * Receives the current item text of the province wheel and then the city wheel.
         */
        public void sure(String province, String city);

    }
}
