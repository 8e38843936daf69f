/*
 * A bound service. Clients bind, take the DownloadBinder from onBind and call startDownload, and
 * each call runs its own DownloadTask that writes into PDF_PATH.
 */
package com.belnelio.commonlib.network.LoaderFile;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belnelio.commonlib.HESConstans;

/**
 * 附件下载服务：绑定后用 DownloadBinder 下载文件到 HESConstans.PDF_PATH（文件名取自 url）。
 */
public class DownloadService extends Service {
    private final DownloadBinder mBinder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public void startDownload(String url, DownloadListener listener) {
            // The target path is PDF_PATH plus the URL's last path segment with its slash, so a
            // URL ending in "/a/report.pdf" saves under PDF_PATH + "/report.pdf".
            // AsyncTask.execute uses the shared serial executor, so several downloads run one
            // after another.
            new DownloadTask(listener, HESConstans.PDF_PATH + url.substring(url.lastIndexOf("/"))).execute(url);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
