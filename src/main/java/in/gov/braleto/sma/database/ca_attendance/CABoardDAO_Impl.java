/*
 * Stores and reads CABoardEY rows in a Room database, tracking each row through two int flags,
 * is_sync and is_data_sync. Rows enter through insertOnlySingle. updateOffline, updateBoardPath
 * and updateDataSync then move the flags. The three flag-filtered readers pick rows for one vid by
 * flag state: getVillageData takes is_sync 0, getData takes is_sync 1 with is_data_sync 0, and
 * getVillageSyncedData takes both flags at 1. deleteVillageData removes only rows in that last
 * state. Every write shown runs in its own transaction on the shared RoomDatabase, and every read
 * builds fresh CABoardEY objects from a cursor it closes before returning.
 */
package in.gov.braleto.sma.database.ca_attendance;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields are held as raw types, so unchecked warnings are silenced for the whole
 * class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CABoardDAO_Impl implements CABoardDAO {
    // Every statement and query below runs against this one database handle, and the adapters and
    // shared statements are tied to it when the constructor runs.
    public final RoomDatabase __db;
    // Builds and binds the INSERT that insertOnlySingle runs.
    public final EntityInsertionAdapter __insertionAdapterOfCABoardEY;
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfCABoardEY;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfCABoardEY;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAllData;
    // A SharedSQLiteStatement caches one compiled statement for its SQL. acquire hands it out, and
    // release must follow so the next caller can reuse it.
    public final SharedSQLiteStatement __preparedStmtOfDeleteVillageData;
    public final SharedSQLiteStatement __preparedStmtOfUpdateOffline;
    public final SharedSQLiteStatement __preparedStmtOfUpdateBoardPath;
    public final SharedSQLiteStatement __preparedStmtOfUpdateDataSync;

    // Only creates the adapter and statement objects. Their SQL is compiled when a statement is
    // first acquired, so construction does not touch the database.
    public CABoardDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCABoardEY = new EntityInsertionAdapter<CABoardEY>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new object with the default id 0
                // is not stored with that literal key. Any other id is written as given, and
                // INSERT OR ABORT makes a clash with an existing row fail the statement.
                return "INSERT OR ABORT INTO `CABoardEY`(`id`,`sid`,`vid`,`village`,`bid`,`path`,`lat`,`lng`,`capture_time`,`is_sync`,`is_data_sync`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            // Binding slots follow the column list above, 1 to 11. Nullable text fields bind NULL
            // explicitly because bindString rejects a null value.
            public void bind(SupportSQLiteStatement stmt, CABoardEY value) {
                // id goes to slot 1, where nullif acts on it, so an id of 0 ends up NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSid());
                stmt.bindLong(3, value.getVid());
                if (value.getVillage() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVillage());
                }
                stmt.bindLong(5, value.getBid());
                if (value.getPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPath());
                }
                // lat and lng are kept as text, not numbers, so they pass through bindString
                // unchanged.
                if (value.getLat() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLng());
                }
                if (value.getCapture_time() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCapture_time());
                }
                // The flags are plain ints, and the readers test them only against 0 and 1. A row
                // holding any other value is left out of all three flag-filtered readers, though
                // getAll and the two exist checks still return it.
                stmt.bindLong(10, value.getIs_sync());
                stmt.bindLong(11, value.getIs_data_sync());
            }
        };
        this.__deletionAdapterOfCABoardEY = new EntityDeletionOrUpdateAdapter<CABoardEY>(__db) {
            public String createQuery() {
                return "DELETE FROM `CABoardEY` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, CABoardEY value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfCABoardEY = new EntityDeletionOrUpdateAdapter<CABoardEY>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `CABoardEY` SET `id` = ?,`sid` = ?,`vid` = ?,`village` = ?,`bid` = ?,`path` = ?,`lat` = ?,`lng` = ?,`capture_time` = ?,`is_sync` = ?,`is_data_sync` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, CABoardEY value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSid());
                stmt.bindLong(3, value.getVid());
                if (value.getVillage() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVillage());
                }
                stmt.bindLong(5, value.getBid());
                if (value.getPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPath());
                }
                if (value.getLat() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLng());
                }
                if (value.getCapture_time() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCapture_time());
                }
                stmt.bindLong(10, value.getIs_sync());
                stmt.bindLong(11, value.getIs_data_sync());
                stmt.bindLong(12, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM CABoardEY";
            }
        };
        this.__preparedStmtOfDeleteVillageData = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Only rows with both flags at 1 are removed. Rows of the same vid still waiting
                // on either flag survive the call.
                return "DELETE FROM CABoardEY where vid=? AND is_sync = 1 AND is_data_sync = 1";
            }
        };
        this.__preparedStmtOfUpdateOffline = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Resets both flags to 0 while replacing path, coordinates and time, which puts
                // the matched rows back into getVillageData's result. It changes every row with
                // that bid and vid pair, not just one.
                return "UPDATE CABoardEY SET is_sync= 0 , is_data_sync = 0 , path = ?, lat=?, lng=? , capture_time =?  where bid =? AND vid=?";
            }
        };
        this.__preparedStmtOfUpdateBoardPath = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Leaves is_data_sync untouched. Setting is_sync to 1 makes a row whose
                // is_data_sync is 0 visible to getData.
                return "UPDATE CABoardEY SET  path = ?, is_sync =? where bid =? AND vid=?";
            }
        };
        this.__preparedStmtOfUpdateDataSync = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Sets is_data_sync on every row of the vid, whatever their is_sync value.
                return "UPDATE CABoardEY SET is_data_sync =? where vid=?";
            }
        };
    }

    // If insert throws, for example on an id clash under INSERT OR ABORT, setTransactionSuccessful
    // is skipped. endTransaction then rolls the insert back before the exception leaves this
    // method.
    public void insertOnlySingle(CABoardEY caBoardEY) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCABoardEY.insert(caBoardEY);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteVillageData(int vid) {
        // The statement is acquired before the transaction opens and released in the finally block
        // after it closes, so it goes back to the shared slot even when execution fails.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteVillageData.acquire();
        this.__db.beginTransaction();
        try {
            // Example: deleteVillageData(7) removes rows with vid 7 and both flags at 1, and
            // leaves rows of vid 7 with is_sync 0 and every row of other vids.
            _stmt.bindLong(1, vid);
            // The count of deleted rows is not returned to the caller, and zero matches raises no
            // error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteVillageData.release(_stmt);
        }
    }

    // Binding order differs from parameter order: the four strings go to slots 1 to 4, and bid and
    // vid go to 5 and 6 to match the SQL. Example: updateOffline(3, 12, p, null, null, null)
    // writes path p, NULL lat, lng and capture_time, and both flags at 0 on rows with bid 3 and
    // vid 12.
    public void updateOffline(int bid, int vid, String path, String lat, String lng, String capture_time) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOffline.acquire();
        this.__db.beginTransaction();
        try {
            // A null argument binds SQL NULL, since bindString refuses null.
            if (path == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, path);
            }
            if (lat == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, lat);
            }
            if (lng == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, lng);
            }
            if (capture_time == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindString(4, capture_time);
            }
            // bid and vid fill the WHERE slots. If no row matches, nothing changes and no error is
            // raised.
            _stmt.bindLong(5, bid);
            _stmt.bindLong(6, vid);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateOffline.release(_stmt);
        }
    }

    // Parameters arrive as bid, vid, is_sync, path but bind as path, is_sync, bid, vid to follow
    // the placeholder order. Example: updateBoardPath(3, 12, 1, p) sets path p and is_sync 1 on
    // rows with bid 3 and vid 12, which moves such a row with is_data_sync 0 from getVillageData
    // into getData.
    public void updateBoardPath(int bid, int vid, int is_sync, String path) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateBoardPath.acquire();
        this.__db.beginTransaction();
        try {
            if (path == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, path);
            }
            // is_sync accepts any int, but the readers only test for 0 and 1.
            _stmt.bindLong(2, is_sync);
            _stmt.bindLong(3, bid);
            _stmt.bindLong(4, vid);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateBoardPath.release(_stmt);
        }
    }

    // Example: updateDataSync(1, 12) marks every vid 12 row. Rows already at is_sync 1 then show
    // in getVillageSyncedData and can be removed by deleteVillageData(12). A row still at is_sync
    // 0 also gets the flag but stays in getVillageData.
    public void updateDataSync(int data_status, int vid) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDataSync.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.bindLong(1, data_status);
            _stmt.bindLong(2, vid);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDataSync.release(_stmt);
        }
    }

    // Returns every row with no filter and no ORDER BY, so the order is whatever SQLite yields. An
    // empty table gives an empty list, not null.
    public List<CABoardEY> getAll() {
        // RoomSQLiteQuery objects come from a shared pool. The release in finally returns this one
        // after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY ", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException rather than reading the wrong slot.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            // getCount only sizes the list up front; the loop still walks the cursor one row at a
            // time.
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A new CABoardEY is built for each row and filled through setters, so the
                // returned objects are plain values that later writes do not change.
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even if reading a
            // row threw.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns rows for this vid whose is_sync is 0, whatever their is_data_sync. updateOffline
    // puts rows here, and updateBoardPath with is_sync 1 takes them out.
    public List<CABoardEY> getVillageData(int vid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY where is_sync = 0 AND  vid =?", 1);
        // Fills the single placeholder; the query was acquired with an argument count of 1 to
        // match.
        _statement.bindLong(1, vid);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Picks exactly the rows that deleteVillageData would remove for the same vid, since both use
    // is_sync = 1 AND is_data_sync = 1.
    public List<CABoardEY> getVillageSyncedData(int vid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY where is_sync = 1 AND is_data_sync = 1 AND  vid =?", 1);
        _statement.bindLong(1, vid);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the middle state for this vid: is_sync 1 but is_data_sync 0. Example: after
    // updateBoardPath(3, 12, 1, p), a row with bid 3, vid 12 and is_data_sync 0 appears here, and
    // after updateDataSync(1, 12) it moves to getVillageSyncedData.
    public List<CABoardEY> getData(int vid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY where  is_sync = 1 AND is_data_sync = 0  AND vid =?", 1);
        _statement.bindLong(1, vid);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Answers presence through list size. LIMIT 1 caps the result at one row, so an empty list
    // means no row has this vid, and a one-element list means at least one does, whatever its
    // flags.
    public List<CABoardEY> isVillIdExist(int vid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY  where vid =?  limit 1", 1);
        _statement.bindLong(1, vid);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            // With LIMIT 1 the cursor holds zero or one row, so this list has at most one element.
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Same shape as isVillIdExist but matches both bid and vid. If several rows share the pair,
    // which one comes back is not fixed, because the query has no ORDER BY.
    public List<CABoardEY> isBoardExist(int bid, int vid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CABoardEY  where bid =? AND vid=?  limit 1", 2);
        // bid binds to slot 1 and vid to slot 2, following the order of the placeholders in the
        // SQL.
        _statement.bindLong(1, bid);
        _statement.bindLong(2, vid);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
            int _cursorIndexOfVillage = _cursor.getColumnIndexOrThrow("village");
            int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
            int _cursorIndexOfCaptureTime = _cursor.getColumnIndexOrThrow("capture_time");
            int _cursorIndexOfIsSync = _cursor.getColumnIndexOrThrow("is_sync");
            int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
            List<CABoardEY> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CABoardEY _item = new CABoardEY();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setSid(_cursor.getInt(_cursorIndexOfSid));
                _item.setVid(_cursor.getInt(_cursorIndexOfVid));
                _item.setVillage(_cursor.getString(_cursorIndexOfVillage));
                _item.setBid(_cursor.getInt(_cursorIndexOfBid));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setLat(_cursor.getString(_cursorIndexOfLat));
                _item.setLng(_cursor.getString(_cursorIndexOfLng));
                _item.setCapture_time(_cursor.getString(_cursorIndexOfCaptureTime));
                _item.setIs_sync(_cursor.getInt(_cursorIndexOfIsSync));
                _item.setIs_data_sync(_cursor.getInt(_cursorIndexOfIsDataSync));
                _result.add(_item);
            }
            // An absent pair yields an empty list, not null, so callers test emptiness rather than
            // null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
