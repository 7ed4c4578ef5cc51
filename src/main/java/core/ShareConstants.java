/*
 * Six package-name constants, which InstallChecker reads together as its list of packages to look
 * for.
 */
package core;

/**
 * Package names of the apps trusted to launch this one. Placeholders: set the real ones here.
 */
public final class ShareConstants {
    /**
     * As compile-time constants they are inlined into callers, so a change needs those callers
     * rebuilt.
     */
    public static final String TRUSTED_AUTHORITY_1 = "com.example.trusted.one";
    public static final String TRUSTED_AUTHORITY_2 = "com.example.trusted.two";
    public static final String TRUSTED_AUTHORITY_3 = "com.example.trusted.three";
    public static final String TRUSTED_AUTHORITY_4 = "com.example.trusted.four";
    public static final String TRUSTED_AUTHORITY_5 = "com.example.trusted.five";
    public static final String TRUSTED_AUTHORITY_6 = "com.example.trusted.six";
}
