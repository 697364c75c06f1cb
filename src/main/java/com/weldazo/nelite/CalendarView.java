/*
 * Shows the calendar events stored on the device one month at a time, with buttons that step back
 * and forward. The events are read from the database once, when the screen opens. Each step moves
 * the shared month Calendar and calls show_month. show_month sets the month title and builds a
 * fresh adapter over the same list, with the month's two-digit number as its filter.
 */
package com.weldazo.nelite;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.nelite.Adapters.calendar_listitem_adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The school calendar kept on the device (filled by the calendar sync), one month at a time.
 */
public class CalendarView extends ActionBarActivity {
    ListView list;
    TextView month_text;
    Button prev, next;
    /**
     * Starts at today's date; Calendar.add rolls the year over, so one step back from January
     * lands on December.
     */
    Calendar month = Calendar.getInstance();
    ArrayList<HashMap<String, String>> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_view);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        list = (ListView) findViewById(R.id.calendar_list);
        month_text = (TextView) findViewById(R.id.month_text);
        prev = (Button) findViewById(R.id.prev_month);
        next = (Button) findViewById(R.id.next_month);
        // Read only here, so every month switch reuses this list and only the adapter is rebuilt.
        data = new calendar_db_helper(this).get_all_data();
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                show_month();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                show_month();
            }
        });
        // Draws the current month before any button is pressed.
        show_month();
    }

    // The adapter hides every event whose start month is not "MM".
    public void show_month() {
        month_text.setText(new SimpleDateFormat("MMMM").format(month.getTime()));
        // "MM" pads to two digits, so March gives "03"; the title above uses "MMMM", the full
        // month name in the default locale.
        list.setAdapter(new calendar_listitem_adapter(this, data, new SimpleDateFormat("MM").format(month.getTime())));
    }
}
