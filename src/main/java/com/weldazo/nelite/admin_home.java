/*
 * Builds the admin dashboard. onCreate writes admin session flags to the default shared
 * preferences, then starts two background checks. The first compares a server calendar count with
 * a stored count and refills the local holiday table when they differ. The second reads the app's
 * store page and offers an update when the listed version is higher. Tiles, a drawer list and a
 * chain of list dialogs open the other screens: the channel dialog picks a delivery route, and
 * that route's dialog maps an audience index to a target screen plus extras. Volley callbacks run
 * on the main thread and write shared fields such as the JSON holders, the flag counters and the
 * preference editor.
 */
package com.weldazo.nelite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.nelite.Attendence.Class_Attendence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Admin home screen. It marks the stored session as an admin login, starts the calendar sync and
 * the notification service, and wires the tiles, the send-option dialogs and the side drawer. It also
 * runs a store-page version check on every create.
 */
public class admin_home extends ActionBarActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Created in setupDrawer and then used by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected, so setupDrawer must run inside onCreate before any of those
     * callbacks.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Read from getTitle() in onCreate before the action bar title is replaced by the uppercase
     * name, so closing the drawer shows the activity label rather than the name.
     */
    private String mActivityTitle;
    private ArrayAdapter<String> mAdapter;
    /**
     * The three audience arrays hold the same eight labels in the same order. Each dialog's
     * handler switches on the tapped index, so moving a label without moving its branch sends the
     * user to the wrong screen. Index 7, Cancel, only dismisses.
     */
    final String[] notificationOptions = new String[]{"Single Student", "Class+Section", "Class", "Bus", "School", "Guests","Staff", "Cancel"};
    final String[] smsOptions = new String[]{"Single Student","Class+Section", "Class", "Bus", "School", "Guests","Staff", "Cancel"};
    final String[] bothOptions = new String[]{"Single Student","Class+Section", "Class", "Bus", "School","Guests", "Staff", "Cancel"};
    /**
     * Top-level chooser. Index 0 opens the "Both" list (bothDialog), 1 the SMS list (smsDialog), 2 the
     * notification list (notificationDialog), and 3 only closes.
     */
    final String channelOptions[] = new String[]{"Both", "Sms", "Notification", "Cancel"};
    /**
     * One shared intent field that every tile and dialog handler overwrites just before calling
     * startActivity, so no value carries over from one tap to the next.
     */
    Intent i2;
    String name, teacherid,mobile;
    TextView stname;
    /**
     * Read from the launch extras and passed on to the homework screen; it stays 0 when the extras
     * are absent.
     */
    int notification_flag;
    ImageView sendnotifications, viewnotifiactions, adminnoti, admin_homework, admin_calendar, profile_pic;
    /**
     * The editor is replaced with a fresh sp.edit() before each group of writes, in onCreate, at
     * logout and in the calendar check.
     */
    SharedPreferences.Editor e;
    SharedPreferences sp;
    ProgressDialog pDialog;
    /**
     * Holds the server-flag update prompt that onCreate configures and check_app_update shows.
     */
    AlertDialog.Builder builder;
    /**
     * Local holiday store. get_calendar_flag clears it when the server count changes, and
     * Download_calendar refills it.
     */
    calendar_db_helper obj_helper;
    ImageView assign2;
    /**
     * new_flag holds the flag of the current element in check_app_update. new_calendar_flag is a
     * running sum that starts at 0 for each activity instance.
     */
    int new_flag, new_calendar_flag;
    /**
     * jaary and jobj belong to check_app_update. jsonarray and jsonobject are shared by both
     * calendar tasks, and each response overwrites them.
     */
    JSONArray jaary,jsonarray;
    JSONObject jobj,jsonobject;
    /**
     * Installed versionName. GetVersionCode.onPostExecute splits it on dots, so it must be read
     * before that task finishes.
     */
    String currentVersion;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_home);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mDrawerList = (ListView) findViewById(R.id.navList);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();
        // All preference writes happen here before anything reads them. commit() is synchronous,
        // so the values are stored before the background requests start.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        e = sp.edit();
        e.putString("Last_user", "Admin");
        e.putString("adminlogin", "1");
        // Baseline that check_app_update compares server flags against. For example, a server flag
        // of "4" is greater than 3 and shows the prompt.
        e.putString("swflag","3");
        e.commit();
        // The helper is built before the calendar task starts, because that task's response
        // callback calls delete_all on it.
        obj_helper = new calendar_db_helper(this);
        new get_calendar_flag().execute();
        startService(new Intent(getBaseContext(), NotificationListener.class));
        sendnotifications = (ImageView) findViewById(R.id.sendnotifications);
        assign2 = (ImageView) findViewById(R.id.assign2);
        viewnotifiactions = (ImageView) findViewById(R.id.viewnotifiactions);
        // A stored "stype" of "2" hides the view-notifications tile; any other value leaves it
        // visible.
        if(sp.getString("stype",null).equals("2")){
            viewnotifiactions.setVisibility(View.GONE);
        }
        adminnoti = (ImageView) findViewById(R.id.adminnotifiactions);
        admin_homework = (ImageView) findViewById(R.id.adminhomework);
        admin_calendar = (ImageView) findViewById(R.id.admincalendar);
        stname = (TextView) findViewById(R.id.staffname);
        // The name label is hidden, yet it still receives the name text further down.
        stname.setVisibility(View.GONE);
        profile_pic = (ImageView) findViewById(R.id.profile_pic);
        // Update prompt used only by check_app_update. setCancelable(false) means only its buttons
        // close it. Ok opens the store listing through the market scheme and finishes this
        // activity, while Cancel just closes the prompt.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Available ");
        builder.setMessage("You are using older version.Please  install new version from Play store");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The profile picture opens the same student screen as drawer position 1.
        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(admin_home.this, Admin_Student.class);
                startActivity(intent);
            }
        });
        // The single-choice row layout is only the look of each row. The dialogs are built with
        // setAdapter, so a tap acts at once and there is no separate confirm step.
        final ArrayAdapter<String> notificationAdapter = new ArrayAdapter<String>(admin_home.this, android.R.layout.select_dialog_singlechoice, notificationOptions);
        final ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(admin_home.this, android.R.layout.select_dialog_singlechoice, channelOptions);
        final ArrayAdapter<String> smsAdapter = new ArrayAdapter<String>(admin_home.this, android.R.layout.select_dialog_singlechoice, smsOptions);
        final ArrayAdapter<String> bothAdapter = new ArrayAdapter<String>(admin_home.this, android.R.layout.select_dialog_singlechoice, bothOptions);
        AlertDialog.Builder notificationBuilder = new AlertDialog.Builder(this);
        AlertDialog.Builder channelBuilder = new AlertDialog.Builder(this);
        AlertDialog.Builder smsBuilder = new AlertDialog.Builder(this);
        AlertDialog.Builder bothBuilder = new AlertDialog.Builder(this);
        // Home-as-up must be enabled for the drawer toggle to receive taps on the action bar icon
        // in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setupDrawer();
        addDrawerItems();
        notificationBuilder.setTitle("Select Option");
        // Notification-only route. Single Student opens Selection_Both with both=0, and Bus opens
        // Select_Both_Bus with choice "1". School forwards teacherid as a plain extra, not inside
        // a Bundle. Only the Staff branch also calls dismiss itself.
        notificationBuilder.setAdapter(notificationAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    i2 = new Intent(admin_home.this, Selection_Both.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 1) {
                    i2 = new Intent(admin_home.this, Selct_not_class_Sec.class);
                    startActivity(i2);
                }
                if (which == 2) {
                    i2 = new Intent(admin_home.this, Select_not_class.class);
                    startActivity(i2);
                }
                if (which == 3) {
                    i2 = new Intent(admin_home.this, Select_Both_Bus.class);
                    i2.putExtra("choice", "1");
                    startActivity(i2);
                }
                if (which == 4) {
                    i2 = new Intent(admin_home.this, send_not_school.class);
                    i2.putExtra("teacherid", teacherid);
                    startActivity(i2);
                }
                if (which == 5) {
                    i2 = new Intent(admin_home.this, send_not_to_guest.class);
                    startActivity(i2);
                }
                if (which == 6) {
                    i2 = new Intent(admin_home.this, Selection_staff.class);
                    startActivity(i2);
                    dialog.dismiss();
                }
                if (which == 7) {
                    dialog.dismiss();
                }
            }
        });
        final AlertDialog notificationDialog = notificationBuilder.create();
        smsBuilder.setTitle("Select Option");
        // SMS-only route. Most branches pass both=0 in a Bundle. Bus sends choice "2", and Staff
        // opens Staff_select_SMS with no extras.
        smsBuilder.setAdapter(smsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    i2 = new Intent(admin_home.this, send_notification_sms.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 1) {
                    i2 = new Intent(admin_home.this, Select_calss_sec_sms.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 2) {
                    i2 = new Intent(admin_home.this, Select_sms_class.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 3) {
                    i2 = new Intent(admin_home.this, Select_Both_Bus.class);
                    i2.putExtra("choice", "2");
                    startActivity(i2);
                }
                // School here puts teacherid inside the Bundle, unlike the notification route,
                // which uses a plain extra. Both end up as intent extras under the same key.
                if (which == 4) {
                    i2 = new Intent(admin_home.this, send_not_school_sms.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    bu.putString("teacherid", teacherid);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 5) {
                    i2 = new Intent(admin_home.this, send_not_to_guest_sms.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 0);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if(which == 6){
                    Intent intent  = new Intent(admin_home.this,Staff_select_SMS.class);
                    startActivity(intent);
                }
                if (which == 7) {
                    dialog.dismiss();
                }
            }
        });
        final AlertDialog smsDialog = smsBuilder.create();
        bothBuilder.setTitle("Select Option");
        // Combined route. It reuses the notification screens for indices 0 to 2 and the SMS school
        // and guest screens for indices 4 and 5, always with both=1. Those screens therefore tell
        // this route from the single-channel routes by that extra; for example, Both then School
        // opens send_not_school_sms with both=1 and teacherid.
        bothBuilder.setAdapter(bothAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    i2 = new Intent(admin_home.this, Selection_Both.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 1);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 1) {
                    i2 = new Intent(admin_home.this, Selct_not_class_Sec.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 1);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 2) {
                    i2 = new Intent(admin_home.this, Select_not_class.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 1);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                // The bus screen is shared by all three routes and told apart only by the choice
                // string: "1" for notification, "2" for SMS and "3" for both.
                if (which == 3) {
                    i2 = new Intent(admin_home.this, Select_Both_Bus.class);
                    i2.putExtra("choice", "3");
                    startActivity(i2);
                }
                if (which == 4) {
                    i2 = new Intent(admin_home.this,send_not_school_sms .class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 1);
                    bu.putString("teacherid", teacherid);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 5) {
                    i2 = new Intent(admin_home.this, send_not_to_guest_sms.class);
                    Bundle bu = new Bundle();
                    bu.putInt("both", 1);
                    i2.putExtras(bu);
                    startActivity(i2);
                }
                if (which == 6) {
                    Intent intent =new Intent(admin_home.this,Select_Staff_Both.class);
                    startActivity(intent);
                }
                if (which == 7) {
                    dialog.dismiss();
                }
            }
        });
        final AlertDialog bothDialog = bothBuilder.create();
        channelBuilder.setTitle("Select Option");
        // Each branch dismisses the channel chooser before showing the next list, so only one
        // dialog is on screen at a time.
        channelBuilder.setAdapter(channelAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    dialogInterface.dismiss();
                    bothDialog.show();
                }
                if (which == 1) {
                    dialogInterface.dismiss();
                    smsDialog.show();
                }
                if (which == 2) {
                    dialogInterface.dismiss();
                    notificationDialog.show();
                }
                if (which == 3) {
                    dialogInterface.dismiss();
                }
            }
        });
        // The three audience dialogs are created before this chooser's listener can run, which is
        // why the listener can refer to them as final locals.
        final AlertDialog channelDialog = channelBuilder.create();
        // If the intent has no extras, getExtras returns null and the first getString throws,
        // leaving name, teacherid and mobile null and notification_flag 0. If only "name" is
        // missing, the label shows " null" and the other fields are still read. Then toUpperCase
        // throws and the title keeps the activity label. The catch absorbs both cases.
        try {
            Bundle bundle = getIntent().getExtras();
            name = bundle.getString("name");
            stname.setText(" " + name);
            teacherid = bundle.getString("teacherid");
            mobile = bundle.getString("mobile");
            notification_flag = bundle.getInt("notification_flag");
            getSupportActionBar().setTitle(name.toUpperCase());
        } catch (Exception ex) {
        }
        // Start of the send chain: this tile, then the channel chooser, then one audience dialog,
        // then the target screen.
        sendnotifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                channelDialog.show();
            }
        });
        // The homework screen receives the name, teacherid and notification_flag that were read
        // from this activity's own extras.
        assign2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    i2 = new Intent(admin_home.this, assign_homework.class);
                    Bundle b3 = new Bundle();
                    b3.putString("name", name);
                    b3.putString("teacherid", teacherid);
                    b3.putInt("notification_flag", notification_flag);
                    i2.putExtras(b3);
                    startActivity(i2);
                } catch (Exception ey) {

                }
            }
        });

        // The remaining tiles each open one screen with no extras.
        viewnotifiactions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                i2 = new Intent(admin_home.this, view_notification_admin.class);
                startActivity(i2);
            }
        });
        adminnoti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(admin_home.this, notification_admin.class);
                startActivity(intent);
            }
        });
        admin_calendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(admin_home.this, CalendarView.class);
                startActivity(intent);
            }
        });
        admin_homework.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(admin_home.this, Admin_Homework.class);
                startActivity(intent);
            }
        });

        //check update
        try {
            // versionName is compared part by part in GetVersionCode. If the lookup fails,
            // currentVersion stays null.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after currentVersion has been read. The page fetch happens off the main thread, and
        // the comparison and any prompt happen in onPostExecute on the main thread.
        new GetVersionCode().execute();
    }

    /**
     * Posts the stored teacher id and mobile to UPDATE_T_ID. The response's "success" field is
     * parsed from a string to an int. A value other than 1, a parse failure or a network error
     * dismisses the progress dialog, while 1 leaves it alone.
     */
    public void update_T_id() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Trying to  login...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.UPDATE_T_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("data", response.toString());
                            JSONObject object = new JSONObject(response);
                            int success = Integer.parseInt(object.getString("success"));
                            if (success == 1) {

                            } else {
                                pDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                                pDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so these preferences are
                // read at send time, not when update_T_id is called.
                params.put("t_id",  sp.getString("idteacher",null));
                params.put("mobile", sp.getString("mobile",null));
                Log.d("t_id",sp.getString("idteacher",null));
                Log.d("mobile",sp.getString("mobile",null));
                return params;
            }
        };
        // Sets a 10-second initial timeout with one retry and a backoff multiplier of 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Each call builds a new request queue rather than sharing one.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_admin_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toggle gets the item first, so a tap on the drawer icon opens or closes the drawer
        // and never reaches the logout check.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Logout sets adminlogin and stu_admin to "0", opens MainActivity and finishes this screen
        // so that back does not return here.
        if (id == R.id.action_drawer) {
            e = sp.edit();
            e.putString("adminlogin", "0");
            e.putString("stu_admin", "0");
            e.commit();
            startActivity(new Intent(admin_home.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setupDrawer() {
        // Opening the drawer sets the title to "Menu", and closing it restores mActivityTitle.
        // invalidateOptionsMenu asks the system to rebuild the action bar menu on each change.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle("Menu");
                invalidateOptionsMenu();
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what makes the overridden open and
        // close callbacks run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the layout has restored its state, so the drawer indicator matches whether
        // the drawer is open or closed.
        mDrawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    private void addDrawerItems() {
        // items and flag are parallel arrays, so entry i's label and icon must stay at the same
        // index as the position checks below.
        String[] items = {"Time Table", "Check Student", "Exam & syllabus","Attendence"};
        int[] flag = new int[] {R.drawable.timetable,R.drawable.studentprofile,R.drawable.exam_syllabus,R.drawable.attendance};
        List<Map<String, String>> catList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("txt", items[i]);
            // The drawable id is stored as a string because the map holds only strings.
            // SimpleAdapter turns a numeric string bound to an ImageView into an image resource.
            map.put("flag", Integer.toString(flag[i]));
            catList.add(map);
        }
        String[] from = {"flag","txt","cur",};
        int[] to = {R.id.localimage,R.id.localtext};
        SimpleAdapter mTwoColumnAdapter = new SimpleAdapter(getBaseContext(), catList , R.layout.locallist, from, to);
        ListView mDrawerList = (ListView)findViewById(R.id.navList);
        mDrawerList.setAdapter(mTwoColumnAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the items order: 0 Time Table, 1 Check Student, 2 Exam &
                // syllabus, 3 Attendence.
                if (position == 0) {
                    Intent intent = new Intent(admin_home.this, Admin_TimeTble.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Intent intent = new Intent(admin_home.this, Admin_Student.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    Intent intent = new Intent(admin_home.this, Exams.class);
                    startActivity(intent);
                }
                if(position == 3){
                    Intent intent1 = new Intent(admin_home.this,Class_Attendence.class);
                    startActivity(intent1);
                }

            }
        });
    }
    /**
     * Posts with no parameters and reads the "data" array. It compares each element's "flag" with
     * the stored swflag, which onCreate sets to "3". Every element with a higher flag shows its
     * own copy of the prompt, so a response of flags 4 and 5 shows two dialogs. Any parse error
     * ends the loop without a message.
     */
    public void check_app_update(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.APP_UPDATE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DATA", response.toString());
                        try {
                            JSONObject total = new JSONObject(response);
                            jaary = total.getJSONArray("data");
                            for (int i = 0; i < jaary.length(); i++) {
                                jobj = (JSONObject) jaary.get(i);
                                new_flag = Integer.parseInt(jobj.getString("flag"));
                                if (new_flag > Integer.parseInt(sp.getString("swflag", null))) {
                                    Log.d("old flag", sp.getString("swflag", null));
                                    Log.d("new flag", String.valueOf(new_flag));
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    Log.d("old flag", sp.getString("swflag", null));
                                    Log.d("new flag", String.valueOf(new_flag));
                                }
                            }
                        }catch(Exception ex){}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(admin_home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(admin_home.this);
        queue.add(postRequest);
    }
    /**
     * Reads the app's public store page and returns the text found next to the "Current Version"
     * label, or null when the fetch fails or the label is absent.
     */
    class GetVersionCode extends AsyncTask<Void, String, String > {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // The fetch waits up to 30000 ms and sends a fixed browser user agent and
                // referrer. Only IOException is caught here.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Matches elements whose own text contains the label and reads every sibling's
                    // text. With several siblings or several matches, the last one visited becomes
                    // newVersion.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Versions compare part by part as whole numbers. For example, an installed "1.9"
                // against an online "1.10" shows the prompt, while an equal or lower online version
                // does not. A version that is unknown or not made of numbers shows nothing.
                int newer = 0;
                try {
                    String[] installed = currentVersion.split("\\."), online = onlineVersion.split("\\.");
                    // Parts missing from the shorter version count as 0, and the loop stops at the
                    // first unequal part. For example, installed "1.2" against online "1.2.1" ties
                    // at parts 0 and 1, then compares 1 with 0 at part 2, so newer becomes 1 and
                    // the prompt shows.
                    for (int k = 0; newer == 0 && k < Math.max(installed.length, online.length); k++) {
                        newer = Integer.compare(k < online.length ? Integer.parseInt(online[k]) : 0,
                                k < installed.length ? Integer.parseInt(installed[k]) : 0);
                    }
                } catch (RuntimeException e) {
                    newer = 0;
                }
                if (newer > 0) {
                    // This prompt has only a neutral OK button, which opens the store listing and
                    // finishes the activity.
                    AlertDialog alertDialog = new AlertDialog.Builder(admin_home.this).create();
                    alertDialog.setTitle("Update");
                    alertDialog.setMessage("Please Update Latest Version Elite");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(i);
                                    finish();
                                }
                            });
                    alertDialog.show();
                }
                // Logged whenever a non-empty online version was found, whether or not the prompt
                // was shown.
                Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
            }
        }
    }

    /**
     * Private task started only by get_calendar_flag after the table is cleared. doInBackground
     * only enqueues the Volley request and returns at once. The response arrives later on the main
     * thread, and the inserts run there.
     */
    private class Download_calendar extends AsyncTask<String,Void,String>
    {
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        protected String doInBackground(String... arg0)
        {
            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.CALENDAR,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());
                            try {
                                JSONObject total = new JSONObject(response);
                                // Each holiday object must carry eventname, datefrom, dateto and
                                // eventtype. A missing key throws and ends the loop, keeping the
                                // rows already inserted.
                                jsonarray  = total.getJSONArray("holidays");
                                for(int i = 0; i < jsonarray.length(); i++)
                                {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    obj_helper.insert_data(jsonobject.getString("eventname"), jsonobject.getString("datefrom"),jsonobject.getString("dateto"), jsonobject.getString("eventtype"));
                                }
                            }catch(Exception ee){

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(admin_home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("class_id", "");
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(admin_home.this);
            queue.add(postRequest);
            return null;
        }
    }
    /**
     * Private task started once from onCreate. It sums every "flag" in the server's "cal_flag"
     * array and compares the total with the stored "cal_count". When they differ, it stores the
     * new total, clears the local table, and only then starts the download.
     */
    private class get_calendar_flag extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, APIS_CLASS.CALENDAR_SYNC_DECIDER_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());
                            try {
                                JSONObject total = new JSONObject(response);
                                jsonarray  = total.getJSONArray("cal_flag");
                                for(int i = 0; i < jsonarray.length(); i++) {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    // For example, flags "2" and "3" give 5. A stored count of 4
                                    // differs, so the calendar is refetched, while a stored count
                                    // of 5 leaves the table as it is.
                                    new_calendar_flag +=Integer.parseInt(jsonobject.getString("flag"));
                                }
                                if(sp.getInt("cal_count",0) != new_calendar_flag){
                                    e = sp.edit();
                                    // The new count is saved before the download starts, so the
                                    // next launch compares against it even while the download is
                                    // still running.
                                    e.putInt("cal_count",new_calendar_flag);
                                    e.commit();
                                    obj_helper.delete_all();
                                    new Download_calendar().execute();
                                }
                            }catch(Exception ee){
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(admin_home.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(admin_home.this);
            queue.add(postRequest);
            return null;

        }
        @Override
        protected void onPostExecute(Void Result) {


        }
    }
}
