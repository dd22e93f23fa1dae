// Stand-in for the Mobile Ads SDK's AdRequest (play-services-ads): a request; no ad service reads
// its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // The extras are dropped.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
