/*
 * Manages one AdMob banner inside a FrameLayout the caller supplies. attach builds a fresh AdView,
 * destroying any earlier one. It wires a listener that records the last load error, puts the view
 * in the container and calls loadAd. loadAd sends a request only when online, adding the extras
 * bundle from NetworkUtils and the size from the activity. resume hides the container while
 * offline, reloads when it becomes visible again, and retries once after a no-fill result; pause
 * and destroy are passed to the view. attach must run first, since every other method skips work
 * while adView or container is null.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.rating.Logger;
import app.rating.NetworkUtils;
import com.telrelio.common.base.BaseActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAd {
    private static final String TAG = "AdHelper";

    /**
     * Last load outcome, shared by the listener and resume: -1 after a success or before any load,
     * the failure code after a failure, and 0 once resume has started a retry after a no-fill, so
     * each no-fill allows one retry.
     */
    private int errorCode = -1;
    /**
     * Set only by attach; while it is null, resume does nothing.
     */
    private FrameLayout container;
    private final String adUnitId;
    private BaseActivity activity;
    /**
     * Null before attach and after destroy; pause, resume and loadAd all check it.
     */
    private AdView adView;

    /**
     * Only adUnitId and activity are stored; privacyPolicyUrl is not kept.
     */
    public BannerAd(String adUnitId, String privacyPolicyUrl,
            BaseActivity activity) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            return;
        }
    }

    /**
     * Sends a request only when online and after attach has built adView. Any exception, including
     * one from activity.getAdSize, is swallowed here.
     */
    private void loadAd(Context context) {
        try {
            if (NetworkUtils.isOnline(context) && adView != null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                Logger.logDebug(TAG, "loadAdd: request to load add");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, NetworkUtils.getAdRequestExtras());
                AdRequest adRequest = builder.build();
                // The size is read from the activity on every load, not fixed at attach.
                adView.setAdSize(activity.getAdSize());
                adView.loadAd(adRequest);
            }
            Logger.logDebug(TAG, "loadAdd: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the view and nulls the field but leaves the view in the container; a later attach
     * clears the container and builds a new one.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void attach(FrameLayout addViewContainer) {
        // Without an ad unit id, attach returns before storing the container, so a later resume
        // does nothing either.
        if (TextUtils.isEmpty(adUnitId)) {
            Logger.logInfo(TAG,
                    "initAddView : Ad app id or banner ad unit not provided");
            return;
        }
        this.container = addViewContainer;
        Logger.logDebug(TAG, "initAddView: " + container);
        try {
            if (container != null) {
                Context c = container.getContext();
                Logger.logDebug(TAG, "initAddView: ");
                // An ad view from an earlier attach is destroyed before it is replaced.
                destroy();
                adView = new AdView(c);
                adView.setAdUnitId(adUnitId);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Logger.logDebug(TAG, "onAdFailedToLoad: " + error);
                        // The code is kept so resume can tell a no-fill failure from other
                        // failures.
                        errorCode = error.getCode();
                    }

                    @Override
                    public void onAdLoaded() {
                        Logger.logDebug(TAG, "onAdLoaded: ");
                        errorCode = -1;
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.logDebug(TAG, "onAdClicked: ");
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.logDebug(TAG, "onAdImpression: ");
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        Logger.logDebug(TAG, "onAdFailedToLoad: " + error);
                        errorCode = error;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.logDebug(TAG, "onAdLeftApplication: ");
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.logDebug(TAG, "onAdOpened: ");
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.logDebug(TAG, "onAdClosed: ");
                    }
                });
                // Lets refresh the view
                container.removeAllViews();
                container.addView(adView);
                loadAd(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * For example, a container hidden while offline is made visible and reloaded on the next
     * online resume; a visible one reloads only when the last load failed with ERROR_CODE_NO_FILL,
     * and other error codes get no retry.
     */
    public void resume(Context context) {
        if (container != null) {
            if (NetworkUtils.isOnline(context)) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                    loadAd(context);
                } else {
                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        errorCode = 0;
                        loadAd(context);
                    }
                }
                if (adView != null) {
                    // resume() runs on every online resume, after any reload started above.
                    adView.resume();
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}
