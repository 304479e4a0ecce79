/*
 * Shows the first booking screen for a tractor or an implement passed in through fragment
 * arguments, where the user picks a variant and a pricing basis before moving on. initUI inflates
 * the layout once, and initViews fills in the name, image and location, then reads the first
 * variant's pricing flags to show only the offered per-acre, per-day and per-hour buttons.
 * Choosing a variant in the spinner copies its hp or id into the shared model and reruns the same
 * flag logic through setRentStandard. Both paths end in handleClickPerButtons, which clicks a
 * default button so that onClick records perOption. The Next button packs the model, perOption,
 * the change-type flag, the tractor flag and the spinner position into a bundle for
 * TrringoBookTractorPage2Fragment.
 */
package com.beltatix.customer.fragments;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.TractorImplementModel;
import com.beltatix.customer.models.TractorImplementSpinnerModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TrringoBookTractorFragment extends BaseFragment {


    /**
     * Cached root view, kept across calls to initUI so the layout and its listeners are set up
     * only once per fragment instance.
     */
    View view;
    Utilities utils;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * True when the item is a tractor rather than an implement; it picks the placeholder image and
     * the title, and decides whether a variant sets hp or id.
     */
    boolean isFromTractor = false;
    /**
     * Chosen pricing basis as set in onClick: 1 per acre, 2 per day, 3 per hour; stays 0 if no
     * price button was ever clicked.
     */
    int perOption = 0;
    TractorImplementModel dataModel;
    ImageView imgTractor, ivTractor;
    TextView tvTractorName, tvCompanyName, tvLocation, tvPerAcer,
            tvPerDay, tvPerHour, tvNext, tvHp, tvLocation_, tvLocation_top;
    FrameLayout flNext;
    AppCompatSpinner spinVarients;
    LinearLayout llVarient, llEstimatedPrice;
    /**
     * Pricing flags read by index (0 acre, 1 day, 2 hour), each 1 when that model is offered; new
     * flags are inserted at the front, so only the first three entries are read.
     */
    List<Integer> perCount = new ArrayList<>();
    /**
     * Sent to the next page; true only when the current variant offers more than one pricing
     * model.
     */
    boolean SHOW_CHANGE_TYPE = true;
    /**
     * Count of pricing models the current variant offers, recounted from zero each time the flags
     * are rebuilt.
     */
    int pModelCount = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // Reuses the cached view on later calls, so initViews never runs twice and its listeners
        // are not added again.
        if (view == null) {
            view = inflater.inflate(R.layout.dummy, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TrringoBookTractorFragment", "TrringoBookTractorFragment");

        imgTractor = (ImageView) view.findViewById(R.id.imgTractor);
        tvTractorName = (TextView) view.findViewById(R.id.tvTractorName);
        tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvPerAcer = (TextView) view.findViewById(R.id.tvPerAcer);
        tvPerDay = (TextView) view.findViewById(R.id.tvPerDay);
        tvPerHour = (TextView) view.findViewById(R.id.tvPerHour);
        tvNext = (TextView) view.findViewById(R.id.btnNext);
        flNext = (FrameLayout) view.findViewById(R.id.llNext);
        ivTractor = (ImageView) view.findViewById(R.id.ivTractor);
        spinVarients = (AppCompatSpinner) view.findViewById(R.id.spinVarients);
        tvHp = (TextView) view.findViewById(R.id.tvHp);
        tvLocation_ = (TextView) view.findViewById(R.id.tvLocation_);
        llVarient = (LinearLayout) view.findViewById(R.id.llVarient);
        llEstimatedPrice = (LinearLayout) view.findViewById(R.id.llEstimatedPrice);


        // The fragment itself is the listener, so these clicks and the later performClick calls
        // all land in onClick.
        tvPerAcer.setOnClickListener(this);
        tvPerDay.setOnClickListener(this);
        tvPerHour.setOnClickListener(this);
        flNext.setOnClickListener(this);

        // Both preference reads default to empty strings, so with nothing saved the label shows a
        // single space.
        String village = utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), "");
        String address = utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), "");
        tvLocation_.setText(village + " " + address);


        // Both arguments are optional; without IS_FROM_TRACTOR the screen treats the item as an
        // implement.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.IS_FROM_TRACTOR.name())) {
                isFromTractor = getArguments().getBoolean(Extras.IS_FROM_TRACTOR.name());
            }
        }

        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.dataObject.name())) {
                dataModel = (TractorImplementModel) getArguments().getSerializable(Extras.dataObject.name());
            }
        }

        if (dataModel != null) {
            // Display name falls back in order: brand plus model when both are non-empty, else the
            // plain name, else the NA string.
            if (!utils.isEmptyString(dataModel.getBrand()) && !utils.isEmptyString(dataModel.getModel())) {
                tvTractorName.setText(dataModel.getBrand() + " " + dataModel.getModel());
            } else {
                if (!utils.isEmptyString(dataModel.getName())) {
                    tvTractorName.setText(dataModel.getName());
                } else {
                    tvTractorName.setText(getString(R.string.NA));
                }
            }

            // Both kinds use the same load path; only the placeholder and error image differ, with
            // tractor artwork when isFromTractor and implement artwork otherwise.
            if (isFromTractor) {
                if (!utils.isEmptyString(dataModel.getUrl())) {
                    PicassoTrustAll.getInstance(getActivity()).load(dataModel.getUrl()).transform(utils.getTransformation(imgTractor)).placeholder(R.drawable.ic_tractor_placeholder)
                            .error(R.drawable.ic_tractor_placeholder)
                            .into(imgTractor);
                } else {
                    imgTractor.setImageResource(R.drawable.ic_tractor_placeholder);
                }
            } else {
                if (!utils.isEmptyString(dataModel.getUrl())) {
                    PicassoTrustAll.getInstance(getActivity()).load(dataModel.getUrl()).transform(utils.getTransformation(imgTractor)).placeholder(R.drawable.ic_implements_placeholder)
                            .error(R.drawable.ic_implements_placeholder)
                            .into(imgTractor);
                } else {
                    imgTractor.setImageResource(R.drawable.ic_implements_placeholder);
                }
            }

            tvCompanyName.setText(dataModel.getBrand());
        }


        // Three zeros go in first, then each flag is inserted at index 0, 1 and 2 in turn, so the
        // new flags sit in front in acre, day, hour order. Example: acre and hour offered gives
        // [1, 0, 1, 0, 0, 0].
        perCount.add(0);
        perCount.add(0);
        perCount.add(0);
        pModelCount = 0;

        final List<String> arraySpinner = dataModel.getSpinnerDataList();
        // The starting state follows the first variant, index 0, which matches the spinner's first
        // item; the list needs at least one entry.
        if (dataModel.getTractorImplementSpinnerList().get(0).isPricingModelPerAcre()) {
            perCount.add(0, 1);
            tvPerAcer.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(0, 0);
            tvPerAcer.setVisibility(View.GONE);
        }
        if (dataModel.getTractorImplementSpinnerList().get(0).isPricingModelPerDay()) {
            perCount.add(1, 1);
            tvPerDay.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(1, 0);
            tvPerDay.setVisibility(View.GONE);
        }
        if (dataModel.getTractorImplementSpinnerList().get(0).isPricingModelPerHour()) {
            perCount.add(2, 1);
            tvPerHour.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(2, 0);
            tvPerHour.setVisibility(View.GONE);
        }
        // Change type is offered only when two or three models exist; with one model or none it is
        // false.
        if (pModelCount > 1) {
            SHOW_CHANGE_TYPE = true;
        } else {
            SHOW_CHANGE_TYPE = false;
        }


        // Preselects the first variant: tvHp shows its label, and the model takes its hp for a
        // tractor or its variant id for an implement.
        if (arraySpinner != null && arraySpinner.size() > 0) {
            tvHp.setText(arraySpinner.get(0));

            if (isFromTractor) {
                dataModel.setHp(dataModel.getTractorImplementSpinnerList().get(0).getHp());
            } else {
                dataModel.setId(dataModel.getTractorImplementSpinnerList().get(0).getVarient_id());
            }
        }


        // Spinner items and tractorImplementSpinnerList are indexed alike; onItemSelected relies
        // on item i of one matching entry i of the other.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.layout_spin_selected_item, arraySpinner);
        adapter.setDropDownViewResource(R.layout.layout_spin_drop_down);
        spinVarients.setAdapter(adapter);
        spinVarients.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the shared model so the Next bundle carries the chosen variant's hp
                // or id, then rebuilds the pricing buttons for that variant.
                if (isFromTractor) {
                    dataModel.setHp(dataModel.getTractorImplementSpinnerList().get(position).getHp());
                } else {
                    dataModel.setId(dataModel.getTractorImplementSpinnerList().get(position).getVarient_id());
                }

                setRentStandard(spinVarients.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With exactly one variant the static label replaces the spinner, since there is nothing
        // to choose; any other count shows the spinner.
        if (arraySpinner != null && arraySpinner.size() == 1) {
            llVarient.setVisibility(View.VISIBLE);
            spinVarients.setVisibility(View.GONE);
        } else {
            llVarient.setVisibility(View.GONE);
            spinVarients.setVisibility(View.VISIBLE);
        }


        // Clicks a default pricing button, so perOption and the button styling are set before the
        // user touches anything.
        handleClickPerButtons();
    }

    /**
     * Repeats the flag build from initViews for the variant at position: it appends three zeros,
     * inserts the new flags at the front, recounts pModelCount, shows or hides each button, resets
     * SHOW_CHANGE_TYPE and then reselects a default. The list grows by six entries per call, but
     * only indices 0 to 2 are read.
     */
    private void setRentStandard(int position) {
        perCount.add(0);
        perCount.add(0);
        perCount.add(0);
        pModelCount = 0;
        if (dataModel.getTractorImplementSpinnerList().get(position).isPricingModelPerAcre()) {
            perCount.add(0, 1);
            tvPerAcer.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(0, 0);
            tvPerAcer.setVisibility(View.GONE);
        }
        if (dataModel.getTractorImplementSpinnerList().get(position).isPricingModelPerDay()) {
            perCount.add(1, 1);
            tvPerDay.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(1, 0);
            tvPerDay.setVisibility(View.GONE);
        }
        if (dataModel.getTractorImplementSpinnerList().get(position).isPricingModelPerHour()) {
            perCount.add(2, 1);
            tvPerHour.setVisibility(View.VISIBLE);
            pModelCount++;
        } else {
            perCount.add(2, 0);
            tvPerHour.setVisibility(View.GONE);
        }
        if (pModelCount > 1) {
            SHOW_CHANGE_TYPE = true;
        } else {
            SHOW_CHANGE_TYPE = false;
        }

        handleClickPerButtons();
    }

    // Preselects a default pricing option from the available ones (acre, day, hour).
    private void handleClickPerButtons() {
        // Day wins when it is offered together with hour, which covers all three; otherwise acre
        // beats the rest, and hour is picked only when it is alone. Example: flags [0, 1, 1] click
        // day. With no flags nothing is clicked and perOption keeps its earlier value.
        if (perCount.get(0) == 1 && perCount.get(1) == 1 && perCount.get(2) == 1) {
            tvPerDay.performClick();
        } else if (perCount.get(0) == 1 && perCount.get(1) == 1) {
            tvPerAcer.performClick();
        } else if (perCount.get(1) == 1 && perCount.get(2) == 1) {
            tvPerDay.performClick();
        } else if (perCount.get(2) == 1 && perCount.get(0) == 1) {
            tvPerAcer.performClick();
        } else if (perCount.get(0) == 1) {
            tvPerAcer.performClick();
        } else if (perCount.get(1) == 1) {
            tvPerDay.performClick();
        } else if (perCount.get(2) == 1) {
            tvPerHour.performClick();
        }
    }

    /**
     * Wraps d in a single-layer LayerDrawable whose draw rotates the canvas by angle degrees
     * around the center of d's bounds. The save and restore calls keep the rotation from affecting
     * later drawing on the same canvas. The center uses integer division, so bounds of 45 by 30
     * rotate about (22, 15).
     */
    private Drawable getRotateDrawable(final Drawable d, final float angle) {
        final Drawable[] arD = {d};
        return new LayerDrawable(arD) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title is set again on each resume, so returning to this screen restores its
        // title; the header fragment may be absent, hence the null check.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        String title = "";
        if (isFromTractor) {
            title = getString(R.string.TRRINGO_BOOK_A_TRACTOR);
        } else {
            title = getString(R.string.TRRINGO_BOOK_AN_IMPLEMENT);
        }
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(title,
                    false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handed to popFragment on the main container.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch then reacts only to the four ids
        // registered in initViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvPerAcer:
                // Each price case fills the chosen button and outlines the other two, with white
                // text on the selected one and orange on the rest, so only one looks active.
                perOption = 1;
                tvPerAcer.setBackgroundResource(R.drawable.book_tractor_button_filled);
                tvPerDay.setBackgroundResource(R.drawable.book_tractor_button_);
                tvPerHour.setBackgroundResource(R.drawable.book_tractor_button_);

                tvPerAcer.setTextColor(getResources().getColor(R.color.WHITE));
                tvPerDay.setTextColor(getResources().getColor(R.color.ORANGE));
                tvPerHour.setTextColor(getResources().getColor(R.color.ORANGE));
                break;
            case R.id.tvPerDay:
                perOption = 2;
                tvPerAcer.setBackgroundResource(R.drawable.book_tractor_button_);
                tvPerDay.setBackgroundResource(R.drawable.book_tractor_button_filled);
                tvPerHour.setBackgroundResource(R.drawable.book_tractor_button_);

                tvPerAcer.setTextColor(getResources().getColor(R.color.ORANGE));
                tvPerDay.setTextColor(getResources().getColor(R.color.WHITE));
                tvPerHour.setTextColor(getResources().getColor(R.color.ORANGE));
                break;
            case R.id.tvPerHour:
                perOption = 3;
                tvPerAcer.setBackgroundResource(R.drawable.book_tractor_button_);
                tvPerDay.setBackgroundResource(R.drawable.book_tractor_button_);
                tvPerHour.setBackgroundResource(R.drawable.book_tractor_button_filled);

                tvPerAcer.setTextColor(getResources().getColor(R.color.ORANGE));
                tvPerDay.setTextColor(getResources().getColor(R.color.ORANGE));
                tvPerHour.setTextColor(getResources().getColor(R.color.WHITE));
                break;
            case R.id.llNext:
                // Page 2 receives the variant already written into dataModel and its spinner
                // POSITION, along with the chosen perOption and whether more than one pricing type
                // exists.
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.dataObject.name(), dataModel);
                bundle.putInt(Extras.PER_OPTION.name(), perOption);
                bundle.putBoolean(Extras.SHOW_CHANGE_TYPE.name(), SHOW_CHANGE_TYPE);
                bundle.putBoolean(Extras.IS_FROM_TRACTOR.name(), isFromTractor);
                bundle.putInt(Extras.POSITION.name(), spinVarients.getSelectedItemPosition());
                TrringoBookTractorPage2Fragment tractorPage2Fragment = new TrringoBookTractorPage2Fragment();
                tractorPage2Fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer,
                        tractorPage2Fragment,
                        "TrringoBookTractorPage2Fragment", true);
                break;
        }
    }
}
