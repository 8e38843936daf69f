/*
 * Each initProvinceDatas call parses the bundled asset as UTF-8 into an ordered province array and
 * a map from each province name to its city names. The fields are public and start empty, so a
 * caller that reads them before loading, or after a file that fails to open, sees no provinces.
 */
package com.belvotix.provinceCitySelect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据，读自 assets/province_data.txt。每行一个省：“省名:市1,市2,...”。
 */
public class ProvinceData {
    private static final String FILE = "province_data.txt";

    /** 全部省份，按文件顺序 */
    public String[] mProvinceDatas = new String[0];
    /** 省份 -> 该省的城市 */
    public Map<String, String[]> mCitisDatasMap = new HashMap<>();

    public void initProvinceDatas(Context context) {
        List<String> provinces = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines with no colon, or with a colon in first position (an empty province name),
                // are skipped.
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String province = line.substring(0, colon).trim();
                provinces.add(province);
                // "A:x,y" maps A to [x, y]. City names are not trimmed one by one, and a line with
                // nothing after the colon maps to a single empty string. A repeated province
                // appears twice in the array, while the map keeps its last city list.
                mCitisDatasMap.put(province, line.substring(colon + 1).trim().split(","));
            }
        } catch (IOException e) {
            // On a read error the provinces parsed so far are still published below.
            e.printStackTrace();
        }
        // Replaces the array on each call, while the map keeps entries from earlier calls.
        mProvinceDatas = provinces.toArray(new String[0]);
    }
}
