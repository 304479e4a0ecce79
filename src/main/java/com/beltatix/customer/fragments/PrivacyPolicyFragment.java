/*
 * Fetches the privacy policy address from the web service and shows it in a WebView. Inflating the
 * layout binds the WebView and at once posts a request carrying the stored language id. The reply
 * arrives in onServiceResponse, which on a true status keeps the Data string in privacyPolicy and
 * has loadWebView open it as a URL. A failed call, an empty body, a false status or a JSON error
 * each end in a snackbar instead. The title bar is set on every resume, and back pops this
 * fragment off the main container.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private Utilities utils;
    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the reply; it
     * is the only code handled here.
     */
    private static final int GET_PRIVACY_POLICY_CALLBACK = 1;
    private WebView webView;
    /**
     * Holds the Data field of the last successful reply, which loadWebView passes to loadUrl as an
     * address, not as HTML markup.
     */
    private String privacyPolicy = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_privacy_policy, null);

        utils = Utilities.getInstance(getActivity());

        initViews();
        return view;
    }

    /**
     * This method initializes the views.
     */
    private void initViews() {
        webView = (WebView) view.findViewById(R.id.webView);

        // The request starts only after webView is bound, because a successful reply calls
        // loadWebView on it.
        fetchPrivacyPolicy();
    }

    /**
     * This method fetches the Privacy Policy.
     */
    private void fetchPrivacyPolicy() {
        // Without a working connection no request is sent, so the WebView stays empty and only the
        // internet error snackbar appears.
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_PRIVACY_POLICY_URL), 1,
                    getJsonRequest(), true, GET_PRIVACY_POLICY_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * This method returns the json request data.
     *
     * @return the json request data
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the string "0" when no language id has been saved in preferences.
            jsonObject.put(JsonTags.LanguageId.name(), utils.getPreference(getActivity(),
                    Preferences.LANGUAGE_ID.name(), "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the put fails, the exception is caught and the empty object is still returned, so
        // "{}" is sent.
        return jsonObject.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting title with back icon on title bar.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.privacy_policy), false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseString, int callBackCode) {
        if (isSuccess) {
            switch (callBackCode) {
                case GET_PRIVACY_POLICY_CALLBACK:
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // getBoolean throws when Status is missing or not a boolean, which
                            // lands in the catch below and shows the generic error.
                            boolean isStatus = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isStatus) {
                                privacyPolicy = jsonObject.getString(JsonTags.Data.name());
                                loadWebView();
                            } else {
                                // On a false status the server's own Message text is shown rather
                                // than a fixed string.
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    } else utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    break;
            }
        } else utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
    }

    /**
     * This method loads Privacy Policy to WebView.
     */
    private void loadWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(privacyPolicy);
    }
}
