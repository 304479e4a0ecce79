// Stand-in for the YouTube Android Player API's YouTubePlayer: only the types the app names.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnInitializedListener {
    }
}
