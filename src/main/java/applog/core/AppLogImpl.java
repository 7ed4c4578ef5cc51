/*
 * Every track call goes through record. record applies the track switch and filter, merges
 * default, provider and caller params, numbers the event, tells listeners and the sink, and hands
 * the event to the current tracker. Values from the header setters are kept in values and
 * headerInfo under this object's lock, and getCommonParams combines them with the stored ids.
 * Those ids live in private SharedPreferences and exist only once a context is present. Page,
 * dialog and view tracking reuse record, with per-object names and extras kept in weak maps.
 * Settings reads go through the engine and update remoteParams.
 */
package applog.core;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.oneid.IDBindCallback;
import com.bytedance.applog.network.RangersHttpException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import applog.api.AppLogDelegate;
import applog.api.EventListener;
import applog.api.EventSink;
import applog.api.HeaderProvider;
import applog.api.InitConfig;
import applog.api.InterceptorCallback;
import applog.api.NetworkOptions;
import applog.api.PageInfo;
import applog.api.ParamsProvider;
import applog.api.ResultCallback;
import applog.api.RetryCallback;
import applog.api.SenderListener;
import applog.api.SettingsListener;
import applog.api.UserInfo;
import applog.config.ConfigOptions;
import applog.data.DataProvider;
import applog.event.EventBuilder;
import applog.event.EventSinkHandler;
import applog.experiment.ExperimentProvider;
import applog.log.LogConfig;
import applog.network.SendCallback;
import network.HttpSender;

/**
 * One analytics instance: its config, stored ids and header values, the events it records (handed
 * to its Tracker, the Engine unless replaced), its listeners, and its page and view tracking.
 */
public class AppLogImpl implements AppLogDelegate {
    private static final String SDK_VERSION = "1.0.0";
    private static final String PREFS = "applog_ids";

    final List<SenderListener> senderListeners = new CopyOnWriteArrayList<>();
    final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    final List<InterceptorCallback> interceptors = new CopyOnWriteArrayList<>();
    final List<ResultCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Replaced as a whole by setCustomHeaders and never edited in place.
     */
    volatile Map<String, String> customHeaders = new HashMap<>();
    volatile HeaderProvider headerProvider;
    volatile String userAgent;
    volatile boolean encrypt;
    volatile boolean sendEnabled = true;
    volatile long durationLimit;
    /**
     * Replaced as a whole by setBatchParams with a copy, or with an empty map for null.
     */
    volatile HashMap<String, Object> batchParams = new HashMap<>();
    volatile EventSinkHandler sink = new EventSinkHandler();

    private final Engine engine = new Engine(this);
    /**
     * record and trackWithCallback hand events to this. setTracker can swap it out, but
     * trackWithPriority and the send methods still go to engine directly.
     */
    private volatile Tracker tracker = engine;
    private final List<SettingsListener> settingsListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0, so the first event gets id 1. Dropped events also use up an id.
     */
    private final AtomicLong eventIds = new AtomicLong();
    // Setter values and the addHeader/setHeaderInfo/setProperty entries; guarded by this.
    private final JSONObject values = new JSONObject();
    /**
     * Guarded by this. Written by addHeader, setHeaderInfo and setProperty, and filtered by
     * allowedKeys when read in getCommonParams.
     */
    private JSONObject headerInfo = new JSONObject();
    private final Map<String, String> custom = new ConcurrentHashMap<>();
    /**
     * getValue and getValueAs read what putValue stored.
     */
    private final Map<String, Object> store = Collections.synchronizedMap(new HashMap<>());
    private final Set<Class<?>> ignoredClasses = ConcurrentHashMap.newKeySet();
    private final Set<Class<?>> ignoredTraceClasses = ConcurrentHashMap.newKeySet();
    // Weak keys, so pages, dialogs and views are not held.
    private final Map<Object, String> boundTargets = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<Object, JSONObject> eventExtras = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<View, JSONObject> viewProperties = Collections.synchronizedMap(new WeakHashMap<>());
    private final Set<View> ignoredViews = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));
    private volatile Context context;
    private volatile Context pushContext;
    private volatile InitConfig config;
    /**
     * An empty map and no options until configureInstance replaces it.
     */
    private volatile ConfigOptions configOptions = new ConfigOptions(Collections.emptyMap(), false, null);
    private volatile boolean initialized;
    private volatile boolean started;
    private volatile boolean firstLaunch;
    private volatile boolean debug;
    private volatile boolean trackSwitch = true;
    private volatile boolean autoTrack = true;
    private volatile String appId;
    private volatile String channel;
    private volatile String userId;
    /**
     * A fresh random id for each instance. resetSession, reset and startSession replace it.
     */
    private volatile String sessionId = UUID.randomUUID().toString();
    private volatile String currentPage;
    private volatile Provider provider;
    private volatile ParamsProvider paramsProvider;
    private volatile ExperimentProvider experimentProvider;
    private volatile UserInfo userInfo;
    private volatile RemoteParams remoteParams;
    private volatile JSONObject defaultParams;
    /**
     * Null means no filter. blockList decides whether listed names are dropped or are the only
     * ones kept.
     */
    private volatile Set<String> trackFilter;
    private volatile boolean blockList;
    /**
     * Null lets every headerInfo entry through. Only headerInfo is filtered, not values or the
     * base fields.
     */
    private volatile Set<String> allowedKeys;

    /**
     * Builds an object from key, value pairs; a null value leaves its key out.
     */
    static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // put refuses non-finite numbers. That checked exception becomes unchecked here so
            // that callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * Copies every entry of from (when not null) into into, and returns into.
     */
    static JSONObject merge(JSONObject into, JSONObject from) {
        // A null source copies nothing. A key already in into is overwritten, so a later merge
        // wins.
        for (Iterator<String> keys = from == null ? Collections.emptyIterator() : from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return into;
    }

    /**
     * Called when record drops an event, with that event's id and name. It always returns true.
     */
    boolean drop(long id, String event) {
        for (SenderListener listener : senderListeners) {
            listener.onEventDrop(id, event);
        }
        return true;
    }

    /**
     * Builds the event, drops it when the track switch or filter says so, else tells the listeners
     * and hands it to the tracker. raw events get no default or provider params.
     */
    private JSONObject record(String name, String type, JSONObject own, boolean raw) {
        long id = eventIds.incrementAndGet();
        // The filter is read into a local once, so a concurrent setTrackFilter can't change it
        // partway through this check.
        Set<String> filter = trackFilter;
        // A name is dropped when its presence in the list equals blockList. With a block list and
        // a listed name, true == true drops it. With an allow list and an unlisted name, false ==
        // false drops it. An empty allow list drops every event.
        if (!trackSwitch || filter != null && filter.contains(name) == blockList) {
            drop(id, name);
            return null;
        }
        JSONObject params = new JSONObject();
        if (!raw) {
            // Provider params are read again for every event.
            ParamsProvider provider = paramsProvider;
            Map<String, String> provided = provider == null ? null : provider.getParams();
            // Defaults go in first, then provider params, then own. So a key set by the caller
            // overrides the provider, and the provider overrides defaults.
            merge(params, defaultParams);
            merge(params, provided == null ? null : new JSONObject(provided));
        }
        merge(params, own);
        JSONObject event = json("event", name, "params", params, "event_type", type, "event_id", id,
                "local_time_ms", System.currentTimeMillis(), "session_id", sessionId, "user_id", getUserId());
        // Listeners and the sink see only the merged params, not the full event object.
        for (EventListener listener : eventListeners) {
            listener.onTrack(name, params);
        }
        sink.onEvent(name, params.toString(), type);
        tracker.track(event);
        return event;
    }

    private synchronized void header(String key, Object value) {
        JSONObject entry = json(key, value);
        // Removing first means a null value, which json leaves out, clears the key instead of
        // keeping the old value.
        values.remove(key);
        merge(values, entry);
        // The first argument tells the sink whether the key was set or cleared.
        sink.onHeaderSet(value != null, entry);
    }

    private synchronized void headerInfo(JSONObject entries, boolean replace) {
        // replace starts from an empty object, so setHeaderInfo drops every earlier entry, while
        // addHeader keeps them and overwrites matching keys.
        headerInfo = merge(replace ? new JSONObject() : headerInfo, entries);
        // The sink gets a copy, not headerInfo itself.
        sink.onHeaderSet(true, getHeaderInfo());
    }

    private SharedPreferences prefs() {
        Context c = getContext();
        // Null until initialize or setPushContext supplies a context. Every caller handles that
        // case.
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The id stored under key, made and stored on first use; "" while there is no context.
     */
    private String stored(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return "";
        }
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // The write is applied in the background, but later reads in the same process already
            // see the new id.
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private String getUserId() {
        Provider p = provider;
        String id = p == null ? null : p.getUserId();
        // The provider's id takes precedence, and setUserId's value is the fallback.
        return id != null ? id : userId;
    }

    private JSONObject params(Bundle bundle) {
        JSONObject params = new JSONObject();
        for (String key : bundle == null ? Collections.<String>emptySet() : bundle.keySet()) {
            // wrap turns values into JSON types. A value it can't wrap comes back null, so that
            // key is left out.
            merge(params, json(key, JSONObject.wrap(bundle.get(key))));
        }
        return params;
    }

    private void recordPage(Object target, JSONObject page) {
        // Set before recording, even when record drops the event, so that later view properties
        // carry this page.
        currentPage = page.optString("page");
        // The event name comes from bindTarget for this object, else "page". Extras from
        // setObjectExtras are merged into the page object itself.
        String name = boundTargets.getOrDefault(target, "page");
        record(name, "page", merge(page, eventExtras.get(target)), false);
        sink.onPageView(currentPage, name);
    }

    /**
     * Reads the settings, keeps them and tells every settings listener: the JSON text, or null when
     * the read failed. options.getUrl(), when given, replaces the settings address.
     */
    private RemoteParams readConfig(NetworkOptions options) {
        // For a base address B this reads B/config. With no server address set, the base is an
        // empty string.
        String url = options != null && options.getUrl() != null ? options.getUrl() : getServerUrl() + "/config";
        String text;
        try {
            text = new String(engine.request(HttpSender.METHOD_GET, url, null, options), StandardCharsets.UTF_8);
            // remoteParams is only replaced when both the request and the JSON parse succeed.
            remoteParams = new RemoteParams(new JSONObject(text));
        } catch (RangersHttpException | JSONException e) {
            LogConfig.warn("settings failed: " + e);
            // On failure the earlier remoteParams stays in place and is what gets returned,
            // possibly null.
            text = null;
        }
        // Every registered listener is told about every read, including reads made from
        // resolveValue.
        for (SettingsListener listener : settingsListeners) {
            listener.onUpdate(new SettingsListener.ConfigUpdate(text));
        }
        return remoteParams;
    }

    @Override
    public void trackEvent(String eventName, Bundle params) {
        record(eventName, "event", params(params), false);
    }

    @Override
    public void trackWithPriority(String eventName, Bundle params, int priority) {
        // record returns null when the event is dropped, which skips the immediate send.
        JSONObject event = record(eventName, "event", params(params), false);
        // The event is sent alone only if removing it from engine.data succeeds, so it leaves the
        // queue before being sent.
        if (event != null && priority > 0 && engine.data.remove(event)) {
            engine.sendAlone(event, null);
        }
    }

    @Override
    public void trackRaw(String eventName, JSONObject data) {
        // Still subject to the track switch and filter, but only data becomes the params.
        record(eventName, "raw", data, true);
    }

    @Override
    public void trackWithParams(String eventName, JSONObject params) {
        record(eventName, "event", params, false);
    }

    @Override
    public void trackWithDelay(String eventName, JSONObject params, int delay) {
        // The switch, filter, event id, time and session are all applied when the task runs, not
        // when this is called.
        engine.executor.schedule(() -> record(eventName, "event", params, false), delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Queues data as an event; callback answers when its batch is sent.
     */
    @Override
    public void trackWithCallback(JSONObject data, SendCallback callback) {
        // Bypasses record: no filter, switch, event id, listeners or default params apply. The
        // callback is registered with the engine before the data is tracked.
        engine.expect(data, callback);
        tracker.track(data);
    }

    @Override
    public void sendWithCallback(JSONObject data, SendCallback callback) {
        // Goes straight to the engine, skipping record and the current tracker.
        engine.sendAlone(data, callback);
    }

    @Override
    public void sendImmediately(JSONObject data) {
        engine.sendAlone(data, null);
    }

    @Override
    public void clearCache() {
        engine.clear();
    }

    @Override
    public void setAccount(Account account) {
        // Null clears the account entry from the header values.
        header("account", account == null ? null : json("name", account.name, "type", account.type));
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void bindIdentity(Map<String, String> ids, IDBindCallback callback) {
        // The same object is stored as the identities header and passed to the callback.
        JSONObject identities = new JSONObject(ids);
        header("identities", identities);
        if (callback != null) {
            // Success is reported right away, on the calling thread.
            callback.onSuccess(identities);
        }
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setSchema(String schema) {
        header("schema", schema);
    }

    @Override
    public void setReferrer(String referrer) {
        header("referrer", referrer);
    }

    /**
     * Records a deep_link event with the URI's query parameters; its referrer parameter, when
     * present, becomes the referrer.
     */
    @Override
    public void handleDeepLink(Uri uri) {
        JSONObject params = new JSONObject();
        for (String name : uri.getQueryParameterNames()) {
            merge(params, json(name, uri.getQueryParameter(name)));
        }
        // The referrer header is set before the event is recorded, and it stays set whether or not
        // the filter drops the event.
        if (params.has("referrer")) {
            setReferrer(params.optString("referrer"));
        }
        record("deep_link", "event", params, false);
    }

    @Override
    public void start() {
        // Only sets the flag. record does not check it, so events are recorded before start and
        // after stop.
        started = true;
    }

    /**
     * Keeps the context and config, loads or makes the stored ids, registers under the app id and
     * starts when auto-start is on.
     */
    @Override
    public void initialize(Context context, InitConfig initConfig) {
        // The application context is kept, so no activity passed in is held.
        this.context = context.getApplicationContext();
        config = initConfig;
        appId = initConfig.getAppId();
        channel = initConfig.getChannel();
        SharedPreferences prefs = prefs();
        // This is checked before stored("device_id") creates the id. Doing it in the other order
        // would make every launch look like a repeat.
        firstLaunch = !prefs.contains("device_id");
        // Only the first run's channel is stored. Later channels from setChannel or a new config
        // don't replace it.
        if (!prefs.contains("channel")) {
            prefs.edit().putString("channel", channel).apply();
        }
        stored("device_id");
        initialized = true;
        // Registration happens after the ids are set up and initialized is true.
        InstanceRegistry.register(appId, this);
        if (initConfig.isAutoStart()) {
            start();
        }
    }

    @Override
    public void startWithActivity(Context context, InitConfig initConfig, Activity activity) {
        initialize(context, initConfig);
        if (activity != null) {
            trackActivity(activity);
        }
    }

    @Override
    public void startSession(Context context) {
        // The context is not used, and only the session id is renewed.
        resetSession();
    }

    @Override
    public void stop() {
        started = false;
        // The engine stops its periodic task, and tracking itself carries on.
        engine.stopPeriodic();
    }

    @Override
    public void resetSession() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Forgets the user id, uid, profile and anonymous id, and starts a new session.
     */
    @Override
    public void reset() {
        userId = null;
        userInfo = null;
        // A null value removes uid from the header values. A provider's user id still wins in
        // getUserId.
        header("uid", null);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Removing it means the next getAnonymousId makes and stores a new one.
            prefs.edit().remove("anonymous_id").apply();
        }
        resetSession();
    }

    @Override
    public void setDebugMode(boolean isDebug, String deviceId) {
        debug = isDebug;
        header("debug", isDebug);
        // A null device id removes debug_device_id.
        header("debug_device_id", deviceId);
    }

    @Override
    public boolean isReady() {
        return initialized && started;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public String getHostName() {
        // With no server address set, the parsed empty string has no host, so this returns null.
        return Uri.parse(getServerUrl()).getHost();
    }

    /**
     * The instance's context, else the one setPushContext gave.
     */
    @Override
    public Context getContext() {
        return context != null ? context : pushContext;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public void bindTarget(Object target, String event) {
        boundTargets.put(target, event);
    }

    @Override
    public void unbindTarget(Object target) {
        boundTargets.remove(target);
    }

    @Override
    public boolean isLoggingEnabled() {
        return LogConfig.isEnabled();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        // The cast is unchecked, so a wrong type fails where the caller uses the value. A key
        // stored with null returns null, not the default.
        return store.containsKey(key) ? (T) store.get(key) : defaultValue;
    }

    @Override
    public void putValue(String key, Object value) {
        store.put(key, value);
    }

    @Override
    public <T> T getValueAs(String key, T defaultValue, Class<T> clazz) {
        Object value = store.get(key);
        // A stored null or a value of another type gives the default.
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    @Override
    public void setTag(String tag) {
        header("tag", tag);
    }

    @Override
    public String getAnonymousId() {
        return stored("anonymous_id");
    }

    @Override
    public void setAnonymousId(String anonymousId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("anonymous_id", anonymousId).apply();
        }
    }

    @Override
    public String getDeviceId() {
        Provider p = provider;
        String id = p == null ? null : p.getDeviceId();
        // The provider's device id comes first, and the stored one is used only when it gives
        // none.
        return id != null ? id : stored("device_id");
    }

    @Override
    public String getInstallId() {
        return stored("install_id");
    }

    @Override
    public String getSsid() {
        return stored("ssid");
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    /**
     * ANDROID_ID, else an id made and stored once.
     */
    @Override
    public String getUdid() {
        Context c = getContext();
        String androidId = c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Utils.isEmpty decides whether ANDROID_ID is usable. The stored fallback is "" while
        // there is no context.
        return Utils.isEmpty(androidId) ? stored("udid") : androidId;
    }

    @Override
    public String getAbVersion() {
        ExperimentProvider p = experimentProvider;
        String version = p == null ? null : p.getAbVersion();
        // Returns an empty string when there is no experiment provider or it has no version.
        return version == null ? "" : version;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void setAutoTrack(boolean enabled) {
        autoTrack = enabled;
    }

    @Override
    public void trackActivity(Activity activity) {
        trackPage(activity, null);
    }

    /**
     * A PageInfo activity gives the page path, title and data; any other its class name and title.
     */
    @Override
    public void trackPage(Activity activity, JSONObject params) {
        JSONObject page;
        if (activity instanceof PageInfo) {
            PageInfo info = (PageInfo) activity;
            // info.getData() is merged over path and title, and the caller's params are merged
            // over both.
            page = merge(json("page", info.path(), "title", info.title()), info.getData());
        } else {
            // A null title becomes the text "null".
            page = json("page", activity.getClass().getName(), "title", String.valueOf(activity.getTitle()));
        }
        recordPage(activity, merge(page, params));
    }

    @Override
    public void trackView(View view) {
        if (isViewTracked(view)) {
            // The event name comes from bindTarget, else "click". Extras from setViewParams or
            // setObjectExtras override the view's own properties.
            record(boundTargets.getOrDefault(view, "click"), "click", merge(getViewProperties(view), eventExtras.get(view)), false);
        }
    }

    @Override
    public void trackDialog(Dialog dialog, String window) {
        // The dialog's bound name, or "page", names the event, with window as its page.
        recordPage(dialog, json("page", window));
    }

    @Override
    public void ignoreTraceClasses(Class<?>... clazzes) {
        // Matched by exact class, so subclasses are not covered. These classes stop both view
        // tracking and lifecycle auto-tracking.
        ignoredTraceClasses.addAll(Arrays.asList(clazzes));
    }

    @Override
    public void ignoreClasses(Class<?>... clazzes) {
        // These classes only stop lifecycle auto-tracking of activities.
        ignoredClasses.addAll(Arrays.asList(clazzes));
    }

    @Override
    public void ignoreView(View view) {
        ignoredViews.add(view);
    }

    @Override
    public void setViewTag(View view, String tag) {
        // The tag is merged into the view's stored properties. A null tag adds nothing and leaves
        // an earlier one in place.
        setViewExtras(view, json("tag", tag));
    }

    @Override
    public void setViewLabel(View view, String label) {
        setViewExtras(view, json("label", label));
    }

    /**
     * With isBlockList the listed events are dropped; without it only they are kept.
     */
    @Override
    public void setTrackFilter(List<String> list, boolean isBlockList) {
        blockList = isBlockList;
        // Copied, so later edits to the caller's list have no effect. Null turns filtering off.
        trackFilter = list == null ? null : new HashSet<>(list);
    }

    @Override
    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    public void setViewName(View view, String name) {
        setViewExtras(view, json("name", name));
    }

    @Override
    public void addHeader(JSONObject jsonObject) {
        headerInfo(jsonObject, false);
    }

    @Override
    public void setHeaderInfo(JSONObject jsonObject) {
        headerInfo(jsonObject, true);
    }

    @Override
    public synchronized JSONObject getHeaderInfo() {
        return merge(new JSONObject(), headerInfo);
    }

    @Override
    public void setUserProfileInfo(UserInfo userInfo) {
        userId = userInfo.getUserId();
        // userId has to be set first, because setUserProfile builds UserInfo from it.
        setUserProfile(userInfo.getProfile());
    }

    @Override
    public void setAllowedKeys(String[] keys) {
        // Null lifts the restriction, and an empty array hides every headerInfo entry.
        allowedKeys = keys == null ? null : new HashSet<>(Arrays.asList(keys));
    }

    /**
     * The header as a batch would carry it now.
     */
    @Override
    public synchronized JSONObject getCommonParams() {
        // Reading these ids can create and store them as a side effect. Without a context they are
        // empty strings.
        JSONObject header = json("app_id", appId, "channel", channel, "app_name", config == null ? null : config.getAppName(),
                "sdk_version", SDK_VERSION, "version_code", getVersionCode(), "device_id", getDeviceId(),
                "install_id", getInstallId(), "ssid", getSsid(), "udid", getUdid(), "anonymous_id", getAnonymousId(),
                "user_id", getUserId(), "ab_version", getAbVersion(), "custom", new JSONObject(custom));
        // Setter values override the base fields, and allowed headerInfo entries override both.
        // For example, setProperty("channel", "x") makes channel "x" here.
        merge(header, values);
        Set<String> allowed = allowedKeys;
        for (Iterator<String> keys = headerInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (allowed == null || allowed.contains(key)) {
                merge(header, json(key, headerInfo.opt(key)));
            }
        }
        return header;
    }

    @Override
    public void setUserProfile(JSONObject profile) {
        // Built with the current userId, so calling setUserId first sets the profile's owner.
        userInfo = new UserInfo(userId, profile);
        // Recorded like any other event, so the filter or switch can drop it.
        record("profile", "profile", profile, false);
    }

    @Override
    public void recordLocation(float longitude, float latitude, String timestamp) {
        header("location", json("longitude", longitude, "latitude", latitude, "timestamp", timestamp));
    }

    @Override
    public void setCustomHeaders(Map<String, String> customHeaders) {
        // Copied, so later changes to the caller's map don't show here.
        this.customHeaders = customHeaders == null ? new HashMap<>() : new HashMap<>(customHeaders);
    }

    @Override
    public Map<String, String> getCustomParams() {
        // A copy, so changes to it don't reach the header.
        return new HashMap<>(custom);
    }

    /**
     * The channel the first run stored.
     */
    @Override
    public String getStoredChannel() {
        SharedPreferences prefs = prefs();
        // Null without a context, or before any run has stored a channel.
        return prefs == null ? null : prefs.getString("channel", null);
    }

    @Override
    public String getLegacyChannel() {
        return getStoredChannel();
    }

    @Override
    public void trackCustom(String event, JSONObject data) {
        record(event, "custom", data, false);
    }

    @Override
    public void setRegion(String region) {
        header("region", region);
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    @Override
    public void setParamsProvider(ParamsProvider provider) {
        paramsProvider = provider;
    }

    @Override
    public void setAppName(String name) {
        // Does nothing before initialize or configureInstance has set a config.
        if (config != null) {
            config.setAppName(name);
        }
    }

    @Override
    public void setUid(Long uid) {
        header("uid", uid);
    }

    @Override
    public void setExtraParams(JSONObject params) {
        header("extra", params);
    }

    @Override
    public void setViewExtras(View view, JSONObject object) {
        // The first call creates the view's entry, and later calls merge into it, overwriting
        // matching keys.
        merge(viewProperties.computeIfAbsent(view, v -> new JSONObject()), object);
    }

    @Override
    public void setObjectExtras(Object object, JSONObject params) {
        // Replaces any extras already set for this object. This map is shared with setViewParams.
        eventExtras.put(object, params);
    }

    @Override
    public void requestConfig(SettingsListener listener) {
        if (listener != null) {
            // The listener stays registered and hears every later read. Adding it twice means it
            // is notified twice.
            settingsListeners.add(listener);
        }
        // The read runs on the engine's executor, not on the calling thread.
        engine.executor.execute(() -> readConfig(null));
    }

    @Override
    public void setViewParams(View view, JSONObject object) {
        // The same map as setObjectExtras, so one call replaces the other's extras for a view.
        eventExtras.put(view, object);
    }

    @Override
    public void setDefaultParams(JSONObject params) {
        defaultParams = params;
    }

    @Override
    public void setBatchParams(HashMap<String, Object> paramsMap) {
        batchParams = paramsMap == null ? new HashMap<>() : new HashMap<>(paramsMap);
    }

    @Override
    public void setSendEnabled(boolean isSendEnabled) {
        sendEnabled = isSendEnabled;
    }

    @Override
    public void setTrackSwitch(boolean enabled) {
        // When off, record drops every event. isEnabled and isDataCollectionEnabled report this
        // flag.
        trackSwitch = enabled;
    }

    @Override
    public boolean isEnabled() {
        return trackSwitch;
    }

    @Override
    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    @Override
    public void setDeviceKey(String key) {
        header("device_key", key);
    }

    @Override
    public void setDurationLimit(long limit) {
        durationLimit = limit;
    }

    @Override
    public void setProperty(String key, String value) {
        // A null value adds nothing, so this can't remove an entry. Any key is accepted.
        headerInfo(json(key, value), false);
    }

    @Override
    public void setBadge(int count) {
        header("badge", count);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public void addSenderListener(SenderListener listener) {
        senderListeners.add(listener);
    }

    @Override
    public void removeSenderListener(SenderListener listener) {
        senderListeners.remove(listener);
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void addSink(EventSink sink) {
        this.sink.addSink(sink);
    }

    @Override
    public void removeSink(EventSink sink) {
        this.sink.removeSink(sink);
    }

    @Override
    public void addInterceptor(EventListener listener, InterceptorCallback callback) {
        // Added to both lists, so the listener also hears every tracked event.
        eventListeners.add(listener);
        interceptors.add(callback);
    }

    @Override
    public void removeInterceptor(EventListener listener, InterceptorCallback callback) {
        eventListeners.remove(listener);
        interceptors.remove(callback);
    }

    @Override
    public void removeSettingsListener(SettingsListener listener) {
        settingsListeners.remove(listener);
    }

    @Override
    public void addCallback(ResultCallback callback) {
        callbacks.add(callback);
    }

    /**
     * The callback added last, or null.
     */
    @Override
    public ResultCallback getCallback() {
        // For example, after adding A and then B, this returns B.
        return callbacks.isEmpty() ? null : callbacks.get(callbacks.size() - 1);
    }

    /**
     * Every interval ms on the background thread: onTick, flush, then the pending batches again.
     */
    @Override
    public void setPeriodicTask(int interval, RetryCallback callback) {
        engine.schedule(interval, callback);
    }

    @Override
    public boolean isViewTracked(View view) {
        // Compared by exact view class, so only listed classes are skipped, not their subclasses.
        return !ignoredViews.contains(view) && !ignoredTraceClasses.contains(view.getClass());
    }

    @Override
    public boolean isIgnored(Class<?> clazz) {
        return ignoredClasses.contains(clazz) || ignoredTraceClasses.contains(clazz);
    }

    @Override
    public void flush() {
        engine.flush();
    }

    @Override
    public void sendPending() {
        engine.sendPending();
    }

    @Override
    public void setPushContext(Context context) {
        pushContext = context;
    }

    @Override
    public void setPushToken(String token) {
        header("push_token", token);
    }

    /**
     * Tracks each resumed activity while auto-track is on and its class is not ignored.
     */
    @Override
    public void registerLifecycle(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // autoTrack is read on every resume, so setAutoTrack takes effect straight away.
                if (autoTrack && !isIgnored(activity.getClass())) {
                    trackActivity(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public String getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCustomKeyValue(String key, String value) {
        // The map refuses null keys and values. A null value therefore removes the key, and a null
        // key is ignored.
        if (key != null && value != null) {
            custom.put(key, value);
        } else if (key != null) {
            custom.remove(key);
        }
    }

    @Override
    public String getServerUrl() {
        String url = config == null ? null : config.getServerUrl();
        // Returns an empty string, never null, so that callers can append paths to it.
        return url == null ? "" : url;
    }

    /**
     * Class, id, a TextView's text, the current page, and what the view setters gave.
     */
    @Override
    public JSONObject getViewProperties(View view) {
        // view.getId() is -1 (View.NO_ID) when the view has no id. A non-TextView gets no text
        // key, and a null currentPage gives no page key.
        JSONObject properties = json("class", view.getClass().getName(), "id", view.getId(), "page", currentPage,
                "text", view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null);
        // Values from setViewTag, setViewLabel, setViewName and setViewExtras override the
        // computed ones.
        return merge(properties, viewProperties.get(view));
    }

    @Override
    public DataProvider getDataProvider() {
        return engine.data;
    }

    /**
     * Initializes from the map's app_id, channel, app_name and server_url.
     */
    @Override
    public void configureInstance(Context context, Map<String, String> config, boolean encrypt, NetworkOptions options) {
        // Kept before initializing, so getConfigOptions shows the arguments even if initialize
        // then throws.
        configOptions = new ConfigOptions(config, encrypt, options);
        this.encrypt = encrypt;
        // A missing map key gives null for that field.
        InitConfig initConfig = new InitConfig(config.get("app_id"), config.get("channel"));
        initConfig.setAppName(config.get("app_name"));
        initConfig.setServerUrl(config.get("server_url"));
        initialize(context, initConfig);
    }

    @Override
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    @Override
    public void setHeaderProvider(HeaderProvider provider) {
        headerProvider = provider;
    }

    @Override
    public RemoteParams getRemoteParams() {
        return remoteParams;
    }

    /**
     * From the kept settings when useCache and they hold key, else read first on this thread.
     */
    @Override
    public String resolveValue(Context context, String key, boolean useCache, NetworkOptions options) {
        // The context argument is not used.
        RemoteParams params = remoteParams;
        if (!useCache || params == null || params.get(key) == null) {
            // This read is synchronous on the calling thread. If it fails, the earlier settings
            // come back, so a cached value can still be returned when useCache is false.
            params = readConfig(options);
        }
        return params == null ? null : params.get(key);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The host app's version code; 0 without a context.
     */
    @Override
    public int getVersionCode() {
        Context c = getContext();
        try {
            // Returns 0 when the package can't be found.
            return c == null ? 0 : c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean isDataCollectionEnabled() {
        return trackSwitch;
    }

    @Override
    public ConfigOptions getConfigOptions() {
        return configOptions;
    }

    @Override
    public EventSinkHandler getEventSink() {
        return sink;
    }

    @Override
    public void setEventSink(EventSinkHandler sink) {
        this.sink = sink;
    }

    @Override
    public EventBuilder createEventBuilder(String name) {
        return new EventBuilder(this, name);
    }

    @Override
    public void requestPermission(Activity activity, int requestCode) {
        // Always asks for READ_PHONE_STATE. The result arrives at the activity under requestCode.
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }

    @Override
    public boolean isAutoStartEnabled() {
        return config != null && config.isAutoStart();
    }

    @Override
    public Engine getEngine() {
        return engine;
    }

    @Override
    public void setTracker(Tracker tracker) {
        // This only redirects record and trackWithCallback. trackWithPriority still looks in
        // engine.data.
        this.tracker = tracker;
    }

    @Override
    public ExperimentProvider getExperimentProvider() {
        return experimentProvider;
    }

    @Override
    public void setExperimentProvider(ExperimentProvider provider) {
        experimentProvider = provider;
    }

    @Override
    public InitConfig getInitConfig() {
        return config;
    }
}
