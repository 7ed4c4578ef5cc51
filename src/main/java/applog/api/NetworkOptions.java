/*
 * Holds one request's settings. Every field is final and set once by the constructor.
 */
package applog.api;

/**
 * One request's options: its url, timeout in ms and retry (HttpSender.RETRY_NONE or RETRY_ONCE).
 */
public class NetworkOptions {
    /**
     * Null makes the settings read fall back to the server address plus /config.
     */
    private final String url;
    private final int timeout;
    private final byte retry;

    public NetworkOptions(String url, int timeout, byte retry) {
        this.url = url;
        this.timeout = timeout;
        this.retry = retry;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public byte getRetry() {
        return retry;
    }
}
