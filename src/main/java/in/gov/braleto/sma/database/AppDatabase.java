/*
 * Declares the app's Room database as an abstract RoomDatabase subclass with one accessor per DAO,
 * covering boards, cluster codes, absent reasons, holidays and offline attendance records.
 */
package in.gov.braleto.sma.database;

import androidx.room.RoomDatabase;

import in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonDAO;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineDAO;
import in.gov.braleto.sma.database.ca_attendance.CABoardDAO;
import in.gov.braleto.sma.database.ca_attendance.CAClusterCodeDAO;
import in.gov.braleto.sma.database.ca_attendance.HolidayListDAO;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Every accessor here is abstract, so callers get DAOs from a built database instance rather
     * than by constructing them.
     */
    public abstract CABoardDAO caBoardDAO();
    public abstract CAClusterCodeDAO caClusterCodeDAO();
    public abstract CAAbsentReasonDAO caAbsentReasonDAO();
    public abstract HolidayListDAO holidayListDAO();
    public abstract CAAttendanceOfflineDAO caAttendanceOfflineDAO();
}
