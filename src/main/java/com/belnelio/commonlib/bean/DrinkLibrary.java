/*
 * Groups drink detail records under one category. A DrinkLibrary is built from its first
 * DrinkDetailsLibrary, copying that item's category name and id, and later items are appended with
 * addDrinkDetailsList. Alongside this it holds static string tables for measurement types:
 * dataScale codes, dataText labels and dataCompany units each have 25 entries in matching order,
 * and detectionDataText has 23.
 */
package com.belnelio.commonlib.bean;

import java.util.ArrayList;
import java.util.List;

public class DrinkLibrary {
    private String categories;//分类名称
    private String categoriesId;//分类id
    private List<DrinkDetailsLibrary> detailsLibraries;//分类详情集合

    /**
     * Reads the nested class's private fields directly, which Java allows within the outer class.
     * The list is always null at this point, so a new list is created and holds exactly the given
     * item.
     */
    public DrinkLibrary(DrinkDetailsLibrary detailsLibrary) {
        this.categories = detailsLibrary.categories;
        this.categoriesId = detailsLibrary.categoriesId;
        if (detailsLibraries == null) {
            detailsLibraries = new ArrayList<>();
        }
        detailsLibraries.add(detailsLibrary);
    }
    /**
     * Appends without checking that the item's categoriesId matches this group's, and keeps
     * duplicates. If setDetailsLibraries(null) ran earlier, a fresh list is created first.
     */
    public void addDrinkDetailsList(DrinkDetailsLibrary detailsLibrary){
        if (detailsLibraries == null) {
            detailsLibraries = new ArrayList<>();
        }
        detailsLibraries.add(detailsLibrary);
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategoriesId() {
        return categoriesId;
    }

    public void setCategoriesId(String categoriesId) {
        this.categoriesId = categoriesId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this group.
     */
    public List<DrinkDetailsLibrary> getDetailsLibraries() {
        return detailsLibraries;
    }

    public void setDetailsLibraries(List<DrinkDetailsLibrary> detailsLibraries) {
        this.detailsLibraries = detailsLibraries;
    }

    /**
     * A single record whose category fields let the outer class group it; it has getters and
     * setters only, with no validation.
     */
    public static class DrinkDetailsLibrary{
        private int id;//饮品详情id
        private String externalNo;//饮品详情编码 测量数据类型
        private String categories;//饮品详情分类名称
        private String categoriesId;//饮品详情分类id
        private String name;//饮品详情名字

        public int getId() {
            return id;
        }

        public String getExternalNo() {
            return externalNo;
        }

        public void setExternalNo(String externalNo) {
            this.externalNo = externalNo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCategories() {
            return categories;
        }

        public void setCategories(String categories) {
            this.categories = categories;
        }

        public String getCategoriesId() {
            return categoriesId;
        }

        public void setCategoriesId(String categoriesId) {
            this.categoriesId = categoriesId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
    /**
     * Index i here lines up with index i in dataText and dataCompany: all three arrays have 25
     * entries, so BMI sits at index 18 in each.
     */
    public static String[] dataScale={"BP","HC","WC","W","HR","FBG","RBG","FFBG","FRBG","WFBG","WRBG",
            "GFBG","ZTC","TG","XCDX","BUC","PBFL","YTB","BMI","VFI","MR","BMD","MD","ATP","SLEEP"};
    public static String[] dataText={"\u8840\u538b","\u81c0\u56f4","\u8170\u56f4","\u4f53\u91cd","\u5fc3\u7387",
            "\u7a7a\u8179\u8840\u7cd6","\u65e9\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6","\u5348\u9910\u524d\u8840\u7cd6",
            "\u5348\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6","\u665a\u9910\u524d\u8840\u7cd6",
            "\u665a\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6","\u7761\u524d\u6216\u591c\u95f4\u8840\u7cd6",
            "\u603b\u80c6\u56fa\u9187","\u7518\u6cb9\u4e09\u916f","\u57fa\u7840\u4ee3\u8c22","\u8840\u5c3f\u9178",
            "\u4f53\u8102\u7387","\u8170\u81c0\u6bd4","BMI","\u5185\u810f\u8102\u80aa\u6307\u6570",
            "\u808c\u8089\u7387","\u9aa8\u91cf","\u6c34\u5206","\u80fd\u91cf\u6d88\u8017","\u7761\u7720"};
    /**
     * Holds the first 23 entries of dataText in the same order, leaving out the two at the
     * positions of ATP and SLEEP in dataScale.
     */
    public static String[] detectionDataText={"\u8840\u538b","\u81c0\u56f4","\u8170\u56f4","\u4f53\u91cd",
            "\u5fc3\u7387","\u7a7a\u8179\u8840\u7cd6","\u65e9\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6",
            "\u5348\u9910\u524d\u8840\u7cd6","\u5348\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6",
            "\u665a\u9910\u524d\u8840\u7cd6","\u665a\u9910\u540e2\u5c0f\u65f6\u8840\u7cd6",
            "\u7761\u524d\u6216\u591c\u95f4\u8840\u7cd6","\u603b\u80c6\u56fa\u9187","\u7518\u6cb9\u4e09\u916f",
            "\u57fa\u7840\u4ee3\u8c22","\u8840\u5c3f\u9178","\u4f53\u8102\u7387","\u8170\u81c0\u6bd4","BMI",
            "\u5185\u810f\u8102\u80aa\u6307\u6570","\u808c\u8089\u7387","\u9aa8\u91cf","\u6c34\u5206"};
    public static String[] dataCompany={"mmHg","cm","cm","kg","\u6b21/\u5206","mmol/L","mmol/L","mmol/L",
            "mmol/L","mmol/L","mmol/L","mmol/L","mmol/L","mmol/L","kcal","umol/L","%","%","kg/m\u00b2","",
            "%","kg","%","kcal","h"};
}
