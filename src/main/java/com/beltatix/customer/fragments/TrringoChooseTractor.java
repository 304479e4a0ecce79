/*
 * Lets a customer browse rentable tractors or implements for a saved location in a two-column
 * grid, and open one of them for booking. initUI builds the view once, reads the saved location
 * and customer id, and requests the tractor list. The two tab icons switch isTractor and either
 * redraw from a cached list or request that list. Replies come back through onServiceResponse
 * keyed by request code (107 locations, 109 tractors, 110 implements). Each JSON array is walked
 * in an AsyncTask, then the grid or a location dialog is shown on the UI thread. isTractor,
 * tractorList and implementsList are shared by the click handlers, the parse tasks, the adapter
 * callback openTractorDetails and setUpRecycelrView.
 */
package com.beltatix.customer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.NayaBeltatixListAdaper;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.TopAndBottomItemShownInterface;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.LocationSearch;
import com.beltatix.customer.models.TractorImplementModel;
import com.beltatix.customer.models.TractorImplementSpinnerModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so that utils.serviceCalls can hand each reply, with its request
 * code, to onServiceResponse; the scroll-edge callbacks of TopAndBottomItemShownInterface do
 * nothing here.
 */
public class TrringoChooseTractor extends BaseFragment implements View.OnClickListener, WebServiceCallback, TopAndBottomItemShownInterface
{
    /**
     * Root view kept across calls to initUI, so a fragment whose view is rebuilt reuses it instead
     * of inflating again and fetching again.
     */
    View view;
    Utilities utils;
    TextView tvLocation, tvNoRecords, txtImplements, txtTractor, txtCount;
    ImageView imgEdit, imgImplement, imgTractor;
    RecyclerView recyclerView;
    /**
     * Per-tab caches, created empty in initViews and filled only by
     * parseTractorsData.onPostExecute; openTractorDetails indexes into them with adapter
     * positions.
     */
    ArrayList<TractorImplementModel> tractorList, implementsList;
    boolean isTractor = true;//in this case when false then get data and show as a implements
    /**
     * Both values are read from preferences in initViews and default to 0 when absent; customerID
     * is sent as the customer_id query value of both list requests.
     */
    int customerID = 0, location_id = 0;
    private FirebaseAnalytics mFirebaseAnalytics;//google analytics

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container)
    {
        // initViews therefore runs once per fragment instance, which also means the first tractor
        // request fires only once.
        if (view == null)
        {
            // Inflated with no parent, so the layout's root layout params are not applied from a
            // container.
            view = inflater.inflate(R.layout.fragment_trringo_choose_tractor, null);
            utils = Utilities.getInstance(getActivity());
            initViews(view);
        }
        return view;
    }


    private void initViews(View view)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());//for google analytics
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TrringoChooseTractor", "TrringoChooseTractor");

        imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNoRecords = (TextView) view.findViewById(R.id.tvNoRecords);


        imgImplement = (ImageView) view.findViewById(R.id.imgImplement);
        imgTractor = (ImageView) view.findViewById(R.id.imgTractor);

        txtImplements = (TextView) view.findViewById(R.id.txtImplements);
        txtTractor = (TextView) view.findViewById(R.id.txtTractor);
        txtCount = (TextView) view.findViewById(R.id.txtCount);

        tractorList = new ArrayList<>();
        implementsList = new ArrayList<>();

        // Two columns, so a list of 5 items fills three rows, the last with a single card.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);

        String villageName = utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), "");
        String addressName = utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), "");

        // location_id is stored here and replaced by a pick in showLocationAlert.
        location_id = utils.getPreferenceInt(getActivity(), Preferences.LOCATION_ID_TRRINGO.name(), 0);
        customerID = utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);

        // The label joins village and address with a space, and the same text is later sent as the
        // location search term.
        tvLocation.setText(villageName + " " + addressName);

        imgEdit.setOnClickListener(this);
        imgTractor.setOnClickListener(this);
        imgImplement.setOnClickListener(this);

        // The count starts at zero until a list reply has been parsed and setUpRecycelrView
        // rewrites it.
        txtCount.setText(getString(R.string.records, 0));


        if (tvLocation.getText().toString().length() <= 0)
        {
            tvNoRecords.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            tvNoRecords.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The tractor tab is the default (isTractor starts true), so only its list is
            // requested when the view is built; implements wait for a tab tap.
            hitForTractorsList();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title bar is shared with other screens, so this screen sets its own title and back
        // icon on every resume; the null check covers a missing header fragment.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
        {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.TRRINGO_RENT_FROM_TRRINGO), false, true, R.drawable.ic_back, false, 0);
        }
    }


    /**
     * Requests the tractor list for customerID with request code 109, which routes the reply to
     * case 109 of onServiceResponse. With no connection it only shows a snackbar, so tractorList
     * stays empty and the next tap on the tractor tab tries again.
     */
    private void hitForTractorsList()
    {
        String param = "?customer_id=" + customerID;
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(
                    getContext(),
                    getResources().getString(R.string.GET_TRACTOR_LIST) + param,
                    0,
                    "",
                    true,
                    109,
                    this,
                    getString(R.string.getting_tractor_data)
            );
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Same as hitForTractorsList but for implements, with request code 110 routed to case 110 and
     * parsed with forTractor false.
     */
    private void hitForImplementsList()
    {
        String param = "?customer_id=" + customerID;
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(
                    getContext(),
                    getResources().getString(R.string.GET_IMPLEMENTS_LIST) + param,
                    0,
                    "",
                    true,
                    110,
                    this,
                    getString(R.string.getting_implements_data)
            );
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
            // Searches locations by the current label text; the reply arrives as code 107 and ends
            // in the selection dialog built by parseLocationJson.
            case R.id.imgEdit:
                utils.showHideKeyboard(getActivity(), false);
                // An empty label gives a snackbar instead of a request.
                if (tvLocation.getText().toString().length() > 0)
                {
                    JSONObject postdataObj = new JSONObject();
                    try
                    {
                        postdataObj.put(JsonTags.term.name(), tvLocation.getText().toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    utils.serviceCalls(
                            getContext(),
                            getResources().getString(R.string.GET_LOCATION_LIST_TRRINGO) + "?term=" + tvLocation.getText().toString(),
                            0,
                            "",
                            true,
                            107,
                            this,
                            getString(R.string.getting_locations)
                    );
                }
                else
                {
                    utils.showSnackBar(getActivity(), getString(R.string.village_is_empty), true);
                }
                break;
            case R.id.imgTractor:
                // The colours and icons mark the tractor tab as active and the implements tab as
                // inactive.
                txtImplements.setTextColor(Color.BLACK);
                imgImplement.setImageResource(R.drawable.ic_implements);

                txtTractor.setTextColor(getResources().getColor(R.color.GREEN));
                imgTractor.setImageResource(R.drawable.ic_tractor_hover);

                // Set before the fetch or redraw, because the adapter reads it.
                isTractor = true;

                // An empty cache triggers a fetch, so a tractor reply with no items is fetched
                // again on every tap; a filled cache is redrawn without a request.
                if (tractorList != null && tractorList.isEmpty())
                {
                    hitForTractorsList();
                }
                else
                {
                    setUpRecycelrView(tractorList);
                }

                break;
            case R.id.imgImplement:
                txtImplements.setTextColor(getResources().getColor(R.color.GREEN));
                imgImplement.setImageResource(R.drawable.ic_implements_hover);
                txtTractor.setTextColor(Color.BLACK);
                imgTractor.setImageResource(R.drawable.ic_tractor);
                // Set before the fetch or redraw for the same reason as the tractor branch:
                // setUpRecycelrView and openTractorDetails both read it.
                isTractor = false;
                if (implementsList != null && implementsList.isEmpty())
                {
                    hitForImplementsList();
                }
                else
                {
                    setUpRecycelrView(implementsList);
                }
                break;
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseString, int serviceCode)
    {
        // Failed calls and unknown codes fall through with no UI change here.
        if (isSuccess)
        {
            JSONArray jArray;
            switch (serviceCode)
            {
                case 107:
                    // An empty body shows the generic error; an empty array shows a message that
                    // names the searched text.
                    if (!TextUtils.isEmpty(responseString))
                    {
                        try
                        {
                            // The string is parsed on the UI thread; only the walk over its
                            // entries runs in the background task.
                            jArray = new JSONArray(responseString);
                            if (jArray.length() > 0)
                            {
                                parseLocationJson parseLocationJson = new parseLocationJson();
                                parseLocationJson.execute(jArray);
                            }
                            else
                            {
                                utils.showSnackBar(getActivity(), getString(R.string.NoLocationFoundWIth, tvLocation.getText().toString()), true);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    }
                    else
                    {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case 109:
                    // For codes 109 and 110 an empty body or a malformed array is only logged,
                    // leaving the list and the grid as they were.
                    if (!TextUtils.isEmpty(responseString))
                    {
                        try
                        {
                            jArray = new JSONArray(responseString);

                            parseTractorsData parseTractorsData = new parseTractorsData(true);
                            parseTractorsData.execute(jArray);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 110:
                    if (!TextUtils.isEmpty(responseString))
                    {
                        try
                        {
                            jArray = new JSONArray(responseString);

                            parseTractorsData parseTractorsData = new parseTractorsData(false);
                            parseTractorsData.execute(jArray);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called by the adapter with the tapped position. isTractor decides which list the position
     * indexes into, and it matches the list that setUpRecycelrView last drew. Both branches open
     * the same booking fragment and differ only in which model is passed and in the
     * IS_FROM_TRACTOR flag.
     */
    public void openTractorDetails(int position)
    {
        if (isTractor)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Extras.dataObject.name(), tractorList.get(position));
            bundle.putBoolean(Extras.IS_FROM_TRACTOR.name(), true);
            TrringoBookTractorFragment trringoBookTractorFragment = new TrringoBookTractorFragment();
            trringoBookTractorFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, trringoBookTractorFragment, "TrringoBookTractorFragment", true);
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable(Extras.dataObject.name(), implementsList.get(position));
            bundle.putBoolean(Extras.IS_FROM_TRACTOR.name(), false);
            TrringoBookTractorFragment trringoBookTractorFragment = new TrringoBookTractorFragment();
            trringoBookTractorFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, trringoBookTractorFragment, "TrringoBookTractorFragment", true);
        }
    }

    /**
     * Parses the tractor list (code 109) and the implement list (code 110) with the same task. It
     * keeps the list type of its request in forTractor, so every step clears, parses and fills
     * the same list.
     */
    class parseTractorsData extends AsyncTask<JSONArray, Void, ArrayList<TractorImplementModel>>
    {
        /**
         * True for code 109 and false for code 110; onPreExecute, doInBackground and onPostExecute
         * all branch on it.
         */
        final boolean forTractor;

        parseTractorsData(boolean forTractor)
        {
            this.forTractor = forTractor;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Emptying the cache at the start means a tab tap made while this task runs sees an
            // empty list and starts a request.
            if (tractorList != null && forTractor)
            {
                tractorList.clear();
            }
            if (implementsList != null && !forTractor)
            {
                implementsList.clear();
            }
        }

        @Override
        protected ArrayList<TractorImplementModel> doInBackground(JSONArray... jsonArrays)
        {
            // Only one of the two lists is filled, the one chosen by forTractor, and only that one
            // is returned.
            ArrayList<TractorImplementModel> listTractors = new ArrayList<>();
            ArrayList<TractorImplementModel> listImplements = new ArrayList<>();
            JSONArray jsonArray = jsonArrays[0];
            try
            {
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String url = "";

                        // Tractors take their picture from image and implements from
                        // implement_image; a missing key leaves an empty url.
                        if (forTractor)
                        {
                            if (obj.has(JsonTags.image.name()))
                            {
                                url = utils.stringValueToSave(obj.getString(JsonTags.image.name()));
                            }
                        }
                        else
                        {
                            if (obj.has(JsonTags.implement_image.name()))
                            {
                                url = utils.stringValueToSave(obj.getString(JsonTags.implement_image.name()));
                            }
                        }


                        String model = "";
                        // model is read only for tractors, so implement entries keep an empty
                        // model.
                        if (forTractor)
                        {
                            if (obj.has(JsonTags.model.name()))
                            {
                                model = utils.stringValueToSave(obj.getString(JsonTags.model.name()));
                            }
                        }

                        String brand = "";
                        if (obj.has(JsonTags.brand_name.name()))
                        {
                            brand = utils.stringValueToSave(obj.getString(JsonTags.brand_name.name()));
                        }

                        long id = 0;
                        // The id comes from implement_id and only for tractors; implement entries
                        // keep id 0.
                        if (forTractor)
                        {
                            if (obj.has(JsonTags.implement_id.name()))
                            {
                                id = obj.getLong(JsonTags.implement_id.name());
                            }
                        }

                        String name = "";
                        if (obj.has(JsonTags.name.name()))
                        {
                            name = utils.stringValueToSave(obj.getString(JsonTags.name.name()));
                        }

                        TractorImplementModel tractorImplementModel = new TractorImplementModel();
                        tractorImplementModel.setId(id);
                        tractorImplementModel.setName(name);
                        tractorImplementModel.setUrl(url);
                        tractorImplementModel.setModel(model);
                        tractorImplementModel.setBrand(brand);


                        // variants is required. A missing key, or a missing hp, variant_id,
                        // variant_name, variant_resource_key or pricing_models, throws to the
                        // outer catch. That ends the loop, so the returned list holds only the
                        // items before the failing one. For example, if item 2 of 4 lacks
                        // variants, only item 0 and item 1 are returned.
                        JSONArray jVarientArray = obj.getJSONArray(JsonTags.variants.name());


                        for (int k = 0; k < jVarientArray.length(); k++)
                        {
                            TractorImplementSpinnerModel tractorImplementSpinnerModel = new TractorImplementSpinnerModel();

                            JSONObject jObjVals = jVarientArray.getJSONObject(k);

                            long hp = 0;
                            // hp is read only for tractors; implement variants keep the model's
                            // default hp.
                            if (forTractor)
                            {
                                hp = jObjVals.getLong(JsonTags.hp.name());
                                tractorImplementSpinnerModel.setHp(hp);
                            }

                            long varient_id = jObjVals.getLong(JsonTags.variant_id.name());
                            tractorImplementSpinnerModel.setVarient_id(varient_id);

                            String varient_name = jObjVals.getString(JsonTags.variant_name.name());
                            tractorImplementSpinnerModel.setVariant_name(varient_name);

                            String variant_resource_key = jObjVals.getString(JsonTags.variant_resource_key.name());
                            tractorImplementSpinnerModel.setVariant_resource_key(variant_resource_key);


                            JSONArray jArrayPriceModel = jObjVals.getJSONArray(JsonTags.pricing_models.name());

                            if (jArrayPriceModel != null && jArrayPriceModel.length() > 0)
                            {
                                for (int l = 0; l < jArrayPriceModel.length(); l++)
                                {
                                    // Each pricing value is matched without regard to case against
                                    // the PER_ACRE, PER_HOUR and PER_DAY strings. More than one
                                    // flag can be set, for example ["per_acre","per_hour"] if
                                    // those match the resources, and values that match none are
                                    // skipped.
                                    String pricingModel = jArrayPriceModel.getString(l);

                                    if (pricingModel.equalsIgnoreCase(getString(R.string.PER_ACRE)))
                                    {
                                        tractorImplementSpinnerModel.setPricingModelPerAcre(true);
                                    }
                                    else if (pricingModel.equalsIgnoreCase(getString(R.string.PER_HOUR)))
                                    {
                                        tractorImplementSpinnerModel.setPricingModelPerHour(true);
                                    }
                                    else if (pricingModel.equalsIgnoreCase(getString(R.string.PER_DAY)))
                                    {
                                        tractorImplementSpinnerModel.setPricingModelPerDay(true);
                                    }
                                }
                            }

                            // Variants are added to the model's own list in response order.
                            tractorImplementModel.getTractorImplementSpinnerList().add(tractorImplementSpinnerModel);
                        }

                        if (forTractor) listTractors.add(tractorImplementModel);
                        else
                            listImplements.add(tractorImplementModel);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return forTractor ? listTractors : listImplements;
        }

        /**
         * Builds a fresh placeholder variant whose id and hp are both 0.
         */
        TractorImplementSpinnerModel getFirstTractorSpinnerModel()
        {
            TractorImplementSpinnerModel tractorImplementSpinnerModel = new TractorImplementSpinnerModel();
            tractorImplementSpinnerModel.setVariant_name("Varients");
            tractorImplementSpinnerModel.setVariant_name("VN");
            tractorImplementSpinnerModel.setVarient_id((long) 0);
            tractorImplementSpinnerModel.setHp((long) 0);
            return tractorImplementSpinnerModel;
        }

        @Override
        protected void onPostExecute(ArrayList<TractorImplementModel> tractorImplementModelList)
        {
            super.onPostExecute(tractorImplementModelList);

            // The matching cache is replaced on the UI thread, where the click handlers and the
            // adapter callback read it.
            if (forTractor)
            {
                tractorList.clear();
                tractorList.addAll(tractorImplementModelList);
            }
            else
            {
                implementsList.clear();
                implementsList.addAll(tractorImplementModelList);
            }

            // The caches are updated even for a detached fragment, but drawing stops here because
            // setUpRecycelrView needs resources.
            if (getContext() == null)
                return;
            // Shown only while the matching tab is on screen, so the adapter gets the same
            // flag.
            if (forTractor == isTractor)
            {
                setUpRecycelrView(tractorImplementModelList);
            }
        }
    }

    /**
     * Builds a new adapter on every call and passes it this fragment for item taps and the current
     * isTractor. The record count follows the list size, so 5 items show the records string with
     * 5. An empty list hides the grid, shows the no-records text and sets the count to 0.
     */
    void setUpRecycelrView(ArrayList<TractorImplementModel> objImplData)
    {
        if (objImplData.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            NayaBeltatixListAdaper nayaBeltatixListAdaper = new NayaBeltatixListAdaper(objImplData, TrringoChooseTractor.this, false, isTractor);
            recyclerView.setAdapter(nayaBeltatixListAdaper);
            txtCount.setText(getString(R.string.records, objImplData.size()));
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
            txtCount.setText(getString(R.string.records, objImplData.size()));
        }
    }

    /**
     * All four scroll-edge callbacks are empty, so reaching either end of the grid changes
     * nothing.
     */
    @Override
    public void onTopReached(int listviewId)
    {

    }

    @Override
    public void onTopLeft()
    {

    }

    @Override
    public void onBottomLeft()
    {

    }

    @Override
    public void onBottomReached(int listviewId)
    {

    }

    /**
     * Choosing an entry replaces the location text and location_id and saves the pick. It starts no
     * new tractor or implement request.
     */
    void showLocationAlert(CharSequence[] charSequences, final ArrayList<LocationSearch> locationList)
    {
        // Item positions in the dialog are the same as positions in locationList, because
        // parseLocationJson fills both in the same order.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_location));
        builder.setItems(charSequences, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LocationSearch locationSearch = locationList.get(which);
                try
                {
                    tvLocation.setText(locationSearch.getComplete_name());
                    location_id = locationSearch.getId();
                    // Saved as registration saves a pick, so the booking screens show this location.
                    utils.addPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), locationSearch.getVillage());
                    String completeName = locationSearch.getComplete_name();
                    // The saved address drops everything up to and including the first comma and
                    // the character after it. For example, "Rampur, Sitapur, UP" has its first
                    // comma at index 6, so substring(8) gives "Sitapur, UP". A name without a
                    // comma is saved whole.
                    utils.addPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), completeName.indexOf(',') == -1 ? completeName : completeName.substring(completeName.indexOf(',') + 2));
                    utils.addPreferenceInt(getActivity(), Preferences.LOCATION_ID_TRRINGO.name(), location_id);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Turns the location search reply into LocationSearch entries and a matching array of display
     * names, then opens showLocationAlert on the UI thread.
     */
    class parseLocationJson extends AsyncTask<JSONArray, Void, ArrayList<LocationSearch>>
    {
        /**
         * Both fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
         * background writes visible on the UI thread.
         */
        CharSequence[] completeNameForDialog;
        ArrayList<LocationSearch> listLocation;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A new list per run, so an earlier search never leaks entries into this dialog.
            listLocation = new ArrayList<>();
        }

        @Override
        protected ArrayList<LocationSearch> doInBackground(JSONArray... jsonArrays)
        {
            try
            {
                JSONArray jsonArray = jsonArrays[0];

                // Sized from the response and filled in the order entries are added to
                // listLocation, so each index lines up with the entry at that index.
                completeNameForDialog = new CharSequence[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // An entry missing any read key is skipped by this inner catch before anything
                    // of it is stored, so the other entries still appear.
                    try
                    {
                        String complete_name = obj.getString(JsonTags.complete_name.name());

                        LocationSearch locationSearch = new LocationSearch();
                        locationSearch.setId(obj.getInt(JsonTags.id.name()));
                        locationSearch.setComplete_name(complete_name);
                        locationSearch.setLocale(obj.getString(JsonTags.locale.name()));
                        locationSearch.setVillage(obj.getString(JsonTags.village.name()));
                        locationSearch.setLatitude(obj.getDouble(JsonTags.latitude.name()));
                        locationSearch.setLongitude(obj.getDouble(JsonTags.longitude.name()));

                        // Indexing by listLocation.size() rather than i packs names without gaps
                        // when entries are skipped. For example, with 3 entries where the middle
                        // one lacks latitude, slots 0 and 1 are filled and slot 2 stays null.
                        completeNameForDialog[listLocation.size()] = complete_name;

                        listLocation.add(locationSearch);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return listLocation;
        }

        @Override
        protected void onPostExecute(ArrayList<LocationSearch> locationSearches)
        {
            super.onPostExecute(locationSearches);
            if (getContext() == null)
                return;
            // copyOf trims the unused tail slots, so the dialog gets exactly as many names as
            // parsed entries. The dialog is shown even when every entry was skipped, and then it
            // has no items.
            showLocationAlert(Arrays.copyOf(completeNameForDialog, locationSearches.size()), locationSearches);
        }
    }
}
