/*
 * Callback passing a Joda-Time DateTime and whether the week moved forward.
 */
package com.beltatix.customer.interfaces;

import org.joda.time.DateTime;

public interface OnWeekChangeListener {

    void onWeekChange(DateTime dateTime, boolean forward);
}
