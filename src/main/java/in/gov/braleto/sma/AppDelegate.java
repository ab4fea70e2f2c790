package in.gov.braleto.sma;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import in.gov.braleto.sma.database.AppDatabase;

/**
 * The app's Application class (named in the manifest); it hands out the offline Room database.
 */
public class AppDelegate extends Application {

    /** File name of the offline database. */
    public static final String DATABASE_NAME = "sma_database";

    public static AppDelegate getInstance(Context context) {
        return (AppDelegate) context.getApplicationContext();
    }

    /**
     * A new database instance on every call (the checked-in AppDatabase_Impl). Callers use it on
     * a worker thread and close it when done, so each caller gets its own open instance.
     */
    public AppDatabase getAppDatabase() {
        return Room.databaseBuilder(this, AppDatabase.class, DATABASE_NAME).build();
    }
}
