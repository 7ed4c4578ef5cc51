/*
 * Per-event send outcomes keyed by a long id: sent, dropped, or failed. The sent and failed
 * callbacks carry optional params. Register it through addSenderListener.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface SenderListener {
    void onEventSend(long id, @NonNull String event, @Nullable JSONObject params);

    void onEventDrop(long id, @NonNull String event);

    void onEventFail(long id, @NonNull String event, @Nullable JSONObject params);
}
