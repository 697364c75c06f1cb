/*
 * Lets a teacher pick a class, then one of its subjects, write homework text and remarks,
 * optionally attach an image and an audio file, and post it all to the server. Submitting starts a
 * chain of asynchronous Volley calls: upload(true) sends the image if one was picked,
 * upload(false) sends the audio, assign() posts the homework with the returned file URLs, and
 * send_notification() runs only after assign() reports success. The spinner listeners and the
 * upload replies fill shared fields that later requests read when they are sent, so the order
 * image, audio, assign must hold.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher posts homework for a class and subject, with an optional image and audio file; the
 * class is then told by a push of flag "2", which NotificationListener opens as Homework.
 */
public class assign_homework extends AppCompatActivity {
    Spinner class_spinner, subject_spinner;
    EditText hw_text, hw_remarks;
    Button choose_image, choose_audio, submit_homework;
    TextView image_name, audio_name;
    ProgressDialog pDialog;
    SharedPreferences sp;
    JSONArray jaary;
    Uri image_uri, audio_uri;
    /**
     * classid, mcid and subjectid stay "0" until a spinner selection sets them. hwimg and hwaudio
     * stay "" when no file is attached, and they are posted that way. subjectname starts as "" and
     * is set only by a subject selection, so a push sent before one reads ": " followed by the
     * text.
     */
    String classid = "0", mcid = "0", subjectid = "0", subjectname = "", teacherid, hwimg = "", hwaudio = "";
    /**
     * These are parallel lists: position i of class_list, class_id_list and mc_id_list describes
     * the same class, and subject_list pairs with subject_id_list the same way, so a spinner
     * position indexes each list of its pair directly.
     */
    public ArrayList<String> class_list, class_id_list, mc_id_list, subject_list, subject_id_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_homework);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // The extra takes priority; the stored idteacher preference is used only when the extra is
        // absent.
        teacherid = getIntent().getExtras().getString("teacherid");
        if (teacherid == null) teacherid = sp.getString("idteacher", null);

        class_spinner = (Spinner) findViewById(R.id.class_spinner);
        subject_spinner = (Spinner) findViewById(R.id.subject_spinner);
        hw_text = (EditText) findViewById(R.id.hw_text);
        hw_remarks = (EditText) findViewById(R.id.hw_remarks);
        choose_image = (Button) findViewById(R.id.choose_image);
        choose_audio = (Button) findViewById(R.id.choose_audio);
        submit_homework = (Button) findViewById(R.id.submit_homework);
        image_name = (TextView) findViewById(R.id.image_name);
        audio_name = (TextView) findViewById(R.id.audio_name);

        class_list = new ArrayList<String>();
        class_id_list = new ArrayList<String>();
        mc_id_list = new ArrayList<String>();
        subject_list = new ArrayList<String>();
        subject_id_list = new ArrayList<String>();

        // Volley delivers the class reply on the main thread after onCreate returns, so the
        // listener set below is already in place when the spinner is filled and its first class is
        // selected.
        get_classes();

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new class invalidates the old subject choice. subjectid goes back to "0" and
                // both subject lists are emptied, because get_subjects only appends and the
                // previous class's subjects would otherwise stay in front of the new ones.
                classid = class_id_list.get(position);
                mcid = mc_id_list.get(position);
                subjectid = "0";
                subject_list.clear();
                subject_id_list.clear();
                get_subjects();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the same position of the parallel subject lists;
                // subjectname later prefixes the push message.
                subjectid = subject_id_list.get(position);
                subjectname = subject_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // onActivityResult uses request code 1 for the image and 2 for the audio to tell
                // the two picks apart.
                startActivityForResult(intent, 1);
            }
        });
        choose_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, 2);
            }
        });
        submit_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the homework text is checked; class and subject go out as whatever the
                // spinners last set.
                if (hw_text.getText().toString().length() == 0) {
                    Toast.makeText(assign_homework.this, "Please Write  Homework", Toast.LENGTH_SHORT).show();
                } else {
                    pDialog.setMessage("Sending");
                    pDialog.show();
                    // Clearing the URLs makes assign() send only files uploaded by this
                    // submission, and a file still picked from before is uploaded again.
                    // upload(true) starts the chain with the image.
                    hwimg = "";
                    hwaudio = "";
                    upload(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, leaves any earlier choice in place; a new
        // pick replaces it.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == 1) {
                image_uri = data.getData();
                // The label shows the last path segment of the content URI, which need not be the
                // file's display name.
                image_name.setText(image_uri.getLastPathSegment());
            } else if (requestCode == 2) {
                audio_uri = data.getData();
                audio_name.setText(audio_uri.getLastPathSegment());
            }
        }
    }

    private void get_classes() {
        pDialog.show();
        // The request posts no parameters. The reply is an object whose "classlist" array holds
        // classname, classid and mcid for each class.
        StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_CLASSES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    jaary = new JSONObject(response).getJSONArray("classlist");
                    for (int i = 0; i < jaary.length(); i++) {
                        JSONObject json = jaary.getJSONObject(i);
                        class_list.add(json.getString("classname"));
                        class_id_list.add(json.getString("classid"));
                        mc_id_list.add(json.getString("mcid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse error, using the rows read before it.
                // Filling the spinner selects its first class, which loads that class's subjects
                // through the listener.
                class_spinner.setAdapter(new ArrayAdapter<String>(assign_homework.this, android.R.layout.simple_spinner_dropdown_item, class_list));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(assign_homework.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        Volley.newRequestQueue(this).add(postreq);
    }

    private void get_subjects() {
        pDialog.show();
        // Sends the selected class's mcid, read when Volley builds the body, and appends the
        // subject and sub_id of each "subjectlist" entry to the cleared lists.
        StringRequest postreq = new StringRequest(Request.Method.POST, APIS_CLASS.GET_SUBJECTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    jaary = new JSONObject(response).getJSONArray("subjectlist");
                    for (int i = 0; i < jaary.length(); i++) {
                        JSONObject json = jaary.getJSONObject(i);
                        subject_list.add(json.getString("subject"));
                        subject_id_list.add(json.getString("sub_id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(assign_homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // As with classes, the new adapter selects the first subject, which sets subjectid
                // and subjectname. An empty list leaves subjectid at the "0" set by the class
                // listener.
                subject_spinner.setAdapter(new ArrayAdapter<String>(assign_homework.this, android.R.layout.simple_spinner_dropdown_item, subject_list));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(assign_homework.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("mcid", mcid);
                return parmas;
            }
        };
        Volley.newRequestQueue(this).add(postreq);
    }

    /**
     * Uploads the chosen image (image == true) or audio file as Base64, then goes on with the
     * audio and finally with assign(); a file not chosen is skipped.
     */
    private void upload(final boolean image) {
        Uri uri = image ? image_uri : audio_uri;
        // Skipping an unpicked file keeps the chain going. With only audio picked, upload(true)
        // finds image_uri null and calls upload(false), which posts the audio, stores its URL in
        // hwaudio and calls assign(), while hwimg stays "". With neither file picked, the chain
        // goes straight to assign().
        if (uri == null) {
            if (image) upload(false);
            else assign();
            return;
        }
        // The uploaded name is "hw", then the current time in milliseconds, then an extension
        // chosen by kind rather than by the file's real type.
        final String name = "hw" + System.currentTimeMillis() + (image ? ".jpg" : ".mp3");
        final String file;
        try {
            // The whole file is read into memory and encoded with Base64.DEFAULT, which wraps
            // lines, so the posted string is about four thirds the size of the file: a 3 MB photo
            // becomes roughly 4 MB of text.
            InputStream is = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Utils.CopyStream(is, os);
            is.close();
            file = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            // A read failure ends the chain here with a toast, and nothing is assigned.
            pDialog.dismiss();
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest req = new StringRequest(Request.Method.POST, image ? APIS_CLASS.UPLOAD_HOMEWORK_IMG : APIS_CLASS.UPLOAD_AUDIO_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("upload", response);
                    JSONObject obj = new JSONObject(response);
                    // success arrives as a string and is parsed; only 1 counts, and then "url"
                    // holds the stored file's address. Any other number shows the server's message
                    // and stops the chain, and a non-numeric value throws into the catch below.
                    if (Integer.parseInt(obj.getString("success")) == 1) {
                        if (image) {
                            // The image URL must be stored before moving on, because assign()
                            // reads hwimg only when its own request is sent.
                            hwimg = obj.getString("url");
                            upload(false);
                        } else {
                            hwaudio = obj.getString("url");
                            assign();
                        }
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(assign_homework.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(assign_homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(assign_homework.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put(image ? "image" : "audio", file);
                return params;
            }
        };
        // The timeout is 30 seconds with no retries, so a slow upload is reported through the
        // error listener instead of being posted a second time.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        Volley.newRequestQueue(this).add(req);
    }

    /**
     * Posts the homework with the chosen ids, both texts, today's date and the uploaded URLs. The
     * dialog closes on any reply, and only success 1 triggers the push.
     */
    private void assign() {
        StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.ASSIGN_HOMEWORK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response);
                    JSONObject obj = new JSONObject(response);
                    pDialog.dismiss();
                    Toast.makeText(assign_homework.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (Integer.parseInt(obj.getString("success")) == 1) {
                        send_notification();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(assign_homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(assign_homework.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("c_id", classid);
                params.put("subject_id", subjectid);
                params.put("staff_id", teacherid);
                params.put("assignment", hw_text.getText().toString());
                params.put("remarks", hw_remarks.getText().toString());
                // The date is the device's current date as two-digit day, two-digit month and
                // four-digit year separated by slashes; Locale.US keeps the digits ASCII.
                params.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
                params.put("hwimg", hwimg);
                params.put("hwaudio", hwaudio);
                return params;
            }
        };
        // The timeout is 10 seconds with no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        Volley.newRequestQueue(this).add(req);
    }

    /**
     * Asks the server to push the homework to the class's registered devices. Its outcome only
     * shows a toast, since assign() has already dismissed pDialog.
     */
    public void send_notification() {
        StringRequest req = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_FIREBASE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("data", response);
                    Toast.makeText(assign_homework.this, "" + new JSONObject(response).getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(assign_homework.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(assign_homework.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // For subject "Maths" and text "Page 12", the message is "Maths: Page 12". The
                // text is read again here, at the moment the request is sent.
                params.put("message", subjectname + ": " + hw_text.getText().toString());
                // The recipient query is built from classid: for classid "11" it ends in
                // class_id=11 and inactive='0';, so only active rows of that class are selected.
                params.put("query", "SELECT gcm_regid FROM gcm_users WHERE class_id=" + classid + " and inactive='0';");
                params.put("classid", classid);
                params.put("regid", "0");
                params.put("busid", "0");
                params.put("mcid", "0");
                params.put("guest", "0");
                params.put("circ_name", sp.getString("tname", null));
                params.put("t_id", sp.getString("idteacher", null));
                params.put("flag", "2");
                return params;
            }
        };
        // Unlike the other requests in this activity, this one allows one retry after a 10-second
        // timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(req);
    }
}
