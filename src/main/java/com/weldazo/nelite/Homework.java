/*
 * Fetches a class's homework for one date from a server and shows it as a list, letting the user
 * change the date, open an entry, or move to a PDF screen. onCreate reads the class id from
 * default shared preferences, shows today's date and posts the date and class id to HOMEWORK_API.
 * Each element of the response's "homework" array becomes a homework_property in subjectList,
 * which the adapter renders. Picking a date updates mycalendar and reloads through updateLabel and
 * get_date_homework. Tapping a row hands its fields to homework_menu.
 */
package com.weldazo.nelite;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.homework_adapter;
import com.weldazo.nelite.Homework_Pdf.Pdf_Homework;
import com.weldazo.nelite.Models.homework_property;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Homework extends AppCompatActivity {

	
	
	/**
	 * Holds the selected date; the date picker writes it, and updateLabel and the picker's initial
	 * values read it.
	 */
	Calendar mycalendar;
	TextView date_box;
	String subjectid,classid;
	/**
	 * Sent as the "date" parameter. onCreate builds it without zero padding, so the fifth of March
	 * becomes 5/3 plus the year, while updateLabel writes 05/03 plus the year.
	 */
	String dateformat_for_server;
	ProgressDialog pdialog;
	SharedPreferences sp;

	
	
	/**
	 * The adapter is built on this same list, so changes made in place appear after
	 * notifyDataSetChanged, and the item click indexes it by row position.
	 */
	private List<homework_property> subjectList = new ArrayList<homework_property>();
	private ListView lstview;
	private homework_adapter adapter;
	/**
	 * Both response handlers reuse these fields while parsing.
	 */
	JSONArray jaary;
	JSONObject jobj;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework);


		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		sp=PreferenceManager.getDefaultSharedPreferences(this);

		
		try {
			
			// A guest flag of 1 sends class id "0". Otherwise a missing "classid" makes trim()
			// throw, and the empty catch skips the rest of this block.
			if(sp.getInt("guest_user", 0)==1){
				classid="0";
			}
			else{
				classid=sp.getString("classid", null).trim();
			}
		
						
			mycalendar = Calendar.getInstance();
			date_box = (TextView) findViewById(R.id.date_box);
			

			// No locale is given, so day and month names follow the device default.
			SimpleDateFormat shortdate = new SimpleDateFormat(
					"EEE, dd MMM yyyy");
			String formatteddata = shortdate.format(mycalendar.getTime());

			date_box.setText(formatteddata);
			// Calendar.MONTH is zero-based, hence the +1.
			dateformat_for_server = mycalendar.get(Calendar.DAY_OF_MONTH)
					+ "/" + (mycalendar.get(Calendar.MONTH) + 1) + "/"
					+ mycalendar.get(Calendar.YEAR);

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			lstview = (ListView) findViewById(R.id.list);
			adapter = new homework_adapter(Homework.this,subjectList);

			lstview.setAdapter(adapter);


			// The picker's month is zero-based like Calendar's, so it is stored unchanged before
			// updateLabel rebuilds both strings.
			final DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					mycalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					mycalendar.set(Calendar.MONTH, monthOfYear);
					mycalendar.set(Calendar.YEAR, year);

					updateLabel();
				}

			};

			
			

			date_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog opens on the currently selected date, not always today.
					new DatePickerDialog(Homework.this, d, mycalendar
							.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
							mycalendar.get(Calendar.DAY_OF_MONTH)).show();

				}
			});
		} catch (Exception e) {
		}

		try {
			

			// Cancelable, so the user can dismiss the dialog while the request keeps running.
			pdialog = new ProgressDialog(Homework.this);
			pdialog.setCancelable(true);
			pdialog.setMessage("Loading...");
			pdialog.setIndeterminate(false);
			pdialog.show();

			// The request is sent as a form POST whose body comes from getParams. The handlers run
			// on the main thread, so they can touch the list and the dialog.
			StringRequest request = new StringRequest(Request.Method.POST,
					APIS_CLASS.HOMEWORK_API,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d("homework DATA", response.toString());

							try {

								

								// Expects a root object with a "homework" array, each element
								// carrying all seven string keys. A missing key throws, and the
								// catch stops parsing, keeping any items already added.
								JSONObject jsonrootobject = new JSONObject(
										response);
								jaary = jsonrootobject.getJSONArray("homework");

								for (int i = 0; i < jaary.length(); i++) {
									homework_property homeprop= new homework_property();
									jobj = jaary.getJSONObject(i);
									homeprop.setSubject(jobj.getString("subject"));
									homeprop.setImg(jobj.getString("hwimg"));
									homeprop.setAudio(jobj.getString("hwaudio"));
									homeprop.setTeacher(jobj.getString("staffname"));
									homeprop.setAssignment(jobj.getString("assignment"));
									homeprop.setHwid(jobj.getString("hwid"));
									homeprop.setRemarks(jobj.getString("remarks"));
									// Appends without clearing, because the first load starts from
									// an empty list.
									subjectList.add(homeprop);

								}

							} catch (Exception e) {
							}

							// Placed after the catch, so the list refreshes and the dialog closes
							// even when parsing fails.
							adapter.notifyDataSetChanged();
							pdialog.dismiss();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pdialog.dismiss();
							Toast.makeText(Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();

						}
					}) {

				// Reads the date and class id at the moment Volley builds the body.
				protected Map<String, String> getParams()
						throws AuthFailureError {

					Map<String, String> params = new HashMap<String, String>();

					params.put("date", dateformat_for_server);
					params.put("c_id", classid);
					Log.d("mydate", dateformat_for_server);
					Log.d("myc_id", classid);

					return params;
				}

			};
			Volley.newRequestQueue(Homework.this).add(request);

			

		} catch (Exception e) {
		}

		// ///////////////////ON ITEM Click Listener///////////
		
		
		
		
		lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				// Row position maps straight to subjectList, because the adapter was built on that
				// list.
				homework_property clickeditem = subjectList.get(position);
				Intent intent = new Intent(Homework.this,
						homework_menu.class);
				Bundle b = new Bundle();
				// Only assignment, image, audio and subject are passed on. Teacher, hwid and
				// remarks stay behind.
				b.putString("hwtext", clickeditem.getAssignment());
				b.putString("hwimage", clickeditem.getImg());
				b.putString("hwaudio", clickeditem.getAudio());
				b.putString("subject", clickeditem.getSubject());
				
				intent.putExtras(b);
				startActivity(intent);
				
				

			}

		});

	}

	/**
	 * The server string uses Locale.US with zero-padded day and month, while the label uses the
	 * device locale. A new fetch follows each change.
	 */
	private void updateLabel() {

		SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy");

		String dateformatforshow = format.format(mycalendar.getTime());
		date_box.setText(dateformatforshow);
		dateformat_for_server = myFormat.format(mycalendar.getTime()).toString();

		get_date_homework();

	}

	// //////////////////// HOMEWORK DATE SPECIAL//////////////////////
	public void get_date_homework() {

		// A new dialog replaces the pdialog reference for this request.
		pdialog = new ProgressDialog(Homework.this);
		pdialog.setCancelable(true);
		pdialog.setMessage("Loading...");
		pdialog.setIndeterminate(false);
		pdialog.show();

		StringRequest request = new StringRequest(Request.Method.POST,
				APIS_CLASS.DATE_HOMEWORK_API,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("DATA", response.toString());

						try {
							// Cleared inside the try before parsing, so a malformed response
							// leaves the list empty rather than showing the previous date's items.
							subjectList.clear();

							JSONObject jsonrootobject = new JSONObject(response);
							jaary = jsonrootobject.getJSONArray("homework");

							for (int i = 0; i < jaary.length(); i++) {
								homework_property homeprop= new homework_property();
								jobj = jaary.getJSONObject(i);
								homeprop.setSubject(jobj.getString("subject"));
								homeprop.setImg(jobj.getString("hwimg"));
								homeprop.setAudio(jobj.getString("hwaudio"));
								homeprop.setTeacher(jobj.getString("staffname"));
								homeprop.setAssignment(jobj.getString("assignment"));
								homeprop.setHwid(jobj.getString("hwid"));
								homeprop.setRemarks(jobj.getString("remarks"));
								subjectList.add(homeprop);

							}

						} catch (Exception e) {
						}

						adapter.notifyDataSetChanged();
						pdialog.dismiss();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pdialog.dismiss();
						// Unlike the first load, this appends Volley's error message to the shared
						// error text.
						Toast.makeText(Homework.this,APIS_CLASS.MESSAGE_ERROR+ error.getMessage(),
								Toast.LENGTH_LONG).show();

					}
				}) {

			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();

				params.put("date", dateformat_for_server);
				params.put("c_id", classid);
				Log.d("mydate", dateformat_for_server);
				Log.d("myc_id", classid);

				return params;
			}

		};
		Volley.newRequestQueue(Homework.this).add(request);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pdf_homework, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the PDF item is handled. Every item still goes to the superclass.
		if(id==R.id.pdf){
			Intent in = new Intent(Homework.this,Pdf_Homework.class);
			startActivity(in);
		}
		return super.onOptionsItemSelected(item);
	}
}
