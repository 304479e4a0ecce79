package com.beltatix.customer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.beltatix.customer.interfaces.DownloadCallbackListener;
import com.beltatix.customer.utils.FileDownloaderUtil;

import java.io.File;

/**
 * Downloads execute(url, fileName) into Downloads/beltatix_customer and hands the file's path to
 * the listener on the main thread. A failed download reports nothing.
 */
public class DownlaodAsyncTask extends AsyncTask<String, Void, String> {

    private static final String FOLDER_NAME = "beltatix_customer";

    private final DownloadCallbackListener listener;

    /**
     * The activity is taken for the callers' form; the download needs no context.
     */
    public DownlaodAsyncTask(Context context, DownloadCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FOLDER_NAME);
        folder.mkdirs();
        File file = new File(folder, params[1]);
        if (FileDownloaderUtil.downloadFile(params[0], file)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String filePath) {
        if (filePath != null && listener != null) {
            listener.onDownloadCallBack(filePath);
        }
    }
}
