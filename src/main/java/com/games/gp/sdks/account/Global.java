/*
 * Reads the channelName value through DataCenter, so a server ad_control value wins over manifest
 * meta-data, with "" when neither exists.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.ad.util.DataCenter;

public class Global {

    /**
     * The app's distribution channel, from config.
     */
    public static String getChannelName() {
        return DataCenter.GetStringFromConfig("channelName", "");
    }
}
