// Stand-in for ExoPlayer 2.7's DataSource: only the Factory type a media source factory takes.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
