/*
 * Date picker dialog fragment for date ranges, whose upper limit is normally the end of a day and
 * whose other bound comes from an opposite date in the arguments. onCreateDialog builds a boundary
 * Calendar and picks the start date from SELECTED_YEAR and SELECTED_MONTH, from today or from
 * SELECTED_DATE. It then reads the range arguments into fields and applies the min and max limits.
 * onDateSet later forwards the choice with a one-based month and CALLBACK_TYPE to the fragment in
 * MainActivity's mainContainer.
 */
package com.beltatix.customer.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.fragments.DigiSense4WDFragment;
import com.beltatix.customer.fragments.DigiSenseGeoFencingFragment;
import com.beltatix.customer.fragments.DigisenseEngineCoolantFragment;
import com.beltatix.customer.fragments.DigisenseEngineHrsUsageFragment;
import com.beltatix.customer.fragments.DigisenseEngineRPMFragment;
import com.beltatix.customer.fragments.DigisenseFuelLevelFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Re usable date picker dialog
 */

public class DatePickerUtil1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    int CALLBACK_TYPE = 0;
    /**
     * Empty defaults keep the equalsIgnoreCase checks working when an argument is missing;
     * selectedDate keeps the raw SELECTED_DATE text.
     */
    String isFromStr ="", selectedDate = "", selectedDateOpposite="";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_YEAR.name())) {
                year = getArguments().getInt(Extras.SELECTED_YEAR.name());
                month = getArguments().getInt(Extras.SELECTED_MONTH.name());
                // Zero-based month 2 is March. A SELECTED_MONTH above 2 puts the boundary in March
                // of the following year, and any other month keeps March of the given year; for
                // example, month 7 with year Y gives March of Y+1.
                if (month > 2) {
                    calendar.set(Calendar.YEAR, year + 1);
                    calendar.set(Calendar.MONTH, 2);
                } else if (month <= 2) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, 2);
                }
                // The last day of that March becomes the boundary day, so the end-of-day maximum
                // below falls on it unless IS_IT_FROM_DATE is yes.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The picker starts at the passed year and month with day 0, while the Calendar
                // carries the March boundary.
                day = 0;
            } else {
                // Without SELECTED_YEAR the start date is today and the boundary is the current
                // day.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_DATE.name())) {
                selectedDate = getArguments().getString(Extras.SELECTED_DATE.name());
                if (!TextUtils.isEmpty(selectedDate)) {
                    // Day-first text with dashes, such as "dd-MM-yyyy", is split by position; it
                    // overrides the start date only, not the boundary Calendar.
                    String[] str = selectedDate.split("-");
                    year = Integer.parseInt(str[2]);
                    month = Integer.parseInt(str[1]) - 1;
                    day = Integer.parseInt(str[0]);
                }
            }
            if(getArguments().containsKey(Extras.NOTIFICATION_TYPE.name())){
                CALLBACK_TYPE = getArguments().getInt(Extras.NOTIFICATION_TYPE.name());
            }
            if(getArguments().containsKey(Extras.IS_IT_FROM_DATE.name())){
                isFromStr = getArguments().getString(Extras.IS_IT_FROM_DATE.name());
            }
            if(getArguments().containsKey(Extras.SELECTED_DATE_OPPOSITE.name())){
                selectedDateOpposite = getArguments().getString(Extras.SELECTED_DATE_OPPOSITE.name());
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        // With an opposite date, R.string.yes makes it the latest selectable day. R.string.no
        // makes it the earliest day and caps the range at the end of the boundary day, and any
        // other value sets no limits. A parse error is printed, and no limit from this branch is
        // applied.
        if (!selectedDateOpposite.equalsIgnoreCase("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormatter.getInstance(getActivity()).LOCAL_DATE_FORMAT);
            try{
                if (isFromStr.equalsIgnoreCase(getString(R.string.yes))) {
                    datePicker.setMaxDate(sdf.parse(selectedDateOpposite).getTime());
                } else if (isFromStr.equalsIgnoreCase(getString(R.string.no))) {
                    datePicker.setMinDate(sdf.parse(selectedDateOpposite).getTime());
                    // Setting 23:59:59 keeps the whole boundary day selectable, since the maximum
                    // is a moment and only days after it are blocked.
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    datePicker.setMaxDate(calendar.getTimeInMillis());
                }
            }catch (ParseException e){
                e.printStackTrace();
            }
        }else{
            // Without an opposite date only this end-of-day maximum applies, and there is no
            // minimum.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            datePicker.setMaxDate(calendar.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (getActivity() instanceof MainActivity) {
            // Only the fragment in MainActivity's mainContainer receives the date; other hosts or
            // fragment types get nothing.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            // month + 1 converts the zero-based picker month, for example 11 to 12 for December,
            // and CALLBACK_TYPE is sent unchanged to every receiver.
            if (fragment instanceof DigiSense4WDFragment) {
                ((DigiSense4WDFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseEngineRPMFragment) {
                ((DigisenseEngineRPMFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseEngineHrsUsageFragment) {
                ((DigisenseEngineHrsUsageFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseEngineCoolantFragment) {
                ((DigisenseEngineCoolantFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseFuelLevelFragment) {
                ((DigisenseFuelLevelFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigiSenseGeoFencingFragment) {
                ((DigiSenseGeoFencingFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }
        }
    }
}
