/*
 * Shows a chosen tractor or implement with its variants, fetches its rental price from the server
 * and forwards the result to the booking screen. initUI inflates the layout once and initViews
 * reads the fragment arguments, fills the views and sends the first price request. Each variant
 * selection updates the shared dataModel and impliment_id, then calls hitGetPrice again.
 * onServiceResponse stores the parsed prices in priceModel and shows the one that matches
 * perOption. When the order is booked, onClick copies the identity fields into that same
 * priceModel and passes it to BookOrderTrringoFragment.
 */
package com.beltatix.customer.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.GetPriceModel;
import com.beltatix.customer.models.TractorImplementModel;
import com.beltatix.customer.models.TractorImplementSpinnerModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrringoBookTractorPage2Fragment extends BaseFragment implements WebServiceCallback {

    /**
     * The View
     */
    View view;
    /**
     * The Utils
     */
    Utilities utils;
    /**
     * The Img tractor
     */
    ImageView imgTractor;
    /**
     * The Tv change rent
     */
    TextView tvChangeRent, tvAmountTitle, tvTractorName, tvCompanyName, tvVarient;
    /**
     * The Tv rs
     */
    TextView tvRs, tvLocation, tvLocation_, tvHp;

    /**
     * The Data model
     */
    TractorImplementModel dataModel;

    /**
     * The Per option.
     * perOption = 1 for rent per acre
     * perOption = 2 for rent per day
     * perOption = 3 for rent per hour
     */
    int perOption = 0;

    /**
     * The Fl book order
     */
    FrameLayout flBookOrder;


    /**
     * The Price model
     */
    GetPriceModel priceModel;
    /**
     * The Impliment id
     */
    long impliment_id = 0;
    /**
     * The Is from tractor
     */
    boolean isFromTractor, SHOW_CHANGE_TYPE;
    /**
     * The Sp selected pos
     */
    private int spSelectedPos = 0;
    /**
     * The Sp varients
     */
    AppCompatSpinner spinVarients;
    /**
     * The Ll varient
     */
    LinearLayout llVarient;
    /**
     * Created in initViews; it is not used anywhere else in this class.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached in a field, so when the fragment's view is created again
        // (for example after returning from the booking screen), the same view is returned.
        // initViews and the first price request then do not run a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_book_tractor_page_2_trringo, container, false);
            utils = Utilities.getInstance(getActivity());

            initViews();
        }
        return view;
    }

    /**
     * Init views.
     */
    private void initViews() {
        // Must run after initUI has set view and utils, because every lookup below reads from view
        // and the preference reads go through utils.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        this.tvRs = (TextView) view.findViewById(R.id.tvRs);
        this.imgTractor = (ImageView) view.findViewById(R.id.imgTractor);
        this.tvChangeRent = (TextView) view.findViewById(R.id.tvChangeRent);
        this.flBookOrder = (FrameLayout) view.findViewById(R.id.flBookOrder);
        this.tvTractorName = (TextView) view.findViewById(R.id.tvTractorName);
        this.tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        this.tvAmountTitle = (TextView) view.findViewById(R.id.tvAmountTitle);
        this.spinVarients = (AppCompatSpinner) view.findViewById(R.id.spinVarients);
        this.tvLocation_ = (TextView) view.findViewById(R.id.tvLocation_);
        this.tvHp = (TextView) view.findViewById(R.id.tvHp);
        this.llVarient = (LinearLayout) view.findViewById(R.id.llVarient);
        this.tvVarient = (TextView) view.findViewById(R.id.tvVarient);
        tvChangeRent.setPaintFlags(tvChangeRent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A single GetPriceModel lives for the whole fragment. Price responses write into it, and
        // onClick later adds the item fields before passing it on.
        priceModel = new GetPriceModel();

        String VILLAGE_TRRINGO = utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), "");
        String ADDRESS_TRRINGO = utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), "");
        // The two stored location parts are joined with a space. If both are missing, the label
        // shows a single space.
        tvLocation_.setText((VILLAGE_TRRINGO + " " + ADDRESS_TRRINGO));

        // Each argument is read only if its key is present. Otherwise the field keeps its default:
        // null model, perOption 0, false flags and position 0.
        if (getArguments() != null && getArguments().containsKey(Extras.dataObject.name())) {
            dataModel = (TractorImplementModel) getArguments().getSerializable(Extras.dataObject.name());
        }

        if (getArguments() != null && getArguments().containsKey(Extras.PER_OPTION.name())) {
            perOption = getArguments().getInt(Extras.PER_OPTION.name());
        }

        if (getArguments() != null && getArguments().containsKey(Extras.IS_FROM_TRACTOR.name())) {
            isFromTractor = getArguments().getBoolean(Extras.IS_FROM_TRACTOR.name());
        }
        if (getArguments() != null && getArguments().containsKey(Extras.SHOW_CHANGE_TYPE.name())) {
            SHOW_CHANGE_TYPE = getArguments().getBoolean(Extras.SHOW_CHANGE_TYPE.name());
        }


        if (getArguments() != null && getArguments().containsKey(Extras.POSITION.name())) {
            spSelectedPos = getArguments().getInt(Extras.POSITION.name());
        }


        /*Display the data*/
        if (dataModel != null) {
            // The title falls back from "brand model" to the plain name, and then to the NA
            // string. Brand and model are used only when both are non-empty.
            if (!utils.isEmptyString(dataModel.getBrand()) && !utils.isEmptyString(dataModel.getModel())) {
                tvTractorName.setText((dataModel.getBrand() + " " + dataModel.getModel()));
            } else if (!utils.isEmptyString(dataModel.getName())) {
                tvTractorName.setText(dataModel.getName());
            } else {
                tvTractorName.setText(getString(R.string.NA));
            }
            impliment_id = dataModel.getId();
            // The image source is chosen the same way in both branches; only the placeholder and
            // error drawables differ between tractors and implements.
            if (isFromTractor) {
                if (!utils.isEmptyString(dataModel.getUrl())) {
                    PicassoTrustAll.getInstance(getActivity()).load(dataModel.getUrl()).transform(utils.getTransformation(imgTractor)).placeholder(R.drawable.ic_tractor_placeholder).error(R.drawable.ic_tractor_placeholder).into(imgTractor);
                } else {
                    imgTractor.setImageResource(R.drawable.ic_tractor_placeholder);
                }
            } else {
                if (!utils.isEmptyString(dataModel.getUrl())) {
                    PicassoTrustAll.getInstance(getActivity()).load(dataModel.getUrl()).transform(utils.getTransformation(imgTractor)).placeholder(R.drawable.ic_implements_placeholder).error(R.drawable.ic_implements_placeholder).into(imgTractor);
                } else {
                    imgTractor.setImageResource(R.drawable.ic_implements_placeholder);
                }
            }

            tvCompanyName.setText(dataModel.getBrand());

        }

        tvChangeRent.setOnClickListener(this);
        flBookOrder.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the link's space in the layout when changing the rent
        // type is not allowed.
        if (SHOW_CHANGE_TYPE) {
            tvChangeRent.setVisibility(View.VISIBLE);
        } else {
            tvChangeRent.setVisibility(View.INVISIBLE);
        }

        /*Display the list for varients*/
        List<String> spinnerDataList = dataModel.getSpinnerDataList();
        if (spinnerDataList != null && spinnerDataList.size() > 0) {
            // tvHp always shows the first entry, whatever position was passed in.
            tvHp.setText(spinnerDataList.get(0));
            if (isFromTractor) {
                // Before the first request, the model is synced to the passed-in position.
                // spSelectedPos must be a valid index into the spinner model list. For tractors it
                // sets hp, which is sent as a query parameter. For implements it replaces the id
                // with the variant id, which becomes the request id.
                dataModel.setHp(dataModel.getTractorImplementSpinnerList().get(spSelectedPos).getHp());
            } else {
                dataModel.setId(dataModel.getTractorImplementSpinnerList().get(spSelectedPos).getVarient_id());
                impliment_id = dataModel.getId();

            }
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.layout_spin_selected_item, spinnerDataList);
        spinnerAdapter.setDropDownViewResource(R.layout.layout_spin_drop_down);
        spinVarients.setAdapter(spinnerAdapter);
        // Preselects the passed-in position. The spinner is made non-clickable and non-focusable,
        // so the user cannot open it to pick another item.
        spinVarients.setSelection(spSelectedPos);
        spinVarients.setClickable(false);
        spinVarients.setFocusable(false);
        spinVarients.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // This mirrors the initial sync above, but uses the reported position.
                // impliment_id is then refreshed in both cases before a new price request is sent
                // for that variant.
                if (isFromTractor) {

                    dataModel.setHp(dataModel.getTractorImplementSpinnerList().get(position).getHp());

                } else {
                    dataModel.setId(dataModel.getTractorImplementSpinnerList().get(position).getVarient_id());

                }
                impliment_id = dataModel.getId();
                hitGetPrice();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With exactly one variant, the llVarient row is shown and both the spinner and the text
        // are hidden. In every other case the row is hidden and tvVarient shows the entry at
        // spSelectedPos, if that index is in range.
        if (spinnerDataList != null && spinnerDataList.size() == 1) {
            llVarient.setVisibility(View.VISIBLE);
            spinVarients.setVisibility(View.GONE);
            tvVarient.setVisibility(View.GONE);
        } else {
            llVarient.setVisibility(View.GONE);
            spinVarients.setVisibility(View.GONE);
            if (spinnerDataList != null && spSelectedPos < spinnerDataList.size()) {
                tvVarient.setText(spinnerDataList.get(spSelectedPos));
            }

        }

        // The first price request is sent once the ids and hp have been synced to the selected
        // variant.
        hitGetPrice();
    }


    @Override
    public void onResume() {
        super.onResume();

        TitleBarFragment pageTitle = (TitleBarFragment) getFragment(R.id.headerContainer);
        // The header title depends on isFromTractor. The header is updated only if a
        // TitleBarFragment is found in headerContainer.
        String title =isFromTractor ? getString(R.string.TRRINGO_BOOK_A_TRACTOR) : getString(R.string.TRRINGO_BOOK_AN_IMPLEMENT);
        if (pageTitle != null) {
            pageTitle.setHeaderTitleAndSideIcon(title, false, true, R.drawable.ic_back, false, 0);
        }
    }


    /*Hit webservice to fetch prices*/
    private void hitGetPrice() {
        // Builds the query from the current impliment_id, the type and the stored customer id,
        // which defaults to 0. For example, tractor id 42, customer 7 and hp 35 give
        // "?id=42&type=TRACTOR&customer_id=7&hp=35". Implements send no hp parameter.
        String TYPE = isFromTractor ? "TRACTOR" : "IMPLEMENT";
        int customerId = utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?id=" + impliment_id + "&type=" + TYPE + "&customer_id=" + customerId);
        if (isFromTractor) {
            stringBuffer.append("&hp=" + dataModel.getHp());
        }
        if (utils.isInternetWorking(getContext())) {
            // Request code 111 is what onServiceResponse checks for. The loading message names
            // tractors or implements to match the item type.
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_PRICE) + stringBuffer, 0, "", true, 111, this, getString(isFromTractor ? R.string.getting_tractor_data : R.string.getting_implements_data));

        } else {
            // Without a connection no request is made, so priceModel keeps any prices it already
            // had.
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tvChangeRent) {
            // The change-rent link simply pops back to the previous screen, where the rent type is
            // chosen.
            onBackPressed();
        } else if (id == R.id.flBookOrder) {
            /*Redirect To Book orderfragment*/
            priceModel.setBrand(dataModel.getBrand());
            priceModel.setModel(dataModel.getModel());
            priceModel.setImage(dataModel.getUrl());
            priceModel.setId(dataModel.getId());
            priceModel.setName(dataModel.getName());
            Fragment bookOrder = new BookOrderTrringoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Extras.dataObject.name(), priceModel);
            bundle.putInt(Extras.PER_OPTION.name(), perOption);
            bookOrder.setArguments(bundle);
            replaceFragment(R.id.mainContainer, bookOrder, "BookOrderTrringoFragment", true);
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String data, int requestCode) {
        // Failed calls are ignored silently and the price views keep their current text.
        if (!isSuccess) {
            return;
        }
        if (requestCode == 111) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonObject1 = jsonObject.getJSONObject(JsonTags.pricing.name());
                // A rate that is missing from pricing stays at 0 with an empty SKU.
                long amountAcre = 0, amountHour = 0;
                String skuacre = "", skuHour = "";
                if (jsonObject1.has(JsonTags.PER_ACRE_EXCLUSIVE_WITHOUT_OPERATOR.name())) {
                    JSONObject acreObject = jsonObject1.getJSONObject(JsonTags.PER_ACRE_EXCLUSIVE_WITHOUT_OPERATOR.name());
                    JSONArray jsonArray = acreObject.getJSONArray(JsonTags.soil_type.name());
                    // Only the first soil_type entry is used. For example, entries priced 900 and
                    // 1200 give 900. An empty array throws and ends up in the catch block.
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    amountAcre = jsonObject2.getLong(JsonTags.price.name());

                    JSONObject skuObject = jsonObject2.getJSONObject(JsonTags.sku.name());
                    skuacre = skuObject.getString(JsonTags.sku_repr.name());

                }
                if (jsonObject1.has(JsonTags.PER_HOUR_EXCLUSIVE_WITHOUT_OPERATOR.name())) {
                    JSONObject hourObject = jsonObject1.getJSONObject(JsonTags.PER_HOUR_EXCLUSIVE_WITHOUT_OPERATOR.name());
                    JSONArray jsonArray = hourObject.getJSONArray(JsonTags.soil_type.name());
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    amountHour = jsonObject2.getLong(JsonTags.price.name());

                    JSONObject skuObject = jsonObject2.getJSONObject(JsonTags.sku.name());
                    skuHour = skuObject.getString(JsonTags.sku_repr.name());
                }
                // The prices are stored only after both blocks parse. If either throws, priceModel
                // keeps its earlier values.
                priceModel.setPricePerAcre(amountAcre);
                priceModel.setSkuPerAcre(skuacre);
                priceModel.setPricePerHour(amountHour);
                priceModel.setSkuPerHour(skuHour);

                /*Set the data acc to filter*/
                if (perOption == 1) {
                    tvRs.setText("₹ " + Long.toString(amountAcre));
                    tvAmountTitle.setText(getString(R.string.prefix_per_acre));

                } else if (perOption == 2) {
                    tvAmountTitle.setText(getString(R.string.prefix_per_day));
                } else if (perOption == 3) {
                    tvRs.setText("₹ " + Long.toString(amountHour));
                    tvAmountTitle.setText(getString(R.string.prefix_per_hour));

                }


            } catch (Exception e) {
                // Any parse error is only printed, so the screen keeps its previous price display.
                try {
                    e.printStackTrace();
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }

        }
    }


}
