package com.beltatix.customer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Config;

/**
 * Base of the app's screens. Navigation goes through the activity's support FragmentManager, so
 * a fragment nested in a pager can still change the activity's containers.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initUI(inflater, container);
    }

    protected abstract View initUI(LayoutInflater inflater, ViewGroup container);

    /**
     * Title-bar back: by default leaves the current screen of mainContainer.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onRowClick(int position) {
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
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
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public Fragment getFragment(int containerId) {
        return requireActivity().getSupportFragmentManager().findFragmentById(containerId);
    }

    public String getBaseUrl() {
        return Config.getInstance().getBaseUrl();
    }
}
