/*
 * Lists notifications from NOTIFICATION_API, either as a registered user or as a guest, chosen by
 * guest_user in default preferences. for_user and for_guest build the same request and parse the
 * reply the same way; they differ only in the posted params, stored ids for users and empty
 * strings for guests. Each reply's data array becomes notification_property rows appended to
 * notification_list, which the adapter shows. Guests also get a guest background and a hidden
 * action bar.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.notifications_adapter;
import com.weldazo.nelite.Models.notification_property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class notification_user extends ActionBarActivity {
	JSONObject jobj;
	JSONArray jaary;
	RelativeLayout ll;
	SharedPreferences sp;
	String classid,regid,busid,mcid;
	ProgressDialog pdialog;
	int isguest;
	private List<notification_property> notification_list = new ArrayList<notification_property>();
	private ListView listview;
	private notifications_adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
 
    setContentView(R.layout.notification);
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
    getSupportActionBar().setIcon(new
    ColorDrawable(getResources().getColor(android.R.color.transparent))); 
    
try{
    sp=PreferenceManager.getDefaultSharedPreferences(this);
    // The dialog is built here, before either request method runs, since both call pdialog.show()
    // first.
    pdialog=new ProgressDialog(this);
    pdialog.setMessage("Loading...");
    pdialog.setCancelable(true);
    pdialog.setIndeterminate(false);
 
    
    
    // guest_user of 1 selects the guest request; any other value, or none stored, takes the user
    // path.
    if(sp.getInt("guest_user", 0)==1)
    {
    	isguest=1;
    	for_guest();
    }
    else{
    isguest=0;    
    // If any of the four keys is missing, trim throws, the catch skips for_user and no request is
    // sent.
    classid=sp.getString("classid", null).trim();
    regid=sp.getString("regid", null).trim();
    busid=sp.getString("busid", null).trim();
    mcid=sp.getString("mcid", null).trim();
    for_user();}}catch(Exception x){}
    
   
    // The guest check is repeated outside the try, so the guest background is applied even if the
    // request setup threw.
    if(sp.getInt("guest_user", 0)==1)
    {
     ll=(RelativeLayout)findViewById(R.id.ll);
     getSupportActionBar().hide();
     ll.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.guest_notification));
    }
    
    // The adapter is set after the request starts; this works because Volley delivers the reply on
    // the main thread, which only happens after onCreate has returned.
    listview=(ListView)findViewById(R.id.listview);

    adapter = new notifications_adapter(this, notification_list);
    listview.setAdapter(adapter);
   
	
		
	}


	
	
	
	
	
	public void for_user(){
		 pdialog.show();
	StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.NOTIFICATION_API,
            new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
		
			
			Log.d("DATA", response.toString());
		
				try {
					
					jaary=new JSONObject(response).getJSONArray("data");
					
					// Rows are appended to what the list already holds; nothing clears it first.
					for(int i=0;i<jaary.length();i++){
					notification_property cc=new notification_property();
					 jobj=(JSONObject) jaary.get(i);
					// A desc containing for_tea sends the row to remove instead of add, so such
					// rows are left out of the list.
					if((jobj.getString("desc")).contains("for_tea")){
						
						cc.setTitle(jobj.getString("title"));
					cc.setIMG(jobj.getString("img"));
					cc.setDesc(jobj.getString("desc"));
					cc.setDate(jobj.getString("date"));
					cc.setSendername(jobj.getString("notiname"));
					notification_list.remove(cc);
					
					}else{
						
					
					cc.setTitle(jobj.getString("title"));
					cc.setIMG(jobj.getString("img"));
					cc.setDesc(jobj.getString("desc"));
					cc.setDate(jobj.getString("date"));
					cc.setSendername(jobj.getString("notiname"));
					notification_list.add(cc);
					
					}}}catch(Exception e){}
				
				// The adapter reads notification_list directly, so notifying is enough to show the
				// new rows.
				adapter.notifyDataSetChanged();
				pdialog.dismiss();
				}},
				new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					// An error whose message is exactly that text is reported as no new
					// notifications; any other error shows MESSAGE_ERROR.
					if("java.lang.NullPointerException".equals(error.getMessage()))
					{pdialog.dismiss();
					Toast.makeText(notification_user.this, "No new notifications", Toast.LENGTH_LONG).show();}	
					else{
						pdialog.dismiss();
					Toast.makeText(notification_user.this,"Custom exception  :"+APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();}
					}})
		{
			@Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                  // Values are read from preferences again at send time, untrimmed; reg_id comes
                  // from comp_regid, not the regid key trimmed in onCreate.
                  params.put("reg_id", sp.getString("comp_regid",null));
                    params.put("class_id", sp.getString("classid",null));
                    params.put("mc_id", sp.getString("mcid",null));
					params.put("busid", sp.getString("busid",null));
					Log.d("reg_id", sp.getString("comp_regid",null));
	                Log.d("class_id", sp.getString("classid",null));
	                Log.d("mc_id", sp.getString("mcid",null));
	                Log.d("busid", sp.getString("busid",null));
                    return params;
                }
			
		};
		
		// Each call makes its own request queue.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		
			}





	public void for_guest(){
		 pdialog.show();
	StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.NOTIFICATION_API,
            new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
		
			
			Log.d("DATA", response.toString());
		
				try {
					
					jaary=new JSONObject(response).getJSONArray("data");
					
					for(int i=0;i<jaary.length();i++){
					notification_property cc=new notification_property();
					 jobj=(JSONObject) jaary.get(i);
					// Parsing matches for_user line for line, including the for_tea filter.
					if((jobj.getString("desc")).contains("for_tea")){
						
						cc.setTitle(jobj.getString("title"));
					cc.setIMG(jobj.getString("img"));
					cc.setDesc(jobj.getString("desc"));
					cc.setDate(jobj.getString("date"));
					cc.setSendername(jobj.getString("notiname"));
					notification_list.remove(cc);
					
					}else{
						
					
					cc.setTitle(jobj.getString("title"));
					cc.setIMG(jobj.getString("img"));
					cc.setDesc(jobj.getString("desc"));
					cc.setDate(jobj.getString("date"));
					cc.setSendername(jobj.getString("notiname"));
					notification_list.add(cc);
					
					}}}catch(Exception e){}
				
				adapter.notifyDataSetChanged();
				pdialog.dismiss();
				}},
				new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					if("java.lang.NullPointerException".equals(error.getMessage()))
					{pdialog.dismiss();
					Toast.makeText(notification_user.this, "No new notifications", Toast.LENGTH_LONG).show();}	
					else{
						pdialog.dismiss();
					Toast.makeText(notification_user.this,"Custom exception  :"+APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();}
					}})
		{
			@Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                  // A guest posts all four ids as empty strings rather than stored values.
                  params.put("reg_id","");
                    params.put("class_id", "");
                    params.put("mc_id","" );
					params.put("busid", "");
                    // The stored busid is only logged here; it is not sent.
                    Log.d("bus_idds", ""+sp.getString("busid",null));
                    return params;
                }
			
		};
		
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		
			}}
