// Stand-in for ExoPlayer 2.7's DefaultLoadControl: an argument of ExoPlayerFactory, nothing more.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
