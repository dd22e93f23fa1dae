/*
 * Backs up and restores a local JSON notes file to the hidden app data folder of the user's Google
 * Drive. A single shared instance, built from the application context, holds the sign-in client.
 * Once trySilentSignIn or onSignedIn supplies an account with the appdata scope, it also holds a
 * Drive client. backUpNotes and restoreNotes do nothing until that client exists. Both resolve the
 * remote file ID through a cached preference. On an auth error that needs user action, they revoke
 * access and throw a wrapped exception.
 */
package com.dev.droid.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import app.settings.AppPreferences;

import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BackupServiceImpl implements BackupService {
    /**
     * Shared singleton, read and written through the static accessors and Companion; it is null
     * until the first getInstance(Context) call.
     */
    private static BackupService instance;

    public static final Companion Companion = new Companion(null);
    private final String TAG;
    private final Context context;
    private final AppPreferences preferences;
    private GoogleSignInClient signInClient;
    /**
     * Absolute path of the local notes file under the app's external Documents directory; it is
     * both the upload source and the download target.
     */
    private final String notesFilePath;

    /**
     * Null until initDriveService succeeds; backUpNotes and restoreNotes check it and skip all
     * network work while it is null.
     */
    private Drive driveService;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BackupService instance() {
            return BackupServiceImpl.getInstance();
        }

        /**
         * Creates the singleton on the first call and returns the same one afterwards, so the
         * context argument only matters the first time; locking on the Companion keeps two threads
         * from both seeing null and building two instances.
         */
        public final BackupService getInstance(Context context) {
            BackupService instance;
            synchronized (this) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                if (instance() == null) {
                    // The application context is stored rather than the caller's, so the
                    // long-lived singleton does not keep an Activity alive.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                    setInstance(new BackupServiceImpl(applicationContext, (DefaultConstructorMarker) null));
                }
                instance = instance();
                if (instance == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            return instance;
        }

        public final void setInstance(BackupService backupService) {
            BackupServiceImpl.setInstance(backupService);
        }
    }

    /**
     * Only the file path and the sign-in client are set up here; no Drive client exists until an
     * account is supplied later.
     */
    private BackupServiceImpl(Context context) {
        this.context = context;
        String simpleName = BackupServiceImpl.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "BackupServiceImpl::class.java.simpleName");
        this.TAG = simpleName;
        AppPreferences.Companion companion = AppPreferences.Companion;
        this.preferences = companion.getInstance(context);
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        this.notesFilePath = new StringBuilder().append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null).append("/Granth_Sampada/").append("Notes.json").toString();

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The drive.appdata scope limits access to the app's hidden folder; getSignedInAccount and
        // initDriveService require this same scope.
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        builder.requestEmail();
        this.signInClient = GoogleSignIn.getClient(context, builder.build());
    }

    public BackupServiceImpl(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Returns null before the first getInstance(Context) call, unlike the Context overload, which
     * creates the instance.
     */
    public static final BackupService getInstance() {
        return instance;
    }

    public static final BackupService getInstance(Context context) { return Companion.getInstance(context); }

    public static final void setInstance(BackupService backupService) {
        instance = backupService;
    }

    @Override
    public void startSignIn(Activity context, int requestCode) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        context.startActivityForResult(GSDriveSignInActivity.Companion.createIntent(context), requestCode);
    }


    @Override
    public void startSignInFromFragment(Fragment fragment, int requestCode) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Context context = fragment.getContext();
        // A fragment not attached to a context yields null here, and the launch is then skipped
        // without any error.
        if (context != null) {
            GSDriveSignInActivity.Companion launcher = GSDriveSignInActivity.Companion;
            Intrinsics.checkExpressionValueIsNotNull(context, "it");
            fragment.startActivityForResult(launcher.createIntent(context), requestCode);
        }
    }

    @Override
    public boolean trySilentSignIn() {
        // This is null unless the last signed-in account has already granted the appdata scope, so
        // this path never shows sign-in UI.
        GoogleSignInAccount account = getSignedInAccount(context);
        if ((account != null ? account.getAccount() : null) != null) {
            Account driveAccount = account.getAccount();
            if (driveAccount != null) {
                Intrinsics.checkExpressionValueIsNotNull(driveAccount, "account.account!!");
                initDriveService(driveAccount);
                return true;
            }
        }
        return false;
    }

    @Override
    public void backUpNotes() throws Exception {
        // Without a Drive client this returns normally without uploading anything.
        Drive drive = this.driveService;
        if (drive != null) {
            uploadNotes(drive);
        }
    }

    @Override
    public boolean restoreNotes(boolean useUserDriveFile) throws Exception {
        Drive drive = this.driveService;
        // Returns false both when no Drive client exists and when downloadNotes finds no remote
        // file.
        return drive != null ? downloadNotes(drive) : false;
    }

    /**
     * Updates the existing Drive file when an ID is known, otherwise creates a new one in
     * appDataFolder; either way the local file is sent as application/json.
     */
    private final void uploadNotes(Drive drive) throws Exception {
        IOException exception;
        try {
            String notesFileId = getNotesFileId(drive);
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setName("Notes.json");
            File file = new File(this.notesFilePath);
            FileContent fileContent = new FileContent("application/json", file);
            com.google.api.services.drive.model.File uploadedFile;
            // Example: a cached ID of "abc" leads to update("abc", ...), while an empty ID from a
            // failed lookup falls through to create.
            if (!TextUtils.isEmpty(notesFileId)) {
                uploadedFile = drive.files().update(notesFileId, metadata, fileContent).execute();
            } else {
                metadata.setParents(CollectionsKt.listOf("appDataFolder"));
                uploadedFile = drive.files().create(metadata, fileContent).setFields("id").execute();
            }
            Intrinsics.checkExpressionValueIsNotNull(uploadedFile, "file");
            return;
        } catch (UserRecoverableAuthIOException authException) {
            exception = authException;
            exception.printStackTrace();
        } catch (IOException ioException) {
            exception = ioException;
        }
        // As in downloadNotes, the cached ID is cleared, so the next upload looks the file up again.
        this.preferences.setNotesFileId("");
        // For a user-recoverable auth failure this revokes access and throws a wrapped Exception,
        // so the rethrow below is reached only for other IOExceptions.
        handleAuthException(exception);
        throw exception;
    }

    private final void initDriveService(Account account) {
        try {
            // The credential uses the same appdata scope that was requested at sign-in.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.context, SetsKt.setOf("https://www.googleapis.com/auth/drive.appdata"));
            Intrinsics.checkExpressionValueIsNotNull(credential, "credential");
            credential.setSelectedAccount(account);
            this.driveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName("Granth Sampada").build();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private final String getNotesFileId(Drive drive) throws IOException {
        // A cached ID skips the list call. uploadNotes and downloadNotes clear it on IOException,
        // so the next call lists the folder again.
        String notesFileId = this.preferences.getNotesFileId();
        if (!StringsKt.isBlank(notesFileId)) {
            return notesFileId;
        }
        // The listing is limited to appDataFolder, fetches only id and name, and scans just the
        // first page of at most 10 files.
        Drive.Files.List listRequest = drive.files().list();
        listRequest.setSpaces("appDataFolder");
        listRequest.setFields("nextPageToken, files(id, name)");
        listRequest.setPageSize(10);
        FileList fileList = listRequest.execute();
        List<com.google.api.services.drive.model.File> files;
        // A null response or a null file list is treated as empty, so the blank cached value is
        // returned unchanged.
        if (fileList == null || (files = fileList.getFiles()) == null) {
            files = new ArrayList<>();
        }
        for(com.google.api.services.drive.model.File file: files) {
            if (Intrinsics.areEqual("Notes.json", file.getName())) {
                notesFileId = file.getId();
                Intrinsics.checkExpressionValueIsNotNull(notesFileId, "file.id");
                // The first file named Notes.json is used and its ID is cached, so later calls
                // skip the listing.
                this.preferences.setNotesFileId(notesFileId);
                break;
            }
        }

        return notesFileId;
    }

    /**
     * Wrapping the exception in a plain Exception means callers that catch IOException do not
     * catch auth failures; any other exception returns normally from here.
     */
    private final void handleAuthException(Exception exception) throws Exception {
        if (exception instanceof UserRecoverableAuthIOException) {
            signOut();
            throw new Exception(exception);
        }
    }

    /**
     * Downloads the Drive file's content over the local notes file. Returns true only after a
     * complete download, and false when no file ID is found or a non-auth IOException occurs.
     */
    private final boolean downloadNotes(Drive drive) throws Exception {
        try {
            String notesFileId = getNotesFileId(drive);
            if (!StringsKt.isBlank(notesFileId)) {
                Drive.Files.Get getRequest = drive.files().get(notesFileId);
                File file = new File(this.notesFilePath);
                // Missing parent directories are created so that FileOutputStream can open the
                // path; an existing file is truncated and overwritten.
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                }
                // try-with-resources closes the stream even when the download throws.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    getRequest.executeMediaAndDownloadTo(fileOutputStream);
                }
                return true;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            this.preferences.setNotesFileId("");
            handleAuthException(exception);
        }
        return false;
    }
    /**
     * revokeAccess removes the granted scopes as well as signing out, so getSignedInAccount then
     * returns null and a new interactive sign-in is needed.
     */
    private final void signOut(){
        GoogleSignInClient client = this.signInClient;
        if(client != null){
            client.revokeAccess();
        }

    }


    public final GoogleSignInClient getSignInClient() {
        return this.signInClient;
    }

    /**
     * Returns the last signed-in account only when it holds the appdata scope; otherwise it
     * returns null, even if a user is signed in.
     */
    public final GoogleSignInAccount getSignedInAccount(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return (account == null || !GoogleSignIn.hasPermissions(account, new Scope("https://www.googleapis.com/auth/drive.appdata"))) ? null : account;
    }

    /**
     * Builds the Drive client from a newly signed-in account; a null account, or one without an
     * Android Account, leaves driveService unchanged.
     */
    public final void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        Account account;
        if (googleSignInAccount != null && (account = googleSignInAccount.getAccount()) != null) {
            Intrinsics.checkExpressionValueIsNotNull(account, "it");
            initDriveService(account);
        }

    }
}
