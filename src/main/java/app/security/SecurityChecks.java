/*
 * Runs the process, debug, emulator and root checks in that order; the first failure throws
 * SecurityViolationException and skips the rest, and true is returned only when all pass.
 */
package app.security;

import android.text.TextUtils;

import app.core.MainApplication;

public class SecurityChecks {
    public static synchronized boolean runSecurityChecks()
    {
        FridaCheck fridaCheck = new FridaCheck();
        if (fridaCheck.isFridaRunning())
        {
            throw new SecurityViolationException("Running process check failed");
        }

        DebugCheck debugCheck = new DebugCheck();
        // MainApplication.getInstance() is null until onCreate has stored it; the return value is
        // ignored, only a throw matters.
        debugCheck.verifyNotDebugged(MainApplication.getInstance());

        EmulatorCheck emulatorCheck = new EmulatorCheck();
        String emulator = emulatorCheck.detectEmulator();
        if(!TextUtils.isEmpty(emulator))
        {
            throw new SecurityViolationException("Emulator detected : "  + emulator);
        }

        RootCheck rootCheck = new RootCheck();
        if (rootCheck.isRooted())
        {
            throw new SecurityViolationException("Root detected");
        }
        return true;
    }
}
