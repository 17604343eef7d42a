/*
 * Robolectric tests of the LiveVichar screen against the running backend. They cover the
 * registration lookup by device id on open, the name dialog for unregistered devices, name and
 * length checks, sharing, the bubble feed with refresh and row details, and polling stopping when
 * the screen goes away. Devices differ only by the id set on the shadow TelephonyManager. The
 * server keeps users and vichaars in memory for as long as it runs, so each test uses its own ids
 * to stay clear of registrations made by others.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveVicharTest {
    @Before
    public void setUp() throws Exception {
        Backend.setUp();
    }

    // The screen opened on a phone with this device id, once its feed has loaded
    private LiveVichar open(String deviceId) throws Exception {
        // The id is set before the activity is built, since the greeting on open depends on it.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(deviceId);
        LiveVichar screen = Robolectric.buildActivity(LiveVichar.class).setup().get();
        // A non-null adapter on lstVichaars shows that the first feed fetch has completed.
        Backend.waitFor(() -> ((ListView) screen.findViewById(R.id.lstVichaars)).getAdapter() != null);
        return screen;
    }

    private static void register(String deviceId, String name) throws Exception {
        // Registers over HTTP without the UI. The name is URL-encoded because it holds spaces, and
        // anything but OK fails the test.
        assertEquals("OK", Backend.get("register_user.php?device_id=" + deviceId + "&user_name=" + URLEncoder.encode(name, "UTF-8")));
    }

    private static boolean toasted(String text) {
        return ShadowToast.shownToastCount() > 0 && ShadowToast.showedToast(text);
    }

    private static void share(LiveVichar screen, String vichaar) {
        ((EditText) screen.findViewById(R.id.txtVichaar)).setText(vichaar);
        screen.findViewById(R.id.btnShareVichaar).performClick();
    }

    private static void registerInDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtUserName)).setText(name);
        dialog.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void knownDeviceIsGreetedUnknownIsNot() throws Exception {
        register("greet-1", "Greeted Saint");
        open("greet-1");
        Backend.waitFor(() -> toasted("Dhan Nirankarji Greeted Saint"));

        ShadowToast.reset();
        LiveVichar stranger = open("greet-2");
        // A negative check has no condition to wait on. The test sleeps a second and drains the
        // looper so any lookup reply has landed before it asserts that no toast was shown.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // For an unknown id the server answers NULL, which must leave user_name empty rather than
        // be taken as a name.
        assertEquals("", stranger.user_name);
    }

    @Test
    public void withoutNetworkTheDeviceIsNotTakenAsRegistered() throws Exception {
        // With the server down, the lookup on open fails. The next setUp restarts the server with
        // its in-memory users and vichaars empty.
        Backend.stop();
        LiveVichar screen = open("offline-1");
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        share(screen, "Nirankar is everywhere");
        // A failed lookup must still lead to the registration dialog, not to a share.
        assertEquals("Select your User Name for SNM Live", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void registeringAFreeNameSharesTheVichaar() throws Exception {
        LiveVichar screen = open("reg-1");
        share(screen, "Nirankar is everywhere");
        assertEquals("Select your User Name for SNM Live", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        registerInDialog("Seva Singh");
        // One register click greets the new name and also sends the pending vichaar, so both
        // toasts are awaited.
        Backend.waitFor(() -> toasted("Dhan Nirankarji Seva Singh") && toasted("Dhan Nirankarji, your vichaar is shared"));
        assertEquals("Seva Singh", Backend.get("check_user.php?device_id=reg-1"));
        // Feed records have the form name___111___text, joined by ___222___.
        assertTrue(Backend.get("get_vichaars.php").contains("Seva Singh___111___Nirankar is everywhere"));

        // Once registered, a share goes straight out
        share(screen, "Seva is the way of life");
        // The screen now holds the name, so sharing must not open the dialog again. The latest
        // dialog is still the earlier one, which is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An emptied text field marks a completed share.
        Backend.waitFor(() -> screen.txtVichaar.getText().length() == 0);
        assertTrue(Backend.get("get_vichaars.php").contains("Seva Singh___111___Seva is the way of life"));
    }

    @Test
    public void shortOrTakenNamesAreRefused() throws Exception {
        register("taken-1", "Taken Name");
        LiveVichar screen = open("taken-2");
        share(screen, "A vichaar long enough");
        // This name has 3 characters, below the 6-character minimum. The toast is checked without
        // waiting, so the refusal happens at once on the UI thread.
        registerInDialog("Ram");
        assertTrue(toasted("User Name must be atleast 6 chars long"));
        // Another device already holds this name, so the server answers EXISTS and the screen
        // shows the taken-name toast.
        registerInDialog("Taken Name");
        Backend.waitFor(() -> toasted("User Name already exists, enter a new one"));
        // NULL shows that no name was stored for this device, and the pending vichaar never
        // reached the feed.
        assertEquals("NULL", Backend.get("check_user.php?device_id=taken-2"));
        assertFalse(Backend.get("get_vichaars.php").contains("A vichaar long enough"));
    }

    @Test
    public void registeredDeviceSharesLongVichaarsOnly() throws Exception {
        register("share-1", "Sharing Saint");
        LiveVichar screen = open("share-1");
        // Waits for the lookup to fill user_name, so the share goes straight out instead of
        // opening the dialog.
        Backend.waitFor(() -> "Sharing Saint".equals(screen.user_name));
        // The text has 9 characters, one below the 10-character minimum, so it is refused locally.
        share(screen, "Too short");
        assertTrue(toasted("Vichaars must be atleast 10 characters long"));
        share(screen, "Love and serve all beings");
        Backend.waitFor(() -> toasted("Dhan Nirankarji, your vichaar is shared"));
        assertEquals("", screen.txtVichaar.getText().toString());
        String feed = Backend.get("get_vichaars.php");
        assertTrue(feed.contains("Sharing Saint___111___Love and serve all beings"));
        assertFalse(feed.contains("Too short"));
    }

    @Test
    public void feedShowsBubblesRefreshesAndDetailsARow() throws Exception {
        register("feed-1", "Feed Saint");
        // Posted as device feed-1 before the screen opens, so it is part of the first fetch. The
        // screen itself runs as feed-2 and only reads.
        Backend.get("spread_vichaar.php?imei=feed-1&vichaar=First+live+vichaar");
        LiveVichar screen = open("feed-2");
        ListView list = screen.findViewById(R.id.lstVichaars);
        List<String> rows = screen.lstResults;
        // Each row joins the poster's name and the text with a colon.
        assertTrue(rows.contains("Feed Saint:First live vichaar"));
        int row = rows.indexOf("Feed Saint:First live vichaar");
        // Builds a row through the adapter to check that the bubble TextView carries the row's
        // text.
        TextView bubble = list.getAdapter().getView(row, null, list).findViewById(R.id.message_text);
        assertEquals("Feed Saint:First live vichaar", bubble.getText().toString());

        Backend.get("spread_vichaar.php?imei=feed-1&vichaar=Second+live+vichaar");
        // The second post comes after the first fetch, so it shows up only once the refresh button
        // reloads the feed.
        screen.findViewById(R.id.btnRefreshFeed).performClick();
        Backend.waitFor(() -> screen.lstResults.contains("Feed Saint:Second live vichaar"));

        // Clicking row 0 must open an alert titled Update Details whose message is that row's full
        // text.
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Update Details", details.getTitle());
        assertEquals(screen.lstResults.get(0), details.getMessage());
    }

    @Test
    public void leavingTheScreenStopsItsFeedPolling() throws Exception {
        ActivityController<LiveVichar> controller = Robolectric.buildActivity(LiveVichar.class).setup();
        LiveVichar screen = controller.get();
        // After setup, the screen's polling clears refresh, and the test waits for that.
        Backend.waitFor(() -> !screen.refresh);
        controller.pause().stop().destroy();
        Thread.sleep(1000);
        // Once the activity is destroyed, a flag set back to true must stay true, which shows no
        // poller is still running.
        screen.refresh = true;
        Thread.sleep(1000);
        assertTrue(screen.refresh);
    }
}
