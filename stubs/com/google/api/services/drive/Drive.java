// Stand-in for the Drive v3 client (google-api-services-drive). The Drive server can't be had, so
// this keeps the files on the device, under the app's files dir in drive/<account>/: each file's
// content in <id> and its metadata (name, mimeType, parents, createdTime) in <id>.json. Create,
// update, list (by parent space, oldest first, with the requested id and name fields, one page) and
// download work on that folder. Every call first checks, like the server would, that the credential's account is the
// signed-in one (sign-in stand-in) holding the credential's scopes; otherwise it throws
// UserRecoverableAuthIOException.
package com.google.api.services.drive;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class Drive {
    private final GoogleAccountCredential credential;

    Drive(Builder builder) {
        // The real Drive accepts any request initializer; here anything other than a
        // GoogleAccountCredential throws ClassCastException when build runs.
        this.credential = (GoogleAccountCredential) builder.initializer;
    }

    public Files files() {
        return new Files();
    }

    /** The account's folder, after the sign-in check. */
    private java.io.File folder() throws IOException {
        Context context = credential.getContext();
        String accountName = credential.getSelectedAccountName();
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        boolean authorized = accountName != null && signedIn != null && accountName.equals(signedIn.getEmail());
        for (String scope : credential.getScopes()) {
            authorized = authorized && GoogleSignIn.hasPermissions(signedIn, new Scope(scope));
        }
        if (!authorized) {
            Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(context.getPackageName());
            throw new UserRecoverableAuthIOException("NeedPermission", intent);
        }
        java.io.File dir = new java.io.File(new java.io.File(context.getFilesDir(), "drive"), accountName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private static JSONObject readMeta(java.io.File dir, String id) throws IOException {
        java.io.File meta = new java.io.File(dir, id + ".json");
        if (!meta.isFile()) {
            // The real client reports an unknown id as a GoogleJsonResponseException with status
            // 404, not a FileNotFoundException.
            throw new FileNotFoundException("404 Not Found: File not found: " + id);
        }
        try {
            return new JSONObject(new String(java.nio.file.Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void writeMeta(java.io.File dir, String id, JSONObject meta) throws IOException {
        java.nio.file.Files.write(new java.io.File(dir, id + ".json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the content and the metadata, with the name and type of this upload, under id. */
    private static void save(java.io.File dir, String id, JSONObject meta, File content, AbstractInputStreamContent media) throws IOException {
        // Unlike a real update, which leaves unset metadata alone, a null name here removes the
        // stored one, since org.json's put with a null value removes the key.
        put(meta, "name", content.getName());
        put(meta, "mimeType", media.getType());
        try (InputStream in = media.getInputStream()) {
            java.nio.file.Files.copy(in, new java.io.File(dir, id).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        writeMeta(dir, id, meta);
    }

    /** The metadata as a File holding the id and name, or those of them asked for ("id", "id, name"). */
    private static File toFile(String id, JSONObject meta, String fields) {
        java.util.List<String> wanted = fields == null
                ? Arrays.asList("id", "name") : Arrays.asList(fields.replace(" ", "").split(","));
        File file = new File();
        if (wanted.contains("id")) file.setId(id);
        if (wanted.contains("name")) file.setName(meta.optString("name", null));
        return file;
    }

    private static java.util.List<String> parents(JSONObject meta) {
        java.util.List<String> parents = new ArrayList<>();
        JSONArray array = meta.optJSONArray("parents");
        for (int i = 0; array != null && i < array.length(); i++) {
            parents.add(array.optString(i));
        }
        return parents;
    }

    private static JSONObject put(JSONObject meta, String key, Object value) {
        try {
            return meta.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public class Files {
        public Create create(File content, AbstractInputStreamContent mediaContent) {
            return new Create(content, mediaContent);
        }

        public Update update(String fileId, File content, AbstractInputStreamContent mediaContent) {
            return new Update(fileId, content, mediaContent);
        }

        public List list() {
            return new List();
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public class Create {
            private final File content;
            private final AbstractInputStreamContent media;
            private String fields;

            Create(File content, AbstractInputStreamContent media) {
                this.content = content;
                this.media = media;
            }

            public Create setFields(String fields) {
                this.fields = fields;
                return this;
            }

            public File execute() throws IOException {
                java.io.File dir = folder();
                String id = UUID.randomUUID().toString().replace("-", "");
                JSONObject meta = new JSONObject();
                put(meta, "parents", new JSONArray(content.getParents()));
                put(meta, "createdTime", System.currentTimeMillis());
                save(dir, id, meta, content, media);
                return toFile(id, meta, fields);
            }
        }

        public class Update {
            private final String fileId;
            private final File content;
            private final AbstractInputStreamContent media;

            Update(String fileId, File content, AbstractInputStreamContent media) {
                this.fileId = fileId;
                this.content = content;
                this.media = media;
            }

            public File execute() throws IOException {
                java.io.File dir = folder();
                JSONObject meta = readMeta(dir, fileId);
                save(dir, fileId, meta, content, media);
                return toFile(fileId, meta, null);
            }
        }

        public class List {
            private String spaces;
            private String fields;
            private Integer pageSize;

            public List setSpaces(String spaces) {
                this.spaces = spaces;
                return this;
            }

            public List setFields(String fields) {
                this.fields = fields;
                return this;
            }

            public List setPageSize(Integer pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            /** The first page of the files whose parent is the space, oldest first. */
            public FileList execute() throws IOException {
                java.io.File dir = folder();
                final java.util.List<String> ids = new ArrayList<>();
                final java.util.Map<String, JSONObject> metas = new java.util.HashMap<>();
                java.io.File[] entries = dir.listFiles();
                for (java.io.File entry : entries != null ? entries : new java.io.File[0]) {
                    String name = entry.getName();
                    if (!name.endsWith(".json")) continue;
                    String id = name.substring(0, name.length() - 5);
                    JSONObject meta = readMeta(dir, id);
                    // The real API reads spaces as a corpus such as drive or appDataFolder; here
                    // it must be one of a file's parents, so a file created without parents is
                    // never listed.
                    if (parents(meta).contains(spaces)) {
                        ids.add(id);
                        metas.put(id, meta);
                    }
                }
                Collections.sort(ids, (a, b) -> {
                    int byTime = Long.compare(metas.get(a).optLong("createdTime"), metas.get(b).optLong("createdTime"));
                    return byTime != 0 ? byTime : a.compareTo(b);
                });
                // The file fields are those in "files(...)"; nextPageToken is never filled in.
                int open = fields.indexOf("files(");
                // The real list treats fields and pageSize as optional; here both must be set, and
                // a null one throws NullPointerException.
                String fileFields = fields.substring(open + 6, fields.indexOf(')', open));
                java.util.List<File> files = new ArrayList<>();
                for (int i = 0; i < ids.size() && i < pageSize; i++) {
                    files.add(toFile(ids.get(i), metas.get(ids.get(i)), fileFields));
                }
                return new FileList().setFiles(files);
            }
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            /** Writes the file's content to the stream. */
            public void executeMediaAndDownloadTo(OutputStream outputStream) throws IOException {
                java.io.File dir = folder();
                readMeta(dir, fileId);
                java.nio.file.Files.copy(new java.io.File(dir, fileId).toPath(), outputStream);
            }
        }
    }

    public static final class Builder {
        private final HttpRequestInitializer initializer;

        /**
         * Transport, JSON factory and application name are ignored here; the real builder keeps
         * them for its requests.
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            this.initializer = httpRequestInitializer;
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public Drive build() {
            return new Drive(this);
        }
    }
}
