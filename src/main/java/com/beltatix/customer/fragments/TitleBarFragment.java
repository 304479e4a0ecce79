package com.beltatix.customer.fragments;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.utils.Utilities;

/**
 * This is a {@link TitleBarFragment} which manages Title bar and its functionality.
 */
public class TitleBarFragment extends BaseFragment {


    private View view;
    private TextView txtTitle;
    private Toolbar mToolbar;
    private ImageView imgLeftMenu, imgRightMenu;
    private ImageView imgHomeLogo;
    private ImageView imgSCLogo;
    private FrameLayout frameLayout;
    private Utilities utils;


    /**
     * Inflates a fresh view on every call and installs its toolbar as the activity's support
     * action bar. The host must be an AppCompatActivity or the cast throws ClassCastException.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.toolbar_default, null);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Removes the toolbar's default start and end insets so the custom title layout starts at
        // the edge.
        mToolbar.setContentInsetsAbsolute(0, 0);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        imgLeftMenu = (ImageView) view.findViewById(R.id.imgLeftMenu);
        // The filter stays on the ImageView, so every later left icon, back or side menu, is also
        // tinted black.
        imgLeftMenu.setColorFilter(ContextCompat.getColor(getActivity(), R.color.BLACK));
        imgRightMenu = (ImageView) view.findViewById(R.id.imgRightMenu);
        imgHomeLogo = (ImageView) view.findViewById(R.id.imgHomeLogo);
        imgSCLogo = (ImageView) view.findViewById(R.id.imgSCLogo);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        // Both icons route through onClick; the title view itself takes no clicks.
        imgLeftMenu.setOnClickListener(this);
        imgRightMenu.setOnClickListener(this);
        utils = Utilities.getInstance(getActivity());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeftMenu:
                onToggleButtonClick();
                break;
            case R.id.imgRightMenu:
                onRightMenuClick(v);
                break;
        }
    }

    /**
     * Forwards the right-icon tap to whatever fragment occupies mainContainer. Only the listed
     * types react; any other fragment, or an empty container, ignores it. The Digisense types
     * expose onRightMenuClick, and the others onRightClick.
     */
    private void onRightMenuClick(View v) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof MeraBeltatixFragment) {
            MeraBeltatixFragment meraBeltatixFragment = (MeraBeltatixFragment) fragment;
            meraBeltatixFragment.onRightClick();
        } else if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.onRightClick();
        } else if (fragment instanceof ExchangeTractorConfirmationFragment) {
            ExchangeTractorConfirmationFragment exchangeTractorConfirmationFragment = (ExchangeTractorConfirmationFragment) fragment;
            exchangeTractorConfirmationFragment.onRightClick();
        } else if (fragment instanceof ExchangeTractorFragment) {
            ExchangeTractorFragment exchangeTractorFragment = (ExchangeTractorFragment) fragment;
            exchangeTractorFragment.onRightClick();
        } else if (fragment instanceof ProductTractorDetailsFragment) {
            ProductTractorDetailsFragment productTractorDetailsFragment = (ProductTractorDetailsFragment) fragment;
            productTractorDetailsFragment.onRightClick();
        } else if (fragment instanceof CombinationTractorFragment) {
            CombinationTractorFragment combinationTractorFragment = (CombinationTractorFragment) fragment;
            combinationTractorFragment.onRightClick();
        } else if (fragment instanceof PSCustomerDetailsFragment) {
            PSCustomerDetailsFragment psCustomerDetailsFragment = (PSCustomerDetailsFragment) fragment;
            psCustomerDetailsFragment.onRightClick();
        } else if (fragment instanceof TractorUsageFragment) {
            TractorUsageFragment tractorUsageFragment = (TractorUsageFragment) fragment;
            tractorUsageFragment.onRightClick();
        } else if (fragment instanceof SelectCropTractorUsageFragment) {
            SelectCropTractorUsageFragment selectCropTractorUsageFragment = (SelectCropTractorUsageFragment) fragment;
            selectCropTractorUsageFragment.onRightClick();
        } else if (fragment instanceof DigiSenseLocationServicesFragment) {
            DigiSenseLocationServicesFragment digiSenseLocationServicesFragment = (DigiSenseLocationServicesFragment) fragment;
            digiSenseLocationServicesFragment.onRightMenuClick();
        } else if (fragment instanceof DigisenseMonitorFragment) {
            DigisenseMonitorFragment digisenseMonitorFragment = (DigisenseMonitorFragment) fragment;
            digisenseMonitorFragment.onRightMenuClick();
        } else if (fragment instanceof DigisenseTripListingFragment) {
            DigisenseTripListingFragment digisenseTripListingFragment = (DigisenseTripListingFragment) fragment;
            digisenseTripListingFragment.onRightMenuClick();
        }else if (fragment instanceof DigisenseFragment) {
            DigisenseFragment digisenseFragment = (DigisenseFragment) fragment;
            digisenseFragment.onRightMenuClick();
        } else if (fragment instanceof DigisenseTractorUsageFragment) {
            DigisenseTractorUsageFragment digisenseTractorUsageFragment = (DigisenseTractorUsageFragment) fragment;
            digisenseTractorUsageFragment.onRightMenuClick();
        } else if (fragment instanceof DigiSenseViolationsFragment) {
            DigiSenseViolationsFragment digiSenseViolationsFragment = (DigiSenseViolationsFragment) fragment;
            digiSenseViolationsFragment.onRightMenuClick();
        }
    }

    private void onToggleButtonClick() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // instanceof takes the first matching branch, so these specific types are tested before
        // the generic BaseFragment branch. The first two go through the activity's back handling,
        // and the others through their own onBackPressed. A non-BaseFragment or empty container
        // does nothing.
        if (fragment instanceof TrringoRegistrationFragment) {
            getActivity().onBackPressed();
        } else if (fragment instanceof TrringoChooseTractor) {
            getActivity().onBackPressed();
        } else if (fragment instanceof TrringoBookTractorFragment) {
            TrringoBookTractorFragment trringoBookTractorFragment = (TrringoBookTractorFragment) fragment;
            trringoBookTractorFragment.onBackPressed();
        } else if (fragment instanceof TrringoBookTractorPage2Fragment) {
            TrringoBookTractorPage2Fragment trringoBookTractorPage2Fragment = (TrringoBookTractorPage2Fragment) fragment;
            trringoBookTractorPage2Fragment.onBackPressed();
        } else if (fragment instanceof BookOrderTrringoFragment) {
            BookOrderTrringoFragment bookOrderTrringoFragment = (BookOrderTrringoFragment) fragment;
            bookOrderTrringoFragment.onBackPressed();
        } else if (fragment instanceof TrringoHistoryFragment) {
            TrringoHistoryFragment trringoHistoryFragment = (TrringoHistoryFragment) fragment;
            trringoHistoryFragment.onBackPressed();
        } else if (fragment instanceof TrringoUpcomingOrderDetailFragment) {
            TrringoUpcomingOrderDetailFragment trringoUpcomingOrderDetailFragment = (TrringoUpcomingOrderDetailFragment) fragment;
            trringoUpcomingOrderDetailFragment.onBackPressed();
        } else if (fragment instanceof TrringoPastOrderDetailFragment) {
            TrringoPastOrderDetailFragment trringoPastOrderDetailFragment = (TrringoPastOrderDetailFragment) fragment;
            trringoPastOrderDetailFragment.onBackPressed();
        } else if (fragment instanceof HomeFragment) {
            // On home the left icon is the side-menu toggle, not back.
            toggleDrawer();
        } else if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.onBackPressed();
        }
    }

    /**
     * This method is used to check if the left icon is back or side menu toggle.
     *
     * @return returns true if left icon is back, else false.
     */
    public boolean isBackEnabled() {
        // The tag is written only when a non-zero left icon is set and is not cleared when the
        // side-menu icon replaces it. Until the first such call, getTag() is null and this call
        // throws.
        return imgLeftMenu.getTag().equals(getResources().getString(R.string.BACK));
    }

    /**
     * This method is used to open or close side navigation drawer.
     */
    public void toggleDrawer() {
        Fragment drawerFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (drawerFragment != null && drawerFragment instanceof NavigationDrawerFragment) {
            NavigationDrawerFragment drawer = (NavigationDrawerFragment) drawerFragment;
            drawer.toggleDrawer();
        }
    }

    /**
     * This method is used to show and hide Title bar.
     *
     * @param visibility boolean value whether to show or hide title bar.
     */
    public void setTitleBarVisibility(boolean visibility) {
        if (mToolbar != null) {
            if (visibility)
                mToolbar.setVisibility(View.VISIBLE);
            else
                mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * This method is used to set title bar background color.
     *
     * @param color color to be set for title bar background.
     */
    public void setTitleBarColor(int color) {
        // Unlike setTitleBarVisibility there is no null check, so this must follow initUI.
        mToolbar.setBackgroundColor(color);
    }

    /**
     * This is a utility method to change status bar color.
     *
     * @param activity activity whose status bar color is changed.
     */
    public void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared so the solid color below is actually drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists only from Lollipop; older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.BLACK));
        }
    }

    /**
     * This method is used to set the title, left icon and right icon of the title bar.
     *
     * @param title          title to be set.
     * @param isHome         represents whether the home logo is shown instead of the title.
     * @param showLeftMenu   represents whether to left menu should be shown or not.
     * @param leftIconId     id of the left menu to be set.
     * @param showRightMenu  represents whether to show right menu or not.
     * @param rightMenuIconId id of the right menu to be set.
     */
    public void setHeaderTitleAndSideIcon(String title, boolean isHome, boolean showLeftMenu, int leftIconId, boolean showRightMenu, int rightMenuIconId) {
        // This overload always hides the SC logo, and it does so before the null check, so it also
        // requires initUI to have run.
        imgSCLogo.setVisibility(View.GONE);
        if (mToolbar != null) {
            if (isHome) {
                txtTitle.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                imgHomeLogo.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setText(title);
                txtTitle.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                imgHomeLogo.setVisibility(View.GONE);
            }
            if (showLeftMenu) {
                imgLeftMenu.setVisibility(View.VISIBLE);
                // A left icon id of 0 means the side-menu icon with the drawer enabled. Any other
                // id is treated as back and locks the drawer, for example ic_back from
                // SubscriptionPlanFragment. Hiding the left icon also locks the drawer.
                if (leftIconId != 0) {
                    imgLeftMenu.setImageResource(leftIconId);
                    imgLeftMenu.setTag(getResources().getString(R.string.BACK));
                    enableDrawer(false);
                } else {
                    imgLeftMenu.setImageResource(R.drawable.ic_sidemenu);
                    enableDrawer(true);
                }
            } else {
                imgLeftMenu.setVisibility(View.GONE);
                enableDrawer(false);
            }
            if (showRightMenu) {
                imgRightMenu.setVisibility(View.VISIBLE);
                imgRightMenu.setImageResource(rightMenuIconId);
            } else {
                // INVISIBLE keeps the icon's space in the layout, while the single-argument
                // overload uses GONE.
                imgRightMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This method is used to set the title, left icon and right icon of the title bar.
     *
     * @param title          title to be set.
     * @param isHome         represents whether a logo is shown instead of the title.
     * @param isScLogo       represents whether the SC logo is shown instead of the home logo.
     * @param showLeftMenu   represents whether to left menu should be shown or not.
     * @param leftIconId     id of the left menu to be set.
     * @param showRightMenu  represents whether to show right menu or not.
     * @param rightMenuIconId id of the right menu to be set.
     */
    public void setHeaderTitleAndSideIcon(String title, boolean isHome, boolean isScLogo, boolean showLeftMenu, int leftIconId, boolean showRightMenu, int rightMenuIconId) {
        // Same rules as the six-argument overload, but the SC logo can replace the home logo.
        // Outside home mode the SC logo's visibility is left as it was.
        if (mToolbar != null) {
            if (isHome) {
                frameLayout.setVisibility(View.VISIBLE);
                txtTitle.setVisibility(View.GONE);
                if (isScLogo) {
                    imgHomeLogo.setVisibility(View.GONE);
                    imgSCLogo.setVisibility(View.VISIBLE);
                } else {
                    imgHomeLogo.setVisibility(View.VISIBLE);
                    imgSCLogo.setVisibility(View.GONE);
                }
            } else {
                txtTitle.setText(title);
                txtTitle.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                imgHomeLogo.setVisibility(View.GONE);
            }
            if (showLeftMenu) {
                imgLeftMenu.setVisibility(View.VISIBLE);
                if (leftIconId != 0) {
                    imgLeftMenu.setImageResource(leftIconId);
                    imgLeftMenu.setTag(getResources().getString(R.string.BACK));
                    enableDrawer(false);
                } else {
                    imgLeftMenu.setImageResource(R.drawable.ic_sidemenu);
                    enableDrawer(true);
                }
            } else {
                imgLeftMenu.setVisibility(View.GONE);
                enableDrawer(false);
            }
            if (showRightMenu) {
                imgRightMenu.setVisibility(View.VISIBLE);
                imgRightMenu.setImageResource(rightMenuIconId);
            } else {
                imgRightMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This method is used to set the color for the title in the header.
     *
     * @param colorFromResource color to be set.
     */
    public void setHeaderTitleColor(int colorFromResource) {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        txtTitle.setTextColor(ContextCompat.getColor(requireActivity(), colorFromResource));
    }

    /**
     * This method is used to enable or disable side navigation drawer.
     *
     * @param status boolean value to enable or disable.
     */
    public void enableDrawer(boolean status) {
        Fragment drawerFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (drawerFragment != null && drawerFragment instanceof NavigationDrawerFragment) {
            NavigationDrawerFragment drawer = (NavigationDrawerFragment) drawerFragment;
            drawer.enableDrawer(status);
        }
    }

    /**
     * Changes only the title text and hides both icons. It leaves title visibility, logos, the
     * left icon's tag and the drawer state as they were.
     */
    public void setHeaderTitleAndSideIcon(String title) {
        txtTitle.setText(title);
        imgLeftMenu.setVisibility(View.GONE);
        imgRightMenu.setVisibility(View.GONE);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
