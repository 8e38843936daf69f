/*
 * Fetched with PlugManager.getPlugRulesByType(4, IMinePlugRules.class) and implemented by the
 * module that registers under that type.
 */
package com.belnelio.commonlib.plug.master;

import android.content.Context;

/**
 * 我的模块提供的跳转（类型 4）：会员卡购买页，flag 标明从哪里来（"home_club"、"expert"、"report"）。
 */
public interface IMinePlugRules {
    void goToClubCard(Context context, String flag);
}
