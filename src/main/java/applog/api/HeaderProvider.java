package applog.api;

import java.util.HashMap;

import m.o0_2;
import m.q0_2;

/**
 * Set through setHeaderProvider; builds request headers from the given NetworkOptions.
 */
public interface HeaderProvider {
    @q0_2
    HashMap<String, String> getHeaders(@o0_2 NetworkOptions params);
}
