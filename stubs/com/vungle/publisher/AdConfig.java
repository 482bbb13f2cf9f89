// Stand-in for the Vungle SDK's AdConfig (the real ad network is not available here): holds the play options.
package com.vungle.publisher;

public class AdConfig {

    private boolean soundEnabled = true;

    AdConfig() {
    }

    public void setSoundEnabled(boolean enabled) {
        // The value is stored but never read in this stub, whereas the real SDK applies it when an
        // ad plays.
        soundEnabled = enabled;
    }
}
