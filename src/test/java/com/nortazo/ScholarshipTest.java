/*
 * Walks a user from Home's Scholarship tile into a two-tab container, where the Test tab first
 * syncs the tests because none is stored. The test then checks the scheme list, takes the
 * scholarship test and submits it. It expects an info message instead of a score and a stored
 * mark, and the OK button returns to the container.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.nortazo.model.AppReading;
import com.nortazo.test.StartTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Scholarship's test tab and scholarship tab; its test ends in the message and returns.
 */
public class ScholarshipTest extends ExamFlow {

    @Test
    public void scholarshipTestEndsInTheMessageAndReturns() {
        HomeActivity home = home(false);
        row(home.findViewById(R.id.rvHomeElements), "Scholarship").performClick();
        // The container is built from the intent Home started and run through setup, so that its
        // own start of the sync screen can be followed.
        ActivityController<ScholarshipContainer> opened =
                Robolectric.buildActivity(ScholarshipContainer.class, nextStarted(home)).setup();
        ScholarshipContainer container = opened.get();
        // With no test stored, the Test tab syncs them first and lists them on return.
        TargetSyncActivity sync = follow(container, TargetSyncActivity.class);
        waitFor("the test sync", sync::isFinishing);
        // Pausing and resuming stands for the return from the sync screen, when the Test tab lists
        // the newly stored tests.
        opened.pause().resume();
        assertEquals("Scholarship", container.centerText.getText().toString());
        assertEquals(2, container.tabLayout.getTabCount());

        ScholarshipFragment schemes = fragment(container, ScholarshipFragment.class);
        // The Scholarship tab shows the first 50 scheme readings, all from the scholarship
        // category.
        waitFor("the schemes", () -> schemes.appReadingList.size() == 50);
        for (AppReading reading : schemes.appReadingList) {
            assertTrue(reading.getTitle(), reading.getTitle().startsWith("Scholarship scheme "));
        }

        row(fragment(container, TestListFragment.class).recyclerView, "Scholarship Test 2019").performClick();
        StartTestActivity test = follow(container, StartTestActivity.class);
        // One answer of "2" to the first question is submitted, and the stored mark for this test
        // must come out as 4.0.
        test.questionList.get(0).setUserResponse("2");
        test.submit.performClick();
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(test.getString(R.string.scholarship_result_info),
                ((TextView) message.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(4.0, db(m -> m.getTest("e3a9c1d7f2b40023")).getMarkObtain(), 0.001);

        // OK finishes the test and starts the container with CLEAR_TOP, so the existing container
        // comes back instead of a new one.
        message.findViewById(R.id.btnOk).performClick();
        assertTrue(test.isFinishing());
        Intent back = nextStarted(test);
        assertEquals(ScholarshipContainer.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
