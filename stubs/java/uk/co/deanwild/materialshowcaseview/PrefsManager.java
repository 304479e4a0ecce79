// Stand-in for materialshowcaseview's record of what was shown: one int per showcase or sequence id in SharedPreferences.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;

class PrefsManager {

    /** Stored for a single-use showcase once dismissed, and for a sequence once all items are done. */
    static final int FINISHED = -1;

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private final Context context;
    private final String id;

    PrefsManager(Context context, String id) {
        this.context = context.getApplicationContext();
        this.id = id;
    }

    /** The next sequence position to show, or FINISHED. */
    int getStatus() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(STATUS + id, 0);
    }

    void setStatus(int status) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(STATUS + id, status).apply();
    }

    static void resetAll(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
