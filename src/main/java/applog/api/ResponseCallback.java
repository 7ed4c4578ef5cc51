package applog.api;

import m.q0_2;

import org.json.JSONObject;

/**
 * Success delivers a JSON object, while failure delivers only an error string.
 */
public interface ResponseCallback {
    void onSuccess(@q0_2 JSONObject data);
    void onError(@q0_2 String err);
}
