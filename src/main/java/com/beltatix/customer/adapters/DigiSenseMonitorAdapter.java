/*
 * Binds a fixed, position-based dashboard of machine readings into a RecyclerView, one card per
 * entry in a list of DigisenseModel rows. Each row's title and icon come from its list entry, but
 * every value, unit and status color comes from the single shared MonitorDetailsModel, and which
 * readings appear is chosen by the row's position. onCreateViewHolder captures the Context and
 * FragmentManager, onBindViewHolder uses them to look up the current fragment and fill the card,
 * and a row tap is passed back to that fragment with the row's current adapter position. The
 * adapter's own isLWT flag decides what positions 8 to 11 show, while the model's separate isIsLWT
 * flag picks the fuel gauge image set.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.DigisenseMonitorFragment;
import com.beltatix.customer.models.DigisenseModel;
import com.beltatix.customer.models.MonitorDetailsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every card uses the same inflated layout, and each bind toggles groups of views (RPM-style value
 * block, temperature block, status block, fuel block) to make one card look like a specific
 * reading. Because holders are recycled, each branch in onBindViewHolder must set the visibility
 * of the groups it depends on, or a card could keep the layout of a reading it showed earlier.
 */
public class DigiSenseMonitorAdapter extends RecyclerView.Adapter<DigiSenseMonitorAdapter.viewHolder> {

    /**
     * Row list; its size sets the row count, and each entry supplies only that card's title and
     * icon image.
     */
    private List<DigisenseModel> items;

    /**
     * Taken from the parent in onCreateViewHolder and used in every bind for strings, colors and
     * drawables, so onBindViewHolder relies on at least one holder having been created first,
     * which RecyclerView does before binding.
     */
    private Context ctx;
    /**
     * Fragment manager of the hosting activity; set in onCreateViewHolder and used during binding
     * to find the fragment in mainContainer.
     */
    private FragmentManager fm;
    /**
     * Shared across all rows and overwritten on every bind; click listeners read this field when
     * tapped, so a tap goes to whatever fragment was found by the most recent bind, not
     * necessarily the one seen when that row was bound.
     */
    private Fragment frag = null;
    /**
     * Single source of every reading shown; all rows read from this one object, so updating the
     * cards means changing this model and rebinding.
     */
    private MonitorDetailsModel monitorDetailsModel;
    /**
     * Chooses the second layout for positions 8 to 11: when true they show PTO, air filter, 4WD
     * and GPS speed; when false position 8 shows engine status and positions 9 to 11 match no
     * branch.
     */
    private boolean isLWT;

    /**
     * Stores the given list and model references as they are, so later changes to that same list
     * or model show up on the next bind; the list's size must cover the positions the caller wants
     * displayed.
     */
    public DigiSenseMonitorAdapter(ArrayList<DigisenseModel> powerCheckAlertsArrayList,
                                   MonitorDetailsModel powerCheckAlertsArrayList2, boolean isLWT) {
        items = powerCheckAlertsArrayList;
        monitorDetailsModel = powerCheckAlertsArrayList2;
        this.isLWT = isLWT;
    }


    /**
     * Inflates the shared row layout without attaching it, since RecyclerView attaches it itself.
     * The context is cast to BaseCompatActivity to reach its fragment manager, so this adapter may
     * only be used inside a RecyclerView whose context is that activity type; any other context
     * throws ClassCastException here.
     */
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_monitor_item_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(v);
    }

    /**
     * Selects the card layout by position alone, in an else-if chain; positions 0 to 7 are always
     * handled, 8 depends on isLWT, and 9 to 11 are handled only when isLWT is true. Any other
     * position sets only title, icon and unit visibility and leaves the rest as the recycled
     * holder last had it.
     */
    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // Looked up on every bind so that the click listener below uses the fragment currently in
        // mainContainer.
        frag = fm.findFragmentById(R.id.mainContainer);
        DigisenseModel digisenseModel = items.get(position);

        holder.tvTitle.setText(digisenseModel.getTitle());

        holder.imgDigisenseType.setImageResource(digisenseModel.getImageSource());
        // Made visible before the branches because the battery row hides the unit label, and a
        // recycled holder would otherwise keep it hidden.
        holder.tvUnits.setVisibility(View.VISIBLE);
        // Average RPM row: shows the value with an "RPM" unit. The threshold line is filled in,
        // for example "> 50 Hz" when the threshold is 50, and then hidden, so only the value and
        // unit appear.
        if (position == 0) { // AVG Engine RPM
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvSubTitle.setText(ctx.getResources().getString(R.string.TXT_ALERT_WHEN_RPM));
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.tvValue.setText(monitorDetailsModel.getAvgEngineRPM());
            holder.tvUnits.setText("RPM");
            holder.tvThresholdValue.setText("> " + monitorDetailsModel.getRpmThresholdValue() + " Hz");
            holder.tvThresholdValue.setVisibility(View.GONE);
            holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.DARK_GRAY));
        } else if (position == 1) { // Today's Engine Hours
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvSubTitle.setText(ctx.getResources().getString(R.string.STATUS) + " :");
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvValue.setText(monitorDetailsModel.getTodaysEngineHours());
            // Converts the raw hours text before display, for example "5h:42m" becomes "5.42";
            // text that does not split into two parts is shown as it is.
            holder.tvValue.setText(convertInHoursFormat(monitorDetailsModel.getTodaysEngineHours()));

            holder.tvUnits.setText("Hrs");
            holder.tvThresholdValue.setText(monitorDetailsModel.getEngineStatus());

            // Status color is matched case-insensitively: "Unused" or "not used" gives blue,
            // "Running" or "moving" green, "Stopped" red, "Idle" yellow, and any other text dark
            // gray.
            if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Unused") || monitorDetailsModel.getEngineStatus().equalsIgnoreCase("not used")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.Blue));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Running") || monitorDetailsModel.getEngineStatus().equalsIgnoreCase("moving")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.GREEN));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Stopped")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.RED));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Idle")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.YELLOW));
            } else {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.DARK_GRAY));
            }
        } else if (position == 2) { //Total Engine Hours
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvSubTitle.setText(ctx.getResources().getString(R.string.STATUS) + " :");
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.tvValue.setText(monitorDetailsModel.getTotalEngineHours());
            holder.tvValue.setText(convertInHoursFormat(monitorDetailsModel.getTotalEngineHours()));
            holder.tvUnits.setText("Hrs");
            holder.tvThresholdValue.setText(monitorDetailsModel.getEngineStatus());

            if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Unused") || monitorDetailsModel.getEngineStatus().equalsIgnoreCase("not used")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.Blue));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Running") || monitorDetailsModel.getEngineStatus().equalsIgnoreCase("moving")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.GREEN));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Stopped")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.RED));
            } else if (monitorDetailsModel.getEngineStatus().equalsIgnoreCase("Idle")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.YELLOW));
            } else {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.DARK_GRAY));
            }
            holder.tvThresholdValue.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.GONE);
        } else if (position == 3) { // Service
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.ivNextArrow.setVisibility(View.VISIBLE);
            holder.tvValue.setText(monitorDetailsModel.getServiceLogHrs());
            holder.tvUnits.setText("Hrs");
            holder.tvThresholdValue.setText(monitorDetailsModel.getServiceStatus());
            if (monitorDetailsModel.getServiceStatus().equalsIgnoreCase("OVERDUE")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.ORANGE));
            } else if (monitorDetailsModel.getServiceStatus().equalsIgnoreCase("Pending")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.RED));
            } else if (monitorDetailsModel.getServiceStatus().equalsIgnoreCase("Completed")) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.GREEN));
            } else {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.DARK_GRAY));
            }
        } else if (position == 4) { //Engine Temperature and Engine Coolant RPM.
            holder.llEngineTemperature.setVisibility(View.VISIBLE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.tvTempStatus.setVisibility(View.GONE);
            holder.tvRPMValue.setText(monitorDetailsModel.getEngineCoolantRPM());
            holder.tvTempTitle.setText(ctx.getResources().getString(R.string.TXT_TEMP));
            holder.tvTempValue.setText(monitorDetailsModel.getEngineTemperature());

            holder.tvEngineTempStatus.setText(monitorDetailsModel.getCurrentEngineTemperatureStatus());
            // Status picks both the thermometer image and the text color: "Hot" gives red, "Mid"
            // yellow and "Cool" green. Any other value gets the neutral image and no color change,
            // so the text keeps whatever color a recycled holder last used.
            if (monitorDetailsModel.getCurrentEngineTemperatureStatus().equalsIgnoreCase("Hot")) {
                holder.imgTemp.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_temp_hot));
                holder.tvEngineTempStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
            } else if (monitorDetailsModel.getCurrentEngineTemperatureStatus().equalsIgnoreCase("Mid")) {
                holder.imgTemp.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_temp_mid));
                holder.tvEngineTempStatus.setTextColor(ctx.getResources().getColor(R.color.YELLOW));
            } else if (monitorDetailsModel.getCurrentEngineTemperatureStatus().equalsIgnoreCase("Cool")) {
                holder.imgTemp.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_temp_cool));
                holder.tvEngineTempStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
            } else {
                holder.imgTemp.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_temp_neutral));
            }

            holder.tvDegree.setText(ctx.getResources().getString(R.string.degree));
        } else if (position == 5) { //Fuel Filter Status And Fuel
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.VISIBLE);
            holder.titleStatus.setText(ctx.getResources().getString(R.string.FUEL_FILTER_STATUS));

            // When water is flagged in the fuel, the row shows the clean-filter message; otherwise
            // it shows the OK string.
            if (monitorDetailsModel.isWaterInFuel()) {
                holder.tvFuelStatus.setText(ctx.getResources().getString(R.string.CLEAN_FUEL_FILTER));
            } else {
                holder.tvFuelStatus.setText(ctx.getResources().getString(R.string.OK_));
            }

            // Uses the model's own LWT flag, not the adapter's isLWT field, so the image set can
            // differ from the row set. The LWT set has six images in 20-point bands: 0 or below
            // gives level 0, 1 to 20 gives level 1, and so on up to above 80 for level 5. For
            // example, 45 falls in the 40 to 60 band and gives level 3.
            if (monitorDetailsModel.isIsLWT()) {
                // Set LWT fuel images.
                if (monitorDetailsModel.getFuelLevelPercentage() <= 0) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_0));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 0 && monitorDetailsModel.getFuelLevelPercentage() <= 20) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_1));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 20 && monitorDetailsModel.getFuelLevelPercentage() <= 40) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_2));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 40 && monitorDetailsModel.getFuelLevelPercentage() <= 60) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_3));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 60 && monitorDetailsModel.getFuelLevelPercentage() <= 80) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_4));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 80) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_lwt_fuel_level_5));
                }
            } else
                // Set default fuel images.
                if (monitorDetailsModel.getFuelLevelPercentage() <= 0) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_0));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 0 && monitorDetailsModel.getFuelLevelPercentage() <= 17) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_1));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 17 && monitorDetailsModel.getFuelLevelPercentage() <= 34) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_2));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 34 && monitorDetailsModel.getFuelLevelPercentage() <= 51) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_3));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 51 && monitorDetailsModel.getFuelLevelPercentage() <= 68) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_4));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 68 && monitorDetailsModel.getFuelLevelPercentage() <= 85) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_5));
                } else if (monitorDetailsModel.getFuelLevelPercentage() > 85) {
                    holder.imgFuel.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_fuel_level_6));
                }
        } else if (position == 6) { // Battery
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvSubTitle.setText(ctx.getResources().getString(R.string.STATUS_WITH_COLON) + " :");
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvValue.setText(monitorDetailsModel.getBatteryVoltage());
            holder.tvUnits.setVisibility(View.GONE);
            if (monitorDetailsModel.isBatteryChargingStatus()) {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvThresholdValue.setText(ctx.getResources().getString(R.string.NOT_CHARGING));
            } else {
                holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvThresholdValue.setText(ctx.getResources().getString(R.string.CHARGING));
            }
        } else if (position == 7) { // Low Oil pressure
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            if (monitorDetailsModel.isLowOilPressure()) {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.NOT_OK));
            } else {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.OK_));
            }
        } else if (position == 8 && isLWT) { // PTO Status
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            if (monitorDetailsModel.isIsPTOStatus()) {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.ENGAGED));
            } else {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.NOT_ENGAGED));
            }
        } else if (position == 8) { // Engine Status
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);

            if (monitorDetailsModel.isEngineStatus()) {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.NOT_OK));
            } else {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.OK_));
            }
        } else if (position == 9 && isLWT) { // Air Filter Status
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            if (monitorDetailsModel.isAirFilterClogStatus()) {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.NOT_OK));
            } else {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.OK_));
            }
        } else if (position == 10 && isLWT) { // 4WD status
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.GONE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.tvTempStatus.setVisibility(View.GONE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvRPMValue.setText(monitorDetailsModel.getEngineCoolantRPM());
            holder.tvTempTitle.setText(ctx.getResources().getString(R.string.SPEED));
            holder.tvTempValue.setText(monitorDetailsModel.getFWDSpeed());
            holder.tvDegree.setText("Kmh");
            if (monitorDetailsModel.isIs4WDEngaged()) {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.RED));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.ENGAGED));
            } else {
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
                holder.tvStatus.setText(ctx.getResources().getString(R.string.NOT_ENGAGED));
            }
        } else if (position == 11 && isLWT) { // GPS speed
            holder.llEngineTemperature.setVisibility(View.GONE);
            holder.ivNextArrow.setVisibility(View.GONE);
            holder.llEngineRPM.setVisibility(View.VISIBLE);
            holder.llEngineCoolant.setVisibility(View.GONE);
            holder.llStatus.setVisibility(View.GONE);
            holder.tvThresholdValue.setVisibility(View.VISIBLE);
            holder.llFuelLevel.setVisibility(View.GONE);
            holder.imgAlertsmall.setVisibility(View.GONE);
            holder.tvSubTitle.setText(ctx.getResources().getString(R.string.TXT_ALERT_WHEN_RPM));
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.tvValue.setText(monitorDetailsModel.getGpsSpeed());
            holder.tvUnits.setText("KMPH");
            holder.tvThresholdValue.setText("> " + monitorDetailsModel.getRpmThresholdValue() + " Hz");
            holder.tvThresholdValue.setVisibility(View.GONE);
            holder.tvThresholdValue.setTextColor(ctx.getResources().getColor(R.color.DARK_GRAY));
        }


        // A new listener replaces the old one on each bind. It reads getAdapterPosition at tap
        // time, so the fragment gets the row's current position, which can be
        // RecyclerView.NO_POSITION if the row is being removed. It casts the stored frag field to
        // DigisenseMonitorFragment, so the fragment in mainContainer must be that type when a row
        // is tapped.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DigisenseMonitorFragment) frag).onRowClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Expects text of the form "<hours>h:<minutes>m". It splits on ':' and removes the 'h' and 'm'
     * letters, so "12h:30m" becomes "12.30", with minutes placed after the dot rather than as a
     * decimal fraction (30 minutes shows as .30, not .5). Text without a colon makes time[1]
     * throw, and null input throws on split; both are caught and the input is returned unchanged,
     * null included.
     */
    private String convertInHoursFormat(String hrs) {
        try {
            String[] time = hrs.split(":");
            return time[0].replaceAll("h", "") + "." + time[1].replaceAll("m", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hrs;
    }

    /**
     * Row count follows the list, not the number of positions the bind logic knows about, so the
     * list length decides which readings appear.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of one inflated card, looked up once when the holder is created so binding
     * never has to search the layout. Each field is used by one or more position branches, and
     * many belong to groups that are shown or hidden together.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final ImageView imgDigisenseType;
        private final CardView row;
        private final TextView tvSubTitle;
        private final TextView tvValue;
        private final TextView tvThresholdValue;
        private final TextView tvRPMValue;
        private final TextView tvTempValue;
        private final LinearLayout llEngineCoolant;
        private final LinearLayout llEngineRPM;
        private final ImageView imgAlertsmall;
        private final TextView tvTempTitle;
        private final TextView tvUnits;
        private final TextView tvDegree;
        private final LinearLayout llStatus;
        private final TextView tvStatus;
        private final LinearLayout llFuelLevel;
        private final ImageView imgFuel;
        private final TextView tvTempStatus;
        private final LinearLayout llEngineTemperature;
        private final ImageView imgTemp;
        private final TextView tvEngineTempStatus;
        private final TextView tvFuelStatus;
        private final TextView titleStatus;
        private final ImageView ivNextArrow;

        /**
         * Each id must exist in the row layout. If one is missing, its field is null and the first
         * branch that uses it throws when binding.
         */
        public viewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgDigisenseType = itemView.findViewById(R.id.imgDigisenseType);
            row = itemView.findViewById(R.id.row);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvThresholdValue = itemView.findViewById(R.id.tvThresholdValue);
            tvRPMValue = itemView.findViewById(R.id.tvRPMValue);
            tvTempValue = itemView.findViewById(R.id.tvTempValue);
            llEngineCoolant = itemView.findViewById(R.id.llEngineCoolant);
            llEngineRPM = itemView.findViewById(R.id.llEngineRPM);
            imgAlertsmall = itemView.findViewById(R.id.imgAlertsmall);
            tvTempTitle = itemView.findViewById(R.id.tvTempTitle);
            tvUnits = itemView.findViewById(R.id.tvUnits);
            tvDegree = itemView.findViewById(R.id.tvDegree);
            llStatus = itemView.findViewById(R.id.llStatus);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llFuelLevel = itemView.findViewById(R.id.llFuelLevel);
            imgFuel = itemView.findViewById(R.id.imgFuel);
            tvTempStatus = itemView.findViewById(R.id.tvTempStatus);
            llEngineTemperature = itemView.findViewById(R.id.llEngineTemperature);
            imgTemp = itemView.findViewById(R.id.imgTemp);
            tvEngineTempStatus = itemView.findViewById(R.id.tvEngineTempStatus);
            tvFuelStatus = itemView.findViewById(R.id.tvFuelStatus);
            titleStatus = itemView.findViewById(R.id.titleStatus);
            ivNextArrow = itemView.findViewById(R.id.ivNextArrow);
        }
    }
}
