/*
 * Sets up the shared preference store and the screen-size helpers from the application object.
 * Call initPlug once, before either utility is used.
 */
package com.belnelio.commonlib;

import android.app.Application;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.UIUtils;

/**
 * 公共模块的初始化：偏好存储和屏幕尺寸工具。
 */
public class CommonPlug {
    public void initPlug(Application application) {
        PreferencesUtil.init(application);
        UIUtils.init(application);
    }
}
