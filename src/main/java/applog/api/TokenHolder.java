/*
 * Holds a token: reading may yield null, but setting requires a non-null value.
 */
package applog.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TokenHolder {
    @Nullable
    String getToken();

    void setToken(@NonNull String token);
}
