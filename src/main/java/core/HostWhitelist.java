/*
 * Exact, case-sensitive host membership test against a fixed, immutable set.
 */
package core;

import java.util.Set;

/**
 * Hosts whose deep links are trusted. Placeholders: set the real ones here.
 */
public final class HostWhitelist {
    private static final Set<String> HOSTS = Set.of("share.example.com", "link.example.com");

    public static boolean contains(String host) {
        // A null host throws NullPointerException from the Set.of set.
        return HOSTS.contains(host);
    }
}
