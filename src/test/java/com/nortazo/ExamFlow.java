package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;

import org.robolectric.Shadows;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Steps the exam tests share: a synced student at Home, the test sync, tapping tiles and rows.
 */
public abstract class ExamFlow extends AppTest {

    /** Student 2 is registered; SyncActivity stores the app configuration, then Home opens. */
    protected HomeActivity home() {
        prefs().edit().putString("user_id", "2").putString("user_email", "student@example.com")
                .putString("user_country_name", "India").putString("language", "english").commit();
        launch(SyncActivity.class, new Intent(context(), SyncActivity.class));
        waitFor("the app configuration", () -> !prefs().getString("exam_config_date", "").isEmpty());
        return launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    }

    /** The test sync as Quiz starts it, until it has returned. */
    protected static void syncTests() {
        TargetSyncActivity sync = launch(TargetSyncActivity.class, new Intent(context(), TargetSyncActivity.class));
        waitFor("the test sync", sync::isFinishing);
    }

    protected static <T> T db(Function<DatabaseManager, T> query) {
        DatabaseManager.getInstance().openDatabase();
        try {
            return query.apply(DatabaseManager.getInstance());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** Taps the row or tile of the list whose text view shows the text. */
    protected static void tap(RecyclerView list, int textId, String text) {
        waitFor("a row " + text, () -> row(list, textId, text) != null);
        row(list, textId, text).performClick();
    }

    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The next screen the activity starts must be the given one; it is started. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitFor(type.getSimpleName(), () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    /** Runs the body with the app pointed at a port where no server listens. */
    protected static void serverDown(Runnable body) {
        String url = System.getProperty("nortazo.server");
        System.setProperty("nortazo.server", "http://127.0.0.1:1/");
        try {
            body.run();
        } finally {
            System.setProperty("nortazo.server", url);
        }
    }
}
