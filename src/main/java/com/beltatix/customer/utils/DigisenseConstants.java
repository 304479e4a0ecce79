/*
 * Holds codes for vehicle alert types and two tractor model numbers as public static fields, which
 * are not final and so can be reassigned.
 */
package com.beltatix.customer.utils;

public class DigisenseConstants {
    public static String AIR_FILTER_CLOG_ALERT_TYPE_ID="A0005";
    public static String CHECK_ENGINE_ALERT_TYPE_ID="A0020";
    public static String CLUTCH_OVERRIDE_ALERT_TYPE_ID="A0009";
    public static String MALFUNCTION_INDICATION_ALERT_TYPE_ID="A0019";
    public static String KEY_REMOVED_ALERT_TYPE_ID="A0110";
    public static String WATER_IN_FUEL_ALERT_TYPE_ID="A0013";

    public static String TRACTOR_MODEL_744="744";
    public static String TRACTOR_MODEL_855="855";
}
