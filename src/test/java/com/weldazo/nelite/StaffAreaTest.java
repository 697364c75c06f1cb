/*
 * Exercises the staff screens admin_home opens, against the portal: homework, suggestions,
 * notices, calendar, timetable, student area, exams, attendance, and the app-store version check.
 * Each test opens a screen with the intent the app started, so extras carry over. It then waits on
 * lists filled by network replies. Results are checked in the portal's tables and in pushes
 * recorded for device keys. Blocks run under answering(500, "") check that a failed load closes
 * its dialog or allows a retry. home(), said() and pushes() come from StaffMessagingTest.
 */
package com.weldazo.nelite;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.nelite.Attendence.Attendence_Adapter;
import com.weldazo.nelite.Attendence.Class_Attendence;
import com.weldazo.nelite.Models.homework_property;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.weldazo.nelite.StaffMessagingTest.home;
import static com.weldazo.nelite.StaffMessagingTest.pushes;
import static com.weldazo.nelite.StaffMessagingTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The staff screens admin_home opens besides the send screens. Spinners are set with
 * setSelection(position, false): Robolectric's setSelection(position) calls the listener at once as
 * well as after layout, which a device never does.
 */
public class StaffAreaTest extends PortalTest {

    @Test
    public void assignHomeworkWithImage() throws Exception {
        // The intent from admin_home carries teacher 1, whose subjects the screen loads.
        click(home(), R.id.assign2);
        Intent to = opened(assign_homework.class);
        assertEquals("1", to.getStringExtra("teacherid"));
        assign_homework a = open(assign_homework.class, to);
        waitFor(() -> a.subject_list.size() == 3);
        // The listener runs only after idling the main looper.
        a.subject_spinner.setSelection(1, false);
        ShadowLooper.idleMainLooper();
        // Submitting without text is refused with a prompt.
        click(a, R.id.submit_homework);
        said("Please Write  Homework");
        click(a, R.id.choose_image);
        File photo = new File(app().getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("board photo".getBytes("UTF-8"));
        }
        // Answers the image picker's request with a file URI, as a gallery would, so the screen
        // uploads those bytes.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        type(a, R.id.hw_text, "Learn the table of 7");
        click(a, R.id.submit_homework);
        said("Homework assigned");
        Map<String, Object> hw = portal.rows("SELECT class_id, sub_id, t_id, hw_date = CURRENT_DATE AS today, hwimg"
                + " FROM homework WHERE assignment = 'Learn the table of 7'").get(0);
        // hwimg is cut from the map text because its path is generated. The rest must be class 11,
        // subject 12, teacher 1, dated today.
        assertEquals("{class_id=11, sub_id=12, t_id=1, today=true}", hw.toString().replaceAll(", hwimg=.*}", "}"));
        // The part of the image URL after "/portal/" is the key of the uploaded file in the files
        // table.
        String file = ((String) hw.get("hwimg")).replaceAll(".*/portal/", "");
        assertEquals("board photo", new String((byte[]) portal.rows("SELECT data FROM files WHERE path = ?", file).get(0).get("data"), "UTF-8"));
        // Assigning pushes "Maths: ..." to two devices with flag "2", the flag PushTest maps to
        // Homework.
        waitFor(() -> pushes("Maths: Learn the table of 7").size() == 2);
        assertEquals(2, portal.rows("SELECT * FROM pushes WHERE message = 'Maths: Learn the table of 7' AND flag = '2'").size());
        ListView review = (ListView) open(Admin_Homework.class, null).findViewById(R.id.list);
        waitFor(() -> assignments(review).contains("Learn the table of 7"));
    }

    @Test
    public void reviewHomeworkByClassAndSubject() {
        click(home(), R.id.adminhomework);
        Admin_Homework a = open(Admin_Homework.class, opened(Admin_Homework.class));
        ListView list = (ListView) a.findViewById(R.id.list);
        // All three loads must arrive before the spinners are used: assignments, four staff
        // entries, and a subject list holding one entry.
        waitFor(() -> assignments(list).contains("Revise chapter 4") && a.staff_list.size() == 4 && a.subject_list.size() == 1);
        a.class_spinner.setSelection(2, false); // V-B loads the subjects of class V
        // Choosing a class reloads subjects, here the three of class V after "All".
        waitFor(() -> a.subject_list.toString().equals("[All, English, Maths, Science]"));
        a.class_spinner.setSelection(1, false); // V-A
        waitFor(() -> a.subject_list.size() == 4 && a.classid.equals("11"));
        click(a, R.id.submit_homework);
        list.layout(0, 0, 481, 801); // a layout pass while the filter is pending, as a scroll gives
        // While the filter request is pending the list shows no rows, not the previous ones.
        assertEquals(0, list.getChildCount());
        waitFor(() -> assignments(list).contains("Exercise 5.2, questions 1 to 10") && !assignments(list).contains("Revise chapter 4"));
        int row = assignments(list).indexOf("Exercise 5.2, questions 1 to 10");
        // The row index comes from the adapter, so the click opens the matching assignment.
        list.performItemClick(null, row, row);
        assertEquals("Exercise 5.2, questions 1 to 10", opened(homework_menu.class).getStringExtra("hwtext"));
    }

    @Test
    public void suggestionsListCallAndReply() throws Exception {
        click(home(), R.id.viewnotifiactions);
        view_notification_admin v = open(view_notification_admin.class, opened(view_notification_admin.class));
        ListView list = (ListView) v.findViewById(R.id.listview_timetable);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Please start a school bus stop near Canal Road.", text(row, R.id.suggestion));
        // Granted here, so the mobile button can place the call directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.mobile).performClick();
        // The call intent dials the number of the student who made the suggestion.
        assertEquals("tel:9811000002", nextActivity().getData().toString());
        row.findViewById(R.id.confirmsuggestion).performClick();
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.remark)).setText("The bus will stop there from Monday");
        // Sending the reply reopens view_notification_admin.
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opened(view_notification_admin.class);
        // The reply is pushed only to the device key of student 1002, who made the suggestion.
        waitFor(() -> pushes("The bus will stop there from Monday").toString().equals("[-Nseed-student-1002]"));
        // Replying sets the suggestion's status to 1.
        assertEquals(1, portal.rows("SELECT status FROM suggestions WHERE reg_id = '1002'").get(0).get("status"));
        answering(500, "", () -> { // a list that fails to load closes its dialog
            view_notification_admin failed = open(view_notification_admin.class, null);
            waitFor(() -> !failed.pdialog.isShowing());
        });
    }

    @Test
    public void sentNoticeShowsInTheList() {
        admin_home home = home();
        send_not_to_guest s = StaffMessagingTest.send(home, StaffMessagingTest.PUSH, StaffMessagingTest.GUESTS,
                send_not_to_guest.class);
        type(s, R.id.message, "Guest lecture on Monday");
        click(s, R.id.send_msg);
        // One guest device gets the notice, so the staff list has a new entry.
        said("Notification sent to 1 device(s)");
        click(home, R.id.adminnotifiactions);
        notification_admin n = open(notification_admin.class, opened(notification_admin.class));
        ListView list = (ListView) n.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Guest lecture on Monday", text(first, R.id.cname));
        // The list shows the message and its sender, ADMIN.
        assertEquals("ADMIN", text(first, R.id.notiname));
    }

    @Test
    public void calendarFilledBySync() {
        admin_home home = home();
        // Opening admin_home syncs three events into the local calendar table.
        waitFor(() -> new calendar_db_helper(app()).get_all_data().size() == 3);
        click(home, R.id.admincalendar);
        CalendarView c = open(CalendarView.class, opened(CalendarView.class));
        // Only two of the three synced events are visible for the month on screen.
        assertEquals("[Annual sports day, Winter vacation]", shown(c).toString());
    }

    /** The calendar shows only the events that start in the month on screen. */
    @Test
    public void calendarShowsOneMonthAtATime() {
        calendar_db_helper db = new calendar_db_helper(app());
        String[] names = {"last month", "this month", "next month"};
        // i - 1 gives -1, 0 and 1: one event on the first day of last, this and next month. Day 1
        // is set before shifting, so each date stays in its own month.
        for (int i = 0; i < 3; i++) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, i - 1);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            db.insert_data(names[i], date, date, "1");
        }
        CalendarView c = open(CalendarView.class, null);
        // The header shows the current month's name in the default locale.
        assertEquals(new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime()), c.month_text.getText().toString());
        assertEquals("[this month]", shown(c).toString());
        click(c, R.id.next_month);
        assertEquals("[next month]", shown(c).toString());
        click(c, R.id.prev_month);
        // The first click returns to this month and the second reaches last month.
        click(c, R.id.prev_month);
        assertEquals("[last month]", shown(c).toString());
    }

    @Test
    public void timetableOfAnyClass() throws Exception {
        ListView nav = (ListView) home().findViewById(R.id.navList);
        // The first navigation entry opens the staff timetable.
        nav.performItemClick(null, 0, 0);
        Admin_TimeTble t = open(Admin_TimeTble.class, opened(Admin_TimeTble.class));
        answering(500, "", () -> { // a failed class list lets the filter open again
            int toasts = ShadowToast.shownToastCount();
            shadowOf(t).clickMenuItem(R.id.action_drawer);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        });
        shadowOf(t).clickMenuItem(R.id.action_drawer);
        // The retry must load all four classes before a class can be chosen.
        waitFor(() -> t.class_list != null && t.class_list.size() == 4);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        t.class_spinner.setSelection(2, false); // VI-A
        ShadowLooper.idleMainLooper();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView table = (ListView) t.findViewById(R.id.listview_timetable);
        // Two rows arrive for VI-A. Monday's third period is Social Studies.
        waitFor(() -> table.getAdapter().getCount() == 2);
        View monday = table.getAdapter().getView(0, null, table);
        assertEquals("Monday Social Studies", text(monday, R.id.table_day) + " " + text(monday, R.id.p3));
    }

    @Test
    public void studentAreaAsChosenStudent() throws Exception {
        click(home(), R.id.profile_pic);
        Admin_Student a = open(Admin_Student.class, opened(Admin_Student.class));
        // Two students load for the default class. Position 1 is student 1002.
        waitFor(() -> a.student_list.size() == 2);
        a.student_spinner.setSelection(1, false);
        ShadowLooper.idleMainLooper();
        click(a, R.id.stu_btn);
        Intent home = opened(Home.class);
        // The chosen student is recorded before Home opens: reg id, name, and admin flag 1.
        assertEquals("1002 Diya Verma 1", prefs().getString("comp_regid", "") + " " + prefs().getString("stu_name", "")
                + " " + prefs().getString("stu_admin", ""));
        open(Home.class, home);
        // Home loads the chosen student's details, here bus 8.
        waitFor(() -> "8".equals(prefs().getString("busid", null)));
        assertEquals("1002", prefs().getString("regid", null));
        answering(500, "", () -> { // a failed student list closes its progress dialog
            int toasts = ShadowToast.shownToastCount();
            a.class_spinner.setSelection(1, false);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(a.pDialog.isShowing());
        });
    }

    @Test
    public void examsAndSyllabus() {
        ListView nav = (ListView) home().findViewById(R.id.navList);
        // Navigation entry 2 opens Exams.
        nav.performItemClick(null, 2, 2);
        Exams e = open(Exams.class, opened(Exams.class));
        ListView list = (ListView) e.findViewById(R.id.listview_exam);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Half Yearly", text(list.getAdapter().getView(1, null, list), R.id.exam_name));
        list.performItemClick(null, 1, 1);
        // A tap swaps the same list to desc_adapter with the exam's three subjects, not a new
        // screen.
        waitFor(() -> list.getAdapter() == e.desc_adapter && e.desc_adapter.getCount() == 3);
        View science = list.getAdapter().getView(2, null, list);
        assertEquals("Science: Chapters 1-7", text(science, R.id.subject) + ": " + text(science, R.id.syllabus));
        // Back restores the exam list instead of closing the screen.
        e.onBackPressed();
        assertEquals("Unit Test 1", text(list.getAdapter().getView(0, null, list), R.id.exam_name));
    }

    @Test
    public void attendanceOfTheClassTeachersClass() throws Exception {
        // Teacher 2 with no class stored, so the screen asks the portal for the class.
        prefs().edit().putString("idteacher", "2").putString("tname", "TEACHER").putString("stype", "2")
                .putString("auto_password", "teach123").commit();
        Class_Attendence c = open(Class_Attendence.class, null); // no class stored: it asks the portal
        RecyclerView grid = (RecyclerView) c.findViewById(R.id.recycle);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // With nothing ticked, saving marks both students present.
        click(c, R.id.absent);
        said("Attendance saved for 2 students");
        assertEquals("[{reg_id=1001, t_id=2, class_id=11, status=P}, {reg_id=1002, t_id=2, class_id=11, status=P}]",
                today().toString());
    }

    /** Ticked students are sent absent ("A"), the others, an unticked one too, present ("P"). */
    @Test
    public void attendanceRegisterTickedAreAbsent() throws Exception {
        // The class is stored, so the grid loads without asking which class teacher 2 has.
        prefs().edit().putString("idteacher", "2").putString("class_teacherid", "11").commit();
        Class_Attendence c = open(Class_Attendence.class, null);
        RecyclerView grid = (RecyclerView) c.findViewById(R.id.recycle);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chk_att).performClick();
        // Row 0 is ticked and then unticked again, so it must end up present.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_att).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_att).performClick();
        Attendence_Adapter adapter = (Attendence_Adapter) grid.getAdapter();
        Attendence_Adapter.ViewHolder ticked = (Attendence_Adapter.ViewHolder) grid.findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolder(ticked, 0); // the ticked row recycled for the other student shows that one's tick
        assertFalse(((CheckBox) ticked.itemView.findViewById(R.id.chk_att)).isChecked());
        // Rebinding to position 1 restores the holder to its own student before saving.
        adapter.onBindViewHolder(ticked, 1);
        click(c, R.id.absent);
        said("Attendance saved for 2 students");
        assertEquals("[{reg_id=1001, t_id=2, class_id=11, status=P}, {reg_id=1002, t_id=2, class_id=11, status=A}]",
                today().toString());
    }

    @Test
    public void storeCheckRunsAndStaysSilentWhenUnreachable() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // A local socket that accepts and closes each connection, so every https request through
        // it fails. tries counts the attempts.
        try (ServerSocket store = new ServerSocket(0)) {
            Thread refuser = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = store.accept();
                        tries.incrementAndGet();
                        s.close();
                    }
                } catch (Exception closed) {
                }
            });
            refuser.start();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(store.getLocalPort()));
            // AsyncTasks now run on the calling thread, so the version check finishes inside
            // home().
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            admin_home home = home();
            ShadowLooper.idleMainLooper();
            // The check did connect, and its failure shows no dialog, opens nothing and keeps
            // admin_home open.
            assertTrue(tries.get() > 0);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertFalse(home.isFinishing());
        } finally {
            // Cleared so later tests do not route https to the closed socket.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Versions compare part by part; a store text that is no version prompts nothing. */
    @Test
    public void updatePromptComparesVersionsPartByPart() {
        admin_home home = home();
        home.currentVersion = "1.9";
        // Store text that is no version prompts nothing.
        home.new GetVersionCode().onPostExecute("Varies with device");
        // An equal version prompts nothing.
        home.new GetVersionCode().onPostExecute("1.9");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Compared part by part, 10 > 9 makes 1.10 newer than 1.9, though 1.10 is smaller as a
        // decimal.
        home.new GetVersionCode().onPostExecute("1.10");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // ---- helpers ----

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> assignments(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item must be a homework_property. The list holds the assignment texts
            // in adapter order.
            out.add(((homework_property) list.getAdapter().getItem(i)).getAssignment());
        }
        return out;
    }

    /** The calendar rows the list shows for the month on screen. */
    static List<String> shown(CalendarView c) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.list.getAdapter().getCount(); i++) {
            // Each row is built with getView. Rows for other months are still built, but their ll
            // container is not visible, so they are skipped.
            View row = c.list.getAdapter().getView(i, null, c.list);
            if (row.findViewById(R.id.ll).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.holiday_text));
            }
        }
        return out;
    }

    static List<Map<String, Object>> today() throws Exception {
        // Ordered by reg_id so the text of the rows compares the same every run.
        return portal.rows("SELECT reg_id, t_id, class_id, status FROM attendance WHERE att_date = CURRENT_DATE ORDER BY reg_id");
    }
}
