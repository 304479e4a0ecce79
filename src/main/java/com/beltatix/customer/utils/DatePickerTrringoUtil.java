/*
 * Date picker dialog fragment whose starting date and allowed range come from fragment arguments,
 * and whose choice goes to the fragment shown in MainActivity's mainContainer. onCreateDialog
 * first builds a boundary Calendar and an initial year, month and day. It then lets SELECTED_DATE
 * override the initial date, reads the callback values into fields and sets the min or max limits.
 * onDateSet runs once the user confirms and forwards the date with a one-based month plus the
 * stored callback value.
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
import com.beltatix.customer.fragments.BookOrderTrringoFragment;
import com.beltatix.customer.fragments.DigiSenseGeoFencingFragment;
import com.beltatix.customer.fragments.DigiSenseGeoFencingFragmentFinal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerTrringoUtil extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Read from NOTIFICATION_TYPE, stays 0 when that key is absent, and is sent unchanged to the
     * geo-fencing receivers.
     */
    int CALLBACK_TYPE = 0;
    /**
     * Empty defaults let the equalsIgnoreCase checks in onCreateDialog run when an argument is
     * absent; callBack is sent back to BookOrderTrringoFragment.
     */
    String isFromStr ="", selectedDate = "", selectedDateOpposite="", callBack = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_YEAR.name())) {
                year = getArguments().getInt(Extras.SELECTED_YEAR.name());
                month = getArguments().getInt(Extras.SELECTED_MONTH.name());
                // Calendar months are zero-based, so 2 is March. A SELECTED_MONTH above 2 moves
                // the boundary to March of the next year, and any other month keeps March of the
                // same year; for example, month 5 with year Y gives March of Y+1.
                if (month > 2) {
                    calendar.set(Calendar.YEAR, year + 1);
                    calendar.set(Calendar.MONTH, 2);
                } else if (month <= 2) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, 2);
                }
                // Sets the boundary to the last day of that March; the time of day stays the
                // current time.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The picker opens at the passed year and month with day 0, while only the
                // Calendar carries the March boundary.
                day = 0;
            } else {
                // Without SELECTED_YEAR the picker opens on today and the boundary is the current
                // moment.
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
                String date = getArguments().getString(Extras.SELECTED_DATE.name());
                if (!TextUtils.isEmpty(date)) {
                    // SELECTED_DATE is day-first text with dashes, such as "dd-MM-yyyy". Its
                    // fields are parsed by position and the month is made zero-based; it replaces
                    // the start date but not the boundary Calendar.
                    String[] str = date.split("-");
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
            if(getArguments().containsKey(Extras.CALL_BACK.name())){
                callBack = getArguments().getString(Extras.CALL_BACK.name());
            }
            if(getArguments().containsKey(Extras.SELECTED_DATE_OPPOSITE.name())){
                selectedDateOpposite = getArguments().getString(Extras.SELECTED_DATE_OPPOSITE.name());
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        // With an opposite date, an IS_IT_FROM_DATE equal to R.string.yes caps the range at that
        // date and keeps the boundary as the minimum. R.string.no uses the opposite date as the
        // minimum only, and any other value leaves the range open. Without an opposite date, only
        // the boundary minimum applies.
        if (!selectedDateOpposite.equalsIgnoreCase("")) {
            // The opposite date is parsed with the LOCAL_DATE_FORMAT pattern from
            // DateTimeFormatter.getInstance. If parsing fails, the stack trace is printed and this
            // branch sets no limit.
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormatter.getInstance(getActivity()).LOCAL_DATE_FORMAT);
            try{
                if (isFromStr.equalsIgnoreCase(getString(R.string.yes))) {
                    datePicker.setMaxDate(sdf.parse(selectedDateOpposite).getTime());
                    datePicker.setMinDate(calendar.getTimeInMillis());
                } else if (isFromStr.equalsIgnoreCase(getString(R.string.no))) {
                    datePicker.setMinDate(sdf.parse(selectedDateOpposite).getTime());
                }
            }catch (ParseException e){
                e.printStackTrace();
            }
        }else{
            datePicker.setMinDate(calendar.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only the fragment currently in mainContainer receives the result; outside MainActivity,
        // or for any other fragment type, the chosen date is dropped.
        if (getActivity() instanceof MainActivity) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // month + 1 turns DatePicker's zero-based month into a calendar month; for example, 0
            // becomes 1 for January.
            if (fragment instanceof BookOrderTrringoFragment) {
                ((BookOrderTrringoFragment) fragment).setDate(year, month + 1, day, callBack);
            } else if (fragment instanceof DigiSenseGeoFencingFragment) {
                ((DigiSenseGeoFencingFragment) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            } else if (fragment instanceof DigiSenseGeoFencingFragmentFinal) {
                ((DigiSenseGeoFencingFragmentFinal) fragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }
        }
    }
}
