/*
 * Declares the Room operations on the CAAbsentReasonEY table: insert one row and fail on a key
 * conflict, delete every row, or read all rows.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CAAbsentReasonDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOnlySingle(CAAbsentReasonEY caAbsentReasonEY);

    @Query("DELETE FROM CAAbsentReasonEY")
    void deleteAllData();

    @Query("SELECT * FROM CAAbsentReasonEY")
    List<CAAbsentReasonEY> getAll();

}
