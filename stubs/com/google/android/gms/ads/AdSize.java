// Stand-in for the AdMob SDK's AdSize (the real ad network is not available here): a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, 0xFF2E7D32);
    public static final AdSize SMART_BANNER = new AdSize(320, 50, 0xFF1565C0);

    final int widthDp;
    final int heightDp;
    // Placeholder colour of a banner of this size.
    final int color;

    private AdSize(int widthDp, int heightDp, int color) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.color = color;
    }
}
