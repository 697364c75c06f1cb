/*
 * Supplies the rows of a list of Exams_property entries: the list view reads the size from
 * getCount and asks getView for each visible row. getView reuses a recycled row or inflates
 * exams_layout, gives it a background picked by position, and writes the exam name and date. The
 * inflater is looked up on the first call and kept in a field for later rows.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.Exams_property;
import com.weldazo.nelite.R;

import java.util.List;

public class Exam_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<Exams_property> exams;
    TextView exam_text;
    TextView period_text;
    int position;
    /**
     * Eight background images, used in turn by getView and indexed by position modulo the array
     * length.
     */
    int listItemBackground[] = new int[]{R.mipmap.b, R.mipmap.r, R.mipmap.g, R.mipmap.o, R.mipmap.pink, R.mipmap.pur, R.mipmap.s, R.mipmap.yg};

    public Exam_adapter(Activity activity, List<Exams_property> exams) {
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
        // A recycled row is kept as it is; its background and both texts are overwritten below, so
        // no value from an earlier row survives.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.exams_layout, null);
        int maxIndex = listItemBackground.length;
        // With 8 images, position 10 gives 10 % 8 = 2, so the pattern repeats every eight rows and
        // the index never passes the array end.
        int index = position % maxIndex;
        convertView.setBackgroundResource(listItemBackground[index]);
        exam_text =(TextView)convertView.findViewById(R.id.exam_name);
        period_text = (TextView)convertView.findViewById(R.id.period_text);

        Exams_property e = exams.get(position);
        exam_text.setText(e.getExamname());
        period_text.setText(e.getExamdate());
        return convertView;
    }


}
