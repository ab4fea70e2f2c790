/*
 * Writes and reads rows of the CAAttendanceOfflineEY table through Room, converting between its 26
 * columns and CAAttendanceOfflineEY objects by fixed bind positions on the way in and by
 * column-name lookups on the way out. The constructor creates one adapter or shared statement per
 * write against a single RoomDatabase. Each write method acquires its statement, binds arguments
 * in the SQL's placeholder order, runs it inside a transaction and releases it. Each read method
 * runs a fixed SELECT and copies every cursor row into a new entity. The reads select rows by the
 * integer flags is_offline_done, is_data_sync and is_file_sync, so the flag-writing methods here
 * decide which query will return a given row next.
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
 * Every member works on the one database handed to the constructor. Writes open a Room transaction
 * around their single statement; reads open none and only hold a cursor.
 */
public final class CAAttendanceOfflineDAO_Impl implements CAAttendanceOfflineDAO {
  /**
   * Shared by all adapters and statements below; it also supplies beginTransaction,
   * setTransactionSuccessful and endTransaction for the write methods, and runs the SELECT cursors
   * for the read methods.
   */
  public final RoomDatabase __db;

  /**
   * Inserts a whole entity; its bind positions 1 to 26 follow the column list in its INSERT text
   * one for one.
   */
  public final EntityInsertionAdapter<CAAttendanceOfflineEY> __insertionAdapterOfCAAttendanceOfflineEY;

  /**
   * Deletes by id alone and is what delete() hands the entity to.
   */
  public final EntityDeletionOrUpdateAdapter<CAAttendanceOfflineEY> __deletionAdapterOfCAAttendanceOfflineEY;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  public final EntityDeletionOrUpdateAdapter<CAAttendanceOfflineEY> __updateAdapterOfCAAttendanceOfflineEY;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCheckOutOffline;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCheckOut;

  /**
   * Sets is_data_sync and server_sync_id on the one row picked by id; updateDataSyncStatus binds
   * it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDataSyncStatus;

  /**
   * Sets is_file_sync on every row carrying a given server_sync_id, so it can touch more than one
   * row.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateFileSyncStatus;

  /**
   * Sets is_in_file_sync on a row matched by both id and report_time.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateInFileSyncStatus;

  /**
   * Sets is_out_file_sync on a row matched by both id and out_time.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateOutFileSyncStatus;

  /**
   * Only creates the adapter and statement objects; the SQL of each is compiled on first acquire,
   * so a bad column name in one of these strings fails at the first call that uses it, not during
   * construction.
   */
  public CAAttendanceOfflineDAO_Impl(RoomDatabase db) {
    this.__db = db;
    // The adapter keeps one compiled INSERT and rebinds it per entity, so bind() must set every
    // position each time or a value from the previous entity would remain bound.
    this.__insertionAdapterOfCAAttendanceOfflineEY = new EntityInsertionAdapter<CAAttendanceOfflineEY>(db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes SQLite undo this one statement and throw on a constraint violation
        // such as a duplicate id, leaving earlier statements of the same transaction in place.
        // nullif(?, 0) turns a bound id of 0 into NULL, while any other id, say 7, is inserted as
        // given.
        return "INSERT OR ABORT INTO `CAAttendanceOfflineEY`(`id`,`username`,`server_sync_id`,`user_id`,`role_id`,`lat`,`lng`,`file_name`,`report_time`,`file_lat`,`file_long`,`checkin_cluster_id`,`checkout_cluster_id`,`out_lat`,`out_long`,`out_file_name`,`out_time`,`out_file_lat`,`out_file_long`,`absent_reason_id`,`is_file_sync`,`is_data_sync`,`is_offline_done`,`is_in_file_sync`,`is_out_file_sync`,`tasks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CAAttendanceOfflineEY value) {
        // Bind positions start at 1, and each number here must equal the column's place in the
        // INSERT list above; position 1 is the value nullif compares with 0.
        stmt.bindLong(1, value.getId());
        // Nullable text columns go through bindNull because the platform statement throws
        // IllegalArgumentException when bindString is given null.
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        // Integer fields are primitive ints widened to long, so these columns always receive a
        // number and never NULL from this adapter.
        stmt.bindLong(3, value.getServer_sync_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getRole_id());
        if (value.getLat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLng());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFile_name());
        }
        if (value.getReport_time() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReport_time());
        }
        if (value.getFile_lat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFile_lat());
        }
        if (value.getFile_long() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFile_long());
        }
        // Cluster ids take positions 12 and 13, between the check-in file columns and the out_*
        // text columns, matching the column list.
        stmt.bindLong(12, value.getCheckin_cluster_id());
        stmt.bindLong(13, value.getCheckout_cluster_id());
        if (value.getOut_lat() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOut_lat());
        }
        if (value.getOut_long() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOut_long());
        }
        if (value.getOut_file_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOut_file_name());
        }
        if (value.getOut_time() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOut_time());
        }
        if (value.getOut_file_lat() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOut_file_lat());
        }
        if (value.getOut_file_long() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOut_file_long());
        }
        // Positions 20 to 25 are all ints, in the order absent_reason_id, is_file_sync,
        // is_data_sync, is_offline_done, is_in_file_sync, is_out_file_sync; since the types match,
        // swapping two of these binds would store one value in the other's column without any
        // error.
        stmt.bindLong(20, value.getAbsent_reason_id());
        stmt.bindLong(21, value.getIs_file_sync());
        stmt.bindLong(22, value.getIs_data_sync());
        stmt.bindLong(23, value.getIs_offline_done());
        stmt.bindLong(24, value.getIs_in_file_sync());
        stmt.bindLong(25, value.getIs_out_file_sync());
        // tasks is the last column, position 26, and the only text column after the integer block.
        if (value.getTasks() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTasks());
        }
      }
    };
    // handle() binds one entity into this DELETE and runs it, returning the number of rows
    // removed.
    this.__deletionAdapterOfCAAttendanceOfflineEY = new EntityDeletionOrUpdateAdapter<CAAttendanceOfflineEY>(db) {
      @Override
      public String createQuery() {
        // When no row has that id the DELETE changes nothing and raises no error.
        return "DELETE FROM `CAAttendanceOfflineEY` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CAAttendanceOfflineEY value) {
        // Only the id is read from the entity; its other fields may differ from the stored row
        // without effect.
        stmt.bindLong(1, value.getId());
      }
    };
    // Uses the same 26 positions as the insertion adapter plus a 27th for the WHERE clause.
    this.__updateAdapterOfCAAttendanceOfflineEY = new EntityDeletionOrUpdateAdapter<CAAttendanceOfflineEY>(db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement and throws on a constraint violation. The id
        // column is in the SET list, but position 27 in WHERE is bound to the same getId() value
        // as position 1, so this path rewrites id with its own value and never moves a row to a
        // new id.
        return "UPDATE OR ABORT `CAAttendanceOfflineEY` SET `id` = ?,`username` = ?,`server_sync_id` = ?,`user_id` = ?,`role_id` = ?,`lat` = ?,`lng` = ?,`file_name` = ?,`report_time` = ?,`file_lat` = ?,`file_long` = ?,`checkin_cluster_id` = ?,`checkout_cluster_id` = ?,`out_lat` = ?,`out_long` = ?,`out_file_name` = ?,`out_time` = ?,`out_file_lat` = ?,`out_file_long` = ?,`absent_reason_id` = ?,`is_file_sync` = ?,`is_data_sync` = ?,`is_offline_done` = ?,`is_in_file_sync` = ?,`is_out_file_sync` = ?,`tasks` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CAAttendanceOfflineEY value) {
        // Positions 1 to 26 mirror the insertion binds exactly; a column added to the table needs
        // a matching bind in both blocks and a matching cursor read in every query method.
        stmt.bindLong(1, value.getId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        stmt.bindLong(3, value.getServer_sync_id());
        stmt.bindLong(4, value.getUser_id());
        stmt.bindLong(5, value.getRole_id());
        if (value.getLat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLng());
        }
        if (value.getFile_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFile_name());
        }
        if (value.getReport_time() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReport_time());
        }
        if (value.getFile_lat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFile_lat());
        }
        if (value.getFile_long() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFile_long());
        }
        stmt.bindLong(12, value.getCheckin_cluster_id());
        stmt.bindLong(13, value.getCheckout_cluster_id());
        if (value.getOut_lat() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOut_lat());
        }
        if (value.getOut_long() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOut_long());
        }
        if (value.getOut_file_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOut_file_name());
        }
        if (value.getOut_time() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOut_time());
        }
        if (value.getOut_file_lat() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOut_file_lat());
        }
        if (value.getOut_file_long() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOut_file_long());
        }
        stmt.bindLong(20, value.getAbsent_reason_id());
        stmt.bindLong(21, value.getIs_file_sync());
        stmt.bindLong(22, value.getIs_data_sync());
        stmt.bindLong(23, value.getIs_offline_done());
        stmt.bindLong(24, value.getIs_in_file_sync());
        stmt.bindLong(25, value.getIs_out_file_sync());
        if (value.getTasks() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTasks());
        }
        // The current id picks the row: an entity with id 12 rewrites only the row whose id is 12,
        // and if no such row exists zero rows change.
        stmt.bindLong(27, value.getId());
      }
    };
    this.__preparedStmtOfUpdateCheckOutOffline = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET  checkout_cluster_id = ?, out_lat=? , out_long=? , out_file_name=? , out_time=? , out_file_lat=? , out_file_long=? , tasks=? , is_offline_done = 1 ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCheckOut = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET  server_sync_id = ?, is_data_sync=? ";
        return _query;
      }
    };
    // The SET values come before the WHERE id in the SQL, which fixes the bind order used by
    // updateDataSyncStatus.
    this.__preparedStmtOfUpdateDataSyncStatus = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET is_data_sync=?,  server_sync_id = ? WHERE id = ?";
        return _query;
      }
    };
    // Keyed on server_sync_id rather than id, so a row is reached only by the server_sync_id value
    // it currently holds, which updateDataSyncStatus is the shown writer of.
    this.__preparedStmtOfUpdateFileSyncStatus = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET  is_file_sync = ? WHERE server_sync_id = ? ";
        return _query;
      }
    };
    // A row changes only while its stored report_time still equals the value passed in, besides
    // matching the id.
    this.__preparedStmtOfUpdateInFileSyncStatus = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET  is_in_file_sync = ? WHERE id = ?  AND report_time = ? ";
        return _query;
      }
    };
    // Same rule as the check-in statement, but matched on out_time.
    this.__preparedStmtOfUpdateOutFileSyncStatus = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CAAttendanceOfflineEY SET  is_out_file_sync = ? WHERE id = ?  AND out_time = ? ";
        return _query;
      }
    };
  }

  /**
   * Removes the row whose id equals the entity's id, inside a transaction. If handle() throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the delete back before the
   * exception leaves this method.
   */
  @Override
  public void delete(final CAAttendanceOfflineEY caAttendanceOfflineEY) {
    __db.beginTransaction();
    try {
      // The adapter acquires and releases its own compiled statement, so no release call is needed
      // here.
      __deletionAdapterOfCAAttendanceOfflineEY.handle(caAttendanceOfflineEY);
      // Marks the work for commit; without it endTransaction would roll the delete back even on
      // success.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction never stays open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Sets is_data_sync and server_sync_id on the row with id uID. Example: updateDataSyncStatus(12,
   * 1, 3405) runs SET is_data_sync = 1, server_sync_id = 3405 WHERE id = 12. Once server_sync_id
   * is stored this way, updateFileSyncStatus can reach the row by that value.
   */
  @Override
  public void updateDataSyncStatus(final int uID, final int is_data_sync, final int server_sync_id) {
    // Acquired before the transaction and released in the finally block; the shared statement is
    // lent to one caller at a time, and a caller that finds it already lent gets a newly compiled
    // one instead of reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDataSyncStatus.acquire();
    __db.beginTransaction();
    try {
      // The SQL placeholders run is_data_sync, server_sync_id, id, unlike the parameter order uID,
      // is_data_sync, server_sync_id; the binds follow the SQL, so reordering either side breaks
      // the mapping.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, is_data_sync);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, server_sync_id);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, uID);
      // Changes zero rows when no row has id uID; the changed-row count is dropped and the method
      // returns nothing.
      _stmt.executeUpdateDelete();
      // Reached only if the update did not throw; otherwise the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the same compiled statement can serve the next call.
      __preparedStmtOfUpdateDataSyncStatus.release(_stmt);
    }
  }

  /**
   * Sets is_file_sync on every row whose server_sync_id equals the argument. Example:
   * updateFileSyncStatus(1, 3405) marks all rows holding server_sync_id 3405; rows holding any
   * other value, including one not yet written by updateDataSyncStatus, are untouched.
   */
  @Override
  public void updateFileSyncStatus(final int is_file_sync, final int server_sync_id) {
    // Same lend-and-return pattern as updateDataSyncStatus, with its own shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileSyncStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, is_file_sync);
      _argIndex = 2;
      // Only two placeholders here: the flag first, then the server id used in WHERE.
      _stmt.bindLong(_argIndex, server_sync_id);
      // Several rows may change at once if they share the server id, and none change if the value
      // matches no row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction before the statement is returned, in the same order as the other
      // writers.
      __db.endTransaction();
      __preparedStmtOfUpdateFileSyncStatus.release(_stmt);
    }
  }

  /**
   * Sets is_in_file_sync on the row whose id is uID and whose report_time equals the given text.
   * Example: updateInFileSyncStatus(1, 12, t) changes row 12 only if its report_time is exactly t;
   * a different string for the same time leaves it as it was.
   */
  @Override
  public void updateInFileSyncStatus(final int is_in_file_sync, final int uID,
      final String report_time) {
    // The statement is lent to this call until the release at the end of the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInFileSyncStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, is_in_file_sync);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, uID);
      _argIndex = 3;
      // A null report_time binds NULL, and report_time = NULL is never true in SQL, so such a call
      // updates no row, not even one whose report_time is NULL.
      if (report_time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, report_time);
      }
      // No error is raised when nothing matches; the caller cannot tell from this method whether a
      // row changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Rolls back unless setTransactionSuccessful was reached.
      __db.endTransaction();
      __preparedStmtOfUpdateInFileSyncStatus.release(_stmt);
    }
  }

  /**
   * Sets is_out_file_sync on the row whose id is uID and whose out_time equals the given text, the
   * check-out counterpart of updateInFileSyncStatus with the same exact-text matching.
   */
  @Override
  public void updateOutFileSyncStatus(final int is_out_file_sync, final int uID,
      final String out_time) {
    // Uses its own shared statement, separate from the check-in one, so both methods can hold one
    // at the same time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOutFileSyncStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, is_out_file_sync);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, uID);
      _argIndex = 3;
      // As with report_time, a null out_time can never match through = in SQL, so the update then
      // reaches no row.
      if (out_time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, out_time);
      }
      // The changed-row count is discarded, so a zero-row update looks the same to the caller as a
      // successful one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Closes the transaction opened above on every path out of the try block.
      __db.endTransaction();
      __preparedStmtOfUpdateOutFileSyncStatus.release(_stmt);
    }
  }

  /**
   * Returns a list of at most one row whose is_offline_done is 0, or an empty list when none
   * exists. Without an ORDER BY the query does not fix which matching row comes back when several
   * qualify.
   */
  @Override
  public List<CAAttendanceOfflineEY> getSingleRecord() {
    final String _sql = "SELECT * FROM CAAttendanceOfflineEY  where is_offline_done = 0   limit 1";
    // Zero arguments because the SQL has no placeholders; the query object comes from Room's pool
    // and goes back through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rows are read through this cursor, which stays open until the finally block closes it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column position is looked up once by name before the loop; getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks that column, so a renamed column fails
      // here rather than reading wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfServerSyncId = _cursor.getColumnIndexOrThrow("server_sync_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfReportTime = _cursor.getColumnIndexOrThrow("report_time");
      final int _cursorIndexOfFileLat = _cursor.getColumnIndexOrThrow("file_lat");
      final int _cursorIndexOfFileLong = _cursor.getColumnIndexOrThrow("file_long");
      final int _cursorIndexOfCheckinClusterId = _cursor.getColumnIndexOrThrow("checkin_cluster_id");
      final int _cursorIndexOfCheckoutClusterId = _cursor.getColumnIndexOrThrow("checkout_cluster_id");
      final int _cursorIndexOfOutLat = _cursor.getColumnIndexOrThrow("out_lat");
      final int _cursorIndexOfOutLong = _cursor.getColumnIndexOrThrow("out_long");
      final int _cursorIndexOfOutFileName = _cursor.getColumnIndexOrThrow("out_file_name");
      final int _cursorIndexOfOutTime = _cursor.getColumnIndexOrThrow("out_time");
      final int _cursorIndexOfOutFileLat = _cursor.getColumnIndexOrThrow("out_file_lat");
      final int _cursorIndexOfOutFileLong = _cursor.getColumnIndexOrThrow("out_file_long");
      final int _cursorIndexOfAbsentReasonId = _cursor.getColumnIndexOrThrow("absent_reason_id");
      final int _cursorIndexOfIsFileSync = _cursor.getColumnIndexOrThrow("is_file_sync");
      final int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
      final int _cursorIndexOfIsOfflineDone = _cursor.getColumnIndexOrThrow("is_offline_done");
      final int _cursorIndexOfIsInFileSync = _cursor.getColumnIndexOrThrow("is_in_file_sync");
      final int _cursorIndexOfIsOutFileSync = _cursor.getColumnIndexOrThrow("is_out_file_sync");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      // Capacity comes from the row count, which LIMIT 1 holds to 0 or 1 here.
      final List<CAAttendanceOfflineEY> _result = new ArrayList<CAAttendanceOfflineEY>(_cursor.getCount());
      // The cursor starts before the first row, so an empty result skips the loop and the method
      // returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final CAAttendanceOfflineEY _item;
        // A new entity per row; each of the 26 columns is copied through its setter before the
        // entity is added.
        _item = new CAAttendanceOfflineEY();
        final int _tmpId;
        // With the platform SQLite cursor, getInt on a NULL column yields 0, so a NULL integer
        // reads back the same as a stored 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUsername;
        // getString yields null for a NULL column, the reverse of the bindNull case used on write.
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpServer_sync_id;
        _tmpServer_sync_id = _cursor.getInt(_cursorIndexOfServerSyncId);
        _item.setServer_sync_id(_tmpServer_sync_id);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpRole_id;
        _tmpRole_id = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRole_id(_tmpRole_id);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLng;
        _tmpLng = _cursor.getString(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFile_name(_tmpFile_name);
        final String _tmpReport_time;
        // Times come back as stored text; no parsing happens in this mapping.
        _tmpReport_time = _cursor.getString(_cursorIndexOfReportTime);
        _item.setReport_time(_tmpReport_time);
        final String _tmpFile_lat;
        _tmpFile_lat = _cursor.getString(_cursorIndexOfFileLat);
        _item.setFile_lat(_tmpFile_lat);
        final String _tmpFile_long;
        _tmpFile_long = _cursor.getString(_cursorIndexOfFileLong);
        _item.setFile_long(_tmpFile_long);
        final int _tmpCheckin_cluster_id;
        _tmpCheckin_cluster_id = _cursor.getInt(_cursorIndexOfCheckinClusterId);
        _item.setCheckin_cluster_id(_tmpCheckin_cluster_id);
        final int _tmpCheckout_cluster_id;
        _tmpCheckout_cluster_id = _cursor.getInt(_cursorIndexOfCheckoutClusterId);
        _item.setCheckout_cluster_id(_tmpCheckout_cluster_id);
        final String _tmpOut_lat;
        _tmpOut_lat = _cursor.getString(_cursorIndexOfOutLat);
        _item.setOut_lat(_tmpOut_lat);
        final String _tmpOut_long;
        _tmpOut_long = _cursor.getString(_cursorIndexOfOutLong);
        _item.setOut_long(_tmpOut_long);
        final String _tmpOut_file_name;
        _tmpOut_file_name = _cursor.getString(_cursorIndexOfOutFileName);
        _item.setOut_file_name(_tmpOut_file_name);
        final String _tmpOut_time;
        _tmpOut_time = _cursor.getString(_cursorIndexOfOutTime);
        _item.setOut_time(_tmpOut_time);
        final String _tmpOut_file_lat;
        _tmpOut_file_lat = _cursor.getString(_cursorIndexOfOutFileLat);
        _item.setOut_file_lat(_tmpOut_file_lat);
        final String _tmpOut_file_long;
        _tmpOut_file_long = _cursor.getString(_cursorIndexOfOutFileLong);
        _item.setOut_file_long(_tmpOut_file_long);
        final int _tmpAbsent_reason_id;
        _tmpAbsent_reason_id = _cursor.getInt(_cursorIndexOfAbsentReasonId);
        _item.setAbsent_reason_id(_tmpAbsent_reason_id);
        final int _tmpIs_file_sync;
        _tmpIs_file_sync = _cursor.getInt(_cursorIndexOfIsFileSync);
        _item.setIs_file_sync(_tmpIs_file_sync);
        final int _tmpIs_data_sync;
        _tmpIs_data_sync = _cursor.getInt(_cursorIndexOfIsDataSync);
        _item.setIs_data_sync(_tmpIs_data_sync);
        final int _tmpIs_offline_done;
        _tmpIs_offline_done = _cursor.getInt(_cursorIndexOfIsOfflineDone);
        _item.setIs_offline_done(_tmpIs_offline_done);
        final int _tmpIs_in_file_sync;
        _tmpIs_in_file_sync = _cursor.getInt(_cursorIndexOfIsInFileSync);
        _item.setIs_in_file_sync(_tmpIs_in_file_sync);
        final int _tmpIs_out_file_sync;
        _tmpIs_out_file_sync = _cursor.getInt(_cursorIndexOfIsOutFileSync);
        _item.setIs_out_file_sync(_tmpIs_out_file_sync);
        final String _tmpTasks;
        _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        _item.setTasks(_tmpTasks);
        _result.add(_item);
      }
      // The entities hold values copied out of the cursor, so they stay usable after the cursor is
      // closed below.
      return _result;
    } finally {
      // Closing the cursor and then releasing the query frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most one row whose is_offline_done is 1 and whose is_data_sync or is_file_sync is
   * still 0. Example: flags (done 1, data 1, file 0) qualify, while (1, 1, 1) and (0, 0, 0) do
   * not. Only is_file_sync is tested here, not is_in_file_sync or is_out_file_sync.
   */
  @Override
  public List<CAAttendanceOfflineEY> getSingleSyncRecord() {
    // The parentheses matter: AND binds tighter than OR, so without them a row with is_file_sync 0
    // would match even while its is_offline_done is 0.
    final String _sql = "SELECT * FROM CAAttendanceOfflineEY  where is_offline_done = 1 AND (is_data_sync = 0 or is_file_sync = 0)  limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same pooled-query and cursor handling as getSingleRecord; only the WHERE clause differs.
    final Cursor _cursor = __db.query(_statement);
    try {
      // The lookups and setter calls below repeat getSingleRecord column for column, so a schema
      // change has to be applied in each read method on its own.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfServerSyncId = _cursor.getColumnIndexOrThrow("server_sync_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfReportTime = _cursor.getColumnIndexOrThrow("report_time");
      final int _cursorIndexOfFileLat = _cursor.getColumnIndexOrThrow("file_lat");
      final int _cursorIndexOfFileLong = _cursor.getColumnIndexOrThrow("file_long");
      final int _cursorIndexOfCheckinClusterId = _cursor.getColumnIndexOrThrow("checkin_cluster_id");
      final int _cursorIndexOfCheckoutClusterId = _cursor.getColumnIndexOrThrow("checkout_cluster_id");
      final int _cursorIndexOfOutLat = _cursor.getColumnIndexOrThrow("out_lat");
      final int _cursorIndexOfOutLong = _cursor.getColumnIndexOrThrow("out_long");
      final int _cursorIndexOfOutFileName = _cursor.getColumnIndexOrThrow("out_file_name");
      final int _cursorIndexOfOutTime = _cursor.getColumnIndexOrThrow("out_time");
      final int _cursorIndexOfOutFileLat = _cursor.getColumnIndexOrThrow("out_file_lat");
      final int _cursorIndexOfOutFileLong = _cursor.getColumnIndexOrThrow("out_file_long");
      final int _cursorIndexOfAbsentReasonId = _cursor.getColumnIndexOrThrow("absent_reason_id");
      final int _cursorIndexOfIsFileSync = _cursor.getColumnIndexOrThrow("is_file_sync");
      final int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
      final int _cursorIndexOfIsOfflineDone = _cursor.getColumnIndexOrThrow("is_offline_done");
      final int _cursorIndexOfIsInFileSync = _cursor.getColumnIndexOrThrow("is_in_file_sync");
      final int _cursorIndexOfIsOutFileSync = _cursor.getColumnIndexOrThrow("is_out_file_sync");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      // Empty when every completed row has both is_data_sync and is_file_sync set to 1.
      final List<CAAttendanceOfflineEY> _result = new ArrayList<CAAttendanceOfflineEY>(_cursor.getCount());
      // LIMIT 1 means this loop runs at most once.
      while(_cursor.moveToNext()) {
        final CAAttendanceOfflineEY _item;
        _item = new CAAttendanceOfflineEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpServer_sync_id;
        _tmpServer_sync_id = _cursor.getInt(_cursorIndexOfServerSyncId);
        _item.setServer_sync_id(_tmpServer_sync_id);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpRole_id;
        _tmpRole_id = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRole_id(_tmpRole_id);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLng;
        _tmpLng = _cursor.getString(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFile_name(_tmpFile_name);
        final String _tmpReport_time;
        _tmpReport_time = _cursor.getString(_cursorIndexOfReportTime);
        _item.setReport_time(_tmpReport_time);
        final String _tmpFile_lat;
        _tmpFile_lat = _cursor.getString(_cursorIndexOfFileLat);
        _item.setFile_lat(_tmpFile_lat);
        final String _tmpFile_long;
        _tmpFile_long = _cursor.getString(_cursorIndexOfFileLong);
        _item.setFile_long(_tmpFile_long);
        final int _tmpCheckin_cluster_id;
        _tmpCheckin_cluster_id = _cursor.getInt(_cursorIndexOfCheckinClusterId);
        _item.setCheckin_cluster_id(_tmpCheckin_cluster_id);
        final int _tmpCheckout_cluster_id;
        _tmpCheckout_cluster_id = _cursor.getInt(_cursorIndexOfCheckoutClusterId);
        _item.setCheckout_cluster_id(_tmpCheckout_cluster_id);
        final String _tmpOut_lat;
        _tmpOut_lat = _cursor.getString(_cursorIndexOfOutLat);
        _item.setOut_lat(_tmpOut_lat);
        final String _tmpOut_long;
        _tmpOut_long = _cursor.getString(_cursorIndexOfOutLong);
        _item.setOut_long(_tmpOut_long);
        final String _tmpOut_file_name;
        _tmpOut_file_name = _cursor.getString(_cursorIndexOfOutFileName);
        _item.setOut_file_name(_tmpOut_file_name);
        final String _tmpOut_time;
        _tmpOut_time = _cursor.getString(_cursorIndexOfOutTime);
        _item.setOut_time(_tmpOut_time);
        final String _tmpOut_file_lat;
        _tmpOut_file_lat = _cursor.getString(_cursorIndexOfOutFileLat);
        _item.setOut_file_lat(_tmpOut_file_lat);
        final String _tmpOut_file_long;
        _tmpOut_file_long = _cursor.getString(_cursorIndexOfOutFileLong);
        _item.setOut_file_long(_tmpOut_file_long);
        final int _tmpAbsent_reason_id;
        _tmpAbsent_reason_id = _cursor.getInt(_cursorIndexOfAbsentReasonId);
        _item.setAbsent_reason_id(_tmpAbsent_reason_id);
        final int _tmpIs_file_sync;
        _tmpIs_file_sync = _cursor.getInt(_cursorIndexOfIsFileSync);
        _item.setIs_file_sync(_tmpIs_file_sync);
        final int _tmpIs_data_sync;
        _tmpIs_data_sync = _cursor.getInt(_cursorIndexOfIsDataSync);
        _item.setIs_data_sync(_tmpIs_data_sync);
        final int _tmpIs_offline_done;
        _tmpIs_offline_done = _cursor.getInt(_cursorIndexOfIsOfflineDone);
        _item.setIs_offline_done(_tmpIs_offline_done);
        final int _tmpIs_in_file_sync;
        _tmpIs_in_file_sync = _cursor.getInt(_cursorIndexOfIsInFileSync);
        _item.setIs_in_file_sync(_tmpIs_in_file_sync);
        final int _tmpIs_out_file_sync;
        _tmpIs_out_file_sync = _cursor.getInt(_cursorIndexOfIsOutFileSync);
        _item.setIs_out_file_sync(_tmpIs_out_file_sync);
        final String _tmpTasks;
        _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        _item.setTasks(_tmpTasks);
        _result.add(_item);
      }
      // Callers read the first element only after checking the list is not empty.
      return _result;
    } finally {
      // Both resources are freed before the list reaches the caller or an exception propagates.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with is_offline_done 1, whatever its sync flags, highest id first. Example:
   * completed rows with ids 3, 8 and 5 come back as 8, 5, 3, and rows with is_offline_done 0 are
   * left out.
   */
  @Override
  public List<CAAttendanceOfflineEY> getOfflineAttendance() {
    // There is no LIMIT, so the whole set of completed rows is read into memory at once.
    final String _sql = "SELECT * FROM CAAttendanceOfflineEY  where is_offline_done = 1 order by id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfServerSyncId = _cursor.getColumnIndexOrThrow("server_sync_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfReportTime = _cursor.getColumnIndexOrThrow("report_time");
      final int _cursorIndexOfFileLat = _cursor.getColumnIndexOrThrow("file_lat");
      final int _cursorIndexOfFileLong = _cursor.getColumnIndexOrThrow("file_long");
      final int _cursorIndexOfCheckinClusterId = _cursor.getColumnIndexOrThrow("checkin_cluster_id");
      final int _cursorIndexOfCheckoutClusterId = _cursor.getColumnIndexOrThrow("checkout_cluster_id");
      final int _cursorIndexOfOutLat = _cursor.getColumnIndexOrThrow("out_lat");
      final int _cursorIndexOfOutLong = _cursor.getColumnIndexOrThrow("out_long");
      final int _cursorIndexOfOutFileName = _cursor.getColumnIndexOrThrow("out_file_name");
      final int _cursorIndexOfOutTime = _cursor.getColumnIndexOrThrow("out_time");
      final int _cursorIndexOfOutFileLat = _cursor.getColumnIndexOrThrow("out_file_lat");
      final int _cursorIndexOfOutFileLong = _cursor.getColumnIndexOrThrow("out_file_long");
      final int _cursorIndexOfAbsentReasonId = _cursor.getColumnIndexOrThrow("absent_reason_id");
      final int _cursorIndexOfIsFileSync = _cursor.getColumnIndexOrThrow("is_file_sync");
      final int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
      final int _cursorIndexOfIsOfflineDone = _cursor.getColumnIndexOrThrow("is_offline_done");
      final int _cursorIndexOfIsInFileSync = _cursor.getColumnIndexOrThrow("is_in_file_sync");
      final int _cursorIndexOfIsOutFileSync = _cursor.getColumnIndexOrThrow("is_out_file_sync");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      // Capacity equals the full count of completed rows, so the list does not need to grow while
      // filling.
      final List<CAAttendanceOfflineEY> _result = new ArrayList<CAAttendanceOfflineEY>(_cursor.getCount());
      // Rows arrive in descending id order and are appended in that order, so the list keeps it.
      while(_cursor.moveToNext()) {
        final CAAttendanceOfflineEY _item;
        _item = new CAAttendanceOfflineEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpServer_sync_id;
        _tmpServer_sync_id = _cursor.getInt(_cursorIndexOfServerSyncId);
        _item.setServer_sync_id(_tmpServer_sync_id);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpRole_id;
        _tmpRole_id = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRole_id(_tmpRole_id);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLng;
        _tmpLng = _cursor.getString(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFile_name(_tmpFile_name);
        final String _tmpReport_time;
        _tmpReport_time = _cursor.getString(_cursorIndexOfReportTime);
        _item.setReport_time(_tmpReport_time);
        final String _tmpFile_lat;
        _tmpFile_lat = _cursor.getString(_cursorIndexOfFileLat);
        _item.setFile_lat(_tmpFile_lat);
        final String _tmpFile_long;
        _tmpFile_long = _cursor.getString(_cursorIndexOfFileLong);
        _item.setFile_long(_tmpFile_long);
        final int _tmpCheckin_cluster_id;
        _tmpCheckin_cluster_id = _cursor.getInt(_cursorIndexOfCheckinClusterId);
        _item.setCheckin_cluster_id(_tmpCheckin_cluster_id);
        final int _tmpCheckout_cluster_id;
        _tmpCheckout_cluster_id = _cursor.getInt(_cursorIndexOfCheckoutClusterId);
        _item.setCheckout_cluster_id(_tmpCheckout_cluster_id);
        final String _tmpOut_lat;
        _tmpOut_lat = _cursor.getString(_cursorIndexOfOutLat);
        _item.setOut_lat(_tmpOut_lat);
        final String _tmpOut_long;
        _tmpOut_long = _cursor.getString(_cursorIndexOfOutLong);
        _item.setOut_long(_tmpOut_long);
        final String _tmpOut_file_name;
        _tmpOut_file_name = _cursor.getString(_cursorIndexOfOutFileName);
        _item.setOut_file_name(_tmpOut_file_name);
        final String _tmpOut_time;
        _tmpOut_time = _cursor.getString(_cursorIndexOfOutTime);
        _item.setOut_time(_tmpOut_time);
        final String _tmpOut_file_lat;
        _tmpOut_file_lat = _cursor.getString(_cursorIndexOfOutFileLat);
        _item.setOut_file_lat(_tmpOut_file_lat);
        final String _tmpOut_file_long;
        _tmpOut_file_long = _cursor.getString(_cursorIndexOfOutFileLong);
        _item.setOut_file_long(_tmpOut_file_long);
        final int _tmpAbsent_reason_id;
        _tmpAbsent_reason_id = _cursor.getInt(_cursorIndexOfAbsentReasonId);
        _item.setAbsent_reason_id(_tmpAbsent_reason_id);
        final int _tmpIs_file_sync;
        _tmpIs_file_sync = _cursor.getInt(_cursorIndexOfIsFileSync);
        _item.setIs_file_sync(_tmpIs_file_sync);
        final int _tmpIs_data_sync;
        _tmpIs_data_sync = _cursor.getInt(_cursorIndexOfIsDataSync);
        _item.setIs_data_sync(_tmpIs_data_sync);
        final int _tmpIs_offline_done;
        _tmpIs_offline_done = _cursor.getInt(_cursorIndexOfIsOfflineDone);
        _item.setIs_offline_done(_tmpIs_offline_done);
        final int _tmpIs_in_file_sync;
        _tmpIs_in_file_sync = _cursor.getInt(_cursorIndexOfIsInFileSync);
        _item.setIs_in_file_sync(_tmpIs_in_file_sync);
        final int _tmpIs_out_file_sync;
        _tmpIs_out_file_sync = _cursor.getInt(_cursorIndexOfIsOutFileSync);
        _item.setIs_out_file_sync(_tmpIs_out_file_sync);
        final String _tmpTasks;
        _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        _item.setTasks(_tmpTasks);
        _result.add(_item);
      }
      // An empty list means no row has is_offline_done set to 1.
      return _result;
    } finally {
      // Closed here on every path, including when a column lookup above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list, not a boolean: every row whose is_offline_done, is_data_sync and is_file_sync
   * are all 1, in no fixed order, or an empty list when there is none.
   */
  @Override
  public List<CAAttendanceOfflineEY> isLocalDataSynced() {
    // A row with only one of the two sync flags set shows up neither here nor in isOfflineData;
    // getSingleSyncRecord is the query that finds it.
    final String _sql = "SELECT * FROM CAAttendanceOfflineEY  where is_offline_done = 1 AND is_data_sync = 1 AND is_file_sync = 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfServerSyncId = _cursor.getColumnIndexOrThrow("server_sync_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfReportTime = _cursor.getColumnIndexOrThrow("report_time");
      final int _cursorIndexOfFileLat = _cursor.getColumnIndexOrThrow("file_lat");
      final int _cursorIndexOfFileLong = _cursor.getColumnIndexOrThrow("file_long");
      final int _cursorIndexOfCheckinClusterId = _cursor.getColumnIndexOrThrow("checkin_cluster_id");
      final int _cursorIndexOfCheckoutClusterId = _cursor.getColumnIndexOrThrow("checkout_cluster_id");
      final int _cursorIndexOfOutLat = _cursor.getColumnIndexOrThrow("out_lat");
      final int _cursorIndexOfOutLong = _cursor.getColumnIndexOrThrow("out_long");
      final int _cursorIndexOfOutFileName = _cursor.getColumnIndexOrThrow("out_file_name");
      final int _cursorIndexOfOutTime = _cursor.getColumnIndexOrThrow("out_time");
      final int _cursorIndexOfOutFileLat = _cursor.getColumnIndexOrThrow("out_file_lat");
      final int _cursorIndexOfOutFileLong = _cursor.getColumnIndexOrThrow("out_file_long");
      final int _cursorIndexOfAbsentReasonId = _cursor.getColumnIndexOrThrow("absent_reason_id");
      final int _cursorIndexOfIsFileSync = _cursor.getColumnIndexOrThrow("is_file_sync");
      final int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
      final int _cursorIndexOfIsOfflineDone = _cursor.getColumnIndexOrThrow("is_offline_done");
      final int _cursorIndexOfIsInFileSync = _cursor.getColumnIndexOrThrow("is_in_file_sync");
      final int _cursorIndexOfIsOutFileSync = _cursor.getColumnIndexOrThrow("is_out_file_sync");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      // Sized to the count of fully flagged rows, which can be any number since there is no LIMIT.
      final List<CAAttendanceOfflineEY> _result = new ArrayList<CAAttendanceOfflineEY>(_cursor.getCount());
      // Each matching row becomes one entity; the list holds every match, not just the first.
      while(_cursor.moveToNext()) {
        final CAAttendanceOfflineEY _item;
        _item = new CAAttendanceOfflineEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpServer_sync_id;
        _tmpServer_sync_id = _cursor.getInt(_cursorIndexOfServerSyncId);
        _item.setServer_sync_id(_tmpServer_sync_id);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpRole_id;
        _tmpRole_id = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRole_id(_tmpRole_id);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLng;
        _tmpLng = _cursor.getString(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFile_name(_tmpFile_name);
        final String _tmpReport_time;
        _tmpReport_time = _cursor.getString(_cursorIndexOfReportTime);
        _item.setReport_time(_tmpReport_time);
        final String _tmpFile_lat;
        _tmpFile_lat = _cursor.getString(_cursorIndexOfFileLat);
        _item.setFile_lat(_tmpFile_lat);
        final String _tmpFile_long;
        _tmpFile_long = _cursor.getString(_cursorIndexOfFileLong);
        _item.setFile_long(_tmpFile_long);
        final int _tmpCheckin_cluster_id;
        _tmpCheckin_cluster_id = _cursor.getInt(_cursorIndexOfCheckinClusterId);
        _item.setCheckin_cluster_id(_tmpCheckin_cluster_id);
        final int _tmpCheckout_cluster_id;
        _tmpCheckout_cluster_id = _cursor.getInt(_cursorIndexOfCheckoutClusterId);
        _item.setCheckout_cluster_id(_tmpCheckout_cluster_id);
        final String _tmpOut_lat;
        _tmpOut_lat = _cursor.getString(_cursorIndexOfOutLat);
        _item.setOut_lat(_tmpOut_lat);
        final String _tmpOut_long;
        _tmpOut_long = _cursor.getString(_cursorIndexOfOutLong);
        _item.setOut_long(_tmpOut_long);
        final String _tmpOut_file_name;
        _tmpOut_file_name = _cursor.getString(_cursorIndexOfOutFileName);
        _item.setOut_file_name(_tmpOut_file_name);
        final String _tmpOut_time;
        _tmpOut_time = _cursor.getString(_cursorIndexOfOutTime);
        _item.setOut_time(_tmpOut_time);
        final String _tmpOut_file_lat;
        _tmpOut_file_lat = _cursor.getString(_cursorIndexOfOutFileLat);
        _item.setOut_file_lat(_tmpOut_file_lat);
        final String _tmpOut_file_long;
        _tmpOut_file_long = _cursor.getString(_cursorIndexOfOutFileLong);
        _item.setOut_file_long(_tmpOut_file_long);
        final int _tmpAbsent_reason_id;
        _tmpAbsent_reason_id = _cursor.getInt(_cursorIndexOfAbsentReasonId);
        _item.setAbsent_reason_id(_tmpAbsent_reason_id);
        final int _tmpIs_file_sync;
        _tmpIs_file_sync = _cursor.getInt(_cursorIndexOfIsFileSync);
        _item.setIs_file_sync(_tmpIs_file_sync);
        final int _tmpIs_data_sync;
        _tmpIs_data_sync = _cursor.getInt(_cursorIndexOfIsDataSync);
        _item.setIs_data_sync(_tmpIs_data_sync);
        final int _tmpIs_offline_done;
        _tmpIs_offline_done = _cursor.getInt(_cursorIndexOfIsOfflineDone);
        _item.setIs_offline_done(_tmpIs_offline_done);
        final int _tmpIs_in_file_sync;
        _tmpIs_in_file_sync = _cursor.getInt(_cursorIndexOfIsInFileSync);
        _item.setIs_in_file_sync(_tmpIs_in_file_sync);
        final int _tmpIs_out_file_sync;
        _tmpIs_out_file_sync = _cursor.getInt(_cursorIndexOfIsOutFileSync);
        _item.setIs_out_file_sync(_tmpIs_out_file_sync);
        final String _tmpTasks;
        _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        _item.setTasks(_tmpTasks);
        _result.add(_item);
      }
      // An empty list here means no completed row has both sync flags set.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, in the same order as the other
      // reads.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every completed row whose is_data_sync and is_file_sync are both still 0, in no fixed
   * order.
   */
  @Override
  public List<CAAttendanceOfflineEY> isOfflineData() {
    // Both flags must be 0: a row with flags (done 1, data 0, file 1) is left out here yet still
    // returned by getSingleSyncRecord, whose test uses OR.
    final String _sql = "SELECT * FROM CAAttendanceOfflineEY  where is_offline_done = 1 AND is_data_sync = 0 AND is_file_sync = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfServerSyncId = _cursor.getColumnIndexOrThrow("server_sync_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfReportTime = _cursor.getColumnIndexOrThrow("report_time");
      final int _cursorIndexOfFileLat = _cursor.getColumnIndexOrThrow("file_lat");
      final int _cursorIndexOfFileLong = _cursor.getColumnIndexOrThrow("file_long");
      final int _cursorIndexOfCheckinClusterId = _cursor.getColumnIndexOrThrow("checkin_cluster_id");
      final int _cursorIndexOfCheckoutClusterId = _cursor.getColumnIndexOrThrow("checkout_cluster_id");
      final int _cursorIndexOfOutLat = _cursor.getColumnIndexOrThrow("out_lat");
      final int _cursorIndexOfOutLong = _cursor.getColumnIndexOrThrow("out_long");
      final int _cursorIndexOfOutFileName = _cursor.getColumnIndexOrThrow("out_file_name");
      final int _cursorIndexOfOutTime = _cursor.getColumnIndexOrThrow("out_time");
      final int _cursorIndexOfOutFileLat = _cursor.getColumnIndexOrThrow("out_file_lat");
      final int _cursorIndexOfOutFileLong = _cursor.getColumnIndexOrThrow("out_file_long");
      final int _cursorIndexOfAbsentReasonId = _cursor.getColumnIndexOrThrow("absent_reason_id");
      final int _cursorIndexOfIsFileSync = _cursor.getColumnIndexOrThrow("is_file_sync");
      final int _cursorIndexOfIsDataSync = _cursor.getColumnIndexOrThrow("is_data_sync");
      final int _cursorIndexOfIsOfflineDone = _cursor.getColumnIndexOrThrow("is_offline_done");
      final int _cursorIndexOfIsInFileSync = _cursor.getColumnIndexOrThrow("is_in_file_sync");
      final int _cursorIndexOfIsOutFileSync = _cursor.getColumnIndexOrThrow("is_out_file_sync");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      // Sized to the number of matching rows; there is no LIMIT on this query.
      final List<CAAttendanceOfflineEY> _result = new ArrayList<CAAttendanceOfflineEY>(_cursor.getCount());
      // Loops over all matches; an empty result gives an empty list rather than null.
      while(_cursor.moveToNext()) {
        final CAAttendanceOfflineEY _item;
        _item = new CAAttendanceOfflineEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpServer_sync_id;
        _tmpServer_sync_id = _cursor.getInt(_cursorIndexOfServerSyncId);
        _item.setServer_sync_id(_tmpServer_sync_id);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpRole_id;
        _tmpRole_id = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRole_id(_tmpRole_id);
        final String _tmpLat;
        _tmpLat = _cursor.getString(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final String _tmpLng;
        _tmpLng = _cursor.getString(_cursorIndexOfLng);
        _item.setLng(_tmpLng);
        final String _tmpFile_name;
        _tmpFile_name = _cursor.getString(_cursorIndexOfFileName);
        _item.setFile_name(_tmpFile_name);
        final String _tmpReport_time;
        _tmpReport_time = _cursor.getString(_cursorIndexOfReportTime);
        _item.setReport_time(_tmpReport_time);
        final String _tmpFile_lat;
        _tmpFile_lat = _cursor.getString(_cursorIndexOfFileLat);
        _item.setFile_lat(_tmpFile_lat);
        final String _tmpFile_long;
        _tmpFile_long = _cursor.getString(_cursorIndexOfFileLong);
        _item.setFile_long(_tmpFile_long);
        final int _tmpCheckin_cluster_id;
        _tmpCheckin_cluster_id = _cursor.getInt(_cursorIndexOfCheckinClusterId);
        _item.setCheckin_cluster_id(_tmpCheckin_cluster_id);
        final int _tmpCheckout_cluster_id;
        _tmpCheckout_cluster_id = _cursor.getInt(_cursorIndexOfCheckoutClusterId);
        _item.setCheckout_cluster_id(_tmpCheckout_cluster_id);
        final String _tmpOut_lat;
        _tmpOut_lat = _cursor.getString(_cursorIndexOfOutLat);
        _item.setOut_lat(_tmpOut_lat);
        final String _tmpOut_long;
        _tmpOut_long = _cursor.getString(_cursorIndexOfOutLong);
        _item.setOut_long(_tmpOut_long);
        final String _tmpOut_file_name;
        _tmpOut_file_name = _cursor.getString(_cursorIndexOfOutFileName);
        _item.setOut_file_name(_tmpOut_file_name);
        final String _tmpOut_time;
        _tmpOut_time = _cursor.getString(_cursorIndexOfOutTime);
        _item.setOut_time(_tmpOut_time);
        final String _tmpOut_file_lat;
        _tmpOut_file_lat = _cursor.getString(_cursorIndexOfOutFileLat);
        _item.setOut_file_lat(_tmpOut_file_lat);
        final String _tmpOut_file_long;
        _tmpOut_file_long = _cursor.getString(_cursorIndexOfOutFileLong);
        _item.setOut_file_long(_tmpOut_file_long);
        final int _tmpAbsent_reason_id;
        _tmpAbsent_reason_id = _cursor.getInt(_cursorIndexOfAbsentReasonId);
        _item.setAbsent_reason_id(_tmpAbsent_reason_id);
        final int _tmpIs_file_sync;
        _tmpIs_file_sync = _cursor.getInt(_cursorIndexOfIsFileSync);
        _item.setIs_file_sync(_tmpIs_file_sync);
        final int _tmpIs_data_sync;
        _tmpIs_data_sync = _cursor.getInt(_cursorIndexOfIsDataSync);
        _item.setIs_data_sync(_tmpIs_data_sync);
        final int _tmpIs_offline_done;
        _tmpIs_offline_done = _cursor.getInt(_cursorIndexOfIsOfflineDone);
        _item.setIs_offline_done(_tmpIs_offline_done);
        final int _tmpIs_in_file_sync;
        _tmpIs_in_file_sync = _cursor.getInt(_cursorIndexOfIsInFileSync);
        _item.setIs_in_file_sync(_tmpIs_in_file_sync);
        final int _tmpIs_out_file_sync;
        _tmpIs_out_file_sync = _cursor.getInt(_cursorIndexOfIsOutFileSync);
        _item.setIs_out_file_sync(_tmpIs_out_file_sync);
        final String _tmpTasks;
        _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        _item.setTasks(_tmpTasks);
        _result.add(_item);
      }
      // Each returned entity already holds every column, so the caller does not need to query
      // again to use a row.
      return _result;
    } finally {
      // Frees the cursor and then the pooled query whether the mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }
}
