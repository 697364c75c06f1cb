/*
 * Screen where a class teacher marks attendance. It gets the class id either from saved
 * preferences or by posting the saved teacher name and password to the login endpoint. It then
 * fetches that class's students into a three-column grid of Attendence_Adapter rows. The absent
 * button posts the string form of the adapter's flattened attendance list to the attendance
 * endpoint. Each request shows the shared progress dialog and its callbacks dismiss it; Volley
 * delivers responses on the main thread, which lets them change students and adapter directly.
 */
package com.weldazo.nelite.Attendence;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.APIS_CLASS;
import com.weldazo.nelite.Models.Attend_Class;
import com.weldazo.nelite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Attendence extends AppCompatActivity{

    /**
     * Shared by all three requests; it is cancelable, so the user can close it while waiting.
     */
    private ProgressDialog pDialog;
    RecyclerView recyclerView;
    List<Attend_Class> students;
    /**
     * Declared as the base adapter type; the absent click casts it back to Attendence_Adapter to
     * read the list.
     */
    RecyclerView.Adapter adapter;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String class_id,t_class;
    Button absent;
    List<String> par_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class__attendence);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);

        absent=(Button) findViewById(R.id.absent);
        sp = PreferenceManager.getDefaultSharedPreferences(Class_Attendence.this);
        editor = sp.edit();

        // When a class id is already stored, the login round trip is skipped.
        if (sp.getString("class_teacherid", null) !=null) {
            class_id=sp.getString("class_teacherid", null);
            // This runs before students and adapter are assigned below, but its response can only
            // arrive on the main thread after onCreate returns, by which time both exist.
            get_Stu_Name(class_id);
        }
        else {
            // the student list is loaded once the class id has arrived
            String auto_password = sp.getString("auto_password",null);
            class_id=getClass_Teacher_Id(sp.getString("tname",null),auto_password);
        }

        recyclerView=(RecyclerView) findViewById(R.id.recycle);
        // The adapter shares this list object; get_Stu_Name appends into it and notifies the
        // adapter, so no new adapter is needed.
        students=new ArrayList<>();

        int numberOfColumns = 3;
        GridLayoutManager manager=new GridLayoutManager(this,numberOfColumns,GridLayoutManager.VERTICAL,false);
        adapter =new Attendence_Adapter(this,students);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                par_list=new ArrayList<>();
                Attendence_Adapter a_adapter=(Attendence_Adapter)recyclerView.getAdapter();
                par_list=a_adapter.getAttendenceList();
                // The whole list goes out as one string, for example "['12', '7', '3', 'P', :]"
                // for a single student.
                final String attendence_id=par_list.toString();
                // The toast shows the exact text about to be sent.
                Toast.makeText(Class_Attendence.this, par_list.toString(), Toast.LENGTH_SHORT).show();
                Attendence_register(attendence_id);
            }
        });
    }

    /**
     * Posts the attendance string as the single "attendence_register" parameter and shows the
     * server's reply, or the error text, in a toast; the dialog is dismissed on both paths.
     */
    private void Attendence_register(final String att_param) {

        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,
                APIS_CLASS.ATTENDENCE, new Response.Listener<String>() {

            public void onResponse(String response) {
                pDialog.dismiss();
                Toast.makeText(Class_Attendence.this, response, Toast.LENGTH_SHORT).show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Class_Attendence.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("attendence_register", att_param);
                Log.d("attendence_register", att_param);
                return params;
            }
        };
        // 10 s timeout with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy (new DefaultRetryPolicy (10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(sr);
    }

    /**
     * Posts the saved credentials to the login endpoint. The "success" field must parse as the
     * integer 1 before "class_id" is read, stored in the field and used to load students. Any
     * other value shows the server's "message"; non-JSON text, a missing field or a non-numeric
     * success shows the exception message instead.
     */
    private String getClass_Teacher_Id(final String t_id, final String password) {
        pDialog.show();
        final StringRequest getclass = new StringRequest(Request.Method.POST,
                APIS_CLASS.ADMIN_LOGIN_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int success = Integer.parseInt(jsonObject.getString("success"));
                    if (success ==1) {
                        pDialog.dismiss();
                        String c_id = jsonObject.getString("class_id");
                        class_id=c_id;
                        get_Stu_Name(class_id);
                    }
                    else{
                        pDialog.dismiss();
                        Toast.makeText(Class_Attendence.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Class_Attendence.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Class_Attendence.this, error.toString(), Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }
        }) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", t_id);
                params.put("password", password);
                return params;
            }
        };

        getclass.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Volley.newRequestQueue(Class_Attendence.this);
        queue.add(getclass);

        return class_id;
    }

    /**
     * Posts the class id and reads the "studentlist" array. Each element gives reg_id and
     * stu_name, the teacher id comes from the "idteacher" preference, and the class id comes from
     * the parameter. Status is left null, so every student starts unticked and is sent as present
     * unless ticked.
     */
    public void get_Stu_Name(final String class_id) {
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, APIS_CLASS.STUDENT_NAME, new Response.Listener<String>() {

            public void onResponse(final String response) {
                pDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("studentlist");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonArrayObject = (JSONObject) jsonArray.get(i);

                        Attend_Class student = new Attend_Class();
                        student.setS_id(jsonArrayObject.getString("reg_id"));
                        student.setS_name(jsonArrayObject.getString("stu_name"));
                        student.setLogin_id(sp.getString("idteacher",null));
                        student.setClass_id(class_id);

                        students.add(student);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes with no message and the grid stays empty.
                pDialog.dismiss();
            }
        }) {
            public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("class_id", class_id);

                return params;
            }

        };

        // No retry policy is set here, so Volley's defaults apply.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
    }



    /**
     * The toolbar's up arrow behaves like back and closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
