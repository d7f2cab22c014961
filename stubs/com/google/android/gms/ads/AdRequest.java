// Stand-in for the ad service's request (the real ad service is not served here): a builder that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every load ends with: the stand-in has no ads to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Ignores deviceId, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
