/*
 * Picks the second language in the list and submits it, then checks both stored preferences and
 * that the activity finishes and restarts itself. A new activity built from the restart intent
 * must run in the chosen locale.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectLanguageFragmentTest extends MenuScreenTestCase {

    @Test
    public void theChosenLanguageIsStoredAndTheAppRestartsInIt() throws Exception {
        MainActivity activity = startMain(true);
        openMenu(activity, 15, SelectLanguageFragment.class);

        RecyclerView languages = activity.findViewById(R.id.rvLanguages);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the language stored as code hi and id 2; the looper is idled first so the
        // rows are bound.
        languages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.txtSubmit).performClick();

        assertEquals("hi", utils.getPreference(app, Preferences.LANGUAGE_CODE.name(), ""));
        assertEquals("2", utils.getPreference(app, Preferences.LANGUAGE_ID.name(), ""));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Building from the captured intent checks that the locale applies on a fresh start, not
        // only in the activity that stored it.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("hi", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
