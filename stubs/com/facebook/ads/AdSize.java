// Stand-in for the Facebook Audience Network SDK's AdSize (the real ad network is not available here): a banner size in dp.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(320, 50, 0xFF3B5998);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(300, 250, 0xFFF57C00);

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
