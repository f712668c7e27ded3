/*
 * Defines the schema of a nine-table SQLite cache and hands it to SQLiteOpenHelper, which calls
 * onCreate the first time the database file is opened and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. onCreate runs the CREATE statements one after another. onUpgrade
 * drops every name in TABLES and then calls onCreate, so TABLES and the CREATE constants must name
 * the same tables. The column order inside each CREATE string is part of the contract with the
 * positional reads, so a new column belongs at the end of its table.
 */
package com.nortazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the app's SQLite database. DatabaseManager reads most rows by column position
 * (select * and cursor.getX(index)), so the columns of each table are declared in the order those
 * reads expect, which is not always the order its inserts put them in. Columns that are only
 * queried or updated (exam.last_open_date, post.is_read) come after the positional ones. No table
 * has a primary key or unique column: DatabaseManager replaces rows by delete and insert.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "nortazo.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes every
     * row, including bookmark, is_read and is_attempted values, since nothing is copied over.
     * Lowering it calls onDowngrade, whose default implementation throws.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * onUpgrade drops exactly these names. A table created in onCreate but missing here would
     * survive the drop loop, and the following CREATE TABLE, which has no IF NOT EXISTS, would
     * fail with "table already exists".
     */
    private static final String[] TABLES = {"app_reading", "career_exchange", "career_institute",
            "community", "exam", "home_element", "menu_element", "post", "test"};

    /**
     * bookmark defaults to 0, so an insert that leaves it out reads back 0 rather than NULL.
     */
    private static final String CREATE_APP_READING = "CREATE TABLE app_reading ("
            + "post_hash TEXT, "
            + "title TEXT, "
            + "add_date TEXT, "
            + "url TEXT, "
            + "category TEXT, "
            + "subcategory TEXT, "
            + "type TEXT, "
            + "sequence_no INTEGER, "
            + "is_notify INTEGER, "
            + "content TEXT, "
            + "bookmark INTEGER DEFAULT 0)";

    /**
     * comment_id is a plain INTEGER with no key, so storing the same comment twice without a
     * delete first gives two rows.
     */
    private static final String CREATE_CAREER_EXCHANGE = "CREATE TABLE career_exchange ("
            + "comment_id INTEGER, "
            + "comment TEXT, "
            + "post_user_id TEXT, "
            + "user_id TEXT, "
            + "first_name TEXT, "
            + "last_name TEXT, "
            + "user_type TEXT, "
            + "user_image_url TEXT, "
            + "comment_date TEXT, "
            + "server_date TEXT, "
            + "comment_type TEXT, "
            + "comment_key TEXT, "
            + "comment_tag TEXT)";

    /**
     * Every column has TEXT affinity, count1 to count3 included, so numbers stored here come back
     * as strings.
     */
    private static final String CREATE_CAREER_INSTITUTE = "CREATE TABLE career_institute ("
            + "inst_id TEXT, "
            + "inst_name TEXT, "
            + "title1 TEXT, "
            + "title2 TEXT, "
            + "count1 TEXT, "
            + "count2 TEXT, "
            + "count3 TEXT, "
            + "city TEXT, "
            + "state TEXT, "
            + "country TEXT, "
            + "tab1_name TEXT, "
            + "tab1_text TEXT, "
            + "tab2_name TEXT, "
            + "tab2_text TEXT, "
            + "tab3_name TEXT, "
            + "tab3_text TEXT, "
            + "tab4_name TEXT, "
            + "tab4_text TEXT, "
            + "tab5_name TEXT, "
            + "tab5_text TEXT, "
            + "logo TEXT)";

    private static final String CREATE_COMMUNITY = "CREATE TABLE community ("
            + "community_id INTEGER, "
            + "tag TEXT, "
            + "about TEXT, "
            + "post_count INTEGER, "
            + "follower_count INTEGER, "
            + "status INTEGER, "
            + "hashtag TEXT)";

    private static final String CREATE_EXAM = "CREATE TABLE exam ("
            + "exam_id INTEGER, "
            + "exam_name TEXT, "
            + "sequence_no INTEGER, "
            + "status INTEGER, "
            + "tag TEXT, "
            + "title1 TEXT, "
            + "title2 TEXT, "
            + "last_open_date TEXT)";

    private static final String CREATE_HOME_ELEMENT = "CREATE TABLE home_element ("
            + "element_id INTEGER, "
            + "status INTEGER, "
            + "title1 TEXT, "
            + "title2 TEXT, "
            + "sequence_no INTEGER)";

    private static final String CREATE_MENU_ELEMENT = "CREATE TABLE menu_element ("
            + "menu_id INTEGER, "
            + "title1 TEXT, "
            + "title2 TEXT, "
            + "category TEXT, "
            + "status INTEGER, "
            + "sequence_no INTEGER)";

    /**
     * 33 columns: is_read is index 32 and the others fill 0 to 31. A column inserted anywhere
     * before is_read shifts the index of every column after it.
     */
    private static final String CREATE_POST = "CREATE TABLE post ("
            + "post_id INTEGER, "
            + "post_community_id TEXT, "
            + "post_title TEXT, "
            + "post_description TEXT, "
            + "user_id TEXT, "
            + "fname TEXT, "
            + "lname TEXT, "
            + "user_org TEXT, "
            + "user_job_title TEXT, "
            + "city TEXT, "
            + "user_image TEXT, "
            + "post_type TEXT, "
            + "post_date TEXT, "
            + "post_image TEXT, "
            + "video_url TEXT, "
            + "comment_count INTEGER, "
            + "view_count INTEGER, "
            + "upvote_count INTEGER, "
            + "spam_count INTEGER, "
            + "upvote_flag INTEGER, "
            + "tag TEXT, "
            + "status TEXT, "
            + "question_reward TEXT, "
            + "correct_response TEXT, "
            + "is_user_post INTEGER, "
            + "is_notify INTEGER, "
            + "question_attempt_message TEXT, "
            + "is_question_correct INTEGER, "
            + "question_attempt_flag INTEGER, "
            + "app_id TEXT, "
            + "reserve1 TEXT, "
            + "community_hashtag TEXT, "
            + "is_read INTEGER DEFAULT 0)";

    /**
     * The marks are REAL, so a fractional mark such as 0.25 keeps its fraction. is_attempted
     * defaults to 0 when an insert omits it.
     */
    private static final String CREATE_TEST = "CREATE TABLE test ("
            + "test_hash TEXT, "
            + "exam_id INTEGER, "
            + "test_name TEXT, "
            + "total_question TEXT, "
            + "total_time TEXT, "
            + "test_description TEXT, "
            + "test_add_date TEXT, "
            + "test_status INTEGER, "
            + "is_attempted INTEGER DEFAULT 0, "
            + "sequence_no INTEGER, "
            + "is_notify INTEGER, "
            + "test_positive_mark REAL, "
            + "test_negative_mark REAL, "
            + "mark_obtain REAL, "
            + "percentage REAL, "
            + "tag TEXT)";

    /**
     * A null CursorFactory gives the default cursors. The file is only opened, and onCreate or
     * onUpgrade only run, when a readable or writable database is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");
        // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails, none of
        // the tables created before it are kept.
        db.execSQL(CREATE_APP_READING);
        db.execSQL(CREATE_CAREER_EXCHANGE);
        db.execSQL(CREATE_CAREER_INSTITUTE);
        db.execSQL(CREATE_COMMUNITY);
        db.execSQL(CREATE_EXAM);
        db.execSQL(CREATE_HOME_ELEMENT);
        db.execSQL(CREATE_MENU_ELEMENT);
        db.execSQL(CREATE_POST);
        db.execSQL(CREATE_TEST);
    }

    /**
     * The tables only cache server data, so an upgrade drops them and builds them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: " + oldVersion + " -> " + newVersion);
        for (String table : TABLES) {
            // IF EXISTS lets the loop go on when an older schema never had one of these tables.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Rebuilds every table with the current schema. The tables stay empty until rows are
        // written again.
        onCreate(db);
    }
}
