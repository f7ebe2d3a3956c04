/*
 * Holds app-wide values as public static mutable fields that other classes read directly: store
 * and privacy links, a numeric app ID, the display name and a service endpoint.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.SplashExit.TokenData;

public class Glob {
    public static String privacy_link = "https://privacy.example/";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=sample+studio";
    public static String App_link = "https://play.google.com/store/apps/details?id=com.at.mobilenumbertracker.mobilelocationtracker";
    public static int appID = 504;
    public static String app_name = "Mobile Number Tracker";
    public static String GSM_link = "http://service.example/api/storeGCM/sample_studio";
}
