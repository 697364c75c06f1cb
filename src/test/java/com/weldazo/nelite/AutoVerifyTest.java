/*
 * Robolectric tests of the sign-in steps that end with a texted pin or with a GCM registration.
 * SMS are injected as SMS_RECEIVED broadcasts carrying hand-built SMS-DELIVER PDUs. Each test then
 * checks the activity that opened, its extras, the stored preferences and the gcm_users rows the
 * portal holds.
 */
package com.weldazo.nelite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static com.weldazo.nelite.SignInTest.pinTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pins read from the SMS by IncomingSms, and device registration through GCM. */
public class AutoVerifyTest extends PortalTest {

    @Before
    public void allowed() {
        SignInTest.grant();
    }

    /** GSM 7-bit packing of text whose characters have the same codes in GSM and ASCII. */
    private static byte[] septets(String s) {
        // Packs 7 bits per character into (7n + 7) / 8 bytes. For "AB", the two characters take 14
        // bits and fit in two bytes: 'A' fills bits 0 to 6 of byte 0, and 'B' starts at bit 7 of
        // byte 0 and spills its upper six bits into byte 1.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7;
            out[bit / 8] |= s.charAt(i) << (bit % 8);
            // A character that starts at bit offset 2 or more within a byte runs past that byte,
            // because offset plus 7 exceeds 8. The compound |= casts to byte, which drops the bits
            // that belong in the next byte.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= s.charAt(i) >> (8 - bit % 8);
            }
        }
        return out;
    }

    /** The phone's SMS_RECEIVED broadcast for one SMS-DELIVER from an alphanumeric sender. */
    private static void sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] sender = septets(from);
        byte[] body = septets(text);
        pdu.write(0);                          // no service centre address
        pdu.write(0x04);                       // SMS-DELIVER, no more messages
        // For "ENGIS", 5 characters make 35 bits, which (35 + 3) / 4 rounds up to 9 semi-octets.
        pdu.write((from.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0);                       // alphanumeric address
        pdu.write(sender, 0, sender.length);
        pdu.write(0);                          // protocol id
        pdu.write(0);                          // GSM 7-bit
        // These seven octets fill the service-centre timestamp field, which the tests never check.
        pdu.write(new byte[]{0x62, 0x50, 0x11, 0x21, 0x43, 0x65, 0}, 0, 7);
        // For GSM 7-bit data, this length counts characters (septets), not the bytes that follow.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
    }

    /**
     * Returns the number of rows portal.rows gives for the query with its bound parameters.
     */
    private static int count(String sql, Object... params) throws Exception {
        return portal.rows(sql, params).size();
    }

    @Test
    public void textedPinFinishesTheStudentSignIn() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        type(main, R.id.editText1, "1002");
        click(main, R.id.login_btn);
        // On the student path, after the id is entered, student_mobile's button leads to
        // mobile_screen, where the SMS arrives.
        click(open(student_mobile.class, opened(student_mobile.class)), R.id.button1_studebt_mobile);
        opened(mobile_screen.class);
        sms("ENGIS", pinTo("9810000002"));
        // The texted pin alone completes sign-in. Home opens with the student's id and bus, the
        // verified flag is stored under the id, and exactly one gcm_users row ties this device to
        // the student's class, bus and mobile.
        Intent home = opened(Home.class);
        assertEquals("1002", home.getStringExtra("id"));
        assertEquals("8", home.getStringExtra("bus_id"));
        assertEquals("1002", prefs().getString("verified1002", null));
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE reg_id = 1002 AND class_id = 11 AND busid = 8"
                + " AND mobile = '9810000002' AND deviceid = 'device1'"));
    }

    /** Guest and staff pins by SMS; only a short SMS from ENGIS counts. */
    @Test
    public void textedPinFinishesGuestAndStaffSignIn() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.guest_radio);
        type(main, R.id.editText1, "9830000077");
        click(main, R.id.login_btn);
        opened(pin_confirm.class);
        String pin = pinTo("9830000077");
        sms("VM-SHOPS", pin);
        sms("ENGIS", "Pin " + pin);
        sms("ENGIS", pin);
        assertEquals("0", opened(Home.class).getStringExtra("id"));
        // had the app read either of the first two, one of the pin checks would have failed
        assertFalse(ShadowToast.showedToast("Failed while verifying.Please Enter pin Manually"));
        assertEquals("9830000077", prefs().getString("guest_verified", null));
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE mobile = '9830000077' AND reg_id = 0 AND t_id = 0"));

        main = open(MainActivity.class, null);
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, "ADMIN");
        type(main, R.id.editText2, "admin123");
        click(main, R.id.login_btn);
        opened(admin_pin_confirm.class);
        sms("ENGIS", pinTo("9820000001"));
        // Staff sign-in ends on admin_home with teacher id 1, admin_verified set to 1, and one
        // admin row for this device.
        assertEquals("1", opened(admin_home.class).getStringExtra("teacherid"));
        assertEquals(1, prefs().getInt("admin_verified", 0));
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE t_id = 1 AND admin = 1 AND deviceid = 'device1'"));
    }

    @Test
    public void gcmRegistrationRegistersTheDeviceAndOpensHome() throws Exception {
        Intent start = new Intent(app(), RegisterActivity.class).putExtra("id", "1001").putExtra("mobile", "9810000001")
                .putExtra("class_id", "11").putExtra("mc_id", "1").putExtra("bus_id", "7");
        open(RegisterActivity.class, start);
        Intent next = opened(MainActivity_1.class);
        assertEquals("1001", next.getStringExtra("id"));
        open(MainActivity_1.class, next);
        // Robolectric records started services without running them, so the test builds
        // GCMIntentService from the intent MainActivity_1 started and runs one start command.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("1001", opened(Home.class).getStringExtra("id"));
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE gcm_regid = ? AND reg_id = 1001 AND class_id = 11"
                + " AND mc_id = 1 AND busid = 7 AND deviceid = 'device1'", GCMRegistrar.getRegistrationId(app())));

        // a phone already registered: its row takes the new mobile and bus
        open(MainActivity_1.class, next.putExtra("mobile", "9810000009").putExtra("bus_id", "8"));
        assertEquals("1001", opened(Home.class).getStringExtra("id"));
        waitFor(() -> count("SELECT 1 FROM gcm_users WHERE gcm_regid = ? AND mobile = '9810000009' AND busid = 8",
                GCMRegistrar.getRegistrationId(app())) == 1);

        // no connection: RegisterActivity says so and goes nowhere
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(RegisterActivity.class, start);
        assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A null next started activity means RegisterActivity opened nothing after showing the
        // alert.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
