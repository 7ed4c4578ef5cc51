package applog.api;

import m.o0_2;

import org.json.JSONObject;

/**
 * Deprecated, but addCallback still accepts it and getCallback still returns it.
 */
@Deprecated
public interface ResultCallback {
    void onResult(@o0_2 JSONObject data);
}
