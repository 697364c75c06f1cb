/*
 * Shows a filterable list of homework entries fetched from a server with Volley. onCreate loads
 * entries for today's date through admin_date_filter and, at the same time, fills the class and
 * staff spinners from their endpoints. Choosing a class then fetches that class's subjects using
 * its mcid. The spinner listeners store the chosen ids in shared string fields (classid, mcid,
 * subjectid, tid), and admin_filter reads these when the submit button is pressed or a date is
 * picked. Both filter methods clear homeworkList, post to the same endpoint, rebuild the rows from
 * the "adminhomework" array, and make a row tap open homework_menu with that row's details.
 */
package com.weldazo.nelite;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.homework_adapter;
import com.weldazo.nelite.Models.homework_property;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements OnItemSelectedListener, but its own callbacks at the end are empty. Each
 * of the three spinners gets its own anonymous listener in onCreate instead.
 */
public class Admin_Homework extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    TextView date_box,stafftext;
    Spinner class_spinner,subject_spinner,staff_spinner;
    /**
     * pdialog is the progress indicator that every request shows and dismisses. Both filter
     * methods assign a fresh instance to it, so a later show or dismiss acts on whichever dialog
     * was assigned most recently.
     */
    ProgressDialog pdialog,pDialog;
    Calendar mycalendar;
    Button submit_homework;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String mActivityTitle;
    private ListView mDrawerList, lstview;
    private ArrayAdapter<String> mAdapter;
    /**
     * homeworkList is the list backing adapter. It is cleared and appended to in place and the
     * adapter is then notified, so the adapter and the row-click handlers always read the same
     * object.
     */
    private List<homework_property> homeworkList = new ArrayList<homework_property>();
    private homework_adapter adapter;
    /**
     * jaary holds the JSON array from whichever response was parsed last, and each request
     * overwrites it.
     */
    private JSONArray jaary;
    JSONObject jobj;
    /**
     * This is selection state shared between the spinner listeners and the filter request. "0" is
     * the default and matches the id given to the "All" entry at index 0 of each list, so an
     * untouched selector sends "0". dateformat_for_server is day/month/year without zero padding;
     * for day 5 of the third month it begins "5/3/".
     */
    String  classid="0",staffname="0",subjectid="0", mcid="0",subjectname="0",tid="0",dateformat_for_server;
    public SharedPreferences sp;

    /**
     * These are parallel lists: index i of class_list, class_id_list and mc_id_list describes the
     * same class, so one spinner position picks matching entries from each. section_list is filled
     * alongside them but gets no "All" entry, so its indices run one lower.
     */
    public ArrayList<String> class_list;
    public ArrayList<String> class_id_list;
    public ArrayList<String> mc_id_list;
    public ArrayList<String> subject_list;
    public ArrayList<String> subject_id_list;
    public ArrayList<String> section_list;
    /**
     * staff_id_list pairs with staff_list, and subject_id_list with subject_list, by index in the
     * same way, each with "All"/"0" at position 0.
     */
    public ArrayList<String> staff_id_list;
    public ArrayList<String> staff_list;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin__homework);

        // The default shared preferences supply stype and idteacher. They are read here and again
        // whenever filter parameters are built.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        class_spinner = (Spinner) findViewById(R.id.class_spinner);
        subject_spinner = (Spinner) findViewById(R.id.subject_spinner);
        staff_spinner = (Spinner) findViewById(R.id.staff_spinner);
        date_box = (TextView) findViewById(R.id.date_box_cal);
        submit_homework = (Button)findViewById(R.id.submit_homework);
        stafftext = (TextView)findViewById(R.id.stafftext);

        // Colours the action bar and replaces its icon with a transparent drawable.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // When stype is "2", the staff selector is hidden, and the filter requests later send the
        // stored idteacher as staff_id instead of the spinner's tid. If stype is absent, getString
        // returns null and equals throws, and the catch leaves both views as the layout defines
        // them.
        try {
            if(sp.getString("stype",null).equals("2")){
                stafftext.setVisibility(View.GONE);
                staff_spinner.setVisibility(View.GONE);
            }else {
                stafftext.setVisibility(View.VISIBLE);
                staff_spinner.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }
        // setupDrawer must run before onPostCreate, which calls syncState on the toggle created
        // here.
        setupDrawer();
        // Because admin_date_filter below assigns a new dialog, get_classes and get_staffname show
        // and dismiss that same new instance. Whichever of the three responses dismisses it hides
        // it for all of them.
        pdialog = new ProgressDialog(Admin_Homework.this);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.setCancelable(true);
        // The lists are created before the requests whose callbacks append to them, so a response
        // can never find them null.
        class_list = new ArrayList<String>();
        class_id_list= new ArrayList<String>();
        mc_id_list= new ArrayList<String>();
        subject_list= new ArrayList<String>();
        subject_id_list= new ArrayList<String>();
        section_list= new ArrayList<String>();
        staff_id_list= new ArrayList<String>();
        staff_list= new ArrayList<String>();

        // The adapter is bound to homeworkList before any filter call clears the list and notifies
        // it.
        lstview = (ListView) findViewById(R.id.list);
        adapter = new homework_adapter(Admin_Homework.this, homeworkList);
        lstview.setAdapter(adapter);

        mycalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. There is no padding, so day 5 of month index
        // 2 gives "5/3/" followed by the year.
        dateformat_for_server = mycalendar.get(Calendar.DAY_OF_MONTH)+"/"+(mycalendar.get(Calendar.MONTH) + 1)+"/"+mycalendar.get(Calendar.YEAR);
        // All three requests are in flight together, and their responses may arrive in any order.
        admin_date_filter();
        get_classes();
        get_staffname();

        // -------------------home work DATE-------------------//
        int month = (mycalendar.get(Calendar.MONTH) + 1);

        String monthString = "";
        if (month < 10)
            monthString = "0" + month;
        else
            monthString = String.valueOf(month);

        mycalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
        String strDate = sdf.format(mycalendar.getTime());

        // This text is replaced just below by the day/month/year string, so the short weekday form
        // is not what remains visible.
        date_box.setText(strDate);

        // Only the month is padded here; day 5 of month 3 gives "5/03/" plus the year. updateLabel
        // later pads both the day and the month.
        String dateString = mycalendar.get(Calendar.DAY_OF_MONTH) + "/" + monthString + "/"
                + mycalendar.get(Calendar.YEAR);
        date_box.setText(dateString);

        // The picker writes the chosen date back into mycalendar, so reopening it starts from the
        // last pick. updateLabel then refreshes the label and reruns the filter.
        final DatePickerDialog.OnDateSetListener date_cal = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mycalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mycalendar.set(Calendar.MONTH, monthOfYear);
                mycalendar.set(Calendar.YEAR, year);
                updateLabel();

            }

        };

        date_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker takes a zero-based month, the same base Calendar.MONTH uses, so no +1
                // is needed here.
                new DatePickerDialog(Admin_Homework.this, date_cal, mycalendar
                        .get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                        mycalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Submit sends the current selections and the label date, and closes the filter drawer.
        submit_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admin_filter();
                mDrawerLayout.closeDrawers();
            }
        });

        // position indexes the parallel class lists. The subject lists are cleared before
        // get_subjects refills them; otherwise the new class's subjects would be appended after
        // the previous class's. The catch swallows an out-of-range position.
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    classid=class_id_list.get(position);
                    mcid=mc_id_list.get(position);
                    subject_id_list.clear();
                    subject_list.clear();
                    get_subjects();
                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both values come from the same position in the paired subject lists, which
                // getdata_sub fills in step with each other.
                subjectid=subject_id_list.get(position);
                subjectname=subject_list.get(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        staff_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // staffname receives the display name and tid the id. Only tid is sent as
                    // staff_id.
                    staffname=staff_list.get(position);
                    // A position outside staff_id_list throws here and is swallowed by the catch,
                    // leaving the previous tid in place.
                    tid = staff_id_list.get(position);


                }catch (Exception e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * dd/MM/yyyy pads both the day and the month, and Locale.US keeps the digits ASCII.
     * admin_filter then runs at once, so picking a date acts like pressing submit.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        date_box.setText(sdf.format(mycalendar.getTime()).toString());
        admin_filter();

    }

    /**
     * Posts with an empty parameter map and hands the "classlist" array to getdata. On a
     * JSONException this path only prints the stack trace, so the dialog is dismissed only by
     * another response or by the user cancelling it.
     */
    private void get_classes() {

        pdialog.show();
        StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jobj = new JSONObject(response);
                            jaary = jobj.getJSONArray("classlist");
                            getdata(jaary);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();

                        // The empty string prefix turns a null error message into the text "null"
                        // rather than failing.
                        Toast.makeText(Admin_Homework.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

        ) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> parmas = new HashMap<String, String>();
                return parmas;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postreq);
    }

    /**
     * Inserts "All" with id "0" at index 0 of the class lists, then appends one entry per object.
     * A JSONException on one object skips only that object's remaining fields; any fields already
     * added stay in their lists.
     */
    private void getdata(JSONArray j) {
        class_list.add(0,"All");
        class_id_list.add(0,"0");
        mc_id_list.add(0,"0");
        for (int i = 0; i < j.length(); i++) {
            try {

                JSONObject json = j.getJSONObject(i);
                class_list.add(json.getString("classname"));
                class_id_list.add(json.getString("classid"));
                mc_id_list.add(json.getString("mcid"));
                section_list.add(json.getString("section"));
                pdialog.dismiss();

            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();
            }
        }

        // The new adapter wraps class_list itself. Setting it lets the spinner report a selection,
        // which runs the class listener and, through it, get_subjects.
        class_spinner.setAdapter(new ArrayAdapter<String>(Admin_Homework.this, android.R.layout.simple_spinner_dropdown_item, class_list));

    }

    /**
     * Sends the current mcid, which is "0" while "All" is selected, and builds the subject lists
     * from the "subjectlist" array.
     */
    private void get_subjects() {

        pdialog.show();
        StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_SUBJECTS,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jobj = new JSONObject(response);
                            jaary = jobj.getJSONArray("subjectlist");
                            pdialog.dismiss();
                            getdata_sub(jaary);
                        } catch (JSONException e) {
                            pdialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(Admin_Homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        Toast.makeText(Admin_Homework.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        // This second toast appears only when the error message text equals
                        // exactly that string.
                        if ("java.lang.NullPointerException".equals(error.getMessage())) {
                            pdialog.dismiss();
                            Toast.makeText(Admin_Homework.this, "No subject for  this Class id", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> parmas = new HashMap<String, String>();

                //Adding parameters to request
                parmas.put("mcid", mcid);

                //returning parameter
                return parmas;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Admin_Homework.this);
        requestQueue.add(postreq);
    }

    /**
     * Follows the same pattern as getdata: "All"/"0" goes first, then one subject name and sub_id
     * per object. The lists were cleared by the class listener before this call.
     */
    private void getdata_sub(JSONArray j) {
        subject_list.add(0,"All");
        subject_id_list.add(0,"0");
        for (int i = 0; i < j.length(); i++) {
            try {

                JSONObject json = j.getJSONObject(i);
                subject_list.add(json.getString("subject"));
                subject_id_list.add(json.getString("sub_id"));
                pdialog.dismiss();

            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();

            }
        }
        // Replacing the adapter lets the subject spinner report its current position again, so
        // subjectid is refreshed from the new lists.
        subject_spinner.setAdapter(new ArrayAdapter<String>(Admin_Homework.this, android.R.layout.simple_spinner_dropdown_item, subject_list));

    }

    /**
     * Posts with no parameters and builds the staff lists from the "stafflist" array. It runs once
     * from onCreate regardless of whether the staff selector is hidden.
     */
    private void get_staffname() {

        pdialog.show();
        StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_STAFF,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jobj = new JSONObject(response);
                            jaary = jobj.getJSONArray("stafflist");
                            pdialog.dismiss();
                            getdata_staff(jaary);
                        } catch (JSONException e) {
                            pdialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(Admin_Homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        Toast.makeText(Admin_Homework.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        // As in get_subjects, this extra toast appears only when the error message
                        // equals that exact string.
                        if ("java.lang.NullPointerException".equals(error.getMessage())) {
                            pdialog.dismiss();
                            Toast.makeText(Admin_Homework.this, "No subject for  this Class id", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

        ) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> parmas = new HashMap<String, String>();

                return parmas;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Admin_Homework.this);
        requestQueue.add(postreq);
    }

    /**
     * Puts "All" with tid "0" first, then one staff name and tid per object. This keeps staff_list
     * and staff_id_list aligned by index for the staff listener.
     */
    private void getdata_staff(JSONArray j) {
        staff_list.add(0,"All");
        staff_id_list.add(0,"0");
        for (int i = 0; i < j.length(); i++) {
            try {

                JSONObject json = j.getJSONObject(i);
                staff_list.add(json.getString("staffname"));
                staff_id_list.add(json.getString("tid"));
                pdialog.dismiss();


            } catch (JSONException e) {
                pdialog.dismiss();
                e.printStackTrace();

            }
        }
        staff_spinner.setAdapter(new ArrayAdapter<String>(Admin_Homework.this, android.R.layout.simple_spinner_dropdown_item, staff_list));

    }



     /**
      * Requests homework matching the current selections. It clears the rows, posts to
      * ADMIN_HOMEWORK_API, and rebuilds homeworkList from the response. It is called by the submit
      * button and by every date pick.
      */
     public void admin_filter(){

         try {
             pdialog = new ProgressDialog(Admin_Homework.this);
             pdialog.setCancelable(true);
             pdialog.setMessage("Loading...");
             pdialog.setIndeterminate(false);
             pdialog.show();

             // The list is cleared before the request is sent, and the adapter is told at once so
             // the rows shown match it while the request is pending.
             homeworkList.clear();
             // Notifying right after the clear keeps the ListView from holding positions that no
             // longer exist in homeworkList.
             adapter.notifyDataSetChanged();
             StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_HOMEWORK_API,
                     new com.android.volley.Response.Listener<String>() {

                         @Override
                         public void onResponse(String response) {
                             Log.d("DATA", response.toString());

                             Log.d("admin response", response);

                             try {
                                 // Any exception, such as invalid JSON, a missing key or a
                                 // non-object element, ends the loop silently. Rows added before
                                 // the failure stay, and the notify below still runs.
                                 jaary = new JSONObject(response).getJSONArray("adminhomework");
                                 for (int i = 0; i < jaary.length(); i++) {

                                     homework_property feedobj = new homework_property();
                                     jobj = (JSONObject) jaary.get(i);
                                     feedobj.setSubject(jobj.getString("subject"));
                                     feedobj.setImg(jobj.getString("hwimg"));
                                     feedobj.setAudio(jobj.getString("hwaudio"));
                                     feedobj.setTeacher(jobj.getString("staffname"));
                                     feedobj.setAssignment(jobj.getString("assignment"));
                                     feedobj.setHwid(jobj.getString("hwid"));
                                     feedobj.setRemarks(jobj.getString("remarks"));


                                     // Rows are appended in response order, so a list position
                                     // equals the array index used in the click handler.
                                     homeworkList.add(feedobj);
                                 }

                             }catch (Exception e){

                             }

                             adapter.notifyDataSetChanged();
                             pdialog.dismiss();

                         }
                     },
                     new com.android.volley.Response.ErrorListener() {

                         @Override
                         public void onErrorResponse(VolleyError error) {

                             pdialog.dismiss();
                             // A failed request leaves homeworkList empty, because it was cleared
                             // before sending.
                             Toast.makeText(Admin_Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                         }
                     }

             ) {

                 // Volley calls getParams when it builds the request body, so the date text and
                 // selection fields are read at that moment, not when admin_filter was called.
                 protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                     Map<String, String> parmas = new HashMap<String, String>();

                     try{

                             // With stype "2", the stored idteacher is sent as staff_id; otherwise
                             // the spinner's tid is sent. If stype is absent, the exception is
                             // caught and an empty map is posted.
                             if(sp.getString("stype",null).equals("2")) {
                                 // The date is sent as the label's text: "d/MM/yyyy" before any
                                 // pick, and "dd/MM/yyyy" after updateLabel has run.
                                 parmas.put("date", date_box.getText().toString());
                                 parmas.put("c_id", classid);
                                 parmas.put("staff_id",  sp.getString("idteacher",null));
                                 parmas.put("subject_id", subjectid);

                                 Log.d("date",date_box.getText().toString());
                                 Log.d("c_id",classid);
                                 Log.d("staff_id",sp.getString("idteacher",null));
                                 Log.d("subject_id",subjectid);

                             }else {
                                 parmas.put("date", date_box.getText().toString());
                                 parmas.put("c_id", classid);
                                 parmas.put("staff_id", tid);
                                 parmas.put("subject_id", subjectid);

                                 Log.d("date",date_box.getText().toString());
                                 Log.d("c_id",classid);
                                 Log.d("else staff_id",tid);
                                 Log.d("subject_id",subjectid);

                             }

                     } catch (Exception e) {


                     }
                     return parmas;
                 }
             };

             RequestQueue requestQueue = Volley.newRequestQueue(Admin_Homework.this);
             requestQueue.add(postreq);

         }catch (Exception e){

         }

         // The listener is registered again on every filter call, replacing the previous one. It
         // reads homeworkList at click time, so the position matches the rows currently shown.
         lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                 //Getting the data from selected ListItem
                 homework_property data = homeworkList.get(arg2);
                 // Only the assignment, image, audio and subject are passed on; hwid, teacher and
                 // remarks stay behind.
                 Intent intent = new Intent(Admin_Homework.this, homework_menu.class);
                 Bundle b = new Bundle();
                 b.putString("hwtext", data.getAssignment());
                 b.putString("hwimage", data.getImg());
                 b.putString("hwaudio", data.getAudio());
                 b.putString("subject", data.getSubject());
                 intent.putExtras(b);
                 startActivity(intent);

             }
         });

    }

    /**
     * Posts the same request as admin_filter, but fixes c_id and subject_id at "0" and uses
     * dateformat_for_server as the date. It therefore asks for every class and subject for today.
     * It is called once from onCreate, before the spinners have any data.
     */
    public void admin_date_filter(){

        try {
            pdialog = new ProgressDialog(Admin_Homework.this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading...");
            pdialog.setIndeterminate(false);
            pdialog.show();

            homeworkList.clear();
            adapter.notifyDataSetChanged();
            StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_HOMEWORK_API,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());

                            Log.d("admin response", response);

                            try {
                                jaary = new JSONObject(response).getJSONArray("adminhomework");
                                for (int i = 0; i < jaary.length(); i++) {

                                    homework_property feedobj = new homework_property();
                                    jobj = (JSONObject) jaary.get(i);
                                    feedobj.setSubject(jobj.getString("subject"));
                                    feedobj.setImg(jobj.getString("hwimg"));
                                    feedobj.setAudio(jobj.getString("hwaudio"));
                                    feedobj.setTeacher(jobj.getString("staffname"));
                                    feedobj.setAssignment(jobj.getString("assignment"));
                                    feedobj.setHwid(jobj.getString("hwid"));
                                    feedobj.setRemarks(jobj.getString("remarks"));


                                    homeworkList.add(feedobj);
                                }

                            }catch (Exception e){

                            }

                            adapter.notifyDataSetChanged();
                            // This dismisses whichever dialog pdialog currently refers to, which
                            // may be the same one get_classes or get_staffname also dismiss.
                            pdialog.dismiss();

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // This error path shows a toast only; the dialog stays until another
                            // response dismisses it or the user cancels it.
                            Toast.makeText(Admin_Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                        }
                    }

            ) {

                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> parmas = new HashMap<String, String>();

                    try{

                        if(sp.getString("stype",null).equals("2")) {
                            // The date sent here is the unpadded day/month/year string computed in
                            // onCreate, not the label text.
                            parmas.put("date", dateformat_for_server);
                            parmas.put("c_id", "0");
                            // A stype "2" user still gets their own idteacher here, while other
                            // users get "0" for staff as well.
                            parmas.put("staff_id",  sp.getString("idteacher",null));
                            parmas.put("subject_id", "0");

                            Log.d("date",date_box.getText().toString());
                            Log.d("c_id",classid);
                            Log.d("staff_id",sp.getString("idteacher",null));
                            Log.d("subject_id",subjectid);

                        }else {
                            parmas.put("date", dateformat_for_server);
                            parmas.put("c_id", "0");
                            parmas.put("staff_id", "0");
                            parmas.put("subject_id", "0");

                            Log.d("date",date_box.getText().toString());
                            Log.d("c_id",classid);
                            Log.d("else staff_id",tid);
                            Log.d("subject_id",subjectid);

                        }

                    } catch (Exception e) {


                    }
                    return parmas;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(Admin_Homework.this);
            requestQueue.add(postreq);

        }catch (Exception e){

        }

        // This is the same row handler as in admin_filter. Whichever filter ran last has
        // registered the active one, and both read homeworkList at tap time.
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                //Getting the data from selected ListItem
                homework_property data = homeworkList.get(arg2);
                Intent intent = new Intent(Admin_Homework.this, homework_menu.class);
                Bundle b = new Bundle();
                b.putString("hwtext", data.getAssignment());
                b.putString("hwimage", data.getImg());
                b.putString("hwaudio", data.getAudio());
                b.putString("subject", data.getSubject());
                intent.putExtras(b);
                startActivity(intent);

            }
        });

    }

    /**
     * The toggle switches the action bar title to "Filter Homework" while the drawer is open and
     * restores mActivityTitle when it closes. Each change re-prepares the options menu.
     */
    private void setupDrawer(){
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.drawer_open,R.string.drawer_close){
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle("Filter Homework");
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState matches the drawer indicator to the drawer's restored open or closed state. It
        // needs the toggle created in setupDrawer.
        mDrawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarding the change lets the toggle update its indicator for the new configuration.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin__homework, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action. The toggle then claims home-button taps to
        // open or close the drawer before the default handling runs.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These class-level callbacks are empty, and no spinner in this class is given the activity
     * itself as its listener.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
