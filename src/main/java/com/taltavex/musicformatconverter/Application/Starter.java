/*
 * Application subclass that stores itself in static fields during onCreate and keeps the
 * application context, so static helpers such as ManagerFile can reach preferences without being
 * passed a Context.
 */
package com.taltavex.musicformatconverter.Application;

import android.app.Application;
import android.content.Context;

public class Starter extends Application {

    private static Starter mInstance;
    private Context context;
    private static Starter instance; // For Context Class Function

    /**
     * Returns null until onCreate has run, so callers need the application to be created first.
     */
    public static synchronized Starter getInstance() {// For Context Class Function
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        instance = this;
        initializeInstance();
    }

    private void initializeInstance() {
        context = getApplicationContext(); // For Context Class Function
    }

    public Context getContext() {
        return context;
    }

}
