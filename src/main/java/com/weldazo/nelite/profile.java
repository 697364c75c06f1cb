/*
 * Shows a student's profile fetched from the server, or a fixed guest image for guest users.
 * onCreate checks the guest_user preference. When it is 1, onCreate hides the action bar and the
 * details layout; otherwise it shows a loading dialog and starts Download_profile. That task only
 * enqueues a Volley POST keyed by the comp_regid preference. The response callback then parses the
 * student array, fills the text views, reformats the birth date and loads the photo through
 * ImageLoader after clearing the image caches. pDialog is dismissed on every reply path.
 */
package com.weldazo.nelite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class profile extends ActionBarActivity {
	/**
	 * Taken from the intent's id extra. The profile request itself sends comp_regid from the
	 * preferences instead.
	 */
	String regid;
	String stringreg_text;
	String stringstu_name_text;
	String stringstuclass_text;
	String stringstuadd_text;
	String stringfname_text;
	String stringfmobile_text;
	String stringmname_text;
	String stringmmobile_text;
	TextView reg_text;
	TextView stu_name_text;
	TextView stuclass_text;
	TextView stuadd_text;
	TextView fname_text;
	TextView fmobile_text;
	TextView mname_text;
	TextView mmobile_text;
	TextView caste;
	TextView dob;
	TextView adhar;
	TextView smobile;
	ProgressDialog pDialog;
	/**
	 * Holds the entry of the student array being processed; both this field and jsonarray are
	 * overwritten on each response.
	 */
	JSONObject jsonobject;
	JSONArray jsonarray;
	ArrayList<HashMap<String, String>> arraylist;
	ImageView profile_pic;
	Date date;
	/**
	 * A new loader is created for each student entry in the response.
	 */
	ImageLoader imageLoader;
	LinearLayout ll, l2;
	SharedPreferences sp;
	String url;
	SharedPreferences.Editor editor;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		reg_text = (TextView) findViewById(R.id.regid);
		stu_name_text = (TextView) findViewById(R.id.stuname);
		stuclass_text = (TextView) findViewById(R.id.stuclass);
		stuadd_text = (TextView) findViewById(R.id.stuaddress);
		fname_text = (TextView) findViewById(R.id.fname);
		fmobile_text = (TextView) findViewById(R.id.fmobile);
		mname_text = (TextView) findViewById(R.id.mname);
		mmobile_text = (TextView) findViewById(R.id.mmobile);
		profile_pic = (ImageView) findViewById(R.id.himage);
		caste = (TextView) findViewById(R.id.caste);
		dob = (TextView) findViewById(R.id.dob);
		adhar = (TextView) findViewById(R.id.aadhaar);
		smobile = (TextView) findViewById(R.id.mobile);
		pDialog = new ProgressDialog(profile.this);
		

		try {
			sp = PreferenceManager.getDefaultSharedPreferences(profile.this);
			// Guest users see only a background image; l2 is hidden and no request is sent.
			if (sp.getInt("guest_user",0)==1) {
				
				ll = (LinearLayout) findViewById(R.id.ll);
				l2 = (LinearLayout) findViewById(R.id.l2);
				getSupportActionBar().hide();
				ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_profile_img));
				l2.setVisibility(View.GONE);
				
			}
			else {
				
				if (sp.getInt("guest_user", 0)==1) {
					regid = "0";
				}
				else {
					// If the intent has no extras, this throws and the catch swallows it, so no
					// dialog is shown and no profile is loaded.
					regid = getIntent().getExtras().getString("id");
				 
					//Calling a new AsyncTask for loading the student profile
					pDialog.setMessage("Loading...");
					// Because the dialog is cancelable, the user can dismiss it while the request
					// keeps running.
					pDialog.setCancelable(true);
					pDialog.setIndeterminate(false);
					pDialog.show();
					new Download_profile().execute();
				}
				
				
				
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Wraps the Volley call; the HTTP work itself runs on Volley's threads, not in this task.
	 */
	private class Download_profile extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// doInBackground only builds and enqueues the request, then returns at once. Volley
			// delivers the listeners on the main thread, so the view updates in the callbacks run
			// on the UI thread.
			StringRequest req = new StringRequest(Request.Method.POST,
					APIS_CLASS.PROFILE_API,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject profile = new JSONObject(response);
								jsonarray = profile.getJSONArray("student");
								// Each entry overwrites the same fields and views, so with several
								// students the last one is shown. An empty array sets nothing, and
								// the dialog is simply dismissed.
								for (int i = 0; i < jsonarray.length(); i++) {
									HashMap<String, String> profilemap = new HashMap<String, String>();
									jsonobject = jsonarray.getJSONObject(i);
									url = jsonobject.getString("img");
									Log.d("imgurl", "onResponse: "+url);
									
									// Save the regid in variable
									stringreg_text = jsonobject.getString("regid");
									// Save the name in variable
									stringstu_name_text = jsonobject
											.getString("name");
									// save class and section
									stringstuclass_text = jsonobject
											.getString("class")
											+ " "
											+ jsonobject.getString("section");
									// save address in variable
									stringstuadd_text = jsonobject
											.getString("address");
									// save father name in variable
									stringfname_text = jsonobject
											.getString("father");
									// save father mobile in variable
									stringfmobile_text = jsonobject
											.getString("mobile");
									// The two mobile numbers are set before the later lookups, so
									// they stay shown even if a later key is missing.
									fmobile_text.setText(stringfmobile_text);
									// save mother_name_text in variable
									stringmname_text = jsonobject
											.getString("mother");
									// save mothers mobile number
									stringmmobile_text = jsonobject
											.getString("mmobile");
									mmobile_text.setText(stringmmobile_text);
									MemoryCache memCache=new MemoryCache();
									FileCache fileCache=new FileCache(getApplicationContext());
									// Both caches are emptied, so ImageLoader fetches the photo
									// again instead of reusing a cached copy.
									memCache.clear();
									fileCache.clear();
									
									// set these all in the textviews
									reg_text.setText(stringreg_text);
									stu_name_text.setText(stringstu_name_text);
									stuclass_text.setText(stringstuclass_text);
									stuadd_text.setText(stringstuadd_text);
									adhar.setText(jsonobject
											.getString("sadhar"));
									smobile.setText(jsonobject
											.getString("mobile_no"));
									caste.setText(jsonobject
											.getString("caste"));
									
									// The birth date is converted from the server format to the
									// display format, e.g. "2009-03-14" becomes "14-03-2009".
									DateFormat inputDateFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									DateFormat outputDateFormat = new SimpleDateFormat(
											"dd-MM-yyyy");

									// An unparseable date throws a ParseException into the catch
									// below. The names and photo, which are set after this line,
									// then stay empty.
									Date inputDate = inputDateFormat.parse(jsonobject
											.getString("dob"));
									String outputDateStr = outputDateFormat.format(inputDate);
									dob.setText(outputDateStr);
									// The father's name gets one leading space and the mother's
									// name gets two.
									fname_text.setText(" " + stringfname_text);
									mname_text
											.setText("  " + stringmname_text);
									
									imageLoader = new ImageLoader(profile.this);
									// The image name from "img" gets ".jpg" appended and is loaded
									// into profile_pic.
									imageLoader
											.DisplayImage(
													"http://www.notify-host.example/app/students/"+url
															+ ".jpg", profile_pic);
									
								}
								// dismissing the progress indicator
								pDialog.dismiss();

							} catch (Exception e) {
								// dismissing the progress indicator
								pDialog.dismiss();
								// A missing key shows the JSONException message, for example one
								// naming the absent field.
								Toast.makeText(profile.this,
										e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// dismissing the progress indicator
					pDialog.dismiss();
					// The failure text is the MESSAGE_ERROR prefix followed by Volley's error
					// message.
					Toast.makeText(profile.this,
							APIS_CLASS.MESSAGE_ERROR + error.getMessage(), Toast.LENGTH_LONG)
							.show();

				}

			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Post params to be sent to the server
					Map<String, String> params = new HashMap<String, String>();
					// The value is null when comp_regid has never been stored.
					params.put("sid", sp.getString("comp_regid",	null));

					return params;
				}

			};

			// add the request object to the queue to be executed
			RequestQueue queue = Volley.newRequestQueue(profile.this);
			queue.add(req);

			return null;
		}

		/**
		 * Runs right after the request is enqueued, before any response, so there is nothing to do
		 * here.
		 */
		@Override
		protected void onPostExecute(Void result) {
			
			
		}
	}

	
	
}
