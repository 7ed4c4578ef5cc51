package applog.api;

import m.q0_2;

import org.json.JSONObject;

/**
 * addInterceptor and removeInterceptor both take the same listener-and-callback pair.
 */
public interface InterceptorCallback {
    void onBeforeSend(@q0_2 JSONObject data);

    void onAfterSend(@q0_2 JSONObject data);

    void onFailed(@q0_2 JSONObject data);
}
