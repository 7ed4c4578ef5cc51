/*
 * Wraps one settings JSONObject and reads single values out of it as text.
 */
package applog.core;

import org.json.JSONObject;

/**
 * The settings JSON last read from the collection server.
 */
public final class RemoteParams {
    private final JSONObject settings;

    public RemoteParams(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * The setting's value as text, or null when the settings do not hold the key.
     */
    public String get(String key) {
        // The null fallback makes a missing key distinguishable from an empty value.
        return settings.optString(key, null);
    }
}
