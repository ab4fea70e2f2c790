/*
 * Checks an SDAO's taluka attendance for today and yesterday. It seeds a checked-in and
 * checked-out day for ca1 today only, then opens both views from the same Baramati options screen.
 * Counts show as present/total and absent/total.
 */
package in.gov.braleto.sma.activity.sdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.sdao.attendance.AttendanceOptionsActivity;
import in.gov.braleto.sma.activity.sdao.attendance.TodayAttendanceActivity;

import java.time.LocalDate;

import org.junit.Test;

public class TodayAttendanceTest extends in.gov.braleto.sma.StandInTestBase {

    /** The taluka's CAs who checked in that day are present; the others of the taluka are absent. */
    @Test
    public void talukaAttendanceTodayAndYesterday() {
        // Only today gets a row, so yesterday must show ca1 as absent.
        SdaoMenu.addDay(server, LocalDate.now(), "Farmer meeting");
        AttendanceOptionsActivity options = SdaoMenu.attendanceOptions("Baramati");

        CAMenu.row(options.recyclerView, "Today's Attendance").itemView.performClick();
        TodayAttendanceActivity today = open(TodayAttendanceActivity.class, nextStarted());
        waitUntil(() -> today.todayTextView.getText().length() > 0);
        // One CA of the taluka and one present: present "1/1", absent "0/1".
        assertEquals("1/1", today.todayTextView.getText().toString());
        assertEquals("0/1", today.absentTextView.getText().toString());
        assertTrue(CAMenu.text(today.recyclerView).contains("Sunil Dattatray Jagtap"));

        CAMenu.row(options.recyclerView, "Yesterday's Attendance").itemView.performClick();
        TodayAttendanceActivity yesterday = open(TodayAttendanceActivity.class, nextStarted());
        waitUntil(() -> yesterday.todayTextView.getText().length() > 0);
        assertEquals("0/1", yesterday.todayTextView.getText().toString());
        assertEquals("1/1", yesterday.absentTextView.getText().toString());
    }
}
