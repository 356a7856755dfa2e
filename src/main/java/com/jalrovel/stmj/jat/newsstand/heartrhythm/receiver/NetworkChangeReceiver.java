package com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.app.ApplicationLifecycleHandler;
import com.jalrovel.stmj.jat.newsstand.heartrhythm.app.JBSMApplication;
import com.jalrovel.stmj.jat.newsstand.heartrhythm.ipauth.IpUtils;
import com.jalrovel.stmj.jat.newsstand.heartrhythm.providers.JBSMSharedPreference;
import com.jalrovel.stmj.jat.newsstand.heartrhythm.utils.AppUtils;

/**
 * Receiver for observe network changed event.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see the reference before construction has finished.
     */
    private static volatile NetworkChangeReceiver ourInstance = null;
    /**
     * When true, the next broadcast that reaches onReceive is skipped, and the flag is then
     * cleared.
     */
    private boolean isBroadcastRegisterEvent = false;

    /**
     * Private constructor to instantiate only one instance of this class.
     */
    private NetworkChangeReceiver() {
        // Below code will prevent to create a second instance of this class.
        if (null != ourInstance) {
            // Only reached if the constructor runs again after the instance exists.
            throw new RuntimeException("Use getInstance() method to get the single " +
                    "instance of this class.");
        }
    }

    /**
     * Public method to create a single instance of this class.
     *
     * @return single instance of this class.
     */
    public static NetworkChangeReceiver getInstance() {
        if (null == ourInstance) {
            synchronized (NetworkChangeReceiver.class) {
                // This second check stops two threads that both passed the unlocked check from
                // each creating an instance.
                if (null == ourInstance) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Method to check broadcast is register event or not.
     *
     * @return isBroadcastRegisterEvent variable's value
     */
    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    /**
     * Perform operations based on network availability.
     *
     * @param context Context.
     */
    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication app = ((JBSMApplication) context.getApplicationContext());
        // The network flag and the dialog preference are stored before the permission check, so
        // they stay current even when the later work is skipped.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            // No network available
            JBSMSharedPreference.
                    INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            app.setNetworkAvailable(false);
        } else {
            // No need to display network dialog for network availability alert.
            JBSMSharedPreference.
                    INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
            app.setNetworkAvailable(true);

            if (!AppUtils.isPermissionGrantedForExternalStorage(context.
                    getApplicationContext())) {
                // Without external storage permission, IP auth and network operations are not
                // started.
                return;
            }
            IpUtils utils = new IpUtils();
            utils.performIpAuthInBackground(context.
                    getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.
                    getApplicationContext());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any early return clears the skip flag. A pending skip is therefore used up by the first
        // ignored broadcast, whichever condition caused it. Broadcasts with no extras, or that
        // arrive while the app is in the background, are ignored.
        if (null == intent.getExtras() || isBroadcastRegisterEvent()
                || !ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
            setBroadcastRegisterEvent(false);
            return;
        }
        performOperationsBasedOnNetworkAvailability(context);
    }

    /**
     * Method to set broadcast register event.
     *
     * @param broadcastRegisterEvent boolean argument to store event.
     */
    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }
}
