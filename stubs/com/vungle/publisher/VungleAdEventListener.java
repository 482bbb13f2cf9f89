// Stand-in for the Vungle SDK's VungleAdEventListener (the real ad network is not available here).
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onUnableToPlayAd(String placementId, String reason);
}
