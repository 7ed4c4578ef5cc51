/*
 * Checked exception that carries the HTTP status along with the message, so callers can tell a
 * server answer from a failure that got no answer.
 */
package com.bytedance.applog.network;

/**
 * Thrown by an HttpSender when a request fails; the response code is 0 when none came.
 */
public class RangersHttpException extends Exception {
    private final int responseCode;

    public RangersHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
