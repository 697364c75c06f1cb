/*
 * Binds a list of timetable rows, one per day, to the timetable item layout: a day label plus nine
 * period cells filled from the model's P1 to P9 getters. The adapter only displays data and sets
 * no listeners. It reads the constructor's list directly, and an item's index doubles as its id.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.time_table_model;
import com.weldazo.nelite.R;

import java.util.List;

public class time_table_adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    public List<time_table_model> time_table_data;
    TextView day;
    TextView p1;
    TextView p2;
    TextView p3;
    TextView p4;
    TextView p5;
    TextView p6;
    TextView p7;
    TextView p8;
    TextView p9;

    int position;

    public time_table_adapter(Activity activity, List<time_table_model> time_table_data) {
        this.activity = activity;
        this.time_table_data = time_table_data;
    }

    @Override
    public int getCount() {
        return time_table_data.size();
    }

    @Override
    public Object getItem(int location) {
        return time_table_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;

        // The inflater is fetched once and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused when offered; otherwise a new one is inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.timetable_item, null);
        // Every cell is looked up and overwritten on each bind, so a recycled row never keeps
        // another day's periods.
        day = (TextView) convertView.findViewById(R.id.table_day);
        p1 = (TextView) convertView.findViewById(R.id.p1);
        p2 = (TextView) convertView.findViewById(R.id.p2);
        p3 = (TextView) convertView.findViewById(R.id.p3);
        p4 = (TextView) convertView.findViewById(R.id.p4);
        p5 = (TextView) convertView.findViewById(R.id.p5);
        p6 = (TextView) convertView.findViewById(R.id.p6);
        p7 = (TextView) convertView.findViewById(R.id.p7);
        p8 = (TextView) convertView.findViewById(R.id.p8);
        p9 = (TextView) convertView.findViewById(R.id.p9);

        // The day at this index supplies all ten texts.
        time_table_model m = time_table_data.get(position);

        day.setText(m.getDay());
        p1.setText(m.getP1());
        p2.setText(m.getP2());
        p3.setText(m.getP3());
        p4.setText(m.getP4());
        p5.setText(m.getP5());
        p6.setText(m.getP6());
        p7.setText(m.getP7());
        p8.setText(m.getP8());
        p9.setText(m.getP9());

        return convertView;
    }
}
