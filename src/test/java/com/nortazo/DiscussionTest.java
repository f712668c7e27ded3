/*
 * Drives the discussion feature through its real screens against the test server and checks the
 * server's record, the local database and the screen the app returns to. The admin path runs
 * Home's Discussion tile, then PostListActivity, then a post opened in PublishPost, and ends on a
 * publish or ignore button. servedPost reads the server's posts array, and storedPost reads the
 * app's database. send taps a PublishPost button, waits for the screen to finish and returns the
 * intent it started. The last test checks that AndroidEmoji.ensure hands plain emoji text back
 * untouched.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.edudiscussion.PublishPost;
import com.nortazo.model.Post;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discussion list, an admin's review of a post in PublishPost, and emoji text,
 * which on API 17 and above is shown as it is.
 */
public class DiscussionTest extends StartedFromHome {

    /**
     * An emoji written as two UTF-16 code units. It is typed into the title, expected in escaped
     * form in the title the server stores, and expected as a character in the list row.
     */
    private static final String EMOJI = "\uD83D\uDE00";

    /**
     * Scans the server's posts for a matching post_id. It throws AssertionError instead of
     * returning null, so a missing post fails the test with its id in the message.
     */
    private static JsonObject servedPost(int id) {
        for (JsonElement e : server.data().getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("post_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no post " + id);
    }

    /**
     * Returns null when isPostAvailable reports no row, and the tests rely on that to poll for a
     * synced post and to prove an ignored post was dropped. The database is closed in finally, so
     * a throwing query still releases it.
     */
    private static Post storedPost(int id) {
        DatabaseManager.getInstance().openDatabase();
        try {
            return DatabaseManager.getInstance().isPostAvailable(String.valueOf(id))
                    ? DatabaseManager.getInstance().getPostById(String.valueOf(id)) : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** Taps a button of PublishPost and waits until the server's answer closes the screen. */
    private static Intent send(PublishPost publish, int button) {
        publish.findViewById(button).performClick();
        // The server's answer arrives asynchronously and finishes the screen. Reading the started
        // intent only after that catches the intent the answer starts, not an earlier one.
        waitFor("the server's answer", publish::isFinishing);
        return nextStarted(publish);
    }

    @Test
    public void adminEditsAPostFromTheListAndPublishesIt() {
        // Home as an admin, so posts still awaiting review are listed alongside published ones.
        HomeActivity home = home(true);
        row(home.findViewById(R.id.rvHomeElements), "Discussion").performClick();
        PostListActivity list = launch(PostListActivity.class, nextStarted(home));
        RecyclerView posts = list.findViewById(R.id.recycler_view);
        // Newest first; posts awaiting review reach the admin too.
        assertTrue(texts(row(posts, 0)).contains("Mock test schedule"));
        row(posts, "Useful video on careers").performClick();
        PublishPost publish = launch(PublishPost.class, nextStarted(list));
        // The editor is prefilled from the chosen post's stored fields before any edit.
        assertEquals("https://www.youtube.com/watch?v=Zt4Kp9mW3xQ",
                ((EditText) publish.findViewById(R.id.etVideoUrl)).getText().toString());

        ((EditText) publish.findViewById(R.id.etEduPostTitle)).setText("Careers video " + EMOJI + " ");
        ((EditText) publish.findViewById(R.id.etVideoUrl)).setText("https://youtu.be/abcdefghijk");
        publish.findViewById(R.id.tvPostCategory).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView lst = categories.findViewById(R.id.lst);
        // Picking the first entry of the category dialog sets the tag "General", community id "1"
        // and hash tag "#general" that the server record must carry.
        lst.performItemClick(lst.getAdapter().getView(0, null, lst), 0, 0);
        assertFalse(categories.isShowing());
        // Removing the image makes the sent post_image an empty string.
        publish.findViewById(R.id.ivDeleteImage).performClick();
        publish.findViewById(R.id.cbNotifyAll).performClick();
        Intent back = send(publish, R.id.btnPublish);

        JsonObject sent = servedPost(106);
        assertEquals("publish", sent.get("status").getAsString());
        // The doubled backslashes mean the server stored a literal backslash-u sequence for each
        // code unit, not the emoji itself, and the trailing space is gone.
        assertEquals("Careers video \\uD83D\\uDE00", sent.get("post_title").getAsString());
        assertEquals("General", sent.get("tag").getAsString());
        assertEquals("1", sent.get("community_id").getAsString());
        assertEquals("#general", sent.get("group_hash_tag").getAsString());
        assertEquals("https://youtu.be/abcdefghijk", sent.get("video_url").getAsString());
        assertEquals("", sent.get("post_image").getAsString());
        assertEquals(1, sent.get("is_notify").getAsInt());

        assertEquals(PostListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("PublishPost", back.getStringExtra("src"));
        // CLEAR_TOP makes the app reuse the existing PostListActivity rather than stacking a
        // second one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The local copy of post 106 is updated along with the server's.
        assertEquals("General", storedPost(106).getTag());
        PostListActivity shown = launch(PostListActivity.class, back);
        // Looked up by the title with the emoji as a character, which shows the list turns the
        // escaped server form back into the emoji.
        row(shown.recyclerView, "Careers video " + EMOJI);
    }

    @Test
    public void adminCropsThePostImageAndIgnoresThePost() throws Exception {
        // Sets the admin user straight into preferences and syncs directly, skipping Home, so post
        // 102 can be opened by id.
        prefs().edit().putString("user_id", "1").putBoolean("is_admin", true).commit();
        BackgroundSync.syncPosts(context());
        waitFor("the posts", () -> storedPost(102) != null);
        PublishPost publish = launch(PublishPost.class,
                new Intent(context(), PublishPost.class).putExtra("post_id", "102"));
        // encodeString stays empty until the server's picture has been downloaded and encoded. Its
        // first value is kept so the crop can be detected as a change.
        waitFor("the server's picture", () -> !publish.encodeString.isEmpty());
        String original = publish.encodeString;
        publish.findViewById(R.id.rlPostImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);

        // Runs the real crop screen from the requested intent and hands its result code and data
        // back to PublishPost, as the system would after the crop screen closes.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        buttonNamed(crop.getWindow().getDecorView(), "Crop").performClick();
        Intent answer = shadowOf(crop).getResultIntent();
        shadowOf(publish).receiveResult(request.intent, shadowOf(crop).getResultCode(), answer);
        waitFor("the compressed crop", () -> !publish.encodeString.equals(original));

        send(publish, R.id.btnIgnore);
        assertEquals("ignore", servedPost(102).get("status").getAsString());
        assertNull("an ignored post leaves the list", storedPost(102));
        String url = servedPost(102).get("post_image").getAsString();
        // Downloads from the URL the server recorded, so the size check applies to the bytes
        // actually uploaded rather than to the app's own copy.
        try (InputStream in = new java.net.URL(url).openStream()) {
            // The stand-in crop keeps the centre square of the 320 x 200 picture.
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(200, sent.getWidth());
            assertEquals(200, sent.getHeight());
        }
    }

    /**
     * Searches depth-first in child order and returns the first Button whose text matches, or null
     * if none does. contentEquals compares the CharSequence label directly, so a styled label
     * still matches.
     */
    private static Button buttonNamed(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = buttonNamed(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void emojiTextIsKeptAsItIsOnApi17AndAbove() {
        String text = "Well done " + EMOJI;
        CharSequence shown = AndroidEmoji.ensure(text, context());
        // assertSame proves the very same instance comes back, not an equal copy or a wrapped
        // span.
        assertSame(text, shown);
        assertFalse(shown instanceof Spanned);
        // Null input is returned as null rather than throwing.
        assertNull(AndroidEmoji.ensure(null, context()));
    }
}
