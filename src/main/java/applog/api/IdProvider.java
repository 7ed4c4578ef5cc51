/*
 * Supplies user and device identifiers; either getter may return null.
 */
package applog.api;

import androidx.annotation.Nullable;

public interface IdProvider {
    @Nullable
    String getUserId();

    @Nullable
    String getDeviceId();
}
