/*
 * Plays one video from a URL passed in the launching intent, using an ExoPlayer instance that is
 * built, bound to the on-screen player view and torn down in step with the activity lifecycle.
 * initVariable reads the URL and finds the views. Then onStart or onResume, depending on API
 * level, calls initializePlayer, which creates the player when none exists, restores the saved
 * window, position and play flag, and prepares a progressive media source. releasePlayer saves
 * those three values before releasing, so the next initializePlayer resumes where playback
 * stopped. A nested listener logs state changes, while an inline listener shows or hides the
 * buffering spinner.
 */
package com.beltatix.customer.activities;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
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
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Extras;

public class PlayerActivity extends BaseCompatActivity {

    private static final String TAG = "PlayerActivity";
    /**
     * One bandwidth meter shared by every instance of this activity; the adaptive track selection
     * factory reads its estimates when choosing track quality.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * These three fields carry playback state across a release and recreate cycle: releasePlayer
     * writes them and initializePlayer applies them. They start at window 0, position 0 and
     * autoplay on.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    private long playbackPosition;
    private PlayerEventListener mPlayerEventListener;
    private ComponentListener componentListener;
    ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * Stream address; initVariable replaces it only when the URL extra is present and non-blank,
     * and initializePlayer parses it into a Uri on every call.
     */
    String URL = "";

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_player);

        // The ORIENTATION extra forces landscape only when it equals "landscape" exactly, since
        // the comparison is case-sensitive; any other value, or no extra, leaves the orientation
        // unchanged.
        if (getIntent().getStringExtra(Extras.ORIENTATION.name()) != null && !getIntent().getStringExtra(Extras.ORIENTATION.name()).equalsIgnoreCase("")) {
            if (getIntent().getStringExtra(Extras.ORIENTATION.name()).equals("landscape") ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        toolbar = findViewById(R.id.toolbar);
        setupToolbar();

        // Only the presence of a non-empty BACK_ICON extra matters, not its value; without it the
        // toolbar keeps whatever visibility the layout gives it.
        if (getIntent().getStringExtra(Extras.BACK_ICON.name()) != null && !getIntent().getStringExtra(Extras.BACK_ICON.name()).equals("")) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_button));
        // The navigation icon behaves like the system back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initVariable() {
        // initializePlayer depends on playerView, progressBar and componentListener being set
        // here, so this must run before onStart reaches it.
        if (getIntent() != null && getIntent().getStringExtra(Extras.URL.name()) != null && !getIntent().getStringExtra(Extras.URL.name()).equalsIgnoreCase("")) {
             URL = getIntent().getStringExtra(Extras.URL.name());
        }
        componentListener = new ComponentListener();
        playerView = (SimpleExoPlayerView)findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress_bar_buffering);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it keeps running while the
        // activity is visible but not focused, as in multi-window. At 23 and below it is tied to
        // onResume and onPause instead.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // At API 23 and below this is where the player gets created. Above 23 the null check only
        // fires when onStart left no player. When a player already exists, initializePlayer still
        // rebuilds the media source and prepares it again.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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

    private void initializePlayer() {
        // Creation runs only when no player exists. seekTo applies the window and position saved
        // by releasePlayer (0 and 0 on first launch), and setPlayWhenReady restores whether
        // playback was running.
        if(player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());
            player.addListener(componentListener);
            playerView.setUseController(true);
            player.addVideoDebugListener(componentListener);
            player.addAudioDebugListener(componentListener);
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindow, playbackPosition);
        }
        // The steps below run on every call, even when the player was kept, so the source is
        // rebuilt from URL and prepared each time.
        MediaSource mediaSource = buildMediaSource(Uri.parse(URL));

        // Inline listener that drives the buffering spinner; only onPlayerStateChanged has a body.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            };

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupse, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            };

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("VABHI", playWhenReady + "   " + playbackState);
                // The spinner shows only in STATE_BUFFERING. IDLE, READY and ENDED hide it with
                // INVISIBLE, which keeps its layout space.
                if(playbackState == Player.STATE_BUFFERING)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.INVISIBLE);
            };

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            };

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            };

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            };

            @Override
            public void onPositionDiscontinuity(int reason) {

            };

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            };

            @Override
            public void onSeekProcessed() {

            };
        });
        // Both flags false keep the position set by seekTo and the current player state, so a
        // recreated player resumes at the saved point rather than at zero.
        player.prepare(mediaSource, false, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // Snapshot taken before release, because the player can't be queried afterward; the
            // values feed the next initializePlayer.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.removeListener(componentListener);
            player.removeVideoDebugListener(componentListener);
            player.removeAudioDebugListener(componentListener);
            player.release();
            // Nulling the field is what lets the next initializePlayer build a fresh instance.
            player = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // HTTP data source with a fixed user-agent string. ExtractorMediaSource reads a single
        // progressive media file, such as an MP4, not an adaptive streaming manifest.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer-codelab");
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    private void hideSystemUi() {
        // Immersive sticky full screen: the status and navigation bars are hidden, reappear
        // briefly on a swipe, then hide again. LAYOUT_STABLE together with LAYOUT_HIDE_NAVIGATION
        // keeps the video layout from resizing as the bars come and go. onResume reapplies these
        // flags each time.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Registered on the player as its event, video debug and audio debug listener. Only state
     * changes produce output, as debug log lines; every renderer callback is empty.
     */
    private class ComponentListener extends Player.DefaultEventListener implements VideoRendererEventListener, AudioRendererEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Maps the state constant to a padded label. For example, STATE_READY with
            // playWhenReady true logs "changed state to ExoPlayer.STATE_READY     - playWhenReady:
            // true"; a value outside the four states logs UNKNOWN_STATE.
            String text = "changed state to " + (playbackState == Player.STATE_IDLE
                    ? "ExoPlayer.STATE_IDLE      -"
                    : playbackState == Player.STATE_BUFFERING
                    ? "ExoPlayer.STATE_BUFFERING -"
                    : playbackState == Player.STATE_READY
                    ? "ExoPlayer.STATE_READY     -"
                    : playbackState == Player.STATE_ENDED
                    ? "ExoPlayer.STATE_ENDED     -"
                    : "UNKNOWN_STATE             -") + " playWhenReady: " + playWhenReady;
            Log.d(TAG, text);
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {

        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

        }

        @Override
        public void onVideoInputFormatChanged(Format format) {

        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {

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
        public void onAudioEnabled(DecoderCounters counters) {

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
    }

    /**
     * Implements every ExoPlayer event callback with an empty body, so an instance reacts to no
     * event.
     */
    public class PlayerEventListener implements ExoPlayer.EventListener {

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

    }
}
