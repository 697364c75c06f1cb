/*
 * Lists suggestions for an admin on a screen titled "Suggestions". get_suggestion is called once
 * from onCreate and posts a request with no form fields to SUGGESTION_SAVE. Each element of the
 * response's "suggestion" array becomes a suggestion_model, which is appended to the list the
 * adapter shows.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.suggestion_adapter;
import com.weldazo.nelite.Models.suggestion_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class view_notification_admin extends ActionBarActivity {
   ListView list_view;
     suggestion_adapter adapter;
     ProgressDialog pdialog; 
	   /**
	    * Shared with the adapter; rows are only appended, never cleared, so each call of
	    * get_suggestion adds to whatever is already there.
	    */
	   private List<suggestion_model> suggestion_list = new ArrayList<suggestion_model>();
	  JSONArray jaary;
	  JSONObject jobj;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.view_notification_admin);
	  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
	     getSupportActionBar().setIcon(new	ColorDrawable(getResources().getColor(android.R.color.transparent)));
		adapter = new suggestion_adapter(view_notification_admin.this, suggestion_list);
		list_view  =(ListView)findViewById(R.id.listview_timetable);
	
		list_view.setAdapter(adapter);
		 setTitle("Suggestions");
		 get_suggestion();
	      }
	  
	  public void get_suggestion()
	    
	  {
		 
	  try
	  {
		  pdialog = new ProgressDialog(this);
			pdialog.setCancelable(true);
			pdialog.setMessage("Loading...");
			pdialog.setIndeterminate(false);

			pdialog.show();
			
	StringRequest strReq = new StringRequest(
	  		Method.POST, APIS_CLASS.SUGGESTION_SAVE, new Response.Listener<String>() {

	  public void onResponse(String response) {
	  Log.d("DATA",response.toString());
	    try 
	    {
	    jaary= new JSONObject(response).getJSONArray("suggestion");
		  for(int i = 0;i<jaary.length();i++){

			  suggestion_model sm = new suggestion_model();

	    jobj =(JSONObject) jaary.get(i);

	    sm.setSuggestion(jobj.getString("suggestion"));
	    sm.setMobile(jobj.getString("mobile"));
	    // The name is stored with a "From : " prefix, so the adapter receives the prefixed text
	    // rather than the bare name.
	    sm.setName("From : "+jobj.getString("name"));
	    sm.setSuggid(jobj.getString("suggid"));
	    sm.setRegID(jobj.getString("reg_id"));
	    sm.setStu_name(jobj.getString("stu_name"));
	    sm.setClass_name(jobj.getString("class_name"));
	    
	    suggestion_list.add(sm);
		  }

	    }
		  
	   catch(Exception e )
	  {
		   
	  }
	  
	    // Runs after the loop even if parsing threw, so partly parsed rows are shown and the
	    // dialog always closes.
	    adapter.notifyDataSetChanged();
	  pdialog.dismiss();


	  }


	},new Response.ErrorListener() {

	public void onErrorResponse(VolleyError error) {
		pdialog.dismiss();
		Toast.makeText(view_notification_admin.this,APIS_CLASS.MESSAGE_ERROR+ error.getMessage(),Toast.LENGTH_LONG ).show();

	  }
	}) {

	@Override
	protected Map<String, String> getParams()throws AuthFailureError {



	// The map stays empty, so the request carries no form fields.
	Map<String,String> params = new HashMap<String, String>();


	return params;
	}
	};

	  RequestQueue requestQueue = Volley.newRequestQueue(this);
		 //Adding request to request queue
			requestQueue.add(strReq);
	 }
			catch(Exception e)
	  {
				  
			  }}
	  }
