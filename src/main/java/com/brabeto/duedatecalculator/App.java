/*
 * Application subclass that adds no startup work beyond the framework's own onCreate.
 */
package com.brabeto.duedatecalculator;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
