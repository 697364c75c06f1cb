/*
 * Lets an admin pick a class and then a student, or type a registration id, and then opens Home as
 * that student. onCreate posts a request for the class list. Its response fills two parallel lists
 * and the class spinner. Each class selection clears the student lists and posts a second request
 * keyed by the chosen class id, whose response fills the student spinner. The button writes the
 * chosen or typed id and name into default shared preferences, commits them and starts Home, while
 * one ProgressDialog is shown before each request and dismissed by the response handlers.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Admin_Student extends AppCompatActivity {
    Spinner class_spinner, student_spinner;
    TextInputLayout reg_idWrapper;
    Button btn_stu;
    ProgressDialog pDialog;
    JSONArray jaary;
    SharedPreferences sp;
    SharedPreferences.Editor e;
    /**
     * class_list holds the names shown in the class spinner and mc_id_list holds the id at the
     * same index, so a spinner position picks its id from mc_id_list.
     */
    public ArrayList<String> class_list;
    public ArrayList<String> mc_id_list;
    /**
     * student_list and student_id_list pair names and registration ids by index in the same way,
     * and both are emptied on every class change.
     */
    public ArrayList<String> student_list;
    public ArrayList<String> student_id_list;
    /**
     * mc_id is the class sent with the student request, stu_id is the student chosen in the
     * spinner, and reg_id is the typed id.
     */
    String mc_id, reg_id, stu_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin__student);
        setupUI(findViewById(R.id.admin__student));
        sp = PreferenceManager.getDefaultSharedPreferences(Admin_Student.this);
        // One editor is kept for the activity's life and reused by both button paths.
        e = sp.edit();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Wait a moment...");
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#007CC3"));
        // Set BackgroundDrawable
        actionBar.setBackgroundDrawable(colorDrawable);
        // Define ColorDrawable object
        ColorDrawable transparentDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        // Set transparent icon
        actionBar.setIcon(transparentDrawable);
        class_spinner = (Spinner) findViewById(R.id.class_spinner);
        student_spinner = (Spinner) findViewById(R.id.student_spinner);
        reg_idWrapper = (TextInputLayout) findViewById(R.id.reg_idWrapper);
        btn_stu = (Button) findViewById(R.id.stu_btn);
        class_list = new ArrayList<String>();
        mc_id_list = new ArrayList<String>();
        // get_classes only queues the request. Volley delivers the reply on the main thread after
        // onCreate returns, so creating the student lists below this call still happens before any
        // response can use them.
        get_classes();
        student_list = new ArrayList<String>();
        student_id_list = new ArrayList<String>();
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its first item once an adapter is set, so the first class's
                // students load without a tap; with ids ["7","9"] and position 1, mc_id becomes
                // "9".
                mc_id = mc_id_list.get(position);
                // The student response appends, so clearing here keeps the previous class's
                // students from mixing into the new list.
                student_id_list.clear();
                student_list.clear();
                get_studednt();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_stu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed registration id takes priority over the spinner, and only an empty field
                // falls back to the selected student.
                if (!reg_idWrapper.getEditText().getText().toString().equals("")) {
                    reg_id = reg_idWrapper.getEditText().getText().toString();
                    // The typed id is stored both as comp_regid and as stu_name, because no name
                    // is known for it.
                    e.putString("comp_regid", reg_id);
                    e.putString("stu_admin", "1");
                    e.putInt("guest_user", 0);
                    e.putString("stu_name", reg_id);
                    // commit() writes synchronously, so the values are stored before Home starts.
                    e.commit();
                    Intent in = new Intent(Admin_Student.this, Home.class);
                    startActivity(in);

                } else {
                    // An empty id list means no student reply has filled the spinner, so there is
                    // nothing to log in as.
                    if (student_id_list.size() == 0) {
                        Toast.makeText(Admin_Student.this, "Please Select Student", Toast.LENGTH_SHORT).show();
                    } else {
                        // stu_id comes from the student spinner's listener, and the name is read
                        // from student_list at the spinner's current position, which shares
                        // indexes with student_id_list.
                        e.putString("comp_regid", stu_id);
                        e.putString("stu_admin", "1");
                        e.putInt("guest_user", 0);
                        e.putString("stu_name", student_list.get(student_spinner.getSelectedItemPosition()));
                        e.commit();
                        Intent in = new Intent(Admin_Student.this, Home.class);
                        startActivity(in);
                    }


                }
            }
        });
        student_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes student_id_list, the list paired by index with the names shown.
                stu_id = student_id_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //get class apis
    private void get_classes() {
        try {
            pDialog.show();
            // This POST has an empty parameter map. Volley runs both listeners on the main thread,
            // so they can touch the dialog and the views.
            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            try {
                                // A body without a "classlist" array goes to the catch, which logs
                                // it and dismisses the dialog.
                                jaary = new JSONObject(response).getJSONArray("classlist");
                                // An empty array shows the toast but still reaches getdata, which
                                // sets an empty adapter; with no items the class spinner reports
                                // no selection, so no student request follows.
                                if (jaary.length() == 0) {
                                    pDialog.dismiss();
                                    Toast.makeText(Admin_Student.this, "No Record Found", Toast.LENGTH_SHORT).show();
                                }
                                getdata(jaary);
                            } catch (JSONException e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            // error.getMessage() may return null; concatenating with "" turns that
                            // into the text "null" instead of passing null to the toast.
                            Toast.makeText(Admin_Student.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            // Each call builds a new RequestQueue for this activity rather than sharing one.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Appends one name and one id per row, then hands class_list to a new adapter. A row whose
     * parsing throws is logged, and the loop moves on to the next row.
     */
    private void getdata(JSONArray jary) {
        for (int i = 0; i < jary.length(); i++) {
            try {
                JSONObject json = jary.getJSONObject(i);
                class_list.add(json.getString("classname"));
                mc_id_list.add(json.getString("classid"));
                // The dialog is dismissed on the first row that parses, and the later calls find
                // it already closed.
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        class_spinner.setAdapter(new ArrayAdapter<String>(Admin_Student.this, android.R.layout.simple_spinner_dropdown_item, class_list));
    }

    /**
     * Posts the selected class id and fills the student spinner from the "studentlist" array of
     * the reply. It relies on mc_id having been set by the class listener first.
     */
    private void get_studednt() {
        try {
            pDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.STUDENT_NAME,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("select", response);
                            try {
                                jaary = new JSONObject(response).getJSONArray("studentlist");
                                if (jaary.length() == 0) {
                                    pDialog.dismiss();
                                    Toast.makeText(Admin_Student.this, "No Record Found", Toast.LENGTH_SHORT).show();
                                }
                                getstudentdata(jaary);
                            } catch (JSONException e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(Admin_Student.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // getParams runs when Volley builds the request body, so mc_id is read at send
                    // time.
                    params.put("class_id", mc_id);
                    Log.d("st class", mc_id);
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Works like getdata for students, taking the name from stu_name and the id from reg_id.
     * Setting the new adapter makes the spinner report its first item, which sets stu_id.
     */
    private void getstudentdata(JSONArray jary) {
        for (int i = 0; i < jary.length(); i++) {
            try {
                JSONObject json = jary.getJSONObject(i);
                student_list.add(json.getString("stu_name"));
                student_id_list.add(json.getString("reg_id"));
                pDialog.dismiss();
            } catch (JSONException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
        student_spinner.setAdapter(new ArrayAdapter<String>(Admin_Student.this, android.R.layout.simple_spinner_dropdown_item, student_list));
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus in the given
     * activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    // Walks the view tree recursively
    public void setupUI(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

}
