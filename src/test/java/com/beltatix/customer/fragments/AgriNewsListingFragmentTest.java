/*
 * Drives the agriculture news screen against a stubbed news endpoint. It opens the screen from the
 * menu and checks the language and category sent. It then changes the language, pulls to refresh,
 * taps a row and expects a web page showing that row's link. Request bodies are read through
 * clone(), so a later read of the same recorded body still finds its bytes.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltatix.customer.R;

import org.junit.Test;

import java.lang.reflect.Field;

public class AgriNewsListingFragmentTest extends MainScreenTestCase {

    @Test
    public void newsOfTheUsersLanguageOpenInTheWebPage() throws Exception {
        answer("/api/get-agriculture-news", ok("[{\"Title\":\"Wheat sowing starts\",\"CreatedOn\":\"12 Nov 2026\","
                + "\"UrlLink\":\"http://localhost:8080/news/1.html\",\"ImageName\":\"\"}]"));
        startMain();
        openMenu(4);

        RecyclerView list = find(R.id.rvGallery);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Language 1 and category 0 are sent before the user picks anything.
        assertEquals("{\"LanguageId\":\"1\",\"CategoryId\":\"0\"}", lastRequest("/api/get-agriculture-news").getBody().clone().readUtf8());
        // Another language, then a pull to refresh, fetch again for that language.
        ((Spinner) find(R.id.spLanguage)).setSelection(1);
        // Waits until the spinner change has sent a request for language 2.
        waitFor(() -> requests.size() > 0 && lastRequest("/api/get-agriculture-news").getBody().clone().readUtf8().contains("\"2\""));
        int sent = requests.size();
        SwipeRefreshLayout swipe = find(R.id.swipeRefresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // sent is counted after the language request, so only the refresh's own request ends this
        // wait.
        waitFor(() -> requests.size() > sent);
        assertEquals("{\"LanguageId\":\"2\",\"CategoryId\":\"0\"}", lastRequest("/api/get-agriculture-news").getBody().clone().readUtf8());
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        tapRow(list, 0, R.id.row);
        assertEquals("Wheat sowing starts", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtNewsTitle)).getText().toString());

        assertTrue(current() instanceof WebViewFragment);
        idle(10);
        assertEquals("http://localhost:8080/news/1.html", shadowOf((WebView) find(R.id.webView)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.agriculture_news), title());
    }
}
