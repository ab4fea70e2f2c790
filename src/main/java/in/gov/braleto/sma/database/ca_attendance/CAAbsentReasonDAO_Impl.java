/*
 * Implements CAAbsentReasonDAO over the CAAbsentReasonEY table, which has the columns id, uid and
 * name. The constructor builds one insert adapter and one shared delete statement. The two write
 * methods wrap their statement in a transaction, and getAll copies each cursor row into a new
 * entity.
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
public final class CAAbsentReasonDAO_Impl implements CAAbsentReasonDAO {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfCAAbsentReasonEY;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public CAAbsentReasonDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCAAbsentReasonEY = new EntityInsertionAdapter<CAAbsentReasonEY>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the key, and any other id is stored
        // as given. Under OR ABORT, inserting id 4 twice makes the second call throw.
        return "INSERT OR ABORT INTO `CAAbsentReasonEY`(`id`,`uid`,`name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CAAbsentReasonEY value) {
        // Bind positions follow the column list in createQuery: 1 is id, 2 is uid and 3 is name. A
        // null name is bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CAAbsentReasonEY";
        return _query;
      }
    };
  }

  @Override
  public void insertOnlySingle(CAAbsentReasonEY caAbsentReasonEY) {
    // If insert throws, the transaction is never marked successful, so endTransaction rolls it
    // back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCAAbsentReasonEY.insert(caAbsentReasonEY);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The shared statement is released in finally, after the transaction ends, so it is returned
    // for reuse even when the delete fails.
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
  public List<CAAbsentReasonEY> getAll() {
    final String _sql = "SELECT * FROM CAAbsentReasonEY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are found once, before the loop. An empty table gives an empty list,
      // never null.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<CAAbsentReasonEY> _result = new ArrayList<CAAbsentReasonEY>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CAAbsentReasonEY _item;
        _item = new CAAbsentReasonEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
