/*
 * Declares what an analytics instance offers: event tracking, identity and ids, headers and common
 * params, view and page tagging, listeners and sinks, and sending. AppLog forwards its static
 * calls to one default implementation of it. The interface also declares members AppLog does not
 * expose, such as startSession, reset, setAllowedKeys, setBadge, getRemoteParams, getEngine,
 * setTracker and getVersionCode. These can only be reached through a delegate reference, for
 * example from AppLog.getInstance() or AppLogFactory.
 */
package applog.api;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bytedance.applog.oneid.IDBindCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import applog.config.ConfigOptions;
import applog.core.Engine;
import applog.core.Provider;
import applog.core.RemoteParams;
import applog.core.Tracker;
import applog.data.DataProvider;
import applog.event.EventBuilder;
import applog.event.EventSinkHandler;
import applog.experiment.ExperimentProvider;
import applog.network.SendCallback;

public interface AppLogDelegate {
    /**
     * Bundle payload; the JSONObject variants below carry the same kind of optional event data in
     * JSON form.
     */
    void trackEvent(@NonNull String eventName, @Nullable Bundle params);

    void trackWithPriority(@NonNull String eventName, @Nullable Bundle params, int priority);

    void trackRaw(@NonNull String eventName, @Nullable JSONObject data);

    void trackWithParams(@NonNull String eventName, @Nullable JSONObject params);

    /**
     * delay is a plain int with no unit or range fixed by this contract.
     */
    void trackWithDelay(@NonNull String eventName, @Nullable JSONObject params, int delay);

    void trackWithCallback(JSONObject data, SendCallback callback);

    void sendWithCallback(JSONObject data, SendCallback callback);

    void sendImmediately(JSONObject data);

    void clearCache();

    void setAccount(Account account);

    void setUserId(@NonNull String userId);

    void bindIdentity(Map<String, String> ids, IDBindCallback callback);

    void setAppId(@Nullable String appId);

    void setSchema(@NonNull String schema);

    void setReferrer(@NonNull String referrer);

    /**
     * Implementations may throw any of the five declared checked exceptions, and the AppLog facade
     * passes them on to its callers.
     */
    void handleDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    void start();

    /**
     * AppLog guards this with its own once-only flag, but that guard lives in the facade. A direct
     * call on a delegate reference bypasses it.
     */
    void initialize(@NonNull Context context, @NonNull InitConfig initConfig);

    void startWithActivity(@NonNull Context context, @NonNull InitConfig initConfig, Activity activity);

    /**
     * No AppLog counterpart; callers need a delegate reference to start a session with a specific
     * Context.
     */
    void startSession(@NonNull Context context);

    void stop();

    void resetSession();

    /**
     * Not exposed by AppLog, unlike resetSession.
     */
    void reset();

    void setDebugMode(boolean isDebug, String deviceId);

    boolean isReady();

    boolean isStarted();

    @Nullable
    String getHostName();

    Context getContext();

    void setEncrypt(boolean encrypt);

    void bindTarget(Object target, String event);

    void unbindTarget(Object target);

    boolean isLoggingEnabled();

    boolean isDebug();

    /**
     * Marked Nullable even when a non-null default is given, so callers must still null-check the
     * result.
     */
    @Nullable
    <T> T getValue(String key, T defaultValue);

    void putValue(String key, Object value);

    <T> T getValueAs(String key, T defaultValue, Class<T> clazz);

    void setTag(String tag);

    @NonNull
    String getAnonymousId();

    void setAnonymousId(@NonNull String anonymousId);

    @NonNull
    String getDeviceId();

    @NonNull
    String getInstallId();

    @NonNull
    String getSsid();

    @NonNull
    String getSessionId();

    @NonNull
    String getUdid();

    @NonNull
    String getAbVersion();

    @NonNull
    String getChannel();

    void setAutoTrack(boolean enabled);

    void trackActivity(Activity activity);

    void trackPage(Activity activity, JSONObject params);

    void trackView(View view);

    void trackDialog(Dialog dialog, String window);

    void ignoreTraceClasses(Class<?>... clazzes);

    void ignoreClasses(Class<?>... clazzes);

    void ignoreView(View view);

    void setViewTag(@NonNull View view, @NonNull String tag);

    void setViewLabel(@NonNull View view, @NonNull String label);

    void setTrackFilter(List<String> list, boolean isBlockList);

    void setProvider(@NonNull Provider provider);

    @Nullable
    Provider getProvider();

    void setViewName(View view, String name);

    void addHeader(JSONObject jsonObject);

    void setHeaderInfo(JSONObject jsonObject);

    @Nullable
    JSONObject getHeaderInfo();

    void setUserProfileInfo(UserInfo userInfo);

    /**
     * Not exposed by AppLog; it is reachable only through a delegate reference.
     */
    void setAllowedKeys(String[] keys);

    @NonNull
    JSONObject getCommonParams();

    void setUserProfile(JSONObject profile);

    void recordLocation(float longitude, float latitude, String timestamp);

    void setCustomHeaders(Map<String, String> customHeaders);

    Map<String, String> getCustomParams();

    /**
     * One of three channel readers alongside getChannel and getLegacyChannel; only getChannel is
     * marked NonNull.
     */
    String getStoredChannel();

    @Deprecated
    String getLegacyChannel();

    void trackCustom(String event, JSONObject data);

    void setRegion(@NonNull String region);

    @Nullable
    UserInfo getUserInfo();

    void setChannel(String channel);

    @Nullable
    ParamsProvider getParamsProvider();

    void setParamsProvider(ParamsProvider provider);

    void setAppName(String name);

    void setUid(Long uid);

    void setExtraParams(JSONObject params);

    void setViewExtras(View view, JSONObject object);

    void setObjectExtras(Object object, JSONObject params);

    /**
     * Marked AnyThread, so implementations must accept calls from any thread, including the main
     * one.
     */
    @androidx.annotation.AnyThread
    void requestConfig(@Nullable SettingsListener listener);

    void setViewParams(View view, JSONObject object);

    void setDefaultParams(JSONObject params);

    void setBatchParams(HashMap<String, Object> paramsMap);

    void setSendEnabled(boolean isSendEnabled);

    @Deprecated
    void setTrackSwitch(boolean enabled);

    /**
     * Not exposed by AppLog; distinct from the deprecated isDataCollectionEnabled and from
     * setSendEnabled.
     */
    boolean isEnabled();

    void setUserAgent(String ua);

    void setDeviceKey(@NonNull String key);

    void setDurationLimit(long limit);

    void setProperty(@NonNull String key, @NonNull String value);

    /**
     * No AppLog counterpart.
     */
    void setBadge(int count);

    @NonNull
    String getAppId();

    @NonNull
    String getSdkVersion();

    void addSenderListener(SenderListener listener);

    void removeSenderListener(SenderListener listener);

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    void addSink(EventSink sink);

    void removeSink(EventSink sink);

    void addInterceptor(EventListener listener, InterceptorCallback callback);

    void removeInterceptor(EventListener listener, InterceptorCallback callback);

    void removeSettingsListener(@Nullable SettingsListener listener);

    void addCallback(ResultCallback callback);

    ResultCallback getCallback();

    void setPeriodicTask(int interval, RetryCallback callback);

    boolean isViewTracked(View view);

    boolean isIgnored(Class<?> clazz);

    /**
     * Marked WorkerThread, so lint flags callers on the main thread.
     */
    @WorkerThread
    void flush();

    @WorkerThread
    void sendPending();

    void setPushContext(@NonNull Context context);

    void setPushToken(String token);

    void registerLifecycle(@NonNull Context context);

    String getCurrentPage();

    void setCustomKeyValue(@Nullable String key, @Nullable String value);

    @NonNull
    String getServerUrl();

    JSONObject getViewProperties(View view);

    DataProvider getDataProvider();

    void configureInstance(Context context, Map<String, String> config, boolean encrypt, NetworkOptions options);

    boolean isFirstLaunch();

    void setHeaderProvider(HeaderProvider provider);

    /**
     * Marked Nullable, so callers must handle a null result.
     */
    @Nullable
    RemoteParams getRemoteParams();

    String resolveValue(Context context, String key, boolean useCache, NetworkOptions options);

    /**
     * This is the implementation's own notion of initialization, separate from the static flag
     * AppLog keeps.
     */
    boolean isInitialized();

    int getVersionCode();

    @Deprecated
    boolean isDataCollectionEnabled();

    @NonNull
    ConfigOptions getConfigOptions();

    /**
     * AppLog exposes only the setter, so reading the current sink requires a delegate reference.
     */
    EventSinkHandler getEventSink();

    void setEventSink(EventSinkHandler sink);

    EventBuilder createEventBuilder(@NonNull String name);

    void requestPermission(@NonNull Activity activity, int requestCode);

    boolean isAutoStartEnabled();

    /**
     * Engine and setTracker are internal core types that the facade does not pass through.
     */
    Engine getEngine();

    void setTracker(Tracker tracker);

    /**
     * AppLog exposes only setExperimentProvider; the getter is reachable only here.
     */
    ExperimentProvider getExperimentProvider();

    void setExperimentProvider(ExperimentProvider provider);

    /**
     * Marked Nullable, so callers must handle a null config.
     */
    @Nullable
    InitConfig getInitConfig();
}
