/*
 * Lets a user pick staff members from a server-supplied list and send them a typed message three
 * ways: an SMS request, an Android push request and an iOS push request. onCreate starts the staff
 * fetch. Its response fills two parallel lists, display names and ids, each with an "ALL"/"0"
 * entry at index 0, and hands the names to the multi-selection spinner. The spinner reports chosen
 * positions through selectedIndices, and the send button turns each position into an id from the
 * id list. Choosing ALL, or sending with no usable selection, fires the three broadcast variants
 * once instead of the per-staff ones.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the spinner's selection listener, so positions the user picks arrive in
 * idstaff and the send button reads them from there.
 */
public class Select_Staff_Both extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    MultiSelectionSpinner staffspinner;
    /**
     * Parallel lists: position n of staff_list is the name shown in the spinner, and position n of
     * staff_id_list is the id sent to the server. Index 0 is the ALL entry in both.
     */
    public ArrayList<String> staff_list, staff_id_list;
    ProgressDialog pDialog;
    /**
     * Last "stafflist" array received; only read when passed straight to getstaffdata.
     */
    JSONArray jaary;
    /**
     * Null until the spinner first reports a selection; the send button depends on that to fall
     * back to the broadcast path.
     */
    List<Integer> idstaff;
    ImageButton send_button ;
    EditText message_box  ;
    TextView  limit  ;


    /**
     * Default preferences, read for the "tname" value that every push request sends as circ_name.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_select__sms);

        // One dialog shared by the staff fetch and all six send methods. Each request shows it,
        // and whichever callback dismisses it first hides it for all of them.
        pDialog = new ProgressDialog(Select_Staff_Both.this);
        pDialog.setMessage("Wait a moment...");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        staffspinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerstaff);
        send_button   =(ImageButton)findViewById (R.id.send_msg);
        message_box = (EditText)findViewById (R.id.message) ;
        limit = (TextView)findViewById(R.id.limit);

        staff_list = new ArrayList<String>();
        staff_id_list=new ArrayList<String>() ;
        sp=PreferenceManager.getDefaultSharedPreferences(this);

        // The fetch is asynchronous, so the spinner stays empty until the response arrives and
        // getstaffdata calls setItems.
        get_staff();


        staffspinner.setListener(this);

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            try {
                // If nothing has been picked yet, idstaff is null and size() throws a
                // NullPointerException, so control goes to the catch below instead of this loop.
                for(int i =0;i<idstaff.size();i++){
                    Integer s=  idstaff.get(i);
                    if (s != 0 && idstaff.contains(0)) continue; // ALL already reaches this one
                    // s is a spinner position, and it is also used as an index into staff_id_list
                    // because both lists were filled in the same order. Example: indices [0, 2]
                    // take only the ALL branch once, since position 2 is skipped. Indices [1, 3]
                    // send three per-staff requests for staff_id_list.get(1) and three for
                    // staff_id_list.get(3).
                    if (s==0){

                        // staff_id_list.get(0) is always "0", the entry inserted by getstaffdata.
                        // The broadcast methods put it into the SMS request only; the two push
                        // variants send a fixed "-1" as t_id instead.
                        send_msg_all(staff_id_list.get(s));
                        send_not_all (staff_id_list.get(s));
                        send_not_all_ios(staff_id_list.get(s));
                        }
                    else {
                        send_msg(staff_id_list.get(s));
                        send_not(staff_id_list.get(s));
                        send_not_ios(staff_id_list.get(s));
                        // Logs the id of each individually targeted staff member.
                        Log.d("teid",staff_id_list.get(s));
                         }
                }

            }catch (Exception exception){
                // No usable selection: send to everyone
                if (staff_id_list.isEmpty()) return;
                // Index 0 holds "0", so this is the same broadcast the ALL branch sends. It runs
                // only after the fetch has filled the list; the emptiness check above covers a
                // send before that.
                send_msg_all(staff_id_list.get(0));
                send_not_all (staff_id_list.get(0));
                send_not_all_ios(staff_id_list.get(0));
            }

              }
        });
        // Attached after the views are bound because the watcher writes into limit on every edit.
        message_box.addTextChangedListener(mTextEditorWatcher);
    }



    /**
     * Keeps the character counter in sync with the message box. Only onTextChanged does anything.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the current length over a fixed 140; for a 25-character message the label
            // reads "25/140". Nothing here stops input past 140.
            limit.setText(String.valueOf(s.length())+"/140");

        }

        public void afterTextChanged(Editable s)
        { }
    };



    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        return true;
    }


    /**
     * POSTs an empty parameter map to the staff endpoint and expects a JSON object whose
     * "stafflist" array holds objects with "staffname" and "tid". The success path passes that
     * array to getstaffdata. A network error dismisses the dialog and toasts the Volley message.
     */
    private void get_staff () {

        try {
            pDialog.show();
            StringRequest request_staff=new StringRequest (Request.Method.POST,APIS_CLASS.GET_STAFF, new Response.Listener<String>() {
                @Override
                public void onResponse (final String response) {
                    Log.d("select",response);
                    try {
                        JSONObject jo =new JSONObject(response);

                        // getJSONArray throws JSONException if the key is missing. That lands in
                        // the catch below, which only prints the trace, so the spinner stays
                        // empty.
                        jaary =jo .getJSONArray("stafflist");

                       getstaffdata(jaary);

                    }
                    catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_Staff_Both.this,""+error.getMessage(),Toast.LENGTH_SHORT).show();

                }
            })
            {
                @Override
                protected Map<String, String> getParams () throws AuthFailureError {
                    // The staff list request sends no form fields; the endpoint alone selects the
                    // data.
                    Map<String ,String> Params =new HashMap<String, String>();
                    return Params;
                }
            };
            // Volley.newRequestQueue creates and starts a fresh queue for this single request.
            Volley.newRequestQueue(this).add(request_staff);
        }
        catch (Exception e){

        }
    }

    /**
     * Builds the spinner contents. It first inserts the ALL/"0" pair at index 0, then appends each
     * staff name and tid in array order, so a name's spinner position always equals its id's
     * index. For an array of two staff, A with tid 7 and B with tid 9, the lists become [ALL, A,
     * B] and ["0", "7", "9"].
     */
    private void getstaffdata (JSONArray jaery) {
        staff_list.add(0,"ALL");
        staff_id_list.add(0,"0");

        for (int i = 0; i < jaery.length(); i++) {

                JSONObject c = null;
                try {
                    c = jaery.getJSONObject(i);
                    // Both keys must be present. A JSONException on one element skips only that
                    // element, and appending happens after both reads, so the two lists stay
                    // aligned.
                    String staffname = c.getString("staffname");
                    String staffid = c.getString("tid");

                    staff_list.add(staffname);
                    staff_id_list.add(staffid);

                    // Dismissed per element. With a non-empty array, the dialog closes as soon as
                    // the first element is handled.
                    pDialog.dismiss();

                } catch (JSONException e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                }

        }

        // Hands over the names list itself; positions the spinner later reports refer to this
        // list's order.
        staffspinner.setItems(staff_list);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void selectedIndices (List<Integer> indices) {
        // Stores the spinner's list reference as is; the send button reads it later, at click
        // time.
        idstaff=indices;
    }

    @Override
    public void selectedStrings (List<String> strings) {
    }

    /**
     * Sends an SMS request for one staff member. The form carries the message text, a query string
     * built with t_id concatenated into its WHERE clause, and the t_id itself. The response must
     * be JSON with "success" and "message".
     */
    public void send_msg(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.SEND_STAFF_SMS,
                    new Response.Listener<String> () {
                        @Override
                        public void onResponse (String response) {
                            try {
                                Log.d ("data", response.toString());
                                JSONObject jsonObj = new JSONObject (response);
                                Log.d ("sms response", response.toString());

                                // "success" is read as a string and parsed. A non-numeric value
                                // throws NumberFormatException, which the catch below turns into a
                                // toast of the exception message. A missing key does the same
                                // through JSONException.
                                if (Integer.parseInt (jsonObj.getString ("success")) == 1) {
                                    pDialog.dismiss();
                                    // Both branches show the server's "message"; only the number
                                    // of leading spaces differs.
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "  "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                                Log.d ("catch", e.getMessage ());
                            }
                        }
                    },
                    new Response.ErrorListener () {

                        @Override
                        public void onErrorResponse (VolleyError error) {
                            pDialog.dismiss ();
                            Toast.makeText (Select_Staff_Both.this, "" + error.toString (), Toast.LENGTH_LONG).show ();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams () throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String> ();

                    // getParams runs when Volley builds the request body, so the message box text
                    // is read at that moment rather than being captured at click time.
                    params.put ("message", message_box.getText ().toString ());
                    // t_id comes from staff_id_list, which holds the "tid" strings from the staff
                    // response, so this query is built from that server value.
                    params.put ("query", "SELECT  mobile FROM staff_master  WHERE t_id="+t_id+";");
                    params.put ("t_id", t_id);

                    Log.d("paramt_id",t_id);
                    return params;
                }


            };


            // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy (new com.android.volley.DefaultRetryPolicy (10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue (Select_Staff_Both.this);

            requestQueue.add (request);

        }
            catch (Exception e){

            }
    }

    /**
     * Broadcast SMS variant. Same request shape and response handling as send_msg, but its query
     * selects mobiles for every row whose t_id is neither '0' nor NULL. The t_id passed in, "0"
     * from the button handler, is sent only as its own parameter.
     */
    public void send_msg_all(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.SEND_STAFF_SMS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d("sms response", response.toString());

                                if (Integer.parseInt(jsonObj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "  "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                                Log.d("catch", e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse (VolleyError error) {

                            // This error path shows the toast without dismissing the shared
                            // dialog; any sibling request's callback can still close it.
                            Toast.makeText(Select_Staff_Both.this,""+error.toString(),Toast.LENGTH_LONG).show();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText ().toString ());
                    // A fixed query, independent of the t_id argument.
                    params.put("query", "SELECT  mobile FROM staff_master  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    params.put("t_id", t_id);

                    Log.d("paramt_id",t_id);
                    return params;
                }


            };

            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);

            requestQueue.add(request);

        }
        catch (Exception e){

        }
    }

    /**
     * Broadcast Android push request to the push endpoint. The argument is not used: t_id is sent
     * as the fixed "-1", and the query selects registration ids for every row whose t_id is
     * neither '0' nor NULL. The other fields are fixed, apart from the message and the sender
     * name.
     */
    public void send_not_all(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jsonObj = new JSONObject(response);


                                // Same success/message handling as the SMS requests, but nothing
                                // is logged in the catch.
                                if (Integer.parseInt(jsonObj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "   "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse (VolleyError error) {

                            Toast.makeText(Select_Staff_Both.this,error.toString(),Toast.LENGTH_LONG).show();
                            pDialog.dismiss ();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText ().toString ());
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;");
                    // The classid, regid, busid and guest fields are all sent as "0" for a
                    // staff-only message.
                    params.put ("classid", "0");
                    params.put ("regid", "0");
                    params.put ("busid", "0");
                    params.put ("t_id", "-1");
                    params.put ("guest", "0");
                    // getString returns null if "tname" was never stored, and the null value is
                    // then put into the map.
                    params.put ("circ_name",sp.getString("tname",null));
                    // Sent by both Android push variants but by neither iOS variant.
                    params.put ("flag","1");
                    return params;
                }


            };

            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);

            requestQueue.add(request);

        }
        catch (Exception e){

        }
    }

    /**
     * Per-staff Android push request. It matches send_not_all except that the query and the t_id
     * field carry the given id, and it also sends mcid "0". The button calls it with the same id
     * right after send_msg.
     */
    public void send_not(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.SEND_FIREBASE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jsonObj = new JSONObject(response);


                                if (Integer.parseInt(jsonObj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "   "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse (VolleyError error) {
                            pDialog.dismiss ();
                            Toast.makeText(Select_Staff_Both.this,error.toString(),Toast.LENGTH_LONG).show();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("message", message_box.getText ().toString ());
                    // Selects registration ids for exactly this staff id, concatenated into the
                    // WHERE clause the same way as in send_msg.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE t_id="+t_id+";");
                    params.put ("classid", "0");
                    params.put ("regid", "0");
                    params.put ("busid", "0");
                    params.put ("mcid", "0");
                    params.put ("t_id", t_id);
                    params.put ("guest", "0");
                    params.put ("circ_name",sp.getString("tname",null));
                    params.put ("flag","1");
                    Log.d("paramt_id",t_id);
                    // getString(..., null) can return null here as well.
                    Log.d("circ_name",sp.getString("tname",null));
                    return params;
                }


            };

            // Same timeout policy as the other send methods.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);

            requestQueue.add(request);

        }
        catch (Exception e){

        }
    }


    /**
     * Per-staff iOS push request to a separate endpoint. The query targets device tokens for this
     * t_id. The fields match send_not except that no flag field is sent.
     */
    public void send_not_ios(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jsonObj = new JSONObject(response);


                                // The same numeric "success" check as the other senders, with the
                                // same toast on each branch.
                                if (Integer.parseInt(jsonObj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "   "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse (VolleyError error) {
                            pDialog.dismiss ();
                            Toast.makeText(Select_Staff_Both.this,error.toString(),Toast.LENGTH_LONG).show();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("message", message_box.getText ().toString ());
                    // Device tokens are looked up by the same t_id used for the SMS and Android
                    // requests.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE t_id="+t_id+";");
                    params.put ("classid", "0");
                    params.put ("regid", "0");
                    params.put ("busid", "0");
                    params.put ("mcid", "0");
                    params.put ("t_id", t_id);
                    params.put ("guest", "0");
                    params.put ("circ_name",sp.getString("tname",null));

                    Log.d("paramt_id",t_id);
                    // Logs the sender name in the same way as send_not.
                    Log.d("circ_name",sp.getString("tname",null));
                    return params;
                }


            };

            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);

            requestQueue.add(request);

        }
        catch (Exception e){

        }
    }

    /**
     * Broadcast iOS push request. Like send_not_all, it ignores its argument, sends t_id "-1" and
     * uses a fixed query. Here the query excludes rows with t_id 0 through <> rather than checking
     * for NULL.
     */
    public void send_not_all_ios(final String t_id) {
        try {
            pDialog.show();
            StringRequest request = new StringRequest (Request.Method.POST, APIS_CLASS.STAFF_NOTIFICATION_IOS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("data", response.toString());
                                JSONObject jsonObj = new JSONObject(response);


                                // A parsed value other than 1 still shows the server message, only
                                // with more leading spaces.
                                if (Integer.parseInt(jsonObj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_Staff_Both.this," "+jsonObj.getString("message"),Toast.LENGTH_SHORT).show();
                                } else {
                                    pDialog.dismiss ();
                                    Toast.makeText(Select_Staff_Both.this, "   "+jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (Exception e) {
                                pDialog.dismiss ();
                                Toast.makeText(Select_Staff_Both.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse (VolleyError error) {
                            // Shows the error before dismissing the dialog; the other error
                            // listeners do the same two steps in the reverse order.
                            Toast.makeText(Select_Staff_Both.this,error.toString(),Toast.LENGTH_LONG).show();

                            pDialog.dismiss ();
                        }


                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("message", message_box.getText ().toString ());
                    // Unlike the Android broadcast query, this one compares t_id with the number 0
                    // and has no IS NOT NULL clause.
                    params.put("query", "SELECT  devicetoken FROM ios_users WHERE  t_id <> 0;");
                    params.put ("classid", "0");
                    params.put ("regid", "0");
                    params.put ("busid", "0");
                    params.put ("t_id", "-1");
                    params.put ("guest", "0");
                    // Reads the same "tname" preference as every other push request.
                    params.put ("circ_name",sp.getString("tname",null));

                    return params;
                }


            };

            // Each send method builds its own policy instance with the same 10000 ms timeout.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(Select_Staff_Both.this);

            // A new queue per call, as in every other request here, so the three requests of one
            // click run on separate queues.
            requestQueue.add(request);

        }
        catch (Exception e){

        }
    }
}
