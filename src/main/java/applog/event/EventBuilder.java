/*
 * Gathers key/value params for a named event through chained addParam calls, and hands the name
 * and params to the instance's trackWithParams when track is called.
 */
package applog.event;

import org.json.JSONException;
import org.json.JSONObject;

import applog.api.AppLogDelegate;

/**
 * Collects one event's params, then records the event through its instance.
 */
public final class EventBuilder {
    private final AppLogDelegate appLog;
    private final String name;
    private final JSONObject params = new JSONObject();

    public EventBuilder(AppLogDelegate appLog, String name) {
        this.appLog = appLog;
        this.name = name;
    }

    public EventBuilder addParam(String key, Object value) throws JSONException {
        // A second put with the same key replaces the first value.
        params.put(key, value);
        return this;
    }

    public void track() {
        // Passes the builder's own params object, not a copy.
        appLog.trackWithParams(name, params);
    }
}
