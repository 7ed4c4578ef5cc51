/*
 * Turns recorded events into HTTP batches. track only stores events. flush drains them on the
 * caller's thread, drops stale ones, wraps the rest with the common header and posts them, while
 * sendAlone and the periodic task do the same on the applog thread. send is the single exit point:
 * it notifies the sink, interceptors, listeners and per-event callbacks, and puts a failed body in
 * pending for sendPending to resend. Callbacks registered through expect are matched to their
 * events by object identity when the batch returns.
 */
package applog.core;

import com.bytedance.applog.network.RangersHttpException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import applog.api.EventListener;
import applog.api.HeaderProvider;
import applog.api.InterceptorCallback;
import applog.api.NetworkOptions;
import applog.api.ResultCallback;
import applog.api.RetryCallback;
import applog.api.SenderListener;
import applog.data.DataProvider;
import applog.log.LogConfig;
import applog.network.SendCallback;
import network.DefaultHttpSender;
import network.HttpSender;

/**
 * An instance's pipeline: keeps recorded events in the DataProvider, sends them in batches through
 * an HttpSender, keeps failed batches pending, and owns the one background thread.
 */
public class Engine implements Tracker {
    final DataProvider data = new DataProvider();
    /**
     * One daemon thread runs sendAlone tasks and periodic ticks one after another, so they never
     * overlap, and it does not keep the process alive.
     */
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "applog");
        thread.setDaemon(true);
        return thread;
    });
    private final AppLogImpl app;
    private final HttpSender sender = new DefaultHttpSender();
    /**
     * Copy-on-write because send adds bodies from any thread while sendPending iterates a
     * snapshot.
     */
    private final List<JSONObject> pending = new CopyOnWriteArrayList<>();
    // Keyed by the event object itself: JSONObject compares by identity.
    private final Map<JSONObject, SendCallback> callbacks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Both fields are volatile because schedule and stopPeriodic write them on the caller's
     * thread, while sendPending reads retryCallback on the applog thread.
     */
    private volatile ScheduledFuture<?> periodic;
    private volatile RetryCallback retryCallback;

    Engine(AppLogImpl app) {
        this.app = app;
    }

    @Override
    public void track(JSONObject event) {
        // Nothing is sent here; the event waits in data until a flush drains it.
        data.add(event);
    }

    /**
     * Sends the queued events as one batch, on the caller's thread, while the instance is started
     * and sending is enabled. Events older than the duration limit are dropped.
     */
    public void flush() {
        // Returns before draining, so events recorded while the instance is stopped or sending is
        // disabled stay queued for a later flush.
        if (!app.isStarted() || !app.sendEnabled) {
            return;
        }
        List<JSONObject> events = data.drain();
        long limit = app.durationLimit;
        long now = System.currentTimeMillis();
        // A limit of 0 or less turns the check off. app.drop is asked only about stale events, and
        // an event is removed only when drop returns true. With a limit of 60000, an event 90000
        // ms old calls drop, while one 30000 ms old is kept. A missing local_time_ms reads as 0,
        // so that event looks very old.
        events.removeIf(e -> limit > 0 && now - e.optLong("local_time_ms") > limit
                && app.drop(e.optLong("event_id"), e.optString("event")));
        // An empty or fully dropped drain sends nothing, so no listener hears of it.
        if (!events.isEmpty()) {
            send(batch(events));
        }
    }

    /**
     * Sends each failed batch again, reporting it to the periodic task's onRetry first.
     */
    public void sendPending() {
        // The loop walks a snapshot, so a body that fails again and is re-added by send waits for
        // the next call instead of looping here.
        for (JSONObject body : pending) {
            // Removed before sending because send adds the body back itself on failure; without
            // this a failed retry would sit in pending twice.
            pending.remove(body);
            RetryCallback callback = retryCallback;
            if (callback != null) {
                callback.onRetry(body);
            }
            send(body);
        }
    }

    void clear() {
        // Leaves registered callbacks and the periodic task as they are.
        data.clear();
        pending.clear();
    }

    /**
     * Sends this data alone as a batch on the background thread; callback hears how it went.
     */
    void sendAlone(JSONObject event, SendCallback callback) {
        // Registered before the task is queued, so send finds the callback when this batch
        // returns.
        expect(event, callback);
        // The event never enters data, so flush never sees it.
        executor.execute(() -> send(batch(Collections.singletonList(event))));
    }

    void expect(JSONObject event, SendCallback callback) {
        if (callback != null) {
            // A null callback registers nothing; a later callback for the same object replaces the
            // earlier one.
            callbacks.put(event, callback);
        }
    }

    void schedule(int interval, RetryCallback callback) {
        stopPeriodic();
        // The counter is new for each schedule, so onTick counts from 1 again after a reschedule;
        // with interval 5000, ticks 1 and 2 run at 5 s and 10 s.
        AtomicLong ticks = new AtomicLong();
        retryCallback = callback;
        periodic = executor.scheduleAtFixedRate(() -> {
            callback.onTick(ticks.incrementAndGet());
            // flush runs first, so a batch that fails here is already pending when sendPending
            // takes its snapshot, and it is retried within the same tick.
            flush();
            sendPending();
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    void stopPeriodic() {
        ScheduledFuture<?> task = periodic;
        RetryCallback callback = retryCallback;
        periodic = null;
        retryCallback = null;
        if (task != null) {
            // cancel(false) lets a tick that is already running finish; onStop is called only when
            // a task was actually scheduled.
            task.cancel(false);
            callback.onStop();
        }
    }

    private JSONObject batch(List<JSONObject> events) {
        // Each batch starts from the instance's batch params, then gains the current common header
        // and the events array.
        JSONObject body = new JSONObject(app.batchParams);
        return AppLogImpl.merge(body, AppLogImpl.json("header", app.getCommonParams(), "events", new JSONArray(events)));
    }

    /**
     * One request with the custom headers, the HeaderProvider's and the User-Agent. options, else
     * those configureInstance was given, set the timeout and retry.
     */
    byte[] request(byte method, String url, JSONObject body, NetworkOptions options) throws RangersHttpException {
        // Fallback order: the call's options, then those from configureInstance, then 10000 ms
        // with RETRY_ONCE.
        NetworkOptions given = options != null ? options : app.getConfigOptions().getNetworkOptions();
        NetworkOptions used = new NetworkOptions(url, given == null ? 10000 : given.getTimeout(),
                given == null ? HttpSender.RETRY_ONCE : given.getRetry());
        // Precedence rises in order: custom headers, then the provider's headers, then User-Agent,
        // each overwriting keys of the same name.
        Map<String, String> headers = new HashMap<>(app.customHeaders);
        HeaderProvider provider = app.headerProvider;
        Map<String, String> provided = provider == null ? null : provider.getHeaders(used);
        if (provided != null) {
            headers.putAll(provided);
        }
        if (app.userAgent != null) {
            headers.put("User-Agent", app.userAgent);
        }
        return sender.sendRequest(method, url, body, headers, used.getRetry(), app.encrypt, used.getTimeout());
    }

    /**
     * Posts one batch and tells every listener how it went; a failed batch stays pending.
     */
    private void send(JSONObject body) {
        // Read before the interceptors run, so the listeners below report the events as the batch
        // held them on entry.
        JSONArray events = body.optJSONArray("events");
        String url = app.getServerUrl() + "/events";
        long start = System.currentTimeMillis();
        JSONObject response = null;
        String error = null;
        try {
            // The sink sees the batch before the interceptors and the request; a JSONException it
            // throws is handled as a failed send.
            app.sink.onBatch(app.encrypt, app.getAppId(), body.optString("header"), events.toString(), "events", url, app.getSessionId());
            for (InterceptorCallback callback : app.interceptors) {
                callback.onBeforeSend(body);
            }
            // A reply that is not a JSON object throws JSONException and so also counts as a
            // failure, which keeps the batch pending.
            response = new JSONObject(new String(request(HttpSender.METHOD_POST, url, body, null), StandardCharsets.UTF_8));
        } catch (RangersHttpException | JSONException e) {
            error = e.toString();
            pending.add(body);
            LogConfig.warn("batch failed: " + error);
        }
        // The duration covers the sink, the interceptors and the request, including any retry.
        long duration = System.currentTimeMillis() - start;
        // uid reads as 0 when the header has none.
        long uid = body.optJSONObject("header").optLong("uid");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            long id = event.optLong("event_id");
            String name = event.optString("event");
            for (SenderListener listener : app.senderListeners) {
                if (error == null) {
                    listener.onEventSend(id, name, event.optJSONObject("params"));
                } else {
                    listener.onEventFail(id, name, event.optJSONObject("params"));
                }
            }
            for (EventListener listener : app.eventListeners) {
                listener.onEventRecord(name, url, event.optString("event_type"), duration, uid, error);
            }
            // Removed on both outcomes, so a callback fires once, even when the batch is later
            // resent from pending.
            SendCallback callback = callbacks.remove(event);
            if (callback != null && error == null) {
                callback.onSuccess(response);
            } else if (callback != null) {
                callback.onError(error);
            }
        }
        for (InterceptorCallback callback : app.interceptors) {
            if (error == null) {
                callback.onAfterSend(response);
            } else {
                callback.onFailed(body);
            }
        }
        // ResultCallbacks are told of successful batches only.
        if (error == null) {
            for (ResultCallback callback : app.callbacks) {
                callback.onResult(response);
            }
        }
        // The sink is told last, on success and failure alike; response is null on failure.
        app.sink.onResponse(error == null, response);
    }
}
