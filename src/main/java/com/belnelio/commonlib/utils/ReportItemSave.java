/*
 * Holds one report row (name, unit, minimum and maximum reference, sub-item name) as strings, plus
 * a static shared list of such rows filled from a JSON array. saveUserInfo parses the array under
 * the class lock, clears the shared list and appends one new item per element. getmList hands out
 * the list object itself, so holders see later refills. getInstance lazily creates a single shared
 * instance that is separate from the list items.
 */
package com.belnelio.commonlib.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportItemSave {
    private String name;
    private String unit;
    private String maxReference;
    private String minReference;
    private String subItemName;

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMinReference() {
        return minReference;
    }

    public void setMinReference(String minReference) {
        this.minReference = minReference;
    }

    public String getMaxReference() {
        return maxReference;
    }

    public void setMaxReference(String maxReference) {
        this.maxReference = maxReference;
    }

    /**
     * Created on the first getInstance call; it is never added to mList.
     */
    private static ReportItemSave mSelf;

    public static List<ReportItemSave> getmList() {
        return mList;
    }

    /**
     * Replaces the shared list; later saveUserInfo calls clear and refill whichever list was set
     * here.
     */
    public static void setmList(List<ReportItemSave> mList) {
        ReportItemSave.mList = mList;
    }

    /**
     * Shared by all callers. saveUserInfo replaces its items with the ones it parses.
     */
    private static List<ReportItemSave> mList = new ArrayList<>();

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static ReportItemSave getInstance() {
        if (mSelf == null) {
            synchronized (ReportItemSave.class) {
                if (mSelf == null) {

                    mSelf = new ReportItemSave();
                }
            }
        }
        return mSelf;
    }

    /**
     * If json is not a JSON array, the constructor throws before clear, so the old items stay. If
     * an element is not an object, getJSONObject throws after clear, leaving only the elements
     * parsed so far. Missing keys become "" through optString, and "[]" leaves the list empty.
     */
    public static void saveUserInfo(String json) throws JSONException {

        synchronized (ReportItemSave.class) {
            JSONArray jsonArray = new JSONArray(json);
            mList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                ReportItemSave item = new ReportItemSave();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.name = jsonObject.optString("name");
                item.unit = jsonObject.optString("unit");
                item.minReference = jsonObject.optString("minReference");
                item.maxReference = jsonObject.optString("maxReference");
                item.subItemName = jsonObject.optString("subItemName");
                Log.i("tester", item.name + "--" + item.unit + "--" + item.minReference + "-" + item.maxReference);
                mList.add(item);
            }
            for (int i = 0; i < mList.size(); i++) {

            }
        }

    }
}
