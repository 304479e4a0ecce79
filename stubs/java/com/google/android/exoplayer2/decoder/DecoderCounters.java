// Stand-in for ExoPlayer 2.7's DecoderCounters: a listener argument type only.
package com.google.android.exoplayer2.decoder;

public class DecoderCounters {
}
