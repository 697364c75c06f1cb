package com.weldazo.nelite;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the device's new GCM registration id and registers it with the server for the user
 * MainActivity_1 holds.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, MainActivity_1.reg_id, "user@mail.example", registrationId,
                MainActivity_1.mobile, MainActivity_1.pin, MainActivity_1.classid, MainActivity_1.mcid,
                MainActivity_1.busid, MainActivity_1.admin);
    }
}
