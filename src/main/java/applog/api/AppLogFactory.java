/*
 * Looks up a named delegate in InstanceRegistry; an empty name returns null at once without
 * querying the registry.
 */
package applog.api;

import androidx.annotation.Nullable;

import applog.core.InstanceRegistry;
import applog.core.Utils;

public final class AppLogFactory {
    @Nullable
    public static AppLogDelegate getInstance(String name) {
        if (Utils.isEmpty(name)) {
            return null;
        }
        return InstanceRegistry.get(name);
    }
}
