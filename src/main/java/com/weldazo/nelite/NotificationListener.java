/*
 * Watches a Firebase node named by the stored "uniqueid" and raises a notification for each of ten
 * slots, msg0 to msg9, whose text differs from the copy kept in the "message" preferences.
 * onStartCommand swaps any earlier listener for a new one on that node. onDataChange compares each
 * slot with its stored copy, calls showNotification with the slot's flag, and then saves the new
 * text so it does not notify again. showNotification opens a different activity for flags "0" to
 * "3" and shows nothing for any other flag.
 */
package com.weldazo.nelite;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

// This Service listens to Firebase for new messages and shows them as notifications


public class NotificationListener extends Service {


    /**
     * Notification id drawn from Math.random()*10, so it lies between 0 and 9 (0.73 gives 7). Ids
     * can repeat, and notify with a repeated id replaces the notification already shown under it.
     */
    int ran;
    /** The node listened to and its listener, removed before the next start listens again and at destroy. */
    Firebase firebase;
    ValueEventListener listener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ran = (int) (Math.random() * 10);

        SharedPreferences sp_checkuser = getSharedPreferences("notificationapp", Context.MODE_PRIVATE);

        final SharedPreferences sp = getSharedPreferences("message", MODE_PRIVATE);

        // When no "uniqueid" is stored this is null, and string concatenation makes the path end
        // in the literal text "null".
        String uniqueid = sp_checkuser.getString("uniqueid", null);

        final String ref = "https://notifications.firebaseio.example/" + uniqueid;


        // Without this, each new start command would stack another listener on the node, and every
        // change would fire once per listener.
        if (listener != null) firebase.removeEventListener(listener);
        firebase = new Firebase(ref);

        listener = firebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (int i = 0; i < 10; i++) {
                    try {
                        // A slot that was never stored is compared with its default ("message3"
                        // for i = 3), so its first real text triggers a notification. Both sides
                        // are trimmed, so "Exam " matches a stored "Exam". A missing msg or flag
                        // child makes getValue return null, and toString throws before notify or
                        // the save. The catch then skips that slot, and it is tried again on the
                        // next change.
                        if (!dataSnapshot.child("msg" + i).getValue().toString().trim()
                                .equals(sp.getString("message" + i, "message" + i).trim())) {

                            showNotification(dataSnapshot.child("msg" + i).getValue().toString(), dataSnapshot.child("flag"+i).getValue().toString());
                            SharedPreferences.Editor editor = sp.edit();
                            // The untrimmed text is stored; the comparison above trims both sides,
                            // so surrounding spaces do not cause a repeat.
                            editor.putString("message" + i, dataSnapshot.child("msg" + i).getValue().toString());
                            editor.apply();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.e("The read failed: ", firebaseError.getMessage());
            }
        });

        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onStartCommand again and re-attaches the listener.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (listener != null) firebase.removeEventListener(listener);
        super.onDestroy();
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All four branches build the same sound-and-icon notification titled "ENGIS" and differ only
     * in the activity opened on tap. Each draws a fresh random id before notify.
     */
    private void showNotification(String message, String flag) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // Flag "1" opens notification_admin, "2" opens Homework, "3" opens view_notification_admin
        // and "0" opens notification_user.
        if (flag.equals("1")) {
            ran = (int) (Math.random() * 10);
            Intent intent = new Intent(NotificationListener.this, notification_admin.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle("ENGIS");
            mBuilder.setContentText(message);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ran, mBuilder.build());
        } else if (flag.equals("2")) {
            ran = (int) (Math.random() * 10);
            Intent intent = new Intent(NotificationListener.this, Homework.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle("ENGIS");
            mBuilder.setContentText(message);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ran, mBuilder.build());
        } else if (flag.equals("3")) {
            ran = (int) (Math.random() * 10);

            Intent intent = new Intent(NotificationListener.this, view_notification_admin.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle("ENGIS");
            mBuilder.setContentText(message);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ran, mBuilder.build());
        } else if (flag.equals("0")) {


            ran = (int) (Math.random() * 10);
            Intent intent = new Intent(NotificationListener.this, notification_user.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle("ENGIS");
            mBuilder.setContentText(message);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ran, mBuilder.build());
        }
    }
}
