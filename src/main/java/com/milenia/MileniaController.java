/*
 * Starts crash reporting for the whole process by registering Crashlytics with Fabric when the
 * application is created.
 */
package com.milenia;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MileniaController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
