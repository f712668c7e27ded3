package com.nortazo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.nortazo.db.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts tests where a user stands on Home: the user is stored as after login (user 2 of the seed
 * unless an admin is asked for), the sync screen stores the server's configuration, its back leads
 * to Home, and Home's background syncs store the readings and posts.
 */
public abstract class StartedFromHome extends AppTest {

    protected ActivityController<HomeActivity> home;

    protected HomeActivity home(boolean admin) {
        prefs().edit().putString("user_id", admin ? "1" : "2")
                .putString("user_email", admin ? "admin@example.com" : "student@example.com")
                .putString("user_country_name", "India").putInt("profile_percentage", 100).commit();
        SyncActivity sync = launch(SyncActivity.class, new Intent(context(), SyncActivity.class));
        final CircularProgressButton config = sync.findViewById(R.id.cpbAppConfigSync);
        waitFor("the configuration sync", () -> config.getProgress() == 100);
        sync.onBackPressed();
        home = Robolectric.buildActivity(HomeActivity.class, nextStarted(sync)).setup();
        waitFor("the readings and posts Home syncs", () -> {
            DatabaseManager.getInstance().openDatabase();
            boolean stored = DatabaseManager.getInstance().getAppReadingCount() > 0
                    && DatabaseManager.getInstance().getGalleryPostCount() > 0;
            DatabaseManager.getInstance().closeDatabase();
            return stored;
        });
        return home.get();
    }

    /** Taps the Home tile with this title and returns the screen it starts. */
    protected Intent openFromHome(String title) {
        HomeActivity activity = home(false);
        row(activity.findViewById(R.id.rvHomeElements), title).performClick();
        return nextStarted(activity);
    }

    /** The row of the list showing this text, scrolled into view. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts of the visible text views under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
