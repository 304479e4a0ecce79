// Stand-in for ExoPlayer 2.7's DefaultHttpDataSourceFactory: keeps the user agent; opens no connection.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
