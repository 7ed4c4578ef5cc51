/*
 * Builds a header name-to-value map from the given NetworkOptions; returning null is allowed.
 */
package applog.api;

import java.util.HashMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface HeaderProvider {
    @Nullable
    HashMap<String, String> getHeaders(@NonNull NetworkOptions params);
}
