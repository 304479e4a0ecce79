package com.beltatix.customer;

/**
 * Holds the log tag the video screens use; nothing in the app computes an app signature hash.
 */
public class AppSignatureHelper {
    public static final String TAG = AppSignatureHelper.class.getSimpleName();
}
