// Stand-in for the Facebook Audience Network SDK's Ad (the real ad network is not available here).
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
