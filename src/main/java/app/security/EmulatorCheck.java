/*
 * Compares Build fields with emulator markers and reports the first field that matches.
 */
package app.security;

import android.os.Build;

public class EmulatorCheck {

    /**
     * Returns "" when nothing matches, otherwise the matched value. A generic brand and device
     * give "brand : device", e.g. "generic : generic_x86". Any later hit returns the field it came
     * from, because buildValue is reused to hold each one.
     */
    String detectEmulator() {
        String brand = Build.BRAND;
        // A generic brand alone is not a match; the device must be generic too, or the check moves
        // on to the fingerprint.
        if (brand.startsWith("generic"))
        {
            String buildDevice = Build.DEVICE;
            if (buildDevice.startsWith("generic"))
            {
                return brand + " : " + buildDevice;
            }
        }
        String buildValue = Build.FINGERPRINT;
        // Each nested test goes deeper only when the current field has none of its markers, so the
        // first matching field ends the search; for example, a HARDWARE of "ranchu" returns
        // "ranchu" without looking at MODEL.
        if ((!buildValue.startsWith("generic"))
            && (!buildValue.startsWith("unknown")))
        {
            buildValue = Build.HARDWARE;
            if ((!buildValue.contains("goldfish"))
                && (!buildValue.contains("ranchu")))
            {
                buildValue = Build.MODEL;
                if ((!buildValue.contains("google_sdk"))
                    && (!buildValue.contains("Emulator"))
                    && (!buildValue.contains("Android SDK built for x86")))
                {
                    buildValue = Build.MANUFACTURER;
                    if (!buildValue.contains("Genymotion"))
                    {
                        buildValue = Build.PRODUCT;
                        if ((!buildValue.contains("sdk_google"))
                            && (!buildValue.contains("google_sdk"))
                            && (!buildValue.contains("sdk"))
                            && (!buildValue.contains("sdk_x86"))
                            && (!buildValue.contains("vbox86p"))
                            && (!buildValue.contains("emulator"))
                            && (!buildValue.contains("simulator")))
                        {
                            // The empty result is reached only when fingerprint, hardware, model,
                            // manufacturer and product all pass.
                            return "";
                        }
                    }
                }
            }
        }
        // Reached from any matching field after the brand test, with buildValue holding that
        // field's value.
        return buildValue;
    }
}
