/*
 * Screen for sending a typed message to one student, identified by folio number, as an SMS and
 * optionally also as a push notification. The click handler checks both fields. It then calls
 * send_msg, which posts to SEND_SMS. When the "both" extra equals 1, it also calls
 * send_notification, which posts to SEND_FIREBASE. Both requests share one ProgressDialog and send
 * the "tname" preference as circ_name. Each request goes on a newly created Volley queue, and its
 * response toast shows the server's "message" field.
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
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_notification_sms extends ActionBarActivity {
   
	/**
	 * message_box holds the text to send; folio_no holds the student's reg_id, which both requests
	 * use in their query and regid fields.
	 */
	EditText  message_box,folio_no;
	CheckBox chk;
	SharedPreferences sp;
	ImageButton send_button;
	ProgressDialog pDialog;

	/**
	 * Read once from the "both" intent extra: 1 adds the push notification after the SMS, and any
	 * other value sends the SMS only.
	 */
	int  both;
	  @Override
		  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.send_notification);
		  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
		     getSupportActionBar().setIcon(new	ColorDrawable(getResources().getColor(android.R.color.transparent)));
		    pDialog=new ProgressDialog(this);
		   
	        folio_no=(EditText)findViewById(R.id.folio_no);
	        message_box=(EditText)findViewById(R.id.message);
	         send_button=(ImageButton)findViewById(R.id.send_msg);
	         chk=(CheckBox)findViewById(R.id.chk);
	         // The starting intent must carry an extras bundle; a bundle without "both" makes
	         // getInt return 0, so only the SMS is sent.
	         both=getIntent().getExtras().getInt("both");
	        sp=PreferenceManager.getDefaultSharedPreferences(this);
	        
	        send_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The message is checked before the folio number, so with both fields empty
					// only the message toast appears.
					if(message_box.getText().toString().length()==0){
						Toast.makeText(send_notification_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
					}
					else if(folio_no.getText().length()==0){
						Toast.makeText(send_notification_sms.this, "Please Write  Folio Number", Toast.LENGTH_SHORT).show();

					}
					else{
                        
						
							// Both requests are queued without waiting for each other, so their
							// responses can arrive in either order and each one dismisses the same
							// shared dialog.
							send_msg();
							
							if(both ==1){
							send_notification();
							
								
							}
						
					}
					
					
					
				}
			});
	    }

public void send_msg()
{

	try{
	

		pDialog.setMessage("Sending Sms...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		// StringRequest sends the map from getParams as form fields, and Volley runs the listeners
		// on the main thread, so the toasts and dialog calls here are allowed.
		StringRequest strReq = new StringRequest(Method.POST,
				APIS_CLASS.SEND_SMS,
				new Response.Listener<String>() {
		

					@Override
					public void onResponse(String response) {

						try {
							Log.d("data",response.toString());
							JSONObject	jObj = new JSONObject(response);

							// "success" is read as a string and parsed; a non-numeric value throws
							// into the catch, which toasts the exception text. Both branches do
							// the same thing, so the server's message is shown whatever its
							// success value.
							if (Integer.parseInt(jObj.getString("success"))==1){
								pDialog.dismiss();			
								Toast.makeText(send_notification_sms.this, ""+jObj.getString("message"), Toast.LENGTH_SHORT).show();
							
							}
							else
							{
								pDialog.dismiss();			
								Toast.makeText(send_notification_sms.this, ""+jObj.getString("message"), Toast.LENGTH_SHORT).show();
							
							}
						}
						catch(Exception e){
							pDialog.dismiss();			
							Toast.makeText(send_notification_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
						
						}
				

		

					// When an error occurred
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		
						pDialog.dismiss();
						Toast.makeText(send_notification_sms.this, error.toString(), Toast.LENGTH_LONG).show();
		
		
					}
				}) {
					@Override
					protected Map<String, String> getParams()throws AuthFailureError {

					Map<String, String> params = new HashMap<String, String>();
					try {
						// The text is URL-encoded as UTF-8 before going into the map, e.g. "Fee
						// due" becomes "Fee+due"; if encoding throws, the map has no message key.
						params.put("message", URLEncoder.encode(message_box.getText().toString(),"UTF-8"));
						
						Log.d("encoded",URLEncoder.encode(message_box.getText().toString(),"UTF-8"));
					
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
			             // The checkbox chooses which query text is sent: checked adds the
			             // condition own_android 0 or 2, and unchecked filters only on reg_id and
			             // inactive='0'.
			             if(chk.isChecked()){
			            	 params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and reg_id = "+folio_no.getText().toString()+";");	
			            	 }
			             else{
			            	 params.put("query", "SELECT  mobile_no FROM students_master     WHERE reg_id="+folio_no.getText().toString().trim()+" and inactive='0' ;");	
			            	 
			             }
			             
			             params.put("classid", "0");
			             params.put("regid", folio_no.getText().toString().trim());
			             params.put("busid", "0");
			             params.put("mcid", "0");
			             params.put("guest", "0");
			             // circ_name comes from the "tname" preference and is null when that key
			             // was never stored.
			             params.put("circ_name",sp.getString("tname", null));
			

						return params;
					}
				};

		// 10000 ms timeout, zero retries and multiplier 1 give a single attempt that ends with the
		// error toast after about 10 s.
		strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		// Adding request to request queue
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(strReq);

	}
	catch(Exception E)
	{}
	
}
	
public void send_notification()
{

	try{

		
		// The same dialog object is reused, so the "Sending Sms..." message set by send_msg just
		// before stays under this title.
		pDialog.setTitle("Sending Notification...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		StringRequest strReq = new StringRequest(Method.POST,
				APIS_CLASS.SEND_FIREBASE,
				new Response.Listener<String>() {
		

					@Override
					public void onResponse(String response) {
                        
						try {
							Log.d("data",response.toString());
							JSONObject	jObj = new JSONObject(response);

							if (Integer.parseInt(jObj.getString("success"))==1){
								pDialog.dismiss();			
								Toast.makeText(send_notification_sms.this, ""+jObj.getString("message"), Toast.LENGTH_SHORT).show();
							
								
							}
							else
							{
								pDialog.dismiss();			
								Toast.makeText(send_notification_sms.this, ""+jObj.getString("message"), Toast.LENGTH_SHORT).show();
							
							}
						}
						catch(Exception e){
							pDialog.dismiss();			
							Toast.makeText(send_notification_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
						}						
						}
				

		

					// When an error occurred
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
		          // The shared dialog is closed here even while the SMS request may still be
		          // pending.
		          Toast.makeText(send_notification_sms.this, "" + error.toString() ,Toast.LENGTH_LONG ).show();
		
					pDialog.dismiss();
		
		
					}
				}) {
					@Override
					protected Map<String, String> getParams()throws AuthFailureError {

					Map<String, String> params = new HashMap<String, String>();

					{
			           
						// The notification carries the raw text, without the URL encoding the SMS
						// request applies.
						params.put("message", message_box.getText().toString());
						
					
			             // Selects gcm_regid from gcm_users for the trimmed folio number, limited
			             // to rows with inactive='0'.
			             params.put("query", "SELECT  gcm_regid FROM gcm_users  WHERE reg_id="+folio_no.getText().toString().trim()+" and inactive='0';");	
		
			             
			             params.put("classid", "0");
			             params.put("regid", folio_no.getText().toString().trim());
			             params.put("busid", "0");
			             params.put("mcid", "0");
			           
			             params.put("guest", "0");
			             params.put("circ_name",sp.getString("tname", null));
			             // t_id is the one field this request sends that the SMS request does not.
			             params.put("t_id", "0");
						return params;
			             
					}
				}
			};

		// One retry with multiplier 1 means two attempts with a 10 s timeout each, so up to about
		// 20 s pass before the error toast.
		strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
		// Adding request to request queue
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(strReq);

	}
	
	
	catch(Exception E)
	{}
	
}

public void farzi()
{
	pDialog.setMessage("Plese Wait......");
	
	pDialog.show();
	
	// close the progress dialog after 5 seconds
	new Handler().postDelayed(new Runnable() {		 
	    public void run() {	 
	       pDialog.dismiss();
	    }
	}, 5000);
	Toast.makeText(this, "This Message Has been Sent Successfully ",Toast.LENGTH_SHORT).show();	
}

	
	

}
