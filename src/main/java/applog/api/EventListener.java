package applog.api;

import m.o0_2;
import m.q0_2;

import org.json.JSONObject;

/**
 * Registered through addEventListener, and also paired with an InterceptorCallback in
 * addInterceptor.
 */
public interface EventListener {
    void onTrack(@o0_2 String event, @q0_2 JSONObject data);

    void onEventRecord(@o0_2 String event, @o0_2 String eventUrl, String eventType, long duration, long userId, String errorMsg);
}
