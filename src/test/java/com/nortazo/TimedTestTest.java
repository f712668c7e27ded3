/*
 * Drives StartTestActivity in two ways: openTest runs the test sync, opens the exam's list and
 * taps a row, so questions and scoring come from the server, while start and testIntent store one
 * test row and two questions directly. The main looper's clock, moved by idleFor, drives the
 * countdown, the time-up dialog and the drawer's slide. The @Before method empties the server's
 * attempts and SharedData's question list, both of which outlive a single test. Database checks go
 * through ExamFlow's db, which opens and closes the database around each query.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortazo.classes.SharedData;
import com.nortazo.model.Question;
import com.nortazo.model.TestRepo;
import com.nortazo.test.NavigationFragment;
import com.nortazo.test.QuestionFragment;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A timed test from the exam's test list, its drawer, timer and dialogs, and the
 * server's score in ResultActivity.
 */
public class TimedTestTest extends ExamFlow {

    /**
     * Used as the test_id extra, as the stored row's hash and as the key of attempts.
     */
    private static final String GK1 = "9b1f4c2a7d3e5011";

    @Before
    public void signedIn() {
        // Emptied in place, so the array the server answers from is the one cleared.
        JsonArray attempts = server.data().getAsJsonArray("attempts");
        while (attempts.size() > 0) {
            attempts.remove(0);
        }
        // User "2" also owns the attempt added in secondSubmissionReportsAlreadyAttempted.
        prefs().edit().putString("user_id", "2").commit();
        // SharedData keeps questions outside any activity, so a list from an earlier test would
        // otherwise remain.
        SharedData.clearQuestionList();
    }

    @Test
    public void answeredTestShowsTheServersScore() {
        StartTestActivity test = openTest("GK Weekly Test 1");
        // The server-side test has five questions, unlike the two that testIntent stores.
        assertEquals("1/5", test.textViewQuestionNumber.getText().toString());

        // choose takes a zero-based page and a one-based option: page 0, option 2.
        choose(test, 0, 2);                                  // right
        test.next.performClick();
        // Lets the pager settle so the counter shows the new page.
        shadowOf(getMainLooper()).idle();
        assertEquals("2/5", test.textViewQuestionNumber.getText().toString());
        choose(test, 1, 1);                                  // wrong

        // The toolbar's menu button opens the question drawer.
        ArrayList<View> menu = new ArrayList<>();
        // The menu button has no id, so it is found by its content description.
        test.findViewById(R.id.toolbar).findViewsWithText(menu, test.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("the menu button", 1, menu.size());
        menu.get(0).performClick();
        // The drawer slides a step on each frame drawn, and nothing draws the screen here: let the
        // slide's time pass, then take the step a frame would.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        test.drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        assertTrue(test.drawer.isDrawerOpen(GravityCompat.START));
        AbsListView list = drawer(test, "list");
        // Question 2, answered wrong, still counts as Answered; question 3, never shown, is Not
        // visited.
        assertEquals("Answered", status(list, 1));
        assertEquals("Not visited", status(list, 2));
        // Row 3 of the list is question 4, so the pager moves to page 3.
        list.performItemClick(null, 3, 3);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, test.viewPager.getCurrentItem());
        assertEquals("4/5", test.textViewQuestionNumber.getText().toString());
        choose(test, 3, 3);                                  // right

        // Switches the drawer to its grid; drawer then looks up the view under the "grid" tag.
        test.selectFragment(test.findViewById(R.id.gridTxtView));
        drawer(test, "grid").performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, test.viewPager.getCurrentItem());
        // On the last of the five pages the submit button is shown.
        assertEquals(View.VISIBLE, test.submit.getVisibility());

        test.submit.performClick();
        waitFor("the result", test::isFinishing);
        // seen and unseen unanswered questions both go as 0
        JsonObject attempt = server.data().getAsJsonArray("attempts").get(0).getAsJsonObject();
        // Each entry is question id, '#', chosen option, joined by '|' in page order.
        assertEquals("1101#2|1102#1|1103#0|1104#3|1105#0", attempt.get("answers").getAsString());

        ResultActivity result = follow(test, ResultActivity.class);
        assertEquals("Questions: 5", result.totalQuestion.getText().toString());
        assertEquals("Correct: 2", result.totalCorrect.getText().toString());
        assertEquals("Wrong: 1", result.totalWrong.getText().toString());
        assertEquals("Not answered: 2", result.totalUnattempted.getText().toString());
        // 1.75 = 2 right × 1 − 1 wrong × 0.25, the positive and negative marks testIntent also
        // uses for this test.
        assertEquals("Marks: 1.75", result.marks.getText().toString());
        View first = item(result.recyclerView, 0).itemView;
        assertEquals("Your answer: (2) Jupiter", text(first, R.id.tvResultGiven));
        assertEquals("Correct answer: (2) Jupiter", text(first, R.id.tvResultCorrect));
        // Item 2 is question 3, which was never opened.
        assertEquals("Your answer: Not answered", text(item(result.recyclerView, 2).itemView, R.id.tvResultGiven));

        // The result is also written to the local test row, with the attempted flag and the marks.
        TestRepo.TestData stored = db(m -> m.getTest(GK1));
        assertEquals(1, stored.getIsAttempted());
        assertEquals(1.75, stored.getMarkObtain(), 0.001);
    }

    @Test
    public void secondSubmissionReportsAlreadyAttempted() {
        StartTestActivity test = openTest("GK Weekly Test 1");
        // An attempt by user 2 for this hash is already stored, so the server turns down the new
        // one.
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", "2");
        attempt.addProperty("test_hash", GK1);
        server.data().getAsJsonArray("attempts").add(attempt);
        test.submit.performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(test.getString(R.string.result_already_submitted), ShadowToast.getTextOfLatestToast());
        // The activity stays open and the local row is still marked attempted.
        assertFalse(test.isFinishing());
        assertEquals(1, db(m -> m.getTest(GK1)).getIsAttempted());
    }

    /** The timer drops a zero hour; time up asks to submit; a failed submission keeps the test open. */
    @Test
    public void timerTimeUpAndFailedSubmission() {
        // Sixty-one minutes needs an hour field; ten minutes does not.
        StartTestActivity longTest = start("61");
        StartTestActivity test = start("10");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, 61:00 reads 01:00:5x; the pattern leaves the last digit open so tick
        // timing does not matter.
        assertTrue(longTest.textViewTimer.getText().toString().matches("01:00:5\\d"));
        assertTrue(test.textViewTimer.getText().toString().matches("09:5\\d"));
        // Only the ten-minute test is followed from here.
        longTest.finish();

        // Ten more minutes run past the limit, so the timer reads Completed and the submit dialog
        // shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("Completed", test.textViewTimer.getText().toString());
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish.isShowing());
        // The wait stays inside serverDown, so the request fails before the app is pointed back at
        // its server.
        serverDown(() -> {
            finish.findViewById(R.id.submitdialog).performClick();
            waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertEquals(test.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());
        // A failed submission leaves the row unattempted and posts nothing to the server.
        assertEquals(0, db(m -> m.getTest(GK1)).getIsAttempted());
        assertTrue(server.data().getAsJsonArray("attempts").size() == 0);
    }

    /** Back asks first: cancel stays, exit leaves without submitting and drops the questions. */
    @Test
    public void exitDialog() {
        StartTestActivity test = start("10");
        test.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnexitcancel).performClick();
        assertFalse(test.isFinishing());
        test.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitDone).performClick();
        assertTrue(test.isFinishing());
        assertTrue(SharedData.getQuestions().isEmpty());
        // Eleven minutes pass the ten-minute limit, showing the left test submits nothing on its
        // own.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(0, server.data().getAsJsonArray("attempts").size());
    }

    /** A recreated test runs one countdown, from the time left, so time up asks only once. */
    @Test
    public void recreatedTestAsksOnceAtTimeUp() {
        // Four minutes, a recreate, then seven more: eleven in all, past the limit, so a countdown
        // left running from before would ask a second time.
        ActivityController<StartTestActivity> controller =
                Robolectric.buildActivity(StartTestActivity.class, testIntent("10")).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        controller.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(7));

        assertEquals("Completed", controller.get().textViewTimer.getText().toString());
        int asked = 0;
        // Only dialogs with the submit button count; others shown in the run are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.submitdialog) != null) {
                asked++;
            }
        }
        assertEquals(1, asked);
    }

    /** With no question, the test says so and its drawer still opens. */
    @Test
    public void testWithoutQuestionsStillOpensItsDrawer() {
        // testIntent stores the questions, so clearing them afterwards leaves the test row with no
        // questions.
        Intent intent = testIntent("10");
        SharedData.clearQuestionList();
        StartTestActivity test = launch(StartTestActivity.class, intent);
        assertEquals(test.getString(R.string.no_test_question_available), ShadowToast.getTextOfLatestToast());
        // Opened without animation, so no frame needs stepping as in
        // answeredTestShowsTheServersScore.
        test.drawer.openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(test.drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Opens the test from the exam's test list, as Quiz's tile leads there. */
    private StartTestActivity openTest(String name) {
        syncTests();
        Intent intent = new Intent(context(), ExamContainer.class);
        intent.putExtra("exam_id", "11");
        ExamContainer exam = launch(ExamContainer.class, intent);
        row(fragment(exam, TestListFragment.class).recyclerView, name).performClick();
        return follow(exam, StartTestActivity.class);
    }

    /** A stored test of two questions, started with the extras TestListFragment sends. */
    private StartTestActivity start(String minutes) {
        return launch(StartTestActivity.class, testIntent(minutes));
    }

    private Intent testIntent(String minutes) {
        db(m -> {
            TestRepo.TestData data = QuizTest.testData(GK1, "GK Weekly Test 1");
            m.insertTestData(data);
            return null;
        });
        SharedData.setQuestions(Arrays.asList(new Gson().fromJson(
                "[{ques_id:'1101',opt_1:'A'},{ques_id:'1102',opt_1:'B'}]", Question[].class)));
        Intent intent = new Intent(context(), StartTestActivity.class);
        intent.putExtra("test_id", GK1);
        intent.putExtra("test_name", "GK Weekly Test 1");
        intent.putExtra("question", "2");
        intent.putExtra("time", minutes);
        intent.putExtra("positive_mark", 1.0);
        intent.putExtra("negative_mark", 0.25);
        intent.putExtra("exam_id", "11");
        intent.putExtra("src", "");
        return intent;
    }

    /**
     * Looks for the question page among the support fragments, then taps the option's radio
     * button; option 3 maps to rbOption3.
     */
    private static void choose(StartTestActivity test, int position, int option) {
        for (Fragment f : test.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment && ((QuestionFragment) f).position == position) {
                int[] ids = {R.id.rbOption1, R.id.rbOption2, R.id.rbOption3, R.id.rbOption4};
                f.getView().findViewById(ids[option - 1]).performClick();
                // The response is kept as the option's number in text.
                assertEquals(String.valueOf(option), test.questionList.get(position).getUserResponse());
                return;
            }
        }
        // Reached when no QuestionFragment shows that page.
        throw new AssertionError("no page " + position);
    }

    /** Opens the drawer, which rebuilds its question view under the tag, and returns that view. */
    private static AbsListView drawer(StartTestActivity test, String tag) {
        test.drawer.openDrawer(GravityCompat.START, false);
        shadowOf(getMainLooper()).idle();
        // The navigation fragments sit in the framework fragment manager, not the support one that
        // holds the question pages.
        NavigationFragment nav = (NavigationFragment) test.getFragmentManager().findFragmentByTag(tag);
        // Tag "grid" reads the GridView; any other tag reads the list.
        return nav.getView().findViewById("grid".equals(tag) ? R.id.gvQuestions : R.id.lvQuestions);
    }

    private static String status(AbsListView list, int position) {
        // Builds the row fresh from the adapter, so it need not be on screen.
        return text(list.getAdapter().getView(position, null, list), R.id.tvNavStatus);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
