// Stand-in for ExoPlayer 2.7's SimpleExoPlayer: decodes nothing; keeps the media source, position and play flag it is
// given and reports states to its listeners (prepare: STATE_BUFFERING, then STATE_READY on the main looper).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    /**
     * Kept but never called; ExoPlayer reports decoder events to these.
     */
    private final List<VideoRendererEventListener> videoDebugListeners = new ArrayList<>();
    private final List<AudioRendererEventListener> audioDebugListeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int currentWindowIndex;
    private long currentPosition;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.remove(listener);
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.add(listener);
    }

    public void removeAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Only stores; ExoPlayer would also send onPositionDiscontinuity and onSeekProcessed.
     */
    public void seekTo(int windowIndex, long positionMs) {
        currentWindowIndex = windowIndex;
        currentPosition = positionMs;
    }

    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    /**
     * Does not advance while playing, unlike ExoPlayer's.
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** The source of the last prepare call, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /**
     * resetState is ignored; ExoPlayer uses it to clear the timeline and manifest.
     */
    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            currentWindowIndex = 0;
            currentPosition = 0;
        }
        playbackState = STATE_BUFFERING;
        notifyState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && SimpleExoPlayer.this.mediaSource == mediaSource) {
                    playbackState = STATE_READY;
                    notifyState();
                }
            }
        });
    }

    public void release() {
        released = true;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyState() {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
