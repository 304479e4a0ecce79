package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void homeShowsMandiPricesOfTheUsersDistrict() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.STATE.name(), "Punjab");
        setPref(Preferences.DISTRICT.name(), "Ludhiana");
        answer("/api/get-mandi-rates-masters", ok("{\"mst_states\":[{\"StateName\":\"Punjab\",\"StateId\":\"3\","
                + "\"mst_districts\":[{\"DistrictId\":\"31\",\"DistrictName\":\"Ludhiana\",\"markets\":[{\"MarketId\":\"7\",\"MarketName\":\"Khanna\"}]}]}]}"));
        answer("/api/get-mandi-rates-district-results", ok("[{\"Max_Price\":2300,\"Min_Price\":2100,\"Crop_Name\":\"Wheat\"}]"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        RecyclerView rates = activity.findViewById(R.id.rvMandiRates);
        waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getItemCount() == 1);
        assertEquals("{\"district\":\"31\"}", lastRequest("/api/get-mandi-rates-district-results").getBody().readUtf8().replace(" ", ""));
    }
}
