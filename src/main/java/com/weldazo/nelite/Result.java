/*
 * Shows a student's marks for an exam picked from a spinner, with per-subject rows in a list and a
 * summary of grand total, grade, rank, remarks and attendance. On create it reads the student,
 * class and guest flags from default shared preferences. Guests get a fixed background image and
 * no network calls. Other users trigger get_exam, which fills two index-aligned lists of exam
 * names and ids and binds the names to the spinner. Each exam selection then fires three
 * independent POST requests: rows, summary and attendance. Their callbacks reuse the shared jaary
 * and jobj fields and write straight into the views.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.Result_adapter;
import com.weldazo.nelite.Models.Result_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own spinner listener, so every result request starts from onItemSelected,
 * not from onCreate.
 */
public class Result extends ActionBarActivity implements AdapterView.OnItemSelectedListener {


    /**
     * Backing list handed to Result_adapter; only get_result mutates it, always followed by
     * notifyDataSetChanged.
     */
    private List<Result_model> resultList = new ArrayList<Result_model>();
    ListView grd_view;
    Result_adapter adapter;
    TextView session_text,grand_total, txtattandence, over_all_grade, rank, remarks;
    SharedPreferences sp;
    String stu_id,examid, classid;
    /**
     * Scratch JSON fields shared by all response callbacks. Volley delivers responses on the main
     * thread, so two callbacks never run at the same time.
     */
    JSONArray jaary;
    JSONObject jobj;
    /**
     * Filled together by getExams so that index i of examlist (shown in the spinner) matches index
     * i of examidlist (sent to the server).
     */
    public ArrayList<String> examlist;
    public ArrayList<String>  examidlist;
    ProgressDialog pdialog;
    Spinner exam_spinner;
    SharedPreferences.Editor e;
    LinearLayout ll, l2;
    /**
     * Running sum of theory maximum marks, reset to 0 by get_result_2 before each request.
     */
    Integer totalnumber= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        session_text=(TextView)findViewById(R.id.session_text);
        grand_total=(TextView) findViewById(R.id.grand_total);
        txtattandence=(TextView) findViewById(R.id.txtattandence);
        over_all_grade=(TextView) findViewById(R.id.over_all_grade);
        rank=(TextView) findViewById(R.id.rank);
        remarks=(TextView)findViewById(R.id.remarks_holder);


        exam_spinner = (Spinner) findViewById(R.id.spinner_exam);

        exam_spinner.setOnItemSelectedListener(this);

        try {

            sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Stays null when the key is absent; it is then sent as the stu_id parameter as-is.
            stu_id = sp.getString("stu_id", null);
            try{

                // The session label keeps its layout default when no session is stored.
                if(sp.getString("session",null)!=null) {

                    session_text.setText(sp.getString("session", null));
                }

            }catch (Exception e){

            }


            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#007CC3")));
            getSupportActionBar().setIcon(
                    new ColorDrawable(getResources().getColor(
                            android.R.color.transparent)));



            examlist= new ArrayList<>();
            examidlist= new ArrayList<>();

            grd_view = (ListView) findViewById(R.id.listview_result);

            adapter = new Result_adapter(this, resultList);

            grd_view.setAdapter(adapter);


            // A guest_user value of 1 selects the guest layout; a missing key defaults to 0, which
            // means a regular student.
            if (sp.getInt("guest_user", 0) == 1) {

                // Guests never call get_exam, so the spinner stays empty and onItemSelected never
                // fires.
                classid = "0";
                ll = (LinearLayout) findViewById(R.id.layout_result);
                l2 = (LinearLayout) findViewById(R.id.l2);
                l2.setVisibility(View.GONE);
                getSupportActionBar().hide();
                // The guest result is a static drawable used as the layout background in place of
                // fetched data.
                ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_result));






            } else {

                // Class id sent to the exam list endpoint; null if the preference was never
                // stored.
                classid = sp.getString("mcid", null);  //getting mcid from shared preference
                // Starts the chain: exam list arrives, the spinner gets an adapter, and its
                // selection triggers the result requests.
                get_exam();

            }


        }catch (Exception e){

        }

    } //oncreate



    public void get_result() {


        try {


            // A new dialog is created on each call; setCancelable(true) lets the user dismiss it
            // with back.
            pdialog = new ProgressDialog(this);
            pdialog.setCancelable(true);
            pdialog.setMessage("Loading your result...");
            pdialog.setIndeterminate(false);
            pdialog.show();


            // Same endpoint and parameters as get_result_2; this callback builds only the
            // per-subject rows.
            StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.RESULTS_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DATA", response.toString());
                    // Clearing first makes a new exam selection replace the rows instead of
                    // appending to the previous exam's.
                    resultList.clear();



                    try{
                        // A response without a "results" array throws here, so the list stays
                        // empty and the catch below swallows the error.
                        jaary = new JSONObject(response).getJSONArray("results");

                        for(int i=0; i<jaary.length(); i++)
                        {
                            Result_model rm = new Result_model();

                            jobj= (JSONObject) jaary.get(i);
                            rm.setSubject(jobj.getString("subject"));
                            rm.setMax_marks_t(jobj.getString("maxmarks_th"));
                            rm.setObt_marks_t(jobj.getString("marksobt_th"));
                            rm.setMax_marks_p(jobj.getString("maxmarks_p"));
                            rm.setObt_marks_p(jobj.getString("marksobt_p"));
                            rm.setGrade(jobj.getString("grade"));
                            // Every field is read with getString, so a row missing any key throws
                            // and stops the loop; rows added before it remain in the list.
                            rm.setTotal(jobj.getString("total"));

                            resultList.add(rm);


                        }

                    }catch (Exception e){}

                    // Runs whether or not parsing succeeded, so the list always shows the current
                    // contents of resultList.
                    adapter.notifyDataSetChanged();
                    pdialog.dismiss();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // The message is the shared error prefix followed by Volley's error text.
                    Toast.makeText(Result.this, APIS_CLASS.MESSAGE_ERROR+volleyError.getMessage(), Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();


                    // Form parameters are read when Volley builds the request body, so they use
                    // stu_id and examid as they are at that moment.
                    params.put("stu_id",stu_id);
                    params.put("examid", examid );

                    return params;
                }
            };


            // Each call builds its own request queue for this single request.
            RequestQueue reQueue = Volley.newRequestQueue(this);

            reQueue.add(request);

        }catch (Exception e){

        }


    }



    //get list of exams

    private void get_exam(){

        try {
            StringRequest re = new StringRequest(Request.Method.POST, APIS_CLASS.EXAM_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The exam list lives under the "exam" key of the top-level object.
                        jaary = new JSONObject(response).getJSONArray("exam");

                        // Parse errors stop here with a stack trace; the spinner then never gets
                        // an adapter.
                        getExams(jaary);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // class_id carries the mcid value read in onCreate.
                    Map<String, String> params = new HashMap<>();

                    // the POST parameters:

                    params.put("class_id",classid);



                    return params;
                }
            };

            Volley.newRequestQueue(this).add(re);

        }catch (Exception e){}



    }

    /**
     * Walks the exam array, adding name and id for each entry, then binds the names to the
     * spinner. Setting the adapter makes the spinner report its first item, which calls
     * onItemSelected and loads that exam.
     */
    private void getExams(JSONArray j) {

        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);

                // The name is added before the id is read, so both lists grow in the same step for
                // each successfully parsed entry.
                examlist.add(json.getString("exam_name"));
                examidlist.add(json.getString("exam_id"));



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        //setting adapter to spinner
        exam_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, examlist));
    }

    //item selected interface

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes the id list because the spinner shows examlist, which is built in the
        // same order.
        examid= examidlist.get(position);
        // Summary fields are blanked so values from the previous exam do not linger while new
        // requests run. The attendance text is not cleared.
        rank.setText("");
        grand_total.setText("");
        over_all_grade.setText("");
        remarks.setText("");
        // The three requests run in parallel and may complete in any order; each writes only its
        // own views.
        get_result();
        get_result_2();
        get_attandence();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void get_attandence(){



        try {

            StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.GET_ATTANDANCE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DATA", response.toString());



                    try {

                        jaary = new JSONObject(response).getJSONArray("attandence");


                        // Only the first element is read; an empty array throws at get(0), and the
                        // attendance text keeps its old value.
                        for (int i = 0; i < 1; i++) {


                            jobj = (JSONObject) jaary.get(i);

                            // Shown as attended over working days, e.g. attend 180 and wdays 200
                            // give "180/200".
                            txtattandence.setText(jobj.getString("attend")+"/"+jobj.getString("wdays"));


                        }
                    } catch (Exception e) {
                    }

                    adapter.notifyDataSetChanged();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Result.this, APIS_CLASS.MESSAGE_ERROR + volleyError.getMessage(), Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();


                    params.put("stu_id",stu_id);
                    params.put("examid", examid );
                    // The session id comes from a separate "sessionid" preference, which is not
                    // the "session" label shown at the top.
                    params.put("sessionid", sp.getString("sessionid",null) );

                    return params;
                }
            };


            RequestQueue reQueue = Volley.newRequestQueue(this);

            reQueue.add(request);

        }catch (Exception e){

        }

    }




    public void get_result_2() {


        try {

            // Reset before queuing so repeated selections do not add onto the previous exam's sum.
            totalnumber = 0;
            StringRequest request = new StringRequest(Request.Method.POST, APIS_CLASS.RESULTS_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("DATA", response.toString());


                    try {

                        jaary = new JSONObject(response).getJSONArray("results");


                        for (int i = 0; i < jaary.length(); i++) {


                            jobj = (JSONObject) jaary.get(i);


                            // Only theory maxima are summed. With rows whose maxmarks_th are 100,
                            // 100 and 50, totalnumber goes 100, 200, 250.
                            totalnumber = totalnumber + jobj.getInt("maxmarks_th");
                            // Rewritten on every row, so the final text is the last row's
                            // total_marks over the full sum, e.g. "212/250". Grade, rank and
                            // remarks likewise end with the last row's values.
                            grand_total.setText(jobj.getString("total_marks") + "/" + totalnumber);
                            over_all_grade.setText(jobj.getString("total_grade"));
                            rank.setText(jobj.getString("rank"));
                            remarks.setText(jobj.getString("total_remarks"));
                        }
                    } catch (Exception e) {
                    }

                    adapter.notifyDataSetChanged();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(Result.this, APIS_CLASS.MESSAGE_ERROR + volleyError.getMessage(), Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();


                    params.put("stu_id",stu_id);
                    params.put("examid", examid );

                    return params;
                }
            };


            RequestQueue reQueue = Volley.newRequestQueue(this);

            reQueue.add(request);

        }catch (Exception e){

        }


    }




}
