/*
 * Renders admin notification rows from FeedItem objects, with light blue and white backgrounds
 * alternating by position. Each row shows the item's type with "for_tea" removed, its reference
 * number, and a date read from the amount field and converted from year-month-day to
 * day-month-year. A recycled row is reused, and the inflater is fetched once and cached.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldazo.nelite.Models.FeedItem;
import com.weldazo.nelite.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class notification_admin_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<FeedItem> feedItems;


    public notification_admin_adapter(Activity activity, ArrayList<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }
    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.single_admin_noti, null);
        // Even positions get light blue (207, 235, 253) and odd positions get white. Both branches
        // set a colour, so a recycled row never keeps the wrong stripe.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.rgb(207, 235, 253));
        else
            convertView.setBackgroundColor(Color.WHITE);

        TextView cname = (TextView)convertView.findViewById(R.id.cname);
        TextView notidate = (TextView)convertView.findViewById(R.id.notidate);
        TextView notiname = (TextView)convertView.findViewById(R.id.notiname);
        FeedItem f = feedItems.get(position);
        // Every occurrence is removed, so "for_teaExam" shows as "Exam"; a type without the text
        // is shown unchanged, and a null type throws.
        String replace = f.getType().replace("for_tea", "");
        cname.setText(replace);
        notiname.setText(f.getRefno());
        // DateFormat.parse(String) reads only the leading text that matches, so any text after the
        // date part is ignored rather than failing the parse.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat outputformat = new SimpleDateFormat("dd-MM-yyyy");
        // The notification date is carried in the amount field
        String inputText = f.getAmount();
        Date date = null;
        // A date that does not parse is shown as it came; the day-month-year order is the reverse
        // of the input's year-month-day.
        try {
            date = inputFormat.parse(inputText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = date == null ? inputText : outputformat.format(date);
        notidate.setText(outputText);

        return convertView;
    }


}
