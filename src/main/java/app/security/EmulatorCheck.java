package app.security;

import android.os.Build;

public class EmulatorCheck {

    /**
     * Returns "" when nothing matches, otherwise the matched value. A generic brand and device
     * give "brand : device", e.g. "generic : generic_x86". Any later hit returns the field it came
     * from, because buildFingerprint is reused to hold each one.
     */
    String detectEmulator() {
        String brand = Build.BRAND;
        if (brand.startsWith("generic"))
        {
            String buildDevice = Build.DEVICE;
            // Brand and device must both start with "generic"; a generic brand alone falls through
            // to the other checks.
            if (buildDevice.startsWith("generic"))
            {
                return brand + " : " + buildDevice;
            }
        }
        String buildFingerprint = Build.FINGERPRINT;
        if ((!buildFingerprint.startsWith("generic"))
            && (!buildFingerprint.startsWith("unknown")))
        {
            buildFingerprint = Build.HARDWARE;
            if ((!buildFingerprint.contains("goldfish"))
                && (!buildFingerprint.contains("ranchu")))
            {
                buildFingerprint = Build.MODEL;
                if ((!buildFingerprint.contains("google_sdk"))
                    && (!buildFingerprint.contains("Emulator"))
                    && (!buildFingerprint.contains("Android SDK built for x86")))
                {
                    buildFingerprint = Build.MANUFACTURER;
                    if (!buildFingerprint.contains("Genymotion"))
                    {
                        buildFingerprint = Build.PRODUCT;
                        // Any product containing "sdk" already matches, so sdk_google, google_sdk
                        // and sdk_x86 never change the result.
                        if ((!buildFingerprint.contains("sdk_google"))
                            && (!buildFingerprint.contains("google_sdk"))
                            && (!buildFingerprint.contains("sdk"))
                            && (!buildFingerprint.contains("sdk_x86"))
                            && (!buildFingerprint.contains("vbox86p"))
                            && (!buildFingerprint.contains("emulator"))
                            && (!buildFingerprint.contains("simulator")))
                        {
                            return "";
                        }
                    }
                }
            }
        }
        return buildFingerprint;
    }
}
