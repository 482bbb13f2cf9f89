/*
 * Logs analytics events at info level through Logger; e.g. Send("AdConfig","Server","") logs
 * "[Analystics] AdConfig , Server , ".
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.Logger;

/**
 * Records an analytics event (category, action, label) in the log; no analytics backend is named.
 */
public class Analystics {

    public static void Send(String category, String action, String label) {
        Logger.i("[Analystics] " + category + " , " + action + " , " + label);
    }
}
