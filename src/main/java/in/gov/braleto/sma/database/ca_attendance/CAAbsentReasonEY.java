/*
 * One absent reason synced down from the server. Room maps each public field to a column of the
 * same name (see AppDatabase_Impl); uid is the reason's server id, id the local key.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CAAbsentReasonEY {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int uid;
    public String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
