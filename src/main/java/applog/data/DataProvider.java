/*
 * Keeps a first-in, first-out list of events. Every method locks the store, so adds from callers
 * and drains by the send path never interleave.
 */
package applog.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The events waiting to be sent, in the order they were recorded.
 */
public final class DataProvider {
    private final List<JSONObject> events = new ArrayList<>();

    public synchronized void add(JSONObject event) {
        events.add(event);
    }

    public synchronized boolean remove(JSONObject event) {
        return events.remove(event);
    }

    /**
     * Takes every waiting event out of the store.
     */
    public synchronized List<JSONObject> drain() {
        // Copying and clearing happen under one lock, so an event added meanwhile lands in the
        // next drain rather than being lost or sent twice.
        List<JSONObject> all = new ArrayList<>(events);
        events.clear();
        return all;
    }

    public synchronized int size() {
        return events.size();
    }

    public synchronized void clear() {
        events.clear();
    }
}
