/*
 * Lets the user pick a bus from a server-supplied list and send a typed message to an SMS
 * endpoint, together with a query that selects mobile numbers for that bus. When the launching
 * intent's "both" extra is 1, the same text also goes out as a push notification. onCreate starts
 * get_buses, whose response passes through getdata to fill two parallel lists and bind the
 * spinner. The spinner listener copies the matching id into busid, which both send methods read
 * when Volley calls their getParams. The load and both sends share one ProgressDialog, and each of
 * their callbacks dismisses it.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class's own OnItemSelectedListener methods at the bottom are empty; the spinner gets a
 * separate anonymous listener in onCreate, so selection handling lives there.
 */
public class send_not_to_bus_sms extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    Spinner bus_spinner;
    ProgressDialog pDialog;
    /**
     * Holds the most recent "buslist" array taken from the get_buses response.
     */
    JSONArray jaary;
    /**
     * Parallel lists: index i of each comes from the same JSON entry, so a spinner position maps
     * straight to a bus id.
     */
    public ArrayList<String> bus_list,bus_id_list ;
    EditText message_box;
    ImageButton send_button;
    /**
     * Stays null until the spinner reports a selection; until then the queries are built with the
     * text "busid=null".
     */
    String busid;
    public SharedPreferences sp;
    /**
     * Copied from the intent extra; 1 means a click sends the notification as well as the SMS.
     */
    int both;
    /**
     * Read in send_msg's getParams to narrow the SMS query; it is a field here because that
     * anonymous request needs it after onCreate.
     */
    CheckBox chk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_class_section);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        bus_list = new ArrayList<String>();
        bus_id_list = new ArrayList<String>();
        pDialog = new ProgressDialog(this);
        bus_spinner = (Spinner)findViewById(R.id.class_spinner);
        message_box = (EditText)findViewById(R.id.message);
        send_button = (ImageButton)findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);

        // Supplies "tname", and for notifications "idteacher", to the send requests.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        // The request is asynchronous, so the bus list and spinner are filled only after onCreate
        // has returned.
        get_buses();
        Bundle extra = this.getIntent().getExtras();
        // The launching intent must carry extras; if the "both" key is absent, getInt returns 0
        // and only the SMS is sent.
        both = extra.getInt("both");

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty message is rejected; text made of spaces passes this check.
                if(message_box.getText().toString().length() == 0){
                    Toast.makeText(send_not_to_bus_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }else {
                    send_msg();
                    // The two requests run at the same time and share pDialog, so whichever
                    // response arrives first dismisses it.
                    if(both == 1){
                        send_notification();

                    }

                }
            }
        });

        bus_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Works because getdata fills bus_id_list in the same order as the bus_list shown
                // by the adapter.
                busid = bus_id_list.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts to SEND_SMS and reports the server's JSON "message" (or the error) in a toast.
     */
    public void send_msg() {
        try{
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            final StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject obj = new JSONObject(response);
                        // "success" is read as a string and parsed; a non-numeric value throws and
                        // reaches the catch below. Both branches show the server text, e.g.
                        // {"success":"1","message":"Sent"} shows "Sent".
                        if ((Integer.parseInt(obj.getString("success"))) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_bus_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_bus_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_bus_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_bus_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {

                // Volley calls this when the request is sent, so the message, checkbox state and
                // busid are read then, not at the moment of the click.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        // The text is URL-encoded here and Volley form-encodes the body again, so
                        // after one decode the server sees "Hi there" as "Hi+there";
                        // send_notification sends the raw text instead.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(),"UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // When checked, only students whose own_android is 0 or 2 are selected;
                    // otherwise every active student on the bus is.
                    if(chk.isChecked()) {
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and busid" + "=" + busid);
                    }else {
                        params.put("query", "SELECT  mobile_no FROM students_master  WHERE busid" + "=" + busid + " and inactive='0' ");
                    }
                    // The other target ids are sent as "0"; busid is the only target set for this
                    // screen.
                    params.put("classid", "0");
                    params.put("regid","0");
                    params.put("busid", busid);
                    params.put("mcid", "0");
                    params.put("guest","0");
                    // Null if "tname" was never stored.
                    params.put("circ_name",sp.getString("tname",null));
                    return params;
                }
            };
            // 10-second timeout with zero retries, so a slow SMS request fails instead of being
            // posted again.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            // Each call builds a new RequestQueue rather than reusing one.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }catch (Exception e){

        }

    }

    /**
     * Shows the dialog, then posts to SEND_FIREBASE with a query over gcm_regid for the selected
     * bus.
     */
    public  void send_notification(){
        try{
            pDialog.setMessage("Sending Notification... ");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject obj = new JSONObject(response);
                        if ((Integer.parseInt(obj.getString("success"))) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_bus_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_bus_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_bus_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(send_not_to_bus_sms.this, error.toString(), Toast.LENGTH_LONG).show();

                    pDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as typed, unlike send_msg, which encodes it first.
                    params.put("message", message_box.getText().toString());
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE busid"+"="+ busid+" and inactive='0';");
                    params.put("classid", "0");
                    params.put("regid","0");
                    params.put("busid", busid);
                    params.put("mcid", "0");
                    params.put("guest","0");
                    params.put("circ_name",sp.getString("tname",null));
                    // Adds the stored "idteacher" value, which the SMS request does not send.
                    params.put("t_id",sp.getString("idteacher",null));
                    return params;
                }
            };
            // One retry after a 10-second timeout, with a backoff multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }catch (Exception e){

        }

    }

    /**
     * Posts with no parameters and expects {"buslist":[{"busno":...,"busid":...}]}; on success the
     * dialog is dismissed inside getdata.
     */
    private void get_buses() {
        try{
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.GET_BUSES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Throws JSONException if the key is missing; that case is only logged
                        // here.
                        jaary = json.getJSONArray("buslist");
                        getdata(jaary);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_bus_sms.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }catch (Exception e){

        }
    }

    /**
     * Appends to the existing lists, so they keep the server's order. The dialog is dismissed
     * after each entry whether or not that entry parsed.
     */
    private void getdata(JSONArray jaary) {
        for (int i = 0; i < jaary.length(); i++) {
            try {
                JSONObject jobj = jaary.getJSONObject(i);
                this.bus_list.add(jobj.getString("busno"));
                this.bus_id_list.add(jobj.getString("busid"));
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // The adapter wraps bus_list itself, and the spinner's listener then fills busid from
        // bus_id_list.
        bus_spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, bus_list));
    }

    // Shows a progress dialog and a success toast without sending anything.
    public void farzi(){
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                pDialog.dismiss();
            }
        };

        // Dismisses after 5000 ms, while the toast below shows at once, before the dialog closes.
        handler.postDelayed(r, 5000);
        Toast.makeText(this, "This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Not attached to any view; the spinner uses the anonymous listener set in onCreate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
