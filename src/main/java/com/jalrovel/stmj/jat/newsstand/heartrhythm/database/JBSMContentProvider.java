/*
 * Exposes the app's SQLite tables to other components through a ContentProvider on a single
 * authority. A static UriMatcher turns each one-segment content URI into an int code, and delete,
 * insert, query and update each switch on that code to pick a table name; for the join and search
 * codes, query instead runs the caller's selection string as a complete SQL statement. Each write
 * notifies the content resolver with the request URI, and most cursors are registered on a
 * notification URI so their observers reload after writes. applyBatch opens a database transaction
 * around operations that call back into these methods. The database helper is obtained in
 * onCreate, which runs before the other callbacks, and each write logs a stack trace when it takes
 * more than a second.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class JBSMContentProvider extends ContentProvider {

    /**
     * The matcher compares incoming URIs against this authority, so a URI only reaches a table
     * here when its authority equals this string exactly.
     */
    private static final String AUTHORITY = "com.jalrovel.stmj.jat.newsstand.heartrhythm.database.provider";
    /**
     * Using NO_MATCH as the root code makes match() return -1 for any unregistered URI, and -1
     * falls to the default branch of every switch below, which throws IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * These codes are private and only compared with each other inside this class, so their values
     * only need to be distinct; gaps and ordering carry no meaning, for example NOTES (271) sits
     * between ANNOUNCEMENT (270) and LICENSE (280).
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int AIP_DATE = 150;
    private static final int ISSUE_DATE = 140;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int NEW_AIP_COUNT = 240;
    private static final int ANNOUNCEMENT = 270;
    private static final int NOTES = 271;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int HIGHLIGHT = 260;
    private static final int LICENSE = 280;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;
    /**
     * Set once in onCreate; every other method dereferences it without a null check, so it relies
     * on the framework calling onCreate first.
     */
    private DBHelper mDbHelper;


    static {
        sURIMatcher.addURI(AUTHORITY, "journal", JOURNALS);
        sURIMatcher.addURI(AUTHORITY, "article", ARTICLES);
        sURIMatcher.addURI(AUTHORITY, "issue", ISSUES);
        sURIMatcher.addURI(AUTHORITY, "journal_link", JOURNALS_LINK);
        sURIMatcher.addURI(AUTHORITY, "config", CONFIG);
        sURIMatcher.addURI(AUTHORITY, "society_link", SOCIETY_LINK);
        sURIMatcher.addURI(AUTHORITY, "section", ARTICLES_REFERENCE);
        sURIMatcher.addURI(AUTHORITY, "article_media_type", ARTICLES_MEDIA);
        sURIMatcher.addURI(AUTHORITY, "author", ARTICLES_AUTHORS);
        sURIMatcher.addURI(AUTHORITY, "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI(AUTHORITY, "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
        // This whole text, spaces included, contains no slash and so forms one path segment; a
        // caller's URI must carry exactly this segment to reach ISSUE_JOIN_ARTICLE.
        sURIMatcher.addURI(AUTHORITY, "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI(AUTHORITY, "article_date", ARTICLE_DATE);
        sURIMatcher.addURI(AUTHORITY, "aip_date", AIP_DATE);
        sURIMatcher.addURI(AUTHORITY, "issue_date", ISSUE_DATE);
        sURIMatcher.addURI(AUTHORITY, "aim_and_scope", AIM_AND_SCOPE);
        sURIMatcher.addURI(AUTHORITY, "editors_and_board", EDITORS);
        sURIMatcher.addURI(AUTHORITY, "file_size", FILE_SIZE);
        sURIMatcher.addURI(AUTHORITY, "article_search_info", ARTICLE_SEARCH_INFO);
        sURIMatcher.addURI(AUTHORITY, "article_search_id", ARTICLE_SEARCH_ID);
        sURIMatcher.addURI(AUTHORITY, "article_count_media", ARTICLE_JOIN_MEDIA);
        sURIMatcher.addURI(AUTHORITY, "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI(AUTHORITY, "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);
        sURIMatcher.addURI(AUTHORITY, "new_aip_table", NEW_AIP_COUNT);
        sURIMatcher.addURI(AUTHORITY, "highlight_object", HIGHLIGHT);
        sURIMatcher.addURI(AUTHORITY, "announcements", ANNOUNCEMENT);
        sURIMatcher.addURI(AUTHORITY, "notes_additional_info", NOTES);
        sURIMatcher.addURI(AUTHORITY, "access_controller", ACCESS_CONTROLLER);
        sURIMatcher.addURI(AUTHORITY, "license", LICENSE);
        sURIMatcher.addURI(AUTHORITY, "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI(AUTHORITY, "AuthenticationTbl", AUTHENTICATION);
        sURIMatcher.addURI(AUTHORITY, "top_articles", TOP_ARTICLES);
        sURIMatcher.addURI(AUTHORITY, "dates", DATES);
        sURIMatcher.addURI(AUTHORITY, "open_access", OPEN_ACCESS);
        sURIMatcher.addURI(AUTHORITY, "feed_central_app", FEED_CENTRAL_APP);
        sURIMatcher.addURI(AUTHORITY, "feed_entries", FEED_ENTERIES);
        sURIMatcher.addURI(AUTHORITY, "feed_central_journal", FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI(AUTHORITY, "journal_themes", JOURNAL_THEMES);
        sURIMatcher.addURI(AUTHORITY, "app_theme", APP_THEME);
        sURIMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);
        sURIMatcher.addURI(AUTHORITY, "users", USERS);
        sURIMatcher.addURI(AUTHORITY, "journal_user", JOURNAL_USER);
        sURIMatcher.addURI(AUTHORITY, "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI(AUTHORITY, "parallel_download", PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher.addURI(AUTHORITY, "push_segment", PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI(AUTHORITY, "push_section", PUSH_SECTION_TABLE);
    }

    /**
     * Threshold in milliseconds above which delete, insert and update log the call as slow.
     */
    private static final long LONG_TIME = 1000L;

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The transaction is opened on the helper's database, and each operation's apply calls
        // back into this provider's insert, update or delete, which fetch their database from the
        // same helper.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int opSize = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[opSize];
        db.beginTransaction();
        try {
            // Passing the results array and the index lets an operation resolve back-references to
            // earlier results in the same batch; for example, if operation 0 inserts an article
            // and insert returns "article/42", operation 1 can take 42 from that Uri's last
            // segment as a column value.
            for (int i = 0; i < opSize; i++) {
                ContentProviderOperation operation = operations.get(i);
                ContentProviderResult result = operation.apply(this, results, i);
                results[i] = result;
            }
            // Reached only when every operation returned normally; any exception skips this call,
            // so endTransaction in the finally block rolls back all earlier operations of the
            // batch and the exception propagates to the caller.
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        // The results are index-aligned with the operations list, one entry per operation.
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Start time for the slow-call check at the end of the method.
        long tic = System.currentTimeMillis();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int uriType = sURIMatcher.match(uri);
        // Overwritten by every non-default case before use, since the default case throws instead
        // of falling through.
        String tableName = "";
        // Only plain tables are listed; the join, search and raw-SQL codes (for example
        // ARTICLES_JOIN_ISSUES or ARTICLE_SEARCH_INFO) are absent, so deleting through them
        // throws.
        switch (uriType) {
            case JOURNALS:
                tableName = "journal";
                break;
            case ARTICLES:
                tableName = "article";
                break;
            case ISSUES:
                tableName = "issue";
                break;
            case JOURNALS_LINK:
                tableName = "journal_link";
                break;
            case CONFIG:
                tableName = "config";
                break;
            case SOCIETY_LINK:
                tableName = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tableName = "section";
                break;
            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tableName = "author";
                break;
            case ARTICLE_DATE:
                tableName = "article_date";
                break;
            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                break;
            case EDITORS:
                tableName = "editors_and_board";
                break;
            case FILE_SIZE:
                tableName = "file_size";
                break;
            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tableName = "announcements";
                break;
            case LICENSE:
                tableName = "license";
                break;
            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;
            case FEED_ENTERIES:
                tableName = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case USERS:
                tableName = "users";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case JOURNAL_USER:
                tableName = "journal_user";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection deletes every row of the table; the return value is the number of rows
        // removed, which can be 0.
        int rowDeleted = db.delete(tableName, selection, selectionArgs);
        // Observers registered on this exact URI, such as cursors from query's plain-table branch,
        // are told to reload; this happens even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        long toc = System.currentTimeMillis();
        // The comparison is strict: a call that takes 1000 ms is not logged, one that takes 1001
        // ms is.
        if ((toc - tic) > LONG_TIME) {
            // This exception is never thrown; it only carries the current stack trace into Log.d
            // so the log shows which caller issued the slow statement.
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (toc - tic) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, e);
        }
        return rowDeleted;
    }


    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long tic = System.currentTimeMillis();

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Receives the row id from insertWithOnConflict, which is also the number placed in the
        // returned Uri.
        long id;

        // Most tables use CONFLICT_REPLACE, where a row that clashes on a unique or primary key is
        // deleted and the new values inserted; article, file_size, announcements and license use
        // CONFLICT_IGNORE, which keeps the existing row.
        switch (uriType) {
            case JOURNALS:
                id = db.insertWithOnConflict("journal", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES:
                // With CONFLICT_IGNORE a duplicate article leaves the stored row untouched and id
                // becomes -1, so the returned Uri then ends in "/-1".
                id = db.insertWithOnConflict("article", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case ISSUES:
                id = db.insertWithOnConflict("issue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNALS_LINK:
                id = db.insertWithOnConflict("journal_link", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CONFIG:
                id = db.insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOCIETY_LINK:
                id = db.insertWithOnConflict("society_link", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_REFERENCE:
                id = db.insertWithOnConflict("section", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_AUTHORS:
                id = db.insertWithOnConflict("author", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_MEDIA:
                id = db.insertWithOnConflict("article_media_type", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLE_DATE:
                id = db.insertWithOnConflict("article_date", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case AIM_AND_SCOPE:
                id = db.insertWithOnConflict("aim_and_scope", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case EDITORS:
                id = db.insertWithOnConflict("editors_and_board", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FILE_SIZE:
                id = db.insertWithOnConflict("file_size", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case NEW_AIP_COUNT:
                id = db.insertWithOnConflict("new_aip_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case HIGHLIGHT:
                id = db.insertWithOnConflict("highlight_object", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ANNOUNCEMENT:
                id = db.insertWithOnConflict("announcements", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case LICENSE:
                id = db.insertWithOnConflict("license", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case AUTHENTICATION:
                id = db.insertWithOnConflict("AuthenticationTbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case TOP_ARTICLES:
                id = db.insertWithOnConflict("top_articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DATES:
                id = db.insertWithOnConflict("dates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case OPEN_ACCESS:
                id = db.insertWithOnConflict("open_access", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_APP:
                id = db.insertWithOnConflict("feed_central_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_ENTERIES:
                id = db.insertWithOnConflict("feed_entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_JOURNAL:
                id = db.insertWithOnConflict("feed_central_journal", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_THEMES:
                id = db.insertWithOnConflict("journal_themes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case APP_THEME:
                id = db.insertWithOnConflict("app_theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEARCH_HISTORY:
                id = db.insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case USERS:
                id = db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                id = db.insertWithOnConflict("sequential_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                id = db.insertWithOnConflict("parallel_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SEGMENT_TABLE:
                id = db.insertWithOnConflict("push_segment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SECTION_TABLE:
                id = db.insertWithOnConflict("push_section", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_USER:
                id = db.insertWithOnConflict("journal_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The change is notified even when an ignored conflict left the table unchanged.
        getContext().getContentResolver().notifyChange(uri, null);

        long toc = System.currentTimeMillis();
        if ((toc - tic) > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing insert, took " + (toc - tic) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
        }
        return Uri.parse(uri.getLastPathSegment() + "/" + id);
    }


    @Override
    public boolean onCreate() {
        // The helper comes from a static factory, so the provider shares that DBHelper instance
        // with whatever else in the app calls getInstance.
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            int uriType = sURIMatcher.match(uri);
            // The writable handle is used for reads as well, matching the handle used by the write
            // methods.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            Cursor query;
            switch (uriType) {
                case JOURNALS:
                    query = db.query("journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES:
                    query = db.query("article", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ISSUES:
                    query = db.query("issue", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNALS_LINK:
                    query = db.query("journal_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case CONFIG:
                    query = db.query("config", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SOCIETY_LINK:
                    query = db.query("society_link", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_REFERENCE:
                    query = db.query("section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_MEDIA:
                    query = db.query("article_media_type", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_AUTHORS:
                    query = db.query("author", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_JOIN_ISSUES:
                    // The selection holds the complete SQL statement for these joined views
                    query = db.rawQuery(selection, null);
                    break;
                // The selection carries the full SQL; the cursor is registered on the issue
                // table's contract URI and returned immediately, skipping the notification chain
                // below, so it reloads when changes are notified on that URI.
                case ISSUE_JOIN_ARTICLE:
                    query = db.rawQuery(selection, null);
                    query.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    return query;
                case ARTICLE_DATE:
                    query = db.query("article_date", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case AIM_AND_SCOPE:
                    query = db.query("aim_and_scope", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case EDITORS:
                    query = db.query("editors_and_board", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FILE_SIZE:
                    // For reads, file_size goes through raw SQL in the selection, while insert,
                    // update and delete address the table by name; projection, selectionArgs and
                    // sortOrder are ignored on every rawQuery branch.
                    query = db.rawQuery(selection, null);
                    break;
                case ARTICLE_SEARCH_INFO:
                    query = db.rawQuery(selection, null);
                    break;
                case ARTICLE_SEARCH_ID:
                    query = db.rawQuery(selection, null);
                    break;
                case ARTICLE_JOIN_MEDIA:
                    query = db.rawQuery(selection, null);
                    break;
                case ARTICLES_JOIN_FILE_SIZE:
                    query = db.rawQuery(selection, null);
                    break;
                case NOTES:
                    // Returned without any notification URI, so this cursor never reloads on its
                    // own after later writes.
                    return db.rawQuery(selection, null);
                case ACCESS_CONTROLLER:
                    // Raw SQL from the selection; this code has no case in insert, update or
                    // delete, so it is read-only here.
                    query = db.rawQuery(selection, null);
                    break;
                case NEW_AIP_COUNT:
                    query = db.query("new_aip_table", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case LICENSE:
                    query = db.query("license", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case HIGHLIGHT:
                    query = db.query("highlight_object", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ANNOUNCEMENT:
                    query = db.query("announcements", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case AUTHENTICATION:
                    query = db.query("AuthenticationTbl", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case TOP_ARTICLES:
                    query = db.query("top_articles", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case DATES:
                    query = db.query("dates", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case OPEN_ACCESS:
                    query = db.query("open_access", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_APP:
                    query = db.query("feed_central_app", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    query = db.query("feed_central_journal", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_THEMES:
                    query = db.query("journal_themes", projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_ENTERIES:
                    // The first argument makes this SELECT DISTINCT, so identical rows in
                    // feed_entries collapse into one; the trailing null means no row limit.
                    query = db.query(true, "feed_entries", projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                case APP_THEME:
                    query = db.query("app_theme", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEARCH_HISTORY:
                    query = db.query("search_history", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLE_JOIN_JOURNAL:
                    // Both join-journal codes run the caller's SQL unchanged, so whichever code
                    // the matcher returns for "ArticleJoinJournalTbl", the result is the same.
                    query = db.rawQuery(selection, null);
                    break;
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    query = db.rawQuery(selection, null);
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // The caller's projection, selection and arguments are all ignored here; the
                    // SQL comes entirely from DatabaseQueries, and the cursor is registered on the
                    // journals contract URI and returned before the chain below.
                    query = db.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    query.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
                    return query;
                case USERS:
                    query = db.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    query = db.query("sequential_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    query = db.query("parallel_download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SEGMENT_TABLE:
                    query = db.query("push_segment", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SECTION_TABLE:
                    query = db.query("push_section", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_USER:
                    query = db.query("journal_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // No write path ever notifies a join or search URI, because insert, update and delete
            // throw for those codes; these branches therefore register such cursors on a base
            // table's contract URI so they reload when changes are notified there, for example an
            // ARTICLE_JOIN_MEDIA cursor follows ArticleTable.CONTENT_URI.
            if (uriType == ARTICLE_JOIN_MEDIA) {
                query.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == ARTICLES_JOIN_ISSUES) {
                query.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == ARTICLE_SEARCH_INFO) {
                query.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == JOURNALS_JOIN_ISSUES) {
                query.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
            } else {
                // Plain-table cursors watch their own request URI, which is the same URI the write
                // methods pass to notifyChange for that table.
                query.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return query;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long tic = System.currentTimeMillis();

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Always replaced by a table name before use, because the default case throws.
        String tableName = "";
        // Copied so that individual cases can drop the caller's arguments without touching the
        // parameter.
        String[] whereArgs = selectionArgs;
        // Accepts the same table codes as delete; join, search and raw-SQL codes fall to the
        // default branch and throw.
        switch (uriType) {
            case JOURNALS:
                tableName = "journal";
                break;
            case ARTICLES:
                tableName = "article";
                break;
            case ISSUES:
                tableName = "issue";
                break;
            case JOURNALS_LINK:
                tableName = "journal_link";
                break;
            case CONFIG:
                tableName = "config";
                break;
            case SOCIETY_LINK:
                tableName = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tableName = "section";
                break;
            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tableName = "author";
                break;
            case ARTICLE_DATE:
                tableName = "article_date";
                break;
            case FILE_SIZE:
                tableName = "file_size";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tableName = "announcements";
                break;
            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case AIM_AND_SCOPE:
                // These tables are updated without selection arguments
                tableName = "aim_and_scope";
                whereArgs = null;
                break;
            // Same rule as aim_and_scope: with no arguments bound, a selection for this table has
            // to carry its values inline rather than as ? placeholders.
            case EDITORS:
                tableName = "editors_and_board";
                whereArgs = null;
                break;
            case LICENSE:
                tableName = "license";
                break;
            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case FEED_ENTERIES:
                tableName = "feed_entries";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case USERS:
                tableName = "users";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            case JOURNAL_USER:
                tableName = "journal_user";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Returns the number of rows changed; a null selection applies the values to every row of
        // the table.
        int updated = db.update(tableName, values, selection, whereArgs);
        // Observers of the request URI are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);

        long toc = System.currentTimeMillis();
        if ((toc - tic) > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing update, took " + (toc - tic) + " ms");
            // Unlike delete and insert, the slow-call log records the selection rather than the
            // URI type, so the filter of the slow update is visible.
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
        }
        return updated;

    }
}
