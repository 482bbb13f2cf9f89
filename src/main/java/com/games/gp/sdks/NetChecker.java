/*
 * Reports where the ad config came from as an AdConfig analytics event, with action Server or
 * NoServer and an empty label.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.analysis.Analystics;

/**
 * Reports whether the ad config came from the server.
 */
public class NetChecker {

    public static void SendAdConfigResult(boolean fromServer) {
        Analystics.Send("AdConfig", fromServer ? "Server" : "NoServer", "");
    }
}
