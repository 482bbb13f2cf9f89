/*
 * Reads one application meta-data value from the manifest through the package manager.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * The application's manifest meta-data value, "" if none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Any stored type is turned into text; e.g. an integer 5 gives "5" and a boolean
                // gives "true".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
        }
        // A missing key, no meta-data bundle or any exception, such as a null context before
        // AdSDKApi.Init, all give "", the same as a stored empty string.
        return "";
    }
}
