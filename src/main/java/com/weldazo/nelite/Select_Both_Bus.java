/*
 * An Android screen that lets a user pick one or more buses, type a message and send it as SMS,
 * push notification, or both, depending on the "choice" intent extra. On start it posts to the
 * bus-list endpoint, and getbusdata fills two index-aligned lists with an "ALL" entry at index 0
 * and hands the labels to a multi-selection spinner. The spinner reports picked indices back
 * through selectedIndices. The send button maps each index to a bus id and calls per-bus or
 * all-buses senders. Each sender posts its own Volley request, and all of them share one progress
 * dialog.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the spinner's listener in onCreate, so the spinner's selectedIndices callback is
 * what fills idbus before a send.
 */
public class Select_Both_Bus extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    /**
     * Multi-select spinner whose item positions match the indices of bus_list and bus_id_list.
     */
    MultiSelectionSpinner busspinner;
    ImageButton send_button;
    EditText message_box;
    /**
     * Display labels for the spinner: "ALL" at index 0, then each "busno" in server order.
     */
    public ArrayList<String> bus_list;
    /**
     * Bus ids kept index-aligned with bus_list, so a spinner position is used directly as an index
     * here; index 0 holds "0" for the ALL entry.
     */
    public ArrayList<String> bus_id_list;
    /**
     * Raw "buslist" array from the last bus-list response.
     */
    JSONArray jaary;
    /**
     * Spinner positions from the last selection callback; null until the user first picks
     * something, which the send handler relies on to trigger its fallback.
     */
    List<Integer> idbus;
    /**
     * Default shared preferences, read for "tname" and "idteacher" when request parameters are
     * built.
     */
    SharedPreferences sp;
    /**
     * Intent extra "choice": "1" sends the notification pair, "2" sends SMS, "3" sends both; any
     * other value makes the send button do nothing.
     */
    String choice;
    /**
     * One dialog shared by the bus-list load and every send request, so whichever response arrives
     * first hides it.
     */
    ProgressDialog pDialog;
    /**
     * Shows the live character count of the message box against 140.
     */
    TextView limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select__both__bus);

        // The dialog is created before get_buses, because get_buses shows it right away.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Wait a moment...");
        choice = getIntent().getStringExtra("choice");
        // Colours the action bar from a hex string and gives it a transparent icon.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable((getResources().getColor(android.R.color.transparent))));

        busspinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerstaff);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        message_box = (EditText) findViewById(R.id.message);
        limit= (TextView) findViewById(R.id.limit);
        // Both lists must exist before get_buses, whose response appends to them.
        bus_list = new ArrayList<>();
        bus_id_list = new ArrayList<>();
        sp = PreferenceManager.getDefaultSharedPreferences(this);


        // Starts the asynchronous load; the spinner stays empty until the response reaches
        // getbusdata.
        get_buses();
        // After this, each spinner selection updates idbus through selectedIndices.
        busspinner.setListener(this);



        // Turns the current selection into send calls, one pair or group per selected bus, or a
        // single all-buses group when ALL is among them.
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If idbus is still null, idbus.size() throws and control goes to the catch below,
                // which sends to all buses; the catch runs for any exception raised in the loop,
                // not only that one.
                try {
                    // Example: selection [2, 5] with choice "2" calls send_msg with
                    // bus_id_list.get(2) and then with bus_id_list.get(5).
                    for (int i = 0; i < idbus.size(); i++) {
                        Integer position = idbus.get(i);
                        // Example: selection [0, 3] handles position 0 as ALL and skips 3, so no
                        // bus gets the message twice.
                        if (position != 0 && idbus.contains(0)) continue; // ALL already reaches this one
                        // Position 0 is the ALL entry added by getbusdata, so its id is "0" and
                        // the all-buses senders are used.
                        if (position == 0) {
                            // The notification pair sends to both the Firebase endpoint and the
                            // iOS endpoint.
                            if (choice.equals("1")) {
                                send_not_all(bus_id_list.get(position));
                                send_not_all_ios(bus_id_list.get(position));
                            }
                            if (choice.equals("2")) {
                                send_msg_all(bus_id_list.get(position));

                            }
                            if (choice.equals("3")) {
                                send_msg_all(bus_id_list.get(position));
                                send_not_all(bus_id_list.get(position));
                                send_not_all_ios(bus_id_list.get(position));
                            }
                        } else {
                            // A single bus uses the per-bus senders, whose queries filter on the
                            // selected id.
                            if (choice.equals("1")) {
                                send_not(bus_id_list.get(position));
                                send_not_ios(bus_id_list.get(position));

                            }
                            if (choice.equals("2")) {
                                send_msg(bus_id_list.get(position));

                            }
                            // Choice "3" sends the SMS and then both notification requests for the
                            // same bus; each request is queued on its own and may finish in any
                            // order.
                            if (choice.equals("3")) {
                                send_msg(bus_id_list.get(position));
                                send_not(bus_id_list.get(position));

                                send_not_ios(bus_id_list.get(position));


                            }
                            // Logs the id of each individual bus handled, not the ALL entry.
                            Log.d("teid", bus_id_list.get(position));
                        }
                    }
                } catch (Exception e) {
                    // Nothing selected yet: fall back to sending to all buses
                    if (bus_id_list.isEmpty()) return;
                    // Index 0 is the "0" id that getbusdata inserts first, so this falls back to
                    // the all-buses senders.
                    if (choice.equals("1")) {
                        send_not_all(bus_id_list.get(0));
                        send_not_all_ios(bus_id_list.get(0));

                    }
                    if (choice.equals("2")) {
                        send_msg_all(bus_id_list.get(0));

                    }
                    if (choice.equals("3")) {
                        send_msg_all(bus_id_list.get(0));
                        send_not_all(bus_id_list.get(0));
                        send_not_all_ios(bus_id_list.get(0));
                    }
                }

            }
        });
// Keeps the counter label in step with every edit of the message box.
message_box.addTextChangedListener(mTextEditorWatcher);
    }
    /**
     * Counter-only watcher; it does not block input past 140 characters.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
// Example: typing 25 characters shows "25/140".
limit.setText(String.valueOf(s.length()) +"/140");
        }

        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        return true;
    }

    /**
     * Loads the bus list once: it shows the dialog, posts an empty form to GET_BUSES, and passes
     * the "buslist" array to getbusdata.
     */
    private void get_buses() {
        try {
            pDialog.show();
            // The listener runs on the main thread, so getbusdata can update the spinner directly.
            StringRequest eventreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_BUSES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("select",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Throws JSONException if the response has no "buslist" array, and the
                        // catch below only prints it.
                        jaary = object.getJSONArray("buslist");
                        getbusdata(jaary);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the list stays empty, and the toast shows the
                    // Volley message, which may be the text "null".
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The request sends no form fields.
                    Map<String, String> MyData = new HashMap<String, String>();
                    return MyData;
                }
            };
            // Each call builds a new Volley request queue instead of sharing one.
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(eventreq);
        }
        catch (Exception e){

        }
    }


    /**
     * Builds the two parallel lists from the server array and then gives the labels to the
     * spinner.
     */
    private void getbusdata(JSONArray j) {
        //Adding the "All" option in spinner
        bus_list.add(0, "ALL");
        // Putting the ALL pair first shifts every real bus to index i + 1, which matches spinner
        // position i + 1. Example: the first server entry lands at position 1.
        bus_id_list.add(0, "0");
        // Traversing through all the items in the json array
        for (int i = 0; i < j.length(); i++) {
            try {
                //Getting json object
                JSONObject json = j.getJSONObject(i);
                //Adding the bus number and id to the lists
                bus_list.add(json.getString("busno"));
                bus_id_list.add(json.getString("busid"));
                // The dialog is dismissed as each entry is handled, so it closes after the first
                // entry is read.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }

        // Runs after the loop, so the spinner gets the full list in a single call.
        busspinner.setItems(bus_list);
    }

    /**
     * The settings item is consumed with no action; other items, such as Home/Up, go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void selectedIndices(List<Integer> indeces) {
        // Keeps the list reference the spinner passes; the send handler reads it later, when the
        // user taps send.
        this.idbus = indeces;

    }

    /**
     * Part of the listener interface; the code relies on indices only, not labels.
     */
    @Override
    public void selectedStrings(List<String> strings) {

    }

    /**
     * Sends an SMS request for one bus: it posts the message and a bus-filtered query to SEND_SMS
     * and shows the server's "message" text. It does not show the dialog itself, but it dismisses
     * the dialog on reply.
     */
    public void send_msg(final String bus_id) {

        try {
            // A reply whose "success" is missing, not a number, or not JSON lands in the inner
            // catch, which toasts the exception message.
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);

                        Log.d("sms response", response.toString());
                        // "success" is read as a string and parsed, so "1" counts as success; both
                        // branches only change how many spaces lead the toast.
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, "  " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("catch", e.getMessage());

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();

                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    try {
                        // URL-encodes the text as UTF-8 before Volley form-encodes the body.
                        // Example: "Bus late" becomes "Bus+late" here.
                        String message = URLEncoder.encode(message_box.getText().toString(), "UTF-8");


                        MyData.put("message", message);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The bus id is placed straight into the query text. Example: bus "7" gives
                    // "... WHERE busid=7 and inactive='0' ".
                    MyData.put("query", "SELECT  mobile_no FROM students_master  WHERE busid="+bus_id+" and inactive='0' ");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    MyData.put("busid", bus_id);
                    MyData.put("mcid", "0");
                    MyData.put("guest", "0");
                    // Sender name from the "tname" preference; it is null if that key was never
                    // saved.
                    MyData.put("circ_name", sp.getString("tname", null));


                    return MyData;
                }
            };
            // Timeout of 10000 ms with 0 retries, so an SMS request is sent at most once.
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }

    /**
     * Same flow as send_msg, but its query selects every student with a non-zero, non-null bus id,
     * so the send is not limited to one bus.
     */
    public void send_msg_all(final String bus_id) {

        try {
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);

                        Log.d("sms response", response.toString());
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, "  " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("catch", e.getMessage());

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    try {
                        String message = URLEncoder.encode(message_box.getText().toString(), "UTF-8");


                        MyData.put("message", message);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The query has no bus filter, so the result does not depend on which bus id
                    // was passed in.
                    MyData.put("query", "SELECT  mobile_no FROM students_master  WHERE  busid  !='0' AND  busid  IS NOT  NULL; ");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    // The callers pass bus_id_list.get(0), so this is "0".
                    MyData.put("busid", bus_id);
                    MyData.put("mcid", "0");
                    MyData.put("guest", "0");
                    MyData.put("circ_name", sp.getString("tname", null));


                    Log.d("paramt_id", bus_id);

                    return MyData;
                }
            };
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }

    /**
     * Sends the all-buses push request to SEND_FIREBASE: it shows the dialog, posts a query over
     * every device with a bus, and toasts the reply.
     */
    public void send_not_all(final String bus_id) {

        try {
            pDialog.show();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);
                        // Same reply handling as the SMS senders; any parse failure goes to the
                        // catch and its toast.
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(Select_Both_Bus.this, "   " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    // Unlike the SMS senders, the text is sent without URL-encoding, so only
                    // Volley's form encoding applies.
                    MyData.put("message", message_box.getText().toString());
                    MyData.put("query", "SELECT  gcm_regid FROM gcm_users   WHERE  busid  !='0' AND  busid  IS NOT  NULL;");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    // busid is fixed at "-1" here, whatever id was passed.
                    MyData.put("busid", "-1");
                    // The teacher id comes from the "idteacher" preference, or null if absent.
                    MyData.put("t_id", sp.getString("idteacher", null));
                    MyData.put("guest", "0");
                    MyData.put("circ_name", sp.getString("tname", null));


                    return MyData;
                }
            };
            // Timeout of 10000 ms with 1 retry; with the default backoff multiplier of 1, the
            // retry's timeout grows to 20000 ms.
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }
    /**
     * Per-bus push request to SEND_FIREBASE: it shows the dialog and sends a query limited to
     * active devices of one bus.
     */
    public void send_not(final String bus_id) {

        try {
            pDialog.show();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(Select_Both_Bus.this, "   " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();

                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    MyData.put("message", message_box.getText().toString());
                    // Example: bus "7" gives "... WHERE busid=7 and inactive='0';".
                    MyData.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE busid="+bus_id+" and inactive='0';");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    MyData.put("busid", bus_id);
                    MyData.put("mcid", "0");
                    MyData.put("guest", "0");
                    MyData.put("circ_name", sp.getString("tname", null));

                    // Sends the teacher id from preferences, the same as send_not_all.
                    MyData.put("t_id", sp.getString("idteacher", null));

                    Log.d("paramt_id", bus_id);
                    Log.d("circ_name", sp.getString("tname", null));


                    return MyData;
                }
            };
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }
    /**
     * iOS counterpart of send_not for one bus, posted to STAFF_NOTIFICATION_IOS with a
     * device-token query for that bus.
     */
    public void send_not_ios(final String bus_id) {

        try {
            pDialog.show();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(Select_Both_Bus.this, "   " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();

                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    MyData.put("message", message_box.getText().toString());
                    // Example: bus "7" selects the device tokens of active iOS users on bus 7.
                    MyData.put("query", "SELECT  devicetoken FROM ios_users  WHERE busid="+bus_id+" and inactive='0';");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    MyData.put("busid", bus_id);
                    MyData.put("mcid", "0");
                    // t_id is fixed at "0" here, unlike the Firebase senders, which read it from
                    // preferences.
                    MyData.put("t_id", "0");
                    MyData.put("guest", "0");
                    MyData.put("circ_name", sp.getString("tname", null));


                    Log.d("paramt_id", bus_id);
                    Log.d("circ_name", sp.getString("tname", null));


                    return MyData;
                }
            };
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }
    /**
     * iOS counterpart of send_not_all: it posts a query over every iOS user with a non-zero bus
     * id.
     */
    public void send_not_all_ios(final String bus_id) {

        try {
            pDialog.show();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jObj = new JSONObject(response);
                        if (Integer.parseInt(jObj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Select_Both_Bus.this, " " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();

                            Toast.makeText(Select_Both_Bus.this, "   " + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_Both_Bus.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Select_Both_Bus.this, error.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                }
            }) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> MyData = new HashMap<String, String>(); //Add the data you'd like to send to the server.
                    MyData.put("message", message_box.getText().toString());
                    // Uses <> 0 and has no null check, unlike the Firebase all-buses query.
                    MyData.put("query", "SELECT  devicetoken FROM ios_users WHERE  busid <> 0 ;");
                    MyData.put("classid", "0");
                    MyData.put("regid", "0");
                    // busid is fixed at "0" here.
                    MyData.put("busid", "0");
                    // The passed id ("0" from the callers) is sent as t_id, not as busid.
                    MyData.put("t_id", bus_id);
                    MyData.put("guest", "0");
                    MyData.put("circ_name", sp.getString("tname", null));


                    return MyData;
                }
            };
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);//add this volley request to request queue
            MyRequestQueue.add(MyStringRequest);
        } catch (Exception e) {


        }

    }
    /**
     * Shows the dialog with its own message, shows a success toast, and closes the screen; it
     * sends no request.
     */
    public void farzi(){
        pDialog.setMessage("Plese Wait......");
        pDialog.show();


        // The dismissal is posted 5000 ms ahead on the main-thread handler, while the code below
        // runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                pDialog.dismiss();
            }
        }, 5000);
        // The toast is shown right away, before the delayed dismissal.
        Toast.makeText(this,"This Message Has been Sent Successfully ",Toast.LENGTH_SHORT).show();

        // finish() runs at once, so the screen starts closing while the 5000 ms callback is still
        // pending.
        finish();
    }
}
