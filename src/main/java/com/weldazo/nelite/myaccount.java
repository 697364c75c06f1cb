/*
 * Shows a student's fee account: a list of fee heads with pending and paid-up-to values plus net
 * and caution balances. Non-guests read stu_id from default preferences and post it to
 * MY_ACCOUNT_API, whose myaccount array fills the list behind the adapter; guests, marked by
 * guest_user of 1, send no request and get a guest background with the action bar hidden and l2
 * gone.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.myaccount_adapter;
import com.weldazo.nelite.Models.myaccount_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class myaccount extends ActionBarActivity {
    TextView netbal,cautionbal;
    ListView grd_view;
    ProgressDialog pdialog;
    JSONArray timetable,jaary;
    JSONObject jobj;
    RelativeLayout ll,l2;
    String studentid,net,caution;
    SharedPreferences sp;
    SharedPreferences.Editor e;
    private List<myaccount_model> myaccountList = new ArrayList<myaccount_model>();
    myaccount_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);
    sp= PreferenceManager.getDefaultSharedPreferences(this);
getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
    getSupportActionBar().setIcon(new
    ColorDrawable(getResources().getColor(android.R.color.transparent))); 

 setTitle("My Account");
	
	try{
		
		 netbal=(TextView)findViewById(R.id.textView_net_bal);
		 cautionbal=(TextView)findViewById(R.id.textView_caution);
	 	
		 
		 grd_view=(ListView)findViewById(R.id.listview_timetable);
		 // The adapter wraps myaccountList itself, so later changes to that list show after
		 // notifyDataSetChanged.
		 adapter = new myaccount_adapter(this, myaccountList);
		 grd_view.setAdapter(adapter);
		 
		 // Guests get studentid "0", but get_myaccount is never called for them.
		 if(sp.getInt("guest_user", 0)==1)
		 {
			 studentid="0";
		 }
		 else{
	 
			 studentid=sp.getString("stu_id", null);
		 // The request only starts if the view lookups above did not throw; any exception skips it
		 // silently.
		 get_myaccount();}}catch(Exception e){}
		 
		 // The guest check runs again outside the try, so the guest layout is applied even if
		 // setup above threw.
		 if(sp.getInt("guest_user", 0)==1)
		 {
		 ll=(RelativeLayout)findViewById(R.id.ll);
		 l2=(RelativeLayout)findViewById(R.id.l2);
		 getSupportActionBar().hide();
		 ll.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.guest_account));
		l2.setVisibility(View.GONE); 
		 
		 }	
		
	}


	///// THIS METHOD LOADS THE STUDENT'S ACCOUNT DETAILS ///////////
	
	public void get_myaccount(){
		try{
		pdialog=new ProgressDialog(this);
		pdialog.setCancelable(true);
		pdialog.setMessage("Loading...");
		pdialog.setIndeterminate(false);
		pdialog.show();
	StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.MY_ACCOUNT_API,
            new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
		
			
			Log.d("DATA", response.toString());
				// Clearing first keeps a second response from doubling the rows.
				myaccountList.clear();
						try {
							jaary=new JSONObject(response).getJSONArray("myaccount");
							for(int i=0;i<jaary.length();i++){
							myaccount_model cc=new myaccount_model();
							 jobj=(JSONObject) jaary.get(i);
							cc.setFeehead(jobj.getString("feehead"));
							cc.setPending(jobj.getString("pending"));
							cc.setPaidupto(jobj.getString("paidupto"));
							// The balances are set per row, so the last row's values stay: rows
							// with net 100 then 50 show 50.
							netbal.setText(jobj.getString("net"));
							cautionbal.setText(jobj.getString("caution"));
							
							
							
							
							myaccountList.add(cc);
							
							}}catch(Exception ex){}
						 // Notify and dismiss run even when parsing failed, so the dialog closes
						 // on any reply.
						 adapter.notifyDataSetChanged();
						 pdialog.dismiss();}},
				new Response.ErrorListener(){
				@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows MESSAGE_ERROR followed by the error's message.
						Toast.makeText(myaccount.this,APIS_CLASS.MESSAGE_ERROR+error.getMessage(), Toast.LENGTH_LONG).show();}})
					{
					@Override
					         protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                  // studentid is null when stu_id is not stored.
                  params.put("studentid", studentid);
                  
                    return params;}};RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);}
		catch(Exception e){}}}
