/*
 * Plain stand-in for GoogleApiClient of Google Play services (com.google.android.gms), which is
 * not served here. Not the real library: it connects to nothing; only the members the app calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
