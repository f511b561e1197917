/*
 * Robolectric tests that press back on ExampleActivity and check ExitDialog's prompt layout, row
 * binding, icon caching, reports and saved records. The JVM proxy settings route every HTTP
 * request of the library to a local AdServer, which collects what it received in server.requests.
 * Tests poll that list and idle the main looper between polls, so posted work such as
 * IconLoadTask's second run and the dialog's callbacks gets executed. Since work runs on real
 * threads, each test ends by waiting until the server is quiet and then clears its list.
 */
package drop.doujin.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import drop.doujin.android.common.util.PrefStore;
import drop.doujin.android.example.ExampleActivity;
import drop.doujin.android.request.AdRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    static AdServer server;
    ExampleActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class; its port also restores the proxy setting after
        // variantRequestReturnsNullWhenItFails changes it.
        server = new AdServer(0);
        // The library keeps its host name; the proxy settings send its requests to the stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startActivity() {
        // setup drives the activity through create, start and resume, so it is ready for
        // onBackPressed.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /**
     * Lets the threads a test started finish, so their requests don't reach the next test.
     */
    @After
    public void settleAndClear() throws InterruptedException {
        settle();
        server.requests.clear();
    }

    /**
     * Waits until the stand-in has received nothing new for 300 ms.
     */
    static void settle() throws InterruptedException {
        // Starting at -1 makes the loop sleep at least once even with no requests. With three
        // requests arriving, it stops after the first 300 ms pause in which the count stayed 3,
        // and it gives up after 50 pauses, about 15 s.
        int seen = -1;
        for (int i = 0; i < 50 && seen != server.requests.size(); i++) {
            seen = server.requests.size();
            Thread.sleep(300);
        }
    }

    /**
     * The requests the stand-in received at path, once there are count of them.
     */
    static List<AdServer.Request> received(String path, int count) throws InterruptedException {
        List<AdServer.Request> found = new ArrayList<AdServer.Request>();
        for (int i = 0; i < 100; i++) {
            // Idling first runs work that other threads posted to the main looper, such as an
            // icon's display step.
            shadowOf(Looper.getMainLooper()).idle();
            found.clear();
            // Synchronizes on the list while iterating it, as the server's threads may add
            // requests meanwhile.
            synchronized (server.requests) {
                for (AdServer.Request request : server.requests) {
                    if (request.uri().getPath().equals(path)) {
                        found.add(request);
                    }
                }
            }
            // At least count, so extra requests still pass; tests that need an exact number assert
            // the size themselves after settle.
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(50);
        }
        // Reached after 100 rounds of at least 50 ms, about 5 s, and reports how many requests
        // were found.
        fail(count + " requests to " + path + " expected, " + found.size() + " received");
        return found;
    }

    Dialog pressBack() {
        activity.onBackPressed();
        // Runs what onBackPressed posted, so the dialog is already showing when getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    View row(int position) {
        ListAdapter adapter = activity.exitDialog.listView.getAdapter();
        // Passing null builds a fresh row on each call, so every call binds a new view and starts
        // a new icon fetch.
        return adapter.getView(position, null, activity.exitDialog.listView);
    }

    /**
     * What AdStorage saved, once it holds count records.
     */
    SharedPreferences saved(int count) throws InterruptedException {
        SharedPreferences saved = activity.getSharedPreferences(AdStorage.PREFS, 0);
        // Polls up to 100 times 50 ms; it returns even when fewer records arrived, leaving the
        // count to the caller's assertions.
        for (int i = 0; i < 100 && saved.getAll().size() < count; i++) {
            Thread.sleep(50);
        }
        return saved;
    }

    void confirm(int... positions) {
        for (int position : positions) {
            ((CheckBox) row(position).findViewById(28)).performClick();
        }
        activity.exitDialog.confirmButton.performClick();
    }

    @Test
    public void backShowsExitPrompt() {
        Dialog dialog = pressBack();

        assertTrue(dialog.isShowing());
        ExitDialog exitDialog = activity.exitDialog;
        assertEquals("确定要退出应用吗？", exitDialog.messageView.getText().toString());
        // Three rows, one for each of the activity's items.
        assertEquals(3, exitDialog.listView.getAdapter().getCount());
        assertEquals("确定", exitDialog.confirmButton.getText().toString());
        assertEquals("取消", exitDialog.cancelButton.getText().toString());
        ShapeDrawable header = (ShapeDrawable) exitDialog.headerLayout.getBackground();
        // The header's ShapeDrawable is painted with the skin's color, and the corner radii are 10
        // by default.
        assertEquals(Color.parseColor("#3366cc"), header.getPaint().getColor());
        assertEquals(10f, exitDialog.topRadii[0], 0f);
        assertEquals(10f, exitDialog.bottomRadii[7], 0f);
    }

    @Test
    public void sortOrderOneGivesSquareCorners() {
        // Set before pressBack, because the radii are read when the dialog is built.
        activity.skin.setSortOrder(1);
        pressBack();

        for (int i = 0; i < 8; i++) {
            assertEquals(0f, activity.exitDialog.topRadii[i], 0f);
            assertEquals(0f, activity.exitDialog.bottomRadii[i], 0f);
        }
    }

    @Test
    public void noItemsShowsPlainAlert() {
        // Null and an empty list both lead to the plain AlertDialog. Its negative button only
        // closes it, while the positive one also finishes the activity.
        activity.items = null;
        pressBack();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出提示", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertFalse(activity.isFinishing());

        activity.items = new ArrayList();
        pressBack();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkBoxKeepsItemsInSelected() {
        pressBack();
        View row = row(0);
        CheckBox checkBox = (CheckBox) row.findViewById(28);

        // performClick toggles the box and calls AdAdapter's listener with the row's tag, position
        // 0.
        checkBox.performClick();
        assertSame(activity.items.get(0), activity.exitDialog.selected.get(0));

        // reused for an unticked item, the row shows that item's state and keeps the other's
        ListAdapter adapter = activity.exitDialog.listView.getAdapter();
        adapter.getView(1, row, activity.exitDialog.listView);
        assertFalse(checkBox.isChecked());
        assertEquals(1, activity.exitDialog.selected.size());
        adapter.getView(0, row, activity.exitDialog.listView);
        assertTrue(checkBox.isChecked());

        // Unticking item 0 removes its only entry.
        checkBox.performClick();
        assertTrue(activity.exitDialog.selected.isEmpty());
    }

    @Test
    public void cancelOrBackClosesDialogOnly() {
        Dialog dialog = pressBack();
        // The layout that holds the header is kept so its children can be counted after closing;
        // cancel and the dialog's own back press both leave it empty.
        ViewGroup layout = (ViewGroup) activity.exitDialog.headerLayout.getParent();
        activity.exitDialog.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, layout.getChildCount());

        dialog = pressBack();
        layout = (ViewGroup) activity.exitDialog.headerLayout.getParent();
        // The dialog's back press behaves like cancel and does not finish the activity.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, layout.getChildCount());
        assertFalse(activity.isFinishing());
    }

    ImageView shownIcon(int position) throws InterruptedException {
        ImageView icon = (ImageView) row(position).findViewById(24);
        // Waits until the worker thread has fetched the icon and the main looper has run its
        // display step; after about 5 s it returns even without a drawable.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return icon;
    }

    @Test
    public void rowShowsIconFetchedOnce() throws Exception {
        pressBack();
        BitmapDrawable icon = (BitmapDrawable) shownIcon(2).getDrawable();
        assertTrue(shadowOf(icon.getBitmap()).getCreatedFromPath().endsWith("icon-blue.png"));

        // a later dialog's row reads the cached file
        activity.exitDialog.cancelButton.performClick();
        // Every AdFileCache of this context uses the same cache directory, so the file from the
        // first fetch is decoded instead of fetched again.
        pressBack();
        assertNotNull(shownIcon(2).getDrawable());
        settle();
        // Exactly one GET for the icon after settle shows that the second row was served from the
        // file.
        assertEquals(1, received("/icon-blue.png", 1).size());
    }

    @Test
    public void shownDialogReportsEveryItem() throws Exception {
        pressBack();

        // Showing the dialog starts ReportTask, which walks the items one at a time; the test
        // expects the variant requests in list order, ending in ad=12, ad=13 and ad=14.
        List<AdServer.Request> variants = received("/v1/variant", 3);
        assertTrue(variants.get(0).uri().getQuery().endsWith("ad=12"));
        assertTrue(variants.get(1).uri().getQuery().endsWith("ad=13"));
        assertTrue(variants.get(2).uri().getQuery().endsWith("ad=14"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void secondShowKeepsButtonSize() {
        // Checked on two shows, so a second show must leave height and margin exactly where the
        // first put them.
        for (int i = 0; i < 2; i++) {
            pressBack();
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) activity.exitDialog.confirmButton.getLayoutParams();
            assertEquals(80, params.height);
            assertEquals(16, params.leftMargin);
            activity.exitDialog.cancelButton.performClick();
        }
    }

    @Test
    public void confirmReportsEachTickedItem() throws Exception {
        pressBack();
        confirm(0, 1);

        // Each ticked item is its own POST to /v1/eff with query ad= and its status; the two may
        // arrive in either order, so only membership is checked.
        List<AdServer.Request> reports = received("/v1/eff", 2);
        List<String> queries = new ArrayList<String>();
        for (AdServer.Request report : reports) {
            assertEquals("POST", report.method());
            queries.add(report.uri().getRawQuery());
        }
        assertTrue(queries.contains("ad=12") && queries.contains("ad=13"));
        JSONObject body = new JSONObject(reports.get(0).body());
        assertEquals("exit", body.getString("zoneName"));
        assertEquals("http://diy.r.example/icon-red.png", body.getString("zoneIcon"));
        JSONObject event = body.getJSONArray("events").getJSONObject(0);
        int status = event.getInt("id");
        assertEquals("ad=" + status, reports.get(0).uri().getRawQuery());
        assertEquals(0, event.getInt("type"));
        assertTrue(event.getJSONObject("title").getString("name").endsWith("推荐"));
        assertEquals("http://diy.r.example/land/" + status, event.getJSONObject("detail").getString("appIcon"));
        assertEquals("drop.doujin.app" + status, event.getJSONObject("detail").getString("referer"));
    }

    @Test
    public void confirmSyncsEachTickedItem() throws Exception {
        pressBack();
        // Waits for the three variant requests from showing, so the fourth can only come from
        // confirming.
        received("/v1/variant", 3);
        confirm(1);

        AdServer.Request sync = received("/v1/variant", 4).get(3);
        assertEquals("GET", sync.method());
        // Zone and icon are URL-encoded, so every colon in the icon URL becomes %3A and every
        // slash %2F.
        assertEquals("zone=exit&icon=http%3A%2F%2Fdiy.r.example%2Ficon-red.png&ad=13", sync.uri().getRawQuery());
    }

    @Test
    public void variantRequestReturnsNullWhenItFails() {
        // Through the proxy the server answers ok; with the proxy at port 1 the connection fails,
        // the IOException is caught and null is returned.
        assertEquals("ok", AdRequest.fetchAdVariant(activity, "exit", "icon", 12));
        System.setProperty("http.proxyPort", "1");
        try {
            assertNull(AdRequest.fetchAdVariant(activity, "exit", "icon", 12));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    @Test
    public void confirmSavesTickedItemsAndFinishes() throws Exception {
        Dialog dialog = pressBack();
        confirm(0, 2);

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // The confirmed item is marked clicked on the same object the activity holds.
        assertTrue(((DropItem) activity.items.get(0)).isClicked());
        SharedPreferences saved = saved(2);
        assertEquals(2, saved.getAll().size());
        // Records are keyed by status, so the item with status 14 is under "14".
        JSONObject record = new JSONObject(saved.getString("14", null));
        assertTrue(record.getBoolean("clicked"));
        assertEquals("http://diy.r.example/land/14", record.getString("landingUrl"));
        // Both landing URLs are also recorded in PrefStore's separate file.
        assertTrue(PrefStore.contains(activity, "http://diy.r.example/land/12"));
        assertTrue(PrefStore.contains(activity, "http://diy.r.example/land/14"));
    }

    @Test
    public void confirmOfRecordedItemSkipsOnlyItsReport() throws Exception {
        pressBack();
        confirm(0, 1);
        saved(2);
        received("/v1/eff", 2);
        settle();
        server.requests.clear();

        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        DropItem recorded = (DropItem) activity.items.get(0);
        recorded.setPriority(9);
        recorded.setStatus(15);
        Dialog dialog = pressBack();
        confirm(0, 2);

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // the later item is still reported and synced, the recorded one is not
        settle();
        List<AdServer.Request> reports = received("/v1/eff", 1);
        // Exactly one report after settle: item 14 is reported and the recorded item 15 is not.
        assertEquals(1, reports.size());
        assertEquals("ad=14", reports.get(0).uri().getRawQuery());
        // Three variant requests from showing the dialog plus one sync for item 14; the recorded
        // item adds none.
        assertEquals(4, received("/v1/variant", 4).size());
        // only the old record of that landing URL is removed, and every ticked item is saved
        SharedPreferences saved = saved(3);
        // Three records in all: 13 from the first run, and 14 and 15 from this one, since record
        // 12 had the same landing URL as item 15.
        assertFalse(saved.contains("12"));
        assertTrue(saved.contains("13"));
        assertTrue(saved.contains("14"));
        assertEquals(9, new JSONObject(saved.getString("15", null)).getInt("priority"));
        // PrefStore's entry for that landing URL now holds the new priority 9.
        assertEquals(9, activity.getSharedPreferences("drop_landing_urls", 0).getInt("http://diy.r.example/land/12", 0));
    }
}
