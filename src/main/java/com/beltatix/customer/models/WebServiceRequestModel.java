/*
 * Bundles what one web-service call needs: an OkHttp RequestBody, the URL, JSON text, a method
 * type and a call type, plus whether to show a dialog with its title and message. Strings start
 * empty and ints at 0 rather than null. An unset request therefore carries an empty URL and type
 * 0.
 */
package com.beltatix.customer.models;

import com.squareup.okhttp.RequestBody;

public class WebServiceRequestModel {
    /**
     * Package-private and null until set, unlike the defaulted fields below.
     */
    RequestBody body;

    private String url = "";
    private boolean dialogEnable = false;
    private String dialogMessage = "";
    private String dialogTitle = "";

    private String jsonData = "";
    /**
     * Plain ints whose meanings are decided by the code that reads them; nothing here limits their
     * range.
     */
    private int methodType = 0;
    private int urlCallType = 0;

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDialogEnable() {
        return dialogEnable;
    }

    public void setDialogEnable(boolean dialogEnable) {
        this.dialogEnable = dialogEnable;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public int getUrlCallType() {
        return urlCallType;
    }

    public void setUrlCallType(int urlCallType) {
        this.urlCallType = urlCallType;
    }
}
