/*
 * Watches incoming SMS broadcasts. When a short text arrives from a sender whose address contains
 * "ENGIS", it posts the text as a PIN to one of three server checks, chosen by
 * APIS_CLASS.which_user_to_auto_verify. The endpoints are GUEST_PIN_CONFIRM_API, CHECK_PIN and
 * ADMIN_PIN_CONFIRM. Each check is an asynchronous Volley POST; when the JSON "success" is 1, its
 * listener writes flags to the default shared preferences and in most cases pushes a new Firebase
 * child whose generated key is posted to APIS_CLASS.GCM_REG_API. When that registration answers
 * "success", the key is saved under "notificationapp", NotificationListener is started and a home
 * activity opens in a new task. The callbacks read the fields that onReceive fills at its start,
 * so those fields must be set before any request is queued.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IncomingSms extends BroadcastReceiver {
     /**
      * Numeric form of the stored "auto_type" preference; confirm_pin registers the device only
      * when it is 1 or 2.
      */
     int type;
    // Get the object of SmsManager
    final SmsManager sms = SmsManager.getDefault();
    /**
     * Device identifier read from Settings.Secure and sent as "deviceid" in every registration
     * request.
     */
    String android_id;
    /**
     * Progress dialog shared by the three PIN checks; some response listeners dismiss it through
     * this field, so it must hold the dialog shown for that same request.
     */
    ProgressDialog pDialog;
    /**
     * Sender of the last PDU handled in onReceive, used only for the "ENGIS" test.
     */
    String senderNum;
    /**
     * Body of the last PDU; the getParams overrides read it when Volley builds each request body,
     * which happens after onReceive has returned.
     */
    String message;
    /**
     * Filled from default preferences on each broadcast: the *_for_auto_verify keys feed mobile,
     * reg_id, classid, busid and mcid, and the auto_* keys feed the rest, for use by the later
     * callbacks.
     */
    String mobile,reg_id,classid,busid,mcid,auto_password,auto_tname,auto_idteacher,auto_notification_flag,auto_mobile;
    /**
     * Default shared preferences of the receiving context; editor is taken from it again before
     * each batch of writes.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Context from the latest onReceive, kept so that asynchronous callbacks can show toasts,
     * start the service and launch activities.
     */
    Context con;
    /**
     * Loads the stored values, reads the message from the intent's "pdus" extra, and starts the
     * check selected by the APIS_CLASS selector when the body is shorter than 5 characters. For
     * example, "4821" passes, while "12345" or " 123 " (with spaces, length 5) does not, because
     * the length is tested before trimming. The three tests differ only in the selector value, so
     * one broadcast starts at most one check.
     */
    @Override
    public void onReceive(Context con, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
// The parameter shadows the field, so this.con is what keeps the context available to the
// callbacks.
this.con=con;
        sp = PreferenceManager.getDefaultSharedPreferences(this.con);
// Missing keys yield null rather than an exception; the catch only matters if a key holds a value
// of another type.
try {
    mobile = sp.getString("mobile_for_auto_verify", null);
    reg_id = sp.getString("reg_id_for_auto_verify", null);
    classid = sp.getString("classid_for_auto_verify", null);
    busid = sp.getString("busid_for_auto_verify", null);
    mcid = sp.getString("mcid_for_auto_verify", null);
}catch (Exception e){
}
        // A separate try, so that a failure here does not undo the *_for_auto_verify reads above.
        try {
            auto_password = sp.getString("auto_password", null);
            auto_tname = sp.getString("auto_tname", null);
            auto_idteacher= sp.getString("auto_idteacher", null);
            auto_notification_flag= sp.getString("auto_notification_flag", null);
            // Integer.parseInt throws on a null or non-numeric value, and auto_mobile is read
            // after this line, so auto_mobile is only refreshed when "auto_type" parses.
            type = Integer.parseInt(sp.getString("auto_type", null));
            auto_mobile= sp.getString("auto_mobile", null);
        }catch (Exception e){

        }

        try {
            android_id = Settings.Secure.getString(this.con.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e){

        }
        editor = sp.edit();

        try {
            // Without extras there is nothing to read, and the method ends after loading
            // preferences.
            if (bundle != null) {
                // raw PDUs of the received message parts
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                // A long SMS can arrive as several PDUs. Each pass overwrites senderNum and
                // message, so after the loop they hold only the last part, not the joined text;
                // for a two-part SMS the PIN checks see only the second part's body.
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    senderNum = phoneNumber;
                    message = currentMessage.getMessageBody();
                    Log.d("length",message.length()+"");
                    Log.i("SmsReceiver", "senderNum: "+ senderNum);
                } // end for loop

                // First check: selector value 1, sent to GUEST_PIN_CONFIRM_API.
                if (senderNum.contains("ENGIS")&&APIS_CLASS.which_user_to_auto_verify==1&&message.length()<5) {

                    Log.d("length",message.length()+"");
                    try {
                        pDialog = new ProgressDialog(this.con);
                        // A receiver has no activity window, so the dialog is given a system-alert
                        // window type. If creating or showing it fails, the catch lets the PIN
                        // request go ahead without a dialog.
                        pDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

pDialog. setMessage("We are trying to  auto verify your  pin please  wait  a moment...");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(true);
                        pDialog.show();
                    }
                    catch (Exception e){
                    }


                    try {

                        // POSTs the trimmed body as "pin". When "success" is 1, the listener
                        // stores the saved mobile as "guest_verified", removes "verified", sets
                        // "isguest" and "guest_user" to 1, and then calls registerDevice.
                        StringRequest myReq = new StringRequest(Request.Method.POST,
                                APIS_CLASS.GUEST_PIN_CONFIRM_API,
                                new Response.Listener<String>() {
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jObj = new JSONObject(response);
                                            // "success" arrives as a string and is parsed; a
                                            // missing key or a non-numeric value lands in the
                                            // catch below and is only logged.
                                            int success = Integer.parseInt(jObj.getString("success"));
                                            if (success==1) {

                                                editor = sp.edit();
                                                editor.putString("guest_verified",mobile);
                                                // Putting null removes the key in SharedPreferences,
                                                // so after this commit "verified" is gone.
                                                editor.putString("verified",null);
                                                editor.commit();
                                                Toast.makeText(IncomingSms.this.con,"Pin Verified",Toast.LENGTH_LONG).show();
                                                editor = sp.edit();
                                                editor.putInt("isguest",1);
                                                editor.putInt("guest_user",1);
                                                editor.commit();
                                                registerDevice();


                                            } else {
                                                Toast.makeText(IncomingSms.this.con,"Failed while verifying.Please Enter pin Manually",Toast.LENGTH_LONG).show();

                                                Log.d("failed","failed");
                                            }
                                        } catch (Exception e) {
                                            Log.d("Exception child -", "" + e.getMessage());
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(IncomingSms.this.con, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            // Volley calls this when it builds the request body, so message is
                            // read at send time, not when the request object is created.
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("pin", message.trim());


                                return params;
                            }

                        };

                        // Adding request to request queue
                        Volley.newRequestQueue(this.con).add(myReq);
                    }
                    catch (Exception e) {
                        Log.d(" parent  Exception -", "" + e.getMessage());
                    }
                }

                // Second check: selector value 2. It posts "id" from APIS_CLASS.auto_regid
                // together with the trimmed PIN to CHECK_PIN.
                if (senderNum.contains("ENGIS")&&APIS_CLASS.which_user_to_auto_verify==2&&message.length()<5) {

                    try {
                        pDialog = new ProgressDialog(this.con);
                        pDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                        pDialog. setMessage("We are trying to  auto verify your  pin please  wait  a moment...");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(true);
                        pDialog.show();
                    }
                    catch (Exception e){
                    }


                    try {

                        StringRequest myReq = new StringRequest(Request.Method.POST,
                                APIS_CLASS.CHECK_PIN,
                                new Response.Listener<String>() {
                                    public void onResponse(String response) {

                                        // Starting at 0 means a response that cannot be parsed is
                                        // treated like a rejected PIN: the "Invalid Pin" toast
                                        // shows and the dialog is dismissed.
                                        int success = 0;
                                        try {
                                            JSONObject jObj = new JSONObject(response);
                                            success = Integer.parseInt(jObj.getString("success"));
                                        } catch (Exception e) {
                                            Log.d("Exception child -", "" + e.getMessage());
                                        }

                                        if (success != 1){
                                            Toast.makeText(IncomingSms.this.con, "Invalid Pin  Entered ", Toast.LENGTH_LONG).show();
                                            pDialog.dismiss();
                                        }
                                        else
                                        {
                                            Toast.makeText(IncomingSms.this.con,"Pin Verified",Toast.LENGTH_LONG).show();
                                            pDialog.dismiss();
                                            editor = sp.edit();
                                            // The keys are built from the stored reg_id. A reg_id
                                            // of "42" writes "verified42" and "reg_id42", both
                                            // with the value "42", and removes "guest_verified" by
                                            // putting null.
                                            editor.putString("verified"+reg_id,reg_id);
                                            editor.putString("reg_id"+reg_id,reg_id);
                                            editor.putString("guest_verified",null);
                                            editor.commit();
                                            student_registerDevice();
                                        }
                                    }

                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(IncomingSms.this.con, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // The id sent here comes from APIS_CLASS.auto_regid, while the
                                // writes after success use the reg_id preference.
                                params.put("id", String.valueOf(APIS_CLASS.auto_regid));
                                params.put("pin", message.trim());


                                return params;
                            }

                        };

                        // Adding request to request queue
                        Volley.newRequestQueue(this.con).add(myReq);
                    }
                    catch (Exception e) {
                    }
                }

                // Third check: selector value 3. It runs confirm_pin, which reads the auto_*
                // fields loaded above.
                if (senderNum.contains("ENGIS")&&APIS_CLASS.which_user_to_auto_verify==3&&message.length()<5) {

                 confirm_pin();

                }
            }

        } catch (Exception e) {
            // Any failure while reading PDUs or starting a check is logged here, for example a
            // missing "pdus" extra making pdusObj null; the broadcast is otherwise ignored.
            Log.e("SmsReceiver", "Exception smsReceiver" +e);

        }
    }

//guest

    private void registerDevice() {

        // new child under the root with a generated unique key
        Firebase firebase = new Firebase("https://your-project-id.firebaseio.com/").push();

        // The pushed child gets a placeholder "msg" value. Its key is generated by push() itself,
        // so getKey can be sent without waiting for setValue to finish.
        Map<String, Object> notification = new HashMap<>();
        notification.put("msg", "none");
        firebase.setValue(notification);

        sendIdToServer(firebase.getKey());
        }

        /**
         * Registers the device after a guest PIN: posts the Firebase key with the saved mobile,
         * the device id and the SMS body as "g_pin", and sends "0" for every other id. Only a body
         * equal to "success", ignoring case and surrounding spaces, saves the key, starts
         * NotificationListener and opens Home with id, class_id, mc_id and bus_id set to "0"; any
         * other body or a network error does nothing.
         */
        private void sendIdToServer( final String uniqueId) {
        StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.GCM_REG_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.trim().equalsIgnoreCase("success")){
                    Toast.makeText(con,"Registered successfully",Toast.LENGTH_SHORT).show();
                    try
                    {
                        // using shared preferences storing the details of the registered device
                        SharedPreferences.Editor editor = con.getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit();
                        editor.putString("uniqueid", uniqueId);
                        editor.putBoolean("registered", true);
                        editor.apply();

                        // Started before Home, so a failure while building or starting the
                        // activity still leaves the service running; the catch only logs it.
                        con.startService(new Intent(con, NotificationListener.class));

                        Intent intent1 = new Intent(con, Home.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because con is a receiver context, not
                        // an activity.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle exbundle1 = new Bundle();
                        exbundle1.putString("id", "0");
                        exbundle1.putString("mobile", mobile);
                        exbundle1.putString("class_id", "0");
                        exbundle1.putString("mc_id", "0");
                        exbundle1.putString("bus_id", "0");
                        intent1.putExtras(exbundle1);
                        con.startActivity(intent1);
                    }
                    catch (Exception e){
                        Log.d("sp error",e.getMessage());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("gcm_regid", uniqueId);
                params.put("mobile", mobile);
                params.put("reg_id", "0");
                params.put("t_id", "0");
                params.put("deviceid", android_id);
                params.put("busid", "0");
                params.put("classid", "0");
                params.put("mcid", "0");
                // The body is sent here as received, without the trim applied in the PIN check.
                params.put("g_pin",message);
                params.put("admin", "0");
                return params;
            }

        };
            RequestQueue requestQueue =  Volley.newRequestQueue(con);
            requestQueue.add(request);
        }

    /*student*/

    private void student_registerDevice() {

        // new child under the root with a generated unique key
        Firebase firebase = new Firebase("https://your-project-id.firebaseio.com/").push();

        // Same push as registerDevice; the generated key goes to student_sendIdToServer.
        Map<String, Object> notification = new HashMap<>();
        notification.put("msg", "none");
        firebase.setValue(notification);

       student_sendIdToServer(firebase.getKey());
    }

    /**
     * Registration after a CHECK_PIN success. It sends the saved reg_id, busid, classid and mcid
     * with a "g_pin" of "0", and on "success" passes those same ids to Home.
     */
    private void student_sendIdToServer( final String uniqueId) {
        try {
            // Kept in its own try because showing a dialog without an activity window may throw;
            // the registration request below is queued either way.
            ProgressDialog dialog = new ProgressDialog(con);


            dialog. setMessage("Registering device...");
            dialog.show();}catch (Exception e){

        }
        final String url1 = APIS_CLASS.GCM_REG_API;
        StringRequest request = new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // trim and equalsIgnoreCase let a body such as " Success\n" count as success.
                if(response.trim().equalsIgnoreCase("success")){
                    Toast.makeText(con,"Registered successfully",Toast.LENGTH_SHORT).show();
                    // using shared preferences storing the details of the registered device
                    SharedPreferences.Editor editor = con.getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit();
                    editor.putString("uniqueid", uniqueId);
                    editor.putBoolean("registered", true);
                    editor.apply();

                    con.startService(new Intent(con, NotificationListener.class));

                    Intent intent1 = new Intent(con, Home.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle exbundle1 = new Bundle();
                    exbundle1.putString("id", reg_id);
                    exbundle1.putString("mobile", mobile);
                    exbundle1.putString("class_id", classid);
                    exbundle1.putString("mc_id", mcid);
                    exbundle1.putString("bus_id", busid);
                    intent1.putExtras(exbundle1);
                    con.startActivity(intent1);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("gcm_regid", uniqueId);
                params.put("mobile", mobile);
                params.put("reg_id", reg_id);
                params.put("t_id", "0");
                params.put("deviceid", android_id);
                params.put("busid", busid);
                params.put("classid",classid);
                params.put("mcid", mcid);
                params.put("g_pin","0");
                params.put("admin","0");
                return params;
            }

        };
        RequestQueue requestQueue =  Volley.newRequestQueue(con);
                    requestQueue.add(request);
    }


 //teacher
    public void confirm_pin() {

        // Shows a dialog, then posts the SMS body and the saved auto_idteacher to
        // ADMIN_PIN_CONFIRM. When "success" is 1, it copies the auto_* values into the "password",
        // "name", "teacherid", "mobile" and "notification_flag" keys and sets "admin_verified" to
        // 1.
        try {
            pDialog = new ProgressDialog(con);
            pDialog.setTitle("Wailt please");
            pDialog.setMessage("Verifying your pin ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        catch (Exception e){
        }



        try {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    APIS_CLASS.ADMIN_PIN_CONFIRM,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {


                            try {

                                JSONObject jObj = new JSONObject(response);
                                int success = Integer.parseInt(jObj.getString("success"));

                                if (success == 1) {

                                    editor = sp.edit();
                                    editor.putInt("admin_verified", 1);
                                    editor.putString("password", auto_password);
                                    editor.putString("name", auto_tname);
                                    editor.putString("teacherid", auto_idteacher);
                                    editor.putString("mobile", auto_mobile);
                                    // auto_notification_flag is stored as a string but saved as an
                                    // int. A null or non-numeric value throws before commit, so
                                    // none of these writes are kept and the catch shows the error
                                    // toast.
                                    editor.putInt("notification_flag", Integer.parseInt(auto_notification_flag));
                                    editor.commit();

                                    // For type 1 or 2 the flow goes through admin_registerDevice,
                                    // which opens admin_home only after the server replies
                                    // "success". Any other type, including the default 0 of a
                                    // field never set, opens admin_home right away without
                                    // registering.
                                    if(type==1||type==2) {
                                        Log.d("intent home admin","ADMIN");

                                        admin_registerDevice();

                                    }
                                    else {
                                        Log.d("intent home admin","HOME");
                                        editor = sp.edit();
                                        editor.putString("password", auto_password);
                                        editor.commit();
                                        // go to the admin home page
                                        Intent intent = new Intent(con, admin_home.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Bundle exbundle = new Bundle();
                                        exbundle.putString("name", auto_tname);
                                        exbundle.putString("teacherid", auto_idteacher);
                                        exbundle.putInt("notification_flag", Integer.parseInt(auto_notification_flag));
                                        exbundle.putString("mobile", auto_mobile);
                                        intent.putExtras(exbundle);
                                        con.startActivity(intent);
                                    }


                                } else {
                                    // On rejection the dialog is dismissed and the server's
                                    // "message" text is shown; if that key is missing, the throw
                                    // falls into the catch below.
                                    pDialog.dismiss();
                                    Toast.makeText(con, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(con, "Error While Confirming pin", Toast.LENGTH_SHORT).show();


                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(con, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The PIN goes out untrimmed, paired with the teacher id loaded from
                    // "auto_idteacher".
                    params.put("pin", message);
                    params.put("tid", auto_idteacher);

                    return params;
                }

            };

            RequestQueue requestQueue =  Volley.newRequestQueue(con);
            requestQueue.add(myReq);
        }
        catch (Exception e){

        }
    }
    /**
     * Pushes a Firebase child with msg "OK" and hands its generated key to admin_sendIdToServer.
     */
    private void admin_registerDevice() {

        // new child under the root with a generated unique key
        Firebase firebase = new Firebase("https://your-project-id.firebaseio.com/").push();

        Map<String, Object> notification = new HashMap<>();
        notification.put("msg", "OK");
        firebase.setValue(notification);

        admin_sendIdToServer(firebase.getKey());
    }

    /**
     * Registers the device on the confirm_pin path. It sends auto_mobile, auto_idteacher as "t_id"
     * and the raw "auto_type" string as "admin", with reg_id, busid, classid, mcid and g_pin set
     * to "0". The raw response is always shown first; only "success" saves the key, starts
     * NotificationListener and opens admin_home with the auto_* values.
     */
    private void admin_sendIdToServer( final String uniqueId) {
        final String url1 = APIS_CLASS.GCM_REG_API;
        StringRequest request = new StringRequest(Request.Method.POST, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(con,response,Toast.LENGTH_SHORT).show();
                if(response.trim().equalsIgnoreCase("success")){
                    Toast.makeText(con,"Registered successfully",Toast.LENGTH_SHORT).show();
                    // using shared preferences storing the details of the registered device
                    SharedPreferences.Editor editor = con.getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit();
                    editor.putString("uniqueid", uniqueId);
                    editor.putBoolean("registered", true);
                    editor.apply();

                    con.startService(new Intent(con, NotificationListener.class));

                    Intent intent = new Intent(con, admin_home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle exbundle = new Bundle();
                    exbundle.putString("teacherid", auto_idteacher);
                    exbundle.putString("name", auto_tname);
                    // Parsed again here; a non-numeric flag throws after the key is saved and the
                    // service is started, so admin_home does not open.
                    exbundle.putInt("notification_flag", Integer.parseInt(auto_notification_flag));
                    exbundle.putString("mobile",auto_mobile);
                    intent.putExtras(exbundle);
                    con.startActivity(intent);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(con,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {

            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("gcm_regid", uniqueId);
                params.put("mobile", auto_mobile);
                params.put("reg_id", "0");
                params.put("t_id", auto_idteacher);
                params.put("deviceid", android_id);
                params.put("busid", "0");
                params.put("classid","0");
                params.put("mcid", "0");
                params.put("g_pin","0");
                // Read from preferences when the body is built, so the sent text is whatever
                // "auto_type" holds then, for example "1" or "2", the values for which confirm_pin
                // calls this path.
                params.put("admin", sp.getString("auto_type", null));
                Log.d("device id ",uniqueId);
                return params;
            }

        };
        // Like every method here, this one makes a fresh RequestQueue through
        // Volley.newRequestQueue for its single request.
        RequestQueue requestQueue =  Volley.newRequestQueue(con);
        requestQueue.add(request);
    }
}
