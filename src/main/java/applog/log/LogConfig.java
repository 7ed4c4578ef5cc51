/*
 * Global switch for warnings; it is off until setEnabled(true) because the flag starts false.
 */
package applog.log;

import android.util.Log;

/**
 * Switches the library's logging on or off; warnings go to android.util.Log while it is on.
 */
public final class LogConfig {
    /**
     * volatile, so a switch made on one thread is seen by the applog thread.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w("AppLog", msg);
        }
    }
}
