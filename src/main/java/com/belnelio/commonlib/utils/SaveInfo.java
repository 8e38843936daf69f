/*
 * Saves a user's profile and settings to preferences through PreferencesUtil.commit, one call per
 * key, and reads nothing back.
 */
package com.belnelio.commonlib.utils;

public abstract class SaveInfo {
    /**
     * Each argument goes to a fixed key, and several key strings differ from the parameter names:
     * KEY_HEIGHT is stored as "height", inCalories as "standardInCalories", open as
     * "KEY_OPEN_ACTIVITY_RECEIVE" and medicalHistory as "medicalhistory". Readers must use the key
     * strings, not the parameter names.
     */
    public static void saveGetInfo(int userId, boolean userVip, String im_sign, String im_id, String user_icon, String user_name, String userPhone, String userSlogan, String scheduleBackground, String item_id, String birth, String gender, String KEY_HEIGHT, String KEY_WEIGHT, String nationality, boolean pregnancy,
                               String medicalHistory, String district, String name, float inCalories, boolean open, String version, String somatotype) {
        PreferencesUtil.commit("user_id", userId);
        PreferencesUtil.commit("user_vip", userVip);
        PreferencesUtil.commit("im_sign", im_sign);
        PreferencesUtil.commit("im_id", im_id);
        PreferencesUtil.commit("user_icon", user_icon);
        PreferencesUtil.commit("user_name", user_name);
        PreferencesUtil.commit("user_phone", userPhone);
        PreferencesUtil.commit("user_slogan", userSlogan);
        PreferencesUtil.commit("user_schedule_background", scheduleBackground);
        // Not taken from the arguments: it stamps the save time in milliseconds, so it changes on
        // every call even when the profile is the same.
        PreferencesUtil.commit("expiredAt", System.currentTimeMillis());
        PreferencesUtil.commit("item_id", item_id);
        PreferencesUtil.commit("birth", birth);
        PreferencesUtil.commit("gender", gender);
        PreferencesUtil.commit("height", KEY_HEIGHT);
        PreferencesUtil.commit("weight", KEY_WEIGHT);
        PreferencesUtil.commit("nationality", nationality);
        PreferencesUtil.commit("pregnancy", pregnancy);
        PreferencesUtil.commit("medicalhistory", medicalHistory);
        PreferencesUtil.commit("district", district);
        PreferencesUtil.commit("name", name);
        PreferencesUtil.commit("standardInCalories", inCalories);
        PreferencesUtil.commit("KEY_OPEN_ACTIVITY_RECEIVE", open);
        PreferencesUtil.commit("VERSION", version);
        PreferencesUtil.commit("somatotype",somatotype);
    }
}
