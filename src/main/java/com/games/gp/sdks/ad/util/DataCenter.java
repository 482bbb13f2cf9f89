/*
 * The central store the SDK reads through. Config values are layered as server ad_control, then
 * manifest meta-data, then a default. A private SharedPreferences file holds persistent values
 * such as uid and vip, and the default ad config is read from the bundled asset. Every reader goes
 * through AdSDKApi.GetContext, so Init must have run.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DataCenter {
    public static boolean isAdPlaying = false;
    public static boolean isVideoPlaying = false;
    public static int forceConfigId = -1;
    /**
     * The server's ad_control values, filled by AdController.loadNetData.
     */
    public static Map<String, String> serverControl = new HashMap<String, String>();

    private static final String SP_NAME = "gp_sdk_ad";
    private static final String DEFAULT_AD_CONFIG = "default_ad_config.json";

    /**
     * The server's ad_control value when it sent one, else the manifest meta-data, else def.
     */
    public static String GetStringFromConfig(String key, String def) {
        // E.g. a serverUrl that is absent or "" from the server falls through to meta-data, and ""
        // there returns def; meta-data is read on every call, so a change to it takes effect on
        // the next call.
        String value = serverControl.get(key);
        if (value == null || "".equals(value)) {
            value = Utils.getMetaData(AdSDKApi.GetContext(), key);
        }
        return "".equals(value) ? def : value;
    }

    private static SharedPreferences GetSp() {
        return AdSDKApi.GetContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String GetStringFromSp(String key, String def) {
        return GetSp().getString(key, def);
    }

    public static void SetStringToSp(String key, String value) {
        // apply writes to disk later, but the new value is visible to the next Get at once.
        GetSp().edit().putString(key, value).apply();
    }

    public static int GetIntFromSp(String key, int def) {
        return GetSp().getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        GetSp().edit().putInt(key, value).apply();
    }

    /**
     * The default ad config bundled as an asset, "" if absent.
     */
    public static String loadDefaultAdConfig() {
        try {
            InputStream in = AdSDKApi.GetContext().getAssets().open(DEFAULT_AD_CONFIG);
            try {
                return FileUtil.readStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // A missing asset is logged and gives "".
            return "";
        }
    }
}
