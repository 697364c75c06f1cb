/*
 * Lets a teacher pick one or more classes from a multi-select spinner and send a typed message to
 * them as a push notification, and optionally as SMS. On create it loads the class list with
 * get_sec_class; getclassdata stores names and ids in two index-aligned lists and hands the names
 * to the spinner. The spinner reports selected indices back through selectedIndices. On send, each
 * selected index is mapped to a class id. That id goes to the Android and iOS notification
 * endpoints, and to the SMS endpoint when the "both" extra is 1. All three senders share one
 * progress dialog and build their form parameters from the message box and shared preferences.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Implements the spinner's listener so the chosen indices are stored on this activity.
 */
public class Selct_not_class_Sec extends AppCompatActivity
        implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    MultiSelectionSpinner multisecclassSpinner;
    List<String> cl_id_list;
    /**
     * Selected positions from MultiSelectionSpinner; null until the spinner first reports a
     * selection.
     */
    List<Integer> id_class_list;
    SharedPreferences sp;
    String classid, idclass;

    JSONArray jaary;
    ProgressDialog pDialog;
    public ArrayList<String> class_list;
    /**
     * Class ids in the same order as class_list, so a spinner index maps directly to an id here.
     */
    public ArrayList<String> class_id_list;

    EditText message_box;
    ImageButton send_button;
    CheckBox chk;
    /**
     * Stays 0 unless the launching intent passes "both"; only the value 1 adds the SMS step.
     */
    int both;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selct_not_class__sec);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // One dialog instance is shared by the class load and every send request; each step
        // changes its message before showing or dismissing it.
        pDialog=new ProgressDialog(Selct_not_class_Sec.this);
        pDialog.setMessage("Wait a moment...");

        message_box=(EditText) findViewById(R.id.message);
        send_button=(ImageButton)findViewById(R.id.send_msg);
        chk=(CheckBox)findViewById(R.id.chk);
        // getInt returns 0 when extras exist but carry no "both" key.
        if (getIntent().getExtras() != null)
            both = getIntent().getExtras().getInt("both");
        class_list= new ArrayList<>();
        class_id_list= new ArrayList<>();
        multisecclassSpinner = (MultiSelectionSpinner)   findViewById(R.id.Spinnerclasssec);
        multisecclassSpinner.setListener(this);

        // Loads the classes before the user can choose any.
        get_sec_class();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty message stops here, and no request is sent.
                if(message_box.getText().toString().length()==0){
                    Toast.makeText(Selct_not_class_Sec.this,"Please Write  Message", Toast.LENGTH_SHORT).show();}

                else {

                    try {


                          // Each selected class gets its own set of requests, all queued at once
                          // without waiting for earlier responses.
                          for (int i=0;i<id_class_list.size();i++){

                              // Translates a spinner position into the server class id, relying on
                              // class_id_list keeping the spinner's order.
                              idclass= class_id_list.get(id_class_list.get(i));

                              send_notification(idclass);
                              send_notification_ios(idclass);

                              // SMS is added only when the screen was opened with both = 1.
                              if(both==1){
                                  send_msg(idclass);
                            }

                              Log.d("ffolio",idclass);

                        }



                    } catch (Exception e) {

                        // nothing selected: fall back to the first class
                        if (class_id_list.isEmpty()) return;
                        // Reached when id_class_list is still null because no selection was
                        // reported, so calling size() on it throws.
                        idclass= class_id_list.get(0);
                        send_notification(idclass);
                        send_notification_ios(idclass);
                        if(both==1){
                            send_msg(idclass);
                        }
                    }


                }

            }

        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_selection_not_to_class_sms, menu);
        return true;
    }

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


    /**
     * Called by MultiSelectionSpinner with the chosen positions; the send loop reads them.
     */
    public void selectedIndices(List<Integer> indices) {
        id_class_list = indices;
    }

    /**
     * Stores the chosen class names as reported by the spinner.
     */
    public void selectedStrings(List<String> strings) {
        cl_id_list=strings;
    }


    private void get_sec_class() {
        try {

            // Shown before queuing; getclassdata or the error listener dismisses it.
            pDialog.show();
            StringRequest re = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("select",response);
                    try {

                        jaary = new JSONObject(response).getJSONArray("classlist");

                        getclassdata(jaary);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast.makeText(Selct_not_class_Sec.this, "e1" +
                                    error.getMessage(),
                            Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The class list endpoint takes no form parameters, so an empty map is sent.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }
            };

            RequestQueue _queue = Volley.newRequestQueue(this);

            _queue.add(re);
        }catch (Exception e){

        }


    }



    /**
     * Copies name and id for each entry into the parallel lists, then passes the names to the
     * spinner. That fixes the index order the send loop depends on.
     */
    private void getclassdata(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject obj = json.getJSONObject(i);
                class_list.add(obj.getString("classname"));
                class_id_list.add(obj.getString("classid"));
                // Dismissing inside the loop is harmless on later entries because dismiss does
                // nothing on a dialog that is not showing.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // Runs after the loop even if some entries failed, so the spinner shows only the parsed
        // classes.
        multisecclassSpinner.setItems(class_list);

    }

    /**
     * Sends the message to Android devices of one class. The dialog is configured here but shown
     * by send_notification_ios, which the click handler calls right after.
     */
    public void send_notification(final String classid) {


        try {

            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);


            //Creating a request

            StringRequest re = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                // The response is expected to be JSON with a numeric-string "success" and a
                // "message"; anything else throws and is reported with the "e2" prefix.
                @Override
                public void onResponse(String response) {
                    try {

                        Log.d("data",response.toString());


                        JSONObject json = new JSONObject(response);

                        if (Integer.parseInt(json.getString("success")) == 1) {

                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this, ""+json.getString("message"), Toast.LENGTH_SHORT).show();
                            // The first successful Android send closes the screen; requests
                            // already queued for other classes still go out.
                            finish();
                        }

                        else{
                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this, ""+json.getString("message"), Toast.LENGTH_SHORT).show();




                        }




                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Selct_not_class_Sec.this, "e2"+e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Selct_not_class_Sec.this, "e3"+volleyError.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The message text is read when Volley builds the body, not when the send
                    // button is pressed.
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // The class id is inserted into the query text as-is, and the same id is also
                    // sent separately as classid.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE class_id="+classid+" and inactive='0';");
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    // The sender name and teacher id come from preferences and are sent as null if
                    // they were never stored.
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", sp.getString("idteacher",null));
                    return params;
                }
            };

            // Sets a 10-second timeout while keeping Volley's default retry count and backoff.
            re.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //define timeout parameters

            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.add(re);

        }catch (Exception e){
        }



    }



    public void send_notification_ios(final String classid) {


        try {

            pDialog.setMessage("Sending Notification...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // This is the only sender that calls show(), so the dialog appears once per class
            // sent.
            pDialog.show();




            //Creating a request

            StringRequest re = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        Log.d("data",response.toString());


                        JSONObject json = new JSONObject(response);

                        // Either branch dismisses the dialog and shows the server message; unlike
                        // the Android sender, success here does not close the screen.
                        if (Integer.parseInt(json.getString("success")) == 1) {

                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this, ""+json.getString("message"), Toast.LENGTH_SHORT).show();

                        }

                        else{
                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this, ""+json.getString("message"), Toast.LENGTH_SHORT).show();
                        }




                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(Selct_not_class_Sec.this, "e4"+e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Selct_not_class_Sec.this, "e5"+volleyError.toString(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("message", message_box.getText().toString());
                    // Targets iOS device tokens for the same class and sends t_id as "0" instead
                    // of the stored teacher id.
                    params.put("query", "SELECT  devicetoken FROM ios_users  WHERE class_id="+classid+" and inactive='0';");
                    params.put("classid", classid);
                    params.put("regid", "0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest", "0");
                    params.put("circ_name", sp.getString("tname", null));
                    params.put("t_id", "0");
                    return params;
                }
            };

            re.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //define timeout parameters

            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.add(re);

        }catch (Exception e){
        }



    }

    /**
     * Sends the message as SMS to the class's students; it is called only when both is 1.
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
                                Log.d("data",response.toString());
                                JSONObject obj = new JSONObject(response);

                                if (Integer.parseInt(obj.getString("success")) == 1) {
                                    pDialog.dismiss();
                                    Toast.makeText(Selct_not_class_Sec.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }else {
                                    pDialog.dismiss();
                                    Toast.makeText(Selct_not_class_Sec.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                pDialog.dismiss();
                                Toast.makeText(Selct_not_class_Sec.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Selct_not_class_Sec.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String>  params = new HashMap<String, String>();
                    try {
                        // The text is URL-encoded before going into the parameter map; if encoding
                        // throws, the map has no message key.
                        params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // With the checkbox ticked, the query keeps only students whose own_android is
                    // 0 or 2; otherwise it takes every active student in the class.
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
                    params.put("circ_name", sp.getString("tname", null));

                    return params;
                }

            };

            // 10-second timeout with 0 retries, so each SMS request is attempted once.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        }catch(Exception ex){

        }

    }

    /**
     * Shows the dialog and a sent-successfully toast, then calls finish(). It issues no network
     * request.
     */
    public void farzi(){

        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

            }
        }, 5000);
        Toast.makeText(Selct_not_class_Sec.this, "This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();
        finish();
    }

}
