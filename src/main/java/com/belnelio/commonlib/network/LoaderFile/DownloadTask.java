/*
 * Downloads one URL on a background thread into a temporary file, then renames it to the target,
 * so the target appears only after a full read. Progress percentages and the final result are
 * passed to the listener on the main thread.
 */
package com.belnelio.commonlib.network.LoaderFile;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把 url 下载到 savePath，回调进度（百分数）和结果（在主线程）。
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    private final DownloadListener listener;
    private final String savePath;
    /**
     * Starts at -1 so the first published value, even 0, passes the change check in
     * onProgressUpdate.
     */
    private int lastProgress = -1;

    public DownloadTask(DownloadListener listener, String savePath) {
        this.listener = listener;
        this.savePath = savePath;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = new File(savePath);
        // Writes go to a ".tmp" sibling. A failed or cancelled download never leaves a partial
        // file under the real name.
        File temp = new File(savePath + ".tmp");
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
            // A non-2xx response is closed and reported as failure before anything is written.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            // contentLength is -1 when the server sends no length. The check below then publishes
            // no progress, and only the final result arrives.
            long total = response.body().contentLength();
            // Creates the download folder if needed. Any failure after this point ends up in the
            // catch and returns false.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk. The false returned here is never
                    // delivered, because after cancel AsyncTask calls onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Multiplying before dividing in long arithmetic keeps small fractions and
                        // avoids int overflow on large files. For example, done 4096 of total 8192
                        // gives 409600 / 8192 = 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            // The rename result is the task's result, so a rename that fails is reported as a
            // failed download.
            return temp.renameTo(file);
        } catch (Exception e) {
            return false;
        } finally {
            // Removes the leftover temp file after a failure or cancel. After a successful rename
            // the temp file no longer exists, so the delete does nothing.
            temp.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Consecutive chunks often round to the same percent. Only changes reach the listener, so
        // it sees each value at most once in a row.
        if (values[0] != lastProgress) {
            lastProgress = values[0];
            listener.onProgress(lastProgress);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected void onCancelled() {
        listener.onCanceled();
    }
}
