/*
 * Lets the user pick classes from a multi-select spinner, type a message, and post one SMS request
 * per chosen class to a server through Volley. On creation it fetches the class list from
 * APIS_CLASS.GET_CLASSES, fills the parallel name and id lists, and gives the names to the
 * spinner. The spinner reports selections back through selectedIndices, and the send button maps
 * those indices to class ids. Each id goes to send_msg, which builds the POST form from the
 * message box, the checkbox and a stored preference. One shared ProgressDialog and toasts report
 * progress and results for both kinds of request.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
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

public class Select_sms_class extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    EditText message_box;
    /**
     * Spinner indices of the chosen classes, set only by selectedIndices; it stays null until the
     * user makes a first selection, which the send handler relies on to reach its fallback.
     */
    List<Integer> id_class_list;
    List<String> cl_id_list;
    TextView limit;
    ImageButton send_button;
    MultiSelectionSpinner multisecclassSpinner;
    CheckBox chk;
    String idclass;
    int both;
    /**
     * Kept parallel by getclassdata: index i of class_list is the label shown in the spinner and
     * index i of class_id_list is its mcid, so a spinner index maps straight to an id.
     */
    public ArrayList<String> class_list, class_id_list;
    SharedPreferences sp;
    JSONArray jaary;
    ProgressDialog pDialog;
    String classid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sms_class);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(Select_sms_class.this);
        pDialog.setMessage("Wait a Moment....");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);
        limit = (TextView) findViewById(R.id.limit);
        class_list = new ArrayList();
        class_id_list = new ArrayList();
        multisecclassSpinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerclasssec);
        // The listener is registered before the fetch, so selections can be reported as soon as
        // setItems fills the spinner.
        multisecclassSpinner.setListener(this);
        get_sec_class();


        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message is rejected before any request is built, so no class is sent an
                // empty text.
                if (message_box.getText().toString().length() == 0)
                    Toast.makeText(Select_sms_class.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                else
                    try {
                        // One send_msg call, and so one separate POST, is made per selected class.
                        // For example, indices [0, 2] send the ids at positions 0 and 2 of
                        // class_id_list. If id_class_list is null, size() throws and control drops
                        // to the catch.
                        for (int i = 0; i < id_class_list.size(); i++) {
                            idclass = class_id_list.get(id_class_list.get(i));
                            send_msg(idclass);
                            Log.d("ffolio",  idclass);
                        }
                    } catch (Exception e) {
                        // No selection made: fall back to the first class
                        try {
                            String s =class_id_list.get(0);

                            send_msg(s);

                        } catch (Exception ex) {
                            // Reached when class_id_list is also empty, for instance when the
                            // class fetch failed, so get(0) throws and its message is toasted.
                            Toast.makeText(Select_sms_class.this,ex.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }


            }
        });

        // Attached after the views are bound, because the watcher writes into the limit TextView.
        message_box.addTextChangedListener(mTextEditorWatcher);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //This sets a textview to the current length
            limit.setText(String.valueOf(s.length()) + "/140");
        }

        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Replaces the list on every spinner change, so the send handler always reads the latest
        // selection.
        id_class_list = indices;
    }

    @Override
    public void selectedStrings(List<String> strings) {

        cl_id_list = strings;
    }


    /**
     * Posts an empty form to the class endpoint and shows the dialog until a result arrives. A
     * JSON parse failure is only logged, and an exception while building or queuing the request is
     * swallowed.
     */
    private void get_sec_class() {
        try {
            pDialog.show();
            StringRequest post_request = new StringRequest(
                    Request.Method.POST,
                    APIS_CLASS.GET_CLASSES
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("select", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The response must be an object holding a "classlist" array; a missing
                        // key throws JSONException and the spinner is never filled.
                        jaary = jsonObject.getJSONArray("classlist");
                        getclassdata(jaary);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    pDialog.dismiss();
                    Toast.makeText(Select_sms_class.this,"" +e.getMessage(),Toast.LENGTH_SHORT).show();

                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

            };
            // A new request queue is created for each call rather than shared across the activity.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(post_request);
        } catch (Exception err) {

        }
    }

    /**
     * Turns the server array into the two parallel lists and pushes the labels into the spinner.
     * An element without "mcid" or "class" is skipped through the catch, and the loop goes on with
     * the next one.
     */
    private void getclassdata(JSONArray j) {

        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject jsonObject = j.getJSONObject(i);

                // Duplicate ids keep only their first entry; elements with mcid "3", "3", "5" give
                // two spinner rows. Both lists are appended together so their indices stay
                // aligned.
                if (!class_id_list.contains(jsonObject.getString("mcid"))) {
                    class_list.add(jsonObject.getString("class"));
                    class_id_list.add(jsonObject.getString("mcid"));
                }

                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }

        }
        // Runs after the whole array is read, so the spinner receives the complete list in a
        // single call.
        multisecclassSpinner.setItems(class_list);

    }

    /**
     * Sends one SMS request for a single class id. The request form is built lazily in getParams
     * when Volley sends it, so it reads the message box and checkbox at that moment and not when
     * send_msg is called.
     */
    public void send_msg(final String mc_id) {
        try {
            pDialog.setMessage("Sending Sms...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            StringRequest post_request = new StringRequest(
                    Request.Method.POST,
                    APIS_CLASS.SEND_SMS
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Log.d("data",response.toString());
                        JSONObject obj = new JSONObject(response);
                        // "success" is read as a string and parsed to an int. A value of 1 and any
                        // other number both dismiss the dialog and toast the server's "message". A
                        // missing or non-numeric value lands in the catch, which toasts the
                        // exception text instead.
                        if (Integer.parseInt(obj.getString("success")) == 1) {

                            pDialog.dismiss();
                            Toast.makeText(Select_sms_class.this, " " + obj.getString("message"), Toast.LENGTH_SHORT).show();

                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Select_sms_class.this, "   " + obj.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Select_sms_class.this,"" +e.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(Select_sms_class.this, error.toString(), Toast.LENGTH_LONG).show();
                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    try {
                        // The text is URL-encoded as UTF-8 before it goes into the form map.
                        params.put("message",URLEncoder.encode(message_box.getText().toString(),"UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // With the box checked, the query selects active students of the class whose
                    // own_android is 0 or 2; unchecked, it selects all active students of the
                    // class. Both splice mc_id directly into the query text.
                    if (chk.isChecked())
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and mc_id=" +mc_id);
                    else
                        params.put("query", "SELECT  mobile_no  FROM students_master  WHERE mc_id=" +mc_id+ " and inactive='0';");

                    params.put("classid", "0");
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", mc_id);
                    params.put("guest", "0");
                    // Takes the "tname" preference, or null if it was never stored.
                    params.put("circ_name",sp.getString("tname",null));
                    return params;
                }

            };
            // Uses a 10-second timeout and zero retries, so each send is attempted once. A timeout
            // goes to onErrorResponse, which dismisses the dialog and shows the error.
            post_request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(post_request);
        } catch (Exception err) {

        }

    }

    public void farzi() {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5 * 1000);
        Toast.makeText(this, "This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();

    }
}
