/*
 * Renders notification rows from notification_property objects, inflating a new row on every call
 * and ignoring the recycled view. Rows alternate light blue and white by position. The title line
 * is built as date, " - ", title, and the description, sender name and an image fill the rest of
 * the row. A single ImageLoader made in the constructor serves every row.
 */
package com.weldazo.nelite.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldazo.nelite.ImageLoader;
import com.weldazo.nelite.Models.notification_property;
import com.weldazo.nelite.R;

import java.util.List;

public class notifications_adapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    public List<notification_property> notification_list ;
    int position;
    ImageLoader imageLoader;


    public notifications_adapter(Activity activity, List<notification_property> data) {
        this.activity = activity;
        this.notification_list = data;
        // One loader per adapter, so every row's DisplayImage call goes through the same instance.
        imageLoader = new ImageLoader(activity);

    }

    @Override
    public int getCount() {
        return notification_list.size();
    }

    @Override
    public Object getItem(int location) {
        return notification_list.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // attachToRoot false gives the row the list's layout params without adding it. Since arg1
        // is never reused, each call costs a full inflation.
        View itemView = inflater.inflate(R.layout.notification_item, arg2, false);
        if (position % 2 == 0)
            itemView.setBackgroundColor(Color.rgb(207, 235, 253));
        else
            itemView.setBackgroundColor(Color.WHITE);
        TextView title = (TextView)itemView.findViewById(R.id.notification_title);
        TextView desc = (TextView)itemView.findViewById(R.id.notification_desc);
        TextView notification_date = (TextView)itemView.findViewById(R.id.notification_date);
        ImageView notification_image = (ImageView)itemView.findViewById(R.id.notification_image);
        TextView cname = (TextView) itemView.findViewById(R.id.notiname);


        notification_property n = notification_list.get(position);
        boolean contains = n.getDesc().contains("for_tea");
        // The span ends at the date's length: a 10-character date covers indices 0 to 9, so " - "
        // and the title keep the default colour.
        int datelength = n.getDate().length();

        // Title shows "date - title" with the date part in black
        Spannable titleSpannable= new SpannableString(n.getDate()+" - "+n.getTitle());
            titleSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, datelength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A normal style with flags 0 over the same date range.
        titleSpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, datelength, 0);
        title.setText(titleSpannable);
        desc.setText(n.getDesc());
        cname.setText(n.getSendername());
        // toString is called on the image value, so a null image throws here before any loading
        // starts.
        imageLoader.DisplayImage(n.getIMG().toString(), notification_image);


        return itemView;
    }

}
