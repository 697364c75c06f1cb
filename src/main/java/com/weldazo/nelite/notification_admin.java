/*
 * On opening, requests in one POST the notices sent by the current staff member. Each entry of the
 * reply's "data" array becomes a FeedItem shown through notification_admin_adapter. The adapter is
 * built on feedItems itself, so get_list only appends to that list and then calls
 * notifyDataSetChanged.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.notification_admin_adapter;
import com.weldazo.nelite.Models.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notices this staff member (pref idteacher) has sent, newest first.
 */
public class notification_admin extends ActionBarActivity {
	JSONObject jobj;
	JSONArray jaary;
	SharedPreferences sp;
	ProgressDialog pdialog;
	private ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
	private ListView listview;
	private notification_admin_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_admin);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		pdialog = new ProgressDialog(this);
		pdialog.setMessage("Loading...");
		// The dialog is cancelable, so back closes it; the request still runs and fills the list
		// when it answers.
		pdialog.setCancelable(true);
		pdialog.setIndeterminate(false);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new notification_admin_adapter(this, feedItems);
		listview.setAdapter(adapter);
		get_list();
	}

	public void get_list() {
		pdialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_NOT_LIST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("DATA", response.toString());
						try {
							jaary = new JSONObject(response).getJSONArray("data");
							for (int i = 0; i < jaary.length(); i++) {
								jobj = (JSONObject) jaary.get(i);
								FeedItem item = new FeedItem();
								// FeedItem's setters are reused under other names: desc goes to
								// type, notiname to refno and date to amount.
								item.setType(jobj.getString("desc"));
								item.setRefno(jobj.getString("notiname"));
								item.setAmount(jobj.getString("date"));
								feedItems.add(item);
							}
						} catch (Exception e) {
						}
						// Rows read before a parse error stay in feedItems and are shown.
						adapter.notifyDataSetChanged();
						pdialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pdialog.dismiss();
						// A network error shows only the shared MESSAGE_ERROR text, not Volley's
						// details.
						Toast.makeText(notification_admin.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// An unset idteacher preference is sent as an empty t_id.
				params.put("t_id", sp.getString("idteacher", ""));
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}
}
