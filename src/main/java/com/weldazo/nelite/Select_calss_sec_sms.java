/*
 * Lets the user pick one or more classes from a multi-select spinner and sends the typed text to
 * each chosen class through the SMS endpoint. onCreate starts a POST that loads the classes, and
 * the response fills two parallel lists: names for the spinner and ids for sending, so a spinner
 * position also indexes class_id_list. The spinner callbacks store the positions the user picked,
 * and the send button walks them, calling send_msg once per class id. Every request builds its own
 * Volley queue and shares the single pDialog, and the checkbox chk chooses the recipient filter
 * placed in each request.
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

public class Select_calss_sec_sms extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    /**
     * The activity is the spinner's listener; class_list holds the names the spinner shows, at the
     * same positions as the ids in class_id_list.
     */
    MultiSelectionSpinner multisecclassSpinner;    public ArrayList<String> class_list;
ProgressDialog pDialog;
    public ArrayList<String> class_id_list;
    ImageButton send_button;

    JSONArray jaary;
    EditText message_box;

    /**
     * Rewrites the counter on every edit as the current length over 140, e.g. typing "Hello" shows
     * 5/140; it only updates the label and never trims the text.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            limit.setText(String.valueOf(s.length()) + "/140");
        }
        public void afterTextChanged(Editable s) {
        }
    };
    TextView limit;

    String idclass;

    String classid;

    CheckBox chk;

    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_calss_sec_sms);
        // send_msg reads the stored tname from sp when Volley builds its form, so sp has to be set
        // before any send.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait a Moment....");
        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);
        limit = (TextView) findViewById(R.id.limit);
        Toast.makeText(Select_calss_sec_sms.this,"class sec",Toast.LENGTH_SHORT).show();

        class_list = new ArrayList<>();
        class_id_list = new ArrayList<>();
        multisecclassSpinner = (MultiSelectionSpinner) findViewById(R.id.Spinnerclasssec);
        // Until the user picks something, selectedIndices has not run and id_class_list stays
        // null.
        multisecclassSpinner.setListener(this);
        // Returns at once; the spinner is filled later, when the response reaches getclassdata.
        get_sec_class();
               send_button.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (message_box.getText().toString().length() == 0){
                           Toast.makeText(Select_calss_sec_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                       }else {
                   try {
                           // Maps each selected position to its class id, e.g. positions [0, 2]
                           // over ids ["11","12","13"] send "11" and then "13", one request each.
                           // With nothing picked, id_class_list is null, size() throws, and
                           // control passes to the catch below.
                           for(int i=0; i<id_class_list.size();i++) {
                               idclass = class_id_list.get(id_class_list.get(i));

                               send_msg(idclass);
                               Log.d("ffolio",idclass);
                           }
                   }catch(Exception ex){
                               // nothing selected yet: fall back to the first class
                               if (class_id_list.isEmpty()) return;
                               send_msg(class_id_list.get(0));
                   }
                       }
                   }
               });


        // Added after limit has been looked up, because the watcher writes to that view on every
        // change.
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    List<Integer> id_class_list;
    @Override
    public void selectedIndices(List<Integer> indices) {
        id_class_list =indices;

    }

    List<String> cl_id_list;
    @Override
    public void selectedStrings(List<String> strings) {
        cl_id_list =strings;

    }

    /**
     * Posts an empty form to GET_CLASSES and expects a JSON object whose classlist array gives
     * classname and classid for each entry. A JSON parse error is only logged, while a network
     * error dismisses the dialog and shows Volley's message.
     */
    private void get_sec_class() {

        try {
            pDialog.show();

            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                jaary = obj.getJSONArray("classlist");
                                getclassdata(jaary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_calss_sec_sms.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        }catch(Exception ex){

        }
    }

    /**
     * Adds each entry's name and id in the same step, so that a spinner position indexes
     * class_id_list; the spinner receives the list only after the loop ends.
     */
    private  void getclassdata(JSONArray jaary){
        for(int i=0;i<jaary.length();i++){
            try {
                JSONObject json = jaary.getJSONObject(i);

                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));

                pDialog.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        multisecclassSpinner.setItems(class_list);
    }

        SharedPreferences sp;

    /**
     * Sends one POST to SEND_SMS for one class id and shows the class id as a toast when the reply
     * arrives. Any exception while the request is being built is swallowed by the outer catch, so
     * no request is queued.
     */
    public void send_msg(final String classid) {
        try{
        pDialog.setMessage("Sending Sms...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
            StringRequest postRequest = new StringRequest(Request.Method.POST,APIS_CLASS.SEND_SMS,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            try {
                                Toast.makeText(Select_calss_sec_sms.this, classid, Toast.LENGTH_SHORT).show();
                                Log.d("data",response.toString());
                                JSONObject obj = new JSONObject(response);

                                // getString turns a numeric success into text, so both 1 and "1"
                                // pass; a non-number throws, and the catch shows the exception
                                // text. Both branches dismiss the dialog and show the server's
                                // message.
                                if (Integer.parseInt(obj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_calss_sec_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }else {
                                    pDialog.dismiss();
                                    Toast.makeText(Select_calss_sec_sms.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Select_calss_sec_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Select_calss_sec_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    try {
                        // The text is URL-encoded as UTF-8 here, before Volley applies its own
                        // form encoding.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
               // When ticked, only active students with own_android 0 or 2 are selected; otherwise
               // every active student in the class is. In both cases classid is appended to the
               // text, e.g. class id 7 ends the query in class_id=7.
               if(chk.isChecked()){
                        params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and class_id=" + classid);
                    }else{
                        params.put("query", "SELECT  mobile_no FROM students_master  WHERE class_id=" + classid + " and inactive='0' ;");
                    }
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    // Null when the preferences hold no tname.
                    params.put("circ_name", sp.getString("tname", null));

                    return params;
                }

            };

            // A 10 s timeout, zero retries and a backoff of 1.0, so a slow send fails once and is
            // not repeated.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        }catch(Exception ex){

        }

    }

    /**
     * Keeps the dialog up for 5000 ms through a Handler on the current thread's looper; the toast
     * appears at once, not after the delay.
     */
    public void farzi(){
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
            }
        }, 5000);

        Toast.makeText(this, "This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();
    }
}
