package com.beltatix.customer.constants;

/**
 * Fixed values, such as the social media names reported to analytics.
 */
public class Constants {

    public static final String YOUTUBE = "YouTube";
    public static final String FACEBOOK = "Facebook";
    public static final String BELTATIX_WEBSITE = "Beltatix_Website";
}
