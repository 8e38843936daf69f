/*
 * Holds one start-up picture entry, its picture path and the screen type it targets, and parses a
 * list of such entries from a JSON reply.
 */
package com.belnelio.hesproject.login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页图片
 */
public class SplashPicture {


    /**
     * 图片路径
     */
    private String picPath;
    /**
     * 手机屏幕类型
     */
    private String phoneType;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }


    /**
     * Expects an object with the array "mSplashScreenList", whose items each carry the string
     * fields "picPath" and "phoneType". Returns null for an empty array or on any JSON error, such
     * as a missing key, a non-object item or invalid text, so one bad item discards the whole
     * list.
     */
    public static List<SplashPicture> parseSplashPicListFromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray picArray = root.getJSONArray("mSplashScreenList");
            if (picArray == null || picArray.length() <= 0) {
                return null;
            }
            List<SplashPicture> picList = new ArrayList<>();
            // Entries keep the array's order, which matters to callers that pick the first match.
            for (int i = 0; i < picArray.length(); i++) {
                JSONObject item = picArray.getJSONObject(i);
                SplashPicture splashPicture = new SplashPicture();
                splashPicture.setPicPath(item.getString("picPath"));
                splashPicture.setPhoneType(item.getString("phoneType"));
                picList.add(splashPicture);
            }
            return picList;
        } catch (JSONException e) {
            return null;
        }
    }
}
