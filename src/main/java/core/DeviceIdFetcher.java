/*
 * init reads the platform ANDROID_ID, uses a random UUID when it is null or empty, keeps the id in
 * memory and persists it.
 */
package core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Reads ANDROID_ID (a random id when it is empty) and stores it in DeviceIdStore.
 */
public final class DeviceIdFetcher {
    private String id;

    public void init(Context context) {
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // A fresh UUID on each init, so without an ANDROID_ID the id differs between calls.
            id = UUID.randomUUID().toString();
        }
        DeviceIdStore.save(context, id);
    }

    /**
     * Null until init has run.
     */
    public String getId() {
        return id;
    }
}
