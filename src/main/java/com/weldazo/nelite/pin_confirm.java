/*
 * Verifies a guest pin, then registers the device for notifications and opens Home. onCreate
 * resets the isguest preference to 0 and reads the mobile number and device id. Pressing the
 * button calls confirm_pin, which posts the pin. Only a reply that accepts the pin leads to
 * registerDevice, which pushes a new Firebase child and passes its generated key to
 * sendIdToServer. Each stage starts from the previous stage's Volley callback, so they always run
 * in this order. The last stage stores the key, starts NotificationListener and opens Home.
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

import com.android.volley.AuthFailureError;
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

public class pin_confirm extends Activity {
	
	
	//variables
	Button submit_button;
	/**
	 * Replaced by a new dialog on every confirm_pin call; the success and error callbacks dismiss
	 * it.
	 */
	ProgressDialog pDialog;
	EditText pin_box;
	/**
	 * Mobile number from the launching intent. It is stored as guest_verified, sent with the
	 * device registration and passed on to Home.
	 */
	String mobile;
	String message;
	/**
	 * Default preferences, opened in onCreate and used again by the success callback of
	 * confirm_pin.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor; 
	String android_id;
	  
	//functions
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_confirm);
		
		
		try {
			if (!(getIntent().getExtras()== null)) {
				// finish() only schedules the close, so the rest of onCreate still runs after it.
				if (getIntent().getExtras().getBoolean("EXIT", false)) {
					finish();
				}
			}
		} catch (Exception e) {
		}
		
		
		
		submit_button = (Button) findViewById(R.id.button1_g);
		pin_box = (EditText) findViewById(R.id.editText1_g);
		
		try {
			mobile = getIntent().getExtras().getString("mobile");
			sp = PreferenceManager.getDefaultSharedPreferences(pin_confirm.this);
			editor = sp.edit();
			// Reset to 0 on entry; it becomes 1 only after a verified pin.
			editor.putInt("isguest", 0);
			editor.commit();
			android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		
		  
		
		submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				confirm_pin();
				
			}
		});
		
		
	}
	
	
	//confirm guest pin api
	public void confirm_pin() {
		try {
			pDialog = new ProgressDialog(pin_confirm.this);
			pDialog.setMessage("Verifying pin...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			// Post params to be sent to the server
			StringRequest req = new StringRequest(Request.Method.POST,
					APIS_CLASS.GUEST_PIN_CONFIRM_API,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Only a reply with "success":1 verifies the pin; any other body fails.
							int success = 0;
							try {
								// getString coerces numbers, so both {"success":1} and
								// {"success":"1"} give 1. A non-JSON body or a missing key throws,
								// and success stays 0.
								success = Integer.parseInt(new JSONObject(response).getString("success"));
							} catch (Exception e) {
							}
							if (success != 1) {
								  
								Toast.makeText(pin_confirm.this,"Invalid Pin  Entered guest ",Toast.LENGTH_LONG).show();
								pDialog.dismiss();
								
							}
							else {
								editor = sp.edit();
								editor.putString("guest_verified", mobile);
								// putString with null acts as a removal, so any earlier non-guest
								// verified value is cleared.
								editor.putString("verified", null);
								editor.commit();
								Toast.makeText(pin_confirm.this, "Pin Verified",Toast.LENGTH_LONG).show();
								pDialog.dismiss();
								 
								editor = sp.edit();
								editor.putInt("isguest", 1);
								editor.commit();
								
								registerDevice();
								
								
								
							}
							

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Toast.makeText(pin_confirm.this, error.toString(),
									Toast.LENGTH_LONG).show();
							pDialog.dismiss();

						}

					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Post params to be sent to the server
					Map<String, String> params = new HashMap<String, String>();
					params.put("pin",pin_box.getText().toString().trim());

					return params;
				}

			};

			// add the request object to the queue to be executed
			RequestQueue queue = Volley.newRequestQueue(pin_confirm.this);
			queue.add(req);
		} catch (Exception e) {
		}
	}
	
	private void registerDevice() {

		// push() creates a child under a new unique key, and setValue writes the placeholder map
		// there.
		final Firebase ref = new Firebase("https://your-firebase-app.firebaseio.com/").push();

		Map<String, String> map = new HashMap<>();
		map.put("msg", "none");
		ref.setValue(map);

		// The key is available as soon as push() returns, so it is sent without waiting for the
		// Firebase write to finish.
		sendIdToServer(ref.getKey());

	}

	private void sendIdToServer(final String regid) {

		final ProgressDialog progressDialog = new ProgressDialog(pin_confirm.this);
		progressDialog.setMessage("Registering device...");
		progressDialog.show();

		StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.GCM_REG_API, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				progressDialog.dismiss();
				Toast.makeText(pin_confirm.this, s, Toast.LENGTH_SHORT).show();
				// The reply is trimmed and compared without case, so "Success\n" also counts as
				// success.
				if (s.trim().equalsIgnoreCase("success")) {
					Toast.makeText(pin_confirm.this, "Registered successfully", Toast.LENGTH_SHORT).show();
					// Written to the separate "notificationapp" preferences file, not to the
					// default preferences used above.
					SharedPreferences.Editor editor = getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit();
					editor.putString("uniqueid", regid);
					editor.putBoolean("registered", true);
					editor.apply();
					startService(new Intent(getBaseContext(), NotificationListener.class));
					Intent i = new Intent(pin_confirm.this, Home.class);
					Bundle b=new Bundle();
					// Guest sessions pass "0" for every id that Home receives; only mobile carries
					// a real value.
					b.putString("id","0");
					b.putString("mobile",mobile);
					b.putString("class_id","0");
					b.putString("mc_id","0");
					b.putString("bus_id","0");
					i.putExtras(b);
					startActivity(i);
					finish();
				} else {
					// Any other reply leaves the user on this screen. Pressing submit again
					// repeats the whole chain, starting with the pin check.
					Toast.makeText(pin_confirm.this, "Choose a different email", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				Toast.makeText(pin_confirm.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
			}
		})

		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gcm_regid", regid);
				params.put("mobile",mobile);
				params.put("reg_id","0");
				params.put("t_id","0");
				params.put("deviceid",android_id);
				params.put("busid","0");
				params.put("classid","0");
				params.put("mcid","0");
				// The pin is read from the box when this request is built, not taken from the
				// value that was verified.
				params.put("g_pin",pin_box.getText().toString().trim());
				params.put("admin","0");
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(pin_confirm.this);
		requestQueue.add(req);

	}


	  
	
	
}
