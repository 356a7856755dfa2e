/*
 * Turns two article-download broadcasts into callbacks. onReceive reads the serialized
 * DownloadInfo from "extra_download_info", stamps it with the broadcast's action and passes it to
 * the one registered listener. Both actions take the same path, so the listener can tell them
 * apart only by the stamped action.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {
    /**
     * Holds a single listener. Until it is set, matching broadcasts are read and then dropped.
     */
    private OnDownloadStatusChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        DownloadInfo downloadInfo;
        // Actions are compared ignoring case, and any other action is ignored.
        if (intent.getAction().equalsIgnoreCase("com.jalrovel.stmj.jat.newsstand.heartrhythm.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (null != listener && null != downloadInfo) {
                // Stamping the action tells onArticleDownload which of the two broadcasts produced
                // this info.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.jalrovel.stmj.jat.newsstand.heartrhythm.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (null != listener && null != downloadInfo) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops further callbacks.
     */
    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo downloadInfo);
    }
}
