/*
 * Runs the login screen, where a student, guest or teacher/admin signs in and is then sent to the
 * matching home or verification screen. onCreate first honours an EXIT extra. It then reads the
 * default SharedPreferences to jump straight to Home or admin_home for a saved login, prefills the
 * id field from saved keys, and wires the login button and the three role radio buttons. The login
 * click picks one of four flows (attempt_login, send_pin_to_guest, admin_login, check_credential);
 * each posts a Volley StringRequest and routes on the reply. The admin int field, the static
 * APIS_CLASS.isguest flag and the preference keys are shared state, so the chosen radio decides
 * which flow runs.
 */
package com.weldazo.nelite;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Schedule_Service.Job_Scheduled;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry screen of the app; every network flow below reads the userid and password fields at the
 * moment its request parameters are built, not when the button was pressed.
 */
public class MainActivity extends Activity {
    EditText userid,password;
    private ProgressDialog pDialog;
    RadioButton teacher_radio,student_radio,guest_radio;
    /**
     * Mobile number captured by the login click just before send_pin_to_guest, so that request's
     * getParams reads this field rather than the live text box.
     */
    String guest_mobile;
    private Button bLogin;
    public SharedPreferences sp;
    /**
     * Service  work
     */
    JobScheduler jobScheduler;
    String admobile;
    /**
     * Job id passed to JobScheduler; scheduling again with the same id replaces the earlier job
     * instead of adding a second one.
     */
    private static final int MYJOBID=1;
    /**
     * Editor shared by all flows; each flow takes a fresh one from sp.edit() and commits
     * synchronously before starting the next screen.
     */
    SharedPreferences.Editor e;
    RadioGroup rg;
    /**
     * 1 while the teacher/admin radio is selected, 0 for student or guest; the login click
     * branches on it before looking at isguest.
     */
    int admin;
    /**
     * Request code handed to requestPermissions in hasPermissions.
     */
    int PERMISSION_ALL=1;
    /**
     * All seven runtime permissions requested together whenever any one of them is not yet
     * granted.
     */
    String[] PERMISSIONS={Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION
    ,Manifest.permission.ACCESS_COARSE_LOCATION};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset the shared guest flag on every launch so a guest choice from an earlier screen
        // does not leak into this one; the radio handlers and saved state below may set it again.
        APIS_CLASS.isguest=false;
        teacher_radio=findViewById(R.id.teacher_radio);
        student_radio=findViewById(R.id.student_radio);
        guest_radio=findViewById(R.id.guest_radio);
        bLogin=findViewById(R.id.login_btn);
        password=findViewById(R.id.editText2);
        // The password box is only for teacher/admin login, so it starts hidden and is shown by
        // the teacher radio or a saved Admin state.
        password.setVisibility(View.GONE);
        userid=findViewById(R.id.editText1);
        userid.setHint("Enter User Id");

        // Called before the EXIT check, so the permission prompt may appear even when the activity
        // is about to finish.
        hasPermissions(this,PERMISSIONS);
        /**
         * if user press on  exit  button  on  home  page
         */
        if(getIntent().getExtras()!=null){
            // Home passes EXIT=true to close the app through this activity; returning here skips
            // the auto-login and job scheduling below.
            if(getIntent().getExtras().getBoolean("EXIT",false)){
                finish();
                return;
            }
        }
        // Must be assigned before any handler runs, because every click path reads and writes this
        // preference store.
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        /**
         * Check  whether user  is already login or not
         * if login  then   redirect  to  main interface  of  app
         */
        try{
            // A saved studentlogin of "1" skips the form and opens Home directly. If the key was
            // never written, getString returns null and equals throws, which ends this block in
            // the empty catch, so the form is shown instead.
            if(sp.getString("studentlogin",null).equals("1")){
                Intent i=new Intent(MainActivity.this, Home.class);
                Bundle b=new Bundle();
                b.putString("id",userid.getText().toString());
                i.putExtras(b);
                // The id field has not been filled yet at this point, so comp_regid is only
                // overwritten when the layout supplies a non-empty value.
                if(!userid.getText().toString().equals("")) {
                    e = sp.edit();
                    e.putString("comp_regid", userid.getText().toString());
                    e.commit();
                }
                startActivity(i);
                finish();
            }
            else if(sp.getString("adminlogin",null).equals("1")){
                // Saved admin session: the name, teacher id, notification flag and mobile stored
                // at an earlier login are handed to admin_home without contacting the server.
                Intent i=new Intent(MainActivity.this,admin_home.class);
                Bundle b=new Bundle();
                b.putString("name",sp.getString("name",""));
                b.putString("teacherid",sp.getString("teacherid",""));
                b.putInt("notification_flag",sp.getInt("notification_flag",0));
                b.putString("mobile",sp.getString("mobile",""));
                Log.d("login_data","name "+sp.getString("name","")+" id"+sp.getString("teacherid","")
                +" flag"+sp.getInt("notification_flag",0)+"mobile "+sp.getString("mobile",""));
                i.putExtras(b);
                startActivity(i);
                finish();
            }
        }
        catch (Exception e){

        }
        // Prefill the last student id used on this device, if any.
        if(sp.getString("last_id",null)!=null){
            userid.setInputType(InputType.TYPE_CLASS_TEXT);
            userid.setText(sp.getString("last_id",null));
        }
        else{
            userid.setText("");
            userid.setInputType(InputType.TYPE_CLASS_TEXT);
            userid.setHint("User id");
        }
        try{
            // Restore the last role used. A missing Last_user key makes equals throw, which skips
            // all three checks through the catch below and leaves the student-style defaults from
            // above.
            if(sp.getString("verified",null)!=null && sp.getString("Last_user",null).equals("student")){
                student_radio.setChecked(true);
                APIS_CLASS.isguest=false;
                userid.setText(sp.getString("verified",null).toString());
                userid.setFocusableInTouchMode(true);
                userid.setFocusable(true);
            }
            // Guest restore sets isguest to true so that the login click takes the guest branch
            // without the radio being pressed again.
            if(sp.getString("guest_verified",null)!=null && sp.getString("Last_user",null).equals("guest")){
                guest_radio.setChecked(true);
                APIS_CLASS.isguest=true;
                userid.setText(sp.getString("guest_verified",null).toString());
                userid.setFocusableInTouchMode(true);
                userid.setFocusable(true);
            }
            // Admin restore mirrors the teacher radio handler: it sets admin to 1, shows the
            // password box and switches the id field to capital letters.
            if(sp.getString("Last_user",null).equals("Admin")){
                admin=1;
                teacher_radio.setChecked(true);
                password.setVisibility(View.VISIBLE);
                userid.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // When admin_verified is 1, saved credentials are filled in and the password box
                // is made unfocusable, so pressing login goes to check_credential with these
                // values.
                if(sp.getInt("admin_verified",0)==1){
                    userid.setText(sp.getString("name",""));
                    password.setText(sp.getString("password",""));
                    userid.setFocusable(true);
                    password.setFocusable(false);
                }
            }
        }
        catch (Exception e){

        }
        // Login button dispatch. Admin mode chooses between check_credential and admin_login;
        // other modes either verify with the server or, for an id already known on this device,
        // open Home without a request.
        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(admin==1){
                        /**
                         * check the shared  preference of  admin
                         */
                        if(sp.getInt("admin_verified",0)==1){
                            // Device already verified for admin, so only the stored credentials
                            // are rechecked and the PIN step is skipped.
                            check_credential();
                        }
                        else
                            admin_login();
                    }
                    else {
                        // An empty id stops here with a toast; no request is sent.
                        if (userid.getText().toString().length() > 0) {
                            // Ensures a verified<id> key exists, defaulting it to "1", so the
                            // comparison below never sees null for this key.
                            if(sp.getString("verified"+userid.getText().toString(),null)==null){
                                e=sp.edit();
                                e.putString("verified"+userid.getText().toString(),"1");
                                e.commit();
                            }
                            // Sends a request unless the typed id equals its stored verified<id>
                            // value or the saved guest number. Example: id "1234" stores
                            // verified1234="1"; since "1234" differs from "1" and from
                            // guest_verified, it goes to attempt_login (student) or the PIN flow
                            // (guest).
                            if (!userid.getText().toString().equals(sp.getString("verified"+userid.getText().toString(), null)) &&
                                    !userid.getText().toString().equals(sp.getString("guest_verified", null))) {
                                // Student mode checks the id with the server; guest mode treats
                                // the same field as a mobile number to receive a PIN.
                                if(!APIS_CLASS.isguest){
                                    attempt_login();
                                }
                                else {
                                    guest_mobile = userid.getText().toString();
                                    if (guest_mobile.length() > 0) {
                                        send_pin_to_guest();
                                    } else {
                                        Toast.makeText(MainActivity.this, "Please enter mobile no.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Offline student path: the id matches its own stored reg_id<id>
                                // value, so the session flags are saved and Home opens without
                                // contacting the server.
                                if(!APIS_CLASS.isguest && sp.getString("reg_id"+userid.getText().toString(),null)!=null && userid.getText().toString().equals
                                        (sp.getString("reg_id"+userid.getText().toString(),null))){
                                    e=sp.edit();
                                    e.putInt("guest_user",0);
                                    e.putString("last_id",userid.getText().toString());
                                    e.putString("comp_regid",userid.getText().toString());
                                    e.putString("studentlogin","1");
                                    e.commit();
                                    Intent i = new Intent(MainActivity.this, Home.class);
                                    Bundle b = new Bundle();
                                    b.putString("id", userid.getText().toString());
                                    i.putExtras(b);
                                    startActivity(i);
                                    finish();

                                }
                                // Offline guest path: the typed number equals the saved verified
                                // guest number, so guest_user is set to 1 and Home opens.
                                if ( APIS_CLASS.isguest &&  userid.getText().toString().equals(sp.getString("guest_verified", null))) {
                                    e=sp.edit();
                                    e.putInt("guest_user",1);
                                    e.commit();
                                    Intent i=new Intent(MainActivity.this,Home.class);
                                    Bundle b=new Bundle();
                                    // Guests are passed id "0" instead of a student id.
                                    b.putString("id","0");
                                    i.putExtras(b);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Please  fill  the  required information", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e){
                    Toast.makeText(MainActivity.this,e.getMessage().toString(),Toast.LENGTH_LONG).show();
                }
            }
        });
        // Switching to teacher/admin clears both fields, unless saved admin credentials exist, and
        // sets admin=1 last, so the next login press takes the admin branch.
        teacher_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * if  teacher or admin is clicked then  hint  changes to  user id
                 * and  the password field is made visible to them
                 */
                APIS_CLASS.isguest=false;
                userid.setText("");
                userid.setHint("User id");
                password.setText("");
                password.setHint("Password");
                password.setVisibility(View.VISIBLE);
                userid.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                if(sp.getInt("admin_verified",0)==1){
                    userid.setText(sp.getString("name",""));
                    password.setText(sp.getString("password",""));
                    userid.setFocusable(true);
                    password.setFocusable(false);
                }
                admin=1;
            }
        });
        // Switching to student clears admin mode and the guest flag, hides the password box and
        // restores the last student id.
        student_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admin=0;
                APIS_CLASS.isguest=false;
                /**
                 * if  student is clicked then  the password field is hidden
                 * and  the last used id is shown
                 */
                password.setVisibility(View.GONE);
                userid.setFocusableInTouchMode(true);
                userid.setFocusable(true);
                // Same prefill rule as onCreate: last_id if saved, otherwise an empty text field
                // with a hint.
                if(sp.getString("last_id",null)!=null){
                    userid.setInputType(InputType.TYPE_CLASS_TEXT);
                    userid.setText(sp.getString("last_id",null));
                }
                else{
                    userid.setText("");
                    userid.setInputType(InputType.TYPE_CLASS_TEXT);
                    userid.setHint("User id");
                }

            }
        });
        // Switching to guest sets isguest, which the login click uses to send a PIN instead of
        // checking a student id.
        guest_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.setVisibility(View.GONE);
                password.setFocusableInTouchMode(true);
                password.setFocusable(true);
                admin=0;
                APIS_CLASS.isguest=true;
                // A previously verified guest number is reused; otherwise the field becomes a
                // numeric mobile entry.
                if(sp.getString("guest_verified",null)!=null){
                    userid.setText(sp.getString("guest_verified",null));
                }
                else {
                    userid.setInputType(InputType.TYPE_CLASS_NUMBER);
                    userid.setText("");
                    userid.setHint("Mobile");
                }
            }
        });
        // JobScheduler exists from API 21, so older devices get no background job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            jobScheduler=(JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);
            // Targets the Job_Scheduled service in this package by class name; that service is
            // expected to be declared in the manifest for scheduling to succeed.
            ComponentName componentName=new ComponentName(this.getPackageName(),Job_Scheduled.class.getName());
            // Asks for a repeat interval of 60,000 ms, that is one minute, under job id MYJOBID.
            JobInfo jInfo=new JobInfo.Builder(MYJOBID,componentName).setPeriodic(60000).build();
            // Runs on every onCreate that gets this far; because the id is fixed, each call
            // replaces the previous job.
            jobScheduler.schedule(jInfo);
        }
    }
    /**
     *  function for  attempt  to  login   for student
     */
    public void attempt_login(){

        // Each network flow creates a new dialog into the shared pDialog field; the response and
        // error callbacks dismiss whatever that field holds.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Checking studentID...");
        pDialog.setIndeterminate(false);
        // Only the student check lets the user cancel the dialog; cancelling closes the dialog but
        // does not stop the request.
        pDialog.setCancelable(true);
        pDialog.show();
        // Posts sid to APIS_CLASS.CHECK_ID; the reply is an exact error string or a JSON object
        // that describes the student.
        final StringRequest strreq = new StringRequest(Request.Method.POST,
                APIS_CLASS.CHECK_ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("stu data",response.toString());
                // Exact text comparison: any other reply, including the same message with
                // different spacing, falls through to JSON parsing.
                if (response.equals("{\"success\":0,\"message\":\"Invalid studentID \"}")) {
                    Toast.makeText(MainActivity.this, "Invalid Student  Id", Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
                else {
                    JSONObject jobj=null;
                    try{
                        // If parsing fails, jobj stays null; the catch shows the message and
                        // execution continues to the student_mobile block, where the null throws
                        // and is swallowed.
                        jobj=new JSONObject(response);
                        // An inactive value of "1" blocks login. A missing inactive key throws
                        // into the catch, which toasts and then still tries the student_mobile
                        // step.
                        if(jobj.getString("inactive").equals("1")){
                            Toast.makeText(MainActivity.this,"You cant't Login",Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                            return;

                        }
                        else {
                            Toast.makeText(MainActivity.this,"Student id verified",Toast.LENGTH_LONG).show();
                            // Device already registered for this id (reg_id<id> equals the id), so
                            // the mobile-registration screen is skipped and Home opens directly.
                            if(sp.getString("reg_id"+userid.getText().toString(),null)!=null && sp.getString("reg_id"+userid.getText().
                                    toString(),null).equals(userid.getText().toString())){
                                pDialog.dismiss();
                                e=sp.edit();
                                e.putInt("guest_user",0);
                                e.putString("comp_regid",userid.getText().toString());
                                e.putString("last_id", userid.getText().toString());
                                e.commit();
                                Intent i=new Intent(MainActivity.this,Home.class);
                                Bundle b=new Bundle();
                                b.putString("id", userid.getText().toString());
                                i.putExtras(b);
                                startActivity(i);
                                finish();
                                return;
                            }
                        }
                    }catch (Exception e){
Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    // Reached by unregistered ids and by parse failures; the dialog is closed
                    // before leaving for student_mobile.
                    pDialog.dismiss();
                    // Any missing field in the reply throws before startActivity, so the user
                    // stays on this screen with no message.
                    try {
                        Intent i = new Intent(MainActivity.this, student_mobile.class);
                        Bundle b = new Bundle();
                        b.putString("id", userid.getText().toString());
                        // class_id, mc_id, bus_id and reg_mobile are passed on to student_mobile,
                        // and the first three are also saved per student under keys prefixed with
                        // the id, e.g. "1234class_id".
                        b.putString("class_id",jobj.getString("class_id").toString());
                        b.putString("mc_id",jobj.getString("mc_id").toString());
                        b.putString("bus_id",jobj.getString("bus_id").toString());
                        b.putString("reg_mob",jobj.getString("reg_mobile").toString());
                        e=sp.edit();
                        e.putString("comp_regid",userid.getText().toString());
                        e.putString("class_name",jobj.getString("class_name"));
                        e.putString("stu_name",jobj.getString("stu_name"));
                        Log.d("class_name",jobj.getString("class_name"));
                        Log.d("stu_name",jobj.getString("stu_name"));
                        e.putString(userid.getText().toString()+"class_id",jobj.getString("class_id").toString());
                        e.putString(userid.getText().toString()+"mc_id",jobj.getString("mc_id").toString());
                        e.putString(userid.getText().toString()+"bus_id",jobj.getString("bus_id").toString());
                        e.putString("last_id", userid.getText().toString());
                        e.commit();
                        i.putExtras(b);
                        startActivity(i);
                    }catch (Exception e){

                    }}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Called by Volley when the body is built, so it sends the id field's text at that
                // moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", userid.getText().toString());
                return params;
            }

        };
        // With a backoff multiplier of 1.0, Volley's retry waits up to 10 s + 10 s × 1.0 = 20 s,
        // so one attempt plus one retry can take about 30 s in total.
        strreq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Each call builds a new RequestQueue, which starts its own dispatcher threads.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strreq);
    }
    /**
     *  function  for  sending  pin to the  guest's  mobile
     */
    public void send_pin_to_guest() {
        // Not cancellable, so the user cannot dismiss it while the PIN request runs; only the
        // callbacks close it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending  pin...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        final StringRequest strreq = new StringRequest(Request.Method.POST, APIS_CLASS.GUEST_PIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only this exact failure string counts as an error; any other reply is treated as
                // a PIN sent.
                if (response.equals("{\"success\":0,\"message\":\"some problem \"}")) {
                    Toast.makeText(MainActivity.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                    pDialog.dismiss();

                } else {
                    // Flag 1 tells the shared auto-verify logic that a guest PIN is expected;
                    // admin_login uses 3.
                    APIS_CLASS.which_user_to_auto_verify=1;
                    pDialog.dismiss();
                    Toast.makeText(MainActivity.this,"You have  been sent a pin on your  mobile",Toast.LENGTH_LONG).show();
                    Intent i=new Intent(MainActivity.this, pin_confirm.class);
                    Bundle b=new Bundle();
                    b.putString("mobile",userid.getText().toString());
                    e=sp.edit();
                    // The number is saved for the PIN screen's auto-verification, and guest_user=1
                    // marks the session as a guest before the PIN is confirmed.
                    e.putString("mobile_for_auto_verify",userid.getText().toString());
                    e.putInt("guest_user",1);
                    e.commit();
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the snapshot taken in the click handler, not the text box.
                params.put("mobile", guest_mobile);
                return params;
            }

        };/**
         * 10 second timeout with one retry
         *
         */
        strreq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // New queue per request, as in attempt_login.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strreq);
    }
    /**
     *  function   for  admin login
     */
    public void admin_login(){
        // Handles first-time admin login: it checks the user id and password with the server and,
        // on success, moves to the admin PIN screen rather than straight to admin_home.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Trying to  login...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        final StringRequest strreq = new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_LOGIN_API, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                try {
                    JSONObject jobj=new JSONObject(response);
                    // success is read as a string and parsed, so both "1" and 1 in the JSON give
                    // 1; a non-numeric value throws into the catch below.
                    if(Integer.parseInt(jobj.getString("success"))==1) {
                        pDialog.dismiss();
                        // Flag 3 marks that the PIN to auto-verify belongs to an admin login.
                        APIS_CLASS.which_user_to_auto_verify=3;
                        Toast.makeText(MainActivity.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(MainActivity.this, admin_pin_confirm.class);
                        Bundle b=new Bundle();
                        b.putString("name",userid.getText().toString().trim());
                        b.putString("teacherid",jobj.getString("teacherid"));
                        // admobile is given the teacher id, not the mobile number.
                        admobile=jobj.getString("teacherid");
                        e=sp.edit();
                        e.putString("idteacher",jobj.getString("teacherid"));
                        e.putString("mobile",jobj.getString("mobile"));
                        e.putString("stype",jobj.getString("type"));
                        e.putString("tname",userid.getText().toString().trim());
                        // Password and profile are stored under auto_* keys, presumably for later
                        // use in the admin PIN flow; nothing on this screen reads these keys.
                        e.putString("auto_password",password.getText().toString());
                        e.putString("auto_tname",userid.getText().toString().trim());
                        e.putString("auto_idteacher",jobj.getString("teacherid"));
                        e.putString("auto_notification_flag",jobj.getString("notification_flag"));
                        e.putString("auto_type",jobj.getString("type"));
                        e.putString("auto_mobile",jobj.getString("mobile"));
                        e.putString("class_teacherid",jobj.getString("class_id"));
                        e.commit();
                        // org.json's getInt also accepts numeric strings such as "1". A failure
                        // here or at the type parse comes after the commit above, so the saved
                        // keys remain but the PIN screen is not opened.
                        b.putInt("notification_flag",jobj.getInt("notification_flag"));
                        b.putString("mobile",jobj.getString("mobile"));
                        // type is sent as an int; a non-numeric value throws
                        // NumberFormatException, which the catch reports as a toast.
                        b.putInt("type",Integer.parseInt(jobj.getString("type")));
                        b.putString("password",password.getText().toString());
                        i.putExtras(b);
                        startActivity(i);
                    }
                  else{
                      pDialog.dismiss();
                      Toast.makeText(MainActivity.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                  }
                }
                catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // Both the user id and the password are taken from the fields when Volley builds
                // the request body.
                params.put("userid", userid.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }

        };
        /**
         * 10 second timeout with one retry
         *
         */
        strreq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strreq);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Returns false at the first permission that is not granted, after requesting all of
     * PERMISSIONS rather than only the missing ones; the context and permissions arguments serve
     * only for checking.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so the loop is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ALL);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Repeat admin login for a device whose admin_verified is 1: it posts the same user
     * id/password pair to CHECK_ADMIN and, on success, opens admin_home directly without a PIN.
     */
    public void check_credential(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Trying to  login...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        final StringRequest strreq = new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_ADMIN, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    Log.d("admin data",response.toString());
                    JSONObject jobj=new JSONObject(response);
                    // Same numeric parse of success as admin_login; any other value shows a
                    // generic credential error instead of the server message.
                    if(Integer.parseInt(jobj.getString("success"))==1) {
                        pDialog.dismiss();
                        Toast.makeText(MainActivity.this,"Login Successfully",Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(MainActivity.this,admin_home.class);
                        Bundle b=new Bundle();
                        b.putString("name",userid.getText().toString().trim());
                        b.putString("teacherid",jobj.getString("teacherid"));
                        // Here notification_flag is parsed from its string form, while admin_login
                        // reads the same field with getInt.
                        b.putInt("notification_flag",Integer.parseInt(jobj.getString("notification_flag")));
                        b.putString("mobile",jobj.getString("mobile"));
                        // Logs the saved preference values, not the fields from this response.
                        Log.d("login_data","name "+sp.getString("name","")+" id"+sp.getString("teacherid","")
                                +" flag"+sp.getInt("notification_flag",0)+"mobile "+sp.getString("mobile",""));
                        i.putExtras(b);
                        startActivity(i);
                    }
                    else{
                        pDialog.dismiss();
                        Toast.makeText(MainActivity.this,"Please check your credentials",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }

        };
        /**
         * 10 second timeout with one retry
         *
         */
        strreq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strreq);
    }

}
