/*
 * Receiver for event, page-view, header, batch and response notifications. Only onBatch declares
 * JSONException, so implementations may throw it there and callers must handle it. The other four
 * methods declare no checked exception.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public interface EventSink {
    void onEvent(@NonNull String event, @NonNull String callbackData, @NonNull String topic);

    void onPageView(@NonNull String page, @NonNull String event);

    void onHeaderSet(boolean contain, @NonNull JSONObject header);

    void onBatch(boolean writeKey, @Nullable String appId, @NonNull String callbackData, @NonNull String event, @NonNull String topic, @NonNull String connect, @NonNull String session) throws JSONException;

    void onResponse(boolean success, @Nullable JSONObject data);
}
