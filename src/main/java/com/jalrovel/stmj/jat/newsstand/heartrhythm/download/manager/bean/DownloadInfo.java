/*
 * Holds a download's status code and the broadcast action that came with it. It is Serializable so
 * that it can travel as an Intent extra, which the tests attach with
 * putExtra("extra_download_info", ...).
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.download.manager.bean;

import java.io.Serializable;

/**
 * A download's state, carried in download broadcasts as the extra "extra_download_info".
 */
public class DownloadInfo implements Serializable {
    /**
     * Fixed so that a serialized object can still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int downloadStatus;
    private String downloadIntentFilterAction;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }
}
