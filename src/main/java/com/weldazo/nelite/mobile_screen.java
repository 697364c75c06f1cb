/*
 * Verifies a four-character pin for a registration id and then registers the device for
 * notifications. The id, mobile, class, bus and mc values come in through extras in onCreate, are
 * sent with the pin check and the registration, and are passed on to Home. A correct pin marks the
 * id verified in default preferences, registerDevice makes a Firebase key, and sendIdToServer
 * posts that key with the rest; on a success reply it saves the key, starts NotificationListener
 * and opens Home.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class mobile_screen extends Activity {
	Button submit_button;
	EditText pin_box;
	String mobile,regid,classid,busid,mcid;
	SharedPreferences sp;
	ProgressDialog pDialog;
	SharedPreferences.Editor e;
	String android_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_screen);
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		submit_button=(Button)findViewById(R.id.button1);
		pin_box=(EditText)findViewById(R.id.editText1);
		
try{		
	if(getIntent().getExtras()!=null)
    {
    	if(getIntent().getExtras().getBoolean("EXIT", false))
    	{
    		// finish() does not return from onCreate, so the rest of it still runs before the
    		// activity closes.
    		finish();
    	}
    }}catch(Exception e){}
		// The device's ANDROID_ID is sent as deviceid when registering.
		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		try{
			Bundle b = this.getIntent().getExtras();
			mobile=b.getString("mobile");
			regid=b.getString("id");
			 classid=b.getString("class_id");
				 busid=b.getString("bus_id");
			     mcid=b.getString("mc_id");
		 			
		}catch(Exception e){}
		
			submit_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Only the trimmed length is checked, so any four characters pass, e.g. " 12a4 "
				// trims to four characters and is sent.
				if(pin_box.getText().toString().trim().length()==4)	
				{
					confirm_pin();
				}
					
					
		else{
			Toast.makeText(mobile_screen.this, "Please enter  4 digit pin number", Toast.LENGTH_LONG).show();
		 	
									}}});}
	
	
	///// THIS METHOD CHECKS WHETHER PIN IS CORRECT OR NOT///////////
	
	public void confirm_pin(){
		try{
		pDialog=new ProgressDialog(this);
		pDialog.setMessage("Verifying pin...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_PIN,
            new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
			// Only a reply with "success":1 verifies the pin; any other body fails.
			int success=0;
			try{
				// org.json's getString returns a number as text, so both 1 and "1" parse to 1.
				success=Integer.parseInt(new JSONObject(response).getString("success"));
			}catch(Exception ex){}
			if(success!=1){
			    Toast.makeText(mobile_screen.this, "Invalid Pin  Entered ", Toast.LENGTH_LONG).show();
			pDialog.dismiss();
				}
						
						else{
							
							Toast.makeText(mobile_screen.this, "Pin Verified", Toast.LENGTH_LONG).show();
							pDialog.dismiss();
							e=sp.edit();
							// Both keys end in the registration id, so each id keeps its own
							// verified and reg_id entries.
							e.putString("verified"+regid, regid);
							e.putString("reg_id"+regid, regid);
							
							
							// Putting null for a key removes it, which clears any guest
							// verification once a pin is verified.
							e.putString("guest_verified",null);
							e.commit();
							// Registration runs only after the commit, so the verified entries are
							// written before the next request starts.
							registerDevice();
								}}},
            new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
				Toast.makeText(mobile_screen.this,error.toString(), Toast.LENGTH_LONG).show();	
				
			}})
			{
				@Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                  // Volley calls getParams when it builds the body, so the pin is read from the
                  // box at send time, not at the tap.
                  params.put("id", regid);
                   params.put("pin", pin_box.getText().toString().trim());
                    return params;
                }
				
			};
			
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);
		}catch(Exception e){}
			
	}
	
	
	
//////THIS METHOD WILL GENERATE A FIREBASE ID AND PROCESS FOR NOTIFICATIONS//////
	private void registerDevice() {
	  // push() makes a child whose key is generated on the device, so getKey() has the id at once;
	  // setValue writes a msg of none under it.
	  Firebase ref = new Firebase("https://your-firebase-app.firebaseio.com/");
	  
        //GENERATING REGISTER ID
        Firebase ref1 = ref.push();
        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", "none");
        ref1.setValue(map);

        String uniqueID = ref1.getKey();

        //SENDING REGISTER ID TO OUR SERVER NOW
        sendIdToServer(uniqueID);
        
    }
	
	private void sendIdToServer(final String uniqueId) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Registering device...");
		progressDialog.show();
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GCM_REG_API,
            new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
			progressDialog.dismiss();
              
			///////SHOWING RESPONSE RETURNED BY WEBSERVICE /////
             Toast.makeText(mobile_screen.this, response, Toast.LENGTH_SHORT).show(); 
			
				// The reply is trimmed and compared ignoring case, so "Success" with a trailing
				// newline counts; anything else only shows the toast below.
				if (response.trim().equalsIgnoreCase("success")) {
                    Toast.makeText(mobile_screen.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                   // The key and registered flag go to a separate notificationapp preferences
                   // file, not the default one used for the pin.
                   SharedPreferences shared = mobile_screen.this.getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("uniqueid", uniqueId);
                    editor.putBoolean("registered", true);
                    editor.apply();
                    // apply() updates the in-memory preferences at once, so the service started
                    // next can already read them.
                    startService(new Intent(getBaseContext(), NotificationListener.class));
                    
                
                // Home gets the same extras this screen received, so id, mobile and the class, mc
                // and bus ids pass through unchanged.
                Intent it=new Intent(mobile_screen.this,Home.class);
              Bundle  b=new Bundle();
             	b.putString("id", regid);
            	b.putString("mobile", mobile);
            	b.putString("class_id", classid);
            	b.putString("mc_id",mcid);
			b.putString("bus_id", busid);
    			it.putExtras(b);			
    			
                startActivity(it);
                finish();
           
                } else {
                   
                    Toast.makeText(mobile_screen.this, "Choose a different email", Toast.LENGTH_SHORT).show();
                }

    				}}, new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError volleyError) {
    				progressDialog.dismiss();
    				Toast.makeText(mobile_screen.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
    			}
    		}) {
    			@Override
    			protected Map<String, String> getParams() {
    				Map<String, String> params = new HashMap<String, String>();
    				params.put("gcm_regid", uniqueId);
    				params.put("mobile", mobile);
    				params.put("reg_id", regid);
    				// t_id, g_pin and admin are always sent as "0" from this screen.
    				params.put("t_id", "0");
    				params.put("deviceid", android_id);
    				params.put("busid", busid);
    				params.put("classid", classid);
    				params.put("mcid", mcid);
    				params.put("g_pin","0");
    				params.put("admin", "0");
    				return params;
    			}

    		};

    		RequestQueue requestQueue = Volley.newRequestQueue(this);
    		requestQueue.add(stringRequest);
    	}}
