/*
 * Lets the user pick staff from a multi-selection spinner and send them the text typed in the
 * message box. onCreate calls get_staff, whose response getstaffdata turns into two aligned lists
 * of display names and ids, each with an "ALL"/"0" entry at index 0, and hands the names to the
 * spinner. The spinner reports chosen positions through selectedIndices into idstaff, and the send
 * button maps each position to an id and calls send_msg or send_msg_all. Both send methods post
 * the message, a query string and the id to the same endpoint and toast the server's reply, while
 * a counter shows typed length against 140.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class Staff_select_SMS extends AppCompatActivity  implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    /**
     * Display names shown in the spinner; position i here always pairs with position i in
     * staff_id_list, with "ALL" at 0.
     */
    public ArrayList<String> staff_list;
    /**
     * Ids sent to the server, aligned with staff_list; index 0 holds "0", which send_msg_all
     * passes on.
     */
    public ArrayList<String> staff_id_list;
    MultiSelectionSpinner staffspinner;
    SharedPreferences sp;
    /**
     * Spinner positions chosen by the user; stays null until selectedIndices first fires, which
     * the send button's catch relies on.
     */
    List<Integer> idstaff;
    EditText message_box;
    /**
     * Last "stafflist" array received by get_staff.
     */
    JSONArray jaary;
    ImageButton send_button;
    /**
     * One dialog shared by the staff load and every send request; each response or error handler
     * dismisses it.
     */
    ProgressDialog pDialog;
    TextView limit ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_select__sms);
        // Created before get_staff runs, because get_staff shows it right away.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        staffspinner=(MultiSelectionSpinner) findViewById(R.id.Spinnerstaff);
        send_button=(ImageButton) findViewById(R.id.send_msg);
        message_box=(EditText) findViewById(R.id.message);
        limit=(TextView)findViewById(R.id.limit);



        staff_list = new ArrayList<String>();
        staff_id_list = new ArrayList<String>();



        sp = PreferenceManager.getDefaultSharedPreferences(Staff_select_SMS.this);
        // The request is asynchronous, so the lists are still empty when onCreate returns and are
        // filled later by getstaffdata.
        get_staff();

        // Registering this activity is what routes spinner choices into selectedIndices and so
        // into idstaff.
        staffspinner.setListener(this);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // With idstaff null, idstaff.size() throws and the catch below sends to
                    // everyone; any other exception thrown in the loop also lands there.
                    for (int i = 0; i < idstaff.size(); i++) {
                        // Example: picks [0, 2, 3] send once through send_msg_all("0") and skip 2
                        // and 3; picks [2, 3] call send_msg twice with staff_id_list[2] and
                        // staff_id_list[3].
                        Integer position =  idstaff.get(i);
                        if (position != 0 && idstaff.contains(0)) continue; // ALL already reaches this one
                        if( position ==0) {
                            // Position 0 is the "ALL" entry, so this passes "0".
                            send_msg_all(staff_id_list.get(position));
                        }else {
                            send_msg(staff_id_list.get(position));
                            Log.d("teid", staff_id_list.get(position));
                        }
                    }
                }catch (Exception e){
                    // nothing selected yet: send to everyone
                    if (staff_id_list.isEmpty()) return;
                    // After getstaffdata has run, index 0 is the "0" id of the "ALL" entry.
                    String allid= staff_id_list.get(0);
                    send_msg_all(allid);
                }



            }
        });

        // Keeps the limit counter in step with every edit to the message box.
        message_box.addTextChangedListener(mTextEditorWatcher);


    }
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {


        }
        public void onTextChanged(CharSequence s, int start, int before, int after)
        {
            // Example: 25 typed characters show "25/140"; the counter only displays the length and
            // does not stop input beyond 140.
            limit.setText(s.length()+"/140");
        }
        public void afterTextChanged(Editable s)
        {

        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_staff, menu);
        return true;
    }

    /**
     * Shows the dialog and posts to GET_STAFF; a successful body is parsed for "stafflist" and
     * passed to getstaffdata, which dismisses the dialog, while a network error dismisses it here
     * and toasts the error message.
     */
    private void get_staff() {
        try {
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    APIS_CLASS.GET_STAFF,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            JSONObject jObj = null;
                            try {
                                jObj = new JSONObject(response);
                                // getJSONArray throws JSONException when the key is missing or not
                                // an array, so getstaffdata is then never reached.
                                jaary= jObj.getJSONArray("stafflist");
                                getstaffdata(jaary);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Staff_select_SMS.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The request carries no form fields; the endpoint receives an empty body.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };

            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(Staff_select_SMS.this);
            // A fresh request queue is built for each call rather than shared.
            requestQueue.add(postRequest);

        } catch (Exception e) {
        }

    }
    /**
     * Called only from get_staff's response, which onCreate issues once, so the "ALL" entry is
     * inserted a single time. Example: two entries with names A and B give staff_list [ALL, A, B]
     * and staff_id_list [0, tidA, tidB].
     */
    private void getstaffdata(JSONArray jaary) {
        // Index 0 is reserved for "ALL" so that spinner position 0 means everyone in the send
        // button's loop.
        staff_list.add(0, "ALL");
        staff_id_list.add(0, "0");
        for (int i = 0; i < jaary.length(); i++) {
            try {
                JSONObject staffobject = jaary.getJSONObject(i);
                String staffname = staffobject.getString("staffname");
                staff_list.add(staffname);
                // The "tid" field becomes the id that send_msg places in its query and t_id
                // parameter.
                String teacherid = staffobject.getString("tid");
                staff_id_list.add(teacherid);
                pDialog.dismiss();

            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }

        // The spinner gets the names in list order, so each spinner position equals the matching
        // staff_id_list index.
        staffspinner.setItems(staff_list);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Stores the spinner's list as given; the send button reads it later on each click.
        idstaff=indices;

    }

    /**
     * Only indices are used for sending; the chosen names are ignored.
     */
    @Override
    public void selectedStrings(List<String> strings) {


    }
    /**
     * Posts one staff member's message to SEND_STAFF_SMS. Example: t_id "12" sends query "SELECT
     * mobile FROM staff_master  WHERE t_id=12;" with t_id "12"; the reply's "message" is toasted
     * whether or not success is 1.
     */
    public void send_msg(final String t_id) {
        try {
            pDialog.show();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    APIS_CLASS.SEND_STAFF_SMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        Log.d("sms response", response.toString());

                        // "success" arrives as a string and must parse as an integer; a
                        // non-numeric value throws NumberFormatException, handled by the catch
                        // below.
                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Staff_select_SMS.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();



                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Staff_select_SMS.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Staff_select_SMS.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("catch", e.getMessage());


                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {

                    pDialog.dismiss();
                    Toast.makeText(Staff_select_SMS.this, "" + volleyError.toString(), Toast.LENGTH_LONG).show();


                }
            }) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it builds the request body, so the box's text at
                    // that moment is sent.
                    params.put("message",""+message_box.getText().toString());
                    String query="SELECT  mobile FROM staff_master  WHERE t_id="+t_id+";";
                    params.put("query",query);
                    params.put("t_id",t_id);
                    Log.d("paramt_id",t_id);

                    return params;
                }
            };
            // 10 s timeout, one retry, backoff multiplier 1, so the retry also waits 10 s.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(Staff_select_SMS.this);
            requestQueue.add(sr);

        } catch (Exception e) {

        }
    }
    /**
     * Same flow as send_msg, but the query targets every staff row whose t_id is not '0' and not
     * null; callers pass "0" as t_id.
     */
    public void send_msg_all(final String t_id) {
        try {
            pDialog.show();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    APIS_CLASS.SEND_STAFF_SMS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject jobj = new JSONObject(response);
                        Log.d("sms response", response.toString());

                        if (Integer.parseInt(jobj.getString("success")) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(Staff_select_SMS.this, " " + jobj.getString("message"), Toast.LENGTH_SHORT).show();



                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Staff_select_SMS.this, "  " + jobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Staff_select_SMS.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("catch", e.getMessage());


                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {

                    pDialog.dismiss();
                    Toast.makeText(Staff_select_SMS.this, "" + volleyError.toString(), Toast.LENGTH_LONG).show();


                }
            }) {


                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message",""+message_box.getText().toString());
                    // Skips the row whose t_id is '0', so the "ALL" id itself is not sent a
                    // message.
                    String query="SELECT  mobile FROM staff_master  WHERE  t_id  !='0' AND  t_id  IS NOT  NULL;";
                    params.put("query",query);
                    params.put("t_id",t_id);
                    Log.d("paramt_id",t_id);

                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));
            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(Staff_select_SMS.this);
            requestQueue.add(sr);

        } catch (Exception e) {

        }
    }
}
