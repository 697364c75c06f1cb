/*
 * Drives admin_home's send-notifications dialog under Robolectric and checks what each screen it
 * opens really delivers. home() writes an administrator's preferences and opens admin_home, then
 * send() taps the tile, picks the channel and then the audience from two successive list dialogs,
 * and checks which screen was started before starting it. Each test then types a message, presses
 * send and looks for the result in the portal's recorded SMS list and its pushes and notices
 * tables, keyed by the message text. Lists on the screens load in the background, so tests wait
 * for them to fill before ticking entries or sending.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** admin_home's send dialog and the send screens it opens, plus the screens nothing starts. */
@SuppressWarnings("unchecked")
public class StaffMessagingTest extends PortalTest {
    /**
     * Positions in the channel dialog, passed straight to clickOnItem, so they must follow the
     * order of that dialog's items.
     */
    static final int BOTH = 0, SMS = 1, PUSH = 2;
    /**
     * Positions in the audience dialog, which opens after the channel is picked.
     */
    static final int STUDENT = 0, CLASS_SECTION = 1, CLASS = 2, BUS = 3, SCHOOL = 4, GUESTS = 5, STAFF = 6;
    /**
     * The push recipients of class 11, in the form pushes() prints them: sorted by regid and
     * joined by List.toString.
     */
    static final String CLASS_11 = "[-Nseed-student-1001, -Nseed-student-1002]";

    @Test
    public void smsToOneStudent() {
        // send() fails here if the SMS-to-student entry starts any other screen.
        send_notification_sms s = send(home(), SMS, STUDENT, send_notification_sms.class);
        // Runs before anything is typed, so the message box is still empty.
        emptyMessageRefused(s);
        // The folio number picks the student; one matching number is expected below.
        type(s, R.id.folio_no, "1002");
        type(s, R.id.message, "Fees due on Friday");
        click(s, R.id.send_msg);
        said("SMS sent to 1 number(s)");
        assertEquals("[9810000002]", sms("Fees due on Friday").toString());
    }

    @Test
    public void pushToClassSections() throws Exception {
        Selct_not_class_Sec s = send(home(), PUSH, CLASS_SECTION, Selct_not_class_Sec.class);
        // The class-section list fills in the background, and ticking before it holds all 4
        // entries would click an item that is not there yet.
        waitFor(() -> s.class_list.size() == 4);
        emptyMessageRefused(s);
        // Ticks the first entry, which the notice row below records as class_id 11.
        tick(s.multisecclassSpinner, 0);
        type(s, R.id.message, "PTM on Saturday");
        click(s, R.id.send_msg);
        said("Notification sent to 2 device(s)");
        assertEquals(CLASS_11, pushes("PTM on Saturday").toString());
        assertEquals("11", notice("PTM on Saturday").get("class_id"));
        // The screen finishes itself after a successful send.
        waitFor(s::isFinishing);
    }

    @Test
    public void smsToClasses() {
        Select_sms_class s = send(home(), SMS, CLASS, Select_sms_class.class);
        waitFor(() -> s.class_list.size() == 2);
        emptyMessageRefused(s);
        // Ticks the second class; a single SMS number is expected for it.
        tick(s.multisecclassSpinner, 1);
        type(s, R.id.message, "Class VI picnic");
        click(s, R.id.send_msg);
        said("SMS sent to 1 number(s)");
        assertEquals("[9810000003]", sms("Class VI picnic").toString());
    }

    @Test
    public void pushToOneBus() throws Exception {
        Select_Both_Bus s = send(home(), PUSH, BUS, Select_Both_Bus.class);
        // Waits for all 3 bus entries; entry 1 is the bus whose id 7 the notice stores as busid.
        waitFor(() -> s.bus_list.size() == 3);
        tick(s.busspinner, 1);
        type(s, R.id.message, "Bus 7 is late");
        click(s, R.id.send_msg);
        said("Notification sent to 1 device(s)");
        assertEquals("[-Nseed-student-1001]", pushes("Bus 7 is late").toString());
        assertEquals("7", notice("Bus 7 is late").get("busid"));
    }

    @Test
    public void pushToWholeSchool() throws Exception {
        send_not_school s = send(home(), PUSH, SCHOOL, send_not_school.class);
        emptyMessageRefused(s);
        type(s, R.id.message, "School closed on Monday");
        click(s, R.id.send_msg);
        said("Notification sent to 2 device(s)");
        assertEquals(CLASS_11, pushes("School closed on Monday").toString());
        // A whole-school notice is stored with reg_id -1 instead of a student's id.
        assertEquals("-1", notice("School closed on Monday").get("reg_id"));
    }

    @Test
    public void smsToGuests() {
        send_not_to_guest_sms s = send(home(), SMS, GUESTS, send_not_to_guest_sms.class);
        emptyMessageRefused(s);
        type(s, R.id.message, "Open day on Sunday");
        click(s, R.id.send_msg);
        // No toast is checked here; the test waits only until the guest's number is among the
        // numbers this text was sent to, so other recipients do not matter.
        waitFor(() -> sms("Open day on Sunday").contains("9830000001"));
    }

    @Test
    public void pushToOneStaffMember() throws Exception {
        Selection_staff s = send(home(), PUSH, STAFF, Selection_staff.class);
        waitFor(() -> s.staff_list.size() == 4);
        emptyMessageRefused(s);
        tick(s.staffspinner, 2);
        type(s, R.id.message, "See me at noon");
        click(s, R.id.send_msg);
        said("Notification sent to 1 device(s)");
        // Queried directly instead of through pushes(), which keeps only android rows and only
        // regids; the flag column is part of what is checked.
        List<Map<String, Object>> sent = portal.rows("SELECT gcm_regid, flag FROM pushes WHERE message = 'See me at noon'");
        assertEquals("[{gcm_regid=-Nseed-staff-2, flag=1}]", sent.toString());
    }

    /**
     * Each entry of the dialog opens its screen, which reaches exactly the channels the entry names
     * ("both" 0 or 1, bus "choice" 1, 2 or 3). Nothing is picked on the multi-select screens, so they
     * send to their first entry (first class, or ALL).
     */
    @Test
    public void sendChannelsReachWhatTheyName() throws Exception {
        // Each row holds channel, audience, the screen that must open, whether a push is expected
        // (1 or 0), and whether an SMS is expected.
        Object[][] cases = {{PUSH, STUDENT, Selection_Both.class, 1, 0}, {BOTH, STUDENT, Selection_Both.class, 1, 1},
                {BOTH, CLASS_SECTION, Selct_not_class_Sec.class, 1, 1}, {SMS, CLASS_SECTION, Select_calss_sec_sms.class, 0, 1},
                {PUSH, CLASS, Select_not_class.class, 1, 0}, {BOTH, CLASS, Select_not_class.class, 1, 1},
                {PUSH, BUS, Select_Both_Bus.class, 1, 0}, {SMS, BUS, Select_Both_Bus.class, 0, 1},
                {BOTH, BUS, Select_Both_Bus.class, 1, 1}, {SMS, SCHOOL, send_not_school_sms.class, 0, 1},
                {BOTH, SCHOOL, send_not_school_sms.class, 1, 1}, {PUSH, GUESTS, send_not_to_guest.class, 1, 0},
                {BOTH, GUESTS, send_not_to_guest_sms.class, 1, 1}, {PUSH, STAFF, Selection_staff.class, 1, 0},
                {SMS, STAFF, Staff_select_SMS.class, 0, 1}, {BOTH, STAFF, Select_Staff_Both.class, 1, 1}};
        // One admin_home serves every case; its tile is tapped again for each one.
        admin_home home = home();
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            Activity s = send(home, (Integer) c[0], (Integer) c[1], (Class<? extends Activity>) c[2]);
            // A multi-select screen has either a class-section list or a staff list; screens with
            // neither skip the wait below.
            View list = s.findViewById(R.id.Spinnerclasssec) != null ? s.findViewById(R.id.Spinnerclasssec) : s.findViewById(R.id.Spinnerstaff);
            if (list != null) {
                // Sending before the list loads would leave no first entry to send to.
                waitFor(() -> ((MultiSelectionSpinner) list).items.size() > 0);
            }
            // Only the single-student screens have a folio box, and 1002 gives them a known
            // student.
            if (s.findViewById(R.id.folio_no) != null) {
                type(s, R.id.folio_no, "1002");
            }
            // A message of its own per case keeps the push and SMS lookups of one case apart from
            // the others.
            String message = "channel test " + i;
            type(s, R.id.message, message);
            click(s, R.id.send_msg);
            // A 0 flag makes its half true at once, so each case waits only for its expected
            // channels; for {PUSH, STUDENT, ..., 1, 0} it waits for a push alone.
            waitFor(() -> (c[3].equals(0) || !pushes(message).isEmpty()) && (c[4].equals(0) || !sms(message).isEmpty()));
        }
        for (int i = 0; i < cases.length; i++) { // by now a wrong extra channel would have arrived too
            // Compares expected against actual both ways, so a missing expected channel fails as
            // surely as an extra one.
            assertEquals("push of case " + i, cases[i][3].equals(1), !pushes("channel test " + i).isEmpty());
            assertEquals("sms of case " + i, cases[i][4].equals(1), !sms("channel test " + i).isEmpty());
        }
    }

    /** A list that failed to load closes its dialog and leaves send harmless; a failed send closes its dialog and says so. */
    @Test
    public void failedListsAndSendsAreReported() throws Exception {
        // The screens are opened directly below, so the sign-in preferences must be in place
        // first.
        signIn();
        Class<?>[] screens = {Selct_not_class_Sec.class, Select_calss_sec_sms.class, Select_not_class.class,
                Select_Staff_Both.class, Select_Both_Bus.class, Staff_select_SMS.class};
        // Everything inside runs while the portal answers with status 500 and an empty body, so
        // every list load fails.
        answering(500, "", () -> {
            for (Class<?> screen : screens) {
                // All six screens get the same extras; "choice" goes in as a String and "both" as
                // an int.
                Activity s = openAny(new Intent(app(), screen).putExtra("both", 1).putExtra("choice", "3"));
                // The loading dialog closing is the sign that the failed load has been handled.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                type(s, R.id.message, "Nobody to send to");
                // Nothing is asserted after send; the step passes as long as pressing send on an
                // empty list does not throw.
                click(s, R.id.send_msg);
            }
        });
        // Opened outside the failing block so both lists load normally: 4 staff and 2 buses.
        Staff_select_SMS staff = (Staff_select_SMS) openAny(new Intent(app(), Staff_select_SMS.class));
        send_not_to_bus_sms bus = (send_not_to_bus_sms) openAny(new Intent(app(), send_not_to_bus_sms.class).putExtra("both", 0));
        waitFor(() -> staff.staff_list.size() == 4 && bus.bus_list.size() == 2);
        answering(500, "", () -> {
            for (Activity s : new Activity[]{staff, bus}) {
                // The count is taken before each send so the wait needs a new toast, not one an
                // earlier screen showed.
                int toasts = ShadowToast.shownToastCount();
                type(s, R.id.message, "Server down");
                click(s, R.id.send_msg);
                waitFor(() -> ShadowToast.shownToastCount() > toasts);
            }
            // The staff screen's progress dialog must be closed once its send has failed.
            assertFalse(staff.pDialog.isShowing());
        });
    }

    /** The class lists keep each name with its own id, also where two classes share a name. */
    @Test
    public void classListsKeepNamesWithTheirIds() throws Exception {
        signIn();
        // Two classes share the name V with mcid 1 and 3, so pairing names to ids by name would
        // lose or mix one of them.
        answering(200, "{\"classlist\":[{\"class\":\"V\",\"mcid\":\"1\"},{\"class\":\"V\",\"mcid\":\"3\"},"
                + "{\"class\":\"VI\",\"mcid\":\"2\"}]}", () -> {
            Select_not_class push = open(Select_not_class.class, new Intent(app(), Select_not_class.class).putExtra("both", 0));
            Select_sms_class sms = open(Select_sms_class.class, new Intent(app(), Select_sms_class.class).putExtra("both", 0));
            waitFor(() -> push.class_list.size() == 3 && sms.class_list.size() == 3);
            // Ids come back in reply order, each next to its own name in the list below.
            assertEquals("[1, 3, 2] [1, 3, 2]", push.class_id_list + " " + sms.class_id_list);
            assertEquals("[V, V, VI] [V, V, VI]", push.class_list + " " + sms.class_list);
        });
    }

    /** The screens nothing starts work when started with their extras. */
    @Test
    public void unstartedScreensWorkWithTheirExtras() throws Exception {
        // Each row holds the screen, its "both" extra, the expected push regids and the expected
        // SMS numbers; with both 0 no SMS is expected.
        Object[][] screens = {{send_not_to_class.class, 0, CLASS_11, "[]"},
                {send_not_to_class_section.class, 0, CLASS_11, "[]"},
                {send_not_to_class_sms.class, 1, CLASS_11, "[9810000001, 9810000002]"},
                {send_not_to_class_section_sms.class, 1, CLASS_11, "[9810000001, 9810000002]"},
                {send_not_to_bus_sms.class, 1, "[-Nseed-student-1001]", "[9810000001, 9810000003]"}};
        signIn();
        for (Object[] screen : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            Activity s = openAny(new Intent(app(), type).putExtra("both", (Integer) screen[1]));
            // These screens have a plain Spinner whose adapter is filled once the class list
            // arrives.
            waitFor(() -> ((Spinner) s.findViewById(R.id.class_spinner)).getCount() > 0);
            // Runs whatever the load posted to the main thread before the message is typed and
            // sent.
            ShadowLooper.idleMainLooper();
            String message = "from " + type.getSimpleName();
            type(s, R.id.message, message);
            click(s, R.id.send_msg);
            // Both lists must match whole, not just contain the expected entries.
            waitFor(() -> pushes(message).toString().equals(screen[2]) && sms(message).toString().equals(screen[3]));
        }
        // The bytes of a stored homework PNG are passed as the image extra.
        byte[] png = (byte[]) portal.rows("SELECT data FROM files WHERE path = 'homework/hw_maths.png'").get(0).get("data");
        zoom_image z = open(zoom_image.class, new Intent(app(), zoom_image.class).putExtra("img", png));
        // zoom_image shows a TouchImageView as the first child of its content view; a
        // BitmapDrawable on it means the bytes were decoded.
        View content = ((ViewGroup) z.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TouchImageView) content).getDrawable() instanceof BitmapDrawable);
    }

    // ---- helpers ----

    /** admin_home as a signed-in administrator sees it. */
    static admin_home home() {
        // admin_home is opened only after the sign-in preferences are written.
        signIn();
        return open(admin_home.class, new Intent(app(), admin_home.class).putExtra("name", "ADMIN")
                .putExtra("teacherid", "1").putExtra("notification_flag", 1).putExtra("mobile", "9820000001"));
    }

    /** The preferences an administrator's sign-in leaves. */
    static void signIn() {
        // commit() writes at once, so the screens started next read these values.
        prefs().edit().putString("idteacher", "1").putString("tname", "ADMIN").putString("stype", "1")
                .putString("mobile", "9820000001").putString("class_teacherid", "0").commit();
    }

    /** Taps the send tile, then the channel, then the audience; gives the screen admin_home opened. */
    static Intent choose(admin_home home, int channel, int audience) {
        click(home, R.id.sendnotifications);
        // The latest alert dialog is fetched again after each click, because picking a channel
        // opens a second dialog for the audience.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(audience);
        // Gives the intent admin_home started, without starting the screen.
        return nextActivity();
    }

    /** The screen admin_home opens for this channel and audience, checked and started with its extras. */
    static <T extends Activity> T send(admin_home home, int channel, int audience, Class<T> screen) {
        Intent to = choose(home, channel, audience);
        // Compares class names so a wrong screen fails before it is started.
        assertEquals(screen.getName(), to.getComponent().getClassName());
        return open(screen, to);
    }

    /**
     * Starts whatever activity the intent names, resolving its class by name; setup() runs it up
     * to resumed, and an unknown class fails the test as an AssertionError.
     */
    static Activity openAny(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the multi-select dialog, ticks these entries and presses OK. */
    static void tick(MultiSelectionSpinner spinner, int... items) {
        // performClick opens the spinner's dialog, each clickOnItem toggles one entry, and the
        // positive button confirms the choice.
        spinner.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : items) {
            shadowOf(d).clickOnItem(i);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Pressing send with an empty message must show the warning toast and add no SMS; only the SMS
     * count is compared.
     */
    static void emptyMessageRefused(Activity s) {
        int before = portal.sms().size();
        click(s, R.id.send_msg);
        said("Please Write  Message");
        assertEquals(before, portal.sms().size());
    }

    static void said(String text) {
        // Accepts the toast with or without a leading space.
        waitFor(() -> ShadowToast.showedToast(text) || ShadowToast.showedToast(" " + text));
    }

    /**
     * Each recorded SMS is an array with the number at 0 and the text at 2; the list is locked
     * while it is read, as sends may record into it at the same time.
     */
    static List<String> sms(String text) {
        List<String> to = new ArrayList<>();
        synchronized (portal.sms()) {
            for (String[] s : portal.sms()) {
                if (s[2].equals(text)) to.add(s[0]);
            }
        }
        return to;
    }

    /**
     * Only android rows, sorted by regid, so toString gives a stable order to compare against.
     */
    static List<String> pushes(String message) throws Exception {
        List<String> to = new ArrayList<>();
        for (Map<String, Object> r : portal.rows("SELECT gcm_regid FROM pushes WHERE message = ? AND platform = 'android'"
                + " ORDER BY gcm_regid", message)) {
            to.add((String) r.get("gcm_regid"));
        }
        return to;
    }

    /**
     * The first notice stored with this text; get(0) throws if none was stored.
     */
    static Map<String, Object> notice(String message) throws Exception {
        return portal.rows("SELECT * FROM notices WHERE notice_desc = ?", message).get(0);
    }
}
