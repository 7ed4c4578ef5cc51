package applog.api;

import m.o0_2;
import m.q0_2;

/**
 * Get/set pair for a single token string held by the implementer.
 */
public interface TokenHolder {
    @q0_2
    String getToken();

    void setToken(@o0_2 String token);
}
