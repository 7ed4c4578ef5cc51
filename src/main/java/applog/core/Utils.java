/*
 * Two static helpers: a warn-and-report guard against setting up twice, and a null-or-empty string
 * test.
 */
package applog.core;

import applog.log.LogConfig;

public final class Utils {
    /**
     * Logs msg as a warning when initialized is true, and returns initialized.
     */
    public static boolean warnIfInitialized(boolean initialized, String msg) {
        if (initialized) {
            LogConfig.warn(msg);
        }
        return initialized;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
