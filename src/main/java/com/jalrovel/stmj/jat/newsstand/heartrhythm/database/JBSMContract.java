package com.jalrovel.stmj.jat.newsstand.heartrhythm.database;

import android.net.Uri;

/**
 * Content URIs of the tables that JBSMContentProvider serves.
 */
public final class JBSMContract {
    /**
     * The tests build their hand-made URIs and applyBatch calls from this same string, so a change
     * here must also be made there.
     */
    private static final String AUTHORITY = "com.jalrovel.stmj.jat.newsstand.heartrhythm.database.provider";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Holds constants only and is never instantiated.
     */
    private JBSMContract() {
    }

    public static final class JournalsTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
    }

    public static final class ArticleTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
    }

    public static final class ConfigTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "config");
    }

    public static final class AuthenticationTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "AuthenticationTbl");
    }

    public static final class SequentialDownloadTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "sequential_download");
    }

    public static final class ParallelDownloadTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "parallel_download");
    }
}
