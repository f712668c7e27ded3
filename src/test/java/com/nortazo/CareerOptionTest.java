/*
 * Drives CareerOptionActivity from the home screen against the in-process server and checks what
 * it lists and which screen each reading opens. The tests share the server's data, so any test
 * that edits it puts the old value back in a finally block, keeping the other tests independent of
 * run order. Two gates are checked: allow_access, whose value "0" lets one reading through and
 * refuses the next, and profile_percentage, which sends the user to the profile until it reaches
 * 100.
 */
package com.nortazo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.nortazo.classes.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Career options: the stored readings, the language toggle, and the profile and access gates on
 * opening a reading.
 */
public class CareerOptionTest extends StartedFromHome {

    /**
     * Checks that the home tile's intent names CareerOptionActivity before launching it, so a
     * wrong target fails here and not in a later assertion.
     */
    private CareerOptionActivity careerOptions() {
        Intent intent = openFromHome("Career Options");
        assertEquals(CareerOptionActivity.class.getName(), intent.getComponent().getClassName());
        return launch(CareerOptionActivity.class, intent);
    }

    private static RecyclerView list(CareerOptionActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Gives null both when no alert was ever shown and when the latest one is no longer showing,
     * so tests can assert that no dialog is open with assertNull.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void listsTheStoredReadingsAndTheLanguageToggleRefetchesThem() {
        CareerOptionActivity activity = careerOptions();
        assertEquals("Career Options", ((TextView) activity.findViewById(R.id.tvCenterText)).getText().toString());
        // Seven English readings are expected from the server's data; each click on ibCreatePost
        // below flips the stored language between hindi and english, and the refetch is awaited
        // until the count matches, 2 for Hindi and 7 for English.
        assertEquals(7, list(activity).getAdapter().getItemCount());
        assertTrue(texts(row(list(activity), "Why study law?")).contains("05 Jan 2019"));

        activity.findViewById(R.id.ibCreatePost).performClick();
        assertEquals("hindi", prefs().getString("language", ""));
        waitFor("the Hindi readings", () -> list(activity).getAdapter().getItemCount() == 2);
        row(list(activity), "चिकित्सा में करियर");

        activity.findViewById(R.id.ibCreatePost).performClick();
        assertEquals("english", prefs().getString("language", ""));
        waitFor("the English readings", () -> list(activity).getAdapter().getItemCount() == 7);

        // With no Hindi reading left on the server, the empty answer still ends the spinner and
        // lists the Hindi category, which now holds nothing.
        JsonArray kept = server.data().getAsJsonArray("readings");
        // Copies the readings without the Hindi ones; a reading with no language field counts as
        // non-Hindi and is kept.
        JsonArray withoutHindi = new JsonArray();
        for (JsonElement reading : kept) {
            if (!reading.getAsJsonObject().has("language")
                    || !reading.getAsJsonObject().get("language").getAsString().equals("hindi")) {
                withoutHindi.add(reading);
            }
        }
        // Gson's add replaces the readings member, and the finally block restores the original
        // array even if the wait times out, so later tests see every reading again.
        server.data().add("readings", withoutHindi);
        try {
            activity.findViewById(R.id.ibCreatePost).performClick();
            waitFor("the empty Hindi list", () -> activity.findViewById(R.id.norecord).isShown());
            // The avi spinner must be hidden as well, so the empty answer is shown to end loading
            // and not only to reveal the no-record view.
            assertFalse(activity.findViewById(R.id.avi).isShown());
        } finally {
            server.data().add("readings", kept);
        }
    }

    @Test
    public void withoutAccessOneReadingOpensAndTheSecondIsRefused() {
        CareerOptionActivity activity = careerOptions();
        // The server's institute data has allow_access "0" unless a test changes it, so the first
        // open is allowed and the second hits the gate.
        assertEquals("0", prefs().getString("allow_access", ""));

        row(list(activity), "Why study law?").performClick();
        Intent content = nextStarted(activity);
        assertEquals(Content.class.getName(), content.getComponent().getClassName());
        assertEquals("c0a1b2c3d4e5f601", content.getStringExtra("id"));

        row(list(activity), "Careers in medicine").performClick();
        // No screen starts for the second reading; the access alert is the latest dialog instead.
        assertNull(nextStarted(activity));
        assertEquals(activity.getString(R.string.enable_access_msg), dialogMessage());
    }

    @Test
    public void withAccessEveryReadingOpens() {
        // Access is raised only while the activity launches; the value is put back at once, so the
        // clicks below rely on the activity having taken "1" during launch.
        server.data().getAsJsonObject("institute").addProperty("allow_access", "1");
        CareerOptionActivity activity;
        try {
            activity = careerOptions();
        } finally {
            server.data().getAsJsonObject("institute").addProperty("allow_access", "0");
        }
        row(list(activity), "Why study law?").performClick();
        assertEquals(Content.class.getName(), nextStarted(activity).getComponent().getClassName());
        row(list(activity), "Careers in medicine").performClick();
        Intent web = nextStarted(activity);
        // With access, a reading that has a url opens WebArticle on that url instead of Content.
        assertEquals(WebArticle.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/careers/medicine.html", web.getStringExtra("url"));
        assertNull(dialogMessage());
    }

    /** Completing the profile from the gate's alert sends it, and the gate then opens. */
    @Test
    public void anIncompleteProfileIsSentToTheProfileAndPassesOnceCompleted() {
        CareerOptionActivity activity = careerOptions();
        // Set after launch, so the profile check must happen at click time; 40 is short of the 100
        // that lets the reading open.
        prefs().edit().putInt("profile_percentage", 40).commit();

        row(list(activity), "Why study law?").performClick();
        assertNull(nextStarted(activity));
        assertEquals(activity.getString(R.string.complete_your_profile), dialogMessage());
        // Pressing the alert's positive button and idling the main looper lets MyProfileActivity
        // start; the reading count stays 0, so the refused click did not count as a read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, prefs().getInt("co_app_reading_count", 0));

        Intent toProfile = nextStarted(activity);
        assertEquals(MyProfileActivity.class.getName(), toProfile.getComponent().getClassName());
        MyProfileActivity profile = launch(MyProfileActivity.class, toProfile);
        // fields and values are parallel arrays: the value at index i goes into the field at index
        // i, so both must keep the same length and order.
        int[] fields = {R.id.etProfileFirstName, R.id.etProfileLastName, R.id.etProfileMobile,
                R.id.etProfileQualification, R.id.etProfileCity, R.id.etProfileState, R.id.etProfileCountry,
                R.id.etProfileRole, R.id.etProfileStream};
        String[] values = {"Meera", "Iyer", "9876543210", "B.Com", "Pune", "Maharashtra", "India", "student", "Commerce"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) profile.findViewById(fields[i])).setText(values[i]);
        }
        profile.findViewById(R.id.btnProfileSave).performClick();
        // Saving starts SyncActivity; the sync is done when the config button's progress reaches
        // 100, after which the profile counts as complete and user_id holds the server's id.
        SyncActivity sync = launch(SyncActivity.class, nextStarted(profile));
        CircularProgressButton config = sync.findViewById(R.id.cpbAppConfigSync);
        waitFor("the sync", () -> config.getProgress() == 100);
        assertEquals(100, prefs().getInt("profile_percentage", 0));
        assertEquals("2", prefs().getString("user_id", ""));

        row(list(activity), "Why study law?").performClick();
        assertEquals(Content.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void categoryFollowsCountryAndLanguage() {
        // Country and language are matched without regard to case, as INDIA and Hindi show; only
        // India gives career_options, with the _hin suffix for Hindi, while another country, even
        // an empty one, gives career_opportunities whatever the language.
        assertEquals("career_options_hin", Utils.getCategoryForCareerOption("INDIA", "Hindi"));
        assertEquals("career_options", Utils.getCategoryForCareerOption("India", "english"));
        assertEquals("career_opportunities", Utils.getCategoryForCareerOption("Nepal", "hindi"));
        assertEquals("career_opportunities", Utils.getCategoryForCareerOption("", "english"));
    }
}
