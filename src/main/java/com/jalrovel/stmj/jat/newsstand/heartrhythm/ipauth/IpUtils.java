package com.jalrovel.stmj.jat.newsstand.heartrhythm.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.database.JBSMContract;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IP authentication: asks the server whether this device's address is entitled.
 */
public class IpUtils {
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * On a background thread, asks the server at the config table's ip_auth_url, stores the
     * result in AuthenticationTbl under auth_type 'ip' and hands it to the listener, if any.
     *
     * @param context  Context.
     * @param listener told of the result on the background thread; may be null.
     */
    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean authenticated = isAuthenticated(getIpAuthUrl(context));
                ContentValues values = new ContentValues();
                values.put("auth_type", "ip");
                values.put("authenticated", authenticated ? 1 : 0);
                context.getContentResolver().insert(JBSMContract.AuthenticationTable.CONTENT_URI, values);
                if (null != listener) {
                    listener.onIpAuthCompleted(authenticated);
                }
            }
        }).start();
    }

    private String getIpAuthUrl(Context context) {
        Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI,
                new String[]{"value"}, "name = ?", new String[]{"ip_auth_url"}, null);
        if (null == cursor) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return true only when the server answers HTTP 200.
     */
    private boolean isAuthenticated(String ipAuthUrl) {
        if (null == ipAuthUrl) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ipAuthUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public interface OnIpAuthListener {
        void onIpAuthCompleted(boolean authenticated);
    }
}
