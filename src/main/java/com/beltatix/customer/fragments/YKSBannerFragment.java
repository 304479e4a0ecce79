/*
 * Shows a banner screen whose five buttons lead to live video, heroes, learning, highlights and
 * points-table screens. newInstance stores two string arguments. onViewCreated binds the buttons,
 * styles three of their labels and registers the fragment as the click listener for all five.
 * onClick routes each view id either to a fragment that replaces the contents of
 * R.id.mainContainer or to PlayerActivity.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.models.AllBannerVideosModel;

import java.util.ArrayList;

/**
 * Use the {@link YKSBannerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YKSBannerFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Button btnWatchLive, btnJoshHeroes, btnLearnKabaddi,
            btnHighlights, btnPointsTable;

    public YKSBannerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YKSBannerFragment.
     */
    public static YKSBannerFragment newInstance(String param1, String param2) {
        YKSBannerFragment fragment = new YKSBannerFragment();
        // Both values go into the argument Bundle, which the system restores when it recreates the
        // fragment. onClick reads ARG_PARAM2 back from it.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the caller attaches the view. The buttons are looked up in
        // onViewCreated once the view exists.
        View view = inflater.inflate(R.layout.fragment_y_k_s_banner, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnWatchLive = view.findViewById(R.id.btn_watch_live);
        btnJoshHeroes = view.findViewById(R.id.btn_josh_heroes);
        btnLearnKabaddi=view.findViewById(R.id.btn_learn_kabaddi);
        btnHighlights = view.findViewById(R.id.btn_highlights);
        btnPointsTable = view.findViewById(R.id.btn_points_table);
        ArrayList<AllBannerVideosModel> arrayLst_AllBannerVideos = new ArrayList<AllBannerVideosModel>();
        // Must run after the buttons are found, because it sets their text.
        setSpannableText(arrayLst_AllBannerVideos);

        // One listener serves all five buttons, and onClick tells them apart by view id.
        btnWatchLive.setOnClickListener(this);
        btnJoshHeroes.setOnClickListener(this);
        btnLearnKabaddi.setOnClickListener(this);
        btnHighlights.setOnClickListener(this);
        btnPointsTable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // A click from a view with id flBtnAdd falls through to this same case and also opens
            // the heroes screen.
            case R.id.btn_josh_heroes:
            case R.id.flBtnAdd:
            replaceFragment(R.id.mainContainer, new JoshHeroesFragment(), "JoshHeroesFragment", true);
                break;

            case R.id.btn_watch_live:
                // The live stream is the banner's address (newInstance's second argument).
                Intent live = new Intent(requireActivity(), PlayerActivity.class);
                // All extras are strings: landscape orientation, a back-icon flag and the stream
                // address. getArguments() is non-null only when the fragment was built through
                // newInstance or had arguments set.
                live.putExtra(Extras.ORIENTATION.name(), "landscape");
                live.putExtra(Extras.BACK_ICON.name(), "true");
                live.putExtra(Extras.URL.name(), getArguments().getString(ARG_PARAM2));
                startActivity(live);
                break;

            case R.id.btn_learn_kabaddi:
                replaceFragment(R.id.mainContainer, new JoshLearnKabaddiFragment(), "JoshLearnKabaddiFragment", true);

                break;
            case R.id.btn_highlights:
                // Any exception while building or replacing the fragment is printed and swallowed,
                // which leaves the banner on screen.
                try {
                    JoshHighlightsListingFragment JoshHighlightsListingFragment = new JoshHighlightsListingFragment();
                    replaceFragment(R.id.mainContainer, JoshHighlightsListingFragment, "JoshHighlightsListingFragment", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_points_table:
                try {
                    // No MODE argument is set, so WebViewFragment loads this address with loadUrl
                    // instead of embedding a video. The TITLE argument becomes its header text.
                    WebViewFragment webViewFragment = new WebViewFragment();
                    Bundle args = new Bundle();
                    args.putString(Extras.URL.name(), getBaseUrl() + getResources().getString(R.string.points_table_url));
                    args.putString(Extras.TITLE.name(), getResources().getString(R.string.header_text_points_table));
                    webViewFragment.setArguments(args);
                    replaceFragment(R.id.mainContainer, webViewFragment, "WebViewFragment", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
           }

    }

    /**
     * Makes the first five characters of the watch-live, heroes and highlights labels bold and 10%
     * larger. Each string needs at least five characters; a shorter one makes setSpan throw, the
     * catch below swallows it, and any label not yet set keeps its previous text.
     */
    private void setSpannableText(ArrayList<AllBannerVideosModel> arrayLst_AllBannerVideos) {
        try {
            String watchLive=getResources().getString(R.string.banner_text_josh_watch_live);
            String joshHeroes=getResources().getString(R.string.banner_text_josh_heroes);
            String momentsHighlights=getResources().getString(R.string.banner_text_josh_moments_highlights);
            String knockoutsLive=getResources().getString(R.string.banner_text_josh_of_beltatix_knockouts_live);

            SpannableString spannableString_yks = new SpannableString(watchLive);
            SpannableString spannableString_joshHeroes = new SpannableString(joshHeroes);
            SpannableString spannableString_highlights = new SpannableString(momentsHighlights);
            SpannableString spannableString_knockoutsLive = new SpannableString(knockoutsLive);

            // The same StyleSpan object is attached to several strings. Each Spannable keeps its
            // own record of the span, so this one instance styles all of them.
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString_knockoutsLive.setSpan(boldSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString_knockoutsLive.setSpan(new RelativeSizeSpan(1.1f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString_yks.setSpan(boldSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString_yks.setSpan(new RelativeSizeSpan(1.1f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnWatchLive.setText(spannableString_yks);

            spannableString_joshHeroes.setSpan(boldSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString_joshHeroes.setSpan(new RelativeSizeSpan(1.1f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnJoshHeroes.setText(spannableString_joshHeroes);

            spannableString_highlights.setSpan(boldSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString_highlights.setSpan(new RelativeSizeSpan(1.1f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnHighlights.setText(spannableString_highlights);

            filterVideos(1, arrayLst_AllBannerVideos);
            filterVideos(2, arrayLst_AllBannerVideos);
            filterVideos(3, arrayLst_AllBannerVideos);
            filterVideos(4, arrayLst_AllBannerVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the models whose getVideoType() equals i, in input order. For example, types [1, 2,
     * 1] with i = 1 give the first and third models. An empty input gives an empty list.
     */
    private ArrayList<AllBannerVideosModel> filterVideos(int i, ArrayList<AllBannerVideosModel> arrayLstAllBannerVideosModels) {
        ArrayList<AllBannerVideosModel> arrayLst_FilterVideos = new ArrayList<>();
        for (AllBannerVideosModel model : arrayLstAllBannerVideosModels)
        {
            if (i == model.getVideoType())
                arrayLst_FilterVideos.add(model);
        }
        return arrayLst_FilterVideos;
    }
}
