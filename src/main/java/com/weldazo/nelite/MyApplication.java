package com.weldazo.nelite;

import android.app.Application;

import com.firebase.client.Firebase;

/**
 * The Firebase client refuses every new Firebase(...) until it has been given the app's context.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
    }
}
