package applog.api;

import m.o0_2;
import m.q0_2;

/**
 * Receives a log message together with a throwable for each entry.
 */
public interface Logger {
    void log(@o0_2 String msg, @q0_2 Throwable throwable);
}
