// Stand-in for ExoPlayer 2.7's ExoPlaybackException: the type of Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
