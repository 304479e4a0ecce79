/*
 * Shows either a web page or a YouTube video inside a WebView, and the screen title arrives
 * through the fragment arguments. initUI inflates the layout once and reads the mode, URL and
 * title arguments. setUpWebView then configures the WebView and either loads the URL directly or
 * builds an HTML page that embeds the video whose id is taken from that URL. A private
 * WebViewClient keeps link navigation inside the same WebView and shows or hides the progress bar
 * around page loads. onResume puts the title and a back icon on the header fragment, and
 * onBackPressed pops this fragment off the main container.
 */
package com.beltatix.customer.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.utils.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewFragment extends BaseFragment {
    /**
     * Cached root view that lives as long as the fragment instance, so a later initUI call returns
     * the same view and WebView instead of inflating and loading again.
     */
    private View view;
    WebView mWebView;
    String mUrl;
    ProgressBar progressBar;
    RecyclerView.LayoutManager rvLayoutManager;
    Utilities utils;
    private String titleBartitle = "";
    /**
     * Holds the MODE argument. Only a value equal to Extras.HTML.name() selects the
     * embedded-player path; null or any other value loads mUrl as a plain address.
     */
    private String urlModel = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_web_view, null);
            utils = Utilities.getInstance(getActivity());
            // getArguments() must be non-null here. A missing MODE or TITLE key leaves urlModel or
            // titleBartitle null.
            urlModel = getArguments().getString(Extras.MODE.name());
            mUrl = getArguments().getString(Extras.URL.name());
            titleBartitle = getArguments().getString(Extras.TITLE.name());
            initViews();
            setUpWebView();
        }

        return view;
    }

    public void initViews() {

        utils.recordScreenViews(getActivity(), "WebViewFragment", "WebViewFragment");
        progressBar = view.findViewById(R.id.progressBar);
        mWebView = view.findViewById(R.id.webView);
    }

    private void setUpWebView() {
        // JavaScript is needed by the embedded player page, which injects the YouTube iframe API
        // script and builds the player from it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // The client shares this fragment's progress bar so it can show the bar when a link is
        // followed and hide it when a page finishes.
        WebViewSampleClient webViewClient = new WebViewSampleClient(progressBar);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        // setMediaPlaybackRequiresUserGesture exists from API 17. Turning it off lets
        // onPlayerReady in the embedded page start the video without a tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Testing for null first avoids calling equals on a missing MODE argument.
        if (null != urlModel && urlModel.equals(Extras.HTML.name())) {
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // Page embedding the YouTube iframe player for the video referenced by mUrl
            String url_path = "<html>\n\n" +
                    "            <style>\n\n" +
                    "                * { margin: 0; padding: 0; }\n\n" +
                    "                html, body { overflow: hidden; width: 100%; height: 100%; }\n\n" +
                    "            </style>\n\n" +
                    "            <body>\n\n" +
                    "            <div id=\"player\"></div>\n\n" +
                    "            <script>\n\n" +
                    "            var tag = document.createElement('script');\n\n" +
                    "            tag.src = \"https://www.youtube.com/iframe_api\";\n\n" +
                    "            var firstScriptTag = document.getElementsByTagName('script')[0];\n\n" +
                    "            firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n\n" +
                    "            var player;\n\n" +
                    "            function onYouTubeIframeAPIReady() {\n\n" +
                    "            player = new YT.Player('player', {\n\n" +
                    "            videoId: 'VIDEO_ID',\n\n" +
                    "            height: '100%',\n\n" +
                    "            width: '100%',\n\n" +
                    "            playerVars: {\n\n" +
                    "            'playsinline': 1,\n\n" +
                    "            'rel': 0,\n\n" +
                    "            'modestbranding': 1\n\n" +
                    "            },\n\n" +
                    "            events: {\n\n" +
                    "            'onReady': onPlayerReady,\n\n" +
                    "            'onStateChange': onPlayerStateChange\n\n" +
                    "            }\n\n" +
                    "            });\n\n" +
                    "            }\n\n" +
                    "            function onPlayerReady(event) {\n\n" +
                    "            event.target.playVideo();\n\n" +
                    "            }\n\n" +
                    "            var done = false;\n\n" +
                    "            function onPlayerStateChange(event) {\n\n" +
                    "            if (event.data == YT.PlayerState.PLAYING && !done) {\n\n" +
                    "            done = true;\n\n" +
                    "            }\n\n" +
                    "            }\n\n" +
                    "            function stopVideo() {\n\n" +
                    "                player.stopVideo();\n\n" +
                    "            }\n\n" +
                    "            </script>\n\n" +
                    "            </body>\n\n" +
                    "        </html>";
            String url_path_replace = url_path.replaceAll("VIDEO_ID", getYouTubeId(mUrl));
            // loadData renders the page from this string instead of fetching it from a network
            // address.
            mWebView.loadData(url_path_replace, "text/html", "UTF-8");
        } else {
            // Used whenever the MODE argument is not HTML, including when it was never set.
            mWebView.loadUrl(mUrl);
        }
    }

    // Extracts the video id from a YouTube link, or "error" if none is found
    private String getYouTubeId(String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        // find() stops at the first position that matches, so only the first id in the string is
        // returned.
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "error";
        }
    }

    /**
     * Loads the new address as a plain URL even when the fragment was opened in HTML mode.
     * mWebView must already exist, so this works only after initUI has run.
     */
    public void refreshUrl(String url) {
        mUrl = url;
        mWebView.loadUrl(mUrl);
    }

    /**
     * Keeps link navigation inside the WebView and drives the progress bar, using the bar
     * reference handed over by setUpWebView.
     */
    private class WebViewSampleClient extends WebViewClient {

        ProgressBar progressBar;

        public WebViewSampleClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            // Returning true tells the WebView the app has handled the navigation, so the loadUrl
            // call above does the loading in this same view.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // INVISIBLE keeps the bar's layout space, so the page does not shift when the bar
            // disappears.
            progressBar.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
            if (url.endsWith("/")) {

                String req_url = url.substring(0, url.length() - 1);

            }

            // indexOf is case-sensitive and returns -1 when the word is absent. A URL that
            // contains both words takes only the first branch.
            int successIndex = url.indexOf("Success");
            int failureIndex = url.indexOf("Failure");
            if (!(successIndex == -1)) {

            } else if (!(failureIndex == -1)) {

            }
        }
    }

    @Override
    public void onRowClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment sits in R.id.headerContainer and may be absent, hence the null
        // check. Setting the title here reapplies it each time this fragment returns to the
        // foreground.
        TitleBarFragment myFrgmentHeader = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (myFrgmentHeader != null) {
            myFrgmentHeader.setHeaderTitleAndSideIcon(titleBartitle, false, true, R.drawable.ic_back, false, 0);
        }
    }

    /**
     * Handles the menu click exactly as the back key is handled.
     */
    public void onMenuClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Turns the header title green before the fragment is popped from R.id.mainContainer. The
        // pop happens whether or not a header exists.
        TitleBarFragment myFrgmentHeader = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (myFrgmentHeader != null) {
            myFrgmentHeader.setHeaderTitleColor(R.color.GREEN);
        }
        popFragment(R.id.mainContainer);
    }

}
