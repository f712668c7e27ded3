/*
 * Acts as the single access point to the app's local SQLite store, turning rows of tables such as
 * app_reading, exam, test, post, community, career_exchange, career_institute, home_element and
 * menu_element into model objects, and writing model objects back as rows. A process-wide instance
 * is created once by initializeInstance with an SQLiteOpenHelper and then fetched by getInstance.
 * Every query, insert, update and delete goes through the shared mDatabase handle, which exists
 * only between openDatabase and the matching closeDatabase. Those two calls keep a reference
 * count, so the first user opens the connection and the last one closes it. Row readers map
 * columns by position and so depend on each table's column order, while writers name their columns
 * through ContentValues.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.MenuElement;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only the singleton accessors and the open/close pair are synchronized. The data methods below
 * read mDatabase without locking, so callers that share the instance across threads rely on
 * SQLiteDatabase's own handling of concurrent use and on keeping the database open while any of
 * them runs.
 */
public class DatabaseManager {


    public static final String TAG = "DatabaseManager";
    /**
     * Stays null until initializeInstance runs. getInstance checks this field, so any access
     * before initialization fails fast instead of returning null.
     */
    public static DatabaseManager instance;
    /**
     * Static and set only by the first initializeInstance call. openDatabase asks it for the
     * writable database whenever the open count rises from zero to one.
     */
    public static SQLiteOpenHelper mDatabaseHelper;
    /**
     * Number of callers that have opened the database and not yet closed it. An AtomicInteger is
     * used, and both changes to it happen inside synchronized methods, so the check against 1 or 0
     * and the open or close that follows happen as one step.
     */
    public AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Shared handle used by every data method. It is null before the first openDatabase. After the
     * count falls back to zero it still refers to the closed database, so data calls are valid
     * only while at least one open is outstanding.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Throws IllegalStateException rather than creating an instance, because this class cannot
     * build one without the helper that only initializeInstance supplies.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Idempotent: once an instance exists, later calls are ignored, and the helper passed on the
     * first call stays in use even if a different one is passed later.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }



    /**
     * Each call must pair with an earlier openDatabase. For example, two opens bring the count to
     * 2; the first close brings it to 1 and the database stays open; the second brings it to 0 and
     * closes it. An extra close pushes the count below zero, and the next open then sees 0 instead
     * of 1 and does not reopen.
     */
    public synchronized void closeDatabase() {
        // Closing database once the last user has released it
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    /**
     * A where clause of "1" matches every row, so the whole app_reading table is emptied, and the
     * return value is the number of rows removed.
     */
    public int deleteAllAppReadingData() {
        Log.d(TAG, "deleteAllAppReadingData: ");
        String where = "1";
        return mDatabase.delete("app_reading", where, null);
    }

    /**
     * Removes only the rows of one category, compared exactly as text. Categories are trimmed on
     * insert, so callers should pass a trimmed value.
     */
    public int deleteAllAppReadingDataByCategory(String categoryId) {
        Log.d(TAG, "deleteAllAppReadingDataByCategory: ");
        String where = "category=?";
        String selectionArgs[] = {categoryId};
        return mDatabase.delete("app_reading", where, selectionArgs);
    }

    /**
     * Same match-everything pattern as the other deleteAll methods, applied to the career_exchange
     * comment table. Returns the removed-row count.
     */
    public int deleteAllCareerComment() {
        Log.d(TAG, "deleteAllCareerComment: ");
        String where = "1";
        return mDatabase.delete("career_exchange", where, null);
    }

    public int deleteAllCareerInstitute() {
        Log.d(TAG, "deleteAllCareerInstitute: ");
        String where = "1";
        return mDatabase.delete("career_institute", where, null);
    }

    /**
     * Clears every community, including their checked status, so the checked and unchecked id
     * lists are both empty afterwards until communities are inserted again.
     */
    public int deleteAllCommunities() {
        Log.d(TAG, "deleteAllCommunities: ");
        String where = "1";
        int response = mDatabase.delete("community", where, null);
        Log.d(TAG, "deleteAllGroups: delete response " + response);
        return response;
    }

    public int deleteAllExams() {
        Log.d(TAG, "deleteAllExams: ");
        String where = "1";
        return mDatabase.delete("exam", where, null);
    }

    public int deleteAllHomeElementData() {
        Log.d(TAG, "deleteAllHomeElementData: ");
        String where = "1";
        return mDatabase.delete("home_element", where, null);
    }

    public int deleteAllMenuData() {
        Log.d(TAG, "deleteAllMenuData: ");
        String where = "1";
        return mDatabase.delete("menu_element", where, null);
    }

    /**
     * Empties the post table. getMaxPostId then returns 0 and getNewPostCount returns 0 until
     * posts are inserted again.
     */
    public int deleteAllPosts() {
        Log.d(TAG, "deleteAllPosts: ");
        String whereClause = "1";
        int response = mDatabase.delete("post", whereClause, null);
        Log.d(TAG, "deleteAllPosts: delete response " + response);
        return response;
    }

    public int deleteAllTestData() {
        Log.d(TAG, "deleteAllTestData: ");
        String where = "1";
        return mDatabase.delete("test", where, null);
    }

    /**
     * Removes every app_reading row with this post_hash, whatever its category or subcategory.
     * deleteExamAppReadingData narrows the same match to a single subcategory.
     */
    public int deleteAppReadingDataById(String postHash) {
        Log.d(TAG, "deleteAppReadingDataById: ");
        String where = "post_hash = ?";
        String selectionArgs[] = {postHash};
        return mDatabase.delete("app_reading", where, selectionArgs);
    }

    /**
     * Removes comments by exact id. Passing "-1" clears the rows that updateCareerCommentId has
     * not yet given a real id.
     */
    public void deleteCareerCommentsByCommentId(String commentId) {
        Log.d(TAG, "deleteCareerCommentsByCommentId: " + commentId);
        String where = "comment_id = ?";
        String selectionArgs[] = {commentId};
        mDatabase.delete("career_exchange", where, selectionArgs);
    }

    /**
     * Removes every comment whose comment_id is greater than the given counter. For example, with
     * numeric ids and a counter of "120", comments 121 and above go and 120 stays, so the table
     * can be trimmed back to a known sync point.
     */
    public void deleteCareerCommentsBySyncCounter(String syncCount) {
        Log.d(TAG, "deleteCareerCommentsBySyncCounter: " + syncCount);
        String where = "comment_id > ?";
        String selectionArgs[] = {syncCount};
        mDatabase.delete("career_exchange", where, selectionArgs);
    }

    /**
     * Both the hash and the subcategory must match, so a post stored under several subcategories
     * loses only the copy for this one.
     */
    public int deleteExamAppReadingData(String postHash, String subCategory) {
        Log.d(TAG, "deleteExamAppReadingData: ");
        String where = "post_hash =? and subcategory = ? ";
        String selectionArgs[] = {postHash,subCategory};
        return mDatabase.delete("app_reading", where, selectionArgs);
    }

    /**
     * Deletes the exam row only. Its tests in the test table and its content in app_reading, which
     * is keyed by subcategory, are left in place.
     */
    public int deleteExamById(String id) {
        Log.d(TAG, "deleteExamById: ");
        String where = "exam_id = ? ";
        String selectionArgs[] = {id};
        return mDatabase.delete("exam", where, selectionArgs);
    }

    /**
     * Removes every exam carrying this tag. The trailing space in the clause has no effect on
     * matching.
     */
    public int deleteExamByTag(String tag) {
        Log.d(TAG, "deleteExamByTag: ");
        String where = "tag = ? ";
        String selectionArgs[] = {tag};
        return mDatabase.delete("exam", where, selectionArgs);
    }

    /**
     * The id is spliced straight into the clause. Because it is an int, the text can only hold
     * digits and an optional minus sign. The count of removed rows is discarded.
     */
    public void deletePostById(int id) {
        Log.d(TAG, "deletePostById: ");
        String where = "post_id = " + id;
        mDatabase.delete("post", where, null);
    }

    /**
     * Returns how many test rows had this hash, usually 0 or 1.
     */
    public int deleteTestDataByTestHash(String testHash) {
        Log.d(TAG, "deleteTestDataByTestHash: ");
        String where = "test_hash = ? ";
        String selectionArgs[] = {testHash};
        return mDatabase.delete("test", where, selectionArgs);
    }

    /**
     * Maps the first seven table columns by position, and the query has no ORDER BY, so rows come
     * back in whatever order SQLite yields. An empty table produces an empty list, never null.
     */
    public List<Community> getAllCommunities() {
        Log.d(TAG, "getAllCommunities: ");
        Cursor cursor = mDatabase.query("community", null, null, null, null, null, null);
        // On an empty cursor moveToFirst fails and leaves the position past the end, so
        // isAfterLast is already true and the loop body never runs.
        cursor.moveToFirst();

        List<Community> arrayList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Community community = new Community();
            community.setCommunityId(cursor.getString(0));
            community.setTag(cursor.getString(1));
            community.setAbout(cursor.getString(2));
            community.setCountPost(cursor.getLong(3));
            community.setCountFollower(cursor.getLong(4));
            community.setStatus(cursor.getInt(5));
            community.setCommunityHashTag(cursor.getString(6));
            arrayList.add(community);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getAllCommunities: size :" + arrayList.size());
        return arrayList;
    }

    /**
     * Counts rows without loading them. queryNumEntries runs a SELECT COUNT(*) with the given
     * filter, here none.
     */
    public long getAppReadingCount() {
        Log.d(TAG, "getAppReadingCount: ");
        return DatabaseUtils.queryNumEntries(mDatabase, "app_reading", null, null);
    }

    /**
     * Counts tests across all exams whose is_attempted flag is 1. Either updateTestAttemptedStatus
     * overload sets that flag.
     */
    public long getAttemptedTestCount() {
        Log.d(TAG, "getAttemptedTestCount: ");
        String table = "test";
        String select = "is_attempted = 1 ";
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, null);
    }

    /**
     * Counts the same attempted tests, limited to one exam. Comparing this with getTestCountByExam
     * for the same exam gives the share of its tests that have been attempted.
     */
    public long getAttemptedTestCountByExam(String examId) {
        Log.d(TAG, "getAttemptedTestCountByExam: ");
        String table = "test";
        String select = "exam_id= ? and is_attempted = 1 ";
        String selectionArgs[] = {examId};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * Rows are sorted oldest to newest by datetime(add_date). Rows whose add_date cannot be parsed
     * sort as NULL, which SQLite places first in ascending order, so after the reverse walk they
     * end up last.
     */
    public List<AppReading> getBookmarkList() {
        Log.d(TAG, "getBookmarkList: ");
        Cursor cursor = mDatabase.query("app_reading", null, " bookmark = 1", null, null, null, "datetime(add_date) ASC ");

        List<AppReading> appReadingList = new ArrayList<>();
        // Walk backwards so the newest entries come first
        cursor.moveToLast();
        // For an empty result, moveToLast targets position -1, so isBeforeFirst is true at once
        // and an empty list is returned. Each step back reads the eleven app_reading columns in
        // table order.
        while (!cursor.isBeforeFirst()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToPrevious();
        }
        cursor.close();

        return appReadingList;
    }

    /**
     * Returns only enabled exams from a fixed list of ids written into the SQL, ordered by
     * sequence_no. An id in the list that has no row, or has status 0, is simply absent.
     */
    public List<Exam> getCaExams() {
        Log.d(TAG, "getCaExams ");
        String query = "select * from exam where status = '1'  and exam_id IN(30,35,10001,10008) order by sequence_no ASC";
        Cursor cursor = mDatabase.rawQuery(query, null);

        List<Exam> exams = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam exam = new Exam();
            exam.setExamId(cursor.getInt(0));
            exam.setExamName(cursor.getString(1));
            exam.setSequenceNo(cursor.getInt(2));
            exam.setStatus(cursor.getInt(3));
            exam.setTag(cursor.getString(4));
            exam.setExamTitle1(cursor.getString(5));
            exam.setExamTitle2(cursor.getString(6));
            exams.add(exam);
            cursor.moveToNext();
        }
        cursor.close();

        return exams;
    }

    /**
     * Reads the whole career_exchange table in storage order with no filter. The numeric
     * comment_id is read as an int and turned into text, because the model keeps ids as strings.
     */
    public List<CareerComment> getCareerComments() {
        Log.d(TAG, "getCareerComments: ");
        Cursor cursor = mDatabase.query("career_exchange", null, null, null, null, null, null);
        List<CareerComment> commentList = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CareerComment comment = new CareerComment();
            comment.setCommentId("" + cursor.getInt(0));
            comment.setComment(cursor.getString(1));
            comment.setPostUserId(cursor.getString(2));
            comment.setUserId(cursor.getString(3));
            comment.setFname(cursor.getString(4));
            comment.setLname(cursor.getString(5));
            comment.setUserType(cursor.getString(6));
            comment.setUserImage(cursor.getString(7));
            comment.setDate(cursor.getString(8));
            comment.setServerdate(cursor.getString(9));
            comment.setCommentType(cursor.getString(10));
            comment.setCommentKey(cursor.getString(11));
            comment.setCommentTag(cursor.getString(12));
            commentList.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return commentList;
    }

    public long getCareerCommentsCount() {
        Log.d(TAG, "getCareerCommentsCount: ");
        return DatabaseUtils.queryNumEntries(mDatabase, "career_exchange", null, null);
    }

    /**
     * Looks up by inst_id, which the insert fills from getInstHash. Only the first matching row is
     * read, and null is returned when nothing matches, so callers must handle a missing institute.
     */
    public CareerInstitute getCareerInstitute(String instHash) {
        Log.d(TAG, "getCareerInstitute: " + instHash);
        Cursor cursor = mDatabase.query("career_institute", null,
                "inst_id = ?", new String[]{instHash}, null, null, null);


        CareerInstitute institute = new CareerInstitute();
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            Log.d(TAG, "getCareerInstitute: cursor size " + cursor.getCount());
            institute.setInstHash(cursor.getString(0));
            institute.setInstName(cursor.getString(1));
            institute.setTitle1(cursor.getString(2));
            institute.setTitle2(cursor.getString(3));
            institute.setCount1(cursor.getString(4));
            institute.setCount2(cursor.getString(5));
            institute.setCount3(cursor.getString(6));
            institute.setCity(cursor.getString(7));
            institute.setState(cursor.getString(8));
            institute.setCountry(cursor.getString(9));
            institute.setTab1Name(cursor.getString(10));
            institute.setTab1Text(cursor.getString(11));
            institute.setTab2Name(cursor.getString(12));
            institute.setTab2Text(cursor.getString(13));
            institute.setTab3Name(cursor.getString(14));
            institute.setTab3Text(cursor.getString(15));
            institute.setTab4Name(cursor.getString(16));
            institute.setTab4Text(cursor.getString(17));
            institute.setTab5Name(cursor.getString(18));
            institute.setTab5Text(cursor.getString(19));
            institute.setLogo(cursor.getString(20));
            cursor.moveToNext();
            cursor.close();
            return institute;
        } else {
            Log.w(TAG, "getCareerInstitute: cursor null or size 0");
        }
        cursor.close();
        return null;
    }

    /**
     * Lists each distinct comment tag. A NULL tag shows up as one distinct row but is skipped, so
     * the list holds only real tags.
     */
    public List<String> getCareerQueryTags() {
        Log.d(TAG, "getCareerQueryTags: ");
        String query = "select distinct(comment_tag) from career_exchange";
        Log.d(TAG, "getTags: " + query);
        Cursor cursor = mDatabase.rawQuery(query, null);

        List<String> arrayList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0) != null)
                    arrayList.add(cursor.getString(0));
                else {
                    Log.d(TAG, "getCareerQueryTags: tag is null");
                }
                Log.d(TAG, "getCareerQueryTags: " + cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }

    /**
     * The projection has three columns, so indexes 0 to 2 refer to community_id, tag and hashtag
     * in that order, not to their positions in the table. The other model fields keep their
     * defaults.
     */
    public List<Community> getCheckedCommunities() {
        Log.d(TAG, "getCheckedCommunities: ");
        String columns[] = {"community_id", "tag", "hashtag"};
        String selection = "status = 1";
        Cursor cursor = mDatabase.query("community", columns, selection, null, null, null, null);
        cursor.moveToFirst();

        List<Community> arrayList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Community community = new Community();
            community.setCommunityId(cursor.getString(0));
            community.setTag(cursor.getString(1));
            community.setCommunityHashTag(cursor.getString(2));

            arrayList.add(community);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getCheckedCommunities: size :" + arrayList.size());
        return arrayList;
    }

    /**
     * Builds a comma-separated list of checked community ids. For example, rows 3, 7 and 12 give
     * "3,7,12," before the last comma is cut, so "3,7,12" is returned. With no checked rows the
     * result is "". The format is the one getPostsByCommunities splits.
     */
    public String getCheckedCommunityIds() {
        Log.d(TAG, "getCheckedCommunityIds: ");
        Cursor cursor = mDatabase.query("community", new String[]{"community_id"}, "status = 1", null, null, null, null);
        cursor.moveToFirst();

        String communityIds = "";
        while (!cursor.isAfterLast()) {
            communityIds += cursor.getInt(0) + ",";
            cursor.moveToNext();
        }
        cursor.close();
        // Drop the trailing comma
        return communityIds.isEmpty() ? communityIds : communityIds.substring(0, communityIds.length() - 1);
    }

    /**
     * Both category and subcategory must match exactly. A mismatch in either gives 0, not an
     * error.
     */
    public long getContentCount(String categoryId, String subCategoryId) {
        Log.d(TAG, "getContentCount: " + categoryId + " " + subCategoryId);
        String table = "app_reading";
        String select = "category = ? and subcategory = ? ";
        String selectionArgs[] = {categoryId, subCategoryId};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * Counts every app_reading row in one category, across all subcategories and types.
     */
    public long getContentCountByCategory(String category) {
        Log.d(TAG, "getContentCountByCategory: ");
        String table = "app_reading";
        String select = "category=?";
        String selectionArgs[] = {category};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * Exam ids are matched against the subcategory column. getContentListByExamId uses the same
     * convention, so the two stay consistent for any exam id.
     */
    public long getContentCountByExamId(String examId) {
        Log.d(TAG, "getContentCountByExamId: " + examId);
        String table = "app_reading";
        String selection = "subcategory=?";
        String selectionArgs[] = {examId};
        return DatabaseUtils.queryNumEntries(mDatabase, table, selection, selectionArgs);
    }

    /**
     * Narrows the per-exam count to one content type, using the same filter as
     * getContentListForExam.
     */
    public long getContentCountByExamIdAndType(String examId, String type) {
        Log.d(TAG, "getContentCountByExamIdAndType: " + examId + " " + type);
        String table = "app_reading";
        String select = "subcategory = ? and type = ? ";
        String selectionArgs[] = {examId, type};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }


    /**
     * Counts rows with this post hash. A result above zero tells a caller that the content is
     * already stored under at least one category.
     */
    public long getContentCountByHash(String hash) {
        Log.d(TAG, "getContentCountByHash: ");
        String table = "app_reading";
        String select = "post_hash =?";
        String selectionArgs[] = {hash};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * Every row of the category is returned, ordered by sequence_no ascending. Each row is mapped
     * through the eleven positional app_reading columns in the same order the list readers below
     * use.
     */
    public List<AppReading> getContentListByCategory(String category) {
        Log.d(TAG, "getContentListByCategory: " + category);
        String columns[] = null;
        String select = "category= ? ";
        String selectionArgs[] = {category};
        String groupBy = null;
        String having = null;
        String orderBy = "sequence_no asc";

        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy,
                having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();

        return appReadingList;
    }

    /**
     * Same mapping and sequence order as the category list, but filtered on subcategory, which
     * holds the exam id here.
     */
    public List<AppReading> getContentListByExamId(String examId) {
        Log.d(TAG, "getContentListByExamId: " + examId);
        String columns[] = null;
        String select = "subcategory= ?";
        String selectionArgs[] = {examId};
        String groupBy = null;
        String having = null;
        String orderBy = "sequence_no asc";

        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy,
                having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();

        return appReadingList;
    }

    /**
     * This overload adds a subcategory filter to the category filter. Rows must match both values
     * and come back in sequence_no order.
     */
    public List<AppReading> getContentListByCategory(String category, String subCategory) {
        Log.d(TAG, "getContentListByCategory: " + category + " " + subCategory);
        String columns[] = null;
        String select = "category = ? and subcategory = ? ";
        String selectionArgs[] = {category, subCategory};
        String groupBy = null;
        String having = null;
        String orderBy = "sequence_no asc";

        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy, having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();

        return appReadingList;
    }

    /**
     * The filter is the one getContentCountByExamIdAndType counts with, so that count equals this
     * list's size when nothing changes in between.
     */
    public List<AppReading> getContentListForExam(String examId, String type) {
        Log.d(TAG, "getContentListForExam: " + examId + " " + type);
        String columns[] = null;
        String select = "subcategory =? and type = ? ";
        String selectionArgs[] = {examId,type };
        String groupBy = null;
        String having = null;
        String orderBy = "sequence_no asc";

        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy,
                having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return appReadingList;
    }


    /**
     * Splits one exam's content of one type around a cutoff date. The "date" mode returns rows
     * added after the cutoff, newest first. Any other mode returns rows on or before the cutoff
     * plus undated ones, by sequence_no. For a given cutoff, the two modes therefore cover each
     * row with a parseable add_date exactly once.
     */
    public List<AppReading> getContentListForExamByDate(String examId, String type, String date, String sortBy) {
        Log.d(TAG, "getContentListForExam: " + examId + " " + type);
        String columns[] = null;
        String select;
        String orderBy;
        // sortBy must be non-null, since equals is called on it. If datetime cannot parse the
        // cutoff it yields NULL: the "date" branch then matches nothing, and the other branch
        // keeps only rows whose add_date is null.
        if (sortBy.equals("date")) {
            select = "subcategory = ? and type= ? and add_date > datetime(?)";
            orderBy = "datetime(add_date) desc ";
        } else {
            select = "subcategory = ? and type= ? and (add_date <= datetime(?) or add_date is null)";
            orderBy = "sequence_no  asc";
        }

        String selectionArgs[] = {examId, type, date};
        String groupBy = null;
        String having = null;


        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy,
                having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToNext();
        }
        cursor.close();
        return appReadingList;
    }

    /**
     * Unlike the sequence-ordered category list, this one is sorted by add_date and read from the
     * end, so the most recently added content of the category comes first.
     */
    public List<AppReading> getCurrentAffairsByCategory(String categoryId) {
        Log.d(TAG, "getCurrentAffairsByCategory: " + categoryId);
        String columns[] = null;
        String select = "category= ? ";
        String selectionArgs[] = {categoryId};
        String groupBy = null;
        String having = null;
        String orderBy = "datetime(add_date) ASC ";

        Cursor cursor = mDatabase.query("app_reading", columns, select, selectionArgs, groupBy, having, orderBy);

        List<AppReading> appReadingList = new ArrayList<>();
        // Walk backwards so the newest entries come first
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            AppReading appReading = new AppReading();
            appReading.setHash(cursor.getString(0));
            appReading.setTitle(cursor.getString(1));
            appReading.setAddDate(cursor.getString(2));
            appReading.setUrl(cursor.getString(3));
            appReading.setCategory(cursor.getString(4));
            appReading.setSubcategory(cursor.getString(5));
            appReading.setType(cursor.getString(6));
            appReading.setSequenceNo(cursor.getInt(7));
            appReading.setIsNotify(cursor.getInt(8));
            appReading.setContent(cursor.getString(9));
            appReading.setBookmark(cursor.getInt(10));
            appReadingList.add(appReading);
            cursor.moveToPrevious();
        }
        cursor.close();

        return appReadingList;
    }

    /**
     * Returns the ids of every exam with this tag, enabled or not, in storage order.
     * deleteExamByTag removes the same set.
     */
    public List<Integer> getExamIds(String tag) {
        Log.d(TAG, "getExamIds");
        Cursor cursor = mDatabase.query("exam", new String[]{"exam_id"},
                "tag = ? ", new String[]{tag}, null, null, null);
        List<Integer> idList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            idList.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        return idList;
    }

    /**
     * Returns "" rather than null when no exam has this id, so callers can display the result
     * directly. Only the first matching row is used.
     */
    public String getExamName(String examId) {
        Log.d(TAG, "getExamName: " + examId);
        String where = "exam_id= ?";
        Cursor cursor = mDatabase.query("exam", new String[]{"exam_name"},
                where, new String[]{examId}, null, null, null);
        cursor.moveToFirst();
        String examName = "";
        if (cursor != null && cursor.getCount() > 0) {
            examName = cursor.getString(0);
        }
        cursor.close();
        return examName;
    }

    /**
     * True only when a row exists and its status is exactly 1. A missing exam and a disabled one
     * both give false.
     */
    public boolean getExamStatus(String examId) {
        Log.d(TAG, "getExamStatus: " + examId);
        String where = "exam_id= ?";
        Cursor cursor = mDatabase.query("exam", new String[]{"status"},
                where, new String[]{examId}, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.getInt(0) == 1) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } else {
            Log.d(TAG, "getExamStatus: cursor null ");
        }

        cursor.close();
        return false;
    }

    /**
     * The id is written into the SQL as a quoted literal. Because it is an int, only digits and a
     * minus sign can appear there. Unlike getCareerQueryTags, a NULL tag is added to the list as a
     * null entry.
     */
    public List<String> getExamTags(int id) {
        Log.d(TAG, "getExamTags: " + id);
        String query = "select distinct(tag) from test where exam_id='" + id + "'";
        Log.d(TAG, "getExamTags: Query :" + query);
        Cursor cursor = mDatabase.rawQuery(query, null);

        List<String> listTag = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listTag.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            Log.w(TAG, "getExamTags: Cursor is null");
        }
        Log.d(TAG, "getExamTags: " + listTag.toString());
        return listTag;
    }

    /**
     * Returns enabled exams with this tag. When isUpdatePresent is true, exams opened most
     * recently, as stamped by updateLastOpenDate, come first. Exams never opened have NULL dates
     * and, in descending order, fall to the end, ordered among themselves by sequence_no.
     */
    public List<Exam> getExams(String tag, boolean isUpdatePresent) {
        Log.d(TAG, "getExams");
        String orderBy;
        if (isUpdatePresent) {
            orderBy = "datetime(last_open_date) DESC, sequence_no ASC ";
        } else {
            orderBy = "sequence_no ASC ";
        }
        Cursor cursor = mDatabase.query("exam", null,
                "status = ? and tag = ? ", new String[]{"1", tag}, null,
                null, orderBy);

        List<Exam> exams = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam exam = new Exam();
            exam.setExamId(cursor.getInt(0));
            exam.setExamName(cursor.getString(1));
            exam.setSequenceNo(cursor.getInt(2));
            exam.setStatus(cursor.getInt(3));
            exam.setTag(cursor.getString(4));
            exam.setExamTitle1(cursor.getString(5));
            exam.setExamTitle2(cursor.getString(6));
            exams.add(exam);
            cursor.moveToNext();
        }
        cursor.close();

        return exams;
    }

    /**
     * Uses the same fixed app_id filter as getGalleryPosts, so the count matches that list's size.
     */
    public long getGalleryPostCount() {
        Log.d(TAG, "getGalleryPostCount: ");
        String table = "post";
        String select = "app_id = 1637";
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, null);
    }

    /**
     * Posts are sorted by post_id ascending and read from the last row, so the highest id comes
     * first. Each row is mapped through the 32 positional post columns shared with the other post
     * readers.
     */
    public List<Post> getGalleryPosts() {
        Log.d(TAG, "getGalleryPosts: ");
        String columns[] = null;
        String select = "app_id = ? ";
        String selectArgs[] = {"1637"};
        String groupBy = null;
        String having = null;
        String orderBy = "post_id asc ";
        Cursor cursor = mDatabase.query("post", columns, select, selectArgs, groupBy, having, orderBy);

        List<Post> postList = new ArrayList<>();
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            Post post = new Post();
            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            postList.add(post);
            cursor.moveToPrevious();
        }
        cursor.close();
        return postList;
    }

    /**
     * Same shape as getCaExams, with its own fixed list of ids. Each mapped exam is logged once it
     * has been added.
     */
    public List<Exam> getGkExams() {
        Log.d(TAG, "getGkExams ");
        String query = "select * from exam where status = '1'  and exam_id IN(100057,100058,10002) order by sequence_no ASC";
        Cursor cursor = mDatabase.rawQuery(query, null);
        Log.d(TAG, "getGkExams: " + query);
        List<Exam> exams = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam exam = new Exam();
            exam.setExamId(cursor.getInt(0));
            exam.setExamName(cursor.getString(1));
            exam.setSequenceNo(cursor.getInt(2));
            exam.setStatus(cursor.getInt(3));
            exam.setTag(cursor.getString(4));
            exam.setExamTitle1(cursor.getString(5));
            exam.setExamTitle2(cursor.getString(6));
            exams.add(exam);
            cursor.moveToNext();
            Log.d(TAG, "getExams: " + exam.getExamTitle1() + " " + exam.toString());
        }
        cursor.close();
        return exams;
    }

    /**
     * This overload of queryNumEntries counts every row, including disabled elements that
     * getHomeElements leaves out.
     */
    public long getHomeElementCount() {
        Log.d(TAG, "getHomeElementCount: ");
        return DatabaseUtils.queryNumEntries(mDatabase, "home_element");
    }

    /**
     * The name comes from the element's title1 column. "" is returned when no element has this id.
     */
    public String getHomeElementName(String homeElementId) {
        Log.d(TAG, "getHomeElementName: ");
        String where = "element_id = ?";
        Cursor cursor = mDatabase.query("home_element", new String[]{"title1"},
                where, new String[]{homeElementId}, null, null, null);
        cursor.moveToFirst();
        String name = "";
        if (cursor != null && cursor.getCount() > 0) {
            name = cursor.getString(0);
        } else {
            Log.d(TAG, "getHomeElementName: cursor null ");
        }
        cursor.close();
        return name;
    }

    /**
     * The clause already requires status 1, so any matching row means true. The value check on the
     * row only repeats that test.
     */
    public boolean getHomeElementStatus(String elementId) {
        Log.d(TAG, "getHomeElementStatus: " + elementId);
        String where = "element_id= ? and status= 1";
        Cursor cursor = mDatabase.query("home_element", new String[]{"status"},
                where, new String[]{elementId}, null, null, null);
        boolean status = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getInt(0) == 1;
        }
        cursor.close();
        return status;
    }

    /**
     * Enabled elements by sequence_no, leaving out a fixed set of element ids. Columns 0 to 4 are
     * read by position, so they depend on the table's column order.
     */
    public List<HomeElement> getHomeElements() {
        Log.d(TAG, "getHomeElements: ");
        String query = "select * from home_element where status='1' and element_id not IN(234,235,236,297) order by sequence_no asc";
        Cursor cursor = mDatabase.rawQuery(query, null);

        List<HomeElement> elementList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HomeElement homeElement = new HomeElement();
            homeElement.setHomeElementId(cursor.getInt(0));
            homeElement.setStatus(cursor.getInt(1));
            homeElement.setTitle1(cursor.getString(2));
            homeElement.setTitle2(cursor.getString(3));
            homeElement.setSeqNo(cursor.getInt(4));
            elementList.add(homeElement);
            cursor.moveToNext();
        }
        cursor.close();
        return elementList;
    }

    /**
     * Same query as getHomeElements, except that one more id is in the excluded set, so the side
     * menu can show a subset of the home list.
     */
    public List<HomeElement> getHomeElementsForLeftMenu() {
        Log.d(TAG, "getHomeElementsForLeftMenu: ");
        String query = "select * from home_element where status='1' and element_id not IN(234,235,236,237,297) order by sequence_no asc";
        Cursor cursor = mDatabase.rawQuery(query, null);
        List<HomeElement> elementList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HomeElement homeElement = new HomeElement();
            homeElement.setHomeElementId(cursor.getInt(0));
            homeElement.setStatus(cursor.getInt(1));
            homeElement.setTitle1(cursor.getString(2));
            homeElement.setTitle2(cursor.getString(3));
            homeElement.setSeqNo(cursor.getInt(4));
            elementList.add(homeElement);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d(TAG, "getHomeElements: homeElements size " + elementList.size());
        return elementList;
    }

    /**
     * max() always yields exactly one row. On an empty table that row holds NULL, which the cursor
     * reads as 0, so a fresh table reports 0. Pending comments stored with id -1 never raise the
     * maximum.
     */
    public long getLastCommentId() {
        Log.d(TAG, "getLastCommentId: ");
        String query = "select max(comment_id) from career_exchange";

        Cursor cursor = mDatabase.rawQuery(query, null);
        long lastCommentId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "getLastCommentId: " + cursor.getLong(0));
            lastCommentId = cursor.getLong(0);
        } else {
            Log.d(TAG, "getLastCommentId: cursor null ");
        }
        cursor.close();
        return lastCommentId;
    }

    /**
     * Applies the same cutoff split as getContentListForExamByDate to one exam's tests, using
     * test_add_date. The "date" mode gives newer tests, newest first; any other mode gives older
     * or undated tests by sequence_no. sortBy must not be null.
     */
    public List<TestRepo.TestData> getLastTestListByDate(String examId, String date, String sortBy) {
        Log.d(TAG, "getLastTestListByDate: " + examId + " " + sortBy);
        String select;
        String orderBy;
        if (sortBy.equals("date")) {
            select = "exam_id= ? and test_add_date > datetime(?)";
            orderBy = "datetime(test_add_date) desc ";
        } else {
            select = "exam_id= ? and (test_add_date <= datetime(?) or test_add_date is null)";
            orderBy = "sequence_no  asc";
        }

        Cursor cursor = mDatabase.query("test", null,
                select, new String[]{examId, date}, null,
                null, orderBy);

        List<TestRepo.TestData> testDataList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TestRepo.TestData testData = new TestRepo.TestData();
            testData.setTestHash(cursor.getString(0));
            testData.setExamId(cursor.getInt(1));
            testData.setTestName(cursor.getString(2));
            testData.setTotalQues(cursor.getString(3));
            testData.setTotalTime(cursor.getString(4));
            testData.setTestDesc(cursor.getString(5));
            testData.setTestAddDate(cursor.getString(6));
            testData.setTestStatus(cursor.getInt(7));
            testData.setIsAttempted(cursor.getInt(8));
            testData.setSequenceNo(cursor.getInt(9));
            testData.setIsNotify(cursor.getInt(10));
            testData.setPositiveMarks(cursor.getDouble(11));
            testData.setNegativeMarks(cursor.getDouble(12));
            testData.setMarkObtain(cursor.getDouble(13));
            testData.setPercentage(cursor.getDouble(14));
            testData.setTestTag(cursor.getString(15));
            testDataList.add(testData);
            cursor.moveToNext();
        }
        cursor.close();
        return testDataList;


    }

    /**
     * As with getLastCommentId, an empty table gives one row with NULL, which is read as 0.
     * Callers can use the result as the newest post already stored.
     */
    public long getMaxPostId() {
        Log.d(TAG, "getMaxPostId: ");
        String query = "select max(post_id) from post";

        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
            long maxPostId = cursor.getLong(0);
            cursor.close();
            return maxPostId;
        }
        Log.d(TAG, "getMaxPostId: cursor null return 0");
        return 0;
    }

    /**
     * Only enabled menu entries are returned, in sequence_no order, read positionally from the
     * first six table columns.
     */
    public List<MenuElement> getMenuElements() {
        Log.d(TAG, "getMenuElements: ");
        Cursor cursor = mDatabase.query("menu_element", null, "status= 1", null, null, null, "sequence_no asc");

        List<MenuElement> elementList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MenuElement menuElement = new MenuElement();
            menuElement.setMenuId(cursor.getInt(0));
            menuElement.setTitle1(cursor.getString(1));
            menuElement.setTitle2(cursor.getString(2));
            menuElement.setCategory(cursor.getString(3));
            menuElement.setStatus(cursor.getInt(4));
            menuElement.setSequenceNo(cursor.getInt(5));
            elementList.add(menuElement);
            cursor.moveToNext();
        }
        cursor.close();
        return elementList;
    }

    /**
     * True only when an enabled row with this menu id exists. The status check on the row repeats
     * the where clause.
     */
    public boolean getMenuStatus(String menuId) {
        Log.d(TAG, "getMenuStatus: " + menuId);
        String where = "menu_id= ? and status= 1";
        Cursor cursor = mDatabase.query("menu_element", new String[]{"status"},
                where, new String[]{menuId}, null, null, null);
        boolean status = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            status = cursor.getInt(0) == 1;
        }
        cursor.close();
        return status;
    }

    /**
     * Counts posts whose is_read flag is 0. The flag is written by insertPost and cleared for
     * every post at once by updatePostReadColumn.
     */
    public long getNewPostCount() {
        Log.d(TAG, "getNewPostCount: ");
        String table = "post";
        String select = "is_read = 0 ";
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, null);
    }

    /**
     * Returns a Post even when nothing matches: in that case it is a freshly constructed object
     * with default fields, not null. Callers that need to know whether the post exists can use
     * isPostAvailable.
     */
    public Post getPostById(String postId) {
        Log.d(TAG, "getPostById: " + postId);
        Cursor cursor = mDatabase.query("post", null, "post_id =?",
                new String[]{postId}, null, null, null);
        Post post = new Post();
        cursor.moveToFirst();
        // The loop fills the same Post object for each row, so if several rows share the id, the
        // last one read determines the result.
        while (!cursor.isAfterLast()) {
            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            cursor.moveToNext();
        }
        cursor.close();
        return post;
    }

    /**
     * Counts the posts stored for one community id, using the post_community_id column that
     * insertPost fills from getCommunityId.
     */
    public long getPostCount(String communityId) {
        Log.d(TAG, "getCareerCommentsCount: " + communityId);
        String table = "post";
        String select = "post_community_id = ? ";
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, new String[]{communityId});
    }

    /**
     * Picks posts still flagged for notification, written by a different user, with an id above
     * the given one. Only the columns in the projection are read, and the last row of the result
     * is used. With no candidate, null is returned.
     */
    public Post getPostToNotify(String userId, String postId) {
        Log.d(TAG, "getPostToNotify: " + userId + "  " + postId);
        String columns[] = {"post_title", "post_description", "tag", "post_id"};
        String select = "is_notify = 1 and user_id != ? and post_id > ?";
        String selectionArgs[] = {userId, postId};
        Cursor cursor = mDatabase.query("post", columns, select, selectionArgs, null, null, null);
        Post post = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            post = new Post();
            post.setPostTitle(cursor.getString(0));
            post.setPostDescription(cursor.getString(1));
            post.setTag(cursor.getString(2));
            post.setPostId(cursor.getInt(3));
        }
        cursor.close();
        return post;
    }

    /**
     * Takes a comma-separated id string, such as the one getCheckedCommunityIds builds. The ids
     * are split and bound as parameters, so no id text is spliced into the SQL.
     */
    public List<Post> getPostsByCommunities(String commIds) {
        Log.d(TAG, "getPostsByCommunities: ");
        String[] commIdArgs = splitIdList(commIds);
        // For "3,7,12" this builds "... IN (?,?,?) ..." and passes the three ids as arguments.
        // Sorting by date and then post_id gives a stable order when dates are equal.
        String query = "select * from post where post_community_id IN (" + placeholders(commIdArgs.length)
                + ") order by datetime(post_date) ASC, post_id ASC";

        Cursor cursor = mDatabase.rawQuery(query, commIdArgs);

        List<Post> postList = new ArrayList<>();
        // Reading from the last row gives newest first. Posts with the same date come out with the
        // higher post_id first.
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            Post post = new Post();
            post.setPostId(cursor.getInt(0));
            post.setCommunityId(cursor.getString(1));
            post.setPostTitle(cursor.getString(2));
            post.setPostDescription(cursor.getString(3));
            post.setUserId(cursor.getString(4));
            post.setFname(cursor.getString(5));
            post.setLname(cursor.getString(6));
            post.setUserOrgName(cursor.getString(7));
            post.setJobTitle(cursor.getString(8));
            post.setCityName(cursor.getString(9));
            post.setUserImage(cursor.getString(10));
            post.setPostType(cursor.getString(11));
            post.setPostDate(cursor.getString(12));
            post.setPostImage(cursor.getString(13));
            post.setVideoUrl(cursor.getString(14));
            post.setCommentCount(cursor.getLong(15));
            post.setViewCount(cursor.getLong(16));
            post.setUpvoteCount(cursor.getLong(17));
            post.setSpamCount(cursor.getLong(18));
            post.setUpvoteFlag(cursor.getLong(19));
            post.setTag(cursor.getString(20));
            post.setStatus(cursor.getString(21));
            post.setQuestionReward(cursor.getString(22));
            post.setCorrectResponse(cursor.getString(23));
            post.setIsUserPost(cursor.getInt(24));
            post.setIsNotify(cursor.getInt(25));
            post.setAttemptMessage(cursor.getString(26));
            post.setIsQuesCorrect(cursor.getInt(27));
            post.setQuesAttemptFlag(cursor.getInt(28));
            post.setAppId(cursor.getString(29));
            post.setReserve1(cursor.getString(30));
            post.setCommunityHashTag(cursor.getString(31));
            postList.add(post);
            cursor.moveToPrevious();
        }
        cursor.close();
        return postList;
    }

    /**
     * Accepts several categories as one comma-separated string, binds them as IN parameters, and
     * returns each distinct non-null subcategory among them.
     */
    public List<String> getSubCategories(String categories) {
        Log.d(TAG, "getSubCategories: " + categories);
        String[] categoryArgs = splitIdList(categories);
        String query = "select distinct(subcategory) from app_reading where category IN (" + placeholders(categoryArgs.length) + ")";
        Cursor cursor = mDatabase.rawQuery(query, categoryArgs);

        List<String> arrayList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0) != null)
                    arrayList.add(cursor.getString(0));
                else {
                    Log.d(TAG, "getSubCategories: tag is null");
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Splits on commas, trims each piece and drops empty pieces. For example, " 3, ,7," becomes
     * ["3","7"]. A null input gives an empty array, so callers never need to check for null.
     */
    private static String[] splitIdList(String ids) {
        List<String> args = new ArrayList<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String value = part.trim();
                if (!value.isEmpty()) {
                    args.add(value);
                }
            }
        }
        return args.toArray(new String[0]);
    }

    /**
     * Produces one "?" per argument joined by commas, for example 3 gives "?,?,?". Zero gives "",
     * so the count must match the argument array passed to rawQuery.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Single-category form of getSubCategories, with the category bound as one parameter. NULL
     * subcategories are skipped.
     */
    public List<String> getSubCategoriesOfCategory(String category) {
        Log.d(TAG, "getSubCategoriesOfCategory: " + category);
        String query = "select distinct(subcategory) from app_reading where category = ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{category});

        List<String> arrayList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0) != null)
                    arrayList.add(cursor.getString(0));
                else {
                    Log.d(TAG, "getSubCategories: tag is null");
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Returns the first test with this hash, mapped through the 16 positional test columns, or
     * null when none exists. The cursor is closed on both paths.
     */
    public TestRepo.TestData getTest(String testHash) {
        Log.d(TAG, "isTestAvailable: ");
        String where = "test_hash= ?";
        Cursor cursor = mDatabase.query("test", null, where,
                new String[]{testHash}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            TestRepo.TestData testData = new TestRepo.TestData();
            testData.setTestHash(cursor.getString(0));
            testData.setExamId(cursor.getInt(1));
            testData.setTestName(cursor.getString(2));
            testData.setTotalQues(cursor.getString(3));
            testData.setTotalTime(cursor.getString(4));
            testData.setTestDesc(cursor.getString(5));
            testData.setTestAddDate(cursor.getString(6));
            testData.setTestStatus(cursor.getInt(7));
            testData.setIsAttempted(cursor.getInt(8));
            testData.setSequenceNo(cursor.getInt(9));
            testData.setIsNotify(cursor.getInt(10));
            testData.setPositiveMarks(cursor.getDouble(11));
            testData.setNegativeMarks(cursor.getDouble(12));
            testData.setMarkObtain(cursor.getDouble(13));
            testData.setPercentage(cursor.getDouble(14));
            testData.setTestTag(cursor.getString(15));
            cursor.close();
            return testData;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Counts every stored test across all exams, with no status filter.
     */
    public long getTestCount() {
        Log.d(TAG, "getTestCount: ");
        return DatabaseUtils.queryNumEntries(mDatabase, "test");
    }

    /**
     * Counts all tests of one exam, attempted or not. Together with getAttemptedTestCountByExam
     * this gives progress for that exam.
     */
    public long getTestCountByExam(String examId) {
        Log.d(TAG, "getTestCountByExam: ");
        String table = "test";
        String select = "exam_id = ?";
        String selectionArgs[] = {examId};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * All tests of one exam, newest by test_add_date first. Tests whose date cannot be parsed sort
     * as NULL and, in descending order, land at the end.
     */
    public List<TestRepo.TestData> getTestList(String examId) {
        Log.d(TAG, "getTestList: " + examId);
        String columns[] = null;
        String select = "exam_id= ?";
        String selectionArgs[] = {examId};
        String groupBy = null;
        String having = null;
        String orderBy = "datetime(test_add_date) desc ";

        Cursor cursor = mDatabase.query("test", columns, select, selectionArgs, groupBy,
                having, orderBy);

        List<TestRepo.TestData> testDataList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TestRepo.TestData testData = new TestRepo.TestData();
            testData.setTestHash(cursor.getString(0));
            testData.setExamId(cursor.getInt(1));
            testData.setTestName(cursor.getString(2));
            testData.setTotalQues(cursor.getString(3));
            testData.setTotalTime(cursor.getString(4));
            testData.setTestDesc(cursor.getString(5));
            testData.setTestAddDate(cursor.getString(6));
            testData.setTestStatus(cursor.getInt(7));
            testData.setIsAttempted(cursor.getInt(8));
            testData.setSequenceNo(cursor.getInt(9));
            testData.setIsNotify(cursor.getInt(10));
            testData.setPositiveMarks(cursor.getDouble(11));
            testData.setNegativeMarks(cursor.getDouble(12));
            testData.setMarkObtain(cursor.getDouble(13));
            testData.setPercentage(cursor.getDouble(14));
            testData.setTestTag(cursor.getString(15));
            testDataList.add(testData);
            cursor.moveToNext();
        }
        cursor.close();
        return testDataList;
    }

    /**
     * Applies the same cutoff split as getLastTestListByDate, but also restricts by tag. The
     * default order is sequence_no, replaced by newest-first only in "date" mode. sortBy must not
     * be null.
     */
    public List<TestRepo.TestData> getTestListByIdAndTag(String examId, String tag, String date, String sortBy) {
        Log.d(TAG, "getTestListByIdAndTag: " + examId + " " + tag);
        String query;
        String orderBy = "sequence_no  asc";
        Cursor cursor;
        // A null or empty tag selects tests whose tag column is NULL. Tests stored with an
        // empty-string tag are not matched here or in the other branch.
        if (tag == null || tag.isEmpty()) {
            String select;
            if (sortBy.equals("date")) {
                select = "exam_id= ? and tag is null and test_add_date > datetime(?)";
                orderBy = "datetime(test_add_date) desc ";
            } else {
                select = "exam_id= ? and tag is null and (test_add_date <= datetime(?) or test_add_date is null)";
            }
            query = "select * from test where " + select + " order by " + orderBy;
            cursor = mDatabase.rawQuery(query, new String[]{examId, date});
        } else {
            String select;
            if (sortBy.equals("date")) {
                select = "exam_id= ? and tag= ? and test_add_date > datetime(?)";
                orderBy = "datetime(test_add_date) desc ";
            } else {
                select = "exam_id= ? and tag = ? and (test_add_date <= datetime(?) or test_add_date is null)";
            }
            cursor = mDatabase.query("test", null,
                    select, new String[]{examId, tag, date}, null,
                    null, orderBy);
        }


        List<TestRepo.TestData> testDataList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TestRepo.TestData testData = new TestRepo.TestData();
            testData.setTestHash(cursor.getString(0));
            testData.setExamId(cursor.getInt(1));
            testData.setTestName(cursor.getString(2));
            testData.setTotalQues(cursor.getString(3));
            testData.setTotalTime(cursor.getString(4));
            testData.setTestDesc(cursor.getString(5));
            testData.setTestAddDate(cursor.getString(6));
            testData.setTestStatus(cursor.getInt(7));
            testData.setIsAttempted(cursor.getInt(8));
            testData.setSequenceNo(cursor.getInt(9));
            testData.setIsNotify(cursor.getInt(10));
            testData.setPositiveMarks(cursor.getDouble(11));
            testData.setNegativeMarks(cursor.getDouble(12));
            testData.setMarkObtain(cursor.getDouble(13));
            testData.setPercentage(cursor.getDouble(14));
            testData.setTestTag(cursor.getString(15));
            testDataList.add(testData);
            cursor.moveToNext();
        }
        cursor.close();
        return testDataList;
    }

    /**
     * Counts every stored post, read or not, in every community and app.
     */
    public long getTotalPostCount() {
        Log.d(TAG, "getTotalPostCount: ");
        String table = "post";
        return DatabaseUtils.queryNumEntries(mDatabase, table, null, null);
    }

    /**
     * Mirror of getCheckedCommunityIds for status 0. It returns the same comma-separated form, or
     * "" when every community is checked.
     */
    public String getUncheckedCommunityIds() {
        Log.d(TAG, "getUncheckedCommunityIds: ");
        Cursor cursor = mDatabase.query("community", new String[]{"community_id"}, "status = 0", null, null, null, null);
        cursor.moveToFirst();

        String communityIds = "";
        while (!cursor.isAfterLast()) {
            communityIds += cursor.getInt(0) + ",";
            cursor.moveToNext();
        }
        cursor.close();
        // Drop the trailing comma
        return communityIds.isEmpty() ? communityIds : communityIds.substring(0, communityIds.length() - 1);
    }

    /**
     * Writes one app_reading row from the model. The category must not be null, because it is
     * trimmed first. SQLiteDatabase.insert reports failures such as a constraint clash by
     * returning -1 rather than throwing, and that result is ignored here.
     */
    public void insertAppReadingData(AppReading appReading) {
        Log.d(TAG, "insertAppReadingData :");
        ContentValues values = new ContentValues();
        values.put("post_hash", appReading.getHash());
        values.put("title", appReading.getTitle());
        values.put("add_date", appReading.getAddDate());
        values.put("url", appReading.getUrl());
        // Trimming keeps the stored category identical to the exact-match filters used by the
        // readers. For example, " 12 " is stored as "12".
        values.put("category", appReading.getCategory().trim());
        values.put("subcategory", appReading.getSubcategory());
        values.put("type", appReading.getType());
        values.put("sequence_no", appReading.getSequenceNo());
        values.put("is_notify", appReading.getIsNotify());
        values.put("content", appReading.getContent());
        // New rows always start unbookmarked, whatever the model holds. Only updateBookmark
        // changes this column afterwards.
        values.put("bookmark", 0);
        mDatabase.insert("app_reading", null, values);
    }

    /**
     * The comment id is stored as an integer, which lets getLastCommentId and
     * deleteCareerCommentsBySyncCounter compare ids numerically.
     */
    public void insertCareerComment(CareerComment comment) {
        Log.d(TAG, "insertCareerComment: ");
        ContentValues values = new ContentValues();
        // parseInt throws NumberFormatException for null or non-numeric ids. "-1" parses, which is
        // the pending value updateCareerCommentId later replaces.
        values.put("comment_id", Integer.parseInt(comment.getCommentId()));
        values.put("comment", comment.getComment());
        values.put("first_name", comment.getFname());
        values.put("last_name", comment.getLname());
        values.put("user_image_url", comment.getUserImage());
        values.put("post_user_id", comment.getPostUserId());
        values.put("user_id", comment.getUserId());
        values.put("user_type", comment.getUserType());
        values.put("comment_date", comment.getDate());
        values.put("server_date", comment.getServerdate());
        values.put("comment_type", comment.getCommentType());
        values.put("comment_key", comment.getCommentKey());
        values.put("comment_tag", comment.getCommentTag());
        mDatabase.insert("career_exchange", null, values);

    }

    /**
     * inst_id receives the institute hash, the key getCareerInstitute looks up. Columns are named
     * explicitly, so their order here does not need to match the table order.
     */
    public void insertCareerInstitute(CareerInstitute careerInstitute) {
        Log.d(TAG, "insertCareerInstitute: " + careerInstitute.getInstHash());
        ContentValues values = new ContentValues();
        values.put("inst_id", careerInstitute.getInstHash());
        values.put("inst_name", careerInstitute.getInstName());
        values.put("title1", careerInstitute.getTitle1());
        values.put("title2", careerInstitute.getTitle2());
        values.put("count1", careerInstitute.getCount1());
        values.put("count2", careerInstitute.getCount2());
        values.put("count3", careerInstitute.getCount3());
        values.put("city", careerInstitute.getCity());
        values.put("state", careerInstitute.getState());
        values.put("country", careerInstitute.getCountry());
        values.put("logo", careerInstitute.getLogo());
        values.put("tab1_name", careerInstitute.getTab1Name());
        values.put("tab1_text", careerInstitute.getTab1Text());
        values.put("tab2_name", careerInstitute.getTab2Name());
        values.put("tab2_text", careerInstitute.getTab2Text());
        values.put("tab3_name", careerInstitute.getTab3Name());
        values.put("tab3_text", careerInstitute.getTab3Text());
        values.put("tab4_name", careerInstitute.getTab4Name());
        values.put("tab4_text", careerInstitute.getTab4Text());
        values.put("tab5_name", careerInstitute.getTab5Name());
        values.put("tab5_text", careerInstitute.getTab5Text());
        mDatabase.insert("career_institute", null, values);

    }

    /**
     * Stores the community together with its status, the flag that the checked and unchecked id
     * lists, and updateCommunityStatus, all work on.
     */
    public void insertCommunity(Community community) {
        Log.d(TAG, "insertCommunity :" + community.getTag());
        ContentValues values = new ContentValues();
        values.put("community_id", community.getCommunityId());
        values.put("tag", community.getTag());
        values.put("about", community.getAbout());
        values.put("post_count", community.getCountPost());
        values.put("follower_count", community.getCountFollower());
        values.put("status", community.getStatus());
        values.put("hashtag", community.getCommunityHashTag());
        mDatabase.insert("community", null, values);
    }

    /**
     * Adds a new exam row. Changing an existing exam goes through updateExam, which rewrites the
     * row matched by exam_id.
     */
    public void insertExam(Exam exam) {
        Log.d(TAG, "insertExam :" + exam.getExamName());
        ContentValues values = new ContentValues();
        values.put("exam_id", exam.getExamId());
        values.put("exam_name", exam.getExamName());
        values.put("sequence_no", exam.getSequenceNo());
        values.put("status", exam.getStatus());
        values.put("tag", exam.getTag());
        values.put("title1", exam.getExamTitle1());
        values.put("title2", exam.getExamTitle2());
        mDatabase.insert("exam", null, values);
    }

    /**
     * One row per home element. The status and sequence_no written here drive the filtering and
     * ordering in getHomeElements.
     */
    public void insertHomeElementData(HomeElement homeElement) {
        Log.d(TAG, "insertHomeElementData :" + homeElement.getTitle1());
        ContentValues values = new ContentValues();
        values.put("element_id", homeElement.getHomeElementId());
        values.put("title1", homeElement.getTitle1());
        values.put("title2", homeElement.getTitle2());
        values.put("status", homeElement.getStatus());
        values.put("sequence_no", homeElement.getSeqNo());
        mDatabase.insert("home_element", null, values);
    }

    /**
     * One row per menu entry. Only rows stored with status 1 are returned by getMenuElements.
     */
    public void insertMenuData(MenuElement menuElement) {
        Log.d(TAG, "insertMenuData :" + menuElement.getTitle1());
        ContentValues values = new ContentValues();
        values.put("menu_id", menuElement.getMenuId());
        values.put("title1", menuElement.getTitle1());
        values.put("title2", menuElement.getTitle2());
        values.put("category", menuElement.getCategory());
        values.put("status", menuElement.getStatus());
        values.put("sequence_no", menuElement.getSequenceNo());
        mDatabase.insert("menu_element", null, values);
    }

    /**
     * Writes every post column, including is_read, by name. Whatever read state the model carries
     * is what getNewPostCount sees until updatePostReadColumn resets all posts.
     */
    public void insertPost(Post post) {
        Log.d(TAG, "insertPost :" + post.getPostTitle());
        ContentValues values = new ContentValues();
        values.put("post_id", post.getPostId());
        values.put("post_community_id", post.getCommunityId());
        values.put("post_title", post.getPostTitle());
        values.put("post_description", post.getPostDescription());
        values.put("user_id", post.getUserId());
        values.put("fname", post.getFname());
        values.put("lname", post.getLname());
        values.put("user_org", post.getUserOrgName());
        values.put("user_job_title", post.getJobTitle());
        values.put("city", post.getCityName());
        values.put("user_image", post.getUserImage());
        values.put("post_type", post.getPostType());
        values.put("post_date", post.getPostDate());
        values.put("post_image", post.getPostImage());
        values.put("video_url", post.getVideoUrl());
        values.put("comment_count", post.getCommentCount());
        values.put("view_count", post.getViewCount());
        values.put("upvote_count", post.getUpvoteCount());
        values.put("spam_count", post.getSpamCount());
        values.put("upvote_flag", post.getUpvoteFlag());
        values.put("is_notify", post.getIsNotify());
        values.put("tag", post.getTag());
        values.put("status", post.getStatus());
        values.put("question_reward", post.getQuestionReward());
        values.put("correct_response", post.getCorrectResponse());
        values.put("is_user_post", post.getIsUserPost());
        values.put("question_attempt_flag", post.getQuesAttemptFlag());
        values.put("is_question_correct", post.getIsQuesCorrect());
        values.put("question_attempt_message", post.getAttemptMessage());
        values.put("app_id", post.getAppId());
        values.put("reserve1", post.getReserve1());
        values.put("community_hashtag", post.getCommunityHashTag());
        values.put("is_read", post.getIsRead());

        mDatabase.insert("post", null, values);
    }

    /**
     * The tag written here is what getTestListByIdAndTag filters on. A null tag puts the test in
     * that method's untagged branch.
     */
    public void insertTestData(TestRepo.TestData testData) {
        Log.d(TAG, "insertTestData :" + testData.getTestName());
        ContentValues values = new ContentValues();
        values.put("test_hash", testData.getTestHash());
        values.put("exam_id", testData.getExamId());
        values.put("test_name", testData.getTestName());
        values.put("test_description", testData.getTestDesc());
        values.put("total_question", testData.getTotalQues());
        values.put("total_time", testData.getTotalTime());
        values.put("test_status", testData.getTestStatus());
        values.put("is_attempted", testData.getIsAttempted());
        values.put("sequence_no", testData.getSequenceNo());
        values.put("is_notify", testData.getIsNotify());
        values.put("test_add_date", testData.getTestAddDate());
        values.put("test_positive_mark", testData.getPositiveMarks());
        values.put("test_negative_mark", testData.getNegativeMarks());
        values.put("mark_obtain", testData.getMarkObtain());
        values.put("percentage", testData.getPercentage());
        values.put("tag", testData.getTestTag());

        mDatabase.insert("test", null, values);
    }

    /**
     * True only when the community exists and its status is 1. A missing id gives false, the same
     * as an unchecked one.
     */
    public boolean isCommunityChecked(String communityId) {
        Log.d(TAG, "isCommunityChecked: " + communityId);
        String table = "community";
        String select = "community_id = ? and status = 1 ";
        String selectionArgs[] = {communityId};
        long res = DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
        return res > 0;
    }


    /**
     * Existence check by count, without building a Post. getPostById cannot serve this purpose
     * because it never returns null.
     */
    public boolean isPostAvailable(String postId) {
        Log.d(TAG, "isPostAvailable: " + postId);
        String table = "post";
        String select = "post_id = ? ";
        String selectionArgs[] = {postId};
        long res = DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
        return res > 0;
    }

    /**
     * Existence check by hash, which lets a caller avoid a second insert of the same test.
     */
    public boolean isTestAvailable(String testHash) {
        Log.d(TAG, "isTestAvailable: ");
        String table = "test";
        String select = "test_hash = ?";
        String selectionArgs[] = {testHash};
        long res = DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
        return res > 0;
    }

    /**
     * The first caller, when the count rises to 1, obtains the writable database from the helper.
     * Later callers reuse the same handle. Every call must be balanced by closeDatabase.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database for the first user
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Sets the bookmark value on every row with this hash, across all its categories. A value of 1
     * makes the rows appear in getBookmarkList.
     */
    public void updateBookmark(String postHash, int bookmark) {
        Log.d(TAG, "updateBookmark: ");
        ContentValues values = new ContentValues();
        values.put("bookmark", bookmark);
        String where = "post_hash = ? ";
        String selectionArgs[] = {postHash};
        mDatabase.update("app_reading", values, where, selectionArgs);

    }

    /**
     * Rows saved with comment_id -1 are given the real id and tag. If several rows still hold -1,
     * all of them receive the same id and tag.
     */
    public void updateCareerCommentId(String id, String commentTag) {
        Log.d(TAG, "updateCareerCommentId: " + id + " " + commentTag);
        ContentValues values = new ContentValues();
        values.put("comment_id", id);
        values.put("comment_tag", commentTag);
        String where = "comment_id= -1";
        mDatabase.update("career_exchange", values, where, null);
    }


    /**
     * Overwrites the stored comment count with the given value. It does not increment it. An
     * unknown post id changes nothing.
     */
    public void updateCommentCountForPost(String postId, long count) {
        Log.d(TAG, "updateCommentCountForPost: " + postId + "  " + count);
        ContentValues values = new ContentValues();
        values.put("comment_count", count);
        String where = "post_id= ?";
        String selectArgs[] = {postId};
        mDatabase.update("post", values, where, selectArgs);
    }

    /**
     * Maps the boolean to status 1 or 0, the values the checked and unchecked queries test for.
     */
    public void updateCommunityStatus(String communityId, boolean isCustom) {
        Log.d(TAG, "updateCommunityStatus: " + communityId + "  " + isCustom);
        ContentValues values = new ContentValues();
        if (isCustom)
            values.put("status", 1);
        else
            values.put("status", 0);
        String where = "community_id=?";
        String selectArgs[] = {communityId};
        mDatabase.update("community", values, where, selectArgs);
    }

    /**
     * Rewrites every column of the row whose exam_id matches the model's id. When no such row
     * exists nothing changes; this method does not insert.
     */
    public void updateExam(Exam exam) {
        Log.d(TAG, "updateExam : " + exam.getExamName());
        ContentValues values = new ContentValues();
        values.put("exam_id", exam.getExamId());
        values.put("exam_name", exam.getExamName());
        values.put("sequence_no", exam.getSequenceNo());
        values.put("status", exam.getStatus());
        values.put("tag", exam.getTag());
        values.put("title1", exam.getExamTitle1());
        values.put("title2", exam.getExamTitle2());
        String where = "exam_id = ?";
        String selectArgs[] = {String.valueOf(exam.getExamId())};
        mDatabase.update("exam", values, where, selectArgs);
    }

    /**
     * Setting status 0 hides the exam from getExams, getCaExams and getGkExams, and makes
     * getExamStatus return false.
     */
    public void updateExamStatusToDisabled(String exam_id) {
        Log.d(TAG, "updateExamStatusToDisabled: " + exam_id);
        ContentValues values = new ContentValues();
        values.put("status", 0);
        String where = "exam_id=?";
        String selectArgs[] = {exam_id};
        mDatabase.update("exam", values, where, selectArgs);

    }

    /**
     * With no where clause, every exam row is enabled at once. This is the bulk counterpart of the
     * single-exam disable.
     */
    public void updateExamStatusToEnabled() {
        Log.d(TAG, "updateExamStatusEnabled: ");
        ContentValues values = new ContentValues();
        values.put("status", 1);
        mDatabase.update("exam", values, null, null);

    }

    /**
     * The stored date is parsed with datetime() when getExams sorts by most recent use, so it
     * should be in a form SQLite's datetime accepts.
     */
    public void updateLastOpenDate(String exam_id, String date) {
        Log.d(TAG, "updateLastOpenDate: ");
        ContentValues values = new ContentValues();
        values.put("last_open_date", date);
        String where = "exam_id=?";
        String[] selectArg = {exam_id};
        mDatabase.update("exam", values, where, selectArg);

    }

    /**
     * Marks every post as read at once, which brings getNewPostCount to 0.
     */
    public void updatePostReadColumn() {
        Log.d(TAG, "updatePostReadColumn: ");
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        mDatabase.update("post", values, null, null);
    }

    /**
     * Replaces the status text of one post. Rows whose id does not match are left untouched.
     */
    public void updatePostStatus(String postId, String status) {
        Log.d(TAG, "updatePostStatus: " + postId + "  " + status);
        ContentValues values = new ContentValues();
        values.put("status", status);
        String where = "post_id= ?";
        String selectArgs[] = {postId};
        mDatabase.update("post", values, where, selectArgs);
    }

    /**
     * Records the outcome of answering a question post: the message, whether it was correct, and
     * attempt flag 1, all in one update.
     */
    public void updateQuestionTypePost(String postId, String result, int isCorrect) {
        Log.d(TAG, "updateQuestionTypePost: ");
        ContentValues values = new ContentValues();
        values.put("question_attempt_message", result);
        values.put("is_question_correct", isCorrect);
        values.put("question_attempt_flag", 1);
        String where = "post_id= ?";
        String selectArgs[] = {postId};
        mDatabase.update("post", values, where, selectArgs);
    }

    /**
     * Sets only the attempted flag. The overload below also stores marks and a percentage.
     */
    public void updateTestAttemptedStatus(String testHash) {
        Log.d(TAG, "updateTestAttemptedStatus: ");
        ContentValues values = new ContentValues();
        values.put("is_attempted", 1);
        String where = "test_hash=?";
        String selectArg[] = {testHash};
        mDatabase.update("test", values, where, selectArg);
    }

    /**
     * Stores the new total and sets upvote_flag to 1 in the same update, so the count and the flag
     * stay in step.
     */
    public void updateUpvoteCount(String postId, long count) {
        Log.d(TAG, "updateUpvoteCount: " + postId);
        ContentValues values = new ContentValues();
        values.put("upvote_count", count);
        values.put("upvote_flag", 1L);
        String where = "post_id= ?";
        String selectArgs[] = {postId};
        mDatabase.update("post", values, where, selectArgs);
    }

    /**
     * Counts comments with one tag, the tag-scoped counterpart of the unfiltered count.
     */
    public long getCareerCommentsCount(String commentTag) {
        Log.d(TAG, "getCareerCommentsCount: " + commentTag);
        String table = "career_exchange";
        String select = "comment_tag= ?";
        String selectionArgs[] = {commentTag};
        return DatabaseUtils.queryNumEntries(mDatabase, table, select, selectionArgs);
    }

    /**
     * Like the one-argument overload, it marks the test attempted, and also stores the obtained
     * marks and the percentage in one update.
     */
    public void updateTestAttemptedStatus(String testHash, double obtainMarks, String percentage) {
        Log.d(TAG, "updateTestAttemptedStatus: ");
        ContentValues values = new ContentValues();
        values.put("is_attempted", 1);
        values.put("mark_obtain", obtainMarks);
        values.put("percentage", percentage);
        String where = "test_hash=?";
        String selectArg[] = {testHash};
        mDatabase.update("test", values, where, selectArg);
    }

    /**
     * Same positional mapping as the unfiltered getCareerComments, limited to one comment tag.
     * Rows come back in storage order.
     */
    public List<CareerComment> getCareerComments(String tag) {
        Log.d(TAG, "getCareerComments: " + tag);
        Cursor cursor = mDatabase.query("career_exchange", null,
                "comment_tag = ? ", new String[]{tag}, null, null, null);
        List<CareerComment> commentList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CareerComment comment = new CareerComment();
            comment.setCommentId("" + cursor.getInt(0));
            comment.setComment(cursor.getString(1));
            comment.setPostUserId(cursor.getString(2));
            comment.setUserId(cursor.getString(3));
            comment.setFname(cursor.getString(4));
            comment.setLname(cursor.getString(5));
            comment.setUserType(cursor.getString(6));
            comment.setUserImage(cursor.getString(7));
            comment.setDate(cursor.getString(8));
            comment.setServerdate(cursor.getString(9));
            comment.setCommentType(cursor.getString(10));
            comment.setCommentKey(cursor.getString(11));
            comment.setCommentTag(cursor.getString(12));
            commentList.add(comment);
            cursor.moveToNext();
        }
        cursor.close();
        return commentList;
    }
}
