/*
 * Reads the "isguest" default preference to decide whether the user is a guest, records the result
 * as "guest_user", and forwards the identifiers for that case to MainActivity_1. A guest passes
 * their own mobile and pin with "0" for id, class, bus and mc. Other users pass id, mobile, class,
 * bus and mc from the extras with pin "0". It stops with an alert when there is no connection or
 * the GCM server URL or sender id is empty.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegisterActivity extends Activity {
	 AlertDialogManager alert = new AlertDialogManager();

	    // Internet detector
	    ConnectionDetector cd;

	    SharedPreferences sp;
	    SharedPreferences.Editor editor;

	    String reg_id, mobile,classid,mcid,busid,pin;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        sp=PreferenceManager.getDefaultSharedPreferences(this);
	        editor =sp.edit();
	        // Writing 0 first means an early return below (no internet or missing configuration)
	        // leaves guest_user at 0.
	        editor.putInt("guest_user",0);
	        editor.commit();

	        cd = new ConnectionDetector(getApplicationContext());

	        // Check if Internet present
	        if (!cd.isConnectingToInternet()) {
	            // Internet Connection is not present
	            alert.showAlertDialog(RegisterActivity.this, "Internet Connection Error",
	                    "Please connect to working Internet connection", false);
	            // stop executing code by return
	            return;
	        }

	        // Check if GCM configuration is set
	        if (CommonUtilities.SERVER_URL == null || CommonUtilities.SENDER_ID == null
	                || CommonUtilities.SERVER_URL.length() == 0 || CommonUtilities.SENDER_ID.length() == 0) {
	            // GCM sender id / server url is missing
	            alert.showAlertDialog(RegisterActivity.this, "Configuration Error!",
	                    "Please set your Server URL and GCM Sender ID", false);
	            // stop executing code by return
	            return;
	        }


	        if(sp.getInt("isguest",0)==1){

	        	Bundle extras = getIntent().getExtras();

	        	mobile = extras.getString("mobile");
	        	pin = extras.getString("pin");
	        	reg_id = "0";
	        	classid = "0";
	        	busid = "0";
	        	mcid = "0";

	        	editor =sp.edit();
		        editor.putInt("guest_user",1);
		        editor.commit();

	        }else{
	        	editor =sp.edit();
		        editor.putInt("guest_user",0);
		        editor.commit();

		        Bundle extras = getIntent().getExtras();

	       	 	reg_id = extras.getString("id");
		       	mobile = extras.getString("mobile");
		       	classid = extras.getString("class_id");
		       	// The fallback is the busid field itself, which is still null on a first run, so a
		       	// missing "bus_id" extra gives null.
		       	busid = extras.getString("bus_id", busid);
		       	mcid = extras.getString("mc_id");
		       	pin ="0";
	        }

	        

	        // A guest's "0" always passes this check. For other users an id that is empty or only
	        // whitespace shows the alert instead, and the id must not be null here.
	        if(reg_id.trim().length() > 0 ){

	        	Intent intent = new Intent(getApplicationContext(), MainActivity_1.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("id", reg_id);
		        bundle.putString("mobile", mobile);

		        bundle.putString("pin",pin);
		        bundle.putString("class_id",classid);
		        bundle.putString("mc_id",mcid);
		        bundle.putString("bus_id", busid);

		        Log.d("Regact","regid"+reg_id + " mobile "+mobile + " classid "+ classid + " mcid "+mcid +" busid"+busid);

		        intent.putExtras(bundle);
		        startActivity(intent);
		        finish();

	        }
	        else{
	        	// The activity stays open behind this alert, so the user can leave it without
	        	// being forwarded.
	        	alert.showAlertDialog(RegisterActivity.this,"Registration Error!","Please enter correct mobile", false);
	        }

	    }
	}
