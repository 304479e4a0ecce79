/*
 * Rejects any edit whose resulting text does not parse as an int within the inclusive range set at
 * construction.
 */
package com.beltatix.customer.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private int min, max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Throws NumberFormatException if either string is not an integer.
	 */
	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// Joins the kept prefix, the inserted text and the kept suffix. With the range 1–100,
			// typing "0" after "10" keeps "100", but another "0" would give 1000 and is dropped.
			// An empty result fails to parse, so it is dropped too.
			int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
	}

	private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order, so (100, 1) behaves like (1, 100).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
