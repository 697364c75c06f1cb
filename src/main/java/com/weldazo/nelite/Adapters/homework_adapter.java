/*
 * Shows one row per homework_property. getView reuses a recycled row or inflates homework_item,
 * picks one of eight background images by position, and fills the subject, teacher and remarks
 * texts. The subject is upper-cased and trimmed before display. The inflater is looked up once and
 * cached.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.homework_property;
import com.weldazo.nelite.R;

import java.util.List;

public class homework_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<homework_property> subject_items;
    /**
     * Eight images indexed by position % 8, so position 9 gets the second one.
     */
    int listItemBackground[] = new int[]{R.mipmap.bh, R.mipmap.rh, R.mipmap.gh, R.mipmap.oh, R.mipmap.pinkh, R.mipmap.ph, R.mipmap.sh, R.mipmap.ygh};
    public int position;
    static MediaPlayer mPlayer;

    public homework_adapter(Activity activity, List<homework_property> subject_items) {
        this.activity = activity;
        this.subject_items = subject_items;
    }
    @Override
    public int getCount() {
        return subject_items.size();
    }

    @Override
    public Object getItem(int location) {
        return subject_items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The public position field keeps only the row rendered last, not a user selection.
        this.position = position;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.homework_item, null);
        // The background step is wrapped, so a failure there still lets the three texts below be
        // filled.
        try {
            int maxIndex = listItemBackground.length;
            int index = position % maxIndex;
            convertView.setBackgroundResource(listItemBackground[index]);
        } catch (Exception e) {

        }
        TextView subject_text,teacher_text,remarks;
        subject_text = (TextView)convertView.findViewById(R.id.subject_text);
        teacher_text =(TextView)convertView.findViewById(R.id.teachet_text);
        remarks = (TextView)convertView.findViewById(R.id.remarks);
        homework_property h = subject_items.get(position) ;
            // toUpperCase runs before trim, so " maths " becomes "MATHS"; a null subject throws
            // here.
            subject_text.setText(h.getSubject().toUpperCase().trim());
            teacher_text.setText(h.getTecaher());
            remarks.setText(h.getRemarks());
        return convertView;
    }


}
