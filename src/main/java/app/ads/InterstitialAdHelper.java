/*
 * Shows full-screen AdMob interstitials for one Activity. The constructor creates the ad and its
 * listener without loading, and loadAd sends a request with the NetworkUtils extras. showAd shows
 * a loaded ad at once, or records pendingShow and starts a load; the listener's onAdLoaded then
 * shows the ad if that flag is still set. After the ad closes, the listener finishes the activity
 * when closeOnDismiss is true, or otherwise preloads the next ad. Calling loadAd early lets the
 * first showAd show at once.
 */
package app.ads;

import android.app.Activity;

import app.rating.Logger;
import app.rating.NetworkUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {

    private static final String TAG = "InfoActivity";

    /**
     * Stays null if init threw; showAd checks for that, while loadAd relies on its catch block.
     */
    private InterstitialAd interstitial;
    /**
     * Set by showAd when no ad is ready and cleared by onAdLoaded after a successful show.
     */
    private boolean pendingShow;
    /**
     * When true, closing an ad finishes the activity, and showAd finishes it instead of waiting
     * for a load.
     */
    private boolean closeOnDismiss;
    private Activity activity;

    public InterstitialAdHelper(Activity activity, String adUnitId, String
            privacyPolicyUrl) {
        this.activity = activity;
        init(activity, adUnitId);
    }

    private void setAdListener() {
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Logger.logDebug(TAG, "onAdLoaded: ad");
                try {
                    // A pending show is dropped silently if the activity is finishing. The flag
                    // clears only after show() returns without throwing.
                    if (pendingShow && !activity.isFinishing()) {
                        interstitial.show();
                        pendingShow = false;
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, " Show ad ", e);
                }
            }

            // Called after an ad fails to load.
            @Override
            public void onAdFailedToLoad(int error) {
                // pendingShow stays set, so whichever load next succeeds shows its ad.
                Logger.logDebug(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Logger.logDebug(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.logDebug(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Logger.logDebug(TAG, "onAdClosed: ");
                if (closeOnDismiss) {
                    activity.finish();
                } else {
                    // Load the next interstitial.
                    if (!activity.isFinishing()) {
                        loadAd();
                    }
                }
            }
        });
    }

    private void init(Activity context, String adUnitId) {
        try {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(adUnitId);
            setAdListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd() {
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, NetworkUtils.getAdRequestExtras());
            AdRequest interstitialRequest = builder.build();

            interstitial.loadAd(interstitialRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If isLoaded() is true, show() runs at once. Otherwise, without closeOnDismiss, it marks pendingShow
     * and calls loadAd only when isLoading() is false; with closeOnDismiss the activity finishes instead.
     */
    public void showAd() {
        try {
            if (interstitial != null) {
                // show interstitial.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else if (!closeOnDismiss) {
                    pendingShow = true;
                    // One request in flight is enough, because its onAdLoaded will see
                    // pendingShow. Example: an ad that is neither loaded nor loading sets the flag
                    // and calls loadAd; onAdLoaded then shows it and clears the flag.
                    if (!interstitial.isLoading()) {
                        loadAd();
                    }
                    Logger.logDebug(TAG, "ad not loaded");
                } else {
                    activity.finish();
                }
            } else if (closeOnDismiss) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
