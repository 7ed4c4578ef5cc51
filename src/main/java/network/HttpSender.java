/*
 * Declares a request-sending contract that returns the raw response bytes, with byte codes for the
 * GET or POST method and for no retry or one retry.
 */
package network;

import com.bytedance.applog.network.RangersHttpException;

import java.util.Map;

import org.json.JSONObject;

public interface HttpSender {
    byte METHOD_GET = 0;
    byte METHOD_POST = 1;

    byte RETRY_NONE = 0;
    byte RETRY_ONCE = 1;

    byte[] sendRequest(byte method, String url, JSONObject body, Map<String, String> headers, byte retry, boolean secure, int timeout) throws RangersHttpException;
}
