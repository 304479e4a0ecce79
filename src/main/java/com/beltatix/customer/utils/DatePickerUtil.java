/*
 * Date picker dialog fragment that opens on today or on a passed SELECTED_DATE, blocks dates after
 * the moment it was created, and hands the chosen date to the fragment in MainActivity's
 * mainContainer. onCreateDialog reads the arguments into fields that onDateSet later sends back:
 * CALLBACK_TYPE for some receivers, and the IS_FROM_RV flag with POSITION for AddTractorFragment.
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
import com.beltatix.customer.fragments.AddImplementsFragement;
import com.beltatix.customer.fragments.AddTractorFragment;
import com.beltatix.customer.fragments.DigiSense4WDFragment;
import com.beltatix.customer.fragments.DigisenseFuelLevelFragment;
import com.beltatix.customer.fragments.DigisenseTripListingFragment;
import com.beltatix.customer.fragments.EditProfileFragment;
import com.beltatix.customer.fragments.MultiTripListing;
import com.beltatix.customer.fragments.TractorTripDetailsFragment;

import java.util.Calendar;

/**
 * Re usable date picker dialog
 */

public class DatePickerUtil extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Read from NOTIFICATION_TYPE; stays 0 when that key is absent.
     */
    int CALLBACK_TYPE = 0;
    /**
     * Both values are read only inside the SELECTED_DATE check, so without that key they stay
     * false and 0.
     */
    boolean isFromRV = false;
    int positionRV = 0;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        // This Calendar holds the current moment and serves as both the default start date and the
        // upper limit.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_DATE.name())) {
                String date = getArguments().getString(Extras.SELECTED_DATE.name());
                // A caller passing IS_FROM_RV and POSITION also has to pass SELECTED_DATE, even as
                // empty text, or these values are not read.
                isFromRV = getArguments().getBoolean(Extras.IS_FROM_RV.name());
                if(isFromRV){
                    positionRV = getArguments().getInt(Extras.POSITION.name());
                }
                if (!TextUtils.isEmpty(date)) {
                    // Here the order is year first, such as "yyyy-MM-dd", unlike the day-first
                    // format of the other pickers; the month is made zero-based for
                    // DatePickerDialog.
                    String[] str = date.split("-");
                    year = Integer.parseInt(str[0]);
                    month = Integer.parseInt(str[1]) - 1;
                    day = Integer.parseInt(str[2]);
                }
            }
            if(getArguments().containsKey(Extras.NOTIFICATION_TYPE.name())){
                CALLBACK_TYPE = getArguments().getInt(Extras.NOTIFICATION_TYPE.name());
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        // The maximum is the current moment rather than the end of the day, so today stays
        // selectable but every later day is blocked.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (getActivity() instanceof MainActivity) {
            // Looks up the receiver through getFragmentManager and mainContainer; an activity
            // other than MainActivity, or an unlisted fragment, receives nothing.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            // Every branch passes month + 1, turning the zero-based picker month into 1 to 12;
            // only some receivers also take CALLBACK_TYPE or the list flag and position.
            if (fragment instanceof AddTractorFragment) {
                ((AddTractorFragment) fragment).setDate(year, month + 1, day, isFromRV, positionRV);
            } else if (fragment instanceof AddImplementsFragement) {
                ((AddImplementsFragement) fragment).setDate(year, month + 1, day);
            } else if (fragment instanceof EditProfileFragment) {
                ((EditProfileFragment) fragment).setDate(year, month + 1, day);
            } else if (fragment instanceof TractorTripDetailsFragment) {
                ((TractorTripDetailsFragment) fragment).setDate(year, month + 1, day);
            } else if (fragment instanceof DigiSense4WDFragment) {
                ((DigiSense4WDFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseFuelLevelFragment) {
                ((DigisenseFuelLevelFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigisenseTripListingFragment) {
                ((DigisenseTripListingFragment) fragment).setDate(year, month + 1, day);
            } else if (fragment instanceof MultiTripListing) {
                ((MultiTripListing) fragment).setDate(year, month + 1, day);
            }
        }
    }
}
