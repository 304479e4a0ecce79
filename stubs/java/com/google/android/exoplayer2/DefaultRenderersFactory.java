// Stand-in for ExoPlayer 2.7's DefaultRenderersFactory: an argument of ExoPlayerFactory, nothing more.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
