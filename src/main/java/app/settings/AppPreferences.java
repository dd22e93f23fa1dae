/*
 * Wraps the private app settings file as a process-wide singleton, with typed getters and setters
 * for fixed keys and for keys built by appending a book id. Companion.get creates the instance on
 * first use under a lock, while setInstance can replace it directly. Every setter writes with
 * apply, so changes show in memory at once and reach disk in the background.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {

    public static final Companion Companion = new Companion();
    private static AppPreferences instance;
    private final SharedPreferences prefs;

    public AppPreferences(Context appContext) {
        this.prefs = appContext.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until get, getInstance(Context) or setInstance has supplied an instance.
     */
    public static final AppPreferences getInstance() { return instance;   }

    public static final void setInstance(AppPreferences preferences) { instance = preferences; }

    public static final AppPreferences get(Context appContext) { return Companion.get(appContext); }

    public static final AppPreferences getInstance(Context appContext) { return Companion.get(appContext); }

    /**
     * With nothing stored the time is 0, so the ask is due at once; after postponeSignAsk this
     * stays false for two days.
     */
    public final boolean isSignAskDue() { return this.prefs.getLong("sign_ask_later", 0L) <= System.currentTimeMillis(); }

    public final String getCnfUrl() { return this.prefs.getString("cnf_url", ""); }

    public final int getIntPref(String key) { return this.prefs.getInt(key, 0);  }

    public final String getCnfId() { return this.prefs.getString("cnf_id", ""); }

    public final int getFontSize() { return this.prefs.getInt("pref_key_font_size", 2); }

    public final String getNotesFileId() {
        String value = this.prefs.getString("notes_file_id", "");
        return value != null ? value : "";
    }

    public final String getNotifIds(String bookId) {
        return this.prefs.getString("notif_ids_" + bookId, ""); }

    public final String getSearchInColumn(String bookId) {
        // The key is the prefix joined directly to the id, so book "7" gives search_in_column7;
        // the default column is shlok.
        return this.prefs.getString("search_in_column" + bookId, "shlok"); }

    public final String getSearchSetting() { return this.prefs.getString("search_setting", ""); }

    public final long getUpdateCheckTs() { return this.prefs.getLong("update_check_ts", 0L); }

    public final void setNotesFileId(String id) {
        this.prefs.edit().putString("notes_file_id", id).apply(); }

    public final void setCnfUrl(String url) { this.prefs.edit().putString("cnf_url", url).apply(); }

    public final void setIntPref(String key, int value) { this.prefs.edit().putInt(key, value).apply();  }

    public final void setCnfId(String id) { this.prefs.edit().putString("cnf_id", id).apply(); }

    public final void setFontSize(int size) { this.prefs.edit().putInt("pref_key_font_size", size).apply(); }

    public final void setUpdateCheckTs(long timestamp) { this.prefs.edit().putLong("update_check_ts", timestamp).apply();  }

    public final void setNotifIds(String bookId, String ids) {
        this.prefs.edit().putString("notif_ids_" + bookId, ids).apply();
    }

    /**
     * 172800000 ms is 48 hours, so the due time is two days from now.
     */
    public final void postponeSignAsk() { this.prefs.edit().putLong("sign_ask_later", 172800000L + System.currentTimeMillis()).apply(); }

    public final void setSearchInColumn(String bookId, String column) {
        this.prefs.edit().putString("search_in_column" + bookId, column).apply(); }

    public final void setSearchSetting(String setting) { this.prefs.edit().putString("search_setting", setting).apply(); }

    public final static class Companion {

        private Companion() { }

        public final AppPreferences getInstance(Context appContext) { return get(appContext); }

        /**
         * Locking on the companion makes concurrent first calls share one instance; appContext is
         * used only when creating it, and later calls ignore it.
         */
        public final AppPreferences get(Context appContext) {
            synchronized (this) {
                AppPreferences prefs = AppPreferences.getInstance();
                if (prefs == null) {
                    prefs = new AppPreferences(appContext);
                    AppPreferences.setInstance(prefs);
                }

                return AppPreferences.getInstance();
            }
        }
    }
}
