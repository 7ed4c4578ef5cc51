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

import m.n1_2;
import m.o0_2;
import m.q0_2;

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

/**
 * Contract behind AppLog's static methods, implemented by the AppLogImpl that createInstance()
 * returns. Several members have no AppLog wrapper and are reachable only through an instance:
 * startSession, reset, setAllowedKeys, getStoredChannel, isEnabled, setBadge, getRemoteParams,
 * getVersionCode, getEventSink, getEngine and setTracker.
 */
public interface AppLogDelegate {
    void trackEvent(@o0_2 String eventName, @q0_2 Bundle params);

    void trackWithPriority(@o0_2 String eventName, @q0_2 Bundle params, int priority);

    void trackRaw(@o0_2 String eventName, @q0_2 JSONObject data);

    void trackWithParams(@o0_2 String eventName, @q0_2 JSONObject params);

    void trackWithDelay(@o0_2 String eventName, @q0_2 JSONObject params, int delay);

    void trackWithCallback(JSONObject data, SendCallback callback);

    void sendWithCallback(JSONObject data, SendCallback callback);

    void sendImmediately(JSONObject data);

    void clearCache();

    void setAccount(Account account);

    void setUserId(@o0_2 String userId);

    void bindIdentity(Map<String, String> ids, IDBindCallback callback);

    void setAppId(@q0_2 String appId);

    void setSchema(@o0_2 String schema);

    void setReferrer(@o0_2 String referrer);

    /**
     * Declares the reflection and JSON exceptions that AppLog.handleDeepLink rethrows to its
     * callers.
     */
    void handleDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    void start();

    /**
     * Through AppLog, the default instance receives this call or startWithActivity at most once,
     * behind a shared flag. Direct calls on an instance are not covered by that flag.
     */
    void initialize(@o0_2 Context context, @o0_2 InitConfig initConfig);

    void startWithActivity(@o0_2 Context context, @o0_2 InitConfig initConfig, Activity activity);

    void startSession(@o0_2 Context context);

    void stop();

    void resetSession();

    void reset();

    void setDebugMode(boolean isDebug, String deviceId);

    boolean isReady();

    boolean isStarted();

    @q0_2
    String getHostName();

    Context getContext();

    void setEncrypt(boolean encrypt);

    /**
     * AppLog.bindTarget passes its tag argument in as event.
     */
    void bindTarget(Object target, String event);

    void unbindTarget(Object target);

    boolean isLoggingEnabled();

    boolean isDebug();

    @q0_2
    <T> T getValue(String key, T defaultValue);

    void putValue(String key, Object value);

    <T> T getValueAs(String key, T defaultValue, Class<T> clazz);

    void setTag(String tag);

    @o0_2
    String getAnonymousId();

    void setAnonymousId(@o0_2 String anonymousId);

    @o0_2
    String getDeviceId();

    @o0_2
    String getInstallId();

    @o0_2
    String getSsid();

    @o0_2
    String getSessionId();

    @o0_2
    String getUdid();

    @o0_2
    String getAbVersion();

    @o0_2
    String getChannel();

    void setAutoTrack(boolean enabled);

    void trackActivity(Activity activity);

    void trackPage(Activity activity, JSONObject params);

    void trackView(View view);

    void trackDialog(Dialog dialog, String window);

    void ignoreTraceClasses(Class<?>... clazzes);

    void ignoreClasses(Class<?>... clazzes);

    void ignoreView(View view);

    void setViewTag(@o0_2 View view, @o0_2 String tag);

    void setViewLabel(@o0_2 View view, @o0_2 String label);

    /**
     * AppLog.setTrackFilter passes its isBlockList flag in as enabled.
     */
    void setTrackFilter(List<String> list, boolean enabled);

    void setProvider(@o0_2 Provider provider);

    @q0_2
    Provider getProvider();

    void setViewName(View view, String tag);

    void addHeader(JSONObject jsonObject);

    void setHeaderInfo(JSONObject jsonObject);

    @q0_2
    JSONObject getHeaderInfo();

    void setUserProfileInfo(UserInfo userInfo);

    void setAllowedKeys(String[] keys);

    @o0_2
    JSONObject getCommonParams();

    void setUserProfile(JSONObject profile);

    void recordLocation(float longitude, float latitude, String timestamp);

    void setCustomHeaders(Map<String, String> customHeaders);

    Map<String, String> getCustomParams();

    String getStoredChannel();

    @Deprecated
    String getLegacyChannel();

    void trackCustom(String event, JSONObject data);

    void setRegion(@o0_2 String region);

    @q0_2
    UserInfo getUserInfo();

    void setChannel(String channel);

    @q0_2
    ParamsProvider getParamsProvider();

    void setParamsProvider(ParamsProvider provider);

    void setAppName(String name);

    void setUid(Long uid);

    void setExtraParams(JSONObject params);

    void setViewExtras(View view, JSONObject object);

    void setObjectExtras(Object object, JSONObject params);

    @m.d_2
    void requestConfig(@q0_2 SettingsListener listener);

    void setViewParams(View view, JSONObject object);

    void setDefaultParams(JSONObject params);

    void setBatchParams(HashMap<String, Object> paramsMap);

    void setSendEnabled(boolean isSendEnabled);

    @Deprecated
    void setTrackSwitch(boolean enabled);

    boolean isEnabled();

    void setUserAgent(String ua);

    void setDeviceKey(@o0_2 String key);

    void setDurationLimit(long limit);

    void setProperty(@o0_2 String key, @o0_2 String value);

    void setBadge(int count);

    @o0_2
    String getAppId();

    @o0_2
    String getSdkVersion();

    void addSenderListener(SenderListener listener);

    void removeSenderListener(SenderListener listener);

    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);

    void addSink(EventSink sink);

    void removeSink(EventSink sink);

    void addInterceptor(EventListener listener, InterceptorCallback callback);

    void removeInterceptor(EventListener listener, InterceptorCallback callback);

    void removeSettingsListener(@q0_2 SettingsListener listener);

    void addCallback(ResultCallback callback);

    ResultCallback getCallback();

    void setPeriodicTask(int interval, RetryCallback callback);

    boolean isViewTracked(View view);

    boolean isIgnored(Class<?> clazz);

    @n1_2
    void flush();

    @n1_2
    void sendPending();

    void setPushContext(@o0_2 Context context);

    void setPushToken(String token);

    void registerLifecycle(@o0_2 Context context);

    String getCurrentPage();

    void setCustomKeyValue(@q0_2 String key, @q0_2 String value);

    @o0_2
    String getServerUrl();

    JSONObject getViewProperties(View view);

    DataProvider getDataProvider();

    /**
     * AppLog.configureInstance passes its encrypt flag in as enabled.
     */
    void configureInstance(Context context, Map<String, String> config, boolean enabled, NetworkOptions options);

    boolean isFirstLaunch();

    void setHeaderProvider(HeaderProvider provider);

    @q0_2
    RemoteParams getRemoteParams();

    /**
     * AppLog.resolveValue passes its useCache flag in as enabled.
     */
    String resolveValue(Context context, String key, boolean enabled, NetworkOptions options);

    /**
     * Independent of the static AppLog.initialized flag. AppLog.isInitialized returns this value.
     */
    boolean isInitialized();

    int getVersionCode();

    @Deprecated
    boolean isDataCollectionEnabled();

    @o0_2
    ConfigOptions getConfigOptions();

    EventSinkHandler getEventSink();

    void setEventSink(EventSinkHandler sink);

    EventBuilder createEventBuilder(@o0_2 String name);

    void requestPermission(@o0_2 Activity activity, int permission);

    boolean isAutoStartEnabled();

    Engine getEngine();

    void setTracker(Tracker tracker);

    ExperimentProvider getExperimentProvider();

    void setExperimentProvider(ExperimentProvider provider);

    @q0_2
    InitConfig getInitConfig();
}
