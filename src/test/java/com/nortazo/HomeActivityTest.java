/*
 * Reaches Home the way a user does after sign-in: syncedHome stores a user id and country, runs
 * SyncActivity until its config button reports 100, presses continue and builds Home from the
 * intent that starts. One test taps every tile in order and checks the screen each one starts. The
 * other waits for the synced posts to reach the database, then checks the gallery strip and the
 * about/contact row.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.nortazo.adapter.HorizontalGalleryAdapter;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.util.ShapeViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.nortazo.OnboardingTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home, reached from the sync screen, with its tiles, gallery strip and about/contact row. */
public class HomeActivityTest extends AppTest {

    /**
     * Returns the controller rather than the activity, so a caller can pause and resume Home after
     * the background post sync.
     */
    private static ActivityController<HomeActivity> syncedHome(String userId) {
        prefs().edit().putString("user_id", userId).putString("user_country_name", "India").commit();
        SyncActivity sync = launch(SyncActivity.class, new Intent());
        CircularProgressButton config = sync.findViewById(R.id.cpbAppConfigSync);
        waitFor("the config sync", () -> config.getProgress() == 100);
        sync.findViewById(R.id.btnContinue).performClick();
        return Robolectric.buildActivity(HomeActivity.class, next(sync, HomeActivity.class)).setup();
    }

    @Test
    public void eachTileOpensItsScreen() {
        HomeActivity home = syncedHome("2").get();
        RecyclerView tiles = home.findViewById(R.id.rvHomeElements);
        // Listed in tile order. The length is asserted against the adapter count, so an added or
        // dropped tile fails the test.
        Class<?>[] screens = {Quiz.class, StudyZoneContainer.class, UniversityAndCollegeActivity.class,
                ScholarshipContainer.class, CareerOptionActivity.class, StudentFeedback.class,
                StudentEnquiryActivity.class, PostListActivity.class};
        assertEquals(screens.length, tiles.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            ShapeViewHolder tile = (ShapeViewHolder) item(tiles, i);
            tile.itemView.performClick();
            // next fails unless this tile started exactly this screen class.
            Intent intent = next(home, screens[i]);
            // The career tile also passes its category and subcategory as extras.
            if (screens[i] == CareerOptionActivity.class) {
                assertEquals("Career Options", tile.title1.getText().toString());
                assertEquals("career_options", intent.getStringExtra("category"));
                assertEquals("Career Options", intent.getStringExtra("subcategory"));
            }
        }
        // Back on Home finishes it rather than going to an earlier screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The gallery strip shows the synced posts (as admin here) on return; the row shows about and contact. */
    @Test
    public void galleryStripAndAboutContactRow() {
        prefs().edit().putString("inst_email", "office@summit-learning.example")
                .putString("inst_contact_no", "+91 98200 16370").commit();
        ActivityController<HomeActivity> controller = syncedHome("1");
        // The seed's posts of this app: four published and two under review, which reach admins.
        waitFor("the posts", () -> {
            DatabaseManager.getInstance().openDatabase();
            long count = DatabaseManager.getInstance().getGalleryPostCount();
            DatabaseManager.getInstance().closeDatabase();
            return count == 6;
        });
        // Resuming makes Home rebuild the gallery from the six stored posts.
        HomeActivity home = controller.pause().resume().get();

        RecyclerView gallery = home.findViewById(R.id.rvGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        HorizontalGalleryAdapter adapter = (HorizontalGalleryAdapter) gallery.getAdapter();
        assertEquals(6, adapter.getItemCount());
        // User "1" makes the adapter run in admin mode.
        assertTrue(adapter.isAdmin);

        View row = item((RecyclerView) home.findViewById(R.id.rvInstProfile), 0).itemView;
        assertEquals("Summit Learning Centre", ((TextView) row.findViewById(R.id.tvInstAboutUS)).getText().toString());
        // The contact line joins the email and phone number stored in preferences, with a newline
        // between them.
        assertEquals("office@summit-learning.example\n+91 98200 16370",
                ((TextView) row.findViewById(R.id.tvInstContact)).getText().toString());
    }
}
