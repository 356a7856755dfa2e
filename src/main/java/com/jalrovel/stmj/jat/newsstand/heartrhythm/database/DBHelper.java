/*
 * Builds the app's SQLite database. The first time the database file is opened and does not exist,
 * SQLiteOpenHelper calls onCreate, which runs every statement in CREATE_TABLES in array order.
 * getInstance keeps one shared helper, built on the application context, so all callers use the
 * same helper and the database it opens. onUpgrade is empty, so an existing file keeps its version
 * 1 tables, and a change to CREATE_TABLES only shows up in a database created after that change.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database and creates the tables that JBSMContentProvider serves.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The file is created under the app's database path; a different name would open a separate,
     * empty database.
     */
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * Stored in the database file; SQLiteOpenHelper calls onUpgrade only when this value is higher
     * than the stored one.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * A column declared INTEGER PRIMARY KEY is SQLite's rowid alias, so an insert that leaves out
     * the id gets the next free value: the tests queue a sequential_download row with only url and
     * file_name. Tables keyed by a TEXT name, such as config or dates, hold at most one row per
     * name, and journal_user holds one row per (journal_id, user_id) pair.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE journal (journal_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE article (article_id INTEGER PRIMARY KEY, issue_id INTEGER, title TEXT)",
            "CREATE TABLE issue (issue_id INTEGER PRIMARY KEY, journal_id INTEGER, volume TEXT)",
            "CREATE TABLE journal_link (link_id INTEGER PRIMARY KEY, journal_id INTEGER, url TEXT)",
            "CREATE TABLE config (name TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE society_link (link_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE section (section_id INTEGER PRIMARY KEY, article_id INTEGER, title TEXT)",
            "CREATE TABLE article_media_type (media_id INTEGER PRIMARY KEY, article_id INTEGER, media_type TEXT)",
            "CREATE TABLE author (author_id INTEGER PRIMARY KEY, article_id INTEGER, name TEXT)",
            "CREATE TABLE article_date (article_id INTEGER PRIMARY KEY, date TEXT)",
            "CREATE TABLE aim_and_scope (journal_id INTEGER PRIMARY KEY, text TEXT)",
            "CREATE TABLE editors_and_board (journal_id INTEGER PRIMARY KEY, text TEXT)",
            "CREATE TABLE file_size (article_id INTEGER PRIMARY KEY, size INTEGER)",
            "CREATE TABLE new_aip_table (journal_id INTEGER PRIMARY KEY, count INTEGER)",
            "CREATE TABLE highlight_object (highlight_id INTEGER PRIMARY KEY, article_id INTEGER, text TEXT)",
            "CREATE TABLE announcements (announcement_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE license (license_id INTEGER PRIMARY KEY, text TEXT)",
            "CREATE TABLE AuthenticationTbl (auth_type TEXT PRIMARY KEY, authenticated INTEGER)",
            "CREATE TABLE top_articles (article_id INTEGER PRIMARY KEY, rank INTEGER)",
            "CREATE TABLE dates (name TEXT PRIMARY KEY, date TEXT)",
            "CREATE TABLE open_access (article_id INTEGER PRIMARY KEY, status TEXT)",
            "CREATE TABLE feed_central_app (feed_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE feed_entries (entry_id INTEGER PRIMARY KEY, feed_id INTEGER, title TEXT)",
            "CREATE TABLE feed_central_journal (feed_id INTEGER PRIMARY KEY, journal_id INTEGER, url TEXT)",
            "CREATE TABLE journal_themes (journal_id INTEGER PRIMARY KEY, color TEXT)",
            "CREATE TABLE app_theme (name TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE search_history (query TEXT PRIMARY KEY, searched_at INTEGER)",
            "CREATE TABLE users (user_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE journal_user (journal_id INTEGER, user_id INTEGER, PRIMARY KEY (journal_id, user_id))",
            "CREATE TABLE sequential_download (download_id INTEGER PRIMARY KEY, url TEXT, file_name TEXT)",
            "CREATE TABLE parallel_download (download_id INTEGER PRIMARY KEY, url TEXT, file_name TEXT)",
            "CREATE TABLE push_segment (segment_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE push_section (section_id INTEGER PRIMARY KEY, name TEXT)"
    };
    /**
     * Set once by getInstance under the class lock and kept for the life of the process.
     */
    private static DBHelper ourInstance;

    /**
     * Private, so that getInstance is the only way to get a helper.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the single instance, kept on the application context.
     *
     * @param context any context of the app.
     * @return single instance of this class.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // getInstance is synchronized, so two threads that call it at once still create only one
        // helper.
        if (null == ourInstance) {
            // The application context is kept, so a static reference never holds on to an Activity
            // that was passed in.
            ourInstance = new DBHelper(context.getApplicationContext());
        }
        return ourInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement throws, none of
        // the tables are kept and the next open runs onCreate again.
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
    }

    /**
     * This runs only for a file whose stored version is lower than DATABASE_VERSION. With an empty
     * body, no table is added or changed in such a file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version so far: there is nothing to migrate.
    }
}
