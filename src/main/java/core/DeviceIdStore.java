/*
 * Reads and writes a single string under the key "id" in a private SharedPreferences file; load
 * wraps it in an Entry, or returns null when nothing was saved.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device id in SharedPreferences.
 */
public final class DeviceIdStore {
    private static final String PREFS = "share_device_id";

    public static Entry load(Context context) {
        String id = prefs(context).getString("id", null);
        return id == null ? null : new Entry(id);
    }

    static void save(Context context, String id) {
        // commit writes synchronously, so the id is on disk when save returns.
        prefs(context).edit().putString("id", id).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Immutable holder for a loaded id.
     */
    public static final class Entry {
        private final String id;

        Entry(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
