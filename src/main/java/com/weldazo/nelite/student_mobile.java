/*
 * Screen where a student confirms a mobile number before a PIN is sent. onCreate reads ids and the
 * registered number from the intent extras and prefills the number box. The button posts the
 * student id to SEND_PIN_TO_STUDENT. Once the server accepts, the ids are stored in preferences
 * and in static APIS_CLASS fields for auto verification, and mobile_screen takes over with the
 * same ids and number.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class student_mobile extends Activity {
    TextView mobile_box;
    Button submit_button;
    String reg_id,busid,classid,mcid,reg_mob,reg_mob_sub;
    SharedPreferences.Editor e;
    SharedPreferences sp;
    ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_mobile);
		mobile_box=(TextView)findViewById(R.id.editText1_student_mobile);
		submit_button=(Button)findViewById(R.id.button1_studebt_mobile);
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		
		try{
			
		 Bundle b=getIntent().getExtras();
		  reg_id=b.getString("id");
		  busid  =b.getString("bus_id");
		 classid = b.getString("class_id");
		 mcid    = b.getString("mc_id");
		 reg_mob= b.getString("reg_mob").trim();
		 // The box shows only the first 10 characters, so a 12-character trimmed number loses its
		 // last two. A shorter value or missing extras throws, and the empty catch leaves the box
		 // as the layout set it.
		 reg_mob_sub=reg_mob.substring(0, 10);
		 mobile_box.setText(reg_mob_sub);
		 
		}
		catch(Exception e)
		{
			
		}
        
		submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked (at least 10 characters); the typed number is passed
				// on and stored, but never sent to the server.
				if(mobile_box.getText().length()<10)
				{
					Toast.makeText(student_mobile.this,"Please enter correct mobile number", Toast.LENGTH_SHORT).show();
				}
				else{
				
					send_pin_to_student();
				}
			}
		});
	
	}

public void send_pin_to_student(){

		try{
		

			 // A new dialog is made on each call and is cancelable, so the user can close it while
			 // the request runs.
			 pDialog=new ProgressDialog(this);
			pDialog.setMessage("Sending  pin on registered mobile...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			StringRequest strReq = new StringRequest(Method.POST,
					APIS_CLASS.SEND_PIN_TO_STUDENT,
					new Response.Listener<String>() {
			
		
						@Override
						public void onResponse(String response) {
							
							// Only this exact body counts as a failure; any other body, whatever
							// it contains, takes the success path.
							if (response.equals("{\"success\":0,\"message\":\"Invalid studentID \"}")) {
							
								Toast.makeText(student_mobile.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
								pDialog.dismiss();
							    }
							else{
							pDialog.dismiss();
							Toast.makeText(student_mobile.this,"You  have been sent a pin on registered mobile",Toast.LENGTH_LONG).show();
							Intent i=new Intent(student_mobile.this,mobile_screen.class);
							 Bundle b= new Bundle();
							 b.putString("mobile", mobile_box.getText().toString());
							   b.putString("id", reg_id);
							   b.putString("class_id", classid);
							   b.putString("mc_id", mcid);
							   b.putString("bus_id", busid);
							   // The ids are saved under the *_for_auto_verify keys and committed
							   // synchronously before the next screen starts, so they outlive this
							   // finished activity.
							   e=sp.edit();
								e.putString("mobile_for_auto_verify", mobile_box.getText().toString());
								e.putString("reg_id_for_auto_verify", reg_id);

								e.putString("classid_for_auto_verify", classid);
								e.putString("mcid_for_auto_verify", mcid);
								e.putString("busid_for_auto_verify", busid);
								e.commit();
								
						
								
								// The same ids are also copied into static APIS_CLASS fields,
								// which are process-wide state shared with code outside this
								// class.
								APIS_CLASS.which_user_to_auto_verify=2;
								  APIS_CLASS.auto_busid=busid;
								   APIS_CLASS.auto_classid=classid;
								   APIS_CLASS.auto_mcid=mcid;
								   APIS_CLASS.auto_regid=reg_id;
							   
								i.putExtras(b);
							 startActivity(i);
							 // finish() removes this screen, so Back from mobile_screen does not
							 // return here.
							 finish();
							}
							
						
						}
					

			

						// When an error occurred
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
			          Toast.makeText(student_mobile.this, "" + error.toString() ,Toast.LENGTH_LONG ).show();
			
						pDialog.dismiss();
			
						
						}
					}) {
						@Override
						protected Map<String, String> getParams()throws AuthFailureError {

						Map<String, String> params = new HashMap<String, String>();

						{
				             
				            
			 					 

			                 // The server receives only the student id, as "sid"; it is null if
			                 // the extras had no "id".
			                 params.put("sid", reg_id);
					

							return params;
				             
						}
					}
				};

			// 10 s timeout with one retry, so up to two attempts.
			strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
			// Adding request to request queue
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(strReq);

		} 
	

		catch(Exception E)
		{}
		
		
		
	}

}
