package com.weldazo.nelite;

import android.content.Context;
import android.content.Intent;

/**
 * The server the device registers with, and the broadcast that tells the registering screen
 * (MainActivity_1) that registration has ended.
 */
public final class CommonUtilities {

    public static final String SERVER_URL = APIS_CLASS.GCM_REG_API;

    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Sends the DISPLAY_MESSAGE broadcast; it always carries the "message" extra.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
