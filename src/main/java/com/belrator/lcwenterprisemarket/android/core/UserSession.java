/*
 * In-memory session of the signed-in user in static fields shared across the app. Nothing here is
 * saved, and `clear()` sets every field back to "" or 0.
 */
package com.belrator.lcwenterprisemarket.android.core;

public class UserSession {
    public static String SessionToken = "";
    public static int UserId = 0;
    public static String Claims = "";
    public static int SelectedStoreId = 0;
    public static String SelectedStoreName = "";
    public static String UserName = "";

    public static void clear() {
        SessionToken = "";
        UserId = 0;
        Claims = "";
        SelectedStoreId = 0;
        SelectedStoreName = "";
        UserName = "";
    }
}
