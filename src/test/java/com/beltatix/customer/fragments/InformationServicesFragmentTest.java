/*
 * Opens information services from its home tile. It checks that the list has one row per entry of
 * arrInfoServicesTitle, and that tapping the second row opens MyAgriGuruFragment with that entry
 * as the title-bar text.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

public class InformationServicesFragmentTest extends MainScreenTestCase {

    @Test
    public void homeTileListsTheServicesAndAServiceOpensItsPage() throws Exception {
        startMain();
        find(R.id.txtInformationServices).performClick();
        idle(10);
        assertTrue(current() instanceof InformationServicesFragment);

        RecyclerView list = find(R.id.rvInformationServices);
        assertEquals(activity.getResources().getStringArray(R.array.arrInfoServicesTitle).length, list.getAdapter().getItemCount());
        tapRow(list, 1, R.id.row);

        assertTrue(current() instanceof MyAgriGuruFragment);
        assertEquals(activity.getResources().getStringArray(R.array.arrInfoServicesTitle)[1], title());
    }
}
