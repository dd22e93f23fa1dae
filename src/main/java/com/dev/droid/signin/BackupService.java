/*
 * Declares the sign-in, silent sign-in, backup and restore operations for notes that
 * BackupServiceImpl carries out against Drive's hidden app data folder.
 */
package com.dev.droid.signin;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface BackupService {
    void startSignIn(Activity activity, int requestCode);
    void startSignInFromFragment(Fragment fragment, int requestCode);
    boolean trySilentSignIn();
    void backUpNotes() throws Exception;
    boolean restoreNotes(boolean useUserDriveFile) throws Exception;
}
