package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: the stand-in server runs in-process for each test class and the URL
 * setting points at it; each test starts with a fresh database and no stored user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("nortazo.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshApp() {
        // DatabaseManager keeps its first helper for the life of the process; each test has a new
        // application, so it gets a new helper too.
        DatabaseManager.instance = null;
        DatabaseManager.initializeInstance(new DatabaseHelper(context()));
    }

    @After
    public void closeDatabase() {
        DatabaseManager.instance = null;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, letting the server's answers and background work arrive, until done. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the body with the app pointed at the given server, then back at the stand-in. */
    protected static void withServer(String url, Runnable body) {
        String kept = System.getProperty("nortazo.server");
        System.setProperty("nortazo.server", url);
        try {
            body.run();
        } finally {
            System.setProperty("nortazo.server", kept);
        }
    }

    /** The next screen the activity started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the text into the activity's field, as the user would. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view the adapter shows at the position, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    protected static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
