/*
 * Initializes the Mobile Ads SDK when the process starts and keeps the instance for static access.
 * onCreate calls initAds before storing the instance, so getInstance returns null during initAds;
 * if resources are missing, the process is killed.
 */
package app.core;

import android.app.Application;
import android.content.res.Resources;
import android.os.Process;

import app.ads.AdInitListener;
import com.google.android.gms.ads.MobileAds;

public class MainApplication extends Application {

    private static MainApplication app;

    private void initAds() {
        Resources r = getResources();
        if (r == null) {
            Process.killProcess(Process.myPid());
        } else {
            MobileAds.initialize(this, new AdInitListener());
        }
    }

    public static MainApplication getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAds();
        app = this;
    }
}
