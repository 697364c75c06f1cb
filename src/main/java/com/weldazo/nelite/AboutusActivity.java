/*
 * Displays the about screen and gives its action bar a solid blue background and a transparent
 * icon. It then checks network state once, during creation, and shows a short toast when the
 * device is offline.
 */
package com.weldazo.nelite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class AboutusActivity extends AppCompatActivity {

    WebView webView;
    WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // getSupportActionBar returns null when the activity theme has no action bar. These two
        // calls rely on the theme supplying one.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#027BC1")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        checkConnection();
    }

    /**
     * Treats a missing active network (null info) as offline. Otherwise it reports online while
     * the connection is established or still being set up.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Only the offline case produces visible feedback. Online, the method returns without doing
     * anything.
     */
    public void checkConnection() {
        boolean isOnline = isOnline();
        if (isOnline) {
        } else {
            Toast.makeText(this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }

}
