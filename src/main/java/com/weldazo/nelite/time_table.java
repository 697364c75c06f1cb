/*
 * Shows a class's weekly timetable as a list. Guest users (guest_user preference set to 1) see a
 * static image, and no request is made. For other users, classid is read from preferences and
 * get_timetable posts it to TIME_TABLE_API. Each element of the response's "timetable" array
 * becomes a row in timetableList, which is the list the adapter was built with, so
 * notifyDataSetChanged redraws the screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.time_table_adapter;
import com.weldazo.nelite.Models.time_table_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class time_table extends ActionBarActivity {
	 

	  
	 
	   ListView grd_view;
	  time_table_adapter adapter;
	   LinearLayout ll,l2;
	    SharedPreferences sp;
	    SharedPreferences.Editor e;
	      ProgressDialog  pdialog;
	      JSONArray timetable;
		  /**
		   * This list is handed to the adapter in onCreate and filled in place rather than
		   * replaced, so the adapter always sees the current rows.
		   */
		  private List<time_table_model> timetableList = new ArrayList<time_table_model>();
		  JSONArray jaary;
		  JSONObject jobj;
		  String classid;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.time_table);
	  sp=PreferenceManager.getDefaultSharedPreferences(this);
	  getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
	     getSupportActionBar().setIcon(new	ColorDrawable(getResources().getColor(android.R.color.transparent)));
	      setTitle("Time Table ");
	     	      grd_view =(ListView)findViewById(R.id.listview_timetable);
	     	       adapter = new time_table_adapter(this, timetableList);
	     	     grd_view.setAdapter(adapter);
	       // guest_user defaults to 0, so only a stored 1 shows the guest layout and skips
	       // loading.
	       if(sp.getInt("guest_user", 0) ==1){
	    	   ll=(LinearLayout)findViewById(R.id.ll);
	    	     l2 =(LinearLayout)findViewById(R.id.l2);
	   	      getSupportActionBar().hide();
	   	      ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_timetable));
	   	      l2.setVisibility(View.GONE);
	        
	       }
	       else{
	          // classid is null if it was never stored, and it is sent to the server as is.
	          classid=sp.getString("classid", null);
	    	 get_timetable();
	    	 
	     }  
	      }
	  
	  public void get_timetable()
	  {
	  
	  	pdialog=new ProgressDialog(this);
	  	pdialog.setCancelable(true);
	  pdialog.setMessage("Loading...");
	  pdialog.setIndeterminate(false);

	pdialog.show();
	  StringRequest strReq = new StringRequest(Method.POST,
	  		APIS_CLASS.TIME_TABLE_API, new Response.Listener<String>() {

	  	@Override
	  public void onResponse(String response) {
	  Log.d("DATA",response.toString());
	  // Cleared before parsing so that a repeated load replaces the rows instead of appending to
	  // them.
	  timetableList.clear();
	  try {
	  // Each element gives one row: a day plus nine period strings p1 to p9; a missing key throws
	  // and stops the loop.
	  jaary = new JSONObject(response).getJSONArray("timetable");
	  for(int i=0;i<jaary.length();i++){

	time_table_model ta = new time_table_model();

	  jobj = (JSONObject) jaary.get(i);

	ta.setDay(jobj.getString("day"));
	ta.setP1(jobj.getString("p1"));
	ta.setP2(jobj.getString("p2"));
	ta.setP3(jobj.getString("p3"));
	ta.setP4(jobj.getString("p4"));
	ta.setP5(jobj.getString("p5"));
	ta.setP6(jobj.getString("p6"));
	ta.setP7(jobj.getString("p7"));
	ta.setP8(jobj.getString("p8"));
	ta.setP9(jobj.getString("p9"));

	  timetableList.add(ta);

	  }

	  }

	  catch (Exception e)
	  {

	  }

	  // Runs even when parsing threw, so rows parsed before the failure are still shown and the
	  // dialog always closes.
	  adapter.notifyDataSetChanged();
	  pdialog.dismiss();


	  }


	},new Response.ErrorListener() {

	@Override
	public void onErrorResponse(VolleyError error) {

	pdialog.dismiss();
	// The toast is APIS_CLASS.MESSAGE_ERROR followed by Volley's message, which shows as "null"
	// when the error has no message.
	Toast.makeText(time_table.this,APIS_CLASS.MESSAGE_ERROR+ error.getMessage(),Toast.LENGTH_LONG ).show();

	  }
	}) {

	@Override
	protected Map<String, String> getParams()throws AuthFailureError {



	Map<String,String> params = new HashMap<String, String>();

	params.put("classid", classid);
	 
	return params;
	}
	};
	RequestQueue requestQueue = Volley.newRequestQueue(this);
	// Adding request to request queue
	requestQueue.add(strReq);	  }

	
	
	
	
	
}
