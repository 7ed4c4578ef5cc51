/*
 * Singleton that asks the PackageManager about each package name from ShareConstants in turn and
 * answers true at the first one installed.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether any app of ShareConstants is installed.
 */
public final class InstallChecker {
    private static final InstallChecker INSTANCE = new InstallChecker();

    public static InstallChecker getInstance() {
        return INSTANCE;
    }

    public boolean isInstalled(Context context) {
        String[] trusted = {ShareConstants.TRUSTED_AUTHORITY_1, ShareConstants.TRUSTED_AUTHORITY_2, ShareConstants.TRUSTED_AUTHORITY_3,
                ShareConstants.TRUSTED_AUTHORITY_4, ShareConstants.TRUSTED_AUTHORITY_5, ShareConstants.TRUSTED_AUTHORITY_6};
        for (String packageName : trusted) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and the loop moves on to the next name.
                context.getPackageManager().getPackageInfo(packageName, 0);
                // Stops at the first hit, so later names are not queried.
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        // Reached only when none of the six packages is installed.
        return false;
    }
}
