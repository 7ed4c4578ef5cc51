/*
 * Three hooks for a send (before, after, and on failure), each given a possibly null JSON payload.
 */
package applog.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface InterceptorCallback {
    void onBeforeSend(@Nullable JSONObject data);

    void onAfterSend(@Nullable JSONObject data);

    void onFailed(@Nullable JSONObject data);
}
