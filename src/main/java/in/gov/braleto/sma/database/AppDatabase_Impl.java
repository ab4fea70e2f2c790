/*
 * Defines the concrete Room database for the attendance data. It creates, drops, checks and
 * empties six SQLite tables, and offers five accessors that each build their DAO lazily. Room
 * calls createOpenHelper to get a SupportSQLiteOpenHelper whose RoomOpenHelper callback runs
 * createAllTables on a new file, validateMigration after a migration, and onOpen each time a
 * connection opens. The table names in the DDL, validateMigration, createInvalidationTracker and
 * clearAllTables must agree, so a table added to one list needs adding to the others. The DAO
 * accessors share the instance lock and the volatile fields, so each DAO is built at most once per
 * database object.
 */
package in.gov.braleto.sma.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonDAO;
import in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineDAO;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.CABoardDAO;
import in.gov.braleto.sma.database.ca_attendance.CABoardDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.CAClusterCodeDAO;
import in.gov.braleto.sma.database.ca_attendance.CAClusterCodeDAO_Impl;
import in.gov.braleto.sma.database.ca_attendance.HolidayListDAO;
import in.gov.braleto.sma.database.ca_attendance.HolidayListDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, null until caAbsentReasonDAO first runs; volatile so a thread that reads it
   * without taking the lock still sees a fully built object.
   */
  public volatile CAAbsentReasonDAO _cAAbsentReasonDAO;

  /**
   * Cached DAO for caAttendanceOfflineDAO, filled once under the instance lock and read without
   * locking afterwards.
   */
  public volatile CAAttendanceOfflineDAO _cAAttendanceOfflineDAO;

  /**
   * Cached DAO for caBoardDAO, set at most once by the double-checked accessor.
   */
  public volatile CABoardDAO _cABoardDAO;

  /**
   * Cached DAO for caClusterCodeDAO, null until first requested.
   */
  public volatile CAClusterCodeDAO _cAClusterCodeDAO;

  /**
   * Cached DAO for holidayListDAO, null until first requested.
   */
  public volatile HolidayListDAO _holidayListDAO;

  /**
   * Wires the schema callbacks into a SupportSQLiteOpenHelper; Room uses the returned helper for
   * every connection this database opens.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate reports schema version 12 to RoomOpenHelper. The two trailing strings are the
    // identity hash and the legacy hash, which RoomOpenHelper compares with the hash stored in
    // room_master_table when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      // Runs only when the file has no schema yet, or after dropAllTables during a destructive
      // rebuild.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each statement uses IF NOT EXISTS, so a table already in the file keeps its rows. Column
        // names, types and NOT NULL flags here must match validateMigration exactly, or opening
        // after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CAVillageEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `name` TEXT, `code` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CAClusterCodeEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `code` TEXT, `name` TEXT, `min_lat` TEXT, `min_long` TEXT, `max_lat` TEXT, `max_long` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CAAbsentReasonEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HolidayListEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `name` TEXT, `name_mr` TEXT, `date` TEXT, `day` TEXT)");
        // Counters and flags are INTEGER NOT NULL, so inserts must supply them; the TEXT columns
        // such as the out_ ones accept null and may stay unset while other columns hold values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CAAttendanceOfflineEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `server_sync_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `role_id` INTEGER NOT NULL, `lat` TEXT, `lng` TEXT, `file_name` TEXT, `report_time` TEXT, `file_lat` TEXT, `file_long` TEXT, `checkin_cluster_id` INTEGER NOT NULL, `checkout_cluster_id` INTEGER NOT NULL, `out_lat` TEXT, `out_long` TEXT, `out_file_name` TEXT, `out_time` TEXT, `out_file_lat` TEXT, `out_file_long` TEXT, `absent_reason_id` INTEGER NOT NULL, `is_file_sync` INTEGER NOT NULL, `is_data_sync` INTEGER NOT NULL, `is_offline_done` INTEGER NOT NULL, `is_in_file_sync` INTEGER NOT NULL, `is_out_file_sync` INTEGER NOT NULL, `tasks` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CABoardEY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` INTEGER NOT NULL, `vid` INTEGER NOT NULL, `village` TEXT, `bid` INTEGER NOT NULL, `path` TEXT, `lat` TEXT, `lng` TEXT, `capture_time` TEXT, `is_sync` INTEGER NOT NULL, `is_data_sync` INTEGER NOT NULL)");
        // Holds the single row that records the schema identity hash; RoomOpenHelper reads it on
        // open to detect a file built from a different schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps this table at one row even if createAllTables runs
        // again after a destructive rebuild.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f64bcd854932a66dc28a0d4817c95249\")");
      }

      // Drops the six entity tables but not room_master_table; when Room rebuilds destructively,
      // createAllTables then recreates the tables and rewrites the hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CAVillageEY`");
        _db.execSQL("DROP TABLE IF EXISTS `CAClusterCodeEY`");
        _db.execSQL("DROP TABLE IF EXISTS `CAAbsentReasonEY`");
        _db.execSQL("DROP TABLE IF EXISTS `HolidayListEY`");
        _db.execSQL("DROP TABLE IF EXISTS `CAAttendanceOfflineEY`");
        _db.execSQL("DROP TABLE IF EXISTS `CABoardEY`");
      }

      // Runs after createAllTables on a new file and forwards the event to each registered
      // callback in list order. When no callbacks were added, mCallbacks is null and nothing is
      // forwarded.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection first, so database calls made from the callbacks below find
        // it.
        mDatabase = _db;
        // Starts the invalidation tracker on this connection before the user callbacks run, so
        // observers registered from an onOpen callback already receive table changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected TableInfo for each table and compares it with the live schema. The
      // first table that differs throws, and the remaining tables go unchecked.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCAVillageEY = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, declared type, NOT NULL flag and primary-key position. id
        // has position 1 as the only key column and every other column has 0. For example, uid is
        // INTEGER with NOT NULL true, so a migration that left uid nullable fails the comparison
        // below.
        _columnsCAVillageEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCAVillageEY.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsCAVillageEY.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCAVillageEY.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        // No foreign keys or indices are expected, so a migration that adds either one makes the
        // live table differ and fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCAVillageEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCAVillageEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCAVillageEY = new TableInfo("CAVillageEY", _columnsCAVillageEY, _foreignKeysCAVillageEY, _indicesCAVillageEY);
        // Reads the live column, foreign-key and index data for the table from SQLite; a missing
        // table yields no columns and so fails the equals check.
        final TableInfo _existingCAVillageEY = TableInfo.read(_db, "CAVillageEY");
        // A mismatch throws with both schema descriptions in the message, so the database never
        // opens against a shape the DAOs do not expect.
        if (! _infoCAVillageEY.equals(_existingCAVillageEY)) {
          throw new IllegalStateException("Migration didn't properly handle CAVillageEY(in.gov.braleto.sma.database.ca_attendance.CAVillageEY).\n"
                  + " Expected:\n" + _infoCAVillageEY + "\n"
                  + " Found:\n" + _existingCAVillageEY);
        }
        // Same check for the table with eight columns; the four min and max columns are nullable
        // TEXT, like name and code.
        final HashMap<String, TableInfo.Column> _columnsCAClusterCodeEY = new HashMap<String, TableInfo.Column>(8);
        _columnsCAClusterCodeEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCAClusterCodeEY.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsCAClusterCodeEY.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsCAClusterCodeEY.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCAClusterCodeEY.put("min_lat", new TableInfo.Column("min_lat", "TEXT", false, 0));
        _columnsCAClusterCodeEY.put("min_long", new TableInfo.Column("min_long", "TEXT", false, 0));
        _columnsCAClusterCodeEY.put("max_lat", new TableInfo.Column("max_lat", "TEXT", false, 0));
        _columnsCAClusterCodeEY.put("max_long", new TableInfo.Column("max_long", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCAClusterCodeEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCAClusterCodeEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCAClusterCodeEY = new TableInfo("CAClusterCodeEY", _columnsCAClusterCodeEY, _foreignKeysCAClusterCodeEY, _indicesCAClusterCodeEY);
        final TableInfo _existingCAClusterCodeEY = TableInfo.read(_db, "CAClusterCodeEY");
        if (! _infoCAClusterCodeEY.equals(_existingCAClusterCodeEY)) {
          throw new IllegalStateException("Migration didn't properly handle CAClusterCodeEY(in.gov.braleto.sma.database.ca_attendance.CAClusterCodeEY).\n"
                  + " Expected:\n" + _infoCAClusterCodeEY + "\n"
                  + " Found:\n" + _existingCAClusterCodeEY);
        }
        // Same check for the three-column table: id, uid NOT NULL and a nullable name.
        final HashMap<String, TableInfo.Column> _columnsCAAbsentReasonEY = new HashMap<String, TableInfo.Column>(3);
        _columnsCAAbsentReasonEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCAAbsentReasonEY.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsCAAbsentReasonEY.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCAAbsentReasonEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCAAbsentReasonEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCAAbsentReasonEY = new TableInfo("CAAbsentReasonEY", _columnsCAAbsentReasonEY, _foreignKeysCAAbsentReasonEY, _indicesCAAbsentReasonEY);
        final TableInfo _existingCAAbsentReasonEY = TableInfo.read(_db, "CAAbsentReasonEY");
        if (! _infoCAAbsentReasonEY.equals(_existingCAAbsentReasonEY)) {
          throw new IllegalStateException("Migration didn't properly handle CAAbsentReasonEY(in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonEY).\n"
                  + " Expected:\n" + _infoCAAbsentReasonEY + "\n"
                  + " Found:\n" + _existingCAAbsentReasonEY);
        }
        // Same check for the six-column table; only id and uid are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsHolidayListEY = new HashMap<String, TableInfo.Column>(6);
        _columnsHolidayListEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHolidayListEY.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsHolidayListEY.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsHolidayListEY.put("name_mr", new TableInfo.Column("name_mr", "TEXT", false, 0));
        _columnsHolidayListEY.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsHolidayListEY.put("day", new TableInfo.Column("day", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHolidayListEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHolidayListEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHolidayListEY = new TableInfo("HolidayListEY", _columnsHolidayListEY, _foreignKeysHolidayListEY, _indicesHolidayListEY);
        final TableInfo _existingHolidayListEY = TableInfo.read(_db, "HolidayListEY");
        if (! _infoHolidayListEY.equals(_existingHolidayListEY)) {
          throw new IllegalStateException("Migration didn't properly handle HolidayListEY(in.gov.braleto.sma.database.ca_attendance.HolidayListEY).\n"
                  + " Expected:\n" + _infoHolidayListEY + "\n"
                  + " Found:\n" + _existingHolidayListEY);
        }
        // Expects the 26 columns of the matching CREATE statement. Map order does not matter
        // because columns are compared by name, but a missing column or a different NOT NULL flag
        // on any of them fails.
        final HashMap<String, TableInfo.Column> _columnsCAAttendanceOfflineEY = new HashMap<String, TableInfo.Column>(26);
        _columnsCAAttendanceOfflineEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCAAttendanceOfflineEY.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("server_sync_id", new TableInfo.Column("server_sync_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("role_id", new TableInfo.Column("role_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("report_time", new TableInfo.Column("report_time", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("file_lat", new TableInfo.Column("file_lat", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("file_long", new TableInfo.Column("file_long", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("checkin_cluster_id", new TableInfo.Column("checkin_cluster_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("checkout_cluster_id", new TableInfo.Column("checkout_cluster_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("out_lat", new TableInfo.Column("out_lat", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("out_long", new TableInfo.Column("out_long", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("out_file_name", new TableInfo.Column("out_file_name", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("out_time", new TableInfo.Column("out_time", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("out_file_lat", new TableInfo.Column("out_file_lat", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("out_file_long", new TableInfo.Column("out_file_long", "TEXT", false, 0));
        _columnsCAAttendanceOfflineEY.put("absent_reason_id", new TableInfo.Column("absent_reason_id", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("is_file_sync", new TableInfo.Column("is_file_sync", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("is_data_sync", new TableInfo.Column("is_data_sync", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("is_offline_done", new TableInfo.Column("is_offline_done", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("is_in_file_sync", new TableInfo.Column("is_in_file_sync", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("is_out_file_sync", new TableInfo.Column("is_out_file_sync", "INTEGER", true, 0));
        _columnsCAAttendanceOfflineEY.put("tasks", new TableInfo.Column("tasks", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCAAttendanceOfflineEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCAAttendanceOfflineEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCAAttendanceOfflineEY = new TableInfo("CAAttendanceOfflineEY", _columnsCAAttendanceOfflineEY, _foreignKeysCAAttendanceOfflineEY, _indicesCAAttendanceOfflineEY);
        final TableInfo _existingCAAttendanceOfflineEY = TableInfo.read(_db, "CAAttendanceOfflineEY");
        if (! _infoCAAttendanceOfflineEY.equals(_existingCAAttendanceOfflineEY)) {
          throw new IllegalStateException("Migration didn't properly handle CAAttendanceOfflineEY(in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY).\n"
                  + " Expected:\n" + _infoCAAttendanceOfflineEY + "\n"
                  + " Found:\n" + _existingCAAttendanceOfflineEY);
        }
        // This table has sid, vid and bid in place of uid, plus two NOT NULL integer flags,
        // is_sync and is_data_sync; all eleven must match.
        final HashMap<String, TableInfo.Column> _columnsCABoardEY = new HashMap<String, TableInfo.Column>(11);
        _columnsCABoardEY.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCABoardEY.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0));
        _columnsCABoardEY.put("vid", new TableInfo.Column("vid", "INTEGER", true, 0));
        _columnsCABoardEY.put("village", new TableInfo.Column("village", "TEXT", false, 0));
        _columnsCABoardEY.put("bid", new TableInfo.Column("bid", "INTEGER", true, 0));
        _columnsCABoardEY.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsCABoardEY.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsCABoardEY.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsCABoardEY.put("capture_time", new TableInfo.Column("capture_time", "TEXT", false, 0));
        _columnsCABoardEY.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0));
        _columnsCABoardEY.put("is_data_sync", new TableInfo.Column("is_data_sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCABoardEY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCABoardEY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCABoardEY = new TableInfo("CABoardEY", _columnsCABoardEY, _foreignKeysCABoardEY, _indicesCABoardEY);
        final TableInfo _existingCABoardEY = TableInfo.read(_db, "CABoardEY");
        if (! _infoCABoardEY.equals(_existingCABoardEY)) {
          throw new IllegalStateException("Migration didn't properly handle CABoardEY(in.gov.braleto.sma.database.ca_attendance.CABoardEY).\n"
                  + " Expected:\n" + _infoCABoardEY + "\n"
                  + " Found:\n" + _existingCABoardEY);
        }
      }
    }, "f64bcd854932a66dc28a0d4817c95249", "3f4d108adfc97bd8a4bcfecc117c138f");
    // Builds the helper configuration from Room's: the file name comes from configuration.name,
    // and the callback above receives the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory held in the Room configuration makes the actual helper; the callbacks run only
    // once a readable or writable database is requested from it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Registers the six entity tables; observers are notified when writes touch these names, so they
   * must match the table names in the DDL exactly.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "CAVillageEY","CAClusterCodeEY","CAAbsentReasonEY","HolidayListEY","CAAttendanceOfflineEY","CABoardEY");
  }

  /**
   * Empties every entity table while keeping the schema and the room_master_table row, then
   * compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, since deleting, checkpointing and vacuuming can take a
    // while.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All six deletes run in one transaction: if any statement throws, setTransactionSuccessful is
    // never reached and none of the deletes are kept.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CAVillageEY`");
      _db.execSQL("DELETE FROM `CAClusterCodeEY`");
      _db.execSQL("DELETE FROM `CAAbsentReasonEY`");
      _db.execSQL("DELETE FROM `HolidayListEY`");
      _db.execSQL("DELETE FROM `CAAttendanceOfflineEY`");
      _db.execSQL("DELETE FROM `CABoardEY`");
      // Marks the deletes for commit; endTransaction in the finally block performs the commit.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success or failure, committing only if setTransactionSuccessful was reached and
      // otherwise rolling back.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead-log pages into the main file so that VACUUM
      // can shrink it. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped when the caller still
      // holds an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the one cluster-code DAO for this database. The unlocked read serves later calls
   * without locking, and the second null check under the lock stops two threads that both saw null
   * from each building a DAO.
   */
  @Override
  public CAClusterCodeDAO caClusterCodeDAO() {
    if (_cAClusterCodeDAO != null) {
      return _cAClusterCodeDAO;
    } else {
      synchronized(this) {
        if(_cAClusterCodeDAO == null) {
          _cAClusterCodeDAO = new CAClusterCodeDAO_Impl(this);
        }
        return _cAClusterCodeDAO;
      }
    }
  }

  /**
   * Same double-checked lazy creation as caClusterCodeDAO, sharing the instance lock, so at most
   * one absent-reason DAO is built.
   */
  @Override
  public CAAbsentReasonDAO caAbsentReasonDAO() {
    if (_cAAbsentReasonDAO != null) {
      return _cAAbsentReasonDAO;
    } else {
      synchronized(this) {
        if(_cAAbsentReasonDAO == null) {
          _cAAbsentReasonDAO = new CAAbsentReasonDAO_Impl(this);
        }
        return _cAAbsentReasonDAO;
      }
    }
  }

  /**
   * Same double-checked pattern; the first caller builds the holiday-list DAO under the lock and
   * later callers get the cached one.
   */
  @Override
  public HolidayListDAO holidayListDAO() {
    if (_holidayListDAO != null) {
      return _holidayListDAO;
    } else {
      synchronized(this) {
        if(_holidayListDAO == null) {
          _holidayListDAO = new HolidayListDAO_Impl(this);
        }
        return _holidayListDAO;
      }
    }
  }

  /**
   * Same double-checked pattern for the offline attendance DAO; the volatile field makes the
   * object built under the lock visible to callers that skip it.
   */
  @Override
  public CAAttendanceOfflineDAO caAttendanceOfflineDAO() {
    if (_cAAttendanceOfflineDAO != null) {
      return _cAAttendanceOfflineDAO;
    } else {
      synchronized(this) {
        if(_cAAttendanceOfflineDAO == null) {
          _cAAttendanceOfflineDAO = new CAAttendanceOfflineDAO_Impl(this);
        }
        return _cAAttendanceOfflineDAO;
      }
    }
  }

  /**
   * Same double-checked pattern for the board DAO; once set, the field is never reset, so every
   * caller gets the same instance.
   */
  @Override
  public CABoardDAO caBoardDAO() {
    if (_cABoardDAO != null) {
      return _cABoardDAO;
    } else {
      synchronized(this) {
        if(_cABoardDAO == null) {
          _cABoardDAO = new CABoardDAO_Impl(this);
        }
        return _cABoardDAO;
      }
    }
  }
}
