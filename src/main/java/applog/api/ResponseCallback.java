/*
 * Reports an outcome: success with optional JSON data, or an error with an optional message.
 */
package applog.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(@Nullable JSONObject data);
    void onError(@Nullable String err);
}
