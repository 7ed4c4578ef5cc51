/*
 * Static facade over one process-wide AppLogDelegate, built at class load by createInstance and
 * kept in instance. Nearly every method forwards its arguments unchanged to that object and
 * returns its result; setDebugLogging alone bypasses it and changes LogConfig directly. The two
 * setup entry points, initialize and startWithActivity, share the static initialized flag under
 * the AppLog.class lock. Each hands the flag to Utils.warnIfInitialized and returns early when
 * that reports true. Otherwise each sets the flag, fills in a default app name and only then
 * passes the config to the delegate. Named instances are looked up through AppLogFactory instead.
 */
package applog.api;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.applog.oneid.IDBindCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import applog.config.ConfigOptions;
import applog.core.AppLogImpl;
import applog.core.Provider;
import applog.core.Utils;
import applog.data.DataProvider;
import applog.event.EventBuilder;
import applog.event.EventSinkHandler;
import applog.experiment.ExperimentProvider;
import applog.log.LogConfig;
import applog.network.SendCallback;

/**
 * Its only state is the default delegate and the setup flag, so every static call below acts on
 * the same delegate object.
 */
public final class AppLog {
    /**
     * Built once during class initialization, before initialized is assigned. The delegate
     * therefore exists even if no setup method is ever called, and calls made before setup still
     * reach it; the delegate alone decides how to treat them.
     */
    public static final AppLogDelegate instance = createInstance();
    /**
     * Set to true only inside the AppLog.class lock by initialize or startWithActivity, and never
     * reset by this class. It is volatile so that reads outside the lock see the latest write. It
     * is separate from isInitialized(), which asks the delegate instead.
     */
    public static volatile boolean initialized = false;

    /**
     * Returns the very object the static methods forward to, so calls made on it and calls made
     * through this facade work on one state.
     */
    public static AppLogDelegate getInstance() {
        return instance;
    }

    /**
     * Bundle-based tracking entry; trackRaw, trackWithParams and trackCustom take JSONObject
     * payloads instead, and all of them reach the same delegate.
     */
    public static void trackEvent(@NonNull String event, @Nullable Bundle params) {
        instance.trackEvent(event, params);
    }

    /**
     * The priority integer is passed through unchecked; any valid range is up to the delegate.
     */
    public static void trackWithPriority(@NonNull String event, @Nullable Bundle params, int priority) {
        instance.trackWithPriority(event, params, priority);
    }

    public static void trackRaw(@NonNull String event, @Nullable JSONObject params) {
        instance.trackRaw(event, params);
    }

    public static void setAccount(Account account) {
        instance.setAccount(account);
    }

    public static void setUserId(@NonNull String userId) {
        instance.setUserId(userId);
    }

    public static void setAppId(@Nullable String appId) {
        instance.setAppId(appId);
    }

    public static void setSchema(@NonNull String schema) {
        instance.setSchema(schema);
    }

    public static void setReferrer(@NonNull String referrer) {
        instance.setReferrer(referrer);
    }

    /**
     * Declares the delegate's reflection and JSON exceptions and lets them propagate, so callers
     * must handle all five checked types.
     */
    public static void handleDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        instance.handleDeepLink(uri);
    }

    /**
     * Unlike initialize and startWithActivity, it forwards without taking the class lock or
     * checking the initialized flag.
     */
    public static void start() {
        instance.start();
    }

    /**
     * This is the setup path that also hands an Activity to the delegate. Holding the AppLog.class
     * lock serialises it with initialize, and both methods read and write the same flag.
     */
    public static void startWithActivity(@NonNull Context context, @NonNull InitConfig config, Activity activity) {
        synchronized (AppLog.class) {
            // the default instance may only be set up once
            if (Utils.warnIfInitialized(initialized, "Default AppLog is initialized, please create another instance by `new AppLogInstance()`")) {
                // Leaving here also skips the app-name default, so a rejected caller's config is
                // neither changed nor forwarded.
                return;
            }
            // The flag is set before the delegate call, so it stays true even if the delegate
            // throws. A later call to either setup method is then checked against true.
            initialized = true;
            // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default
            // name. A name made only of spaces has non-zero length and is kept as given.
            if (TextUtils.isEmpty(config.getAppName())) {
                // Writes into the caller's own InitConfig, so the caller sees the changed name
                // after this returns.
                config.setAppName("applog_stats");
            }
            // Runs while the class lock is still held, so a concurrent initialize or
            // startWithActivity waits until the delegate finishes.
            instance.startWithActivity(context, config, activity);
        }
    }

    public static void resetSession() {
        instance.resetSession();
    }

    /**
     * Forwards only and leaves initialized untouched, so after stop the flag still reads true and
     * both setup methods check against that.
     */
    public static void stop() {
        instance.stop();
    }

    /**
     * deviceId is forwarded as given, null included.
     */
    public static void setDebugMode(boolean isDebug, String deviceId) {
        instance.setDebugMode(isDebug, deviceId);
    }

    /**
     * Answered by the delegate, not by this class's initialized flag.
     */
    public static boolean isReady() {
        return instance.isReady();
    }

    public static boolean isStarted() {
        return instance.isStarted();
    }

    /**
     * Marked Nullable, so callers must check for null before using the host name.
     */
    @Nullable
    public static String getHostName() {
        return instance.getHostName();
    }

    public static Context getContext() {
        return instance.getContext();
    }

    public static void setEncrypt(boolean encrypt) {
        instance.setEncrypt(encrypt);
    }

    public static void bindTarget(Object callback, String tag) {
        instance.bindTarget(callback, tag);
    }

    /**
     * This reads the delegate, while setDebugLogging below writes LogConfig, so the two go through
     * different objects.
     */
    public static boolean isLoggingEnabled() {
        return instance.isLoggingEnabled();
    }

    /**
     * The only setter here that skips the delegate: it changes the global LogConfig switch
     * directly.
     */
    public static void setDebugLogging(boolean enabled) {
        LogConfig.setEnabled(enabled);
    }

    public static void unbindTarget(Object callback) {
        instance.unbindTarget(callback);
    }

    public static boolean isDebug() {
        return instance.isDebug();
    }

    public static void putValue(String key, Object value) {
        instance.putValue(key, value);
    }

    /**
     * T is inferred from defaultValue at the call site; the result is marked Nullable, so it can
     * be null even when the default is not.
     */
    @Nullable
    public static <T> T getValue(String key, T defaultValue) {
        return instance.getValue(key, defaultValue);
    }

    /**
     * Unlike getValue, it also passes clazz and carries no Nullable mark.
     */
    public static <T> T getValueAs(String key, T defaultValue, Class<T> clazz) {
        return instance.getValueAs(key, defaultValue, clazz);
    }

    public static void setTag(String tag) {
        instance.setTag(tag);
    }

    public static void setAnonymousId(@NonNull String anonymousId) {
        instance.setAnonymousId(anonymousId);
    }

    /**
     * This and the identifier getters that follow are marked NonNull, so callers may use their
     * results without a null check. What they hold before setup is up to the delegate.
     */
    @NonNull
    public static String getAnonymousId() {
        return instance.getAnonymousId();
    }

    @NonNull
    public static String getDeviceId() {
        return instance.getDeviceId();
    }

    @NonNull
    public static String getInstallId() {
        return instance.getInstallId();
    }

    @NonNull
    public static String getSsid() {
        return instance.getSsid();
    }

    @NonNull
    public static String getSessionId() {
        return instance.getSessionId();
    }

    @NonNull
    public static String getUdid() {
        return instance.getUdid();
    }

    @NonNull
    public static String getAbVersion() {
        return instance.getAbVersion();
    }

    @NonNull
    public static String getChannel() {
        return instance.getChannel();
    }

    public static void setAutoTrack(boolean enabled) {
        instance.setAutoTrack(enabled);
    }

    /**
     * Varargs: a call with no classes forwards an empty array, not null.
     */
    public static void ignoreTraceClasses(Class<?>... clazzes) {
        instance.ignoreTraceClasses(clazzes);
    }

    public static void ignoreClasses(Class<?>... clazzes) {
        instance.ignoreClasses(clazzes);
    }

    public static void setTrackFilter(List<String> allowlist, boolean isBlockList) {
        instance.setTrackFilter(allowlist, isBlockList);
    }

    public static void trackActivity(Activity activity) {
        instance.trackActivity(activity);
    }

    /**
     * The provider must not be null; getProvider below, however, may return null.
     */
    public static void setProvider(@NonNull Provider provider) {
        instance.setProvider(provider);
    }

    public static void setExperimentProvider(ExperimentProvider provider) {
        instance.setExperimentProvider(provider);
    }

    @Nullable
    public static Provider getProvider() {
        return instance.getProvider();
    }

    public static void addHeader(JSONObject headers) {
        instance.addHeader(headers);
    }

    public static void setHeaderInfo(JSONObject info) {
        instance.setHeaderInfo(info);
    }

    public static void setUserProfileInfo(UserInfo info) {
        instance.setUserProfileInfo(info);
    }

    public static void setUserProfile(JSONObject profile) {
        instance.setUserProfile(profile);
    }

    public static void setCustomHeaders(Map<String, String> headers) {
        instance.setCustomHeaders(headers);
    }

    public static void trackCustom(String event, JSONObject params) {
        instance.trackCustom(event, params);
    }

    @Nullable
    public static UserInfo getUserInfo() {
        return instance.getUserInfo();
    }

    @Nullable
    public static JSONObject getHeaderInfo() {
        return instance.getHeaderInfo();
    }

    public static void setChannel(String channel) {
        instance.setChannel(channel);
    }

    public static void setRegion(@NonNull String region) {
        instance.setRegion(region);
    }

    /**
     * Takes a boxed Long, so null is a legal argument and is forwarded as is.
     */
    public static void setUid(Long uid) {
        instance.setUid(uid);
    }

    @Nullable
    public static ParamsProvider getParamsProvider() {
        return instance.getParamsProvider();
    }

    public static void setAppName(String appName) {
        instance.setAppName(appName);
    }

    public static void setExtraParams(JSONObject params) {
        instance.setExtraParams(params);
    }

    public static boolean isFirstLaunch() {
        return instance.isFirstLaunch();
    }

    @NonNull
    public static String getAppId() {
        return instance.getAppId();
    }

    /**
     * Marked AnyThread, so it may be called from the main thread; the listener may be null.
     */
    @androidx.annotation.AnyThread
    public static void requestConfig(@Nullable SettingsListener listener) {
        instance.requestConfig(listener);
    }

    public static void setParamsProvider(ParamsProvider provider) {
        instance.setParamsProvider(provider);
    }

    public static void setSendEnabled(boolean isSendEnabled) {
        instance.setSendEnabled(isSendEnabled);
    }

    public static void setViewName(View view, String name) {
        instance.setViewName(view, name);
    }

    @NonNull
    public static String getSdkVersion() {
        return instance.getSdkVersion();
    }

    public static Map<String, String> getCustomParams() {
        return instance.getCustomParams();
    }

    public static ResultCallback getCallback() {
        return instance.getCallback();
    }

    /**
     * Declared with the concrete HashMap type, so callers holding another Map implementation must
     * copy it first.
     */
    public static void setBatchParams(HashMap<String, Object> params) {
        instance.setBatchParams(params);
    }

    public static void setViewExtras(View view, JSONObject params) {
        instance.setViewExtras(view, params);
    }

    public static void setObjectExtras(Object object, JSONObject params) {
        instance.setObjectExtras(object, params);
    }

    public static void setViewParams(View view, JSONObject params) {
        instance.setViewParams(view, params);
    }

    public static void trackDialog(Dialog dialog, String window) {
        instance.trackDialog(dialog, window);
    }

    public static void trackPage(Activity activity, JSONObject params) {
        instance.trackPage(activity, params);
    }

    public static void trackView(View view) {
        instance.trackView(view);
    }

    public static void addSenderListener(SenderListener listener) {
        instance.addSenderListener(listener);
    }

    public static void removeSenderListener(SenderListener listener) {
        instance.removeSenderListener(listener);
    }

    public static void addEventListener(EventListener listener) {
        instance.addEventListener(listener);
    }

    public static void removeEventListener(EventListener listener) {
        instance.removeEventListener(listener);
    }

    public static void addSink(EventSink sink) {
        instance.addSink(sink);
    }

    public static void removeSink(EventSink sink) {
        instance.removeSink(sink);
    }

    public static void addInterceptor(EventListener listener, InterceptorCallback callback) {
        instance.addInterceptor(listener, callback);
    }

    public static void removeInterceptor(EventListener listener, InterceptorCallback callback) {
        instance.removeInterceptor(listener, callback);
    }

    /**
     * The interval is forwarded unchecked; zero or negative values reach the delegate as given.
     */
    public static void setPeriodicTask(int interval, RetryCallback listener) {
        instance.setPeriodicTask(interval, listener);
    }

    /**
     * Marked WorkerThread, so lint flags calls made from the main thread; call it from a
     * background thread.
     */
    @androidx.annotation.WorkerThread
    public static void flush() {
        instance.flush();
    }

    /**
     * Same threading rule as flush: invoke it off the main thread.
     */
    @androidx.annotation.WorkerThread
    public static void sendPending() {
        instance.sendPending();
    }

    public static void setPushContext(@NonNull Context context) {
        instance.setPushContext(context);
    }

    public static void setPushToken(String token) {
        instance.setPushToken(token);
    }

    public static void registerLifecycle(@NonNull Context context) {
        instance.registerLifecycle(context);
    }

    public static void setCustomKeyValue(@Nullable String key, @Nullable String value) {
        instance.setCustomKeyValue(key, value);
    }

    @NonNull
    public static String getServerUrl() {
        return instance.getServerUrl();
    }

    public static void setDefaultParams(JSONObject defaultParams) {
        instance.setDefaultParams(defaultParams);
    }

    public static void setUserAgent(String ua) {
        instance.setUserAgent(ua);
    }

    public static void setDurationLimit(long limit) {
        instance.setDurationLimit(limit);
    }

    public static void setDeviceKey(@NonNull String deviceKey) {
        instance.setDeviceKey(deviceKey);
    }

    public static void setHeaderProvider(HeaderProvider provider) {
        instance.setHeaderProvider(provider);
    }

    /**
     * Deprecated alongside setTrackSwitch and isDataCollectionEnabled; getChannel is the
     * non-deprecated reader.
     */
    @Deprecated
    public static String getLegacyChannel() {
        return instance.getLegacyChannel();
    }

    @Deprecated
    public static void setTrackSwitch(boolean enabled) {
        instance.setTrackSwitch(enabled);
    }

    @NonNull
    public static JSONObject getCommonParams() {
        return instance.getCommonParams();
    }

    @Deprecated
    public static boolean isDataCollectionEnabled() {
        return instance.isDataCollectionEnabled();
    }

    @NonNull
    public static ConfigOptions getConfigOptions() {
        return instance.getConfigOptions();
    }

    public static void setProperty(@NonNull String key, @NonNull String value) {
        instance.setProperty(key, value);
    }

    /**
     * Asks the delegate, so its answer can differ from the public initialized flag, which only the
     * two guarded setup methods here set.
     */
    public static boolean isInitialized() {
        return instance.isInitialized();
    }

    /**
     * Longitude comes before latitude; both are float, so swapped arguments still compile.
     */
    public static void recordLocation(float longitude, float latitude, String timestamp) {
        instance.recordLocation(longitude, latitude, timestamp);
    }

    /**
     * The map of identities and the callback go to the delegate unchanged; any result comes back
     * through the callback rather than a return value.
     */
    public static void bindIdentity(Map<String, String> identities, IDBindCallback callback) {
        instance.bindIdentity(identities, callback);
    }

    public static String resolveValue(Context context, String key, boolean useCache, NetworkOptions options) {
        return instance.resolveValue(context, key, useCache, options);
    }

    public static boolean isAutoStartEnabled() {
        return instance.isAutoStartEnabled();
    }

    public static void sendImmediately(JSONObject data) {
        instance.sendImmediately(data);
    }

    public static void sendWithCallback(JSONObject data, SendCallback callback) {
        instance.sendWithCallback(data, callback);
    }

    public static void trackWithDelay(@NonNull String event, @Nullable JSONObject params, int delay) {
        instance.trackWithDelay(event, params, delay);
    }

    public static void trackWithParams(@NonNull String event, @Nullable JSONObject params) {
        instance.trackWithParams(event, params);
    }

    public static void trackWithCallback(JSONObject data, SendCallback callback) {
        instance.trackWithCallback(data, callback);
    }

    /**
     * Same guard, lock and name default as startWithActivity, but no Activity is passed.
     */
    public static void initialize(@NonNull Context context, @NonNull InitConfig config) {
        synchronized (AppLog.class) {
            // the default instance may only be set up once
            if (Utils.warnIfInitialized(initialized, "Default AppLog is initialized, please create another instance by `AppLog.newInstance()`")) {
                // Returns before the config is touched, as in startWithActivity.
                return;
            }
            // Set before the delegate call, so it stays true even if instance.initialize throws.
            initialized = true;
            if (TextUtils.isEmpty(config.getAppName())) {
                config.setAppName("applog_stats");
            }
            // Runs under the class lock, so it cannot overlap a concurrent startWithActivity.
            instance.initialize(context, config);
        }
    }

    public static DataProvider getDataProvider() {
        return instance.getDataProvider();
    }

    public static void configureInstance(Context context, Map<String, String> config, boolean encrypt, NetworkOptions options) {
        instance.configureInstance(context, config, encrypt, options);
    }

    public static EventBuilder createEventBuilder(@NonNull String name) {
        return instance.createEventBuilder(name);
    }

    public static void removeSettingsListener(@Nullable SettingsListener listener) {
        instance.removeSettingsListener(listener);
    }

    public static boolean isViewTracked(View view) {
        return instance.isViewTracked(view);
    }

    public static boolean isIgnored(Class<?> clazz) {
        return instance.isIgnored(clazz);
    }

    public static void addCallback(ResultCallback callback) {
        instance.addCallback(callback);
    }

    public static void clearCache() {
        instance.clearCache();
    }

    public static JSONObject getViewProperties(View view) {
        return instance.getViewProperties(view);
    }

    public static void setEventSink(EventSinkHandler sink) {
        instance.setEventSink(sink);
    }

    public static void requestPermission(@NonNull Activity activity, int requestCode) {
        instance.requestPermission(activity, requestCode);
    }

    public static void setViewTag(@NonNull View view, @NonNull String tag) {
        instance.setViewTag(view, tag);
    }

    public static void setViewLabel(@NonNull View view, @NonNull String label) {
        instance.setViewLabel(view, label);
    }

    @Nullable
    public static String getCurrentPage() {
        return instance.getCurrentPage();
    }

    @Nullable
    public static InitConfig getInitConfig() {
        return instance.getInitConfig();
    }

    public static void ignoreView(View view) {
        instance.ignoreView(view);
    }

    /**
     * Each call builds a new AppLogImpl; only the one made during class initialization is stored
     * in instance. An object returned by a later call is therefore not the one the static methods
     * forward to.
     */
    public static AppLogDelegate createInstance() {
        return new AppLogImpl();
    }
}
