/*
 * Tests the study zone container, which has a Magazine tab listing PDFs and a Video tab where a
 * subject list leads to a video list and then to a player. Screens are opened either from Home's
 * tile or directly. Fragments are found by type and visibility, so a null result means that
 * fragment is not showing. Some tests edit the fake server's seed JSON before the screen loads it
 * and restore it in a finally block, so later tests see the original data. Search is checked to
 * appear only when a list is longer than fifteen items.
 */
package com.nortazo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The study zone: its Magazine tab of PDFs and its Video tab of subjects and videos.
 */
public class StudyZoneTest extends StartedFromHome {

    /**
     * Tabs appear once the data has loaded; idling the main looper afterwards lets the first tab's
     * fragment attach and bind.
     */
    private static StudyZoneContainer loaded(StudyZoneContainer activity) {
        waitFor("the study zone", () -> activity.tabLayout.getTabCount() > 0);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static StudyZoneContainer studyZone() {
        return loaded(launch(StudyZoneContainer.class, new Intent(context(), StudyZoneContainer.class)));
    }

    /**
     * Only visible fragments count, because a fragment popped or hidden by back navigation may
     * still be held by the manager; the method returns null when none shows.
     */
    private static <T extends Fragment> T shown(StudyZoneContainer activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Counts adapter items, not attached rows, so rows scrolled off screen are included.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void magazineTabListsThePdfsAndOpensOne() {
        Intent intent = openFromHome("Study Zone");
        StudyZoneContainer activity = loaded(launch(StudyZoneContainer.class, intent));
        assertEquals("Study Zone", activity.centerText.getText().toString());
        assertEquals("Magazine", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Video", activity.tabLayout.getTabAt(1).getText().toString());

        PDFFragment magazine = shown(activity, PDFFragment.class);
        // The seed has 19 PDFs, which is above the search threshold.
        assertEquals(19, rows(magazine.recyclerView));
        row(magazine.recyclerView, "Monthly Magazine 3").performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebArticle.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/magazines/issue-3.pdf", web.getStringExtra("url"));
        // The web screen gets the PDF's url and an extra that names the calling fragment.
        assertEquals("PDFFragment", web.getStringExtra("activity"));
    }

    @Test
    public void videoTabGoesFromSubjectsToVideosToThePlayerAndBackToSubjects() {
        // Registering an activity for view intents on the vnd.youtube scheme gives the player
        // intent something to resolve to.
        ComponentName youtube = new ComponentName("com.google.android.youtube", "WatchActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("vnd.youtube");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(youtube);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(youtube, filter);

        Intent intent = openFromHome("Study Zone");
        StudyZoneContainer activity = loaded(launch(StudyZoneContainer.class, intent));
        activity.tabLayout.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();

        VideoContainerFragment subjects = shown(activity, VideoContainerFragment.class);
        assertEquals(3, rows(subjects.recyclerView));
        View aptitude = row(subjects.recyclerView, "Quantitative Aptitude");
        // Each subject row shows its video count.
        assertTrue(texts(aptitude).contains("18 videos"));
        row(subjects.recyclerView, "Reasoning").performClick();
        shadowOf(getMainLooper()).idle();

        VideoFragment videos = shown(activity, VideoFragment.class);
        assertEquals(3, rows(videos.recyclerView));
        row(videos.recyclerView, "Blood relations").performClick();
        Intent player = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The player intent carries the video id in a vnd.youtube URI.
        assertEquals("vnd.youtube:Qm3Xr8vT2kA", player.getDataString());

        // The first back pops the video list and shows the subjects again, and the activity stays
        // open; only the second back finishes it.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shown(activity, VideoFragment.class));
        assertEquals(3, rows(shown(activity, VideoContainerFragment.class).recyclerView));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A recycled row whose video has no usable id drops the thumbnail it showed before. */
    @Test
    @SuppressWarnings("unchecked")
    public void aVideoWithoutAnIdKeepsNoOtherVideosThumbnail() {
        // Index 2 is the Reasoning subject, and an entry with a title and url but no video id is
        // appended to its content, at position 3 after the three videos.
        JsonArray reasoning = server.data().getAsJsonObject("study_zone").getAsJsonArray("videos")
                .get(2).getAsJsonObject().getAsJsonArray("content");
        JsonObject notes = new JsonObject();
        notes.addProperty("title", "Reasoning notes");
        notes.addProperty("url", "https://example.com/reasoning-notes");
        reasoning.add(notes);
        try {
            StudyZoneContainer activity = studyZone();
            activity.tabLayout.getTabAt(1).select();
            shadowOf(getMainLooper()).idle();
            row(shown(activity, VideoContainerFragment.class).recyclerView, "Reasoning").performClick();
            shadowOf(getMainLooper()).idle();
            RecyclerView list = shown(activity, VideoFragment.class).recyclerView;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            // Creating and binding one holder by hand makes it play the part of a recycled row
            // moving from one video to another.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            ImageView thumbnail = holder.itemView.findViewById(R.id.ivVideoThumbnail);
            adapter.bindViewHolder(holder, 0);
            // what the loader leaves once the first video's thumbnail has arrived
            thumbnail.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

            // Rebinding the same holder to the id-less entry must clear the earlier image, not
            // keep it.
            adapter.bindViewHolder(holder, 3);
            assertTrue(texts(holder.itemView).contains("Reasoning notes"));
            assertNull(thumbnail.getDrawable());
        } finally {
            reasoning.remove(notes);
        }
    }

    @Test
    public void searchShowsAboveFifteenItemsAndFiltersByTitle() {
        StudyZoneContainer activity = studyZone();
        PDFFragment magazine = shown(activity, PDFFragment.class);
        assertEquals(View.VISIBLE, magazine.searchView.getVisibility());
        // The padded, upper-case query is expected to leave exactly one PDF, matched by title.
        magazine.searchView.setQuery(" SOLVED ", false);
        waitFor("the filter", () -> rows(magazine.recyclerView) == 1);
        // Clearing the query brings all 19 rows back.
        magazine.searchView.setQuery("", false);
        waitFor("the whole list", () -> rows(magazine.recyclerView) == 19);

        activity.tabLayout.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        VideoContainerFragment subjects = shown(activity, VideoContainerFragment.class);
        row(subjects.recyclerView, "Quantitative Aptitude").performClick();
        shadowOf(getMainLooper()).idle();
        VideoFragment videos = shown(activity, VideoFragment.class);
        // Quantitative Aptitude has 18 videos, which is above fifteen, so its search shows.
        assertEquals(View.VISIBLE, videos.searchView.getVisibility());
        videos.searchView.setQuery("lesson 1", false);
        // The query narrows the 18 videos to 10.
        waitFor("the filter", () -> rows(videos.recyclerView) == 10);

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        row(shown(activity, VideoContainerFragment.class).recyclerView, "English Grammar").performClick();
        shadowOf(getMainLooper()).idle();
        // This subject's list does not pass the threshold, so its search stays gone.
        assertEquals(View.GONE, shown(activity, VideoFragment.class).searchView.getVisibility());
    }

    @Test
    public void fifteenPdfsShowNoSearch() {
        JsonArray pdfs = server.data().getAsJsonObject("study_zone").getAsJsonArray("pdfs");
        // A deep copy keeps the full array, because the loop below removes items from the live
        // seed in place.
        JsonArray kept = pdfs.deepCopy();
        // Removing from the front leaves exactly 15 PDFs.
        while (pdfs.size() > 15) {
            pdfs.remove(0);
        }
        try {
            PDFFragment magazine = shown(studyZone(), PDFFragment.class);
            assertEquals(15, rows(magazine.recyclerView));
            // Exactly fifteen hides the search, which shows the threshold is strictly above
            // fifteen.
            assertEquals(View.GONE, magazine.searchView.getVisibility());
        } finally {
            // Putting the copy back under the same key restores the 19-PDF seed.
            server.data().getAsJsonObject("study_zone").add("pdfs", kept);
        }
    }
}
