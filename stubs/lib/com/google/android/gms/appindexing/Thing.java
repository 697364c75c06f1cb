/*
 * Plain stand-in for Thing of Google app indexing (com.google.android.gms.appindexing), which is
 * not served here. Not the real library: it holds nothing; only the members the app calls.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
