// Stand-in for ExoPlayer 2.7's ExoPlayer: a Player (the app names its inherited EventListener).
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
