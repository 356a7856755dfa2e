/*
 * Tests NetworkChangeReceiver as JBSMApplication registers it. setUp clears the auth, sequential
 * download and config tables, queues one download, starts an activity so the app counts as in the
 * foreground, and sends one offline broadcast to use up the broadcast that is skipped after
 * registration. Each test then sets the active network on the shadow ConnectivityManager and sends
 * CONNECTIVITY_ACTION. It checks the application's network flag, the stored network-dialog
 * preference, the requests recorded by the shadow DownloadManager and the table contents. Only the
 * test with the storage permission expects downloads to start and IP authentication to run.
 */
package com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.app.JBSMApplication;
import com.jalrovel.stmj.jat.newsstand.heartrhythm.database.JBSMContract;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    /**
     * The cast works because Robolectric builds the app's JBSMApplication and runs its onCreate,
     * which registers the receiver and the lifecycle callbacks.
     */
    private final JBSMApplication app = (JBSMApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        resolver.delete(JBSMContract.AuthenticationTable.CONTENT_URI, null, null);
        resolver.delete(JBSMContract.SequentialDownloadTable.CONTENT_URI, null, null);
        resolver.delete(JBSMContract.ConfigTable.CONTENT_URI, null, null);
        ContentValues queued = new ContentValues();
        queued.put("url", "http://127.0.0.1:1/issue.pdf");
        queued.put("file_name", "issue.pdf");
        // No download_id is given, so SQLite assigns one and the queue holds exactly one row.
        resolver.insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, queued);
        // setup() takes the activity through create, start and resume, so one activity counts as
        // started.
        activity = Robolectric.buildActivity(Activity.class).setup();
        // The first broadcast after registration is skipped.
        setConnected(false);
        // Uses up the skipped broadcast, so the broadcast each test sends is the first one the
        // receiver handles.
        sendConnectivityChange();
    }

    @After
    public void tearDown() {
        // The activity is null when broadcastWhileNoActivityIsStartedIsIgnored has already taken
        // it down.
        if (null != activity) {
            activity.pause().stop().destroy();
        }
    }

    private void setConnected(boolean connected) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // AppUtils.checkNetwork reads isConnected from this active NetworkInfo, so the state set
        // here decides whether the app sees a network.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private void sendConnectivityChange() {
        // EXTRA_NO_CONNECTIVITY is always false, even offline. Because
        // offlineAsksForTheNetworkDialog still ends offline, the result follows the active network
        // and not this extra.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Boolean networkDialogPreference() {
        SharedPreferences preferences =
                app.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);
        String key = "required_to_display_network_dialog_on_download";
        // Returns null when the key was never written, so "not written" can be told apart from a
        // stored false.
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    private int count(Uri table) {
        Cursor cursor = resolver.query(table, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Only the skipped broadcast has been sent, so the flag keeps its default of false and no
     * preference has been written.
     */
    @Test
    public void firstBroadcastAfterStartIsSkipped() {
        assertFalse(app.isNetworkAvailable());
        assertNull(networkDialogPreference());
    }

    @Test
    public void offlineAsksForTheNetworkDialog() {
        // The flag is set to true first, so the assertion shows that the broadcast actively set it
        // to false.
        app.setNetworkAvailable(true);
        sendConnectivityChange();
        assertFalse(app.isNetworkAvailable());
        assertEquals(Boolean.TRUE, networkDialogPreference());
    }

    /**
     * Online without WRITE_EXTERNAL_STORAGE, the flag becomes true and the preference false. No
     * download is requested, the queued row stays and no auth row is written, so both kinds of
     * work wait for the permission.
     */
    @Test
    public void onlineWithoutStoragePermissionStartsNoWork() {
        setConnected(true);
        sendConnectivityChange();
        assertTrue(app.isNetworkAvailable());
        assertEquals(Boolean.FALSE, networkDialogPreference());
        assertEquals(0, downloads().getRequestCount());
        assertEquals(1, count(JBSMContract.SequentialDownloadTable.CONTENT_URI));
        assertEquals(0, count(JBSMContract.AuthenticationTable.CONTENT_URI));
    }

    @Test
    public void onlineWithStoragePermissionAuthenticatesAndStartsQueuedDownloads() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port. Every request is counted and answered
        // with 403, which IpUtils treats as not authenticated because only 200 counts.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        try {
            ContentValues config = new ContentValues();
            config.put("name", "ip_auth_url");
            config.put("value", "http://127.0.0.1:" + server.getAddress().getPort() + "/auth");
            resolver.insert(JBSMContract.ConfigTable.CONTENT_URI, config);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            setConnected(true);

            sendConnectivityChange();

            // These checks run right after the looper is idled, so the queued download must be
            // handed to DownloadManager while the broadcast is being handled. It is saved under
            // its file_name and removed from the queue.
            assertEquals(1, downloads().getRequestCount());
            DownloadManager.Request request = downloads().getRequest(0);
            assertEquals("http://127.0.0.1:1/issue.pdf", shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().toString().endsWith("/issue.pdf"));
            assertEquals(0, count(JBSMContract.SequentialDownloadTable.CONTENT_URI));

            String[] ip = {"ip"};
            // IP authentication writes its row from its own thread, so the test polls every 50 ms
            // for up to 10 seconds. The cursor from each empty query is closed, and the last one
            // is read after the loop.
            long deadline = System.currentTimeMillis() + 10000;
            Cursor auth;
            while ((auth = resolver.query(JBSMContract.AuthenticationTable.CONTENT_URI,
                    new String[]{"authenticated"}, "auth_type = ?", ip, null)).getCount() == 0
                    && System.currentTimeMillis() < deadline) {
                auth.close();
                Thread.sleep(50);
            }
            assertTrue(auth.moveToFirst());
            // 0 is the stored value for the 403 answer, and exactly one request reached the
            // server.
            assertEquals(0, auth.getInt(0));
            auth.close();
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void broadcastWhileNoActivityIsStartedIsIgnored() {
        // Stopping the activity brings the started count back to 0, so the broadcast is ignored:
        // the flag stays false and no preference is written.
        activity.pause().stop().destroy();
        activity = null;
        setConnected(true);
        sendConnectivityChange();
        assertFalse(app.isNetworkAvailable());
        assertNull(networkDialogPreference());
    }
}
