/*
 * Tests Home's gallery strip, built by the gallery helper for a student or an admin after Home is
 * paused and resumed. A student sees 4 posts and an admin 6. A tap opens FullScreenImage with the
 * image URL, and a recycled row for a post without an image shows no picture. An admin's long
 * press deletes a post from the adapter, the server and the local database. The delete test
 * restores the server's posts afterwards.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.FullScreenImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Home's gallery strip: an image opens full screen; an admin's long press deletes the post.
 */
public class GalleryTest extends StartedFromHome {

    /** Home as the user comes back to it, once its sync has stored the posts. */
    private RecyclerView gallery(boolean admin) {
        home(admin);
        // The pause and resume make Home refill the strip from the posts now stored.
        home.pause().resume();
        RecyclerView gallery = home.get().findViewById(R.id.rvGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        return gallery;
    }

    /**
     * Linear scan of the server's posts array for the given post_id.
     */
    private static boolean onServer(int postId) {
        for (JsonElement post : server.data().getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("post_id").getAsInt() == postId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anImageOpensFullScreen() {
        RecyclerView gallery = gallery(false);
        // Four posts for a student: the two under review are counted only for an admin.
        assertEquals(4, gallery.getAdapter().getItemCount());
        row(gallery, 0).performClick();
        Intent intent = nextStarted(home.get());
        assertEquals(FullScreenImage.class.getName(), intent.getComponent().getClassName());
        // The extra is the server's base URL joined with the image path, so the first row holds
        // gallery_3.jpg.
        assertEquals(server.baseUrl() + "images/gallery_3.jpg", intent.getStringExtra("img"));

        FullScreenImage screen = launch(FullScreenImage.class, intent);
        waitFor("the picture", () -> screen.image.getDrawable() != null);
    }

    /** A recycled row bound to a post without an image (101) drops the picture it showed. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPostWithoutAnImageKeepsNoOtherPicture() {
        RecyclerView gallery = gallery(false);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = gallery.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(gallery, 0);
        ImageView image = holder.itemView.findViewById(R.id.imgItem);
        adapter.bindViewHolder(holder, 0);
        waitFor("the picture", () -> image.getDrawable() != null);

        // Rebinding the same holder to another position is what recycling does. A leftover
        // drawable from position 0 would fail the null check.
        adapter.bindViewHolder(holder, 3);
        assertNull(image.getDrawable());
    }

    @Test
    public void anAdminsLongPressDeletesThePost() {
        // A deep copy, because the delete changes the server's array. In finally, add replaces the
        // "posts" property with this copy so later tests see all posts.
        JsonArray posts = server.data().getAsJsonArray("posts").deepCopy();
        try {
            RecyclerView gallery = gallery(true);
            assertEquals(6, gallery.getAdapter().getItemCount());
            row(gallery, 0).performLongClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btnexitDone).performClick();
            // The adapter drops the row at once, before the server answers.
            assertEquals(5, gallery.getAdapter().getItemCount());
            waitFor("the server's answer", () -> "This post has been deleted".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(onServer(106));
            // The post must also be gone from the local database, not just from the server.
            DatabaseManager.getInstance().openDatabase();
            assertFalse(DatabaseManager.getInstance().isPostAvailable("106"));
            DatabaseManager.getInstance().closeDatabase();
        } finally {
            server.data().add("posts", posts);
        }
    }

    @Test
    public void aStudentsLongPressDeletesNothing() {
        RecyclerView gallery = gallery(false);
        row(gallery, 0).performLongClick();
        // No confirmation dialog opens for a student, and post 104 stays on the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, gallery.getAdapter().getItemCount());
        assertTrue(onServer(104));
    }
}
