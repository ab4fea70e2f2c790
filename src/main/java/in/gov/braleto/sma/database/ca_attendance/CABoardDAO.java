/*
 * Reads and writes CABoardEY rows. Rows are found by the local id, by uid, or by vill_id.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CABoardDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOnlySingle(CABoardEY caBoardEY);

    /**
     * The value passed as lang is written to the lng column.
     */
    @Query("Update CABoardEY SET is_offline_done = :is_offline_done, report_time=:report_time, remark=:remark, lat=:lat, lng=:lang WHERE id = :id")
    public void updateOffline(int id, int is_offline_done,String report_time,String remark,String lat,String lang);

    /**
     * One value sets both is_data_sync and is_file_sync, and path is stored in opt2.
     */
    @Query("Update CABoardEY SET server_sync_id = :server_sync_val, is_data_sync = :is_data_sync_val, is_file_sync = :is_data_sync_val, opt2 = :path WHERE id = :id")
    public void updateBoardPath(int id, int is_data_sync_val, int server_sync_val, String path);

    @Query("Update CABoardEY SET is_data_sync = :is_data_sync_val WHERE id = :id")
    public void updateDataSync(int id, int is_data_sync_val);


    @Query("SELECT * FROM CABoardEY WHERE id = :id")
    List<CABoardEY> getVillageData(int id);

    /**
     * Matches on uid, not vill_id. getData runs the identical query.
     */
    @Query("SELECT * FROM CABoardEY WHERE uid = :id")
    List<CABoardEY> isVillIdExist(int id);

    /**
     * Returns the row for this village that sorts first by report_time as text among those whose
     * is_file_sync is not 5. The list is empty once every such row is 5.
     */
    @Query("SELECT * FROM CABoardEY WHERE is_file_sync != 5 AND vill_id = :id Order By report_time ASC limit 1")
    List<CABoardEY> getVillageSyncedData(int id);

    @Query("SELECT * FROM CABoardEY")
    List<CABoardEY> getAll();


    @Query("SELECT * FROM CABoardEY WHERE uid = :id")
    List<CABoardEY> getData(int id);


    /**
     * The arguments arrive as villageId and then boardId. boardId is compared with uid and
     * villageId with vill_id.
     */
    @Query("SELECT * FROM CABoardEY WHERE uid = :boardId AND vill_id=:villageId")
    List<CABoardEY> isBoardExist(int villageId, int boardId);


    @Query("DELETE FROM CABoardEY where vill_id=:id")
    public void deleteVillageData(int id);
}
