/*
 * Lists suggestion records and lets the user answer one. Tapping a row's confirm button copies
 * that row's suggestion id and registration id into adapter fields and opens a remark dialog.
 * Pressing OK stores the remark and queues three POST requests: an Android push, an iOS push and a
 * status update. The status update's response restarts the activity so the list reloads. The
 * fields suggid, regid, notmessage and sp carry state between these steps, and they must be set
 * before the requests run because each request reads them only when Volley builds its body.
 */
package com.weldazo.nelite.Adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.APIS_CLASS;
import com.weldazo.nelite.Models.suggestion_model;
import com.weldazo.nelite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class suggestion_adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    public List<suggestion_model> suggestion_data;
    /**
     * These view and model fields are rewritten on every getView call, so after scrolling they
     * hold whatever row was bound last; the click listeners below therefore look rows up by the
     * captured position instead.
     */
    suggestion_model m;
    TextView suggestion, name, mobile, stuname, stuclass;
    /**
     * Hand-off state: suggid and regid are set by the confirm click, notmessage by the dialog's OK
     * button, and all three are read later inside the requests' getParams.
     */
    String suggid, regid, notmessage;
    FloatingActionButton confirmsugg;
    android.support.v7.app.AlertDialog.Builder alertDialogBuilder;
    android.support.v7.app.AlertDialog alertbox;
    SharedPreferences sp;
    int position;

    public suggestion_adapter(Activity activity, List<suggestion_model> suggestion_data) {
        this.activity = activity;
        this.suggestion_data = suggestion_data;
    }

    @Override
    public int getCount() {
        return suggestion_data.size();
    }

    @Override
    public Object getItem(int location) {
        return suggestion_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The field only records the most recently bound row; the listeners use the final
        // parameter, which stays fixed per row.
        this.position = position;

        // The inflater is fetched once and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row from the list is refilled as is; a new one is inflated only when none is
        // offered.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.admin_view_not_item, null);

        // send_msg and send_msg_ios read "tname" and "idteacher" from these preferences; a confirm
        // click needs a bound row, so sp is always assigned before those methods run.
        sp = PreferenceManager.getDefaultSharedPreferences(activity);

        // alternate row colours
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.rgb(173, 216, 230));
        else
            convertView.setBackgroundColor(Color.rgb(255, 255, 204));

        // No holder is cached, so the views are looked up again on every bind and every field is
        // overwritten, which keeps recycled rows from showing another row's text.
        suggestion = (TextView) convertView.findViewById(R.id.suggestion);
        name = (TextView) convertView.findViewById(R.id.name);
        mobile = (TextView) convertView.findViewById(R.id.mobile);
        confirmsugg = (FloatingActionButton) convertView.findViewById(R.id.confirmsuggestion);
        stuname = (TextView) convertView.findViewById(R.id.stuname);
        stuclass = (TextView) convertView.findViewById(R.id.stuclass);
        m = suggestion_data.get(position);

        suggestion.setText(m.getSuggestion());
        name.setText(m.getName());
        mobile.setText(m.getMobile());
        stuname.setText(m.getStu_name());
        stuclass.setText(m.getClass_name());

        // Setting a new listener on each bind replaces the one a recycled view carried for its
        // previous row.
        confirmsugg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestion_model m1 = suggestion_data.get(position);
                suggid = m1.getSuggid();
                regid = m1.getRegID();

                // The dialog's OK handler sends to regid and updates suggid, so both must be set
                // before it opens.
                showInputDialog();
            }
        });

        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mbl = suggestion_data.get(position).getMobile();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mbl));
                // Without the CALL_PHONE permission the tap does nothing, and no permission
                // request is made here.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    return;
                activity.startActivity(callIntent);
            }
        });


        return convertView;
    }


    /**
     * Posts only the suggestion id to the status endpoint. It is called last from the dialog's OK
     * button, so suggid still holds the id set by the confirm click. Volley errors are ignored and
     * the screen stays as it is.
     */
    public void updateflag() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.UPDATE_SUG_STATUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Both branches end in refreshactivity, so any response that reaches this
                        // listener restarts the screen whatever its text; only a Volley error
                        // leaves it unchanged.
                        if (response.trim().equals("success\":1,\"message\":\"suggestion status updated")) {
                            refreshactivity();
                        } else {
                            try {

                                refreshactivity();
                            } catch (Exception e) {
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("suggid", suggid);
                return params;
            }
        };
        // Each call builds its own request queue instead of sharing one.
        RequestQueue queue = Volley.newRequestQueue(activity);
        queue.add(postRequest);
    }

    /**
     * Reloads the screen by finishing the host activity and starting it again with the intent that
     * launched it.
     */
    public void refreshactivity() {
        Intent i = activity.getIntent();
        activity.finish();
        activity.startActivity(i);
    }


    /**
     * Sends the remark in notmessage as an Android push to one registration id. Alongside the
     * message go a query text that selects the active device ids for that registration id, fixed
     * "0" values for classid, busid, mcid and guest, and the teacher name and id from preferences.
     * The response is only logged and parsed, and any exception is caught without a message.
     */
    public void send_msg(final String foilio_no) {
        try {
            StringRequest sr = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());

                        JSONObject obj = new JSONObject(response);
                        int result = Integer.parseInt(obj.getString("success"));
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String sql = "SELECT  gcm_regid FROM gcm_users  WHERE reg_id=" + foilio_no + " and inactive='0';";
                    String message = notmessage;

                    params.put("message", message);
                    params.put("query", sql);
                    params.put("classid", "0");
                    params.put("regid", foilio_no);
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", sp.getString("idteacher", null));
                    Log.d("param folio", foilio_no);
                    Log.d("message", message);


                    return params;
                }
            };
            // 10-second timeout with one retry; with a backoff multiplier of 1.0, Volley gives the
            // retry 10000 + 10000 × 1.0 = 20000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(sr);
        } catch (Exception e) {
        }
    }
    /**
     * Builds the remark dialog. setCancelable(false) means back or an outside tap cannot close it,
     * so only OK or Cancel ends it.
     */
    protected void showInputDialog() {

        @SuppressLint("InflateParams") View promptView = LayoutInflater.from(activity).inflate(R.layout.incremental, null);
        alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptView);

        final EditText editremark = (EditText) promptView.findViewById(R.id.remark);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The remark must be stored before the two sends below, because their
                        // getParams read notmessage.
                        notmessage = editremark.getText().toString();
                        send_msg(regid);
                        send_msg_ios(regid);
                        // Runs last; its response restarts the activity.
                        updateflag();

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Same flow as send_msg but to the iOS endpoint. The query selects device tokens by
     * registration id with no inactive filter, and no t_id parameter is sent.
     */
    public void send_msg_ios(final String foilio_no) {
        try {
            StringRequest sr = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());

                        JSONObject obj = new JSONObject(response);
                        int result = Integer.parseInt(obj.getString("success"));
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String sql = "SELECT  devicetoken FROM ios_users  WHERE reg_id=" + foilio_no + ";";
                    String message = notmessage;

                    params.put("message", message);
                    params.put("query", sql);
                    params.put("classid", "0");
                    params.put("regid", foilio_no);
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    Log.d("suggestion param folio", foilio_no);
                    Log.d("message", message);


                    return params;
                }
            };
            // Same timing as the Android request: 10 s, one retry, then 20 s.
            sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(activity);
            requestQueue.add(sr);
        } catch (Exception e) {
        }
    }
}
