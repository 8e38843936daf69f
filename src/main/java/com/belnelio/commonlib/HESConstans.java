/*
 * Global constants, computed once when the class loads. The API base URL comes from the
 * hes.url.base system property, and the upload host, file URL and detail-page URLs are all built
 * from it. Changing the property after the class has loaded has no effect.
 */
package com.belnelio.commonlib;

import android.os.Environment;

/**
 * 全局常量。后台地址是一个设置（系统属性 hes.url.base），指向本机上的后台。
 */
public class HESConstans {
    // 后台接口地址，以 "/" 结尾
    public static final String URL_BASE = System.getProperty("hes.url.base", "http://127.0.0.1:8080/app/api/v2/");

    // 七牛上传地址与文件地址，取自同一个设置的主机
    public static final String QINIU_UP_HOST = URL_BASE.substring(0, URL_BASE.indexOf("/", URL_BASE.indexOf("://") + "://".length()));
    public static final String QINIU_FILE_URL = QINIU_UP_HOST + "/files/";

    // 网页详情地址（拼接 id）
    public static final String EXERCIDE_URL = URL_BASE + "h5/move/";
    /**
     * The detail-page prefixes end with "/", so callers append the item id directly.
     */
    public static final String MATERNAL_URL = URL_BASE + "h5/motherBaby/";
    public static final String KNOWLEDGECLASS_URL = URL_BASE + "h5/lesson/";
    public static final String SCIENCEACTION_URL = URL_BASE + "h5/sportGuide/";

    // 下载文件的本地目录，以 "/" 结尾
    public static final String PDF_PATH = Environment.getExternalStorageDirectory().getPath() + "/hes/";

    // 退出登录广播
    public static final String MSG_LOG_OUT = "com.belnelio.hesproject.MSG_LOG_OUT";
    // 应用内广播的发送方须持有的权限
    public static final String BROADCAST_PERMISSION = "com.belnelio.hesproject.permission.BROADCAST";
}
