/*
 * Routes three download broadcasts to an OnDownloadActionListener. Detail updates go to
 * onDownloadInfoUpdated. Finish events split by status into cancel or completed. The downloading
 * broadcast passes a pending count to onDownloadingUpdateBadge. Each DownloadInfo handed on is
 * first stamped with its broadcast action. Broadcasts that arrive before
 * setDownloadActionChangeListener is called are dropped.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.download.manager.bean.DownloadInfo;

public class DownloadActionChangeReceiver extends BroadcastReceiver {


    /**
     * Holds a single listener; while it is null, broadcasts are parsed and discarded.
     */
    private OnDownloadActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Intents without the extra are ignored, except the badge update, which reads only a count.
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        if (downloadInfo == null && !"com.jalrovel.stmj.jat.newsstand.heartrhythm.downloadingbroadcast".equalsIgnoreCase(intent.getAction())) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase("com.jalrovel.stmj.jat.newsstand.heartrhythm.ACTION_DOWNLOAD_DETAILS")) {
            if (null != listener && null != downloadInfo) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.jalrovel.stmj.jat.newsstand.heartrhythm.ACTION_DOWNLOADINGRECEIVER")) {
            // downloadInfo cannot be null here, because the early return above already dropped
            // this action when the extra was missing.
            if (null != listener) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // Status 45 marks a cancelled download
                if (downloadInfo.getDownloadStatus() == 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    listener.onDownloadCompleted(downloadInfo);
                }
            }
        }else if (intent.getAction().equalsIgnoreCase("com.jalrovel.stmj.jat.newsstand.heartrhythm.downloadingbroadcast")) {
            if (null != listener) {
                    // For the badge broadcast the extra is optional, so it is stamped only when
                    // present.
                    if (null != downloadInfo) {
                        downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                    }
                    // A missing count extra yields 0, so a broadcast without
                    // "extra_total_pending_download_count" reports a badge of 0.
                    listener.onDownloadingUpdateBadge(intent.getIntExtra("extra_total_pending_download_count", 0));
            }
        }
    }

    /**
     * Replaces any earlier listener, and null disables every callback.
     */
    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }

    /**
     * When download will be completed / cancelled, listen for below actions
     */
    public interface OnDownloadActionListener {
        void onDownloadCompleted(DownloadInfo downloadInfo);

        void onDownloadCancel(DownloadInfo downloadInfo);

        void onDownloadInfoUpdated(DownloadInfo downloadInfo);
        /**
         * Receives only the total pending download count, with no DownloadInfo.
         */
        void onDownloadingUpdateBadge(int totalActiveDownload);
    }

}
