// Stand-in for ExoPlayer 2.7's Format: a listener argument type only.
package com.google.android.exoplayer2;

public class Format {
}
