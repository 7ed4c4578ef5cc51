/*
 * Holds a process-wide map from app id to instance; it is a ConcurrentHashMap, so lookups and
 * registration may come from any thread.
 */
package applog.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import applog.api.AppLogDelegate;

/**
 * The initialized instances, each under its app id.
 */
public final class InstanceRegistry {
    private static final Map<String, AppLogDelegate> INSTANCES = new ConcurrentHashMap<>();

    public static AppLogDelegate get(String name) {
        return INSTANCES.get(name);
    }

    static void register(String name, AppLogDelegate instance) {
        // A null name is skipped, since ConcurrentHashMap refuses null keys.
        if (name != null) {
            INSTANCES.put(name, instance);
        }
    }
}
