/*
 * Exercises the feedback and contact-us enquiry screens against the test server. Each test counts
 * the entries in the server's "feedback" or "enquiries" array before acting, then reads the entry
 * at that index, or checks the count is unchanged when nothing may be sent. Offline behaviour
 * comes from clearing ConnectivityManager's active network through its shadow. A server refusal
 * comes from changing the institute's app_id in the server data. Validation is checked from the
 * toast text of each refused submission.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback and the contact-us enquiry, opened from their Home tiles.
 */
public class FeedbackAndEnquiryTest extends StartedFromHome {

    /**
     * Returns the live array held in the server data. Its size taken before an action is the index
     * where the new entry will appear.
     */
    private static JsonArray served(String list) {
        return server.data().getAsJsonArray(list);
    }

    @Test
    public void feedbackFromHomeIsSentTrimmedAndCloses() {
        // The intent Home started for the tile labelled "Feedback".
        Intent intent = openFromHome("Feedback");
        assertEquals(StudentFeedback.class.getName(), intent.getComponent().getClassName());
        StudentFeedback feedback = launch(StudentFeedback.class, intent);
        int before = served("feedback").size();

        // Leading spaces and trailing blank lines must be stripped: the server receives just "Good
        // classes".
        type(feedback, R.id.message, "  Good classes\n\n");
        feedback.findViewById(R.id.submit).performClick();
        waitFor("the feedback answer", feedback::isFinishing);

        assertEquals("Your feedback successfully submitted.", ShadowToast.getTextOfLatestToast());
        JsonObject sent = served("feedback").get(before).getAsJsonObject();
        assertEquals("2", sent.get("user_id").getAsString());
        assertEquals("Good classes", sent.get("query").getAsString());
    }

    @Test
    public void feedbackRefusesBlankTextNoNetworkAndAServerRefusal() {
        StudentFeedback feedback = launch(StudentFeedback.class, new Intent(context(), StudentFeedback.class));
        int before = served("feedback").size();

        // Whitespace and newlines alone count as blank. feedbackCall staying null shows no request
        // was even created.
        type(feedback, R.id.message, " \n ");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please type your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(feedback.feedbackCall);

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the refusal step, which needs a connection.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(feedback, R.id.message, "Hello");
        feedback.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Network Connection",
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString());
        assertNull(feedback.feedbackCall);
        // The typed text survives the offline dialog, so the user can retry without retyping.
        assertEquals("Hello", ((EditText) feedback.findViewById(R.id.message)).getText().toString());
        dialog.dismiss();

        // A flag other than 1 (here: the server does not know the app) keeps the screen open.
        shadowOf(cm).setActiveNetworkInfo(connected);
        JsonObject institute = server.data().getAsJsonObject("institute");
        // Saved so the finally block can put the seed value back for later tests, even if the wait
        // fails.
        long appId = institute.get("app_id").getAsLong();
        institute.addProperty("app_id", 1);
        // Clearing old toasts lets the wait below end only on the toast this submission produces.
        ShadowToast.reset();
        try {
            feedback.findViewById(R.id.submit).performClick();
            waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            institute.addProperty("app_id", appId);
        }
        assertEquals(feedback.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The refused feedback added nothing on the server.
        assertEquals(before, served("feedback").size());
    }

    @Test
    public void enquiryFromHomeIsConfirmedThenLeavesToTheDeviceHome() {
        Intent intent = openFromHome("Contact Us");
        assertEquals(StudentEnquiryActivity.class.getName(), intent.getComponent().getClassName());
        StudentEnquiryActivity enquiry = launch(StudentEnquiryActivity.class, intent);
        int before = served("enquiries").size();

        // The name is stored trimmed, but the mobile number keeps its inner space as typed.
        type(enquiry, R.id.nameEdit, " Ravi Kumar ");
        type(enquiry, R.id.emailEdit, "student@example.com");
        type(enquiry, R.id.mobEdit, "98765 4321");
        type(enquiry, R.id.queryEdit, "When does the next batch start?");
        enquiry.findViewById(R.id.submitBtn).performClick();
        // The confirmation dialog opens only once the server's answer is handled, so the test
        // polls for it.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(enquiry.getString(R.string.request_submit_to_institute),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        JsonObject sent = served("enquiries").get(before).getAsJsonObject();
        assertEquals("Ravi Kumar", sent.get("name").getAsString());
        assertEquals("98765 4321", sent.get("mobile").getAsString());

        dialog.findViewById(R.id.btnOk).performClick();
        Intent home = nextStarted(enquiry);
        // OK starts the device home screen (ACTION_MAIN with CATEGORY_HOME) and finishes the
        // enquiry screen.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(enquiry.isFinishing());
    }

    /** Leaving the screen before the server answers cancels the enquiry, so no dialog opens on it. */
    @Test
    public void enquiryLeftBeforeTheAnswerOpensNoDialog() {
        // A controller, not launch, so the activity's lifecycle can be driven to destroy straight
        // after the submit.
        ActivityController<StudentEnquiryActivity> controller = Robolectric.buildActivity(
                StudentEnquiryActivity.class, new Intent(context(), StudentEnquiryActivity.class)).setup();
        StudentEnquiryActivity enquiry = controller.get();
        type(enquiry, R.id.nameEdit, "Ravi Kumar");
        type(enquiry, R.id.emailEdit, "student@example.com");
        type(enquiry, R.id.mobEdit, "9876543210");
        type(enquiry, R.id.queryEdit, "Is there a weekend batch?");
        enquiry.findViewById(R.id.submitBtn).performClick();
        controller.pause().stop().destroy();

        // The wait can only end on a toast, because a dialog would fail the assert below. So the
        // answer has been handled before the dialog check.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void enquiryShowsOnlyTheFirstFailedCheckAndSendsNothing() {
        StudentEnquiryActivity enquiry = launch(StudentEnquiryActivity.class,
                new Intent(context(), StudentEnquiryActivity.class));
        int before = served("enquiries").size();
        // All four fields are filled on every row and only the first failing check reports, so
        // each row shows the check order. For example, the second row has a bad email and mobile
        // but expects the name message, so the name is checked first. "Ra" (2 characters) and the
        // 20-character "Abcdefghij Klmnopqrs" are both refused with the length message. A query of
        // one space counts as empty, and "+919876543210" is refused.
        String[][] cases = {
                // name, email, mobile, query, expected message
                {"", "", "", "", "Please fill all the fileld... "},
                {"", "bad", "1", "", "Please enter the name"},
                {"Ravi1", "bad", "1", "", "Please enter  name only alphabets"},
                {"Ra", "bad", "1", "", "Please enter first name between 3-20"},
                {"Abcdefghij Klmnopqrs", "bad", "1", "", "Please enter first name between 3-20"},
                {"Ravi", "", "1", "", "Please enter the  emailId"},
                {"Ravi", "ravi@", "1", "", "Please enter valid emailId"},
                {"Ravi", "ravi@example.com", "", "", "Please enter the mobile number"},
                {"Ravi", "ravi@example.com", "+919876543210", "", " Please enter correct mobile number"},
                {"Ravi", "ravi@example.com", "9876543210", " ", "Please enter your query"},
        };
        for (String[] c : cases) {
            type(enquiry, R.id.nameEdit, c[0]);
            type(enquiry, R.id.emailEdit, c[1]);
            type(enquiry, R.id.mobEdit, c[2]);
            type(enquiry, R.id.queryEdit, c[3]);
            enquiry.findViewById(R.id.submitBtn).performClick();
            // The joined inputs become the assertion message, so a failure names the row that
            // broke.
            assertEquals(String.join("|", c), c[4], ShadowToast.getTextOfLatestToast());
        }
        // Runs any queued main-thread work, so a request sent by mistake would reach the server
        // before the count is compared.
        shadowOf(getMainLooper()).idle();
        assertEquals(before, served("enquiries").size());
    }

    @Test
    public void mobileNumberIsTenDigitsOrSpaces() {
        StudentEnquiryActivity enquiry = launch(StudentEnquiryActivity.class,
                new Intent(context(), StudentEnquiryActivity.class));
        assertTrue(enquiry.mobileValidation("9876543210"));
        // "98765 4321" is ten characters with nine digits and one space, and it passes.
        assertTrue(enquiry.mobileValidation("98765 4321"));
        assertFalse(enquiry.mobileValidation("987654321"));
        assertFalse(enquiry.mobileValidation("98765432101"));
        assertFalse(enquiry.mobileValidation("98765-4321"));
        // Ten spaces are refused, so spaces alone do not make a number.
        assertFalse(enquiry.mobileValidation("          "));
    }
}
