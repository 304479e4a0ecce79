/*
 * Shows a promotional banner image and, on a tap, opens the linked video. The image URL and the
 * target URL both come from the fragment arguments. An empty image URL falls back to a bundled
 * drawable. A tap on a YouTube address goes to WebViewActivity, and any other address goes to
 * PlayerActivity in landscape with a back icon. An empty target URL makes the tap do nothing.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.activities.WebViewActivity;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

/**
 * This class shows a product launch banner that opens its video when tapped.
 */
public class ProductLaunchBannerFragment extends BaseFragment {

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        //attach the layout of this fragment to the fragment container
        return inflater.inflate(R.layout.fragment_products_launch_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utilities utils = Utilities.getInstance(requireActivity());
        ImageView ivBanner = view.findViewById(R.id.ivBanner);

        // Both values are read from the arguments bundle, so the fragment has to be created with
        // arguments set.
        String bannerUrl = getArguments().getString(Extras.BANNER_IMAGE_URL.name());
        String url = getArguments().getString(Extras.URL.name());

        // The image goes through Picasso, fitted to the ImageView size and reshaped by the
        // transformation the utilities build for this view.
        if (!utils.isEmptyString(bannerUrl)) {
            PicassoTrustAll.getInstance(requireActivity())
                    .load(bannerUrl)
                    .fit()
                    .transform(utils.getTransformation(ivBanner))
                    .into(ivBanner);
        } else {
            ivBanner.setImageResource(R.drawable.ic_banner_pl);
        }
        view.findViewById(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is checked at tap time, so a missing link quietly ignores the tap.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("https://www.youtube.com") || url.contains("https://youtu.be") || url.contains("https://youtube.com")) {
                        Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                        webViewIntent.putExtra(Extras.PROMOTIONAL_VIDEO.name(), url);
                        startActivity(webViewIntent);
                    } else {
                        Intent intent = new Intent(requireActivity(), PlayerActivity.class);
                        // Orientation and back icon are sent as string extras, not as an int or a
                        // boolean.
                        intent.putExtra(Extras.ORIENTATION.name(), "landscape");
                        intent.putExtra(Extras.BACK_ICON.name(), "true");
                        intent.putExtra(Extras.URL.name(), url);
                        startActivity(intent);
                    }
                }
            }
        });
    }

}
