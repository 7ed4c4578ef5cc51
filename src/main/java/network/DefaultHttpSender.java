/*
 * Sends one HTTP request per attempt through HttpURLConnection, applying the given method, headers
 * and timeout, and returns the raw response body. The loop makes at most two attempts; the second
 * happens only when retry is RETRY_ONCE and the first hit a 5xx status or an IOException. Any
 * other non-2xx status, or a failure on the final attempt, becomes a RangersHttpException.
 */
package network;

import com.bytedance.applog.network.RangersHttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * HttpSender over HttpURLConnection. RETRY_ONCE repeats a request once after an I/O error or a
 * 5xx answer; secure refuses any url that is not https.
 */
public final class DefaultHttpSender implements HttpSender {
    @Override
    public byte[] sendRequest(byte method, String url, JSONObject body, Map<String, String> headers, byte retry, boolean secure, int timeout) throws RangersHttpException {
        // Checked before any attempt, so a plain http url with secure set never opens a
        // connection; the exception code is 0.
        if (secure && !url.startsWith("https://")) {
            throw new RangersHttpException(0, "secure sending refuses " + url);
        }
        for (int attempt = 0; ; attempt++) {
            // again is true only on the first pass with RETRY_ONCE. A 503 then a 200 returns the
            // second body; a 503 then another 503 throws with code 503.
            boolean again = retry == RETRY_ONCE && attempt == 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The timeout, in milliseconds, bounds both connecting and each read.
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                // Any method byte other than METHOD_POST is sent as GET, with no body.
                connection.setRequestMethod(method == METHOD_POST ? "POST" : "GET");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (method == METHOD_POST) {
                    connection.setDoOutput(true);
                    // Set after the caller's headers, so it overrides any Content-Type they
                    // supplied.
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        // String.valueOf writes the text null for a null body.
                        out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode can itself throw IOException, which the catch handles like any
                // network error.
                int code = connection.getResponseCode();
                if (code >= 500 && again) {
                    continue;
                }
                // This throw is not an IOException, so a 4xx, or a 5xx on the last attempt, is
                // never retried.
                if (code < 200 || code > 299) {
                    throw new RangersHttpException(code, "HTTP " + code + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            } catch (IOException e) {
                // On the first RETRY_ONCE pass the error is swallowed and the loop runs again;
                // otherwise it is wrapped with code 0, keeping only its text.
                if (!again) {
                    throw new RangersHttpException(0, e.toString());
                }
            }
        }
    }
}
