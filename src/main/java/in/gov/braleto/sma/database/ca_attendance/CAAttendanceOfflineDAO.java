/*
 * Reads and updates CAAttendanceOfflineEY rows. Every read requires is_offline_done = 1 and sorts
 * by report_time as text, so the lowest-sorting record comes first. The updates change one row's
 * sync flags by its local id, and an id that matches no row changes nothing.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CAAttendanceOfflineDAO {

    /**
     * Returns every matching row with is_data_sync 0, 1 or 2. Unlike the single-row reads below,
     * it leaves out 3.
     */
    @Query("SELECT * FROM CAAttendanceOfflineEY Where is_offline_done = 1 AND (is_data_sync=0 OR is_data_sync=1 OR is_data_sync=2) ORDER BY report_time ASC")
    List<CAAttendanceOfflineEY> getOfflineAttendance();

    /**
     * Returns at most one row, and only a row whose four sync flags all equal 5.
     */
    @Query("SELECT * FROM CAAttendanceOfflineEY Where is_offline_done = 1 AND is_data_sync=5 AND is_file_sync=5 AND is_in_file_sync=5 AND is_out_file_sync=5 ORDER BY report_time ASC Limit 1")
    List<CAAttendanceOfflineEY> isLocalDataSynced();

    /**
     * Uses the same filter and order as getSingleRecord. Both return an empty list when no row
     * qualifies.
     */
    @Query("SELECT * FROM CAAttendanceOfflineEY Where is_offline_done = 1 AND (is_data_sync=0 OR is_data_sync=1 OR is_data_sync=2 OR is_data_sync=3)  ORDER BY report_time ASC Limit 1")
    List<CAAttendanceOfflineEY> isOfflineData();

    /**
     * Limited to rows with is_data_sync 1 that already carry a nonzero server_sync_id.
     */
    @Query("SELECT * FROM CAAttendanceOfflineEY Where is_offline_done = 1 AND is_data_sync=1 AND server_sync_id!=0  ORDER BY report_time ASC Limit 1")
    List<CAAttendanceOfflineEY> getSingleSyncRecord();

    @Query("SELECT * FROM CAAttendanceOfflineEY Where is_offline_done = 1 AND (is_data_sync=0 OR is_data_sync=1 OR is_data_sync=2 OR is_data_sync=3) ORDER BY report_time ASC Limit 1")
    List<CAAttendanceOfflineEY> getSingleRecord();

    @Query("UPDATE CAAttendanceOfflineEY SET is_file_sync = :is_file_sync_val WHERE id = :id")
    void updateFileSyncStatus(int id, int is_file_sync_val);

    @Query("UPDATE CAAttendanceOfflineEY SET is_in_file_sync = :is_file_sync_val, file_name = :fileName WHERE id = :id")
    void updateInFileSyncStatus(int id, int is_file_sync_val, String fileName);

    @Query("UPDATE CAAttendanceOfflineEY SET is_out_file_sync = :is_file_sync_val, out_file_name = :fileName WHERE id = :id")
    void updateOutFileSyncStatus(int id, int is_file_sync_val, String fileName);

    @Query("UPDATE CAAttendanceOfflineEY SET is_data_sync = :is_data_sync_val,server_sync_id= :server_sync_val WHERE id = :id")
    void updateDataSyncStatus(int id, int is_data_sync_val, int server_sync_val);

    @Delete
    void delete(CAAttendanceOfflineEY object);
}
