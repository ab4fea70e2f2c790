/*
 * Implements CAClusterCodeDAO over the CAClusterCodeEY table. Its rows hold uid, code, name and a
 * minimum and maximum latitude and longitude, all stored as text. The constructor prepares one
 * insert adapter and one shared delete statement, both bound to the database. The two write
 * methods run inside a transaction, and getAll copies each cursor row into a new entity.
 */
package in.gov.braleto.sma.database.ca_attendance;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CAClusterCodeDAO_Impl implements CAClusterCodeDAO {
  // Every statement and transaction in this class runs on this database.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfCAClusterCodeEY;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public CAClusterCodeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCAClusterCodeEY = new EntityInsertionAdapter<CAClusterCodeEY>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so SQLite picks the key. Inserting id 0 twice adds two
        // rows. Inserting id 3 twice makes the second call throw under OR ABORT.
        return "INSERT OR ABORT INTO `CAClusterCodeEY`(`id`,`uid`,`code`,`name`,`min_lat`,`min_long`,`max_lat`,`max_long`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CAClusterCodeEY value) {
        // Positions 1 to 8 must follow the column list in createQuery: id, uid, code, name,
        // min_lat, min_long, max_lat, max_long. A missing string is bound as SQL NULL instead of
        // being passed to bindString.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getMin_lat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMin_lat());
        }
        if (value.getMin_long() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMin_long());
        }
        if (value.getMax_lat() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMax_lat());
        }
        if (value.getMax_long() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMax_long());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CAClusterCodeEY";
        return _query;
      }
    };
  }

  @Override
  public void insertOnlySingle(CAClusterCodeEY caClusterCodeEY) {
    // If the insert fails, setTransactionSuccessful is skipped. endTransaction then rolls the
    // insert back, and the exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCAClusterCodeEY.insert(caClusterCodeEY);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The shared statement is reused across calls. Releasing it in finally, after the transaction
    // ends, returns it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public List<CAClusterCodeEY> getAll() {
    final String _sql = "SELECT * FROM CAClusterCodeEY";
    // The query takes no bind arguments. The pooled query object must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once per query. A missing column makes getColumnIndexOrThrow
      // throw before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMinLat = _cursor.getColumnIndexOrThrow("min_lat");
      final int _cursorIndexOfMinLong = _cursor.getColumnIndexOrThrow("min_long");
      final int _cursorIndexOfMaxLat = _cursor.getColumnIndexOrThrow("max_lat");
      final int _cursorIndexOfMaxLong = _cursor.getColumnIndexOrThrow("max_long");
      // The list is sized to the row count. An empty table gives an empty list, not null.
      final List<CAClusterCodeEY> _result = new ArrayList<CAClusterCodeEY>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CAClusterCodeEY _item;
        _item = new CAClusterCodeEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMin_lat;
        // The coordinate bounds come back as the stored strings, with no numeric parsing.
        _tmpMin_lat = _cursor.getString(_cursorIndexOfMinLat);
        _item.setMin_lat(_tmpMin_lat);
        final String _tmpMin_long;
        _tmpMin_long = _cursor.getString(_cursorIndexOfMinLong);
        _item.setMin_long(_tmpMin_long);
        final String _tmpMax_lat;
        _tmpMax_lat = _cursor.getString(_cursorIndexOfMaxLat);
        _item.setMax_lat(_tmpMax_lat);
        final String _tmpMax_long;
        _tmpMax_long = _cursor.getString(_cursorIndexOfMaxLong);
        _item.setMax_long(_tmpMax_long);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both freed even when copying a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
