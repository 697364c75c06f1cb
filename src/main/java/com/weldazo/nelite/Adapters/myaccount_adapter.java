/*
 * Shows one row per myaccount_model. Each row copies the fee head, pending and paid-up-to texts
 * into the three text views of a myaccount_item row. A recycled row is reused, and every text is
 * overwritten, so no value from an earlier row remains. The inflater is fetched on the first
 * getView and kept.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.myaccount_model;
import com.weldazo.nelite.R;

import java.util.List;

public class myaccount_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<myaccount_model> myaccount_data;
    TextView feehead;
    TextView pending;
    TextView paid_upto;
    int position;


    /**
     * The list is stored by reference under myaccount_data; getCount, getItem and getView all read
     * it directly on every call.
     */
    public myaccount_adapter(Activity activity, List<myaccount_model> result_data) {
        this.activity = activity;
        this.myaccount_data = result_data;

    }

    @Override
    public int getCount() {
        return myaccount_data.size();
    }

    @Override
    public Object getItem(int location) {
        return myaccount_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds only the most recently rendered position; nothing else in this class reads it.
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.myaccount_item, null);
        // The lookups repeat on every call, because no holder is attached to the row view.
        feehead = (TextView)convertView.findViewById(R.id.feehead);
        pending = (TextView)convertView.findViewById(R.id.pending);
        paid_upto = (TextView)convertView.findViewById(R.id.paidupto);

        myaccount_model m = myaccount_data.get(position);
        feehead.setText(m.getFeehead());
        pending.setText(m.getPending());
        paid_upto.setText(m.getPaidupto());



        return convertView;
    }

}
