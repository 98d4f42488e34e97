package com.prisario.music.activity.base;

import android.app.Application;

import util.AppHolder;

/**
 * The application object. It makes itself reachable to code without a Context (AppHolder, and
 * the instance field of the older screens) before any screen starts.
 */
public class MyApplication extends Application {
    /**
     * The running application, set in onCreate.
     */
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHolder.getInstance().init(this);
    }
}
