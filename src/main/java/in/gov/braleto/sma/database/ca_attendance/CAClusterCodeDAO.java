/*
 * Declares the Room operations on the CAClusterCodeEY table: insert one row and abort on a key
 * conflict, delete every row, or load them all.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CAClusterCodeDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOnlySingle(CAClusterCodeEY caClusterCodeEY);

    @Query("DELETE FROM CAClusterCodeEY")
    void deleteAllData();

    @Query("SELECT * FROM CAClusterCodeEY")
    List<CAClusterCodeEY> getAll();
}
