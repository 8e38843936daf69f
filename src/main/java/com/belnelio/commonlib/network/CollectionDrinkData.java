/*
 * Process-wide holder, reached through instance or Instance(), for drink data shared between
 * screens: category groups built by setData, a flat detail list built by setDietList, member info,
 * a number and an activity flag. Paged loads pass limit 0 to start over and other values to
 * append. Turning the activity flag off empties both lists in place, so a list a caller got
 * earlier from a getter is emptied too.
 */
package com.belnelio.commonlib.network;

import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.bean.MembersShipInfoParams;

import java.util.ArrayList;
import java.util.List;

public class CollectionDrinkData {

    private List<DrinkLibrary> libraryList;
    private List<DrinkLibrary.DrinkDetailsLibrary> dietList;
    private int number = 0;
    public static final CollectionDrinkData instance = new CollectionDrinkData();

    public List<DrinkLibrary> getList() {
        return libraryList;
    }

    private MembersShipInfoParams membersShipInfoParams;///列表的会员数据

    public MembersShipInfoParams getMembersShipInfoParams() {
        return membersShipInfoParams;
    }

    public void setMembersShipInfoParams(MembersShipInfoParams membersShipInfoParams) {
        this.membersShipInfoParams = membersShipInfoParams;
    }

    private boolean isActivity = false;

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
        if (!isActivity) {
            if (getList() != null) getList().clear();
            if (getDietList() != null) getDietList().clear();
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public static CollectionDrinkData Instance() {
        return instance;
    }

    public void setList(List<DrinkLibrary> libraryList) {
        this.libraryList = libraryList;
    }

    public List<DrinkLibrary.DrinkDetailsLibrary> getDietList() {
        return dietList;
    }

    /**
     * limit 0, or no list stored yet, stores the given list itself. Any other limit appends to the
     * stored list.
     */
    public void setDietList(int limit, List<DrinkLibrary.DrinkDetailsLibrary> dietList) {
        // With limit 0 the caller's list object is kept, so later appends with a non-zero limit
        // add into that same caller-owned list.
        if (limit == 0 || this.dietList == null)
            this.dietList = dietList;
        else
            this.dietList.addAll(dietList);
    }

    /**
     * Groups items by getCategories(), one DrinkLibrary per category in first-seen order. limit 0
     * starts over, otherwise groups are appended. A category only merges with items from the same
     * call, since categories starts empty each time.
     */
    public void setData(int limit, List<DrinkLibrary.DrinkDetailsLibrary> drinkDetailsLibraryList) {
        List<String> categories = new ArrayList<>();
        if (libraryList == null) {
            libraryList = new ArrayList<>();
        } else if (libraryList.size() != 0 && limit == 0) {
            libraryList.clear();
        }


        // base is where this call's first new group lands, so a position in categories maps to
        // libraryList index base + categoryIndex. E.g. with 3 groups kept and items in categories
        // A, B, A, group A goes to index 3, B to index 4, and the second A item joins index 3.
        int base = libraryList.size();
        for (int j = 0; j < drinkDetailsLibraryList.size(); j++) {
            int categoryIndex = categories.indexOf(drinkDetailsLibraryList.get(j).getCategories());
            if (categoryIndex == -1) {
                categories.add(drinkDetailsLibraryList.get(j).getCategories());
                libraryList.add(new DrinkLibrary(drinkDetailsLibraryList.get(j)));
            } else {
                libraryList.get(base + categoryIndex).addDrinkDetailsList(drinkDetailsLibraryList.get(j));
            }
        }

    }
}
