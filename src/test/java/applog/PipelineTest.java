/*
 * Robolectric checks of the full send pipeline against a real HTTP round trip. Before each test, a
 * CollectServer starts on a free local port with a temporary settings file, and an InitConfig
 * points a fresh delegate at it. A SenderListener logs "send", "drop" or "fail" plus the event
 * name into `heard`. Tests track events and flush, then read the raw posted batches back from
 * `server.batches`; the @After hook stops whichever server is current.
 */
package applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applog.api.AppLog;
import applog.api.AppLogDelegate;
import applog.api.EventListener;
import applog.api.EventSink;
import applog.api.InitConfig;
import applog.api.InterceptorCallback;
import applog.api.RetryCallback;
import applog.api.SenderListener;
import applog.api.SettingsListener;
import applog.network.SendCallback;
import collect.CollectServer;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    /**
     * One ordered log shared by every listener. Most assertions compare the whole list, so the
     * order in which callbacks fire matters.
     */
    private final List<String> heard = new ArrayList<>();
    private CollectServer server;
    private AppLogDelegate instance;

    @Before
    public void startServerAndInstance() throws Exception {
        // The file's JSON is what GET /config returns, and the settings test reads it back.
        Path settings = Files.createTempFile("settings", ".json");
        Files.writeString(settings, "{\"color\":\"red\"}");
        // Port 0 lets the OS pick a free port; `server.port()` must be read after this, which is
        // why the URL is built next.
        server = new CollectServer(0, settings);
        InitConfig config = new InitConfig("pipe", "store");
        config.setServerUrl("http://127.0.0.1:" + server.port());
        instance = AppLog.createInstance();
        instance.initialize(RuntimeEnvironment.getApplication(), config);
        instance.addSenderListener(new SenderListener() {
            public void onEventSend(long id, String event, JSONObject params) {
                heard.add("send " + event);
            }

            public void onEventDrop(long id, String event) {
                heard.add("drop " + event);
            }

            public void onEventFail(long id, String event, JSONObject params) {
                heard.add("fail " + event);
            }
        });
    }

    @After
    public void stopServer() {
        // Stops whichever server the field holds at the end, including the replacement made in the
        // failed-batch test.
        server.stop();
    }

    /**
     * Parses the most recent raw POST body. It throws if nothing was stored, and the assertions
     * read it right after `flush()`, so they expect `flush` to have posted before returning.
     */
    private JSONObject lastBatch() throws Exception {
        return new JSONObject(server.batches.get(server.batches.size() - 1));
    }

    @Test
    public void flushSendsOneBatchWithHeaderAndMergedParamsAndDropsFilteredEvents() throws Exception {
        // Defaults give x=0 but the event's own x=3 wins, while d=1 comes from the defaults and
        // p="2" from the provider; `trackRaw` is expected to skip all of this merging.
        instance.setDefaultParams(new JSONObject().put("d", 1).put("x", 0));
        instance.setParamsProvider(() -> Map.of("p", "2"));
        instance.setRegion("eu");
        HashMap<String, Object> batchParams = new HashMap<>();
        batchParams.put("magic", 7);
        instance.setBatchParams(batchParams);
        // The filter list with `true` is expected to block "blocked", and turning the switch off
        // drops "off". Both drops are logged at track time, before the flush sends "a" and "r".
        instance.setTrackFilter(List.of("blocked"), true);
        instance.trackWithParams("a", new JSONObject().put("x", 3));
        instance.trackRaw("r", new JSONObject().put("y", 1));
        instance.trackWithParams("blocked", null);
        instance.setTrackSwitch(false);
        instance.trackWithParams("off", null);
        instance.flush();
        JSONObject batch = lastBatch();
        JSONArray events = batch.getJSONArray("events");
        assertEquals(2, events.length());
        JSONObject params = events.getJSONObject(0).getJSONObject("params");
        assertEquals(3, params.getInt("x"));
        assertEquals("1 2", params.getInt("d") + " " + params.getString("p"));
        assertEquals("{\"y\":1}", events.getJSONObject(1).getJSONObject("params").toString());
        // Region lands in the batch header, while batch params such as magic=7 sit at the batch's
        // top level.
        assertEquals("eu", batch.getJSONObject("header").getString("region"));
        assertEquals(7, batch.getInt("magic"));
        assertEquals(List.of("drop blocked", "drop off", "send a", "send r"), heard);
    }

    /**
     * One object serves as event listener, interceptor callback and sink, so a single log shows
     * how these steps interleave. `onPageView` records nothing.
     */
    private class Recorder implements EventListener, InterceptorCallback, EventSink {
        public void onTrack(String event, JSONObject data) {
            heard.add("track " + event);
        }

        public void onEventRecord(String event, String eventUrl, String eventType, long duration, long userId, String errorMsg) {
            heard.add("record " + event + " " + errorMsg);
        }

        public void onBeforeSend(JSONObject data) {
            heard.add("before");
        }

        public void onAfterSend(JSONObject data) {
            // "stored" comes from the server's reply, which counts batches held so far; a fresh
            // server answers 1 for the first post.
            heard.add("after " + data.optInt("stored"));
        }

        public void onFailed(JSONObject data) {
            heard.add("failed");
        }

        public void onEvent(String event, String callbackData, String topic) {
            heard.add("sink " + event);
        }

        public void onPageView(String page, String event) {
        }

        public void onHeaderSet(boolean contain, JSONObject header) {
            heard.add("header " + header);
        }

        public void onBatch(boolean writeKey, String appId, String callbackData, String event, String topic, String connect, String session) {
            heard.add("batch " + appId);
        }

        public void onResponse(boolean success, JSONObject data) {
            heard.add("response " + success);
        }
    }

    @Test
    public void listenersHearEachStepUntilRemoved() throws Exception {
        Recorder recorder = new Recorder();
        instance.addInterceptor(recorder, recorder);
        instance.addSink(recorder);
        instance.addCallback(data -> heard.add("result"));
        instance.setTag("t");
        instance.trackWithParams("a", null);
        instance.flush();
        // Expected order: the header set with the tag, then track, sink, batch, before-send, the
        // sender's send, record with a null error, after-send, the added callback, and finally the
        // response.
        assertEquals(List.of("header {\"tag\":\"t\"}", "track a", "sink a", "batch pipe", "before", "send a", "record a null",
                "after 1", "result", "response true"), heard);
        instance.removeInterceptor(recorder, recorder);
        instance.removeSink(recorder);
        heard.clear();
        instance.trackWithParams("b", null);
        instance.flush();
        // After removal, only the SenderListener and the callback added through `addCallback`
        // still fire.
        assertEquals(List.of("send b", "result"), heard);
    }

    @Test
    public void failedBatchStaysPendingUntilTheServerIsBack() throws Exception {
        // The port is saved so the replacement server binds the same port the configured URL
        // points at.
        int port = server.port();
        server.stop();
        instance.trackWithParams("late", null);
        instance.flush();
        // The post fails while nothing listens, and the batch is expected to stay pending rather
        // than be dropped.
        assertEquals(List.of("fail late"), heard);
        server = new CollectServer(port, null);
        instance.sendPending();
        assertEquals("late", lastBatch().getJSONArray("events").getJSONObject(0).getString("event"));
        assertEquals(List.of("fail late", "send late"), heard);
        // A second `sendPending` must post nothing more: the new server's list started empty and
        // still holds one batch.
        instance.sendPending();
        assertEquals(1, server.batches.size());
    }

    @Test
    public void sendWithCallbackAnswersWithTheServersResponse() throws Exception {
        // The callback can fire on another thread, so a latch waits up to ten seconds for either
        // outcome. `onError` also releases it, and the later `responses.get(0)` then fails.
        CountDownLatch answered = new CountDownLatch(1);
        List<JSONObject> responses = new ArrayList<>();
        instance.sendWithCallback(new JSONObject().put("event", "now"), new SendCallback() {
            public void onSuccess(JSONObject data) {
                responses.add(data);
                answered.countDown();
            }

            public void onError(String err) {
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(1, responses.get(0).getInt("stored"));
    }

    @Test
    public void periodicTaskTicksFlushesAndStops() throws Exception {
        // the second tick comes after the first tick's flush
        CountDownLatch ticked = new CountDownLatch(2);
        CountDownLatch stopped = new CountDownLatch(1);
        // An event is queued first so a tick's flush has something to post, which the final
        // assertion checks.
        instance.trackWithParams("tick", null);
        instance.setPeriodicTask(20, new RetryCallback() {
            public void onTick(long tick) {
                ticked.countDown();
            }

            public void onStop() {
                stopped.countDown();
            }

            public void onRetry(JSONObject data) {
            }
        });
        assertTrue(ticked.await(10, TimeUnit.SECONDS));
        // `stop()` is expected to end the periodic task and call `onStop`.
        instance.stop();
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertFalse(server.batches.isEmpty());
    }

    @Test
    public void settingsAreReadKeptAndResolved() throws Exception {
        CountDownLatch updated = new CountDownLatch(1);
        List<String> texts = new ArrayList<>();
        // The update carries the raw text of GET /config. The remote params are expected to be
        // parsed from it, and `resolveValue` to find "color" there.
        instance.requestConfig(update -> {
            texts.add(update.value);
            updated.countDown();
        });
        assertTrue(updated.await(10, TimeUnit.SECONDS));
        assertEquals("{\"color\":\"red\"}", texts.get(0));
        assertEquals("red", instance.getRemoteParams().get("color"));
        assertEquals("red", instance.resolveValue(RuntimeEnvironment.getApplication(), "color", true, null));
    }
}
