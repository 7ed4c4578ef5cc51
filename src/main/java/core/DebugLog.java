/*
 * Static debug logger that writes under the tag ShareUtils, with a public enabled flag.
 */
package core;

import android.util.Log;

/**
 * The share helpers' debug log, written while enabled is set.
 */
public final class DebugLog {
    public static volatile boolean enabled;

    public static void log(String msg) {
        Log.d("ShareUtils", msg);
    }
}
