// Stand-in for the AdMob mediation adapter class (play-services-ads): only the key under which ad
// requests carry their network extras (e.g. "npa" = "1" for non-personalized ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
