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
import android.widget.CheckBox;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_not_school_sms extends ActionBarActivity {
    EditText message_box;
    ImageButton send_button;
    CheckBox chk;
    ProgressDialog pDialog;
    SharedPreferences sp;
    int both;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_not_school);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(this);

        message_box = (EditText) findViewById(R.id.message);
        send_button = (ImageButton) findViewById(R.id.send_msg);
        chk = (CheckBox) findViewById(R.id.chk);
        both = getIntent().getExtras().getInt("both");
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_school_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    send_msg();
                    if (both == 1) {
                        send_notification();
                        send_msg_ios();
                    }
                }
            }
        });
    }

    public void send_msg() {
        pDialog.setMessage("Sending Sms");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (chk.isChecked()) {
                    params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0';");
                } else {
                    params.put("query", "SELECT  mobile_no FROM students_master  WHERE inactive='0' ;");
                }
                params.put("classid", "0");
                params.put("regid", "-1");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                return params;
            }
        };
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_school_sms.this).add(rH);
    }

    public void send_notification() {
        pDialog.setMessage("Sending Notification");
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", message_box.getText().toString());
                params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE  reg_id  !='0' "
                        + "AND  reg_id  IS NOT  NULL and inactive='0' ;");
                params.put("classid", "0");
                params.put("regid", "-1");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                params.put("t_id", sp.getString("idteacher", null));
                return params;
            }
        };
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(send_not_school_sms.this).add(rH);
    }

    public void send_msg_ios() {
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_school_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(send_not_school_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message", message_box.getText().toString());
                params.put("query", "SELECT  devicetoken FROM ios_users  WHERE  reg_id  !='0' "
                        + "AND  reg_id  IS NOT  NULL and inactive='0' ;");
                params.put("classid", "0");
                params.put("regid", "-1");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                params.put("t_id", sp.getString("idteacher", null));
                return params;
            }
        };
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(send_not_school_sms.this).add(rH);
    }
}
