/*
 * Robolectric checks of ShareUtils and ShareContent: device-id caching tied to the calling thread,
 * detection of a trusted installed app, launcher-referrer and deep-link host checks, clip data
 * content, and the builder's set or unset markers. `onWorker` runs a call on a background thread,
 * because the test thread is Robolectric's main thread.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.ShareConstants;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the job on a new single-thread executor and blocks for its result; any exception from
     * the job surfaces as an ExecutionException.
     */
    private static <T> T onWorker(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void deviceIdIsFetchedOnAWorkerAndCachedButNeverReadOnTheMainThread() throws Exception {
        // Seeds the shadow secure settings so ANDROID_ID reads "a1b2".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Nothing is cached before the first fetch.
        assertNull(onWorker(() -> ShareUtils.getCachedDeviceId(context)));
        assertEquals("a1b2", onWorker(() -> ShareUtils.fetchDeviceId(context)));
        assertEquals("a1b2", onWorker(() -> ShareUtils.getCachedDeviceId(context)));
        // On the main thread, both calls are expected to give null even though a worker already
        // cached "a1b2".
        assertNull(ShareUtils.fetchDeviceId(context));
        assertNull(ShareUtils.getCachedDeviceId(context));
    }

    @Test
    public void installedOnlyWhenATrustedAppIs() {
        assertFalse(ShareUtils.isInstalled(context));
        PackageInfo info = new PackageInfo();
        info.packageName = ShareConstants.TRUSTED_AUTHORITY_4;
        // Registering a package named TRUSTED_AUTHORITY_4 with the shadow package manager is what
        // flips `isInstalled` to true.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(ShareUtils.isInstalled(context));
    }

    /**
     * Builds a MAIN intent whose EXTRA_REFERRER is an android-app URI for the given package, with
     * the category added only when it is non-null.
     */
    private static boolean launchedBy(String referrer, String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + referrer));
        if (category != null) {
            intent.addCategory(category);
        }
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        return ShareUtils.isFromKnownReferrer(activity, intent);
    }

    @Test
    public void knownReferrerNeedsALauncherStartFromATrustedApp() {
        // The upper-cased trusted name still passes, so the referrer match is expected to ignore
        // case.
        assertTrue(launchedBy(ShareConstants.TRUSTED_AUTHORITY_6.toUpperCase(), Intent.CATEGORY_LAUNCHER));
        assertFalse(launchedBy("com.example.stranger", Intent.CATEGORY_LAUNCHER));
        // A trusted referrer alone is not enough: DEFAULT category, no category, and a null intent
        // all give false.
        assertFalse(launchedBy(ShareConstants.TRUSTED_AUTHORITY_1, Intent.CATEGORY_DEFAULT));
        assertFalse(launchedBy(ShareConstants.TRUSTED_AUTHORITY_1, null));
        assertFalse(ShareUtils.isFromKnownReferrer(Robolectric.buildActivity(Activity.class).get(), null));
    }

    @Test
    public void deepLinkTrustedOnlyForAViewOfAWhitelistedHost() {
        // Only ACTION_VIEW to share.example.com passes; another host, or SEND to the trusted host,
        // fails.
        assertTrue(ShareUtils.isTrustedDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example.com/x"))));
        assertFalse(ShareUtils.isTrustedDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://evil.example.org/x"))));
        assertFalse(ShareUtils.isTrustedDeepLink(new Intent(Intent.ACTION_SEND, Uri.parse("https://share.example.com/x"))));
    }

    @Test
    public void shareDataIsATextOrUriItem() {
        assertTrue(ShareUtils.hasShareData(ClipData.newPlainText("label", "hello")));
        assertTrue(ShareUtils.hasShareData(ClipData.newRawUri("label", Uri.parse("content://x/1"))));
        // An item holding only an Intent is neither text nor a URI, and a null clip gives false.
        assertFalse(ShareUtils.hasShareData(ClipData.newIntent("label", new Intent(Intent.ACTION_VIEW))));
        assertFalse(ShareUtils.hasShareData(null));
    }

    @Test
    public void builtContentKeepsWhatWasSetAndMarksTheRestUnset() {
        // `setTitle(null)` still counts as set, while `getTargetUrl` was never set and reads as
        // unset, just like text from `create()`.
        ShareContent content = new ShareContent.ShareContentBuilder().setText("hi").setTitle(null).markLocalOnly().build();
        assertTrue(ShareContent.isSet(content.getText()) && ShareContent.isSet(content.getTitle()) && content.isLocalOnly());
        assertFalse(ShareContent.isSet(content.getTargetUrl()) || content.isSkipConfirm());
        assertFalse(ShareContent.isSet(ShareContent.create().getText()));
    }
}
