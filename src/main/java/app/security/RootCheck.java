package app.security;

import android.os.Build;

import java.io.File;

public class RootCheck {

    boolean hasSuperuserApk() {
        File file = new File("/system/app/Superuser.apk");
        return file.exists();
    }
    boolean isRooted() {
       // Any single signal counts, and the checks stop at the first true.
       return hasSuperuserApk() || hasTestKeys() || canExecuteSu();
    }
    boolean canExecuteSu() {
        try {
            // A successful exec is enough; the process is neither read nor waited for, only
            // destroyed. Any exception, such as su not existing, means false.
            Runtime.getRuntime().exec("su").destroy();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Case-insensitive match; null tags count as not rooted.
        return buildTags != null && buildTags.toLowerCase().contains("test-keys");
    }
}
