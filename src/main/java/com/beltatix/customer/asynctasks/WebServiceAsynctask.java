/*
 * Performs one HTTP call off the main thread and hands (success, text, requestServiceId) to a
 * WebServiceCallback on the main thread. onPreExecute may show a progress dialog, doInBackground
 * builds and runs the request and fills result, and onPostExecute closes the dialog before calling
 * back. The requestServiceId lets one callback tell several requests apart.
 */
package com.beltatix.customer.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.WebServiceRequestModel;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * Runs one backend call described by a WebServiceRequestModel and answers the callback on the
 * main thread. methodType 0 is a GET, 4 a POST of the model's multipart body, any other a POST of
 * its JSON text.
 */
public class WebServiceAsynctask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Content type of the JSON-text POST, the branch taken for every methodType other than 0 and
     * 4.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by every task in the process, so its connection pool and settings are
     * reused across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final WebServiceCallback callback;
    private final WebServiceRequestModel request;
    /**
     * Returned unchanged to the callback, so a caller with several requests in flight knows which
     * one answered.
     */
    private final int requestServiceId;
    private ProgressDialog progressDialog;
    /** The body on success, the failure text otherwise. */
    private String result = "";

    public WebServiceAsynctask(Context context, WebServiceCallback callback, WebServiceRequestModel request, int requestServiceId) {
        this.context = context;
        this.callback = callback;
        this.request = request;
        this.requestServiceId = requestServiceId;
    }

    @Override
    protected void onPreExecute() {
        if (request.isDialogEnable()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(request.getDialogMessage());
            // Not cancelable, so the user cannot close it while the call runs; only onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            switch (request.getMethodType()) {
                case 0:
                    builder.get();
                    break;
                case 4:
                    builder.post(request.getBody());
                    break;
                default:
                    builder.post(RequestBody.create(JSON, request.getJsonData()));
                    break;
            }
            // execute blocks this worker thread until the response arrives; a network failure
            // throws and ends in the catch below.
            Response response = client.newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it.
                result = response.body().string();
                return true;
            }
            // For a non-2xx status the HTTP reason phrase becomes the failure text, and the unread
            // body is closed to free the connection.
            result = response.message();
            response.body().close();
        } catch (Exception e) {
            // Some exceptions carry no message, so toString, which names the exception class,
            // keeps the failure text non-null.
            result = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            callback.onServiceResponse(success, result, requestServiceId);
        }
    }
}
