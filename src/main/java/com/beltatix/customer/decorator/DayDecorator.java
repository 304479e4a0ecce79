/*
 * Contract for styling one calendar day cell from its date and reference days.
 */
package com.beltatix.customer.decorator;

import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;

public interface DayDecorator {
    void decorate(View cell, TextView textView, DateTime date, DateTime today, DateTime lastAvailableDay);
}
