/*
 * Lets a user type a message and, on tapping send, posts it as two Volley form requests, one to
 * the SEND_FIREBASE endpoint and one to the SEND_NOTIFICATION_IOS endpoint. Both requests carry
 * the message text, zeroed class, registration, bus and mcid fields, the guest flag, and the
 * sender's name and id read from default shared preferences; they differ only in the query string
 * they pass. The two requests share one progress dialog, which each shows when queued and
 * dismisses in its response or error listener. A Google API client for App Indexing is started in
 * onStart and ended in onStop.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_not_to_guest extends ActionBarActivity {
    EditText message_box;
    ImageButton send_button;
    /**
     * Created once in onCreate and shared by both send methods, so whichever request finishes
     * first dismisses it while the other may still be in flight.
     */
    ProgressDialog pDialog;
    /**
     * Supplies the stored "tname" and "idteacher" strings sent with each request; getString
     * returns null for a key that was never written.
     */
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_guest);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        // A transparent ColorDrawable as the icon leaves the action bar icon invisible.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        pDialog = new ProgressDialog(send_not_to_guest.this);
        pDialog.setMessage("Sending");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; whitespace-only text such as "   " has length 3
                // and is sent.
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_to_guest.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {

                    // Both requests are queued back to back without waiting, so neither depends on
                    // the other's result.
                    send_msg();
                    send_msg_ios();

                }
            }
        });
        // The client must exist before onStart, which connects it and starts the index action.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
    public void send_msg() {
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        // The reply must be a JSON object with "success" and "message"; for example
        // {"success":"1","message":"Sent"} dismisses the dialog and toasts "Sent".
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("data",response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    // Both branches do the same thing, so the value of success only matters in
                    // that it must parse as an integer.
                    if (success == 1) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Reached on a network failure, timeout after the retries, or an error status from
                // the server.
                Toast.makeText(send_not_to_guest.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();


            }
        }) {
            // Volley calls getParams when it builds the request body, so the message is read from
            // the field at that moment rather than at click time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("message", message_box.getText().toString());
                // The server receives this SQL text as the "query" form field; here it selects
                // gcm_regid where reg_id and t_id are both 0.
                params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE reg_id=0 and t_id=0;");

                params.put("classid", "0");
                params.put("regid","0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest","1");
                params.put("circ_name", sp.getString("tname",null));
                params.put("t_id", sp.getString("idteacher",null));

                return params;
            }

        };
        // First attempt times out after 10000 ms; with Volley's default of one retry and
        // multiplier 1 the timeout grows to 10000 + 10000 × 1 = 20000 ms for the second attempt.
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on every call rather than reusing one.
        Volley.newRequestQueue(send_not_to_guest.this).add(rH);
    }

    /**
     * Same flow as send_msg but posted to SEND_NOTIFICATION_IOS, with a query that selects device
     * tokens from ios_users where reg_id is 'guest' and inactive is 0.
     */
    public void send_msg_ios() {
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("data",response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    if (success == 1) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(send_not_to_guest.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("message", message_box.getText().toString());
                params.put("query", "SELECT  devicetoken FROM ios_users  WHERE reg_id='guest' and inactive=0;");

                params.put("classid", "0");
                params.put("regid","0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest","1");
                params.put("circ_name", sp.getString("tname",null));
                params.put("t_id", sp.getString("idteacher",null));

                return params;
            }

        };
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_to_guest.this).add(rH);
    }


    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Builds a fresh view action on each call; onStart and onStop each build their own, describing
     * the same page name and URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("send_not_to_guest Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // Paired with the end call in onStop, which passes an equal action.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The action is ended before disconnect so the client is still connected when the view
        // ends.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
