/*
 * Single-method source of string key-value parameters, returned as a Map.
 */
package applog.api;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> getParams();
}
