/*
 * Holds shared constants: ad identifier strings, preference key names, a store link prefix and
 * millisecond durations that MainActivity uses for date math and delays.
 */
package com.brabeto.duedatecalculator;

public class Constant {
    public static final String AD_FACEBOOK_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static final String AD_FACEBOOK_BANNER = "FACEBOOK_BANNER_PLACEMENT_ID";

    public static final String AD_ADMOB_APPID = "ADMOB_APP_ID";
    public static final String AD_ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String AD_ADMOB_BANNER = "ADMOB_BANNER_UNIT_ID";

    public static final String KEY_COUNT = "keyCount";
    public static final String KEY_SHARED = "hasShare";
    public static final String KEY_BUY_SUCCESS = "buySuccess";
    public static final String KEY_PAGE = "keyPage";

    /**
     * Each duration is in milliseconds and is built from the one before it, so one day is 24 * 60
     * * 60 * 1000 = 86,400,000. Declaring them long keeps products such as 280 * NUMBER_ONE_DAY in
     * long arithmetic.
     */
    public static final long NUMBER_ONE_SECOND = 1000;
    public static final long NUMBER_ONE_MINUTE = 60 * NUMBER_ONE_SECOND;
    public static final long NUMBER_ONE_HOUR = 60 * NUMBER_ONE_MINUTE;
    public static final long NUMBER_ONE_DAY = 24 * NUMBER_ONE_HOUR;

    public static final String GP_URL = "market://details?id=";
}
