/*
 * Shows a class's weekly timetable in a list, with the class chosen in a dialog opened from an
 * action-bar item. A press on that item runs showInputDialog, which posts for the class list. Its
 * reply reaches getdata, which fills the dialog's spinner and shows the dialog. OK calls
 * get_timetable, which posts the chosen classid and replaces the rows in timetableList, the list
 * the ListView adapter reads. The counter field gates the menu item across this whole cycle.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_TimeTble extends ActionBarActivity {
    Spinner class_spinner;
    /**
     * This is the same list object handed to the adapter in onCreate. get_timetable changes it in
     * place and then notifies, so replacing it with a new list would leave the adapter showing the
     * old one.
     */
    private List<time_table_model> timetableList = new ArrayList<time_table_model>();
    JSONObject jobj;
    JSONArray jaary;
    ListView grd_view;
    time_table_adapter adapter;
    /**
     * Parallel lists: class_list feeds the spinner, and class_id_list holds the id at the same
     * index.
     */
    public ArrayList<String> class_list, class_id_list;
    JSONArray timetable;
    ProgressDialog pdialog;
    AlertDialog.Builder alertDialogBuilder;
    SharedPreferences sp;
    SharedPreferences.Editor e;
    /**
     * classid is set by the spinner listener in getdata and read by get_timetable's getParams.
     */
    String classid;
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_table);
        sp = PreferenceManager.getDefaultSharedPreferences(Admin_TimeTble.this);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#007CC3"));
        // Set BackgroundDrawable
        actionBar.setBackgroundDrawable(colorDrawable);
        // Define ColorDrawable object
        ColorDrawable transparentDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        // Set transparent icon
        actionBar.setIcon(transparentDrawable);
        setTitle("Time Table ");

        grd_view = (ListView) findViewById(R.id.listview_timetable);
        // The adapter is bound once here to the empty list, and every later change reaches the
        // screen through notifyDataSetChanged.
        adapter = new time_table_adapter(this, timetableList);
        grd_view.setAdapter(adapter);

    }

    /**
     * Replaces the table with the rows for classid. timetableList is cleared in the response
     * rather than before the request, so the old rows stay visible while loading.
     */
    public void get_timetable() {
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.TIME_TABLE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("DATA", response.toString());
                        timetableList.clear();
                        try {
                            // jaary is shared with the class request; each response overwrites it
                            // before reading.
                            jaary = new JSONObject(response).getJSONArray("timetable");
                            for (int i = 0; i < jaary.length(); i++) {
                                time_table_model time = new time_table_model();
                                // Each row must carry "day" and "p1" through "p9". A missing key
                                // jumps to the catch, which dismisses the dialog too.
                                jobj = (JSONObject) jaary.get(i);
                                time.setDay(jobj.getString("day"));
                                time.setP1(jobj.getString("p1"));
                                time.setP2(jobj.getString("p2"));
                                time.setP3(jobj.getString("p3"));
                                time.setP4(jobj.getString("p4"));
                                time.setP5(jobj.getString("p5"));
                                time.setP6(jobj.getString("p6"));
                                time.setP7(jobj.getString("p7"));
                                time.setP8(jobj.getString("p8"));
                                time.setP9(jobj.getString("p9"));
                                timetableList.add(time);

                            }
                            pdialog.dismiss();
                        } catch (Exception e) {
                            pdialog.dismiss();
                        }
                        // This runs after both the success path and the catch path, so rows parsed
                        // before a failing row still appear.
                        adapter.notifyDataSetChanged();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        // The error text is APIS_CLASS.MESSAGE_ERROR followed by Volley's message,
                        // shown for the long duration.
                        Toast.makeText(Admin_TimeTble.this, APIS_CLASS.MESSAGE_ERROR + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // classid is read when Volley builds the body, after OK was pressed, so it is
                // whatever the spinner last reported.
                params.put("classid", classid);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * The dialog is not shown here. getdata builds and shows it once the class list arrives, so a
     * failed class request shows nothing and resets counter for the next press.
     */
    protected void showInputDialog() {
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);

        // inflate the filter dialog view
        LayoutInflater layoutInflater = LayoutInflater.from(Admin_TimeTble.this);
        // The dialog view, its spinner and the two lists are all new on each open, so classes from
        // an earlier open are not appended again.
        View promptView = layoutInflater.inflate(R.layout.filter_dialog, null);
        alertDialogBuilder = new AlertDialog.Builder(Admin_TimeTble.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(promptView);
        class_spinner = (Spinner) promptView.findViewById(R.id.facgroup);
        class_list = new ArrayList<String>();
        class_id_list = new ArrayList<String>();

        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The same JSONArray field jaary is reused here for the class
                                // reply.
                                jaary = new JSONObject(response).getJSONArray("classlist");
                                getdata(jaary);
                            } catch (JSONException e) {
                                // Resetting counter lets the next menu press start over, since no
                                // dialog was shown to reset it.
                                counter = 0;
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            counter = 0;
                            Toast.makeText(Admin_TimeTble.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Fills the spinner from the class rows, then builds and shows the filter dialog from the
     * builder that showInputDialog prepared. It relies on showInputDialog having just set
     * class_spinner, the lists and alertDialogBuilder.
     */
    private void getdata(JSONArray jary) {
        pdialog = new ProgressDialog(this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();
        for (int i = 0; i < jary.length(); i++) {
            try {
                JSONObject json = jary.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pdialog.dismiss();

        // The spinner reports its first item once laid out, so classid defaults to the first class
        // if the user picks nothing.
        class_spinner.setAdapter(new ArrayAdapter<String>(Admin_TimeTble.this, R.layout.spinner_textview, class_list));
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                classid = class_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Resetting counter here lets the menu item open a fresh dialog
                                // next time.
                                counter = 0;
                                dialog.cancel();
                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // getButton returns the button only once the dialog is shown. Replacing its click listener
        // afterwards skips the default dismiss, so this handler closes the dialog itself.
        alert.show();
        // Override the positive button handler after the dialog is shown
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get_timetable only queues the request, so the dialog closes at once and the
                // loading dialog stays until the reply arrives.
                get_timetable();
                alert.cancel();
                counter = 0;
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin__time_tble, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_drawer) {
            // Presses while counter is above 1 do nothing until a dialog button or a failed class
            // request resets it.
            counter++;
            // The first press opens the dialog; later presses only raise counter until it is
            // reset.
            if (counter == 1) {
                showInputDialog();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
