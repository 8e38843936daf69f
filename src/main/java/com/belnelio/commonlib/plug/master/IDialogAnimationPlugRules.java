/*
 * Fetched with PlugManager.getPlugRulesByType(5, IDialogAnimationPlugRules.class) and implemented
 * by the module that registers under that type.
 */
package com.belnelio.commonlib.plug.master;

import android.content.Context;

/**
 * 快速记录模块提供的跳转（类型 5）：按检测项目名打开录入页。
 */
public interface IDialogAnimationPlugRules {
    void goToDetectionVariousWrite(Context context, String name);
}
