package com.brirotix.bluetooth.application;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;

public class XbbApplication extends Application {
    /**
     * The application context, set in onCreate; utilities that have no context of their own read
     * it.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The connection library needs a context for connectGatt.
        BleManager.getInstance().init(this);
    }
}
