/*
 * Detects debugging; verifyNotDebugged throws SecurityViolationException for a debuggable build
 * first, then for a connected debugger.
 */
package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

class DebugCheck {

    boolean isDebuggerAttached() {
       return Debug.isDebuggerConnected();
    }

    boolean verifyNotDebugged(Context context) {
        if(isDebuggable(context)) {
            throw new SecurityViolationException("Debuggable app : Security check failed");
        }
        if(isDebuggerAttached()) {
            throw new SecurityViolationException("Debug connected : Security check failed");
        }
   // Reached only when neither check threw; SecurityChecks ignores this value.
   return false;
    }

    boolean isDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        int appFlags = appInfo.flags;
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
