/*
 * Registers ArticleDownloadReceiver and DownloadActionChangeReceiver for their actions and sends
 * them broadcasts. Each listener call is recorded as a string in calls, so one assertion checks
 * both which callback ran and in what order. send attaches a DownloadInfo with only its status
 * set, or no extra when the status is null, and then idles the main looper so the broadcast is
 * delivered before the next step. Broadcasts sent without the extra are expected to produce no
 * call.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {
    /**
     * The actions are the package prefix plus a suffix; the receivers only react to these exact
     * strings.
     */
    private static final String PREFIX = "com.jalrovel.stmj.jat.newsstand.heartrhythm.";
    private static final String ARTICLE_MEDIA_INFO = PREFIX + "intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String ARTICLE_STATUS = PREFIX + "intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String DOWNLOAD_DETAILS = PREFIX + "ACTION_DOWNLOAD_DETAILS";
    private static final String DOWNLOADING_RECEIVER = PREFIX + "ACTION_DOWNLOADINGRECEIVER";
    private static final String DOWNLOADING_BROADCAST = PREFIX + "downloadingbroadcast";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private void register(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The receiver is registered as not exported, and send targets the app's own package, so
        // these broadcasts stay inside the app.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void send(String action, Integer downloadStatus) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (null != downloadStatus) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadStatus(downloadStatus);
            intent.putExtra("extra_download_info", downloadInfo);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three broadcasts are sent and two calls are expected. The third carries no DownloadInfo and
     * is dropped. The listener reads getDownloadIntentFilterAction although send never sets it, so
     * the assertion expects the receiver to copy the intent's action into the DownloadInfo.
     */
    @Test
    public void articleDownloadsReachTheListenerWithTheirAction() {
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        receiver.setDownloadStatusChangeListener(info -> calls.add(info.getDownloadIntentFilterAction()));
        register(receiver, ARTICLE_MEDIA_INFO, ARTICLE_STATUS);

        send(ARTICLE_MEDIA_INFO, 1);
        send(ARTICLE_STATUS, 2);
        send(ARTICLE_STATUS, null);

        assertEquals(List.of(ARTICLE_MEDIA_INFO, ARTICLE_STATUS), calls);
    }

    /**
     * Traces the routing. DOWNLOAD_DETAILS with status 3 goes to onDownloadInfoUpdated, with its
     * action filled in, and DOWNLOAD_DETAILS without an extra produces nothing. On
     * DOWNLOADING_RECEIVER, status 45 is expected at onDownloadCancel and status 8 at
     * onDownloadCompleted. The downloadingbroadcast count of 4 reaches onDownloadingUpdateBadge.
     */
    @Test
    public void downloadActionsAreRoutedToTheirCallbacks() {
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                calls.add("completed " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                calls.add("cancel " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                calls.add("updated " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadingUpdateBadge(int totalActiveDownload) {
                calls.add("badge " + totalActiveDownload);
            }
        });
        register(receiver, DOWNLOAD_DETAILS, DOWNLOADING_RECEIVER, DOWNLOADING_BROADCAST);

        send(DOWNLOAD_DETAILS, 3);
        send(DOWNLOAD_DETAILS, null);
        send(DOWNLOADING_RECEIVER, 45);
        send(DOWNLOADING_RECEIVER, 8);
        // Sent directly because this action carries an int count under
        // extra_total_pending_download_count instead of a DownloadInfo.
        app.sendBroadcast(new Intent(DOWNLOADING_BROADCAST).setPackage(app.getPackageName())
                .putExtra("extra_total_pending_download_count", 4));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("updated " + DOWNLOAD_DETAILS, "cancel 45", "completed 8", "badge 4"), calls);
    }
}
