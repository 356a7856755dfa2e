package com.jalrovel.stmj.jat.newsstand.heartrhythm.database;

/**
 * SQL of the joined views that JBSMContentProvider runs itself.
 */
public final class DatabaseQueries {

    private DatabaseQueries() {
    }

    /**
     * @return the SQL of each journal joined with its issues.
     */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal.journal_id, journal.title, issue.issue_id, issue.volume"
                + " FROM journal JOIN issue ON journal.journal_id = issue.journal_id"
                + " ORDER BY journal.journal_id, issue.issue_id";
    }
}
