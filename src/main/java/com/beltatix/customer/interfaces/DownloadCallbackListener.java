/*
 * Callback that passes one file path string to whoever implements it.
 */
package com.beltatix.customer.interfaces;

public interface DownloadCallbackListener {
    void onDownloadCallBack(String filePath);
}
