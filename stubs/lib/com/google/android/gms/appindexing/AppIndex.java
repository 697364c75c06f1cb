/*
 * Plain stand-in for AppIndex of Google app indexing (com.google.android.gms.appindexing), which is
 * not served here. Not the real library: start and end record nothing; only the members the app
 * calls.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();

    public static final class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
