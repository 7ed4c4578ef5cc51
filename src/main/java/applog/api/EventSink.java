package applog.api;

import m.o0_2;
import m.q0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onBatch is the only callback that declares JSONException, so implementations may throw it from
 * there alone.
 */
public interface EventSink {
    void onEvent(@o0_2 String event, @o0_2 String callbackData, @o0_2 String topic);

    void onPageView(@o0_2 String page, @o0_2 String event);

    void onHeaderSet(boolean contain, @o0_2 JSONObject header);

    void onBatch(boolean writeKey, @q0_2 String appId, @o0_2 String callbackData, @o0_2 String event, @o0_2 String topic, @o0_2 String connect, @o0_2 String session) throws JSONException;

    void onResponse(boolean success, @q0_2 JSONObject data);
}
