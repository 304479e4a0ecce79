// Stand-in for Google Maps' MapsInitializer: there is nothing to load; the callback gets the asked renderer on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {

    public enum Renderer {
        LATEST
    }

    private MapsInitializer() {
    }

    /** Returns 0 (success). */
    public static int initialize(Context context, final Renderer preferredRenderer, final OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapsSdkInitialized(preferredRenderer);
                }
            });
        }
        return 0;
    }
}
