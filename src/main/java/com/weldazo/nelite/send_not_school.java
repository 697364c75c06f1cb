/*
 * Broadcasts a school-wide message typed by the user to two notification endpoints. When the
 * message is not empty, the click handler calls send_msg and send_msg_ios back to back without
 * waiting. Each posts the same text and fixed filter fields to its own endpoint; the two requests
 * differ only in the endpoint and the query string. Both show and dismiss the one shared pDialog,
 * and each reports the server's message field in a toast. The sender name and teacher id come from
 * the tname and idteacher preferences.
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class send_not_school extends ActionBarActivity {
	EditText message_box;
	ImageButton send_button;
	/**
	 * Read inside getParams, so the preference values are taken when each request is built.
	 */
	public SharedPreferences sp;
	/**
	 * Created once and shared by both send methods. Its "Sending" text is set here only.
	 */
	ProgressDialog pDialog;
	String teacherid;
	int checkboxflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_not_school);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		sp = PreferenceManager.getDefaultSharedPreferences(send_not_school.this);
		pDialog = new ProgressDialog(send_not_school.this);
		pDialog.setMessage("Sending");
		message_box = (EditText) findViewById(R.id.message);
		send_button = (ImageButton) findViewById(R.id.send_msg);
		CheckBox chk=(CheckBox)findViewById(R.id.chk);
		// The checkbox is hidden and its state is never read.
		chk.setVisibility(View.GONE);
		
		// The teacherid extra is only logged; the requests use the idteacher preference instead.
		teacherid = getIntent().getStringExtra("teacherid");
		Log.d("tet", teacherid);
		
		
		
			send_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The check counts untrimmed text, so a message made only of spaces passes.
					if (message_box.getText().toString().length() == 0) {
						Toast.makeText(send_not_school.this,
								"Please Write  Message", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Both requests are queued at once. Each calls show() on the same dialog,
						// and whichever reply arrives first dismisses it.
						send_msg();
						send_msg_ios();
					}

				}
			});
		
		

	}

	
	public void send_msg() {
		try {

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			// Post params to be sent to the server
			StringRequest req = new StringRequest(Request.Method.POST,
					APIS_CLASS.SEND_FIREBASE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								
								Log.d("data", response.toString());
								JSONObject data = new JSONObject(response);
								// Both branches do the same thing: dismiss the dialog and show the
								// server's message field.
								if (Integer.parseInt(data.getString("success")) == 1) {

									pDialog.dismiss();
									Toast.makeText(send_not_school.this, ""+data.getString("message"), Toast.LENGTH_SHORT).show();
									
								} else {

									// dismissing the progress indicator
									pDialog.dismiss();
									Toast.makeText(send_not_school.this, ""+data.getString("message"), Toast.LENGTH_SHORT).show();
									
								}
							}

							catch (Exception e) {

								// dismissing the progress indicator
								pDialog.dismiss();
								// The "" prefix makes a null exception message display as "null"
								// instead of being passed as null.
								Toast.makeText(send_not_school.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
								
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Toast.makeText(send_not_school.this, error.toString(),
									Toast.LENGTH_LONG).show();
							// dismissing the progress indicator
							pDialog.dismiss();

						}

					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Post params to be sent to the server
					Map<String, String> params = new HashMap<String, String>();

					// The text is sent exactly as typed, without trimming.
					params.put("message", message_box.getText().toString());
					params.put(
							"query",
							"SELECT  gcm_regid FROM gcm_users  WHERE  reg_id  !='0' "
									+ "AND  reg_id  IS NOT  NULL and inactive='0' ;");
					params.put("classid", "0");
					// regid "-1" and "0" for the other ids mark this as a message to the whole
					// school, not to one class, bus or student.
					params.put("regid", "-1");
					params.put("busid", "0");
					params.put("mcid", "0");
					params.put("guest", "0");
					// Both preference values are null if they were never saved.
					params.put("circ_name", sp.getString("tname",null));
					params.put("t_id", sp.getString("idteacher",null));

					return params;

				}

			};
			
			// Each attempt times out after 10 s, with one retry. With multiplier 1.0 the retry's
			// timeout grows by 100%: 10000 ms for the first attempt and 20000 ms for the retry.
			req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10), 1, 1.0f));

			// add the request object to the queue to be executed
			RequestQueue queue = Volley.newRequestQueue(send_not_school.this);
			queue.add(req);

		} catch (Exception e) {

		}

	}
	
	/**
	 * Counterpart of send_msg. It uses the same parameters, response handling and retry policy,
	 * differing only in the endpoint and the query string.
	 */
	public void send_msg_ios() {
		try {

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			// Post params to be sent to the server
			StringRequest req = new StringRequest(Request.Method.POST,
					APIS_CLASS.SEND_NOTIFICATION_IOS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								
								Log.d("data", response.toString());
								JSONObject data = new JSONObject(response);
								// Same handling as in send_msg: both branches dismiss the dialog
								// and toast the server's message.
								if (Integer.parseInt(data.getString("success")) == 1) {

									pDialog.dismiss();
									Toast.makeText(send_not_school.this, ""+data.getString("message"), Toast.LENGTH_SHORT).show();
									
								} else {

									// dismissing the progress indicator
									pDialog.dismiss();
									Toast.makeText(send_not_school.this, ""+data.getString("message"), Toast.LENGTH_SHORT).show();
									
								}
							}

							catch (Exception e) {

								// dismissing the progress indicator
								pDialog.dismiss();
								Toast.makeText(send_not_school.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
								
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Toast.makeText(send_not_school.this, error.toString(),
									Toast.LENGTH_LONG).show();
							// dismissing the progress indicator
							pDialog.dismiss();

						}

					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Post params to be sent to the server
					Map<String, String> params = new HashMap<String, String>();

					params.put("message", message_box.getText().toString());
					params.put(
							"query",
							"SELECT  devicetoken FROM ios_users  WHERE  reg_id  !='0' "
									+ "AND  reg_id  IS NOT  NULL and inactive='0' ;");
					params.put("classid", "0");
					params.put("regid", "-1");
					params.put("busid", "0");
					params.put("mcid", "0");
					params.put("guest", "0");
					params.put("circ_name", sp.getString("tname",null));
					params.put("t_id", sp.getString("idteacher",null));

					return params;

				}

			};
			
			// Same policy as send_msg: 10 s for the first attempt, 20 s for the single retry.
			req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10), 1, 1.0f));

			// add the request object to the queue to be executed
			RequestQueue queue = Volley.newRequestQueue(send_not_school.this);
			queue.add(req);

		} catch (Exception e) {

		}

	}
	
	
	
	
	
}
