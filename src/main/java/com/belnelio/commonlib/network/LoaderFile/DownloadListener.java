/*
 * Callbacks a download reports to. DownloadTask delivers progress, success, failure and
 * cancellation through them on the main thread.
 */
package com.belnelio.commonlib.network.LoaderFile;

/**
 * 下载进度与结果
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();
}
