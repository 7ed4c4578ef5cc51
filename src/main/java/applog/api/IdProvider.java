package applog.api;

import m.q0_2;

/**
 * Supplies one user id and one device id, both as strings.
 */
public interface IdProvider {
    @q0_2
    String getUserId();

    @q0_2
    String getDeviceId();
}
