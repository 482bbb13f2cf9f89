// Stand-in for the AdMob SDK's AdRequest (the real ad network is not available here): carries an optional test device id.
package com.google.android.gms.ads;

public class AdRequest {

    private final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    String getTestDevice() {
        return testDevice;
    }

    public static class Builder {

        private String testDevice;

        public Builder addTestDevice(String deviceId) {
            testDevice = deviceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
