/*
 * Drives the student, guest and staff sign-in screens and the pin screens behind them against the
 * portal. New users get a pin that the portal records as a texted SMS. The test reads that pin
 * back and types it, first after a wrong one. Known users skip the pin because of flags already in
 * the default prefs. Each test checks the outcome through the intents the app started, its toasts,
 * its prefs and the portal's tables. Permissions are granted before every test so MainActivity
 * goes straight to its form.
 */
package com.weldazo.nelite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen and the pin screens behind it, against the portal. */
public class SignInTest extends PortalTest {

    /** The person allowed what MainActivity asks for, so it opens no permission screen. */
    @Before
    public void allowed() {
        grant();
    }

    static void grant() {
        // Grants on the shadow application, so the app's permission checks pass without a system
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The pin the portal last texted to this number. */
    static String pinTo(String number) {
        // Scans from the newest SMS backwards, so the latest pin to a number wins when it got
        // several. Each entry holds the number at index 0 and the pin at index 2.
        for (int i = portal.sms().size() - 1; i >= 0; i--) {
            if (portal.sms().get(i)[0].equals(number)) {
                return portal.sms().get(i)[2];
            }
        }
        // Fails the test instead of returning null, so a missing SMS shows up here and not as a
        // typed "null".
        throw new AssertionError("no SMS to " + number);
    }

    private static String wrong(String pin) {
        // Always differs from the real pin: "0000" unless the pin is "0000", then "1111".
        return pin.equals("0000") ? "1111" : "0000";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(String sql, Object... params) throws Exception {
        return portal.rows(sql, params).size();
    }

    @Test
    public void newStudentSignsInWithTheTextedPin() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.student_radio);
        // 9999 is an id the portal does not know, so the app stays on the form with a toast.
        type(main, R.id.editText1, "9999");
        click(main, R.id.login_btn);
        toast("Invalid Student  Id");
        type(main, R.id.editText1, "1001");
        click(main, R.id.login_btn);
        // The screen is opened with the intent MainActivity started, so it gets the extras the app
        // passed.
        student_mobile mobile = open(student_mobile.class, opened(student_mobile.class));
        // student_mobile shows the number the portal holds for student 1001.
        assertEquals("9810000001", text(mobile, R.id.editText1_student_mobile));
        click(mobile, R.id.button1_studebt_mobile);
        mobile_screen screen = open(mobile_screen.class, opened(mobile_screen.class));
        String pin = pinTo("9810000001");
        // Three digits are refused on the device before any pin check.
        type(screen, R.id.editText1, "123");
        click(screen, R.id.button1);
        toast("Please enter  4 digit pin number");
        type(screen, R.id.editText1, wrong(pin));
        click(screen, R.id.button1);
        toast("Invalid Pin  Entered ");
        type(screen, R.id.editText1, pin);
        click(screen, R.id.button1);
        // Home receives the student's id, class and bus as the portal returned them.
        Intent home = opened(Home.class);
        assertEquals("1001", home.getStringExtra("id"));
        assertEquals("11", home.getStringExtra("class_id"));
        assertEquals("7", home.getStringExtra("bus_id"));
        assertEquals(NotificationListener.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The Firebase key written during registration must match the gcm_users row. deviceid is
        // "device1", set before every test in PortalTest.
        String key = app().getSharedPreferences("notificationapp", 0).getString("uniqueid", null);
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE gcm_regid = ? AND reg_id = 1001 AND t_id = 0"
                + " AND class_id = 11 AND mc_id = 1 AND busid = 7 AND mobile = '9810000001' AND deviceid = 'device1'", key));
    }

    @Test
    public void knownStudentGoesStraightHomeAndIsRemembered() {
        // These two prefs mark student 1001 as verified on this device, so login skips the mobile
        // and pin screens.
        prefs().edit().putString("verified1001", "1001").putString("reg_id1001", "1001").commit();
        MainActivity main = open(MainActivity.class, null);
        // An empty id is refused before any request.
        type(main, R.id.editText1, "");
        click(main, R.id.login_btn);
        toast("Please  fill  the  required information");
        type(main, R.id.editText1, "1001");
        click(main, R.id.login_btn);
        assertEquals("1001", opened(Home.class).getStringExtra("id"));
        // the next start goes from splash straight to Home, which still holds student 1001
        Robolectric.buildActivity(splash.class).setup();
        // Advances the main looper's clock three seconds, so splash's delayed start of
        // MainActivity runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        open(MainActivity.class, opened(MainActivity.class));
        open(Home.class, opened(Home.class));
        // Home records the student in prefs. classid comes later from the portal, hence waitFor.
        assertEquals("1001", prefs().getString("stu_id", null));
        assertEquals(0, prefs().getInt("guest_user", 1));
        waitFor(() -> "11".equals(prefs().getString("classid", null)));
    }

    @Test
    public void newGuestSignsInWithTheTextedPin() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.guest_radio);
        // In guest mode the field takes a mobile number, not an id.
        type(main, R.id.editText1, "9830000099");
        click(main, R.id.login_btn);
        Intent ask = opened(pin_confirm.class);
        assertEquals("9830000099", ask.getStringExtra("mobile"));
        pin_confirm confirm = open(pin_confirm.class, ask);
        String pin = pinTo("9830000099");
        type(confirm, R.id.editText1_g, wrong(pin));
        click(confirm, R.id.button1_g);
        toast("Invalid Pin  Entered guest ");
        type(confirm, R.id.editText1_g, pin);
        click(confirm, R.id.button1_g);
        assertEquals("0", opened(Home.class).getStringExtra("id"));
        // The verified guest is remembered by mobile number.
        assertEquals("9830000099", prefs().getString("guest_verified", null));
        assertEquals(1, count("SELECT 1 FROM guests WHERE mobile = '9830000099' AND verified = 1"));
        // Guests register with reg_id 0 and t_id 0.
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE mobile = '9830000099' AND reg_id = 0 AND t_id = 0"
                + " AND deviceid = 'device1'"));
    }

    @Test
    public void knownGuestGoesStraightHome() {
        // as the guest's last Home left the device
        prefs().edit().putString("guest_verified", "9830000001").putString("Last_user", "guest").commit();
        MainActivity main = open(MainActivity.class, null);
        // Last_user "guest" makes MainActivity preselect the guest radio and fill the stored
        // number.
        assertTrue(((RadioButton) main.findViewById(R.id.guest_radio)).isChecked());
        click(main, R.id.login_btn);
        assertEquals("0", opened(Home.class).getStringExtra("id"));
        assertEquals(1, prefs().getInt("guest_user", 0));
    }

    @Test
    public void newStaffDeviceSignsInWithPasswordAndPin() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.teacher_radio);
        type(main, R.id.editText1, "TEACHER");
        type(main, R.id.editText2, "teach12");
        click(main, R.id.login_btn);
        // "teach12" is one character short of the password the portal holds.
        toast("Invalid user id or password");
        type(main, R.id.editText2, "teach123");
        click(main, R.id.login_btn);
        Intent ask = opened(admin_pin_confirm.class);
        // The staff type passed on is 2, matching the later gcm_users admin = 2.
        assertEquals(2, ask.getIntExtra("type", 0));
        admin_pin_confirm confirm = open(admin_pin_confirm.class, ask);
        // The pin goes to the staff member's number in the portal, not to anything typed.
        String pin = pinTo("9820000002");
        type(confirm, R.id.editText1_admin, wrong(pin));
        click(confirm, R.id.button1_admin);
        toast("Invalid pin entered");
        type(confirm, R.id.editText1_admin, pin);
        click(confirm, R.id.button1_admin);
        Intent home = opened(admin_home.class);
        assertEquals("2", home.getStringExtra("teacherid"));
        assertEquals("TEACHER", home.getStringExtra("name"));
        // This flag lets the next start skip the pin, as the next test relies on.
        assertEquals(1, prefs().getInt("admin_verified", 0));
        assertEquals(1, count("SELECT 1 FROM gcm_users WHERE t_id = 2 AND reg_id = 0 AND admin = 2 AND deviceid = 'device1'"));
    }

    @Test
    public void knownStaffDeviceSignsInIsRememberedAndLogsOut() {
        // as the staff sign-in with password and pin left the device
        prefs().edit().putInt("admin_verified", 1).putString("name", "TEACHER").putString("password", "teach123")
                .putString("teacherid", "2").putString("mobile", "9820000002").putString("stype", "2")
                .putString("Last_user", "Admin").commit();
        MainActivity main = open(MainActivity.class, null);
        // The stored name and password serve the login without typing.
        click(main, R.id.login_btn);
        toast("Login Successfully");
        Intent home = opened(admin_home.class);
        assertEquals("2", home.getStringExtra("teacherid"));
        admin_home staff = open(admin_home.class, home);
        // A restart from splash returns to admin_home through MainActivity.
        Robolectric.buildActivity(splash.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        open(MainActivity.class, opened(MainActivity.class));
        assertEquals("2", opened(admin_home.class).getStringExtra("teacherid"));
        // The action_drawer item on admin_home logs out and reopens MainActivity.
        shadowOf(staff).clickMenuItem(R.id.action_drawer);
        main = open(MainActivity.class, opened(MainActivity.class));
        ShadowLooper.idleMainLooper();
        // After logout MainActivity does not sign in again by itself, yet it keeps the teacher
        // radio chosen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(((RadioButton) main.findViewById(R.id.teacher_radio)).isChecked());
    }

    /** A pin reply without "success":1, such as a server's error page, verifies nothing. */
    @Test
    public void pinScreensTakeOnlyASuccessReplyAsVerified() throws Exception {
        // Every request gets an HTML page with status 200. Both pin screens must still report an
        // invalid pin.
        answering(200, "<html>Warning: database unavailable</html>", () -> {
            mobile_screen screen = open(mobile_screen.class, new Intent(app(), mobile_screen.class).putExtra("id", "1001"));
            type(screen, R.id.editText1, "1234");
            click(screen, R.id.button1);
            toast("Invalid Pin  Entered ");
            pin_confirm confirm = open(pin_confirm.class, new Intent(app(), pin_confirm.class).putExtra("mobile", "9830000099"));
            type(confirm, R.id.editText1_g, "1234");
            click(confirm, R.id.button1_g);
            toast("Invalid Pin  Entered guest ");
        });
        // Neither prefs key is written and no screen opens, so nothing was treated as verified.
        assertNull(prefs().getString("verified1001", null));
        assertNull(prefs().getString("guest_verified", null));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A device registration that fails after a verified pin closes its dialog and says so, on both pin screens. */
    @Test
    public void failedRegistrationIsReported() throws Exception {
        // The pin check gets {"success":1}, but register.php gets status 500. Verification
        // succeeds and device registration fails.
        serving(exchange -> reply(exchange, exchange.getRequestURI().getPath().endsWith("/register.php") ? 500 : 200,
                "{\"success\":1}"), () -> {
            mobile_screen screen = open(mobile_screen.class, new Intent(app(), mobile_screen.class).putExtra("id", "1001")
                    .putExtra("mobile", "9810000001").putExtra("class_id", "11").putExtra("mc_id", "1").putExtra("bus_id", "7"));
            type(screen, R.id.editText1, "1234");
            click(screen, R.id.button1);
            // The toast is the text of the Volley error the failed registration produced.
            toast("com.android.volley.ServerError");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            pin_confirm confirm = open(pin_confirm.class, new Intent(app(), pin_confirm.class).putExtra("mobile", "9830000099"));
            type(confirm, R.id.editText1_g, "1234");
            // Counted before the click, so the wait sees exactly the two toasts this click causes.
            int toasts = ShadowToast.shownToastCount();
            click(confirm, R.id.button1_g);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // "Pin Verified", then the failure
            assertEquals("com.android.volley.ServerError", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** MainActivity and student_mobile act only on the replies they compare with. */
    @Test
    public void loginScreensStopOnTheRefusalsTheyKnow() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.guest_radio);
        // Five digits is not accepted as a guest mobile.
        type(main, R.id.editText1, "12345");
        click(main, R.id.login_btn);
        toast(APIS_CLASS.MESSAGE_ERROR);
        click(main, R.id.student_radio);
        type(main, R.id.editText1, "1004");
        click(main, R.id.login_btn);
        // The portal refuses student 1004, and MainActivity stops there with the toast.
        toast("You cant't Login");
        assertNull(shadowOf(app()).getNextStartedActivity());
        student_mobile mobile = open(student_mobile.class, new Intent(app(), student_mobile.class)
                .putExtra("id", "9999").putExtra("reg_mob", "9810000009"));
        // Five digits fails the mobile check before any request.
        type(mobile, R.id.editText1_student_mobile, "98100");
        click(mobile, R.id.button1_studebt_mobile);
        toast("Please enter correct mobile number");
        type(mobile, R.id.editText1_student_mobile, "9810000009");
        click(mobile, R.id.button1_studebt_mobile);
        toast(APIS_CLASS.MESSAGE_ERROR);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // No pin row for any of these three shows that none of the refusals sent a pin.
        assertEquals(0, count("SELECT 1 FROM pins WHERE who IN ('12345', '1004', '9999')"));
    }

    /** On one device with a verified guest and a verified student, the login's choice sets Home's mode. */
    @Test
    public void loginChoosesGuestOrStudentModeForHome() {
        // Guest and student are both verified. Last_user decides which one MainActivity shows
        // first.
        prefs().edit().putString("guest_verified", "9830000001").putString("Last_user", "guest").putInt("guest_user", 1)
                .putString("verified1001", "1001").putString("reg_id1001", "1001").putString("last_id", "1001").commit();
        MainActivity main = open(MainActivity.class, null);
        assertEquals("9830000001", text(main, R.id.editText1));
        click(main, R.id.student_radio);
        // Switching to the student radio fills last_id in place of the guest's number.
        assertEquals("1001", text(main, R.id.editText1));
        click(main, R.id.login_btn);
        Home home = open(Home.class, opened(Home.class));
        assertEquals(0, prefs().getInt("guest_user", 1));
        assertEquals("1001", prefs().getString("stu_id", null));
        waitFor(() -> "11".equals(prefs().getString("classid", null)));
        shadowOf(home).clickMenuItem(R.id.logout);
        main = open(MainActivity.class, opened(MainActivity.class));
        click(main, R.id.guest_radio);
        assertEquals("9830000001", text(main, R.id.editText1));
        click(main, R.id.login_btn);
        open(Home.class, opened(Home.class));
        assertEquals(1, prefs().getInt("guest_user", 0));
        // In guest mode Home overwrites stu_id and classid with "0", replacing the student's
        // values.
        assertEquals("0", prefs().getString("stu_id", null));
        assertEquals("0", prefs().getString("classid", null));
    }
}
