/*
 * Robolectric checks of page, dialog, view-click, deep-link and permission tracking on an
 * AppLogDelegate. Each tracking check sets the tracker to `events::add` before anything is
 * tracked, so every emitted event JSON lands in `events` in order. `last(key)` then reads back the
 * newest event's name together with one of its params.
 */
package applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applog.api.AppLog;
import applog.api.AppLogDelegate;
import applog.api.PageInfo;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Collects every event the tracker hands over, in order. JUnit builds a new test object for
     * each test method, so this list starts empty in every test.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private final AppLogDelegate instance = AppLog.createInstance();

    /**
     * Implements PageInfo so the delegate can take a path and title from the page itself. The
     * class is public and static so Robolectric can create it by reflection with no outer
     * instance.
     */
    public static class ProfileActivity extends Activity implements PageInfo {
        public String path() {
            return "/profile";
        }

        public String title() {
            return "Profile";
        }

        public JSONObject getData() {
            return new JSONObject();
        }
    }

    /**
     * Formats the newest event as "name value", e.g. event "click" with params {"text":"Buy"} and
     * key "text" gives "click Buy". It throws if `events` is empty (index -1), or if "params" or
     * the key is absent (JSONException).
     */
    private String last(String key) throws Exception {
        JSONObject event = events.get(events.size() - 1);
        return event.getString("event") + " " + event.getJSONObject("params").get(key);
    }

    @Test
    public void pagesAreTrackedByPathOrClassUnderTheirBoundName() throws Exception {
        instance.setTracker(events::add);
        // `get()` without `setup()` runs no lifecycle callbacks, and the lifecycle hook is not yet
        // registered, so only the explicit calls below emit events.
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).get();
        instance.setObjectExtras(activity, new JSONObject().put("from", "menu"));
        instance.bindTarget(activity, "profile_open");
        // With a null name, the expected event name is the bound "profile_open", and it carries
        // the extras set on the activity.
        instance.trackPage(activity, null);
        assertEquals("profile_open menu", last("from"));
        assertEquals("/profile", instance.getCurrentPage());
        // After unbinding, `trackActivity` is expected to fall back to a "page" event titled from
        // PageInfo.
        instance.unbindTarget(activity);
        instance.trackActivity(activity);
        assertEquals("page Profile", last("title"));
        instance.trackDialog(new Dialog(activity), "rate_us");
        assertEquals("page rate_us", last("page"));
        // Once lifecycle callbacks are registered, `setup()` drives a plain Activity through its
        // lifecycle, and a page event named by its class is expected.
        instance.registerLifecycle(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("page android.app.Activity", last("page"));
        instance.ignoreClasses(Activity.class);
        Robolectric.buildActivity(Activity.class).setup();
        // Four events so far: profile_open, page Profile, page rate_us and page
        // android.app.Activity. The ignored class added none.
        assertEquals(4, events.size());
        assertTrue(instance.isIgnored(Activity.class));
    }

    @Test
    public void viewClicksCarryTheViewsPropertiesUnlessIgnored() throws Exception {
        instance.setTracker(events::add);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Buy");
        // The custom name and params are expected to be merged into the click event next to the
        // view's own text.
        instance.setViewName(view, "buy_button");
        instance.setViewParams(view, new JSONObject().put("sku", 9));
        instance.trackView(view);
        assertEquals("click Buy", last("text"));
        assertEquals("click buy_button", last("name"));
        assertEquals("click 9", last("sku"));
        instance.ignoreView(view);
        instance.trackView(view);
        instance.ignoreTraceClasses(Button.class);
        instance.trackView(new Button(RuntimeEnvironment.getApplication()));
        // Only the first click counts; both the ignored view and the ignored Button class emit
        // nothing.
        assertEquals(1, events.size());
        assertFalse(instance.isViewTracked(view));
        // `ignoreTraceClasses` is expected to feed the same check as `ignoreClasses`.
        assertTrue(instance.isIgnored(Button.class));
    }

    @Test
    public void deepLinkRecordsItsQueryAndSetsTheReferrer() throws Exception {
        instance.setTracker(events::add);
        // Each query parameter is expected as an event param; the "referrer" value is also
        // expected in the common params.
        instance.handleDeepLink(Uri.parse("demo://open?item=5&referrer=mail"));
        assertEquals("deep_link 5", last("item"));
        assertEquals("mail", instance.getCommonParams().getString("referrer"));
    }

    @Test
    public void permissionRequestAsksForPhoneStateWithTheCode() {
        // No tracker is set here; `setup()` brings the activity to resumed so a permission request
        // can be recorded by its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance.requestPermission(activity, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
