/*
 * One cluster synced down from the server with its bounding box. Room maps each public field to a
 * column of the same name (see AppDatabase_Impl); uid is the cluster's server id, id the local key.
 * The coordinate bounds are kept as text.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CAClusterCodeEY {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int uid;
    public String code;
    public String name;
    public String min_lat;
    public String min_long;
    public String max_lat;
    public String max_long;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMin_lat() {
        return min_lat;
    }

    public void setMin_lat(String min_lat) {
        this.min_lat = min_lat;
    }

    public String getMin_long() {
        return min_long;
    }

    public void setMin_long(String min_long) {
        this.min_long = min_long;
    }

    public String getMax_lat() {
        return max_lat;
    }

    public void setMax_lat(String max_lat) {
        this.max_lat = max_lat;
    }

    public String getMax_long() {
        return max_long;
    }

    public void setMax_long(String max_long) {
        this.max_long = max_long;
    }
}
