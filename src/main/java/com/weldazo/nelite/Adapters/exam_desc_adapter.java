/*
 * Renders the detail rows of an exam, one per exam_desc_property. getView reuses a recycled row or
 * inflates exam_desc_layout. It gives the row one of eight background images by position,
 * underlines the subject, and fills the subject, date, syllabus, day name, in time and out time.
 * The inflater is fetched on first use and cached in a field for every later row.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.exam_desc_property;
import com.weldazo.nelite.R;

import java.util.List;

public class exam_desc_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<exam_desc_property> exams;
    TextView subject;
    TextView date ;
    TextView syllabus ;
    TextView dayname;
    TextView intime;
    TextView outtime;


    int position;
    /**
     * These are the same eight images in the same order as in Exam_adapter, so a given position
     * gets the same background in both lists.
     */
    int listItemBackground[] = new int[]{R.mipmap.b, R.mipmap.r, R.mipmap.g, R.mipmap.o, R.mipmap.pink, R.mipmap.pur, R.mipmap.s, R.mipmap.yg};

    public exam_desc_adapter(Activity activity, List<exam_desc_property> exams) {
        this.activity = activity;
        this.exams = exams;
    }
    @Override
    public int getCount() {
        return exams.size();
    }

    @Override
    public Object getItem(int location) {
        return exams.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused; all six texts are overwritten below, so none keeps a value
        // from an earlier row.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.exam_desc_layout, null);
        int maxIndex = listItemBackground.length;
        // Position 17 gives 17 % 8 = 1, the second image; any non-negative position stays within 0
        // to 7.
        int index = position % maxIndex;
        convertView.setBackgroundResource(listItemBackground[index]);

        subject = (TextView)convertView.findViewById(R.id.subject);
        date = (TextView)convertView.findViewById(R.id.date) ;
        syllabus = (TextView)convertView.findViewById(R.id.syllabus) ;
        dayname = (TextView) convertView.findViewById(R.id.day_name);
        intime= (TextView)convertView.findViewById(R.id.intime);
         outtime = (TextView)convertView.findViewById(R.id.outtime);
        // OR-ing in the underline flag keeps the other paint flags. On a recycled row the flag is
        // already set, and setting it again changes nothing.
        subject.setPaintFlags(subject.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        exam_desc_property e = exams.get(position);
        subject.setText(e.getSubject());
        date.setText(e.getExamdate());
        syllabus.setText(e.getSyllabus());
        dayname.setText(e.getDay_name());
        intime.setText(e. getIntime());
        outtime.setText(e.getOuttime());
        return convertView;
    }


}
