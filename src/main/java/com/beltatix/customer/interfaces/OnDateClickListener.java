/*
 * Callback passing the selected day as a Joda-Time DateTime.
 */
package com.beltatix.customer.interfaces;

import org.joda.time.DateTime;

public interface OnDateClickListener {

    void onDateClick(DateTime daySelected);
}
