/*
 * Fetches the exam list from the portal and shows it in one ListView; tapping an exam fetches its
 * subjects and swaps the same ListView over to a second adapter. Which adapter the ListView holds
 * is the only record of the mode: clicks act only on the exam list, and Back swaps the exam
 * adapter back without fetching again. Both requests are POSTs through Volley, whose callbacks run
 * on the main thread and share the jaary and jobj fields and the one progress dialog.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Adapters.Exam_adapter;
import com.weldazo.nelite.Adapters.exam_desc_adapter;
import com.weldazo.nelite.Models.Exams_property;
import com.weldazo.nelite.Models.exam_desc_property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the exams; a tap shows that exam's papers and syllabus, and Back returns to the list.
 */
public class Exams extends ActionBarActivity {
    ListView grd_view;
    ProgressDialog pdialog;
    JSONArray jaary;
    JSONObject jobj;
    /**
     * Filled once by get_exams; the exam adapter wraps this same list, so it only needs notifying.
     */
    private List<Exams_property> examList = new ArrayList<Exams_property>();
    /**
     * Holds only the last exam opened; each details reply clears it before parsing.
     */
    private List<exam_desc_property> descList = new ArrayList<exam_desc_property>();
    Exam_adapter adapter;
    exam_desc_adapter desc_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exams);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        setTitle("Exam & syllabus");
        pdialog = new ProgressDialog(this);
        // Cancelable, so the user can close it while a request is still running.
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        grd_view = (ListView) findViewById(R.id.listview_exam);
        adapter = new Exam_adapter(this, examList);
        desc_adapter = new exam_desc_adapter(this, descList);
        grd_view.setAdapter(adapter);
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In details mode the rows are subjects, so a tap is ignored rather than read as
                // an exam index.
                if (grd_view.getAdapter() == adapter) {
                    Exams_property exam = examList.get(position);
                    setTitle(exam.getExamname());
                    get_exam_details(exam.getExamid(), exam.getSessionid());
                }
            }
        });
        get_exams();
    }

    public void get_exams() {
        pdialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.EXAM_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        try {
                            // Expects an object whose "examlist" array has examname, examdate,
                            // examid and sessionid in every item; a missing key throws and ends
                            // the loop, keeping the items already added.
                            jaary = new JSONObject(response).getJSONArray("examlist");
                            for (int i = 0; i < jaary.length(); i++) {
                                jobj = (JSONObject) jaary.get(i);
                                examList.add(new Exams_property(jobj.getString("examname"), jobj.getString("examdate"),
                                        jobj.getString("examid"), jobj.getString("sessionid")));
                            }
                        } catch (Exception e) {
                        }
                        // Runs even after a parse failure, so a partial list is still shown and
                        // the dialog is closed.
                        adapter.notifyDataSetChanged();
                        pdialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        Toast.makeText(Exams.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
    }

    public void get_exam_details(final String examid, final String sessionid) {
        pdialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.EXAM_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        descList.clear();
                        try {
                            jaary = new JSONObject(response).getJSONArray("examdetails");
                            for (int i = 0; i < jaary.length(); i++) {
                                jobj = (JSONObject) jaary.get(i);
                                // All seven keys are read with getString, so one missing key stops
                                // the list at that item.
                                exam_desc_property desc = new exam_desc_property(jobj.getString("subject"), jobj.getString("date"),
                                        jobj.getString("syllabus"), jobj.getString("remarks"), jobj.getString("day_name"));
                                desc.setIntime(jobj.getString("intime"));
                                desc.setOuttime(jobj.getString("outtime"));
                                descList.add(desc);
                            }
                        } catch (Exception e) {
                        }
                        // Switching the adapter is what enters details mode; it happens even when
                        // no subject was parsed, leaving an empty list that Back can leave.
                        grd_view.setAdapter(desc_adapter);
                        pdialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pdialog.dismiss();
                        Toast.makeText(Exams.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("examid", examid);
                params.put("sessionid", sessionid);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves details mode and restores the title set in onCreate; only from the
        // exam list does it close the screen.
        if (grd_view.getAdapter() == desc_adapter) {
            setTitle("Exam & syllabus");
            grd_view.setAdapter(adapter);
        } else {
            super.onBackPressed();
        }
    }
}
