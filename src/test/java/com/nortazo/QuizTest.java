/*
 * Tests the Quiz screen reached from Home: its tile list, the gate that opens an exam, the test
 * sync behind that gate, and the exam's Tests and readings tabs. Two pieces of state are shared by
 * the Quiz screen, the sync screen and the assertions: the stored tests and readings, read and
 * written through db, and the "max_test_sync_id" preference. Each test sets these up before it
 * opens a screen, because the Quiz screen decides which activity an exam tile starts when the tile
 * is tapped. The sync tests check that this id decides which tests are fetched, and that a failed
 * sync leaves both id and data untouched.
 */
package com.nortazo;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nortazo.model.AppReading;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.TestRepo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Quiz's tiles and its gate, the test and reading sync, and an exam's two tabs.
 */
public class QuizTest extends ExamFlow {

    @Test
    public void quizWithEmptyDatabaseSyncsThenOpensTheExam() {
        HomeActivity home = home(false);
        Quiz quiz = tapQuiz(home);
        assertEquals("Quiz", quiz.centerTitle.getText().toString());
        // At this point no test is stored, so this first tap starts the sync screen instead of the
        // exam.
        row(quiz.recyclerView, "GK Quiz").performClick();

        TargetSyncActivity sync = follow(quiz, TargetSyncActivity.class);
        // The sync screen finishes itself once the tests are stored, which is the signal to
        // continue.
        waitFor("the test sync", sync::isFinishing);
        // The seed server yields five tests, and the stored sync id moves from 0 to 5 with them.
        assertEquals(5L, (long) db(m -> m.getTestCount()));
        assertEquals(5L, prefs().getLong("max_test_sync_id", 0));

        // Tests and Home's readings are now both stored, so the same tile opens the exam.
        row(quiz.recyclerView, "GK Quiz").performClick();
        ExamContainer exam = follow(quiz, ExamContainer.class);
        assertEquals("11", exam.examId);
        assertEquals("GK Quiz", exam.centerText.getText().toString());
    }

    @Test
    public void examListsItsTestsAndPagesItsReadingsPast50() {
        HomeActivity home = home(false);
        syncTests();
        db(m -> {
            // Marking one test attempted lets the list show both attempted states side by side.
            m.updateTestAttemptedStatus("9b1f4c2a7d3e5011");
            return null;
        });
        Quiz quiz = tapQuiz(home);
        row(quiz.recyclerView, "GK Quiz").performClick();
        ExamContainer exam = follow(quiz, ExamContainer.class);
        assertEquals("Tests", exam.tabLayout.getTabAt(0).getText().toString());

        TestListFragment tests = fragment(exam, TestListFragment.class);
        // Exam 11 has two tests in the seed, and both rows must be laid out before their text is
        // read.
        waitFor("the tests", () -> tests.recyclerView.getChildCount() == 2);
        // newest first, with count, minutes and attempted state
        assertEquals("GK Weekly Test 2", text(tests.recyclerView, 0, R.id.tvTestName));
        // The info line joins the question count and the minutes.
        assertEquals("4 questions | 8 minutes", text(tests.recyclerView, 0, R.id.tvTestInfo));
        assertEquals("Not attempted", text(tests.recyclerView, 0, R.id.tvTestAttempted));
        assertEquals("Attempted", text(tests.recyclerView, 1, R.id.tvTestAttempted));

        exam.viewPager.setCurrentItem(1);
        ContentListWsFragment readings = fragment(exam, ContentListWsFragment.class);
        // The first page holds 50 readings, and the wait also needs laid-out rows, because
        // scrolling before layout does nothing.
        waitFor("the first page", () -> readings.appReadingList.size() == 50 && readings.recyclerView.getChildCount() > 0);
        // Reaching the last row and scrolling on past it asks for the next page, which adds 10
        // readings: 50 + 10 = 60.
        readings.recyclerView.scrollToPosition(49);
        readings.recyclerView.scrollBy(0, 50);
        waitFor("the second page", () -> readings.appReadingList.size() == 60);
        for (AppReading reading : readings.appReadingList) {
            assertTrue(reading.getTitle(), reading.getTitle().startsWith("GK notes "));
        }

        // A recreated view, as on return from the back stack, starts again at the first page.
        String first = readings.appReadingList.get(0).getTitle();
        // Detaching and then attaching destroys and rebuilds the fragment's view, which resets the
        // reading list to page one.
        exam.getSupportFragmentManager().beginTransaction().detach(readings).commitNow();
        exam.getSupportFragmentManager().beginTransaction().attach(readings).commitNow();
        waitFor("the first page again", () -> readings.appReadingList.size() >= 50);
        assertEquals(first, readings.appReadingList.get(0).getTitle());
    }

    /** Only both stored tests and readings open the exam; 456 on hides quizzes 30 and 35. */
    @Test
    public void quizGateNeedsTestsAndReadings() {
        // Three quiz exams are seeded, plus home element 456 with status 1, which hides exams 30
        // and 35 from the list.
        db(m -> {
            for (int id : new int[]{11, 30, 35}) {
                Exam exam = new Exam();
                exam.setExamId(id);
                exam.setExamName("Exam " + id);
                exam.setExamTitle1("Exam " + id);
                exam.setTag("quiz");
                exam.setStatus(1);
                m.insertExam(exam);
            }
            HomeElement hide = new HomeElement();
            hide.setHomeElementId(456);
            hide.setStatus(1);
            m.insertHomeElementData(hide);
            return null;
        });
        Quiz quiz = launch(Quiz.class, new Intent(context(), Quiz.class));
        assertEquals(1, quiz.listExam.size());

        // With neither tests nor readings stored, the tile leads to the sync screen.
        assertEquals(TargetSyncActivity.class.getName(), tapExam11(quiz).getComponent().getClassName());

        db(m -> {
            // Tests alone are still not enough.
            m.insertTestData(testData("h1", "Old name"));
            return null;
        });
        assertEquals(TargetSyncActivity.class.getName(), tapExam11(quiz).getComponent().getClassName());

        db(m -> {
            // Readings alone are not enough either, so the tests are removed before one reading is
            // stored.
            m.deleteAllTestData();
            AppReading reading = new AppReading();
            reading.setHash("r1");
            reading.setTitle("R");
            reading.setCategory("exam");
            m.insertAppReadingData(reading);
            return null;
        });
        assertEquals(TargetSyncActivity.class.getName(), tapExam11(quiz).getComponent().getClassName());

        db(m -> {
            // Tests and readings together let exam 11's tile open the exam container, with its id
            // passed as a string.
            m.insertTestData(testData("h1", "Old name"));
            return null;
        });
        Intent open = tapExam11(quiz);
        assertEquals(ExamContainer.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("exam_id"));
    }

    /** The sync replaces a stored test by its hash and asks only for tests after the stored sync id. */
    @Test
    public void testSyncReplacesByHashAndStartsAfterTheStoredId() {
        db(m -> {
            // The stored test shares its hash with one the server sends.
            m.insertTestData(testData("9b1f4c2a7d3e5011", "Old name"));
            return null;
        });
        // With the sync id at 1, the server's copy of this hash is not fetched, so the old name
        // stays; the other four tests arrive, which makes five.
        prefs().edit().putLong("max_test_sync_id", 1).commit();
        syncTests();
        assertEquals(5L, prefs().getLong("max_test_sync_id", 0));
        assertEquals("Old name", db(m -> m.getTest("9b1f4c2a7d3e5011")).getTestName());
        assertEquals(5L, (long) db(m -> m.getTestCount()));

        // Resetting the id to 0 fetches all five; the matching hash replaces the stored row rather
        // than adding a sixth, so the server's name wins.
        prefs().edit().putLong("max_test_sync_id", 0).commit();
        syncTests();
        assertEquals(5L, (long) db(m -> m.getTestCount()));
        assertEquals("GK Weekly Test 1", db(m -> m.getTest("9b1f4c2a7d3e5011")).getTestName());

        // nothing newer: the stored tests stay and the screen returns
        syncTests();
        assertEquals("No new records", ShadowToast.getTextOfLatestToast());
        assertEquals(5L, (long) db(m -> m.getTestCount()));
    }

    @Test
    public void failedTestSyncSaysSoAndKeepsTheData() {
        db(m -> {
            m.insertTestData(testData("h1", "Old name"));
            return null;
        });
        // A sync id of 3 and one stored test give the failed sync something to leave unchanged.
        prefs().edit().putLong("max_test_sync_id", 3).commit();
        serverDown(() -> {
            TargetSyncActivity sync = launch(TargetSyncActivity.class, new Intent(context(), TargetSyncActivity.class));
            waitFor("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // On failure the screen shows the failure text and a dialog, and stays open instead of
            // returning.
            assertEquals(sync.getString(R.string.target_sync_failed), sync.message.getText().toString());
            assertNotNull(dialog);
            assertFalse(sync.isFinishing());
        });
        assertEquals(3L, prefs().getLong("max_test_sync_id", 0));
        // Exam id "1" matches the exam that testData assigns.
        List<TestRepo.TestData> stored = db(m -> m.getTestList("1"));
        assertEquals(1, stored.size());
        assertEquals("Old name", stored.get(0).getTestName());
    }

    private static Quiz tapQuiz(HomeActivity home) {
        row(home.findViewById(R.id.rvHomeElements), "Quiz").performClick();
        return follow(home, Quiz.class);
    }

    /** Taps exam 11's tile and gives the screen it opens. */
    private static Intent tapExam11(Quiz quiz) {
        // nextStarted gives back the intent the tap started without launching it, so the gate's
        // choice can be checked.
        row(quiz.recyclerView, "Exam 11").performClick();
        return nextStarted(quiz);
    }

    /**
     * getChildAt counts attached children, so row is a position among the laid-out rows, not an
     * adapter position.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Builds a stored test for exam 1 with 3 questions and 5 minutes; tests pass different hashes
     * to decide whether a sync replaces it.
     */
    static TestRepo.TestData testData(String hash, String name) {
        TestRepo.TestData t = new TestRepo.TestData();
        t.setTestHash(hash);
        t.setExamId(1);
        t.setTestName(name);
        t.setTotalQues("3");
        t.setTotalTime("5");
        t.setTestAddDate("2019-01-01 09:00:00");
        t.setTestTag("quiz");
        t.setTestStatus(1);
        return t;
    }
}
