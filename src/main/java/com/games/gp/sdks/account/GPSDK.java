/*
 * Holds the orientation flag that AdSDKApi.Init writes from the activity's configuration.
 */
package com.games.gp.sdks.account;

public class GPSDK {
    /**
     * true when the game's activity is in landscape; set by the start.
     */
    public static boolean staIshorizontal = false;
}
