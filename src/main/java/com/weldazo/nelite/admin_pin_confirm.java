/*
 * Second step of the staff login: the typed pin and teacher id are posted to ADMIN_PIN_CONFIRM,
 * and a success reply stores the login in the default preferences. Staff of type 1 or 2 then
 * create a Firebase push key, post it to GCM_REG_API, and on a "success" reply save it in the
 * "notificationapp" preferences that Job_Scheduled reads, before starting NotificationListener;
 * other types go straight on. Every successful path ends in go_home, which opens admin_home and
 * finishes this screen.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Staff pin entry after the password login: the typed pin is checked with ADMIN_PIN_CONFIRM, the
 * login is stored, staff of type 1 or 2 register the device for notifications, then admin_home.
 */
public class admin_pin_confirm extends Activity {
	Button submit_button;
	ProgressDialog pDialog;
	EditText pin_box;
	String name, teacherid, mobile, password;
	int notification_flag, type;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String android_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_pin_confirm);

		try {
			// finish() does not end onCreate, so with EXIT set the views and listener below are
			// still set up before the activity closes.
			if (!(getIntent().getExtras() == null)) {
				if (getIntent().getExtras().getBoolean("EXIT", false)) {
					finish();
				}
			}
		} catch (Exception e) {
		}

		submit_button = (Button) findViewById(R.id.button1_admin);
		pin_box = (EditText) findViewById(R.id.editText1_admin);

		try {
			// With no extras b is null and the first getString throws, so sp and android_id stay
			// unset as well and a later success reply fails at sp.edit(), ending in the error
			// toast.
			Bundle b = getIntent().getExtras();
			name = b.getString("name");
			teacherid = b.getString("teacherid");
			notification_flag = b.getInt("notification_flag");
			mobile = b.getString("mobile");
			type = b.getInt("type");
			password = b.getString("password");
			sp = PreferenceManager.getDefaultSharedPreferences(admin_pin_confirm.this);
			android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirm_pin();
			}
		});
	}

	public void confirm_pin() {
		pDialog = new ProgressDialog(admin_pin_confirm.this);
		pDialog.setMessage("Verifying pin...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest req = new StringRequest(Request.Method.POST,
				APIS_CLASS.ADMIN_PIN_CONFIRM,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						try {
							JSONObject jObj = new JSONObject(response);
							// success arrives as a string and is parsed; any number other than 1
							// shows the server's message, and a non-numeric value throws into the
							// error toast.
							if (Integer.parseInt(jObj.getString("success")) == 1) {
								editor = sp.edit();
								editor.putInt("admin_verified", 1);
								editor.putString("password", password);
								editor.putString("name", name);
								editor.putString("teacherid", teacherid);
								editor.putString("mobile", mobile);
								editor.putInt("notification_flag", notification_flag);
								// commit() writes synchronously, so the stored login is on disk
								// before the next screen starts.
								editor.commit();
								Toast.makeText(admin_pin_confirm.this, "Pin Verified", Toast.LENGTH_LONG).show();
								if (type == 1 || type == 2) {
									registerDevice();
								} else {
									go_home();
								}
							} else {
								Toast.makeText(admin_pin_confirm.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(admin_pin_confirm.this, "Error While Confirming pin", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(admin_pin_confirm.this, error.toString(), Toast.LENGTH_LONG).show();
						pDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pin", pin_box.getText().toString().trim());
				params.put("tid", teacherid);
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(admin_pin_confirm.this);
		requestQueue.add(req);
	}

	private void registerDevice() {
		// push() gives a new child with a key generated on the device, so getKey() is ready at
		// once without waiting for setValue; this needs the context set in MyApplication.onCreate.
		Firebase firebase = new Firebase("https://your-project-id.firebaseio.com/").push();
		Map<String, Object> notification = new HashMap<>();
		notification.put("msg", "OK");
		firebase.setValue(notification);
		sendIdToServer(firebase.getKey());
	}

	private void sendIdToServer(final String uniqueId) {
		final ProgressDialog progressDialog = new ProgressDialog(admin_pin_confirm.this);
		progressDialog.setMessage("Registering device...");
		progressDialog.show();

		StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.GCM_REG_API, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				progressDialog.dismiss();
				// The raw reply is always toasted; only "success", trimmed and in any case, saves
				// the key and moves on, so any other reply leaves the user on this screen.
				Toast.makeText(admin_pin_confirm.this, s, Toast.LENGTH_SHORT).show();
				if (s.trim().equalsIgnoreCase("success")) {
					Toast.makeText(admin_pin_confirm.this, "Registered successfully", Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit();
					editor.putString("uniqueid", uniqueId);
					// Job_Scheduled starts NotificationListener only while registered is true, so
					// this flag lets the periodic job start the listener again.
					editor.putBoolean("registered", true);
					editor.apply();
					startService(new Intent(getBaseContext(), NotificationListener.class));
					go_home();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				Toast.makeText(admin_pin_confirm.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gcm_regid", uniqueId);
				params.put("mobile", mobile);
				params.put("reg_id", "0");
				params.put("t_id", teacherid);
				params.put("deviceid", android_id);
				params.put("busid", "0");
				params.put("classid", "0");
				params.put("mcid", "0");
				params.put("g_pin", "0");
				// Same fields as ServerUtilities.register, but here reg_id is 0, t_id carries the
				// teacher id and admin carries the staff type, 1 or 2.
				params.put("admin", String.valueOf(type));
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(admin_pin_confirm.this);
		requestQueue.add(req);
	}

	private void go_home() {
		Intent intent = new Intent(admin_pin_confirm.this, admin_home.class);
		Bundle exbundle = new Bundle();
		// Only name, teacher id, notification flag and mobile are passed on; type and password are
		// not.
		exbundle.putString("name", name);
		exbundle.putString("teacherid", teacherid);
		exbundle.putInt("notification_flag", notification_flag);
		exbundle.putString("mobile", mobile);
		intent.putExtras(exbundle);
		startActivity(intent);
		// finish() removes this screen, so Back from admin_home does not return to the pin entry.
		finish();
	}
}
