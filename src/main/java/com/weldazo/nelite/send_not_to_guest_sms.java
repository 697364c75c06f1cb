/*
 * Sends a typed message to guest recipients by SMS and, when the launching intent's "both" extra
 * is 1, also as a Firebase push and an iOS push. Each channel is a separate Volley form POST whose
 * listener parses a JSON reply with "success" and "message" fields and reports it in a toast; all
 * of them share one progress dialog. The SMS request percent-encodes the message and makes a
 * single attempt, while the push requests use Volley's default retry count. A text watcher keeps a
 * counter of the form "n/140" in step with the message field.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

public class send_not_to_guest_sms extends ActionBarActivity {
    EditText message_box;
    ImageButton send_button;
    ProgressDialog pDialog;
    SharedPreferences sp;
    /**
     * Shows the current length of the message field; updated by mTextEditorWatcher.
     */
    TextView limit;
    /**
     * Read once in onCreate; 1 adds the two push sends after the SMS, any other value sends SMS
     * only.
     */
    int both;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout of send_not_to_guest, which must also contain the view with id limit
        // looked up below.
        setContentView(R.layout.send_not_to_guest);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp= PreferenceManager.getDefaultSharedPreferences(this);
      // Created without a message; each send method sets its own text before use.
      pDialog=new ProgressDialog(this);

        message_box = (EditText) findViewById(R.id.message);
        
        send_button = (ImageButton) findViewById(R.id.send_msg);
        limit=(TextView)findViewById(R.id.limit);
        // The launching intent must carry extras; getInt yields 0 when only the "both" key is
        // missing, which means SMS only.
        both=getIntent().getExtras().getInt("both");
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(send_not_to_guest_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                } else {
                    // SMS is always queued first; with both equal to 1 the two push requests
                    // follow at once, so up to three requests run together.
                    send_msg();
                    if (both==1)
                    {

                        send_notification();
                        send_msg_ios();
                    }

                }
            }
        });
        // Registered after the views are found so the first keystroke can already update limit.
        message_box.addTextChangedListener(mTextEditorWatcher);
    }
    /**
     * Sets the dialog's text and flags but does not call show, so the dialog becomes visible only
     * when send_notification runs after it; with both other than 1 no progress dialog appears.
     */
    public void send_msg() {
        pDialog.setMessage("Sending Sms");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("data",response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply like {"success":"0","message":"Failed"} still dismisses the dialog
                    // and toasts "Failed"; only parsing errors take the catch path.
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    if (success == 1) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                try {
                    // The text is percent-encoded here and Volley form-encodes the body again, so
                    // the server's form decoding yields the encoded text; for example "a b"
                    // arrives as "a+b".
                    params.put("message",URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The server receives this SQL text as the "query" field; it selects mobile
                // numbers of gcm_users rows with reg_id 0.
                params.put("query", "SELECT mobile FROM gcm_users WHERE  reg_id=0;");

                params.put("classid", "0");
                params.put("regid","0");
                params.put("busid", "0");
                params.put("mcid", "0");
                // Unlike the push requests, this one sends no guest or t_id field; circ_name is
                // null when "tname" was never stored.
                params.put("circ_name", sp.getString("tname",null));

                return params;
            }

        };
        // Zero retries means one attempt with a 10000 ms timeout, after which the error listener
        // runs.
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_to_guest_sms.this).add(rH);
    }


    /**
     * Firebase push sent only in the both case; its query selects every column of gcm_users rows
     * with reg_id 0, and it sends t_id from preferences but no circ_name.
     */
    public void send_notification() {
        pDialog.setMessage("Sending Notification");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // Since send_msg ran just before, this call both replaces the text with "Sending
        // Notification" and makes the dialog visible for all queued requests.
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("data",response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    if (success == 1) {
                        // Whichever of the up to three requests replies first dismisses the shared
                        // dialog, even if others are still pending.
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("message", message_box.getText().toString());
                params.put("query", "SELECT * FROM  gcm_users WHERE reg_id=0;");

                params.put("classid", "0");
                params.put("regid","0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest","1");
                params.put("t_id", sp.getString("idteacher",null));

                return params;
            }

        };
        // Default retry policy: 10000 ms for the first attempt, then one retry at 20000 ms since
        // the timeout doubles with multiplier 1.
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_to_guest_sms.this).add(rH);
    }

    /**
     * Same request as send_msg_ios in send_not_to_guest, except circ_name and t_id are sent as the
     * literal "0" instead of preference values.
     */
    public void send_msg_ios() {
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // Does not set a message, so the dialog keeps whatever text send_notification set before
        // it.
        pDialog.show();
        StringRequest rH = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_NOTIFICATION_IOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d("data",response.toString());
                    JSONObject jsonObject = new JSONObject(response);
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    if (success == 1) {
                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {

                        pDialog.dismiss();
                        Toast.makeText(send_not_to_guest_sms.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(send_not_to_guest_sms.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(send_not_to_guest_sms.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("message", message_box.getText().toString());
                params.put("query", "SELECT  devicetoken FROM ios_users  WHERE reg_id='guest' and inactive=0;");

                params.put("classid", "0");
                params.put("regid","0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest","1");
                params.put("circ_name","0");
                params.put("t_id", "0");

                return params;
            }

        };
        rH.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(send_not_to_guest_sms.this).add(rH);
    }

    /**
     * Only onTextChanged does work; the other two callbacks are required by the TextWatcher
     * interface.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //This sets a textview to the current length
            limit.setText(String.valueOf(s.length()) +"/140");
        }

        public void afterTextChanged(Editable s) {


        }
    };
    /**
     * Shows the dialog with its own text for 5000 ms and shows a success toast, without sending
     * any request.
     */
    public void farzi()
    {
        pDialog.setMessage("Plese Wait......");
        pDialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                pDialog.dismiss();
            }
        }, 5000);
        // Runs at once, not after the delay, so the toast appears while the dialog is still
        // showing.
        Toast.makeText(send_not_to_guest_sms.this,"This Message Has been Sent Successfully ", Toast.LENGTH_SHORT).show();
    }
}
