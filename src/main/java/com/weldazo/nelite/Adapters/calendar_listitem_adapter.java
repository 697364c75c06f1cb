/*
 * Builds rows for a list of calendar entries filtered to one month. Each entry is a map whose keys
 * end in the row's position, for example "tdate3", "remarks3", "evtype3" and "todate3" at position
 * 3, so getView must build its keys from the same position it receives. A row is filled only when
 * the month part of its from-date equals the month string passed to the constructor; any other row
 * is still created but its inner layout is collapsed. Event type "2" gets one colour band and any
 * other type gets the other. Every call inflates a new row and ignores the recycled view.
 */
package com.weldazo.nelite.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldazo.nelite.R;
import com.weldazo.nelite.calendar_db_helper;

import java.util.ArrayList;
import java.util.HashMap;

public class calendar_listitem_adapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    calendar_db_helper obj_hepler;
    HashMap<String, String> resultp = new HashMap<String, String>();
    String my_month = "";

    /**
     * date_month is compared as text with the middle part of a yyyy-MM-dd date, so it needs the
     * same zero padding, such as "03" and not "3".
     */
    public calendar_listitem_adapter(Activity holiday_homework_screen,
                                     ArrayList<HashMap<String, String>> data, String date_month) {
        context = holiday_homework_screen;
        this.data = data;
        this.my_month = date_month;

        Log.d("adptrlist", this.data.toString());

    }

    @Override
    public int getCount() {
        // Entries outside the month are counted too; they still produce rows, only with the
        // content hidden.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        // Since arg1 is never reused, nothing from an earlier row can carry over. arg2 with
        // attachToRoot false gives the new row the list's layout params without adding it to the
        // list.
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.calendar_data_item, arg2,
                false);
        TextView holidayremarks, historyf, historyt;

        TextView line;
        LinearLayout ll;
        holidayremarks = (TextView) itemView.findViewById(R.id.holiday_text);
        historyf = (TextView) itemView.findViewById(R.id.holiday_date);
        historyt = (TextView) itemView.findViewById(R.id.holiday_todate);
        line = (TextView) itemView.findViewById(R.id.line);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);
        obj_hepler = new calendar_db_helper(context);
        resultp = data.get(position);
        // Dates are stored as yyyy-MM-dd; only entries of the shown month are displayed
        String[] bits = resultp.get("tdate" + position).split("-");
        Log.d("checking", my_month);
        Log.d("secchecking", bits[1]);
        // An entry in the third month splits to bits[1] = "03". A missing tdate key returns null
        // and throws at the split above, outside any try.
        if (bits[1].equals(my_month)) {

            ll.setVisibility(View.VISIBLE);
            holidayremarks.setText(resultp.get("remarks" + position));
            String evt_type = resultp.get("evtype" + position).trim();
            Log.d("Event type", "getView: " + evt_type);
            if (evt_type.equals("2")) {
                line.setBackgroundResource(R.color.eventone);
                line.setText("abc");
                line.setVisibility(View.VISIBLE);
            } else {
                line.setText("aaaa");
                line.setBackgroundResource(R.color.purpel);
                line.setVisibility(View.VISIBLE);
            }

            try {
                // The from-date is reordered from year-month-day into day-month-year. A date with
                // fewer than three parts throws inside the try, and the text from the layout is
                // left in place.
                String[] bitsdate = resultp.get("tdate" + position).split(
                        "-");
                historyf.setText("From - " + bitsdate[2] + "-" + bitsdate[1] + "-"
                        + bitsdate[0]);
            } catch (Exception e) {
            }
            try {
                // The end date is reordered the same way; an entry with no todate key throws here
                // and leaves the To line as inflated.
                String[] bitstodate = resultp.get("todate" + position).split(
                        "-");
                historyt.setText("To - " + bitstodate[2] + "-" + bitstodate[1] + "-"
                        + bitstodate[0]);
            } catch (Exception e) {
            }


        } else {
            // GONE rather than INVISIBLE, so the hidden inner layout takes no space in the row.
            ll.setVisibility(View.GONE);
        }

        return itemView;
    }

}
