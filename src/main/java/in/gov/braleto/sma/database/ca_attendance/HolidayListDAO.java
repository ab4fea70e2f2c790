/*
 * Declares the Room operations on the HolidayListEY table: insert one row and abort on a key
 * conflict, clear the table, read all rows, or fetch at most one row whose date equals a given
 * string.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HolidayListDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOnlySingle(HolidayListEY holidayListEY);

    @Query("DELETE FROM HolidayListEY")
    void deleteAllData();

    @Query("SELECT * FROM HolidayListEY")
    List<HolidayListEY> getAll();

    @Query("SELECT * FROM HolidayListEY where date =:toDay Limit 1 ")
    List<HolidayListEY> getHolidayData(String toDay);

}
