/*
 * Builds and runs the app's side menu. The header shows the stored customer, and the item list
 * comes from parallel arrays that Utilities returns for the current login state. Each tapped
 * item's navigation ID is mapped to a screen, which replaces the main container after a short
 * delay, or to an action such as sharing, calling, logging out or fetching the user manual. The
 * user manual follows a chain of callbacks: onServiceResponse stores the PDF URL, then
 * onRequestPermissionsResult, onPermissionGranted, downloadPDF, downloadCallBackListener,
 * onButtonClick and finally openPDF. Along the way askedPermissionCode, userManualPDF and
 * brochurePath carry state from one step to the next.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.LoginActivity;
import com.beltatix.customer.adapters.DrawerListAdapter;
import com.beltatix.customer.asynctasks.DownlaodAsyncTask;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.DownloadCallbackListener;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.DrawerItemModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for alerts, permission results and web-service replies, so each callback
 * tells its sources apart by an integer tag.
 */
public class NavigationDrawerFragment extends BaseFragment implements InterfaceAlertDismiss, InterfacePermissionRequester, WebServiceCallback {

    /**
     * The alert tags handled in onButtonClick are 0, 101, 3 and 102. The codes 1 and 2 instead
     * travel through the permission and web-service callbacks, where 1 serves as both a service
     * request code and a permission code.
     */
    private final int LOGOUT_CONFIRMATION_CALLBACK = 0;
    private static final int TRRINGO_REGISTER_CONFIRMATION_CALLBACK = 101;
    private static final int GET_USER_MANUAL_CALLBACK = 1;
    private static final int PERMISSION_CALL_PHONE_CALLBACK = 2;
    private static final int OPEN_PERMISSION_CALLBACK = 3;
    private static final int OPEN_PDF_CALLBACK = 102;

    private View view, drawerContainer;
    private DrawerLayout drawer;
    private ExpandableListView list;
    /**
     * Both fields are assigned the same adapter instance in setupDrawer; the selection code reads
     * adapter.
     */
    private DrawerListAdapter listAdapter, adapter;
    /**
     * Rebuilt on every setupDrawer call, and indexed by list position in onItemClick,
     * forcefullySelectHome and navigateToSelectedFragment.
     */
    private List<DrawerItemModel> drawerItemModelList;
    int GROUP_FIVE_EXPAND = 0;
    private Utilities utils;
    private TextView txtUserName, txtUserPhone;
    private ImageView imgEditProfile;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout llYoutube, llFacebook, llWebsite;
    private PermissionRequesterUtils permissionUtils;
    // The code of the permission request this menu made and waits for; 0 when it waits for none.
    private int askedPermissionCode;
    /**
     * userManualPDF holds the manual URL from the last successful service reply; brochurePath
     * holds the local file path reported by the download task.
     */
    private String brochurePath,userManualPDF="";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.nav_drawer_fragment, null);
        utils = Utilities.getInstance(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);
        list = (ExpandableListView) view.findViewById(R.id.list);
        setUpExpandableList();
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtUserPhone = (TextView) view.findViewById(R.id.txtUserPhone);
        imgEditProfile = (ImageView) view.findViewById(R.id.imgEditProfile);
        llFacebook = (LinearLayout) view.findViewById(R.id.llFacebook);
        llYoutube = (LinearLayout) view.findViewById(R.id.llYoutube);
        llWebsite = (LinearLayout) view.findViewById(R.id.llWebsite);
        // Runs after the header views are looked up because setupDrawer writes into txtUserName,
        // txtUserPhone and imgEditProfile; calling it earlier would dereference null fields. It
        // also needs the host activity to contain drawer_layout and drawerContainer.
        setupToolbarAndDrawer();


        llYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openBeltatixYouTybeChannel(getActivity());
            }
        });

        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openBeltatixFacebookPage(getActivity());
            }
        });

        llWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openBeltatixWebsite(getActivity());
            }
        });

        imgEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first, and the chosen profile screen replaces the container
                // 500 ms later through navigateToNextScreen.
                closeDrawer();
                Fragment fragment;
                if (utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false)) {
                    fragment = new MyProfileFragment();
                    navigateToNextScreen(fragment,"MyProfileFragment", true);
                } else {
                    fragment = new EditProfileFragment();
                    navigateToNextScreen(fragment,"EditProfileFragment", true);
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so that a login or logout made elsewhere shows in the header and
        // menu; as a side effect it closes the drawer and marks the first item as selected.
        setupToolbarAndDrawer();
    }

    private void setUpExpandableList() {
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        list.setGroupIndicator(null);
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group after the navigation starts.
                handleInitialNavigation(groupPosition);
                return false;
            }
        });

    }

    /**
     * A positive answer reaches onButtonClick with tag 101, which opens the registration screen
     * with FROM_HISTORY set to true.
     */
    public void showAlert() {
        utils.showAlert(getActivity(), this, getResources().getString(R.string.not_registered_on_trringo), "", getResources().getString(R.string.TXT_CLICK_TO_REGISTER), getResources().getString(R.string.CANCEL), TRRINGO_REGISTER_CONFIRMATION_CALLBACK);
    }

    private void handleInitialNavigation(int groupPosition) {
        navigateToSelectedFragment(groupPosition);
    }

    private void setupToolbarAndDrawer() {
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerContainer = (View) getActivity().findViewById(R.id.drawerContainer);
        // A new toggle is created on each call (initUI and every onResume); setDrawerListener
        // replaces the previous listener instead of adding another.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawer, R.drawable.ic_arrow_down, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toggle's indicator with the drawer's current open or closed state
        // before the home indicator is cleared below.
        actionBarDrawerToggle.syncState();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        closeDrawer();
        setupDrawer();
        forcefullySelectHome();
    }

    /**
     * Fills the header from the stored CustomerModel and then rebuilds the menu for the login flag
     * read at the start.
     */
    private void setupDrawer() {
        boolean isLoggedIn = utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false);
        imgEditProfile.setVisibility(View.VISIBLE);
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        // With no stored customer, the login flag and user ID are reset, and the header falls back
        // to the stored phone number and the generic user label.
        if (customerModel == null) {
            utils.addPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false);
            utils.addPreference(getContext(), Preferences.USER_ID.name(), "");
            txtUserPhone.setText(utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), ""));
            txtUserName.setText(getString(R.string.user));
        } else {
            // The phone view is only made visible here; a blank mobile (as logout stores) clears
            // its text and leaves its visibility unchanged.
            txtUserPhone.setText(customerModel.getMobile());
            if (!utils.isEmptyString(customerModel.getMobile())) {
                txtUserPhone.setVisibility(View.VISIBLE);
            }
            if (utils.isEmptyString(customerModel.getName())) {
                txtUserName.setText(getString(R.string.user));
            } else {
                txtUserName.setText(customerModel.getName());
            }
        }

        // The item arrays and the child arrays are both chosen by isLoggedIn, so the same position
        // can lead to a different navigation ID after a login change.
        drawerItemModelList = getSideMenuArrayList(isLoggedIn);
        List<ArrayList<String>> listChild = utils.getChildArray(isLoggedIn, getActivity());
        listAdapter = adapter = new DrawerListAdapter(this, isLoggedIn, drawerItemModelList, listChild);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
    }


    public void openDrawer() {
        // The menu is rebuilt before opening so that the header reflects the latest preferences.
        setupDrawer();
        drawer.openDrawer(drawerContainer);
    }

    public void closeDrawer() {
        drawer.closeDrawer(drawerContainer);
    }

    public boolean isDrawerOpen() {
        // The null check lets callers ask before initUI has found the drawer.
        return drawer != null && drawer.isDrawerOpen(drawerContainer);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    /**
     * Opens the drawer, scrolls toward group 10 and shows a one-shot showcase over the list, keyed
     * by the list's selected ID. Dismissing it closes the drawer and tries to navigate to group 5.
     */
    public void toggleDrawerHome() {
        openDrawer();
        new Target() {
            @Override
            public Point getPoint() {
                Point point;
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);
                int height = list.getHeight();
                int width = metrics.widthPixels;
                int customHeight1 = height / 2;
                point = new Point(customHeight1, customHeight1);
                return point;
            }
        };
        list.setSelectedGroup(10);
        list.smoothScrollToPosition(10);
        final ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity()).setContentTitle("Tap").setContentText("To know more about this feature.").withMaterialShowcase().setTarget(new ViewTarget(list)).setStyle(R.style.CustomShowcaseTheme).singleShot(list.getSelectedId()).build();
        showcaseView.setButtonText("GOT IT");
        showcaseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showcaseView.hide();
                closeDrawer();
                list.setSelectedGroup(5);
                // If nothing ends up selected, the position is INVALID_POSITION and no navigation
                // happens.
                int selectedPosition = list.getSelectedItemPosition();
                if (selectedPosition != AdapterView.INVALID_POSITION) {
                    navigateToSelectedFragment(selectedPosition);
                }
            }
        });
    }

    /**
     * Turns a group index into a flat list position and then into a child index on screen. For
     * example, a flat position of 7 with the first visible row at 5 gives child 2; an index off
     * screen makes getChildAt return null.
     */
    public View getGroupView(ExpandableListView listView, int groupIndex) {
        final int pointedChildIndex =
                listView.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(
                                groupIndex));
        return listView.getChildAt(
                pointedChildIndex - listView.getFirstVisiblePosition());
    }

    /**
     * Returns the attached row when pos is on screen. For example, with first visible 4 and 6
     * children the range is 4 to 9, so pos 7 gives child 3, while pos 12 gets a new, unattached
     * view built by the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Pairs image, text and ID arrays index by index. The loop runs over the text array's length,
     * so the image and ID arrays must be at least that long or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    private List<DrawerItemModel> getSideMenuArrayList(boolean isLoggedIn) {
        List<DrawerItemModel> drawListItems = new ArrayList<>();
        int[] arrImage = utils.getItemImageArray(isLoggedIn);
        int[] arrText = utils.getItemTextArray(isLoggedIn);
        int[] arrIDs = utils.getNavigationId(isLoggedIn);
        for (int i = 0; i < arrText.length; i++) {
            DrawerItemModel item = new DrawerItemModel();
            item.setResource(arrImage[i]);
            // The same drawable is used for both the normal and the selected state.
            item.setSelectedResource(arrImage[i]);
            item.setItemName(getString(arrText[i]));
            item.setNavID(arrIDs[i]);
            drawListItems.add(item);
        }
        return drawListItems;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (view.getId()) {
            case R.id.rlNavContainer:
                closeDrawer();
                break;
        }
    }

    /**
     * Pressing YES reaches onButtonClick with tag 0, which clears the session.
     */
    private void logout() {
        utils.showAlert(getActivity(), this, getResources().getString(R.string.LOGOUT_CONFIRMATION), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), LOGOUT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Marks only the tapped position as selected, then redraws before navigating.
        if (adapter != null) {
            for (int i = 0; i < drawerItemModelList.size(); i++) {
                if (i == position) {
                    drawerItemModelList.get(i).setSelected(true);
                } else {
                    drawerItemModelList.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

        navigateToSelectedFragment(position);
    }

    /**
     * Dispatches on the item's navigation ID, not on its position. The drawer is always closed
     * first, and an ID with no case, such as 13, only closes it.
     */
    public void navigateToSelectedFragment(int navPosition) {
        int id = drawerItemModelList.get(navPosition).getNavID();
        Fragment fragment = null;
        if (navPosition == 5) {
            closeDrawer();
        } else {
            closeDrawer();
        }
        switch (id) {
            case 0:
                fragment = new HomeFragment();
                // Home is the only destination that passes false for isRootAdd.
                navigateToNextScreen(fragment,"HomeFragment", false);
                break;
            case 1:
                fragment = new COVIDFragment();
                navigateToNextScreen(fragment,"COVIDFragment", true);
                break;
            case 2:
                fragment = new FabVideoFragment();
                navigateToNextScreen(fragment,"FabVideoFragment", true);
                break;
            case 3:
                fragment = new SatkarEventsPagerFragment();
                navigateToNextScreen(fragment,"SatkarEventsPagerFragment", true);
                break;
            case 4:
                fragment = new AgriNewsListingFragment();
                navigateToNextScreen(fragment,"AgriNewsListingFragment", true);
                break;
            case 5:
                fragment = new DemoSelectionFragment();
                navigateToNextScreen(fragment,"DemoSelectionFragment", true);
                break;
            case 6:
                fragment = new DoItYourselfFragment();
                navigateToNextScreen(fragment,"DoItYourselfFragment", true);
                break;
            case 7:
                fragment = new MyServicesFragment();
                navigateToNextScreen(fragment,"MyServicesFragment", true);
                break;
            case 8:
                fragment = new WarrantyScanFragment();
                navigateToNextScreen(fragment,"WarrantyScanFragment", true);
                break;
            case 9:
                // Connectivity is checked before the product selector opens; when offline, only a
                // snackbar is shown.
                if (utils.isInternetWorking(getActivity())) {
                    fragment = new ProductSelectorFragment();
                    navigateToNextScreen(fragment,"ProductSelectorFragment", true);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
                }

                break;
            case 10:
                // Starts a service call instead of opening a screen; the result continues in
                // onServiceResponse.
                fetchUserManual();
                break;
            case 11:
                fragment = new ReferFriendFragment();
                navigateToNextScreen(fragment,"ReferFriendFragment", true);
                break;
            case 12:
                utils.shareApp(getActivity());
                break;
            case 14:
                fragment = new NotificationsFragment();
                navigateToNextScreen(fragment,"NotificationsFragment", true);
                break;
            case 15:
                fragment = new SelectLanguageFragment();
                navigateToNextScreen(fragment,"SelectLanguageFragment", true);
                break;
            case 16:
                fragment = new SettingsFragment();
                navigateToNextScreen(fragment,"SettingsFragment", true);
                break;
            case 17:
                fragment = new DigiSenseSideMenuFragment();
                navigateToNextScreen(fragment,"DigiSenseSideMenuFragment", true);
                break;
            case 18:
                fragment = new GalleryFragment();
                navigateToNextScreen(fragment,"GalleryFragment", true);
                break;
            case 19:
                fragment = new PrivacyPolicyFragment();
                navigateToNextScreen(fragment,"PrivacyPolicyFragment", true);
                break;
            case 20:
                fragment = new ContactUsFagment();
                navigateToNextScreen(fragment,"ContactUsFagment", true);
                break;
            case 21:
                // Set before the request so that onRequestPermissionsResult accepts the matching
                // result.
                askedPermissionCode = PERMISSION_CALL_PHONE_CALLBACK;
                permissionUtils.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE_CALLBACK);
                break;
            case 22:
                logout();
                break;
        }


    }

    /**
     * Posts the language request with code GET_USER_MANUAL_CALLBACK; when offline it only shows
     * the internet error.
     */
    private void fetchUserManual() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_USER_MANUAL_URL), 1, getJsonRequest(), true, GET_USER_MANUAL_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }



    /**
     * Produces an object with one LanguageId field holding the stored language ID, or "0" when
     * none is stored; for example, a stored "2" gives {"LanguageId":"2"}. A JSONException is only
     * logged, which leaves the object empty.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.LanguageId.name(), utils.getPreference(getActivity(),Preferences.LANGUAGE_ID.name(),"0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Replaces the main container 500 ms later on the calling thread's looper, so the
     * drawer-closing that most callers start first can proceed before the fragment swap.
     */
    private void navigateToNextScreen(final Fragment fragment, final String fragmentName, final boolean isRootAdd) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                replaceFragment(R.id.mainContainer, fragment,fragmentName, isRootAdd);
            }
        }, 500);
    }

    public void enableDrawer(boolean isEnable) {
        if (isEnable)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Cancelling any alert only closes the drawer; a positive answer is routed by tag.
     */
    @Override
    public void onButtonClick(boolean isCancelled, int tag) {
        if (!isCancelled) {
            switch (tag) {
                case LOGOUT_CONFIRMATION_CALLBACK:
                    utils.addPreferenceInt(getActivity(), Preferences.IS_TRRINGO_REGISTERED.name(), 0);
                    utils.addPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);
                    utils.addPreferenceBoolean(getActivity(),  Preferences.IS_FIRST_TIME.name(), true);
                    // An empty CustomerModel is stored rather than none, so setupDrawer later
                    // takes its non-null branch with a blank mobile.
                    utils.addPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name(), new CustomerModel());
                    utils.addPreference(getActivity(), Preferences.USER_ID.name(), "");
                    utils.addPreferenceBoolean(getActivity(),  Preferences.IS_LOGIN.name(), false);
                    utils.addPreferenceBoolean(getActivity(), Preferences.IS_COVID.name(), true);
                    utils.addPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "");
                    utils.addPreference(getActivity(), Preferences.AUTH.name(), "");
                    utils.addPreferenceBoolean(getActivity(),  Preferences.IS_LOGGED_IN.name(), false);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The login screen is started with request code 2 after every session
                    // preference has been reset.
                    startActivityForResult(intent, 2);
                    break;
                case TRRINGO_REGISTER_CONFIRMATION_CALLBACK:
                    TrringoRegistrationFragment fragment = new TrringoRegistrationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Extras.FROM_HISTORY.name(), true);
                    fragment.setArguments(bundle);
                    navigateToNextScreen(fragment,"TrringoRegistrationFragment", true);
                    break;
                // Reached from the blocked call-permission alert and opens the app's permission
                // settings.
                case OPEN_PERMISSION_CALLBACK:
                    permissionUtils.openPermissionScreen(getContext());
                    break;
                case OPEN_PDF_CALLBACK:
                    // Opens the file the download task reported; brochurePath is set by
                    // downloadCallBackListener before this alert is shown.
                    openPDF(brochurePath);
                    break;
            }
        } else {
            closeDrawer();
        }
    }

    /**
     * Marks index 0 as selected. adapter is non-null here after setupToolbarAndDrawer, because
     * setupDrawer runs just before this method.
     */
    public void forcefullySelectHome() {
        if (adapter != null) {
            for (int i = 0; i < drawerItemModelList.size(); i++) {
                if (i == 0) {
                    drawerItemModelList.get(i).setSelected(true);
                } else {
                    drawerItemModelList.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onButtonClick(boolean isCancelled, int tag, int subActionType) {

    }

    @Override
    public void onPermissionGranted(int permissionRequestCallbackTag) {
        // Clears the pending code; the call tag dials, and any other tag starts the manual
        // download.
        askedPermissionCode = 0;
        if (permissionRequestCallbackTag == PERMISSION_CALL_PHONE_CALLBACK) {
            callHelpDesk();
        } else {
            downloadPDF();
        }
    }

    @Override
    public void onPermissionStatusBlocked(int permissionRequestCallbackTag, String[] deniedPermissions, int[] grantResults) {
        // Only a blocked call permission gets an alert, with tag 3 leading to the settings screen;
        // a blocked storage permission shows nothing.
        if (permissionRequestCallbackTag == PERMISSION_CALL_PHONE_CALLBACK) {
            utils.showAlert(getContext(), this, getResources().getString(R.string.NO_CALL_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), OPEN_PERMISSION_CALLBACK);
        }
    }

    @Override
    public void onPermissionGranted(int permissionRequestCallbackTag, String[] deniedPermissions, int[] grantResults) {
        if (permissionRequestCallbackTag == PERMISSION_CALL_PHONE_CALLBACK) {
            callHelpDesk();
        } else {
            downloadPDF();
        }
    }

    /**
     * MainActivity hands every result here; only the results of the requests this menu made are
     * taken (other screens ask with the same codes).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions.length is checked first because permissions[0] is read next. The code must
        // match the pending one, and the first permission must be the one that code asks for. For
        // example, pending 2 with a CALL_PHONE result for code 2 is forwarded and resets pending
        // to 0, so a later result with code 2 from another screen is ignored.
        if (permissions.length > 0 && requestCode == askedPermissionCode && ((requestCode == PERMISSION_CALL_PHONE_CALLBACK && Manifest.permission.CALL_PHONE.equals(permissions[0]))
                || (requestCode == GET_USER_MANUAL_CALLBACK && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])))) {
            askedPermissionCode = 0;
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE, so it is reached only
     * through the permission-granted callbacks.
     */
    private void callHelpDesk(){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:18005550100"));
        startActivity(callIntent);
    }


    /**
     * Stores the path even when detached, but the alert needs a context, so without one it returns
     * after storing.
     */
    final DownloadCallbackListener downloadCallBackListener = new DownloadCallbackListener() {
        @Override
        public void onDownloadCallBack(String apkPath) {
            brochurePath = apkPath;
            if (getContext() == null)
                return;
            downloadedPDFMessage();

        }
    };

    private void downloadPDF() {
        DownlaodAsyncTask brochureAsyncTask = new DownlaodAsyncTask(getActivity(),downloadCallBackListener);
        // Arguments are the source URL and then the target file name; the result comes back
        // through downloadCallBackListener.
        brochureAsyncTask.execute(new String[]{userManualPDF, "User_Manual.pdf"});
    }

    /**
     * A failed call, an empty body or a JSONException (including a missing key) shows the generic
     * error. A false Status shows the server's Message instead.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        if (isSuccess) {
            if (requestCode == GET_USER_MANUAL_CALLBACK) {
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getBoolean(JsonTags.Status.name())){
                            // Stores the URL for downloadPDF, which runs only after the storage
                            // permission is granted.
                            userManualPDF = jsonObject.getString(JsonTags.Data.name());
                            // Granting it lands in onPermissionGranted, which downloads, because
                            // it is not the call-phone tag.
                            askedPermissionCode = GET_USER_MANUAL_CALLBACK;
                            permissionUtils.checkPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, GET_USER_MANUAL_CALLBACK);
                        }else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                }else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }
            }
        }else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }


    /**
     * Shares the downloaded file with a chooser of PDF viewers; if no activity can handle it, a
     * snackbar is shown instead.
     */
    private void openPDF(String apkPath) {
        Uri pdfFileUri = null;
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            File file = new File(apkPath);
             pdfFileUri = FileProvider.getUriForFile(
                     getContext(),
                     getContext().getPackageName() + ".provider", file);
        }
        else {
            pdfFileUri = Uri.fromFile(new File(apkPath));
        }
        pdfOpenintent.setDataAndType(pdfFileUri, "application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI; it is set
        // before NEW_TASK is added.
        pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfOpenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(pdfOpenintent, "Select Application");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            utils.showSnackBar(getActivity(), getString(R.string.msg_no_pdf_viewer), false);
        }
    }

    private void downloadedPDFMessage() {
        // The open answer comes back as tag 102, which calls openPDF with brochurePath.
        utils.showAlert(getActivity(), this, getString(R.string.user_manual_downloaded_at_location, "beltatix_customer"), "", getString(R.string.open), getString(R.string.later), OPEN_PDF_CALLBACK);

    }
    /**
     * Returns an ACTION_VIEW intent for url; a NameNotFoundException from the package lookup is
     * ignored.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse(url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
