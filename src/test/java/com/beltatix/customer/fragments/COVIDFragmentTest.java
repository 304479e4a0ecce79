/*
 * Checks that menu entry 1 shows the COVID fragment and sets the screen title to the COVID title
 * string.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

public class COVIDFragmentTest extends MainScreenTestCase {

    @Test
    public void menuOpensTheCovidPage() {
        startMain();
        openMenu(1);
        assertTrue(current() instanceof COVIDFragment);
        assertEquals(activity.getString(R.string.TITLE_COVID), title());
    }
}
