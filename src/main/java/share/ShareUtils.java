/*
 * Provides stateless static helpers. Two helpers read a device id, refusing to run on the main
 * thread. One checks installation, two decide whether an incoming Intent comes from a trusted
 * source, and one tests ClipData for share content. Each helper works on its own inputs, and none
 * keeps state between calls.
 */
package share;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.ClipShareInfo;
import core.DebugLog;
import core.DeviceIdFetcher;
import core.DeviceIdStore;
import core.HostWhitelist;
import core.InstallChecker;
import core.ShareConstants;

public final class ShareUtils {

    @Nullable
    public static String getCachedDeviceId(@NonNull Context context) {
        // Running on the main looper is detected and answered with null, not with a blocking load.
        // Callers must call this from a background thread, and they get null also when no entry is
        // stored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (DebugLog.enabled) {
                DebugLog.log("不能在UI线程调用");
            }
            return null;
        } else {
            // The application context is passed down, so the store does not keep a reference to an
            // Activity context.
            DeviceIdStore.Entry deviceIds = DeviceIdStore.load(context.getApplicationContext());
            return deviceIds != null ? deviceIds.getId() : null;
        }
    }
    @Nullable
    public static String fetchDeviceId(@NonNull Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (DebugLog.enabled) {
                DebugLog.log("不能在UI线程调用");
            }
            return null;
        } else {
            // A new fetcher is made on every call and must be initialised before getId is asked
            // for. No fetched id is cached here.
            DeviceIdFetcher fetcher = new DeviceIdFetcher();
            fetcher.init(context.getApplicationContext());
            return fetcher.getId();
        }
    }

    public static boolean isInstalled(@NonNull Context context) {
        return InstallChecker.getInstance().isInstalled(context);
    }

    /**
     * Returns true only for a MAIN plus LAUNCHER launch whose referrer authority matches one of
     * six constants, ignoring case. Any other action returns false even when the referrer would
     * match.
     */
    public static boolean isFromKnownReferrer(@NonNull Activity activity, @Nullable Intent intent) {
        boolean result = false;
        if (activity == null || intent == null) {
            return false;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return false;
        }
        // getCategories returns null when the Intent has no categories, so this guard keeps the
        // contains check below from throwing.
        if (intent.getCategories() == null) {
            return false;
        }
        if (intent.getAction().equals(Intent.ACTION_MAIN)
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            Uri uri = activity.getReferrer();
            if (uri == null) {
                return result;
            }
            String authority = uri.getAuthority();
            if (TextUtils.isEmpty(authority)) {
                return result;
            }
            // The six checks are not chained with else, so their order does not matter: any single
            // match sets the result to true.
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_2)) {
                result = true;
            }
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_3)) {
                result = true;
            }
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_1)) {
                result = true;
            }
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_4)) {
                result = true;
            }
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_5)) {
                result = true;
            }
            if (authority.equalsIgnoreCase(ShareConstants.TRUSTED_AUTHORITY_6)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Requires a non-null Intent with a data URI, an action of ACTION_VIEW and a non-empty host
     * found in the whitelist. For example, an ACTION_VIEW Intent whose data has no host returns
     * false without consulting the whitelist.
     */
    public static boolean isTrustedDeepLink(@Nullable Intent intent) {
        boolean result = false;
        if (intent != null) {
            if (intent.getData() != null) {
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    String host = intent.getData().getHost();
                    if (!TextUtils.isEmpty(host)) {
                        if (action.equals(Intent.ACTION_VIEW)) {
                            result = HostWhitelist.contains(host);
                        }
                    }
                }
            }

        }
        return result;
    }
    /**
     * ClipShareInfo.from can yield null, which is treated as no share data. Otherwise the result
     * is true when type 1 or type 2 is present.
     */
    public static boolean hasShareData(@Nullable ClipData clipData) {
        ClipShareInfo share = ClipShareInfo.from(clipData);
        if (share == null) {
            return false;
        }
        return share.hasType(1) || share.hasType(2);
    }
}
