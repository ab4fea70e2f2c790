/*
 * Holds one CAAttendanceOfflineEY row: coordinates, file names, times, cluster and reason ids, and
 * several sync flags. Room maps each public field to a column of the same name.
 * CAAttendanceOfflineDAO's SQL names those columns directly, so renaming a field breaks its
 * queries. The getters and setters only read and write the fields.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CAAttendanceOfflineEY {
    /**
     * Leave this at 0 on a new object and Room assigns the key on insert. Every DAO update finds
     * its row by this value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * getSingleSyncRecord returns only rows where this is nonzero. updateDataSyncStatus writes it
     * together with is_data_sync.
     */
    public int server_sync_id;
    public int user_id;
    public String username;
    public int role_id;
    /**
     * Coordinates are stored as strings, so nothing here checks their format or range.
     */
    public String lat;
    public String lng;
    /**
     * Written together with is_in_file_sync by updateInFileSyncStatus.
     */
    public String file_name;
    /**
     * Stored as text, so ORDER BY report_time sorts the strings character by character. Rows come
     * out in time order only if every value uses one format that sorts that way.
     */
    public String report_time;
    public String file_lat;
    public String file_long;
    public String out_lat;
    public String out_long;
    /**
     * Written together with is_out_file_sync by updateOutFileSyncStatus.
     */
    public String out_file_name;
    public String out_time;
    public String out_file_lat;
    public String out_file_long;
    /**
     * The DAO reads select rows where this is 0 to 3, and isLocalDataSynced looks for 5.
     * updateDataSyncStatus sets it.
     */
    public int is_data_sync;
    /**
     * isLocalDataSynced also requires 5 here. updateFileSyncStatus sets this flag.
     */
    public int is_file_sync;

    public int checkin_cluster_id;

    public int checkout_cluster_id;

    public int absent_reason_id;

    /**
     * Every read in CAAttendanceOfflineDAO requires this to be 1, so a row left at the default 0
     * is never returned.
     */
    public int is_offline_done;


    /**
     * isLocalDataSynced matches a row only when this flag, is_out_file_sync, is_data_sync and
     * is_file_sync are all 5.
     */
    public int is_in_file_sync;

    public int is_out_file_sync;

    public String tasks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getServer_sync_id() {
        return server_sync_id;
    }

    public void setServer_sync_id(int server_sync_id) {
        this.server_sync_id = server_sync_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getFile_lat() {
        return file_lat;
    }

    public void setFile_lat(String file_lat) {
        this.file_lat = file_lat;
    }

    public String getFile_long() {
        return file_long;
    }

    public void setFile_long(String file_long) {
        this.file_long = file_long;
    }

    public String getOut_lat() {
        return out_lat;
    }

    public void setOut_lat(String out_lat) {
        this.out_lat = out_lat;
    }

    public String getOut_long() {
        return out_long;
    }

    public void setOut_long(String out_long) {
        this.out_long = out_long;
    }

    public String getOut_file_name() {
        return out_file_name;
    }

    public void setOut_file_name(String out_file_name) {
        this.out_file_name = out_file_name;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getOut_file_lat() {
        return out_file_lat;
    }

    public void setOut_file_lat(String out_file_lat) {
        this.out_file_lat = out_file_lat;
    }

    public String getOut_file_long() {
        return out_file_long;
    }

    public void setOut_file_long(String out_file_long) {
        this.out_file_long = out_file_long;
    }

    public int getIs_data_sync() {
        return is_data_sync;
    }

    public void setIs_data_sync(int is_data_sync) {
        this.is_data_sync = is_data_sync;
    }

    public int getIs_file_sync() {
        return is_file_sync;
    }

    public void setIs_file_sync(int is_file_sync) {
        this.is_file_sync = is_file_sync;
    }

    public int getCheckin_cluster_id() {
        return checkin_cluster_id;
    }

    public void setCheckin_cluster_id(int checkin_cluster_id) {
        this.checkin_cluster_id = checkin_cluster_id;
    }

    public int getCheckout_cluster_id() {
        return checkout_cluster_id;
    }

    public void setCheckout_cluster_id(int checkout_cluster_id) {
        this.checkout_cluster_id = checkout_cluster_id;
    }

    public int getAbsent_reason_id() {
        return absent_reason_id;
    }

    public void setAbsent_reason_id(int absent_reason_id) {
        this.absent_reason_id = absent_reason_id;
    }

    public int getIs_offline_done() {
        return is_offline_done;
    }

    public void setIs_offline_done(int is_offline_done) {
        this.is_offline_done = is_offline_done;
    }

    public int getIs_in_file_sync() {
        return is_in_file_sync;
    }

    public void setIs_in_file_sync(int is_in_file_sync) {
        this.is_in_file_sync = is_in_file_sync;
    }

    public int getIs_out_file_sync() {
        return is_out_file_sync;
    }

    public void setIs_out_file_sync(int is_out_file_sync) {
        this.is_out_file_sync = is_out_file_sync;
    }

    public String getTasks() {
        return tasks;
    }

    public void setTasks(String tasks) {
        this.tasks = tasks;
    }
}
