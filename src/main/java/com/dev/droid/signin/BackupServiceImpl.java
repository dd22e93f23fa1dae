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

import app.settings.AppPreferences;

import g.o.e0;
import g.o.j_2;
import g.t.d.g_2;
import g.t.d.i_2;
import g.t.d.s;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton. Get it through Companion.getInstance(Context), which builds it from the
 * application context, so no Activity is kept alive by it.
 */
public final class BackupServiceImpl implements BackupService {
    private static BackupService instance;

    public static final Companion Companion = new Companion(null);
    private final String TAG;
    private final Context context;
    private final AppPreferences preferences;
    private GoogleSignInClient signInClient;
    private final String notesFilePath;

    private e.d.c.b.a.a driveService;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final BackupService instance() {
            return BackupServiceImpl.getInstance();
        }

        public final BackupService getInstance(Context context) {
            BackupService instance;
            // Locking the Companion stops two first callers from each building an instance.
            synchronized (this) {
                i_2.f(context, "context");
                if (instance() == null) {
                    Context applicationContext = context.getApplicationContext();
                    i_2.b(applicationContext, "context.applicationContext");
                    setInstance(new BackupServiceImpl(applicationContext, (g_2) null));
                }
                instance = instance();
                if (instance == null) {
                    i_2.m();
                    throw null;
                }
            }
            return instance;
        }

        public final void setInstance(BackupService backupService) {
            BackupServiceImpl.setInstance(backupService);
        }
    }

    private BackupServiceImpl(Context context) {
        this.context = context;
        String simpleName = BackupServiceImpl.class.getSimpleName();
        i_2.b(simpleName, "BackupServiceImpl::class.java.simpleName");
        this.TAG = simpleName;
        AppPreferences.Companion companion = AppPreferences.Companion;
        this.preferences = companion.getInstance(context);
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // If getExternalFilesDir returns null, the appended text is "null", so the path becomes
        // "null/Granth_Sampada/Notes.json".
        this.notesFilePath = new StringBuilder().append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null).append("/Granth_Sampada/").append("Notes.json").toString();

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.s_2);
        // This scope string must match the ones in getSignedInAccount and initDriveService. An
        // account that granted a different scope is treated as signed out.
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        builder.b();
        this.signInClient = GoogleSignIn.getClient(context, builder.a());
    }

    public BackupServiceImpl(Context context, g_2 marker) {
        this(context);
    }

    public static final BackupService getInstance() {
        return instance;
    }

    public static final void setInstance(BackupService backupService) {
        instance = backupService;
    }

    @Override
    public void startSignIn(Activity context, int requestCode) {
        i_2.f(context, "context");
        context.startActivityForResult(GSDriveSignInActivity.launcher.createIntent(context), requestCode);
    }


    @Override
    public void startSignInFromFragment(Fragment fragment, int requestCode) {
        i_2.f(fragment, "fragment");
        Context context = fragment.y();
        if (context != null) {
            GSDriveSignInActivity.Companion launcher = GSDriveSignInActivity.launcher;
            i_2.b(context, "it");
            fragment.startActivityForResult(launcher.createIntent(context), requestCode);
        }
    }

    @Override
    public boolean trySilentSignIn() {
        // Shows no UI. This succeeds only when the last signed-in account already holds the app
        // data scope.
        GoogleSignInAccount account = getSignedInAccount(context);
        if ((account != null ? account.a() : null) != null) {
            Account driveAccount = account.a();
            if (driveAccount != null) {
                i_2.b(driveAccount, "account.account!!");
                initDriveService(driveAccount);
                return true;
            }
        }
        return false;
    }

    @Override
    public void backUpNotes() throws Exception {
        // With no Drive service (not signed in, or setup failed), backup does nothing and throws
        // nothing.
        e.d.c.b.a.a drive = this.driveService;
        if (drive != null) {
            uploadNotes(drive);
        }
    }

    @Override
    public boolean restoreNotes(boolean useUserDriveFile) throws Exception {
        e.d.c.b.a.a drive = this.driveService;
        return drive != null ? downloadNotes(drive) : false;
    }

    private final void uploadNotes(e.d.c.b.a.a drive) throws Exception {
        IOException exception;
        try {
            // A known ID means the existing file is updated. Otherwise a new file is created, and
            // only then is its parent set to appDataFolder.
            String notesFileId = getNotesFileId(drive);
            e.d.c.b.a.c.b metadata = new e.d.c.b.a.c.b();
            metadata.q("Notes.json");
            File file = new File(this.notesFilePath);
            e.d.c.a.a.g_2 fileContent = new e.d.c.a.a.g_2("application/json", file);
            Object result;
            if (!TextUtils.isEmpty(notesFileId)) {
                result = drive.m().d(notesFileId, metadata, fileContent).j();
            } else {
                metadata.r(j_2.b("appDataFolder"));
                result = drive.m().a(metadata, fileContent).D("id").j();
            }
            e.d.c.b.a.c.b uploadedFile = (e.d.c.b.a.c.b) result;
            i_2.b(uploadedFile, "file");
            String.format("backUpNotes: File ID: %s", Arrays.copyOf(new Object[]{uploadedFile.n()}, 1));
            return;
        } catch (com.google.api.client.googleapis.b.a.b.a.d_2 authException) {
            exception = authException;
            exception.printStackTrace();
        } catch (IOException ioException) {
            exception = ioException;
        }
        handleAuthException(exception);
    }

    private final void initDriveService(Account account) {
        try {
            // Same scope as the sign-in request. The credential is bound to the given account
            // before the service is built.
            com.google.api.client.googleapis.b.a.b.a.a credential = com.google.api.client.googleapis.b.a.b.a.a.d(this.context, e0.a("https://www.googleapis.com/auth/drive.appdata"));
            i_2.b(credential, "credential");
            credential.c(account);
            e.d.c.b.a.a drive = new e.d.c.b.a.a.a_2(new e.d.c.a.a.h0.e_2(), new e.d.c.a.b.j.a(), credential).j("Granth Sampada").h();
            this.driveService = drive;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private final String getNotesFileId(e.d.c.b.a.a drive) throws IOException {
        // A cached ID skips the list call. downloadNotes clears it on IOException, so the next
        // call lists the folder again.
        String notesFileId = this.preferences.getNotesFileId();
        if (!g.x.g_2.k(notesFileId)) {
            return notesFileId;
        }
        e.d.c.b.a.a.b.c_2 listRequest = drive.m().c();
        listRequest.F("appDataFolder");
        e.d.c.b.a.a.b.c_2 pagedRequest = listRequest.D("nextPageToken, files(id, name)");
        // Only the first page of 10 files is searched. nextPageToken is requested but never
        // followed.
        pagedRequest.E(10);
        e.d.c.b.a.c.c_2 fileList = pagedRequest.j();
        List<e.d.c.b.a.c.b> files;
        // A null list or null files count as empty. The value read from preferences is then
        // returned unchanged.
        if (fileList == null || (files = fileList.n()) == null) {
            files = new ArrayList<>();
        }
        for(e.d.c.b.a.c.b file: files) {
            s stringCompanion = s.a;

            i_2.b(String.format("getNotesFileId: Found file: %s (%s)\n", Arrays.copyOf(new Object[]{file.o(), file.n()}, 2)), "java.lang.String.format(format, *args)");
            // The first file named exactly "Notes.json" wins and its ID is cached. Later files
            // with the same name are ignored.
            if (i_2.a("Notes.json", file.o())) {
                notesFileId = file.n();
                i_2.b(notesFileId, "file.id");
                this.preferences.setNotesFileId(notesFileId);
                break;
            }
        }

        return notesFileId;
    }

    /**
     * Only this one type signs out and is rethrown wrapped. Every other exception returns
     * normally.
     */
    private final void handleAuthException(Exception exception) throws Exception {
        if (exception instanceof com.google.api.client.googleapis.b.a.b.a.d_2) {
            signOut();
            throw new Exception(exception);
        }
    }

    private final boolean downloadNotes(e.d.c.b.a.a drive) throws Exception {
        try {
            String notesFileId = getNotesFileId(drive);
            if (!g.x.g_2.k(notesFileId)) {
                e.d.c.b.a.a.b.b_2 getRequest = drive.m().b(notesFileId);
                File file = new File(this.notesFilePath);
                // Creates the parent folders so FileOutputStream can open the file on a first
                // restore.
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                }
                // Overwrites the local notes file in place with the downloaded content.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                getRequest.m(fileOutputStream);
                fileOutputStream.close();
                return true;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // Any IOException clears the cached ID before the exception type is checked.
            this.preferences.setNotesFileId("");
            handleAuthException(exception);
        }
        return false;
    }
    private final void signOut(){
        GoogleSignInClient client = this.signInClient;
        if(client != null){
            client.m();
        }

    }


    public final GoogleSignInClient getSignInClient() {
        return this.signInClient;
    }

    public final GoogleSignInAccount getSignedInAccount(Context context) {
        i_2.f(context, "context");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // An account without the app data scope is reported as null, the same as no account.
        return (account == null || !GoogleSignIn.hasPermissions(account, new Scope("https://www.googleapis.com/auth/drive.appdata"))) ? null : account;
    }

    /**
     * Pass the sign-in result here. A null result, or one with no account, leaves the Drive
     * service unset.
     */
    public final void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        Account account;
        if (googleSignInAccount != null && (account = googleSignInAccount.a()) != null) {
            i_2.b(account, "it");
            initDriveService(account);
        }

    }
}
