/*
 * Takes the user's id, mobile, pin, class, bus and mc values from the launching intent and makes
 * sure the device has a GCM registration before opening Home. With no GCM id yet, it asks
 * GCMRegistrar to register and waits for a DISPLAY_MESSAGE_ACTION broadcast, whose receiver opens
 * Home. With an id the server already knows, it posts the user's details with Volley and opens
 * Home at once. Otherwise a background task saves the id in default preferences and calls
 * ServerUtilities.register. onDestroy undoes the receiver and any pending task.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.Map;

public class MainActivity_1 extends Activity {

    /**
     * Set only in the branch where a GCM id exists but the server does not know it yet;
     * onPostExecute sets it back to null, so onDestroy cancels only a task still running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Static fields filled in onCreate and read later by the background task, the broadcast
     * receiver and the Volley request parameters.
     */
    public static String reg_id, mobile,pin,classid,mcid,busid;
    public SharedPreferences sp;
    /**
     * Reset to 0 on every onCreate and passed as the last argument of ServerUtilities.register.
     */
    public static int admin;


    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();

    // Internet detector
    ConnectionDetector cd;
    TextView lblMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cd = new ConnectionDetector(getApplicationContext());

        // Kept so getParams can read the "idteacher" value when Volley builds the request body.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(MainActivity_1.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
            // stop executing code by return
            return;
        }

        // The activity must be started with extras, as RegisterActivity does; getExtras returns
        // null otherwise and the next line would throw.
        Bundle extras = getIntent().getExtras();
        reg_id = extras.getString("id");
        mobile = extras.getString("mobile");

        pin =extras.getString("pin");
        classid = extras.getString("class_id");
        busid = extras.getString("bus_id");
        mcid = extras.getString("mc_id");

        admin = 0;


        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(this);

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(this);

        // Registered before any GCMRegistrar.register call so the receiver is already listening
        // when the broadcast comes; the no-internet return above skips this registration.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                CommonUtilities.DISPLAY_MESSAGE_ACTION));

//      Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(this);
        // Check if regid already presents
        if (regId.equals("")) {
            // Registration is not present, register now with GCM
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {

            // The id exists locally, so only the server-side flag decides between sending an
            // update and registering again.
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                // Skips registration.
                Log.d("myreg","alreday register");
                // The request runs on its own Volley queue, so it can still complete after
                // finish() closes this activity.
                update_gcm_users();

                Intent intent = new Intent(this, Home.class);
                Bundle bundle = new Bundle();

                bundle.putString("id", reg_id);

                intent.putExtras(bundle);

                startActivity(intent);
                finish();

            } else {
                // Try to register again, but not in the UI thread.
                final Context context = this;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        // commit writes synchronously, which is acceptable here because
                        // doInBackground runs off the main thread.
                        SharedPreferences.Editor sp_prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity_1.this).edit();

                        sp_prefs.putString("id", reg_id);

                        sp_prefs.commit();


                        // Register on our server
                        ServerUtilities.register(context, reg_id,"user@mail.example", regId,mobile,pin,classid,mcid,busid,admin);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };

                // execute AsyncTask
                mRegisterTask.execute(null, null, null);
            }
        }
    }

    /**
     * When onCreate returned early for lack of internet, the receiver was never registered.
     * unregisterReceiver then throws, and the catch logs it so super.onDestroy still runs.
     * GCMRegistrar.onDestroy is skipped in that case because it comes after the throwing call.
     */
    protected void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.d("UnRegisterReceiverError", "> " + e.getMessage());
        }
        super.onDestroy();
    }


    /**
     * Any broadcast received while this activity is alive opens Home with reg_id and finishes the
     * activity. The message extra is read but not used. The wake lock is released right after it
     * is acquired.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

            WakeLocker.acquire(getApplicationContext());

            // Releasing wake lock
            WakeLocker.release();
            Intent intent1 = new Intent(MainActivity_1.this, Home.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", reg_id);
            intent1.putExtras(bundle);
            startActivity(intent1);
            finish();
        }
    };
    /**
     * Posts the user's identifiers as form fields to UPDATE_GCM_USERS. Volley calls getParams only
     * when it builds the body, so the static fields are read at send time. A new RequestQueue is
     * created on each call.
     */
    public void update_gcm_users(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.UPDATE_GCM_USERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA_ADMIN",response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity_1.this, "update gcm error"+error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                Log.d("MainAct","regid"+reg_id + " mobile "+mobile + " classid "+ classid + " mcid "+mcid +" busid"+busid);

                Map<String,String> params = new HashMap<String, String>();

                params.put("mobile",mobile);
                params.put("busid",busid);
                params.put("classid",classid);
                params.put("regid",reg_id);
                params.put("mcid",mcid);
                // t_id is "0" (a student) when no "idteacher" preference has been stored.
                params.put("t_id",sp.getString("idteacher","0"));

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
