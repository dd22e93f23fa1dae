package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Passed to MobileAds.initialize at startup. The completion status is ignored, so nothing here
 * waits for it.
 */
public class AdInitListener implements  OnInitializationCompleteListener  {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // No action needed once the SDK is ready
    }
}
