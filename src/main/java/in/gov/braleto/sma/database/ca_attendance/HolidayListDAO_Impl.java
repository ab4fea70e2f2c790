/*
 * Implements HolidayListDAO over the HolidayListEY table, whose rows hold uid, name, name_mr, date
 * and day. The constructor prepares a reusable insert adapter and a shared delete statement, and
 * both writes run in transactions. getAll and getHolidayData copy rows into entities the same way
 * and differ only in the date filter and LIMIT 1. Dates are compared as exact strings, so callers
 * must pass the same format the rows were stored with.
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
public final class HolidayListDAO_Impl implements HolidayListDAO {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfHolidayListEY;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public HolidayListDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHolidayListEY = new EntityInsertionAdapter<HolidayListEY>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the key, and a nonzero id is kept.
        // Under OR ABORT, a second insert with id 12 throws.
        return "INSERT OR ABORT INTO `HolidayListEY`(`id`,`uid`,`name`,`name_mr`,`date`,`day`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HolidayListEY value) {
        // Bind positions 1 to 6 match the column list: id, uid, name, name_mr, date, day. A null
        // string becomes SQL NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getName_mr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName_mr());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getDay() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDay());
        }
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HolidayListEY";
        return _query;
      }
    };
  }

  @Override
  public void insertOnlySingle(HolidayListEY holidayListEY) {
    // If the insert throws, the transaction is never marked successful, so endTransaction rolls it
    // back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHolidayListEY.insert(holidayListEY);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned even on failure.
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
  public List<HolidayListEY> getAll() {
    final String _sql = "SELECT * FROM HolidayListEY";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once. getColumnIndexOrThrow throws if a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNameMr = _cursor.getColumnIndexOrThrow("name_mr");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      // An empty table gives an empty list, never null.
      final List<HolidayListEY> _result = new ArrayList<HolidayListEY>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HolidayListEY _item;
        _item = new HolidayListEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpName_mr;
        _tmpName_mr = _cursor.getString(_cursorIndexOfNameMr);
        _item.setName_mr(_tmpName_mr);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpDay;
        _tmpDay = _cursor.getString(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally even if copying a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HolidayListEY> getHolidayData(String toDay) {
    final String _sql = "SELECT * FROM HolidayListEY where date =? Limit 1 ";
    // One bind slot, for the date placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null toDay is bound as NULL. Because date = NULL is never true in SQL, the result is then
    // an empty list.
    if (toDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toDay);
    }
    // A string equal to one stored date returns a one-element list. A string that differs only in
    // format, such as padding, returns an empty list.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNameMr = _cursor.getColumnIndexOrThrow("name_mr");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      // LIMIT 1 means this list holds zero or one holiday, even if several rows share the date.
      final List<HolidayListEY> _result = new ArrayList<HolidayListEY>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HolidayListEY _item;
        _item = new HolidayListEY();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpName_mr;
        _tmpName_mr = _cursor.getString(_cursorIndexOfNameMr);
        _item.setName_mr(_tmpName_mr);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpDay;
        _tmpDay = _cursor.getString(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        _result.add(_item);
      }
      // Whether this list is empty tells the caller if toDay matches a stored date.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
