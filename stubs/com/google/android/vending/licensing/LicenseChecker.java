// Stand-in for the Play Licensing Library's LicenseChecker. The licence server stand-in always
// answers "not licensed": every check calls dontAllow(Policy.NOT_LICENSED), posted to the main
// thread. No key is checked or made.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private boolean destroyed;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.dontAllow(Policy.NOT_LICENSED);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
