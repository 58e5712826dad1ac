/*
 * Application that publishes its own instance in a static field during onCreate.
 */
package com.lanvefen;

import android.app.Application;

/** The application; its instance is reachable before any screen starts. */
public class UnitVApp extends Application {
    public static UnitVApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
