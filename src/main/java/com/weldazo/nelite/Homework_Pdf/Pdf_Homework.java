/*
 * Loads the list of homework PDFs for the student stored under comp_regid through a Retrofit call
 * and shows their names in a plain ListView. Names and urls are kept in two parallel lists filled
 * in the same loop, so a tapped row's position indexes its url. A progress dialog stays up until
 * the call answers or fails.
 */
package com.weldazo.nelite.Homework_Pdf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weldazo.nelite.APIS_CLASS;
import com.weldazo.nelite.R;
import com.weldazo.nelite.Retrofit_Classes.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the homework PDFs the portal holds for the signed-in student (pref comp_regid) and opens
 * the one tapped with whatever app views its url.
 */
public class Pdf_Homework extends AppCompatActivity {

    ListView lstview;
    ProgressDialog pdialog;
    SharedPreferences sp;
    /**
     * Parallel to pdf_urls: the same index is the same PDF.
     */
    List<String> pdf_names = new ArrayList<String>();
    List<String> pdf_urls = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf__homework);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        lstview = (ListView) findViewById(R.id.pdf_list);
        // The adapter wraps pdf_names itself, so adding to that list and notifying is enough to
        // show new rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pdf_names);
        lstview.setAdapter(adapter);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Hands the url to any app that handles ACTION_VIEW for it, e.g. a browser or PDF
                // viewer.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_urls.get(position))));
            }
        });

        pdialog = new ProgressDialog(Pdf_Homework.this);
        pdialog.setCancelable(true);
        pdialog.setMessage("Loading...");
        pdialog.setIndeterminate(false);
        pdialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIS_CLASS.SERVER_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        // Sends "" when comp_regid was never stored.
        api.getPdf(sp.getString("comp_regid", "")).enqueue(new Callback<Get_Pdf>() {
            @Override
            public void onResponse(Call<Get_Pdf> call, Response<Get_Pdf> response) {
                pdialog.dismiss();
                Get_Pdf body = response.body();
                // body() is null for an unsuccessful HTTP status, so that case gets the same toast
                // as an empty list.
                if (body == null || body.pdfs == null || body.pdfs.isEmpty()) {
                    Toast.makeText(Pdf_Homework.this, "No pdf found", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (Get_Pdf.Pdf pdf : body.pdfs) {
                    pdf_names.add(pdf.name);
                    pdf_urls.add(pdf.url);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Get_Pdf> call, Throwable t) {
                pdialog.dismiss();
                Toast.makeText(Pdf_Homework.this, APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();
            }
        });
    }
}
