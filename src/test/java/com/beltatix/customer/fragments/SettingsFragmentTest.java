/*
 * Opens the settings screen from the menu and checks that its title shows the settings string from
 * resources.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.junit.Test;

public class SettingsFragmentTest extends MenuScreenTestCase {

    @Test
    public void settingsOpenFromTheMenuWithItsTitle() throws Exception {
        MainActivity activity = startMain(true);
        openMenu(activity, 16, SettingsFragment.class);
        assertEquals(activity.getString(R.string.settings), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
    }
}
