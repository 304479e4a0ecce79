package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;

import org.junit.Test;

public class AgriNewsListingFragmentTest extends MainScreenTestCase {

    @Test
    public void newsOfTheUsersLanguageOpenInTheWebPage() throws Exception {
        answer("/api/get-agriculture-news", ok("[{\"Title\":\"Wheat sowing starts\",\"CreatedOn\":\"12 Nov 2026\","
                + "\"UrlLink\":\"http://localhost:8080/news/1.html\",\"ImageName\":\"\"}]"));
        startMain();
        openMenu(4);

        RecyclerView list = find(R.id.rvGallery);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("{\"LanguageId\":\"1\",\"CategoryId\":\"0\"}", lastRequest("/api/get-agriculture-news").getBody().readUtf8());
        tapRow(list, 0, R.id.row);
        assertEquals("Wheat sowing starts", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtNewsTitle)).getText().toString());

        assertTrue(current() instanceof WebViewFragment);
        assertEquals("http://localhost:8080/news/1.html", current().getArguments().getString(Extras.URL.name()));
    }
}
