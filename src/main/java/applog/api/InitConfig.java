/*
 * Holds the setup values for one instance. The app id and channel are fixed when it is built,
 * while the app name, server address and auto-start flag can still be changed afterwards.
 */
package applog.api;

/**
 * What an instance is set up with: app id, channel, app name and the collection server's base
 * address (no default host).
 */
public class InitConfig {
    private final String appId;
    private final String channel;
    /**
     * AppLogImpl.setAppName changes this on the config it was initialized with.
     */
    private String appName;
    private String serverUrl;
    /**
     * Defaults to true, so initialize starts the instance unless this is turned off before that
     * call.
     */
    private boolean autoStart = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
