package com.jalrovel.stmj.jat.newsstand.heartrhythm.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalrovel.stmj.jat.newsstand.heartrhythm.receiver.NetworkChangeReceiver;

/**
 * The app's Application: follows which activities are started and listens for network changes.
 */
public class JBSMApplication extends Application {
    private boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // Registering delivers the current connectivity state at once; that broadcast is skipped.
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
