/*
 * Callback delivering a success flag, the response text and the request code it answers.
 */
package com.beltatix.customer.interfaces;

public interface WebServiceCallback {

    void onServiceResponse(boolean success, String response, int requestCode);
}
