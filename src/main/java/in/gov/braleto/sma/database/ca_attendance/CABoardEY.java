/*
 * One village board photo kept offline. Room maps each public field to a column of the same name
 * (see AppDatabase_Impl). vid is the village id, bid the board number, path the local photo path
 * (later the uploaded file name). is_sync 1 = image uploaded, is_data_sync 1 = board data posted.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CABoardEY {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int sid;
    public int vid;
    public String village;
    public int bid;
    public String path;
    public String lat;
    public String lng;
    public String capture_time;
    public int is_sync;
    public int is_data_sync;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public String getCapture_time() {
        return capture_time;
    }

    public void setCapture_time(String capture_time) {
        this.capture_time = capture_time;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public int getIs_data_sync() {
        return is_data_sync;
    }

    public void setIs_data_sync(int is_data_sync) {
        this.is_data_sync = is_data_sync;
    }
}
