/*
 * Replaces the parent's send handler: after checking the message, it walks the picked positions in
 * idstaff and for each sends Android and iOS pushes, where position 0 means everyone and any other
 * position one staff member.
 */
package com.weldazo.nelite;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Push to one, several or all staff: Select_Staff_Both without its SMS.
 */
public class Selection_staff extends Select_Staff_Both {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message_box.getText().toString().length() == 0) {
                    Toast.makeText(Selection_staff.this, "Please Write  Message", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    for (int i = 0; i < idstaff.size(); i++) {
                        Integer s = idstaff.get(i);
                        // Position 0 of staff_id_list stands for all staff, so it goes through the
                        // send_not_all pair instead of send_not.
                        if (s == 0) {
                            send_not_all(staff_id_list.get(s));
                            send_not_all_ios(staff_id_list.get(s));
                        } else {
                            send_not(staff_id_list.get(s));
                            send_not_ios(staff_id_list.get(s));
                        }
                    }
                } catch (Exception exception) {
                    // No usable selection: send to everyone
                    send_not_all(staff_id_list.get(0));
                    // Any exception in the loop ends it there and sends to everyone, even if some
                    // single sends already went out.
                    send_not_all_ios(staff_id_list.get(0));
                }
            }
        });
    }
}
