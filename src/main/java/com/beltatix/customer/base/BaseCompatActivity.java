/*
 * Gives every activity the same start-up order: the stored language code is applied before any
 * layout is inflated, the Config singleton gets the application context, and only then do the
 * subclass hooks run, initUI first and initVariable second. It also offers fragment helpers that
 * add or replace a fragment in a container, optionally putting the entry on the back stack under
 * its tag.
 */
package com.beltatix.customer.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.utils.Utilities;

/**
 * Base of the app's activities. onCreate applies the saved language, then calls initUI (which
 * sets the content view) and initVariable.
 */
public abstract class BaseCompatActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities utils = Utilities.getInstance(this);
        String languageCode = utils.getPreference(this, Preferences.LANGUAGE_CODE.name(), "");
        // An empty stored code leaves the device locale in place.
        if (!utils.isEmptyString(languageCode)) {
            utils.setLocale(this, languageCode);
        }
        // Comes before initUI so that Config's debuggable check and analytics logging have a
        // context during setup.
        Config.getInstance(this);
        initUI();
        initVariable();
    }

    protected abstract void initUI();

    protected abstract void initVariable();

    @Override
    public void onClick(View v) {
    }

    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            // The back stack entry is named with the fragment's tag.
            transaction.addToBackStack(tag);
        }
        // commit runs the transaction on a later main-loop pass, not immediately, and throws if
        // the activity state was already saved.
        transaction.commit();
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Pops the top back stack entry; containerId is kept for the callers' form.
     */
    public void popFragment(int containerId) {
        getSupportFragmentManager().popBackStack();
    }

    public String getBaseUrl() {
        return Config.getInstance().getBaseUrl();
    }
}
