/*
 * Drives JBSMContentProvider through the app's ContentResolver under Robolectric. It checks
 * insert, query, update and delete; what a repeated key does in journal and in article; that
 * applyBatch rolls back; both join URIs; that unknown URIs are refused; and that observers are
 * notified. setUp empties journal, issue, article and config before each test so that rows cannot
 * leak between tests; other tables are not touched. The rows helper turns a cursor into "a|b|c"
 * strings, so one assertEquals compares a whole result in order.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {
    /**
     * The same string as JBSMContract's private AUTHORITY; applyBatch and the URIs built by hand
     * need it.
     */
    private static final String AUTHORITY = "com.jalrovel.stmj.jat.newsstand.heartrhythm.database.provider";
    private static final Uri JOURNALS = JBSMContract.JournalsTable.CONTENT_URI;
    private static final Uri ISSUES = JBSMContract.IssueTable.CONTENT_URI;
    private static final Uri ARTICLES = JBSMContract.ArticleTable.CONTENT_URI;
    private static final Uri CONFIG = JBSMContract.ConfigTable.CONTENT_URI;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri table : new Uri[]{JOURNALS, ISSUES, ARTICLES, CONFIG}) {
            resolver.delete(table, null, null);
        }
    }

    /**
     * Takes alternating name and value arguments and stores each value as a string, so
     * values("journal_id", 1) puts "1". SQLite's column affinity then stores it as the integer 1
     * in an INTEGER column. An odd number of arguments throws at pairs[i + 1].
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Reads each column as a string and joins them with "|"; a null column shows as "null". The
     * cursor is closed even if a read throws.
     */
    private List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private List<String> query(Uri uri, String... projection) {
        // No selection and no sort order, so rows come back in whatever order the provider returns
        // them.
        return rows(resolver.query(uri, projection, null, null, null));
    }

    @Test
    public void rowIsInsertedReadUpdatedAndDeleted() {
        // One config row goes through the full cycle. update and delete must each report exactly
        // one affected row, and the last query must come back empty.
        resolver.insert(CONFIG, values("name", "ip_auth_url", "value", "http://a/"));
        assertEquals(List.of("ip_auth_url|http://a/"), query(CONFIG, "name", "value"));

        assertEquals(1, resolver.update(CONFIG, values("value", "http://b/"), "name = ?", new String[]{"ip_auth_url"}));
        assertEquals(List.of("http://b/"), query(CONFIG, "value"));

        assertEquals(1, resolver.delete(CONFIG, "name = ?", new String[]{"ip_auth_url"}));
        assertEquals(List.of(), query(CONFIG, "name"));
    }

    /**
     * The two tables handle a repeated primary key in opposite ways. The second journal insert
     * replaces the row, giving "1|new", while the second article insert is dropped, leaving
     * "7|first".
     */
    @Test
    public void repeatedJournalIsReplacedAndRepeatedArticleKeepsItsFirstRow() {
        resolver.insert(JOURNALS, values("journal_id", 1, "title", "old"));
        resolver.insert(JOURNALS, values("journal_id", 1, "title", "new"));
        resolver.insert(ARTICLES, values("article_id", 7, "title", "first"));
        resolver.insert(ARTICLES, values("article_id", 7, "title", "second"));

        assertEquals(List.of("1|new"), query(JOURNALS, "journal_id", "title"));
        assertEquals(List.of("7|first"), query(ARTICLES, "article_id", "title"));
    }

    @Test
    public void applyBatchWritesAllOperationsOrRollsThemAllBack() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(JOURNALS).withValues(values("journal_id", 1)).build());
        batch.add(ContentProviderOperation.newInsert(ISSUES).withValues(values("issue_id", 2, "journal_id", 1)).build());
        // Both inserts are applied and applyBatch returns one result per operation.
        assertEquals(2, resolver.applyBatch(AUTHORITY, batch).length);
        assertEquals(List.of("1"), query(JOURNALS, "journal_id"));

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        // Journal 3 is inserted first and the next operation fails on an unknown URI. The check
        // afterwards still expects only journal 1, so the insert of journal 3 must be undone with
        // the rest of the batch.
        failing.add(ContentProviderOperation.newInsert(JOURNALS).withValues(values("journal_id", 3)).build());
        failing.add(ContentProviderOperation.newInsert(Uri.parse("content://" + AUTHORITY + "/unknown"))
                .withValues(values("x", 1)).build());
        try {
            resolver.applyBatch(AUTHORITY, failing);
            fail("an operation on an unknown URI must fail the batch");
        } catch (IllegalArgumentException expected) {
            // the batch's transaction ends without success
        }
        assertEquals(List.of("1"), query(JOURNALS, "journal_id"));
    }

    /**
     * JournalJoinIssuesTbl answers with DatabaseQueries' inner join. Journal 2 has no issue, so it
     * is missing, and rows are ordered by journal_id and then issue_id. For ArticleJoinIssuesTbl
     * the test passes the whole SQL as the selection argument and expects it to be run as given.
     */
    @Test
    public void joinedViewsAnswerTheirSql() {
        resolver.insert(JOURNALS, values("journal_id", 1, "title", "J1"));
        resolver.insert(JOURNALS, values("journal_id", 2, "title", "J2"));
        resolver.insert(ISSUES, values("issue_id", 10, "journal_id", 1, "volume", "v1"));
        resolver.insert(ISSUES, values("issue_id", 11, "journal_id", 1, "volume", "v2"));
        resolver.insert(ARTICLES, values("article_id", 100, "issue_id", 10, "title", "A"));

        assertEquals(List.of("1|J1|10|v1", "1|J1|11|v2"),
                query(Uri.parse("content://" + AUTHORITY + "/JournalJoinIssuesTbl")));
        String sql = "SELECT article.title, issue.volume FROM article JOIN issue ON article.issue_id = issue.issue_id";
        assertEquals(List.of("A|v1"), rows(resolver.query(
                Uri.parse("content://" + AUTHORITY + "/ArticleJoinIssuesTbl"), null, sql, null, null)));
    }

    @Test
    public void unknownUriIsRefused() {
        // Both insert and query on a path the provider does not match must throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse("content://" + AUTHORITY + "/unknown");
        try {
            resolver.insert(unknown, values("x", 1));
            fail("insert into an unknown URI must throw");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            resolver.query(unknown, null, null, null, null);
            fail("a query of an unknown URI must throw");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void observerIsToldOfAnInsert() {
        final List<Uri> changes = new ArrayList<>();
        // A ContentObserver with a null handler gets onChange on the thread that delivers the
        // notification. Idling the main looper runs any queued delivery before the assertion.
        resolver.registerContentObserver(JOURNALS, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        resolver.insert(JOURNALS, values("journal_id", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changes.contains(JOURNALS));
    }
}
