// Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter: an argument of AdaptiveTrackSelection.Factory, nothing more.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
