/*
 * Decides in onCreate whether the caller is a guest or a student. It writes the matching ids into
 * the default shared preferences through one editor committed once, then starts two portal
 * requests and the NotificationListener service. The requests answer later on the main thread and
 * commit their own editors, so their values land after onCreate's and overwrite classid, mcid,
 * busid and the session keys. The tiles only start screens, except suggestion, which for a student
 * first loads the profile. The menu either closes the app through MainActivity or logs out by
 * clearing the login flag.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Student and guest home screen. It stores the student's ids under the keys the student screens
 * read (classid, mcid, busid, regid, stu_id, session, sessionid), starts the notification service
 * and wires the tiles. The ids come from the extras, else from the keys MainActivity stored for
 * this student, else from the portal.
 */
public class Home extends ActionBarActivity {
    ImageView homework, result, timetable, myaccount, profile_tile, notification, suggestion, aboutus;
    SharedPreferences sp;
    /**
     * Shared by onCreate and the request callbacks; each callback takes a fresh editor before
     * writing.
     */
    SharedPreferences.Editor e;
    ProgressDialog pDialog;
    String regid;
    /**
     * 1 for a guest, 0 for a student; stored as guest_user for the next start without extras.
     */
    int guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle b = getIntent().getExtras();
        // Guests come with id "0"; callers without a usable id leave the student in the prefs.
        String id = b == null ? null : b.getString("id");
        if ("0".equals(id)) {
            guest = 1;
        } else if (id != null && id.length() > 0) {
            guest = 0;
            regid = id;
        } else {
            // Falls back to the stored guest flag, and for the regid to comp_regid, then last_id,
            // else null.
            guest = sp.getInt("guest_user", 0);
            regid = sp.getString("comp_regid", sp.getString("last_id", null));
        }
        e = sp.edit();
        e.putInt("guest_user", guest);
        // When stu_admin is "1", Last_user keeps its old value.
        if (!"1".equals(sp.getString("stu_admin", "0"))) {
            e.putString("Last_user", guest == 1 ? "guest" : "student");
        }
        if (guest == 1) {
            // Guests overwrite every id with "0" and the name with "Guest", replacing whatever a
            // previous student left.
            e.putString("regid", "0");
            e.putString("stu_id", "0");
            e.putString("classid", "0");
            e.putString("mcid", "0");
            e.putString("busid", "0");
            e.putString("stu_name", "Guest");
            e.putString("class_name", "");
        } else {
            // comp_regid is what a later start without extras falls back to, and what Pdf_Homework
            // sends.
            e.putString("comp_regid", regid);
            e.putString("regid", regid);
            e.putString("stu_id", regid);
            // Extras win; otherwise the per-student keys are used, named by prefixing regid, e.g.
            // "123class_id".
            String classid = b != null && b.getString("class_id") != null ? b.getString("class_id") : sp.getString(regid + "class_id", null);
            String mcid = b != null && b.getString("mc_id") != null ? b.getString("mc_id") : sp.getString(regid + "mc_id", null);
            String busid = b != null && b.getString("bus_id") != null ? b.getString("bus_id") : sp.getString(regid + "bus_id", null);
            // All three are needed; if any is missing, get_ids fetches the set, and until it
            // answers, classid, mcid and busid keep whatever they held.
            if (classid != null && mcid != null && busid != null) {
                e.putString("classid", classid);
                e.putString("mcid", mcid);
                e.putString("busid", busid);
            } else {
                get_ids();
            }
        }
        // Commits everything put above in one write; the get_ids reply cannot arrive before it, as
        // both run on the main thread.
        e.commit();
        // Runs on every start, for guests too.
        get_session();
        startService(new Intent(getBaseContext(), NotificationListener.class));

        homework = (ImageView) findViewById(R.id.homework_tile);
        result = (ImageView) findViewById(R.id.result_tile);
        timetable = (ImageView) findViewById(R.id.timetable_tile);
        myaccount = (ImageView) findViewById(R.id.myaccount_tile);
        profile_tile = (ImageView) findViewById(R.id.profile_tile);
        notification = (ImageView) findViewById(R.id.notification_tile);
        suggestion = (ImageView) findViewById(R.id.suggestion_tile);
        aboutus = (ImageView) findViewById(R.id.aboutus_tile);
        homework.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Homework.class));
            }
        });
        result.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Result.class));
            }
        });
        timetable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, time_table.class));
            }
        });
        myaccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, myaccount.class));
            }
        });
        profile_tile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Home.this, profile.class);
                // Passes regid as the "id" extra; it is null for a guest who arrived with id "0".
                i.putExtra("id", regid);
                startActivity(i);
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, notification_user.class));
            }
        });
        suggestion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guests open Suggestion with no extras; students go through the profile request
                // first.
                if (guest == 1) {
                    startActivity(new Intent(Home.this, Suggestion.class));
                } else {
                    open_suggestion();
                }
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Home.this, AboutusActivity.class));
            }
        });
    }

    /**
     * Asks the portal for the student's class, master class and bus (the same reply MainActivity
     * reads at login) when neither the extras nor the stored keys have them.
     */
    public void get_ids() {
        StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects class_id, mc_id, bus_id, class_name and stu_name at the top
                            // level; a missing key throws before commit, so nothing from the reply
                            // is kept.
                            JSONObject jobj = new JSONObject(response);
                            e = sp.edit();
                            e.putString("classid", jobj.getString("class_id"));
                            e.putString("mcid", jobj.getString("mc_id"));
                            e.putString("busid", jobj.getString("bus_id"));
                            e.putString("class_name", jobj.getString("class_name"));
                            e.putString("stu_name", jobj.getString("stu_name"));
                            e.commit();
                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; the ids written in onCreate stay.
                Toast.makeText(Home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The student is sent as the form field sid.
                params.put("sid", regid);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(req);
    }

    /**
     * Stores the current session's name and id, which Result shows and sends.
     */
    public void get_session() {
        StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.CUR_SESSION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            e = sp.edit();
                            // Expects session and sessionid at the top level; both are committed
                            // together or not at all.
                            e.putString("session", jobj.getString("session"));
                            e.putString("sessionid", jobj.getString("sessionid"));
                            e.commit();
                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are silent and keep the previously stored session.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(req);
    }

    /**
     * Loads the parents' names and mobiles from the profile and opens Suggestion with them.
     */
    public void open_suggestion() {
        // A new dialog on each call, kept in pDialog so the callbacks can dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.PROFILE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // Reads the first item of the "student" array; an empty array throws
                            // and its message is shown.
                            JSONObject jobj = new JSONObject(response).getJSONArray("student").getJSONObject(0);
                            Intent i = new Intent(Home.this, Suggestion.class);
                            Bundle b = new Bundle();
                            b.putString("regid", regid);
                            b.putString("sid", regid);
                            b.putString("fname", jobj.getString("father"));
                            b.putString("mname", jobj.getString("mother"));
                            // optString gives "" when email is absent, while the other getString
                            // reads throw.
                            b.putString("email", jobj.optString("email"));
                            b.putString("fmobile", jobj.getString("mobile"));
                            b.putString("mmobile", jobj.getString("mmobile"));
                            i.putExtras(b);
                            startActivity(i);
                        } catch (Exception ex) {
                            // Any parse failure only shows the exception message; Suggestion is
                            // not opened.
                            Toast.makeText(Home.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", regid);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(req);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Exit: MainActivity finishes itself on EXIT, so the whole app closes.
        if (id == R.id.exit) {
            Intent i = new Intent(Home.this, MainActivity.class);
            // CLEAR_TOP finishes every activity above an existing MainActivity on the back stack.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
            // Home is removed as well, so it is not left behind MainActivity.
            finish();
            return true;
        }
        // Logout: the next start shows the login form again.
        if (id == R.id.logout) {
            e = sp.edit();
            // Only this flag is reset; the stored ids stay, so a later start of Home without
            // extras still finds the student through comp_regid.
            e.putString("studentlogin", "0");
            e.commit();
            startActivity(new Intent(Home.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
