/*
 * Fans every EventSink callback out to the registered sinks, in the order they were added. The
 * list is copy-on-write, so a sink added or removed during a callback does not disturb the loop in
 * progress and takes effect from the next call.
 */
package applog.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import applog.api.EventSink;

/**
 * Hands each call on to every sink added with addSink.
 */
public class EventSinkHandler implements EventSink {
    private final List<EventSink> sinks = new CopyOnWriteArrayList<>();

    public void addSink(EventSink sink) {
        sinks.add(sink);
    }

    /**
     * Removal uses equals; removing a sink that was never added does nothing.
     */
    public void removeSink(EventSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void onEvent(String event, String callbackData, String topic) {
        for (EventSink sink : sinks) {
            sink.onEvent(event, callbackData, topic);
        }
    }

    @Override
    public void onPageView(String page, String event) {
        for (EventSink sink : sinks) {
            sink.onPageView(page, event);
        }
    }

    @Override
    public void onHeaderSet(boolean contain, JSONObject header) {
        for (EventSink sink : sinks) {
            sink.onHeaderSet(contain, header);
        }
    }

    @Override
    public void onBatch(boolean writeKey, String appId, String callbackData, String event, String topic, String connect, String session) throws JSONException {
        // A JSONException from one sink stops the loop, so later sinks miss that batch, and the
        // exception reaches the caller.
        for (EventSink sink : sinks) {
            sink.onBatch(writeKey, appId, callbackData, event, topic, connect, session);
        }
    }

    @Override
    public void onResponse(boolean success, JSONObject data) {
        for (EventSink sink : sinks) {
            sink.onResponse(success, data);
        }
    }
}
