// Stand-in for Google Places' AutocompleteActivity: only its error result code (no picker screen exists here).
package com.google.android.libraries.places.widget;

public final class AutocompleteActivity {

    public static final int RESULT_ERROR = 2;

    private AutocompleteActivity() {
    }
}
