/*
 * Renders one row per Result_model. getView reuses a recycled row or inflates result_item, then
 * looks up seven text views and copies into them the subject, the two _t and two _p marks values,
 * the total and the grade. getCount and getItem read the list given to the constructor on every
 * call, because that list is kept by reference and not copied.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.Result_model;
import com.weldazo.nelite.R;

import java.util.List;

public class Result_adapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    public List<Result_model> result_data;
    int position;
    TextView result_subject;
    TextView result_max_marks_t;
    TextView marks_obt_t;
    TextView max_marks_p;
    TextView marks_obt_p;
    TextView total,grade;
    /**
     * The activity is kept only for the inflater lookup in getView; a null list fails with
     * NullPointerException at the first getCount.
     */
    public Result_adapter(Activity activity, List<Result_model> result_data) {
        this.activity = activity;
        this.result_data = result_data;
    }

    @Override
    public int getCount() {
        return result_data.size();
    }

    @Override
    public Object getItem(int location) {
        return result_data.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so row 3 reports id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position and view fields hold only the most recently rendered row, not a selection.
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.result_item, null);
        // No holder is attached to the row, so every call looks the views up again; a row layout
        // missing any of these ids gives null and fails at its setText.
        result_subject = (TextView)convertView.findViewById(R.id.result_subject);
        result_max_marks_t = (TextView)convertView.findViewById(R.id.result_max_marks_t);
        marks_obt_t = (TextView)convertView.findViewById(R.id.result_marks_obt_t);
        max_marks_p = (TextView)convertView.findViewById(R.id.result_max_marks_p);
        marks_obt_p = (TextView)convertView.findViewById(R.id.marks_obt_p);
        total = (TextView)convertView.findViewById(R.id.total);
        grade = (TextView)convertView.findViewById(R.id.grade);

        // Every setText below overwrites what a recycled row showed before.
        Result_model r = result_data.get(position);
        result_subject.setText(r.getSubject());
        result_max_marks_t.setText(r.getMax_marks_t()) ;
        marks_obt_t.setText(r.getObt_marks_t());
        marks_obt_p.setText(r.getObt_marks_p());
        max_marks_p.setText(r.getMax_marks_p());
        total.setText(r.getTotal());
        grade.setText(r.getGrade());



        return convertView;
    }

}
