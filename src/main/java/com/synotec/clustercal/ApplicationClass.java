package com.synotec.clustercal;

import android.app.Application;
import android.content.Context;

/**
 * The program's Application. It keeps the application context for the code that has no other
 * context at hand; the context is set before any other class of the program loads.
 */
public class ApplicationClass extends Application {

    private static Context context;


    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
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
