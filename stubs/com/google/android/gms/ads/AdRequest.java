/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (ads are not rebuilt here): the builder takes
 * the test device ids that the app names, and no ad is ever served from them.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
