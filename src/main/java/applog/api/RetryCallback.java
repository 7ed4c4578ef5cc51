package applog.api;

import m.q0_2;

import org.json.JSONObject;

/**
 * Given to setPeriodicTask together with an interval; ticks arrive as a long.
 */
public interface RetryCallback {
    void onTick(long tick);
    void onStop();
    void onRetry(@q0_2 JSONObject data);
}
