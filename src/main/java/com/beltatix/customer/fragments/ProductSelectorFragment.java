/*
 * Opening screen of the product selector. It plays a looping intro video on a SurfaceView that
 * flips, when tapped, to a card with yes and no choices. On first inflation it binds the views,
 * loads the flip animators and requests the selector master data. The reply is parsed by
 * MainActivity and sets isDataReceived. Yes and no navigate, to ProductTractorDetailsFragment or
 * TractorUsageFragment, only once that data has arrived; if a reply came back without it, they
 * send the request again. The inflated view is kept, so setup and the request happen once per
 * fragment instance.
 */
package com.beltatix.customer.fragments;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class Provides functionality for user new Product Selector.
 *
 */
public class ProductSelectorFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private Utilities utils;
    private LinearLayout llStart;
    private LinearLayout llTractorInfo;
    private AnimatorSet mSetLeftIn;
    private AnimatorSet mSetRightOut;
    private static final int PRODUCT_SELECTOR_CALLBACK = 105;
    /**
     * Set only after a reply with a true status has been handed to MainActivity; it gates the yes
     * and no navigation.
     */
    private boolean isDataReceived = false;
    /**
     * Set by any reply to the masters request, good or bad; while it is false, a yes or no tap
     * without data shows an error instead of sending another request.
     */
    private boolean isService = false;

    private SurfaceView surfaceView;
    /**
     * Player for the current surface; it is released and cleared when the surface is destroyed.
     */
    private MediaPlayer mMediaPlayer;
    private TextView yes, no;

    /**
     * Everything inside the null check, including the surface callback, runs only on first
     * inflation; later calls return the same view and only register the click listener again.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Reuse the view if it is already inflated.
        if (view == null) {
            // inflating the layout
            view = inflater.inflate(R.layout.fragment_product_selector, null);
            // initialize view
            initViews();
            // The request goes out right after initViews, because its failure paths hide
            // surfaceView, which must already be bound.
            getMasters();

        //  UI animation
        final Uri mVideoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/ic_animation_getstarted_video");
        // A new player is created each time the surface is created and is released when the
        // surface is destroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                if (mVideoUri != null) {
                    final MediaPlayer mp = MediaPlayer.create(getContext(), mVideoUri, arg0);
                    // MediaPlayer.create returns null when the video cannot be prepared; the
                    // surface then stays blank.
                    if (mp == null) return;
                    mMediaPlayer = mp;
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Looping is turned on after preparation so the intro video repeats
                            // with no end.
                            mp.setLooping(true);// loop back of video
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    mp.start();

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing here frees the player with its surface, and nulling the field stops a
                // second release of the same player.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        });
        }

        // Registered on every call, outside the first-inflation block, so a tap on the video
        // always reaches onClick.
        surfaceView.setOnClickListener(this);
        return view;

    }

    /**
     * This method sets the camera distance of the flip layouts.
     */
    private void changeCameraDistance() {

        int distance = 8000;
        // The distance is scaled by screen density so the 3D flip looks alike across screens; at
        // density 2.0 the camera sits 16000 pixels away.
        float scale = getResources().getDisplayMetrics().density * distance;
        llStart.setCameraDistance(scale);
        llTractorInfo.setCameraDistance(scale);

    }

    /**
     * This method flip the view.
     */
    private void flipViews() {
        // The out animation runs on the start card and the in animation on the info card at the
        // same time, which produces the flip.
        mSetRightOut.setTarget(llStart);
        mSetLeftIn.setTarget(llTractorInfo);
        mSetRightOut.start();
        mSetLeftIn.start();
        // initViews put the surface on top so the video shows above the layouts; lowering it lets
        // the flipped card be seen.
        surfaceView.setZOrderOnTop(false);

    }

    /**
     * ths method init view.
     */
    private void initViews() {

        // Naming the initial screen when first opened.
        utils = (Utilities.getInstance(getActivity()));

        utils.recordScreenViews(getActivity(), "Product Selector", "Product Selector");

        //Initialsing the views
        yes = (TextView) view.findViewById(R.id.yes);
        no = (TextView) view.findViewById(R.id.no);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        // Keeps the video surface above the rest of the window until flipViews lowers it.
        surfaceView.setZOrderOnTop(true);
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        //initialise flip layout
        llStart = (LinearLayout) view.findViewById(R.id.llStart);
        llTractorInfo = (LinearLayout) view.findViewById(R.id.llTractorInfo);
        llTractorInfo.setOnClickListener(this);
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.in_animation);
        // Must follow the layout lookups above, since it sets the distance on both cards.
        changeCameraDistance();
    }

    private void getMasters() {
        //internet connectivity cchech
        if (utils.isInternetWorking(getActivity()))
            utils.serviceCalls(getActivity(), getResources().getString(R.string.PRODUCT_SELECTOR_MASTERS_URL), 0, "",
                    true, PRODUCT_SELECTOR_CALLBACK, this, "");
        else {
            // With no connection the video surface is hidden and the internet error is shown.
            surfaceView.setVisibility(View.GONE);
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.llTractorInfo:
                // Nothing to do on tap.
                break;

            // A tap on the video flips to the choice card and hides the surface.
            case R.id.surfaceView: {
                //flip animation
                flipViews();
                surfaceView.setVisibility(View.INVISIBLE);
                break;
            }

            // Navigation needs both a connection and received data; when the data is missing, a
            // new request goes out only if an earlier reply has already come back.
            case R.id.no:
                if (utils.isInternetWorking(getActivity())) {
                    if (isDataReceived) {
                        TractorUsageFragment tractorUsageFragment = new TractorUsageFragment();
                        replaceFragment(R.id.mainContainer, tractorUsageFragment, "TractorUsageFragment", true);
                    } else {
                        if (isService) {
                            getMasters();
                        } else
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                } else
                    utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);

                break;
            case R.id.yes:
                if (utils.isInternetWorking(getActivity())) {
                    if (isDataReceived) {
                        ProductTractorDetailsFragment productTractorDetailsFragment = new ProductTractorDetailsFragment();
                        replaceFragment(R.id.mainContainer, productTractorDetailsFragment, "ProductTractorDetailsFragment", true);
                    } else {
                        if (isService) {
                            getMasters();
                        } else
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                } else
                    utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting title with side icon on title bar.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_ps_titlebar_home, false, R.drawable.ic_ps_titlebar_exit_module);
    }

    @Override
    public void onBackPressed() {
        // Replacing with new fragment
        HomeFragment homeFragment = new HomeFragment();
        replaceFragment(R.id.mainContainer, homeFragment, "HomeFragment", false);
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String responseString, int callBackCode) {
        switch (callBackCode) {
            case PRODUCT_SELECTOR_CALLBACK:
                // Marked before success is checked, so any reply, even a failed one, lets yes and
                // no try the request again.
                isService = true;
                if (isSuccess) {
                    // An empty successful body leaves isDataReceived false and shows no message.
                    if (responseString.length() != 0) {
                        try {
                            JSONObject jsonResponse = new JSONObject(responseString);
                            if (jsonResponse.getBoolean(Extras.Status.name())) {
                                // Data counts as received only when the host is MainActivity,
                                // which parses the masters from the reply.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).parseProductSelectorMasters(jsonResponse);
                                    isDataReceived = true;
                                }
                            } else {
                                // A false status hides the video surface and reports an error.
                                surfaceView.setVisibility(View.GONE);
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                            }
                        } catch (JSONException e) {
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }

    }


}
