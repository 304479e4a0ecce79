package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.beltatix.customer.constants.JsonTags;

import org.junit.Test;

public class ComingSoonTest extends MainScreenTestCase {

    /** Nothing in the app opens this screen yet; it is put in mainContainer as a screen opens another. */
    @Test
    public void comingSoonShowsTheTitleItIsGiven() {
        startMain();
        ComingSoon comingSoon = new ComingSoon();
        Bundle args = new Bundle();
        args.putString(JsonTags.Title.name(), "Crop calendar");
        comingSoon.setArguments(args);
        show(comingSoon);
        assertEquals("Crop calendar", title());
    }
}
