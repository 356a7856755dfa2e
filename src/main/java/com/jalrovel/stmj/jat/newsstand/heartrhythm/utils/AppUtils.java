package com.jalrovel.stmj.jat.newsstand.heartrhythm.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.database.JBSMContract;

/**
 * Network, permission and download helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @param context Context.
     * @return true when the active network is connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return null != networkInfo && networkInfo.isConnected();
    }

    /**
     * @param context Context.
     * @return true when WRITE_EXTERNAL_STORAGE is granted.
     */
    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does the work that waits for the network: hands the queued downloads to DownloadManager.
     *
     * @param context Context.
     */
    public static void handleNetworkOperations(Context context) {
        startQueuedDownloads(context, JBSMContract.SequentialDownloadTable.CONTENT_URI);
        startQueuedDownloads(context, JBSMContract.ParallelDownloadTable.CONTENT_URI);
    }

    /**
     * Hands each download of a queue, in queue order, to DownloadManager, saved under its file name
     * in the app's external files folder, and takes it off the queue.
     */
    private static void startQueuedDownloads(Context context, Uri queueUri) {
        ContentResolver contentResolver = context.getContentResolver();
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = contentResolver.query(queueUri,
                new String[]{"download_id", "url", "file_name"}, null, null, "download_id");
        if (null == cursor) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cursor.getString(1)))
                        .setDestinationInExternalFilesDir(context, null, cursor.getString(2));
                downloadManager.enqueue(request);
                contentResolver.delete(queueUri, "download_id = ?", new String[]{cursor.getString(0)});
            }
        } finally {
            cursor.close();
        }
    }
}
