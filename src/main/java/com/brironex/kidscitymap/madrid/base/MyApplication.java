package com.brironex.kidscitymap.madrid.base;

import android.app.Application;

import com.brironex.kidscitymap.madrid.base.manager.ParseManager;

/**
 * Holds the one Session of the app, built when the process starts.
 */
public class MyApplication extends Application {

    Session session;
    ParseManager parseManager;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new Session(this);
        parseManager = new ParseManager(this);
    }

    public Session getSession() {
        return session;
    }
}
