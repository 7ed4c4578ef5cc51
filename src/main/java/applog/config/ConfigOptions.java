/*
 * Records the arguments of a configureInstance call as given. All three fields are final and set
 * only by the constructor.
 */
package applog.config;

import java.util.Map;

import applog.api.NetworkOptions;

/**
 * What configureInstance was given: the config map, the encrypt flag and the network options.
 */
public class ConfigOptions {
    /**
     * The caller's map is kept by reference, so later changes to that map also show here.
     */
    private final Map<String, String> config;
    private final boolean encrypt;
    private final NetworkOptions networkOptions;

    public ConfigOptions(Map<String, String> config, boolean encrypt, NetworkOptions networkOptions) {
        this.config = config;
        this.encrypt = encrypt;
        this.networkOptions = networkOptions;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public NetworkOptions getNetworkOptions() {
        return networkOptions;
    }
}
