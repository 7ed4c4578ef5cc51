package applog.network;

import applog.api.ResponseCallback;

/**
 * Answers sendWithCallback and trackWithCallback once the batch holding that data was sent.
 */
public interface SendCallback extends ResponseCallback {
}
