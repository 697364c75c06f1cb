/*
 * Exercises the student and guest screens under Robolectric, each reached by tapping its tile on
 * Home. student() writes the preferences a remembered student login leaves, opens Home for student
 * 1001 and waits until Home has stored his class and session ids, which the other screens read; a
 * guest is Home opened with id "0". tap() clicks a view and starts the screen it launched from the
 * intent it sent, and the rows() and text() helpers read lists and labels once they have loaded.
 * Results are checked on screen, in toasts, in preferences and in the portal's tables.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldazo.nelite.Homework_Pdf.Pdf_Homework;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student and guest area, each screen reached from Home. */
public class StudentAreaTest extends PortalTest {

    /** Student 1001 signed in as MainActivity's known-device path leaves him: its prefs, then Home with his id. */
    private static Home student() {
        // Keys ending in 1001 carry the student's id, as MainActivity stores them per id.
        prefs().edit().putInt("guest_user", 0).putString("last_id", "1001").putString("comp_regid", "1001")
                .putString("studentlogin", "1").putString("verified1001", "1001").putString("reg_id1001", "1001").commit();
        Home home = open(Home.class, new Intent(app(), Home.class).putExtra("id", "1001"));
        // Home fetches these ids in the background; screens opened before they are stored would
        // read nothing.
        waitFor(() -> prefs().contains("classid") && prefs().contains("sessionid"));
        return home;
    }

    /** Taps a view and opens the screen it starts, with the intent it sent. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        click(from, id);
        // opened(screen) gives the intent the click started for that class.
        return open(screen, opened(screen));
    }

    /**
     * Retrofit hands its callbacks to the main thread only where java.vm.name is Dalvik, as on a
     * device; here it would call Pdf_Homework back on OkHttp's thread. Its platform is fixed once.
     */
    private static void retrofitOnAndroid() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Building a Retrofit.Builder is what makes Retrofit settle its platform while the
            // property still reads Dalvik.
            new retrofit2.Retrofit.Builder();
        } finally {
            // Restored in finally so later code sees the real VM name even if the builder throws.
            System.setProperty("java.vm.name", vm);
        }
    }

    private static ListView rows(Activity a, int id) {
        final ListView list = (ListView) a.findViewById(id);
        // Lists fill once their reply arrives, so this waits for a first row; the adapter itself
        // must already be set.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(ListView list, int row, int id) {
        // Renders the row through the adapter, so it works whether or not the row is laid out on
        // screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeKeepsTheStudentsIdsForTheOtherScreens() {
        student();
        String[][] kept = {{"classid", "11"}, {"mcid", "1"}, {"busid", "7"}, {"regid", "1001"}, {"stu_id", "1001"},
                {"stu_name", "Aarav Sharma"}, {"class_name", "V-A"}, {"session", "2026-2027"}, {"sessionid", "3"}};
        for (String[] k : kept) {
            // The key is the assertion message, so a failure names the preference that differs.
            assertEquals(k[0], k[1], prefs().getString(k[0], null));
        }
        // Opening Home also starts the NotificationListener service.
        assertEquals(NotificationListener.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheAppAndLogoutForgetsTheLogin() throws Exception {
        Home home = student();
        // Grants every permission the package requests before the menu actions are used.
        shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(home).clickMenuItem(R.id.exit);
        Intent exit = opened(MainActivity.class);
        assertTrue(home.isFinishing());
        // MainActivity opened with the exit intent finishes straight away.
        assertTrue(open(MainActivity.class, exit).isFinishing());
        // A remembered login would normally move on to Home; after exit nothing further is
        // started.
        assertNull("no Home again, though the login is remembered", shadowOf(app()).getNextStartedActivity());

        home = open(Home.class, new Intent(app(), Home.class).putExtra("id", "1001"));
        shadowOf(home).clickMenuItem(R.id.logout);
        // Logout stores "0" as studentlogin rather than removing the key.
        assertEquals("0", prefs().getString("studentlogin", null));
        MainActivity main = open(MainActivity.class, opened(MainActivity.class));
        assertFalse(main.isFinishing());
        assertNull("the login form stays", shadowOf(app()).getNextStartedActivity());
        // The id field keeps the last id, so only the login itself is forgotten.
        assertEquals("1001", text(main, R.id.editText1));
    }

    @Test
    public void homeworkOfTodayAndOfAPickedDateWithItsImageAndAudio() throws Exception {
        Homework hw = tap(student(), R.id.homework_tile, Homework.class);
        ListView list = rows(hw, R.id.list);
        assertEquals("MATHS", text(list, 0, R.id.subject_text));
        assertEquals("Anita Negi", text(list, 0, R.id.teachet_text));
        assertEquals("Show all working", text(list, 0, R.id.remarks));

        list.performItemClick(null, 0, 0);
        // The row's intent is kept so a fresh homework_menu can be opened from it again for the
        // audio step.
        Intent row = opened(homework_menu.class);
        homework_menu menu = open(homework_menu.class, row);
        assertEquals("Exercise 5.2, questions 1 to 10", text(menu, R.id.assignment));
        assertEquals("Maths", text(menu, R.id.choose_button));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.homework_audio).getVisibility());
        final Homework_image image = tap(menu, R.id.homework_image, Homework_image.class);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // Picasso's dispatcher batches on the clock
            return !image.pdialog.isShowing();
        });
        assertNotNull(((TouchImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        // A homework image URL with no file behind it, to reach the error path.
        final Homework_image missing = open(Homework_image.class, new Intent(app(), Homework_image.class)
                .putExtra("himg", "http://www.app-host.example/portal/homework/missing.jpg"));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.showedToast("Error while downloading image");
        });
        // The progress dialog is closed on a failed download too.
        assertFalse(missing.pdialog.isShowing());

        tap(open(homework_menu.class, row), R.id.homework_audio, Audio_Downloader.class);
        // Audio_Downloader saves the file and then starts a viewer for it.
        Intent play = nextActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // getPath of the data URI is a local file, so the download was written to disk before the
        // viewer was asked to play it.
        assertEquals(444, new File(play.getData().getPath()).length());
        assertTrue(ShadowToast.showedToast("DownLoad Complete.saved on Sd card"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(hw, R.id.date_box);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks yesterday's date in the date dialog; yesterday holds a single ENGLISH homework.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the subject changing, since the list already had rows from today.
        waitFor(() -> "ENGLISH".equals(text(list, 0, R.id.subject_text)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Not more than 100 words", text(list, 0, R.id.remarks));
    }

    @Test
    public void homeworkPdfsOpenInAViewer() {
        Homework hw = tap(student(), R.id.homework_tile, Homework.class);
        // Must run before the menu click, so the Retrofit that Pdf_Homework builds already has the
        // Android platform.
        retrofitOnAndroid();
        shadowOf(hw).clickMenuItem(R.id.pdf);
        Pdf_Homework pdfs = open(Pdf_Homework.class, opened(Pdf_Homework.class));
        ListView list = rows(pdfs, R.id.pdf_list);
        assertEquals("Maths worksheet", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the path is checked; the host is not fixed here.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/portal/pdf/maths_worksheet.pdf"));
    }

    @Test
    public void resultsOfTheChosenExam() {
        final Result result = tap(student(), R.id.result_tile, Result.class);
        assertEquals("2026-2027", text(result, R.id.session_text));
        waitFor(() -> "44/50".equals(text(result, R.id.grand_total)) && text(result, R.id.txtattandence).length() > 0
                && result.pdialog != null && !result.pdialog.isShowing()); // every reply of the first exam is in
        ((Spinner) result.findViewById(R.id.spinner_exam)).setSelection(1, false); // one selection, as a tap gives
        // The second exam's totals replace the first exam's once all its replies are in.
        waitFor(() -> "200/230".equals(text(result, R.id.grand_total)) && "2/3".equals(text(result, R.id.txtattandence))
                && !result.pdialog.isShowing());
        assertEquals("A2", text(result, R.id.over_all_grade));
        assertEquals("1", text(result, R.id.rank));
        assertEquals("Excellent", text(result, R.id.remarks_holder));
        ListView list = rows(result, R.id.listview_result);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Science", text(list, 2, R.id.result_subject));
        assertEquals("85", text(list, 2, R.id.total));
    }

    @Test
    public void timetableOfTheClass() {
        ListView list = rows(tap(student(), R.id.timetable_tile, time_table.class), R.id.listview_timetable);
        // One row per day: 6 days.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Monday", text(list, 0, R.id.table_day));
        assertEquals("Maths", text(list, 0, R.id.p2));
        assertEquals("Library", text(list, 0, R.id.p9));
    }

    @Test
    public void feeAccountWithBalance() {
        myaccount account = tap(student(), R.id.myaccount_tile, myaccount.class);
        ListView list = rows(account, R.id.listview_timetable);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Transport Fee", text(list, 1, R.id.feehead));
        assertEquals("1500", text(list, 1, R.id.pending));
        // The net balance and caution amount come from the account reply, not from summing the
        // rows.
        assertEquals("3500", text(account, R.id.textView_net_bal));
        assertEquals("5000", text(account, R.id.textView_caution));
    }

    @Test
    public void profileWithPhoto() {
        final profile p = tap(student(), R.id.profile_tile, profile.class);
        waitFor(() -> text(p, R.id.stuname).length() > 0);
        assertEquals("1001", text(p, R.id.regid));
        assertEquals("Aarav Sharma", text(p, R.id.stuname));
        assertEquals("V A", text(p, R.id.stuclass));
        assertEquals("12-04-2015", text(p, R.id.dob));
        assertEquals("9812000001", text(p, R.id.mmobile));
        final ImageView photo = (ImageView) p.findViewById(R.id.himage);
        // The photo loads in the background; a BitmapDrawable means it was decoded.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // a download that breaks off is reported to ImageLoader, which then keeps no half photo
        InputStream broken = new InputStream() {
            int sent;

            @Override
            public int read() throws IOException {
                // The first ten reads give 'x', and the eleventh throws.
                if (sent++ < 10) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        assertThrows(IOException.class, () -> Utils.CopyStream(broken, new ByteArrayOutputStream()));
    }

    @Test
    public void noticesForTheStudentAndForGuests() {
        ListView list = rows(tap(student(), R.id.notification_tile, notification_user.class), R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Parent teacher meeting for class V-A on Saturday.", text(list, 0, R.id.notification_desc));
        assertEquals("Bus UK07 PA 4521 will run 15 minutes late tomorrow.", text(list, 1, R.id.notification_desc));
        assertEquals("Winter vacation from 25 December to 5 January.", text(list, 2, R.id.notification_desc));

        // Id "0" opens Home as a guest, who sees only the general notice.
        Home guest = open(Home.class, new Intent(app(), Home.class).putExtra("id", "0"));
        list = rows(tap(guest, R.id.notification_tile, notification_user.class), R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Admissions open for the session 2027-2028.", text(list, 0, R.id.notification_desc));
    }

    @Test
    public void suggestionIsCheckedThenStoredAndStaffNotified() throws Exception {
        Suggestion s = tap(student(), R.id.suggestion_tile, Suggestion.class);
        assertEquals("Rakesh Sharma", text(s, R.id.name_box));
        assertEquals("9811000001", text(s, R.id.mobile_box));
        click(s, R.id.mother_radio);
        assertEquals("Sunita Sharma", text(s, R.id.name_box));
        click(s, R.id.submit_button);
        // The empty suggestion is refused before the mobile number is checked.
        toast("Please Fill the details!!");
        type(s, R.id.suggestion_box, "Please add a music club.");
        type(s, R.id.mobile_box, "981200000");
        click(s, R.id.submit_button);
        // A nine-digit number is refused as invalid.
        toast("Please Enter valid  mobile number");
        type(s, R.id.mobile_box, "9812000001");
        answering(200, "<html>Server busy</html>", () -> { // a reply that is no JSON closes the dialog
            click(s, R.id.submit_button);
            waitFor(() -> !s.pDialog.isShowing());
        });
        // With the same valid input, the second press goes through.
        click(s, R.id.submit_button);
        waitFor(() -> ShadowToast.showedToast("Thank you, your suggestion has been sent to the school"));
        assertTrue(s.isFinishing());
        List<Map<String, Object>> stored = portal.rows("SELECT reg_id, stu_id, name, mobile, stu_name, class_name"
                + " FROM suggestions WHERE suggestion = ?", "Please add a music club.");
        // class_name is stored with the "Class :  " prefix in front of the class.
        assertEquals("[{reg_id=1001, stu_id=1001, name=Sunita Sharma, mobile=9812000001, stu_name=Aarav Sharma,"
                + " class_name=Class :  V-A}]", stored.toString());
        // Two pushes with flag '3' and the prefixed text go out, one per staff device.
        waitFor(() -> portal.rows("SELECT gcm_regid FROM pushes WHERE flag = '3' AND message = ?",
                "New suggestion : Please add a music club.").size() == 2);
        waitFor(() -> ShadowToast.showedToast("Suggestion sent to 2 staff device(s)")
                && ShadowToast.showedToast("iOS notification sent to 0 device(s)"));
    }

    @Test
    public void aboutSaysWhenThereIsNoInternet() {
        Home home = student();
        tap(home, R.id.aboutus_tile, AboutusActivity.class);
        // While a network is active no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the screen see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(home, R.id.aboutus_tile, AboutusActivity.class);
        assertEquals("You are not connected to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestGetsTheSchoolsPagesInsteadOfAStudentsData() throws Exception {
        Home home = open(Home.class, new Intent(app(), Home.class).putExtra("id", "0"));
        // Opening Home with id "0" stores the guest flag as 1.
        assertEquals(1, prefs().getInt("guest_user", 0));
        final Homework hw = tap(home, R.id.homework_tile, Homework.class);
        waitFor(() -> !hw.pdialog.isShowing());
        // A guest's homework list stays empty once loading ends.
        assertEquals(0, ((ListView) hw.findViewById(R.id.list)).getAdapter().getCount());
        Class<?>[] screens = {Result.class, time_table.class, myaccount.class, profile.class};
        int[] tiles = {R.id.result_tile, R.id.timetable_tile, R.id.myaccount_tile, R.id.profile_tile};
        for (int i = 0; i < tiles.length; i++) {
            Activity page = tap(home, tiles[i], screens[i].asSubclass(Activity.class));
            // On each of these screens the l2 layout is hidden for a guest.
            assertEquals(screens[i].getSimpleName(), View.GONE, page.findViewById(R.id.l2).getVisibility());
        }
        Suggestion s = tap(home, R.id.suggestion_tile, Suggestion.class);
        assertEquals(View.GONE, s.findViewById(R.id.father_radio).getVisibility());
        // A guest has no parent's name to fill in, so the name box starts empty.
        assertEquals("", text(s, R.id.name_box));
        type(s, R.id.name_box, "Visitor");
        type(s, R.id.mobile_box, "9830000001");
        type(s, R.id.suggestion_box, "Open day please.");
        click(s, R.id.submit_button);
        // The guest's suggestion is stored with reg_id and stu_id '0'.
        waitFor(() -> !portal.rows("SELECT 1 FROM suggestions WHERE suggestion = ? AND reg_id = '0' AND stu_id = '0'",
                "Open day please.").isEmpty());

        open(Home.class, new Intent(app(), Home.class).putExtra("id", "1001"));
        // Opening Home for 1001 clears the guest flag and loads his class id again.
        assertEquals(0, prefs().getInt("guest_user", 1));
        waitFor(() -> "11".equals(prefs().getString("classid", null)));
    }
}
