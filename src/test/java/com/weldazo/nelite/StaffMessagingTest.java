package com.weldazo.nelite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StaffMessagingTest extends PortalTest {
    static final int BOTH = 0, SMS = 1, PUSH = 2;
    static final int STUDENT = 0, CLASS_SECTION = 1, CLASS = 2, BUS = 3, SCHOOL = 4, GUESTS = 5, STAFF = 6;

    @Test
    public void j21SmsToOneStudent() {
        Intent to = choose(home(), SMS, STUDENT);
        send_notification_sms s = open(send_notification_sms.class, to);
        click(s, R.id.send_msg);
        said("Please Write  Message");
        type(s, R.id.folio_no, "1002");
        type(s, R.id.message, "Fees due on Friday");
        click(s, R.id.send_msg);
        said("SMS sent to 1 number(s)");
        assertEquals("[9810000002]", sms("Fees due on Friday").toString());
    }

    @Test
    public void j22PushToClassSections() throws Exception {
        Selct_not_class_Sec s = open(Selct_not_class_Sec.class, choose(home(), PUSH, CLASS_SECTION));
        waitFor(() -> s.class_list.size() == 4);
        tick(s.multisecclassSpinner, 0);
        type(s, R.id.message, "PTM on Saturday");
        click(s, R.id.send_msg);
        said("Notification sent to 2 device(s)");
        assertEquals("[-Nseed-student-1001, -Nseed-student-1002]", pushes("PTM on Saturday").toString());
        waitFor(s::isFinishing);
    }

    @Test
    public void spinnerProbe() {
        send_not_to_class s = open(send_not_to_class.class, null);
        waitFor(() -> s.class_list.size() == 4);
        System.out.println("PROBE mc_id after load = " + s.mc_id);
        s.class_spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        System.out.println("PROBE mc_id after setSelection = " + s.mc_id);
    }

    // ---- helpers ----

    /** admin_home as a signed-in administrator sees it. */
    static admin_home home() {
        prefs().edit().putString("idteacher", "1").putString("tname", "ADMIN").putString("stype", "1")
                .putString("mobile", "9820000001").putString("class_teacherid", "0").commit();
        return open(admin_home.class, new Intent(app(), admin_home.class).putExtra("name", "ADMIN")
                .putExtra("teacherid", "1").putExtra("notification_flag", 1).putExtra("mobile", "9820000001"));
    }

    /** Taps the send tile, then the channel, then the audience; gives the screen admin_home opened. */
    static Intent choose(admin_home home, int channel, int audience) {
        click(home, R.id.sendnotifications);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(audience);
        return nextActivity();
    }

    /** Opens the multi-select dialog, ticks these entries and presses OK. */
    static void tick(MultiSelectionSpinner spinner, int... items) {
        spinner.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : items) {
            shadowOf(d).clickOnItem(i);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void said(String text) {
        waitFor(() -> ShadowToast.showedToast(text) || ShadowToast.showedToast(" " + text));
    }

    static List<String> sms(String text) {
        List<String> to = new ArrayList<>();
        for (String[] s : portal.sms()) {
            if (s[2].equals(text)) to.add(s[0]);
        }
        return to;
    }

    static List<String> pushes(String message) throws Exception {
        List<String> to = new ArrayList<>();
        for (Map<String, Object> r : portal.rows("SELECT gcm_regid FROM pushes WHERE message = ? AND platform = 'android'"
                + " ORDER BY gcm_regid", message)) {
            to.add((String) r.get("gcm_regid"));
        }
        return to;
    }
}
