/*
 * Exercises SyncActivity against the test server from AppTest, steering it through stored
 * preferences and the "nortazo.server" system property. Registration tests store an unregistered
 * user with newUser, then let breakServer point the property at a throwaway HttpServer that
 * answers with a body the app rejects and counts each hit. The @After method points the property
 * back and stops that server, so each test begins against the usual server. The other tests reach
 * a synced screen through syncedUser, then check the database, preferences, reset, expiry and the
 * offline dialog. Each CircularProgressButton's progress stands for a sync state: 100 when done,
 * -1 when failed.
 */
package com.nortazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.JsonObject;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.TestRepo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.nortazo.OnboardingTest.assertStayed;
import static com.nortazo.OnboardingTest.next;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration with its retries, the config and career-query syncs, reset, continue, expiry. */
public class SyncActivityTest extends AppTest {

    /**
     * Set only by breakServer, so it stays null in tests that never call it; the cleanup checks
     * for that.
     */
    private HttpServer broken;

    /**
     * Runs after each test even when one fails, so a property left pointing at the broken server
     * cannot leak into the next test.
     */
    @After
    public void backToServer() {
        // Restored here unconditionally because breakServer switches back only once its failure
        // count is reached, and Integer.MAX_VALUE never is.
        System.setProperty("nortazo.server", server.baseUrl());
        if (broken != null) {
            // A delay of 0 stops the server at once, without waiting for exchanges still open.
            broken.stop(0);
        }
    }

    /**
     * Points the app at a server whose answers the app cannot read, so each call fails; after the
     * given number of answers the app is pointed back at the stand-in server. Answers wait for gate.
     */
    private AtomicInteger breakServer(int failures, CountDownLatch gate) throws IOException {
        // Incremented on the server's handler thread and read on the test thread, hence an atomic
        // counter.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the real one is read back when the property is
        // set.
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            try {
                // A latch of count 0 lets every answer through at once; a latch of 1 holds each
                // answer until the test counts down, or ten seconds pass, keeping the sync running
                // meanwhile.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and still answers, so the request gets a reply.
                Thread.currentThread().interrupt();
            }
            // With failures = 2, the second hit switches the property back while itself still
            // answering "[]", so the third try goes to the usual server.
            if (hits.incrementAndGet() == failures) {
                System.setProperty("nortazo.server", server.baseUrl());
            }
            // Each call gets status 200 with this same body, so the failure comes from the content
            // and not from the status.
            byte[] body = "[]".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        // Set before any activity starts, so its first request already comes here.
        System.setProperty("nortazo.server", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        return hits;
    }

    /**
     * An empty user_id makes the activity register first; the tests then check whether an id was
     * stored.
     */
    private static void newUser(String email) {
        prefs().edit().putString("user_id", "").putString("user_email", email)
                .putString("user_first_name", "Tara").putString("source", "mob").commit();
    }

    private static CircularProgressButton button(SyncActivity sync, int id) {
        return sync.findViewById(id);
    }

    /**
     * A non-empty id skips registration, which configAndCareerQueriesAreStored confirms by the
     * registration block being GONE.
     */
    private static SyncActivity syncedUser(String userId) {
        prefs().edit().putString("user_id", userId).putString("user_country_name", "India").commit();
        SyncActivity sync = launch(SyncActivity.class, new Intent());
        waitFor("the config sync", () -> button(sync, R.id.cpbAppConfigSync).getProgress() == 100);
        return sync;
    }

    @Test
    public void registrationRetriesAfterFailures() throws IOException {
        newUser("tara@example.com");
        // Two rejected answers, then the usual server: registration reaches 100 and a user id is
        // stored.
        AtomicInteger hits = breakServer(2, new CountDownLatch(0));
        SyncActivity sync = launch(SyncActivity.class, new Intent());
        waitFor("the config sync", () -> button(sync, R.id.cpbAppConfigSync).getProgress() == 100);
        // Exactly two hits shows the try after the switch reached the usual server, not the broken
        // one.
        assertEquals(2, hits.get());
        assertEquals(100, button(sync, R.id.cpbRegister).getProgress());
        assertTrue(!prefs().getString("user_id", "").isEmpty());
    }

    @Test
    public void registrationFailsAfterThreeTries() throws IOException {
        newUser("uma@example.com");
        // The closed gate holds every answer, so the sync is still running when Continue is
        // tapped.
        CountDownLatch gate = new CountDownLatch(1);
        // Integer.MAX_VALUE hits never come, so every try is rejected.
        AtomicInteger hits = breakServer(Integer.MAX_VALUE, gate);
        SyncActivity sync = launch(SyncActivity.class, new Intent());
        sync.findViewById(R.id.btnContinue).performClick();
        assertEquals("App synchronization is in progress, Please try after completion.",
                ShadowToast.getTextOfLatestToast());
        assertStayed(sync);

        // Releases the held answers; the hit count below shows the activity stops after three
        // tries.
        gate.countDown();
        waitFor("the failure state", () -> button(sync, R.id.cpbRegister).getProgress() == -1);
        assertEquals(3, hits.get());
        // A failed registration leaves the config sync at -1 as well.
        assertEquals(-1, button(sync, R.id.cpbAppConfigSync).getProgress());
        assertEquals("", prefs().getString("user_id", ""));
        sync.findViewById(R.id.btnContinue).performClick();
        // After the failure, Continue starts an intent with CATEGORY_HOME rather than
        // HomeActivity.
        assertTrue(nextStarted(sync).hasCategory(Intent.CATEGORY_HOME));
    }

    /** The config lands in the database and preferences; 233 turns on the career-query comments sync. */
    @Test
    public void configAndCareerQueriesAreStored() {
        // User "1" is the admin, as the is_admin check at the end shows.
        SyncActivity sync = syncedUser("1");
        assertEquals(View.GONE, sync.findViewById(R.id.rl_registration).getVisibility());
        // The career-query sync ends after the config sync, so its date preference is polled
        // before rows are counted.
        waitFor("the career queries", () -> !prefs().getString("career_query_response_sync_date", "").isEmpty());
        DatabaseManager db = DatabaseManager.getInstance();
        db.openDatabase();
        // Compared with the server's own data, so the count follows the seed rather than a fixed
        // number.
        assertEquals(server.data().getAsJsonArray("home_elements").size(), db.getHomeElementCount());
        assertEquals(503, db.getLastCommentId());
        assertEquals(3, db.getCareerCommentsCount());
        db.closeDatabase();
        assertEquals("Summit Learning Centre", prefs().getString("user_inst_name", ""));
        // allow_access is stored as a string, hence "0" and not 0.
        assertEquals("0", prefs().getString("allow_access", ""));
        assertTrue(prefs().getBoolean("is_admin", false));
    }

    /** Reset is refused without network; with it, the tables and cursors are cleared and synced again. */
    @Test
    public void resetSyncClearsAndSyncsAgainThenContinuesHome() {
        // The stale test row and nonzero cursors below give the reset something to clear.
        SyncActivity sync = syncedUser("2");
        TestRepo.TestData test = new TestRepo.TestData();
        test.setTestHash("stale");
        DatabaseManager.getInstance().openDatabase();
        DatabaseManager.getInstance().insertTestData(test);
        DatabaseManager.getInstance().closeDatabase();
        // One cursor is a long and the other a string, and each is read back with the matching
        // getter.
        prefs().edit().putLong("max_test_sync_id", 7).putString("max_reading_sync_id", "9").commit();

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second tap.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        sync.findViewById(R.id.btnReset).performClick();
        assertEquals("No Network Available", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused reset leaves the cursor untouched.
        assertEquals(7, prefs().getLong("max_test_sync_id", 0));

        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        sync.findViewById(R.id.btnReset).performClick();
        // The default of 7 means a missing key does not end the wait; only a stored 0 does.
        waitFor("the reset", () -> prefs().getLong("max_test_sync_id", 7) == 0);
        waitFor("the new config sync", () -> button(sync, R.id.cpbAppConfigSync).getProgress() == 100);
        assertEquals("0", prefs().getString("max_reading_sync_id", ""));
        DatabaseManager.getInstance().openDatabase();
        assertEquals(0, DatabaseManager.getInstance().getTestCount());
        // The test table stays empty while home elements come back, so the new sync refills config
        // but not tests.
        assertTrue(DatabaseManager.getInstance().getHomeElementCount() > 0);
        DatabaseManager.getInstance().closeDatabase();

        sync.findViewById(R.id.btnContinue).performClick();
        next(sync, HomeActivity.class);
    }

    /** An expired app shows the server's expiry message, and nothing is stored as a user. */
    @Test
    public void expiredAppShowsExpiryScreen() {
        // server.data() is the JSON the server answers from, so editing it changes its next
        // answers.
        JsonObject institute = server.data().getAsJsonObject("institute");
        // A date in the past makes the app count as expired.
        institute.addProperty("app_expiry_date", "2001-01-01");
        try {
            newUser("late@example.com");
            SyncActivity sync = launch(SyncActivity.class, new Intent());
            // The sync screen finishes itself on expiry; next then returns the intent it started.
            waitFor("the expiry", () -> sync.isFinishing());
            AppExpiredActivity expired = launch(AppExpiredActivity.class, next(sync, AppExpiredActivity.class));
            String desc = ((TextView) expired.findViewById(R.id.tvExpiredDesc)).getText().toString();
            // startsWith allows text after the server's description; desc is also the failure
            // message.
            assertTrue(desc, desc.startsWith(institute.get("app_expiry_description").getAsString()));
            assertEquals("", prefs().getString("user_id", ""));
            expired.findViewById(R.id.btnExpiredExit).performClick();
            assertTrue(expired.isFinishing());
        } finally {
            // Sets a future date again even when an assertion fails.
            institute.addProperty("app_expiry_date", "2099-12-31");
        }
    }

    @Test
    public void noNetworkRefusesSync() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline before launch makes the check run as the activity starts.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        newUser("offline@example.com");
        SyncActivity sync = launch(SyncActivity.class, new Intent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before checking that the activity finishes.
        Shadows.shadowOf(getMainLooper()).idle();
        assertTrue(sync.isFinishing());
    }
}
