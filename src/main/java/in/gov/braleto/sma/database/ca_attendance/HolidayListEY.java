/*
 * One holiday synced down from the server. Room maps each public field to a column of the same
 * name (see AppDatabase_Impl); uid is the holiday's server id, id the local key. date is compared
 * as an exact string by HolidayListDAO.getHolidayData.
 */
package in.gov.braleto.sma.database.ca_attendance;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class HolidayListEY {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int uid;
    public String name;
    public String name_mr;
    public String date;
    public String day;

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

    public String getName_mr() {
        return name_mr;
    }

    public void setName_mr(String name_mr) {
        this.name_mr = name_mr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
