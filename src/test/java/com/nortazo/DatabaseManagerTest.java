/*
 * Opens the shared DatabaseManager on the fresh database each test gets from AppTest and checks
 * its inserts and queries. The first test fills every public field of each model with a distinct
 * value, stores it and compares the object read back through Gson, so a column read from the wrong
 * position shows as a mismatch. The other tests insert small rows and check ordering and filtering
 * for the date split, the tag queries, the community lists and the bookmark list.
 */
package com.nortazo;

import com.google.gson.Gson;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DatabaseManager over DatabaseHelper's schema: rows are read back by column position, so each
 * reader must return what was inserted; then the date, tag and comma-list queries.
 */
public class DatabaseManagerTest extends AppTest {

    private static final Gson GSON = new Gson();
    private DatabaseManager db;
    private int counter;

    @Before
    public void open() {
        // Opened here and closed after each test, so every test runs between one openDatabase and
        // one closeDatabase call.
        db = DatabaseManager.getInstance();
        db.openDatabase();
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    /** Gives every public field of the model its own value, so a column read from the wrong place shows. */
    private <T> T filled(T model) throws IllegalAccessException {
        // getDeclaredFields covers only the model's own class, so fields inherited from a
        // superclass keep their defaults.
        for (Field f : model.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) {
                continue;
            }
            Class<?> t = f.getType();
            // counter keeps rising across every model in a test, so values do not repeat; with n =
            // 3 a String field named title becomes "title-3", an int 3, a long 3L and a double
            // 3.5, and fields of other types are left alone.
            int n = ++counter;
            if (t == String.class) {
                f.set(model, f.getName() + "-" + n);
            } else if (t == int.class || t == Integer.class) {
                f.set(model, n);
            } else if (t == long.class || t == Long.class) {
                f.set(model, (long) n);
            } else if (t == double.class || t == Double.class) {
                f.set(model, n + 0.5);
            }
        }
        return model;
    }

    private static void assertSame(Object expected, Object actual) {
        // Comparing Gson JSON trees checks every serialized field without needing equals on the
        // models; by Gson's default a null field is left out on both sides.
        assertEquals(GSON.toJsonTree(expected), GSON.toJsonTree(actual));
    }

    @Test
    public void positionalReadsReturnWhatWasInserted() throws Exception {
        AppReading reading = filled(new AppReading());
        // A stored reading starts unbookmarked, as the bookmark test also shows, and status is
        // expected back as null, so both are set here to what the read returns before the insert.
        reading.status = null;
        reading.bookmark = 0;
        db.insertAppReadingData(reading);
        assertSame(reading, db.getContentListByCategory(reading.category).get(0));
        assertSame(reading, db.getContentListByCategory(reading.category, reading.subcategory).get(0));

        CareerComment comment = filled(new CareerComment());
        // The comment id is given as a numeric string and the delete status as 0, the values the
        // row is expected to return unchanged.
        comment.commentId = "17";
        comment.deleteStatus = 0;
        db.insertCareerComment(comment);
        assertSame(comment, db.getCareerComments().get(0));

        CareerInstitute institute = filled(new CareerInstitute());
        db.insertCareerInstitute(institute);
        assertSame(institute, db.getCareerInstitute(institute.instHash));

        Community community = filled(new Community());
        db.insertCommunity(community);
        assertSame(community, db.getAllCommunities().get(0));

        Exam exam = filled(new Exam());
        // Exam, HomeElement and MenuElement get status 1 before insert, and each is expected back
        // from its list reader with that status.
        exam.status = 1;
        db.insertExam(exam);
        assertSame(exam, db.getExams(exam.tag, false).get(0));

        HomeElement element = filled(new HomeElement());
        element.status = 1;
        db.insertHomeElementData(element);
        assertSame(element, db.getHomeElements().get(0));

        MenuElement menu = filled(new MenuElement());
        menu.status = 1;
        db.insertMenuData(menu);
        assertSame(menu, db.getMenuElements().get(0));

        Post post = filled(new Post());
        post.appId = "1637";
        post.flag = null;
        db.insertPost(post);
        // isRead is cleared only after the insert: the value from filled still goes into
        // insertPost, but the row is expected to read back without it.
        post.isRead = null;
        assertSame(post, db.getPostById(String.valueOf(post.postId)));
        assertSame(post, db.getPostsByCommunities(post.communityId).get(0));
        assertSame(post, db.getGalleryPosts().get(0));

        TestRepo.TestData test = filled(new TestRepo.TestData());
        // The date takes the yyyy-MM-dd HH:mm:ss form used by the date-split test, not the counter
        // text filled gave it.
        test.testAddDate = "2019-01-01 10:00:00";
        db.insertTestData(test);
        assertSame(test, db.getTest(test.testHash));
        assertSame(test, db.getTestList(String.valueOf(test.examId)).get(0));
    }

    private void test(String hash, int examId, String date, int sequence, String tag) {
        TestRepo.TestData t = new TestRepo.TestData();
        t.testHash = hash;
        t.examId = examId;
        t.testAddDate = date;
        t.sequenceNo = sequence;
        t.testTag = tag;
        db.insertTestData(t);
    }

    private static List<String> hashes(List<TestRepo.TestData> tests) {
        List<String> list = new ArrayList<>();
        for (TestRepo.TestData t : tests) {
            list.add(t.testHash);
        }
        return list;
    }

    @Test
    public void testsSplitAtADateAndByTag() {
        test("a", 5, "2019-01-10 10:00:00", 3, null);
        test("b", 5, "2019-03-01 10:00:00", 1, null);
        test("c", 5, null, 2, null);
        test("d", 5, "2019-03-02 10:00:00", 4, "mock");
        test("e", 5, "2019-01-05 10:00:00", 5, "mock");
        test("x", 6, "2019-03-05 10:00:00", 0, null);
        // Tests dated after split are the last ones, d and b; the rest of exam 5, including
        // undated c, fall before it, and x belongs to exam 6 so it must not appear in any list for
        // exam 5.
        String split = "2019-02-01 00:00:00";

        // Exam 5 comes newest first with undated c at the end: d (Mar 2), b (Mar 1), a (Jan 10), e
        // (Jan 5), then c.
        assertEquals(Arrays.asList("d", "b", "a", "e", "c"), hashes(db.getTestList("5")));
        assertEquals(Arrays.asList("d", "b"), hashes(db.getLastTestListByDate("5", split, "date")));
        // With "sequence" the tests before the split come in sequenceNo order: c (2), a (3), e
        // (5).
        assertEquals(Arrays.asList("c", "a", "e"), hashes(db.getLastTestListByDate("5", split, "sequence")));
        // A null tag and an empty tag both match only untagged tests, b after the split and c and
        // a before it, while "mock" picks d after it and e before it.
        assertEquals(Arrays.asList("b"), hashes(db.getTestListByIdAndTag("5", null, split, "date")));
        assertEquals(Arrays.asList("c", "a"), hashes(db.getTestListByIdAndTag("5", "", split, "sequence")));
        assertEquals(Arrays.asList("d"), hashes(db.getTestListByIdAndTag("5", "mock", split, "date")));
        assertEquals(Arrays.asList("e"), hashes(db.getTestListByIdAndTag("5", "mock", split, "sequence")));
        // Untagged tests give a null tag beside "mock"; a set is compared, so the order and any
        // repeats in the returned list are not checked.
        assertEquals(new HashSet<>(Arrays.asList(null, "mock")), new HashSet<>(db.getExamTags(5)));
    }

    private void community(String id, int status) {
        Community c = new Community();
        c.setCommunityId(id);
        c.setStatus(status);
        db.insertCommunity(c);
    }

    private void post(int id, String communityId, String date) {
        Post p = new Post();
        p.setPostId(id);
        p.setCommunityId(communityId);
        p.setPostDate(date);
        db.insertPost(p);
    }

    private static List<Integer> ids(List<Post> posts) {
        List<Integer> list = new ArrayList<>();
        for (Post p : posts) {
            list.add(p.getPostId());
        }
        return list;
    }

    @Test
    public void communityListsAndThePostsOfAList() {
        community("3", 1);
        community("7", 1);
        community("12", 0);
        post(10, "3", "2019-02-01 09:00:00");
        post(20, "7", "2019-02-03 09:00:00");
        post(30, "12", "2019-02-02 09:00:00");
        post(40, "3", "2019-02-03 09:00:00");
        post(50, "99", "2019-02-04 09:00:00");

        // Status 1 counts a community as checked and 0 as unchecked, and the ids come back as one
        // comma-joined string; updateCommunityStatus with true checks a community and with false
        // unchecks it.
        assertEquals("3,7", db.getCheckedCommunityIds());
        assertEquals("12", db.getUncheckedCommunityIds());
        db.updateCommunityStatus("12", true);
        db.updateCommunityStatus("3", false);
        assertEquals("7,12", db.getCheckedCommunityIds());
        assertEquals("3", db.getUncheckedCommunityIds());

        // Newest first; the same date puts the higher id first.
        assertEquals(Arrays.asList(40, 20, 30, 10), ids(db.getPostsByCommunities(" 3, 7,,12 ")));
        assertTrue(db.getPostsByCommunities("").isEmpty());
        // Text that is not a plain list of ids gives no posts at all, not every post.
        assertTrue(db.getPostsByCommunities("3) or (1=1").isEmpty());
    }

    private void reading(String hash, String date) {
        AppReading r = new AppReading();
        r.setHash(hash);
        r.setCategory("news");
        r.setAddDate(date);
        r.setBookmark(1);
        db.insertAppReadingData(r);
    }

    @Test
    public void bookmarksListNewestFirstWithUndatedLast() {
        reading("r1", "2019-01-01 10:00:00");
        reading("r2", "2019-03-01 10:00:00");
        reading("r3", null);
        reading("r4", "2019-02-01 10:00:00");
        // setBookmark(1) before insert is not kept, so the list stays empty until updateBookmark
        // is called.
        assertTrue("a stored reading starts unbookmarked", db.getBookmarkList().isEmpty());

        db.updateBookmark("r3", 1);
        db.updateBookmark("r1", 1);
        db.updateBookmark("r2", 1);
        List<String> list = new ArrayList<>();
        for (AppReading r : db.getBookmarkList()) {
            list.add(r.getHash());
        }
        // Newest first with undated r3 last; r4 was never bookmarked and does not appear.
        assertEquals(Arrays.asList("r2", "r1", "r3"), list);
        db.updateBookmark("r2", 0);
        // Setting r2 back to 0 removes it, leaving r1 and r3.
        assertEquals(2, db.getBookmarkList().size());
    }
}
