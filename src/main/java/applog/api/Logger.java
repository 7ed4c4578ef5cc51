/*
 * Single-method logging sink taking a message and an optional Throwable.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Logger {
    void log(@NonNull String msg, @Nullable Throwable throwable);
}
