/*
 * Plays either a live stream page or a promotional video in one screen, choosing the source from
 * JSON lists of banner videos passed in the launching Intent. The live list's end dates, read as
 * UTC, decide the case: if any entry ends later than now, its URL goes to a WebViewFragment in
 * HTML mode; if not, a fallback MP4 plays in an ExoPlayer. A horizontal carousel of promotional
 * videos auto-scrolls through a main-thread Handler that re-posts one Runnable, and it restarts on
 * a doubled list whenever its last item comes fully into view. When the Intent carries a single
 * promotional video URL, the carousel is skipped and that URL is played directly. The player is
 * built lazily, its position is saved on release, and it is rebuilt from the last path in onStart
 * or onResume depending on the API level.
 */
package com.beltatix.customer.activities;

import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltatix.customer.AppSignatureHelper;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.PromotionalVideosAdapter;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.customViews.RecyclerItemClickListener;
import com.beltatix.customer.fragments.WebViewFragment;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.utils.Utilities;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WebViewActivity extends BaseCompatActivity {


    private WebViewFragment fragment;
    private FrameLayout mainContainer;
    private RelativeLayout rlBack;
    private LinearLayout toolbarInner;
    private Utilities utils;
    private RelativeLayout rlToolbar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Toolbar toolbar;


    @Override
    protected void initUI() {
        // The layout must be inflated before any findViewById below. initVariable and playVideo
        // rely on the views and the componentListener set here, so this must run first.
        setContentView(R.layout.activity_web_view);
        llexoplyer = (FrameLayout) findViewById(R.id.llexoplyer);
        mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
        playerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_buffering);
        // Created once per activity and attached to each new player in initializePlayer, so it has
        // to exist before playback can start.
        componentListener = new ComponentListener();
        utils = Utilities.getInstance(this);
    }

    @Override
    protected void initVariable() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setUpToolBar();

        // Both lists arrive as JSON array strings under the Extras enum names and are parsed by
        // Gson into AllBannerVideosModel lists.
        ArrayList<AllBannerVideosModel> liveVideos =
                convertToArrayModel(getIntent().getStringExtra(Extras.LIVE_VIDEOS.name()));
        ArrayList<AllBannerVideosModel> promotionalVideos =
                convertToArrayModel(getIntent().getStringExtra(Extras.PROMOTIONAL_VIDEOS.name()));

        String promotionalVideo = getIntent().getStringExtra(Extras.PROMOTIONAL_VIDEO.name());
        // An empty or absent single-video extra means the normal screen: carousel plus live or
        // fallback playback. A present one comes from a carousel tap in another instance of this
        // activity.
        if (TextUtils.isEmpty(promotionalVideo)) {
            setUpAutoScrollRecyclerView(promotionalVideos, liveVideos);
            setWebViewFragment(liveVideos, promotionalVideos);
        } else {
            // A single promotional video hides the carousel's side images and turns the toolbar
            // black before playback. isLocal is true, so the URL's host decides between the web
            // view and ExoPlayer.
            ivImage2.setVisibility(View.GONE);
            ivImage.setVisibility(View.GONE);
            this.toolbarInner.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.BLACK, null));
            playVideo(promotionalVideo, true, true);
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * AllBannerVideosModel objects rather than untyped maps.
     */
    private ArrayList<AllBannerVideosModel> convertToArrayModel(String arrayList) {
        return new Gson().fromJson(
                arrayList, new TypeToken<ArrayList<AllBannerVideosModel>>() {
                }.getType());
    }

    private ImageView ivImage;
    private ImageView ivImage2;

    /**
     * The back area reuses onBackPressed, which finishes the activity.
     */
    private void setUpToolBar() {
        rlToolbar = (RelativeLayout) findViewById(R.id.rltoolbar);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        toolbarInner = (LinearLayout) findViewById(R.id.toolbar_inner);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImage2 = (ImageView) findViewById(R.id.ivImage2);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the channel's live page first, then compareDatesToFetchVideo usually replaces the
     * fragment again with the chosen live URL or the fallback video. Any exception is only
     * printed, so the first fragment can stay on screen.
     */
    private void setWebViewFragment(
            ArrayList<AllBannerVideosModel> liveVideos, ArrayList<AllBannerVideosModel> promotionalVideos) {
        try {
            fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            String baseUrl = "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER/live";
            bundle.putString(Extras.URL.name(), baseUrl);
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "WebViewFragment", true);
            compareDatesToFetchVideo(liveVideos, promotionalVideos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLocal true routes by host: YouTube hosts go to the web view in HTML mode, and any other
     * URL goes to ExoPlayer with the fragment container hidden. isLocal false always sets HTML
     * mode. Every path that reaches the end logs a Firebase event with the URL.
     */
    private void playVideo(String VideoUrl, boolean isLocal, boolean checkLive) {
        try {
            fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            String baseUrl = VideoUrl;
            bundle.putString(Extras.URL.name(), baseUrl);
            if (isLocal) {
                try {
                    URL url = new URL(baseUrl);
                    String baseUrll = url.getProtocol() + "://" + url.getHost();
                    if (baseUrll.equals("https://www.youtube.com")
                            || baseUrll.equals("https://youtu.be")
                            || baseUrll.equals("https://youtube.com")) {
                        // Pauses any ExoPlayer playback so audio does not continue behind the web
                        // view. The player is kept, so its listeners and state stay.
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        llexoplyer.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                        bundle.putString(Extras.MODE.name(), Extras.HTML.name());
                        fragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, fragment, "WebViewFragment", true);
                    } else {
                        llexoplyer.setVisibility(View.VISIBLE);
                        mainContainer.setVisibility(View.GONE);
                        // The toolbar is hidden too, so the player area gets the whole screen.
                        toolbarInner.setVisibility(View.GONE);
                        startplayer(baseUrl, checkLive);
                    }
                } catch (Exception e) {
                    // A string that is not a valid URL throws MalformedURLException here. It is
                    // logged and the method still reaches the shared fragment replacement below.
                    Log.i(AppSignatureHelper.TAG, e.toString());
                }
            } else {
                bundle.putString(Extras.MODE.name(), Extras.HTML.name());
            }
            // Runs on every branch, so the fragment is replaced again here with whatever arguments
            // the bundle holds at this point.
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "WebViewFragment", true);
            logFirebaseEvent(VideoUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the path to initializePlayer, which stores it in playerPath for lifecycle restarts.
     */
    private void startplayer(String path, boolean checkLive) {
        initializePlayer(path);
    }

    /**
     * Uses the first live entry whose end is later than the current device time. Example: with now
     * at 10:00 UTC and entries ending 09:00 and 11:00, the second entry's URL is played in HTML
     * mode. If none qualify, the fallback MP4 plays through ExoPlayer.
     */
    private void compareDatesToFetchVideo(ArrayList<AllBannerVideosModel> liveVideos, ArrayList<AllBannerVideosModel> promotionalVideos) {
        try {
            // One timestamp is taken and reused, so all entries are compared against the same
            // instant.
            Date currentDate = Calendar.getInstance().getTime();
            AllBannerVideosModel bannerVideosModel = null;
            boolean contains = false;
            // An end equal to now is not after it, so that entry counts as ended. Unparseable ends
            // become epoch 0 and never qualify.
            for (AllBannerVideosModel vb : liveVideos) {
                Date today = parseDate(vb.getEnd());
                if (today.after(currentDate)) {
                    contains = true;
                    break;
                }
            }

            // Logs each entry's begin and end, and whether each is still in the future, for
            // debugging. It has no effect on the choice.
            for (AllBannerVideosModel vb : liveVideos) {
                Date transformDate = parseDate(vb.getBegin());
                Date today = parseDate(vb.getEnd());
                Log.d("dateToCompare",
                        "dateToCompare - " + transformDate + " - " + today + "  >>  " + transformDate.after(currentDate) + " -- " + today.after(currentDate));
            }
            // Repeats the first loop's test but keeps the matching entry. contains therefore ends
            // up true exactly when bannerVideosModel is non-null.
            for (AllBannerVideosModel vb : liveVideos) {
                Date today = parseDate(vb.getEnd());
                if (today.after(currentDate)) {
                    bannerVideosModel = vb;
                    contains = true;
                    break;
                }
            }
            if (contains) {
                playVideo(bannerVideosModel.getUrl(), false, true);
            } else {
                // isLocal is true and this host is not a YouTube host, so playVideo shows this
                // file in the ExoPlayer view.
                playVideo("https://videos.example/promo/Advertisement_2.mp4", true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops everything from the first "." on, so "...T10:15:30.123Z" becomes "...T10:15:30". The
     * server sends UTC, so the text is read in UTC whatever the device's time zone. Unparseable text
     * gives epoch 0, which is never after now, so that entry counts as ended. A null string throws
     * out of this method, and the callers' catch-all blocks handle it.
     */
    private Date parseDate(String nonTrimmedDate) {
        try {
            String trimmedDate = nonTrimmedDate;
            if (nonTrimmedDate.contains(".")) {
                String[] trimDateStringArray = nonTrimmedDate.split("\\.");
                trimmedDate = trimDateStringArray[0];
            }
            SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            oldFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return oldFormatter.parse(trimmedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date(0L);
    }


    /**
     * Bound to the main looper, so the scroll runnable always touches the RecyclerView on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between auto-scroll steps, passed to postDelayed.
     */
    final int duration = 30;
    private RecyclerView rvPromotionalVideos;
    private PromotionalVideosAdapter adapter;

    private void setUpAutoScrollRecyclerView(ArrayList<AllBannerVideosModel> promotionalVideos, ArrayList<AllBannerVideosModel> liveVideos) {
        // With an empty list no carousel views are set up and the side images stay as the layout
        // defines them.
        if (promotionalVideos.size() > 0) {
            ivImage.setVisibility(View.VISIBLE);
            ivImage2.setVisibility(View.VISIBLE);
            rvPromotionalVideos = (RecyclerView) findViewById(R.id.rvPromotionalVideos);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvPromotionalVideos.setLayoutManager(layoutManager);
            rvPromotionalVideos.setVisibility(View.VISIBLE);
            adapter = new PromotionalVideosAdapter(promotionalVideos, this);
            rvPromotionalVideos.setAdapter(adapter);
            // Auto-scrolling starts only with three or more items. One or two are shown still.
            if (promotionalVideos.size() > 2) {
                rvPromotionalVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Once the final adapter item is fully visible, scrolling stops and the
                        // list is doubled onto itself, 3 items becoming 6 and then 12, so the
                        // strip can keep moving.
                        int lastItemVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastItemVisible == (layoutManager.getItemCount() - 1)) {
                            mHandler.removeCallbacks(SCROLLING_RUNNABLE);
                            // The doubling is posted rather than done inside onScrolled, so the
                            // adapter is not changed during the scroll callback.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    promotionalVideos.addAll(promotionalVideos);
                                    adapter.notifyDataSetChanged();
                                    mHandler.postDelayed(SCROLLING_RUNNABLE, 0L);
                                }
                            }, 0L);
                        }
                    }
                });
                mHandler.postDelayed(SCROLLING_RUNNABLE, 0L);
            }
            // Taps are handled on every carousel, whether it auto-scrolls or not.
            rvPromotionalVideos.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Checks live end dates again at tap time. A stream still running
                            // opens this video in a new WebViewActivity, so the current screen
                            // keeps its live stream. Otherwise the video replaces the current
                            // playback here.
                            boolean contains = false;
                            for (AllBannerVideosModel vb : liveVideos) {
                                Date today = parseDate(vb.getEnd());
                                if (today.after(Calendar.getInstance().getTime())) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains) {
                                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                                // The position indexes the possibly doubled list. Its second half
                                // repeats the first, so every position maps to a real video.
                                intent.putExtra(Extras.PROMOTIONAL_VIDEO.name(), promotionalVideos.get(position).getUrl());
                                startActivity(intent);
                            } else {
                                String url = promotionalVideos.get(position).getUrl();
                                playVideo(url, true, true);
                            }
                        }
                    }));
        }
    }

    /**
     * Only posted after setUpAutoScrollRecyclerView has assigned rvPromotionalVideos and the
     * layout manager.
     */
    private final Runnable SCROLLING_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            final float density = getResources().getDisplayMetrics().density;
            // The product is truncated, so density 2.75 gives 13 px and density 0.75 gives 3 px.
            final int scrollAmount = (int) (density * 5);
            rvPromotionalVideos.smoothScrollBy(scrollAmount, 0);
            // Re-posts itself every 30 ms until removeCallbacks(SCROLLING_RUNNABLE), which is
            // about 10 to 14 px per step on a 2.x density screen.
            mHandler.postDelayed(this, duration);
        }
    };
    private LinearLayoutManager layoutManager;

    /**
     * Records a "live_streaming" event with the played URL through the app's Config helper.
     */
    private void logFirebaseEvent(String VideoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", VideoUrl);
        Config.getInstance(this).logFirebaseEvent("live_streaming", bundle);
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so a single back press closes the screen and
        // does not step back through replaced fragments.
        finish();
    }

    //--------------------------Player Start------------------------------

    private SimpleExoPlayer player;
    private ComponentListener componentListener;

    /**
     * Static, so bandwidth estimates are shared by every player this class creates and feed the
     * adaptive track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER =
            new DefaultBandwidthMeter();

    private SimpleExoPlayerView playerView;


    /**
     * Spinner shown by bufferingListener only while the player is buffering.
     */
    ProgressBar progressBar;

    private FrameLayout llexoplyer;


    /**
     * playWhenReady, currentWindow and playbackPosition are saved by releasePlayer and applied
     * when the next player is created, so playback resumes where it stopped.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    private long playbackPosition;
    /**
     * Null until the first initializePlayer call. onStart and onResume rebuild the player only
     * when a path has been played.
     */
    private String playerPath;
    private Player.EventListener bufferingListener;


    private void initializePlayer(String path) {
        // Recorded before creation, so prepare below knows whether this call made a new player.
        boolean reused = player != null;
        playerPath = path;
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(BANDWIDTH_METER));
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this), trackSelector, new DefaultLoadControl());
            player.addListener(componentListener);
            playerView.setUseController(true);

            player.addVideoDebugListener(componentListener);
            player.addAudioDebugListener(componentListener);
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            // Restores the saved window and position. On the first creation both are zero, the
            // start of the media.
            player.seekTo(currentWindow, playbackPosition);

        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(path));
        // Each call replaces the previous listener. This one shows the spinner only while buffering.
        if (bufferingListener != null) {
            player.removeListener(bufferingListener);
        }
        bufferingListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("VABHI", playWhenReady + "   " + playbackState);
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        };
        player.addListener(bufferingListener);
        // A fresh player keeps the seek position and state set above; a reused player starts the
        // new path from the beginning.
        player.prepare(mediaSource, reused, false);
    }

    /**
     * Captures position, window and play state before release. Setting player to null lets onStart
     * or onResume build a new one from playerPath.
     */
    private void releasePlayer() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.removeListener(componentListener);
            player.removeVideoDebugListener(componentListener);
            player.removeAudioDebugListener(componentListener);
            player.release();
            player = null;
        }
    }

    /**
     * Builds an HTTP source with a fixed user-agent string. ExtractorMediaSource reads single
     * progressive files such as MP4 rather than adaptive manifests.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory =
                new DefaultHttpDataSourceFactory("exoplayer-codelab");
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Gets player events plus video and audio renderer debug events. Only state changes are
     * logged; the other callbacks do nothing.
     */
    private class ComponentListener extends Player.DefaultEventListener implements VideoRendererEventListener, AudioRendererEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;
            // Maps the four ExoPlayer states to padded labels for the log line. Any other value
            // logs as unknown.
            switch (playbackState) {
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    break;
                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            Log.d(AppSignatureHelper.TAG, "changed state to " + stateString
                    + " playWhenReady: " + playWhenReady);
        }

        @Override
        public void onVideoEnabled(DecoderCounters decoderCounters) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {

        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
        }

        @Override
        public void onAudioEnabled(DecoderCounters decoderCounters) {
        }

        @Override
        public void onAudioSessionId(int sessionId) {
        }

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
        }

        @Override
        public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        }

        @Override
        public void onAudioDisabled(DecoderCounters counters) {

        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Up to API 23 the activity is not visible once paused, so the player is released here.
        // Later levels wait for onStop, because a paused activity can stay visible in multi-window
        // mode.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrors onStop: from API 24 the player released there is rebuilt here, but only if
        // something had already been played.
        if (Util.SDK_INT > 23 && player == null && playerPath != null) {
            initializePlayer(playerPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause for API 23 and below, rebuilding the player from the last path when the
        // activity returns to the foreground.
        if (Util.SDK_INT <= 23 && player == null && playerPath != null) {
            initializePlayer(playerPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting scroll runnable, so the main-thread Handler does not keep
        // scrolling a destroyed activity's RecyclerView.
        mHandler.removeCallbacks(SCROLLING_RUNNABLE);
    }
//--------------------------Player End------------------------------
}
