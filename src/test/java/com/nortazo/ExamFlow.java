package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nortazo.db.DatabaseManager;

import org.robolectric.Shadows;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Steps the exam tests share: the test sync, the screen a tap started, the database.
 */
public abstract class ExamFlow extends StartedFromHome {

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
        withServer("http://127.0.0.1:1/", body);
    }
}
