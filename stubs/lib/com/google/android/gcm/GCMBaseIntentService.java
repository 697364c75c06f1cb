/*
 * Plain stand-in for GCMBaseIntentService of the GCM client library (com.google.android.gcm),
 * which is not served here. Not the real library: it handles only the registration intent that
 * the stand-in GCMRegistrar.register sends, stores the id and calls onRegistered on a worker
 * thread.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * Called with the device's new registration id.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            Context context = getApplicationContext();
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        }
    }
}
