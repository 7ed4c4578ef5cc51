/*
 * Robolectric tests of the public AppLog API. They cover setup of the default instance, id storage
 * and lookup by app id, identity in the common header, how the header is composed, and the typed
 * value store. configured builds instances that point at a loopback server url.
 */
package applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.bytedance.applog.oneid.IDBindCallback;

import applog.api.AppLog;
import applog.api.AppLogDelegate;
import applog.api.AppLogFactory;
import applog.api.InitConfig;
import applog.core.Provider;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call yields a new instance registered under appId, which is how the tests find it again
     * through AppLogFactory.
     */
    private static AppLogDelegate configured(Context context, String appId, String channel) {
        AppLogDelegate instance = AppLog.createInstance();
        Map<String, String> config = new HashMap<>();
        config.put("app_id", appId);
        config.put("channel", channel);
        config.put("server_url", "http://127.0.0.1:9/base");
        instance.configureInstance(context, config, false, null);
        return instance;
    }

    @Test
    public void defaultInstanceStartsOnceAndRefusesASecondSetupWithAWarning() {
        // Logging is switched on first, so the warning for the second initialize is recorded under
        // the AppLog tag.
        AppLog.setDebugLogging(true);
        InitConfig config = new InitConfig("first", "store");
        AppLog.initialize(context, config);
        // A second initialize with another app id must be ignored: the app id stays "first" and a
        // warning is logged.
        AppLog.initialize(context, new InitConfig("second", "store"));
        assertTrue(AppLog.isInitialized() && AppLog.isStarted() && AppLog.isLoggingEnabled());
        assertEquals("first", AppLog.getAppId());
        // The config's app name is expected to be applog_stats even though none was set.
        assertEquals("applog_stats", config.getAppName());
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.type == Log.WARN));
    }

    @Test
    public void idsAreStoredOnceAndInstancesAreFoundByAppId() {
        AppLogDelegate first = configured(context, "one", "store");
        AppLogDelegate second = configured(context, "two", "web");
        // Only the first instance configured sees a first launch; the second finds the ids already
        // stored and shares the device id.
        assertTrue(first.isFirstLaunch() && first.isStarted());
        assertFalse(second.isFirstLaunch());
        assertEquals(first.getDeviceId(), second.getDeviceId());
        // The stored channel keeps the first instance's value, while getChannel reports the
        // instance's own.
        assertEquals("store", second.getStoredChannel());
        assertEquals("web", second.getChannel());
        // The host name comes from the server url, without port or path.
        assertEquals("127.0.0.1", second.getHostName());
        assertSame(second, AppLogFactory.getInstance("two"));
        // Empty and unknown ids both give null.
        assertNull(AppLogFactory.getInstance(""));
        assertNull(AppLogFactory.getInstance("unknown"));
        String session = first.getSessionId();
        first.resetSession();
        assertNotEquals(session, first.getSessionId());
    }

    @Test
    public void identityReachesTheHeaderAndResetForgetsIt() throws Exception {
        AppLogDelegate instance = configured(context, "id", "store");
        instance.setUserId("u1");
        // bindIdentity's callback must run before the call returns, since bound is read below
        // without waiting.
        instance.setUid(42L);
        AtomicReference<JSONObject> bound = new AtomicReference<>();
        instance.bindIdentity(Map.of("email", "a@b.c"), new IDBindCallback() {
            public void onSuccess(JSONObject data) {
                bound.set(data);
            }

            public void onError(String err) {
            }
        });
        instance.setUserProfile(new JSONObject().put("age", 3));
        JSONObject header = instance.getCommonParams();
        assertEquals("u1", header.getString("user_id"));
        assertEquals(42, header.getLong("uid"));
        assertEquals("a@b.c", header.getJSONObject("identities").getString("email"));
        assertEquals("a@b.c", bound.get().getString("email"));
        assertEquals(3, instance.getUserInfo().getProfile().getInt("age"));
        String anonymous = instance.getAnonymousId();
        // reset must clear user_id, uid and the profile, and issue a new anonymous id.
        instance.reset();
        header = instance.getCommonParams();
        assertFalse(header.has("user_id") || header.has("uid"));
        assertNull(instance.getUserInfo());
        assertNotEquals(anonymous, instance.getAnonymousId());
        // A Provider set after reset overrides both the device id and the header's user_id.
        instance.setProvider(new Provider() {
            public String getUserId() {
                return "p-user";
            }

            public String getDeviceId() {
                return "p-device";
            }
        });
        assertEquals("p-device", instance.getDeviceId());
        assertEquals("p-user", instance.getCommonParams().getString("user_id"));
    }

    @Test
    public void headerCarriesSetterValuesAndOnlyAllowedExtraKeys() throws Exception {
        AppLogDelegate instance = configured(context, "hdr", "store");
        instance.setCustomKeyValue("k", "v");
        // setDebugMode sets both the debug flag and debug_device_id in the header.
        instance.setDebugMode(true, "dbg");
        instance.setExperimentProvider(() -> "ab7");
        instance.addHeader(new JSONObject().put("kept", 1).put("hidden", 2));
        // The allowed keys are set after addHeader, so the filter has to apply when the header is
        // read, not when keys are added.
        instance.setAllowedKeys(new String[]{"kept"});
        JSONObject header = instance.getCommonParams();
        assertEquals("v", header.getJSONObject("custom").getString("k"));
        assertTrue(header.getBoolean("debug") && instance.isDebug());
        assertEquals("dbg", header.getString("debug_device_id"));
        assertEquals("ab7", header.getString("ab_version"));
        assertEquals(1, header.getInt("kept"));
        assertFalse(header.has("hidden"));
        assertEquals(instance.getDeviceId(), header.getString("device_id"));
    }

    @Test
    public void valuesFallBackToTheDefaultWhenAbsentOrOfAnotherClass() {
        // No configureInstance call: the value store works on a bare instance.
        AppLogDelegate instance = AppLog.createInstance();
        instance.putValue("n", 5);
        assertEquals(Integer.valueOf(5), instance.getValue("n", 0));
        assertEquals("none", instance.getValue("missing", "none"));
        // getValueAs falls back to the default when the stored value is of another class: the
        // Integer under n gives "text".
        assertEquals("text", instance.getValueAs("n", "text", String.class));
    }
}
