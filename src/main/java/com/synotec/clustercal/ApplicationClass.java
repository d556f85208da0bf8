package com.synotec.clustercal;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The program's Application. It keeps the application context for the code that has no other
 * context at hand; the context is set before any other class of the program loads.
 */
public class ApplicationClass extends Application implements Configuration.Provider {

    private static Context context;


    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }


    /**
     * WorkManager starts on demand with its default configuration, wherever no initializer ran
     * before the first worker is enqueued.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }


    public static Context getAppContext() {
        return context;
    }


    public static Context getInstance() {
        return getAppContext();
    }


    public static Context getContext() {
        return getAppContext();
    }


    public static Context a() {
        return getAppContext();
    }
}
