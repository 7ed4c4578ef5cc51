/*
 * Receives configuration updates wrapped in an immutable holder with one nullable string. Because
 * onUpdate is marked AnyThread, implementations must not assume the main thread.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SettingsListener {
    @androidx.annotation.AnyThread
    void onUpdate(@NonNull ConfigUpdate update);

    final class ConfigUpdate {
        @Nullable public final String value;

        public ConfigUpdate(@Nullable String value) {
            this.value = value;
        }
    }
}
