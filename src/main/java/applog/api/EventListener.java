/*
 * Observer contract: onTrack gets an event name with optional JSON, and onEventRecord gets URL,
 * type, duration, user id and error message.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventListener {
    void onTrack(@NonNull String event, @Nullable JSONObject data);

    void onEventRecord(@NonNull String event, @NonNull String eventUrl, String eventType, long duration, long userId, String errorMsg);
}
