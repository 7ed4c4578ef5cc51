/*
 * Single-method sink that receives each event an instance records.
 */
package applog.core;

import org.json.JSONObject;

/**
 * Receives each event an instance has recorded; the Engine unless setTracker replaced it.
 */
public interface Tracker {
    void track(JSONObject event);
}
