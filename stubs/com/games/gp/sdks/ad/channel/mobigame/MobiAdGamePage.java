// Stand-in for MobiGame's own interstitial page (the real page is not available here): a plain object with a showing flag.
package com.games.gp.sdks.ad.channel.mobigame;

public class MobiAdGamePage {

    // The page currently or last on screen.
    public static MobiAdGamePage Instance;

    private volatile boolean showing = true;

    MobiAdGamePage() {
    }

    public boolean isShowing() {
        return showing;
    }

    void close() {
        showing = false;
    }
}
