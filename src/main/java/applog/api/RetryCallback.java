/*
 * Passed to setPeriodicTask; it receives tick counts, a stop notice and possibly null retry data.
 */
package applog.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface RetryCallback {
    void onTick(long tick);
    void onStop();
    void onRetry(@Nullable JSONObject data);
}
