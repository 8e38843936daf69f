/*
 * Robolectric tests that pin the input format rules and the preference helpers' storage behavior,
 * so any change to those rules fails an assertion. The history test depends on call order, because
 * each commit moves its value to the front and the limit trims from the end.
 */
package com.belnelio.commonlib;

import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void phoneAndPasswordFormats() {
        assertEquals(0, CheckFormatUtils.checkMobilePhone("13912345678"));
        // A different second digit and a ten-digit number both give PHONE_WRONG, while the valid
        // number gives 0.
        assertEquals(CheckFormatUtils.PHONE_WRONG, CheckFormatUtils.checkMobilePhone("12912345678"));
        assertEquals(CheckFormatUtils.PHONE_WRONG, CheckFormatUtils.checkMobilePhone("1391234567"));
        assertTrue(CheckFormatUtils.checkPassword("abc123"));
        // Five characters are refused, and so is an inner space even at seven characters.
        assertFalse(CheckFormatUtils.checkPassword("abc12"));
        assertFalse(CheckFormatUtils.checkPassword("abc 123"));
    }

    @Test
    public void inputContentChecks() {
        // Blank text gives 1; with 4 as the second argument, ten characters give 0 and eleven give
        // 5.
        assertEquals(1, CheckFormatUtils.checkInputContent("  ", 0));
        assertEquals(0, CheckFormatUtils.checkInputContent("早睡早起", 0));
        assertEquals(5, CheckFormatUtils.checkInputContent("一二三四五六七八九十一", 4));
        assertEquals(0, CheckFormatUtils.checkInputContent("一二三四五六七八九十", 4));
        assertFalse(CheckFormatUtils.verifyNickname("", 400));
        // cutNum keeps the leading number and drops the text after it.
        assertEquals("8", CheckFormatUtils.cutNum("8 —— 极其轻松"));
    }

    @Test
    public void searchHistoryKeepsTheNewestFirstWithoutRepeatsUpToItsLimit() {
        PreferencesUtil.commitString("history", "跑步", 2);
        PreferencesUtil.commitString("history", "瑜伽", 2);
        // Committing the first value again moves it back to the front instead of adding a copy.
        PreferencesUtil.commitString("history", "跑步", 2);
        assertEquals("跑步,瑜伽", PreferencesUtil.getString("history", null));
        // A third distinct value under a limit of 2 drops the oldest entry.
        PreferencesUtil.commitString("history", "游泳", 2);
        assertEquals("游泳,跑步", PreferencesUtil.getString("history", null));
        // An empty value with -1 clears the stored history to an empty string.
        PreferencesUtil.commitString("history", "", -1);
        assertEquals("", PreferencesUtil.getString("history", null));
    }

    @Test
    public void caloriesStoredAsFloatReadBackAsDouble() {
        // Saved as a float and read back as a double within 0.001; 1850.5 is exact in float, so
        // nothing is lost.
        PreferencesUtil.commit("standardInCalories", 1850.5f);
        assertEquals(1850.5, PreferencesUtil.getDouble("standardInCalories", 0), 0.001);
    }
}
