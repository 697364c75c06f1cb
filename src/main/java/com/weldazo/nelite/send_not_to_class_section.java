/*
 * Lets the user pick a class from a server-supplied list and send the typed message as a push
 * notification to registrations with that class_id. onCreate hides the unused checkbox and calls
 * get_classes, whose response fills parallel name and id lists through getdata and binds the
 * spinner. The spinner listener keeps classid current. send_msg reads classid and the text when
 * Volley builds the form, sending the id both inside the query and as the "classid" field. One
 * ProgressDialog is shared by the load and the send.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface methods below are empty; the spinner's own anonymous listener does the work.
 */
public class send_not_to_class_section extends ActionBarActivity implements AdapterView.OnItemSelectedListener {
    Spinner class_spinner;
    ProgressDialog pDialog;
    JSONArray jaary;
    /**
     * Parallel lists: entry i of class_list is the display name for id i of class_id_list.
     */
    public ArrayList<String> class_list,class_id_list ;
    EditText message_box;
    ImageButton send_button;
    /**
     * Null until the spinner reports a selection, which would make the query read "class_id=null".
     */
    String classid;
    public SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_to_class_section);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        class_list = new ArrayList<String>();
        class_id_list = new ArrayList<String>();
        pDialog = new ProgressDialog(this);
        class_spinner = (Spinner)findViewById(R.id.class_spinner);
        message_box = (EditText)findViewById(R.id.message);
        send_button = (ImageButton)findViewById(R.id.send_msg);
        // Hidden because this screen sends notifications only and has no recipient filter.
        CheckBox chk = (CheckBox) findViewById(R.id.chk);
        chk.setVisibility(View.GONE);

        sp= PreferenceManager.getDefaultSharedPreferences(this);
        // The list arrives asynchronously after onCreate returns.
        get_classes();

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message is required; the length check does not trim spaces.
                if(message_box.getText().toString().length() == 0){
                    Toast.makeText(send_not_to_class_section.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                }else {
                    send_msg();
                }
            }
        });

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on getdata adding names and ids in matching order.
                classid = class_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the dialog and posts to SEND_FIREBASE; both callbacks dismiss it and show a toast.
     */
    public  void send_msg(){
        try{
            pDialog.setMessage("Sending...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("data", response.toString());
                        JSONObject obj = new JSONObject(response);
                        // Both branches show the server's "message"; a non-numeric "success" or a
                        // missing key is caught below.
                        if ((Integer.parseInt(obj.getString("success"))) == 1) {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_section.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(send_not_to_class_section.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_class_section.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                   Toast.makeText(send_not_to_class_section.this, error.toString(), Toast.LENGTH_LONG).show();

                    pDialog.dismiss();
                }
            }) {

                // Read by Volley at send time, so the selection current at that moment is used.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("message", message_box.getText().toString());
                    // Selects active gcm_regid rows for the chosen class.
                    params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE class_id"+"="+classid+" and inactive='0';");
                    // classid is the only non-zero target id; mcid and busid stay "0".
                    params.put("classid", classid);
                    params.put("regid","0");
                    params.put("busid", "0");
                    params.put("mcid", "0");
                    params.put("guest","0");
                    // Either preference may be null if it was never saved.
                    params.put("circ_name",sp.getString("tname",null));
                    params.put("t_id",sp.getString("idteacher",null));
                    return params;
                }
            };
            // 10-second timeout, one retry, backoff multiplier 1.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            // A fresh queue per call.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }catch (Exception e){

        }

    }

    /**
     * Posts an empty form and expects {"classlist":[{"classname":...,"classid":...}]}.
     */
    private void get_classes() {
        try{
            pDialog.setMessage("Wait a moment...");
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Throws JSONException if "classlist" is missing; this is only logged.
                        jaary = json.getJSONArray("classlist");
                        getdata(jaary);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_class_section.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Appends each entry's name and id, dismissing the dialog as each entry is handled.
     */
    private void getdata(JSONArray jaary) {
        for (int i = 0; i < jaary.length(); i++) {
            try {
                JSONObject jobj = jaary.getJSONObject(i);
                this.class_list.add(jobj.getString("classname"));
                this.class_id_list.add(jobj.getString("classid"));
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        // The spinner shows class_list, and its listener maps the chosen position back into
        // class_id_list.
        class_spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, class_list));
    }

    /**
     * Unused; the anonymous spinner listener sets classid.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
