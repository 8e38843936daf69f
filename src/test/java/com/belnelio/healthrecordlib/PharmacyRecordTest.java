/*
 * Drives the pharmacy fragment under Robolectric against records that are first added to the
 * backend through NetworkManager for a freshly logged-in user. Each test adds the records, hosts
 * the fragment, then waits on the recycler's exact child count before it reads the text. One test
 * checks that days group newest first and that load-more brings the next page. The other deletes a
 * record through its confirm dialog and checks both the list and the store.
 */
package com.belnelio.healthrecordlib;

import android.view.ViewGroup;

import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.healthrecordlib.pharmacy.PharmacyFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import testsupport.Await;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static testsupport.Views.find;
import static testsupport.Views.texts;

/** Medication records grouped by the day taken, ten more a page, and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PharmacyRecordTest {

    /**
     * Adds one record through NetworkManager.addPharmacy, passing call's answer as its callback;
     * time is the dash-and-colon date-time string the tests write.
     */
    private static void took(int user, String name, int count, String unit, String time) throws Exception {
        call(answer -> NetworkManager.addPharmacy(user, name, count, unit, time, answer));
    }

    /**
     * Waits for exactly count day groups, not at least count, then returns the same recycler;
     * callers keep using that view after later pages arrive.
     */
    private static ViewGroup days(PharmacyFragment pharmacy, int count) throws Exception {
        ViewGroup list = pharmacy.getView().findViewById(R.id.pharmacy_item_recycler_view);
        Await.until(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void groupsTheRecordsByDayTenAPage() throws Exception {
        int user = login();
        took(user, "阿司匹林", 1, "片", "2024-03-01 08:00:00");
        // Ten records on the second day, at 07:10 through 07:19, plus the one on the first day
        // make eleven, one more than a page.
        for (int minute = 10; minute < 20; minute++) {
            took(user, "二甲双胍", 2, "片", "2024-03-02 07:" + minute + ":00");
        }
        PharmacyFragment pharmacy = new PharmacyFragment();
        host(pharmacy);
        // The first page holds only the ten second-day records, so there is one day group, and its
        // newest record, 07:19, comes first.
        ViewGroup list = days(pharmacy, 1);
        assertEquals(Arrays.asList("2024年03月02日", "二甲双胍", "07:19", "2片"), texts(list.getChildAt(0)).subList(0, 4));

        // Load-more is called directly with the fragment's refresh layout instead of a swipe; the
        // eleventh record, from the first day, becomes a second group.
        pharmacy.onLoadMore((SmartRefreshLayout) pharmacy.getView().findViewById(R.id.smartRefreshLayout));
        days(pharmacy, 2);
        assertEquals(Arrays.asList("2024年03月01日", "阿司匹林", "08:00", "1片", "编辑", "删除"), texts(list.getChildAt(1)));
    }

    @Test
    public void deletesARecord() throws Exception {
        int user = login();
        took(user, "阿司匹林", 1, "片", "2024-03-01 08:00:00");
        took(user, "二甲双胍", 2, "片", "2024-03-01 20:00:00");
        PharmacyFragment pharmacy = new PharmacyFragment();
        host(pharmacy);
        ViewGroup list = days(pharmacy, 1);
        // Both records fall on one day, so a single group holds them, with the later time first;
        // each record adds five texts after the date header.
        assertEquals(Arrays.asList("2024年03月01日", "二甲双胍", "20:00", "2片", "编辑", "删除", "阿司匹林", "08:00", "1片", "编辑", "删除"),
                texts(list.getChildAt(0)));
        ViewGroup records = list.getChildAt(0).findViewById(R.id.ll_addView);
        // Deletes the group's first entry, the 20:00 one.
        records.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        find(dialog(), "确定").performClick();
        // One header plus five texts per record: 11 texts before the delete and 6 after it.
        Await.until(() -> texts(list.getChildAt(0)).size() == 6);
        assertEquals(Arrays.asList("2024年03月01日", "阿司匹林", "08:00", "1片", "编辑", "删除"), texts(list.getChildAt(0)));
        // The store is checked as well, so a list that only hid the row would fail.
        assertEquals(1, store().healthRecords.medicines.values().stream().filter(medicine -> medicine.userId == user).count());
    }
}
