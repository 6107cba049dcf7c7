/*
 * Implements UserDao against a Room database for the users table. Entities are written with an
 * INSERT OR REPLACE adapter, the table is cleared with a shared DELETE statement, and rows are
 * read back through three queries that map each cursor row to a UserEntity by column name. Writes
 * run inside a database transaction through CoroutinesRoom.execute, and the caller suspends until
 * they finish. Reads run outside a transaction: two are one-shot suspending calls, and one is a
 * Flow that re-queries when the users table changes. replaceAllUsers runs the interface's default
 * body inside withTransaction, so the calls that body makes on this DAO join one transaction.
 */
package com.ellanix;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The class is final and keeps no state beyond the three final fields, which are set once in the
 * constructor and shared by every method.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Every method runs against this handle, which supplies the transactions, the query and
  // transaction dispatchers, and the invalidation tracking that getAllUsersFlow listens to.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertUsers; it holds the INSERT OR REPLACE text
  // and binds one UserEntity per execution.
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  // Reusable DELETE statement; each acquire must be paired with a release, as deleteAllUsers does
  // in its outer finally, so the statement returns to its shared slot.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  // Stores the database and builds the insertion adapter and the delete statement that the write
  // methods share; no query runs here.
  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list and the placeholders must stay in the same order as the bind indexes
        // below: 31 columns and 31 placeholders. nullif(?, 0) turns a bound id of 0 into NULL,
        // while any other id, for example 42, is written as is. With OR REPLACE, a row that
        // collides with an existing row on a unique key replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `users` (`id`,`workon_id`,`workon_field_code`,`workon_seq`,`workon_ym`,`key1`,`key2`,`key3`,`key4`,`key5`,`sawon_name`,`sawon_type`,`stop_date`,`start_date`,`foreign_kubun`,`country_code`,`sex_kubun`,`tel_number`,`hp_number`,`jumin_id`,`jumin_post`,`jumin_address`,`jikgub`,`remark`,`uuid`,`is_agree`,`equipment_spec`,`create_user`,`create_date`,`update_user`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity by the adapter. Each bind index is 1-based and matches the position
      // in the column list of createQuery, so index 13 is stop_date and index 31 is update_date.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final UserEntity entity) {
        // The id is bound as a long even when it is 0; the nullif in the SQL, not this line, maps
        // 0 to NULL.
        statement.bindLong(1, entity.getId());
        // Indexes 2 through 12 are bound with no null check, so the entity's getters for these
        // columns are expected to return non-null strings.
        statement.bindString(2, entity.getWorkonId());
        statement.bindString(3, entity.getWorkonFieldCode());
        statement.bindString(4, entity.getWorkonSeq());
        statement.bindString(5, entity.getWorkonYm());
        statement.bindString(6, entity.getKey1());
        statement.bindString(7, entity.getKey2());
        statement.bindString(8, entity.getKey3());
        statement.bindString(9, entity.getKey4());
        statement.bindString(10, entity.getKey5());
        statement.bindString(11, entity.getSawonName());
        statement.bindString(12, entity.getSawonType());
        // Nullable columns such as stop_date get an explicit bindNull when the getter returns
        // null; otherwise the string is bound.
        if (entity.getStopDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getStopDate());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getStartDate());
        }
        // foreign_kubun, sex_kubun and jumin_id, at indexes 15, 17 and 20, are bound directly with
        // no null check, unlike the nullable fields around them.
        statement.bindString(15, entity.getForeignKubun());
        if (entity.getCountryCode() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getCountryCode());
        }
        statement.bindString(17, entity.getSexKubun());
        if (entity.getTelNumber() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getTelNumber());
        }
        if (entity.getHpNumber() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getHpNumber());
        }
        statement.bindString(20, entity.getJuminId());
        if (entity.getJuminPost() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getJuminPost());
        }
        if (entity.getJuminAddress() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getJuminAddress());
        }
        if (entity.getJikgub() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getJikgub());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getRemark());
        }
        if (entity.getUuid() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getUuid());
        }
        // is_agree is a nullable Boolean stored as an integer. null becomes SQL NULL, true becomes
        // 1 and false becomes 0, so the three states stay distinct.
        final Integer _tmp;
        if (entity.isAgree() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAgree() ? 1 : 0;
        }
        // Going through an Integer first means a null isAgree reaches bindNull instead of being
        // unboxed.
        if (_tmp == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp);
        }
        if (entity.getEquipmentSpec() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getEquipmentSpec());
        }
        // The four audit columns at indexes 28 to 31 are bound directly with no null check.
        statement.bindString(28, entity.getCreateUser());
        statement.bindString(29, entity.getCreateDate());
        statement.bindString(30, entity.getUpdateUser());
        statement.bindString(31, entity.getUpdateDate());
      }
    };
    // Shared statement that empties the whole users table; it has no parameters, so it can be
    // reused without rebinding.
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its workon_id.
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction and suspends until it finishes. An empty list runs an
  // empty transaction and changes nothing. If any row fails, setTransactionSuccessful is never
  // reached, endTransaction rolls back, and none of the list is stored; the exception then reaches
  // the caller through the continuation.
  @Override
  public Object insertUsers(final List<UserEntity> users, final Continuation<? super Unit> $completion) {
    // The true flag selects Room's transaction dispatcher for the block instead of its query
    // dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The order begin, then mark successful, then end in finally is what makes the batch
        // atomic. Dropping setTransactionSuccessful would make endTransaction roll back every
        // insert.
        __db.beginTransaction();
        try {
          // The adapter binds and executes its statement once per list element, in list order.
          // With OR REPLACE, a later element with a duplicate key therefore overwrites an earlier
          // one in the same list.
          __insertionAdapterOfUserEntity.insert(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs on every path; it commits only when the transaction was marked
          // successful and otherwise rolls back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the interface's default body of replaceAllUsers inside withTransaction. Every call that
  // body makes on this DAO joins the same outer transaction, so all of its changes commit or roll
  // back together. A failure partway through leaves the table as it was before the call.
  @Override
  public Object replaceAllUsers(final List<UserEntity> users,
      final Continuation<? super Unit> $completion) {
    // UserDao_Impl.this is passed as the receiver, so the default body calls back into this
    // class's methods; their own transactions nest inside the open one.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.replaceAllUsers(UserDao_Impl.this, users, __cont), $completion);
  }

  // Clears the table in its own transaction and suspends until the delete finishes. The
  // affected-row count from executeUpdateDelete is discarded, so callers cannot tell zero deleted
  // rows from many.
  @Override
  public Object deleteAllUsers(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it is returned even when beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
        try {
          __db.beginTransaction();
          try {
            // Once the transaction commits this change, Room's invalidation tracking marks users
            // as changed, which is what makes getAllUsersFlow emit again.
            _stmt.executeUpdateDelete();
            // The transaction is marked successful only after the delete returns. If the delete
            // throws, endTransaction rolls back and the table is untouched.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllUsers.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns every row whose workon_id equals the argument, as a new list in whatever order SQLite
  // yields, since there is no ORDER BY. When nothing matches, the result is an empty list rather
  // than null.
  @Override
  public Object getUsersByWorkonId(final String workonId,
      final Continuation<? super List<UserEntity>> $completion) {
    final String _sql = "SELECT * FROM users WHERE workon_id = ?";
    // The query is taken from Room's pool with one argument slot. It must be released after use,
    // which happens in the finally of call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound at index 1, so the argument is passed as a value and never
    // becomes part of the SQL text.
    _statement.bindString(_argIndex, workonId);
    // The signal is handed to CoroutinesRoom.execute, which cancels it when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction on Room's query dispatcher; the caller
    // suspends until the list is built.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserEntity>>() {
      @Override
      @NonNull
      public List<UserEntity> call() throws Exception {
        // The cursor is closed in the finally below, so it never outlives call, even when mapping
        // a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once, before the row loop, and the lookup
          // throws if the column is missing. A schema that drops or renames a column therefore
          // fails here rather than midway through the rows.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkonId = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_id");
          final int _cursorIndexOfWorkonFieldCode = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_field_code");
          final int _cursorIndexOfWorkonSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_seq");
          final int _cursorIndexOfWorkonYm = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_ym");
          final int _cursorIndexOfKey1 = CursorUtil.getColumnIndexOrThrow(_cursor, "key1");
          final int _cursorIndexOfKey2 = CursorUtil.getColumnIndexOrThrow(_cursor, "key2");
          final int _cursorIndexOfKey3 = CursorUtil.getColumnIndexOrThrow(_cursor, "key3");
          final int _cursorIndexOfKey4 = CursorUtil.getColumnIndexOrThrow(_cursor, "key4");
          final int _cursorIndexOfKey5 = CursorUtil.getColumnIndexOrThrow(_cursor, "key5");
          final int _cursorIndexOfSawonName = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_name");
          final int _cursorIndexOfSawonType = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_type");
          final int _cursorIndexOfStopDate = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_date");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfForeignKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_kubun");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfSexKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "sex_kubun");
          final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_number");
          final int _cursorIndexOfHpNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "hp_number");
          final int _cursorIndexOfJuminId = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_id");
          final int _cursorIndexOfJuminPost = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_post");
          final int _cursorIndexOfJuminAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_address");
          final int _cursorIndexOfJikgub = CursorUtil.getColumnIndexOrThrow(_cursor, "jikgub");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfIsAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_agree");
          final int _cursorIndexOfEquipmentSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_spec");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfUpdateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "update_user");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          // The list is presized to the cursor's row count; when no row matches, it stays empty,
          // and that empty list is returned.
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            // id is read as a primitive long. Non-null string columns are read with getString and
            // no isNull check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpWorkonId;
            _tmpWorkonId = _cursor.getString(_cursorIndexOfWorkonId);
            final String _tmpWorkonFieldCode;
            _tmpWorkonFieldCode = _cursor.getString(_cursorIndexOfWorkonFieldCode);
            final String _tmpWorkonSeq;
            _tmpWorkonSeq = _cursor.getString(_cursorIndexOfWorkonSeq);
            final String _tmpWorkonYm;
            _tmpWorkonYm = _cursor.getString(_cursorIndexOfWorkonYm);
            final String _tmpKey1;
            _tmpKey1 = _cursor.getString(_cursorIndexOfKey1);
            final String _tmpKey2;
            _tmpKey2 = _cursor.getString(_cursorIndexOfKey2);
            final String _tmpKey3;
            _tmpKey3 = _cursor.getString(_cursorIndexOfKey3);
            final String _tmpKey4;
            _tmpKey4 = _cursor.getString(_cursorIndexOfKey4);
            final String _tmpKey5;
            _tmpKey5 = _cursor.getString(_cursorIndexOfKey5);
            final String _tmpSawonName;
            _tmpSawonName = _cursor.getString(_cursorIndexOfSawonName);
            final String _tmpSawonType;
            _tmpSawonType = _cursor.getString(_cursorIndexOfSawonType);
            final String _tmpStopDate;
            // Each nullable column checks isNull first, so SQL NULL becomes Java null; for
            // example, a row with no stop_date yields a null stop date in the entity.
            if (_cursor.isNull(_cursorIndexOfStopDate)) {
              _tmpStopDate = null;
            } else {
              _tmpStopDate = _cursor.getString(_cursorIndexOfStopDate);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpForeignKubun;
            _tmpForeignKubun = _cursor.getString(_cursorIndexOfForeignKubun);
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpSexKubun;
            _tmpSexKubun = _cursor.getString(_cursorIndexOfSexKubun);
            final String _tmpTelNumber;
            if (_cursor.isNull(_cursorIndexOfTelNumber)) {
              _tmpTelNumber = null;
            } else {
              _tmpTelNumber = _cursor.getString(_cursorIndexOfTelNumber);
            }
            final String _tmpHpNumber;
            if (_cursor.isNull(_cursorIndexOfHpNumber)) {
              _tmpHpNumber = null;
            } else {
              _tmpHpNumber = _cursor.getString(_cursorIndexOfHpNumber);
            }
            final String _tmpJuminId;
            _tmpJuminId = _cursor.getString(_cursorIndexOfJuminId);
            final String _tmpJuminPost;
            if (_cursor.isNull(_cursorIndexOfJuminPost)) {
              _tmpJuminPost = null;
            } else {
              _tmpJuminPost = _cursor.getString(_cursorIndexOfJuminPost);
            }
            final String _tmpJuminAddress;
            if (_cursor.isNull(_cursorIndexOfJuminAddress)) {
              _tmpJuminAddress = null;
            } else {
              _tmpJuminAddress = _cursor.getString(_cursorIndexOfJuminAddress);
            }
            final String _tmpJikgub;
            if (_cursor.isNull(_cursorIndexOfJikgub)) {
              _tmpJikgub = null;
            } else {
              _tmpJikgub = _cursor.getString(_cursorIndexOfJikgub);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            // is_agree is read back as a tri-state: NULL gives null, 0 gives false, and any other
            // integer gives true, so a stored 2 reads as true.
            final Boolean _tmpIsAgree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAgree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAgree);
            }
            if (_tmp == null) {
              _tmpIsAgree = null;
            } else {
              _tmpIsAgree = _tmp != 0;
            }
            final String _tmpEquipmentSpec;
            if (_cursor.isNull(_cursorIndexOfEquipmentSpec)) {
              _tmpEquipmentSpec = null;
            } else {
              _tmpEquipmentSpec = _cursor.getString(_cursorIndexOfEquipmentSpec);
            }
            final String _tmpCreateUser;
            _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            final String _tmpUpdateUser;
            _tmpUpdateUser = _cursor.getString(_cursorIndexOfUpdateUser);
            final String _tmpUpdateDate;
            _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            // The constructor arguments follow the same 31-column order as the insert. Adding or
            // moving a column means changing the SQL, the bind indexes, the column lookups and
            // this call together.
            _result.add(new UserEntity(_tmpId,_tmpWorkonId,_tmpWorkonFieldCode,_tmpWorkonSeq,_tmpWorkonYm,_tmpKey1,_tmpKey2,_tmpKey3,_tmpKey4,_tmpKey5,_tmpSawonName,_tmpSawonType,_tmpStopDate,_tmpStartDate,_tmpForeignKubun,_tmpCountryCode,_tmpSexKubun,_tmpTelNumber,_tmpHpNumber,_tmpJuminId,_tmpJuminPost,_tmpJuminAddress,_tmpJikgub,_tmpRemark,_tmpUuid,_tmpIsAgree,_tmpEquipmentSpec,_tmpCreateUser,_tmpCreateDate,_tmpUpdateUser,_tmpUpdateDate));
          }
          // The list holds entity objects built in this call, so it stays usable after the cursor
          // is closed.
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query both run even when mapping throws;
          // the query object must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow that runs the query when collected and again each time the users table is
  // reported changed. Each run emits a fresh list sorted by sawon_name.
  @Override
  public Flow<List<UserEntity>> getAllUsersFlow() {
    // Rows are sorted by sawon_name ascending using the column's collation; rows with equal names
    // have no defined order among themselves.
    final String _sql = "SELECT * FROM users ORDER BY sawon_name ASC";
    // Acquired once for the life of the Flow and reused by every re-run, which is why call closes
    // only the cursor and does not release the statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the Flow observes. Any committed write to users, including those
    // from insertUsers and deleteAllUsers in this class, causes call to run again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"users"}, new Callable<List<UserEntity>>() {
      @Override
      @NonNull
      public List<UserEntity> call() throws Exception {
        // Runs on each emission with the same pooled statement; there are no arguments, so a
        // re-run needs no rebinding.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column lookups repeat on every emission. A missing column makes each run throw,
          // and the exception reaches the Flow's collector.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkonId = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_id");
          final int _cursorIndexOfWorkonFieldCode = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_field_code");
          final int _cursorIndexOfWorkonSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_seq");
          final int _cursorIndexOfWorkonYm = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_ym");
          final int _cursorIndexOfKey1 = CursorUtil.getColumnIndexOrThrow(_cursor, "key1");
          final int _cursorIndexOfKey2 = CursorUtil.getColumnIndexOrThrow(_cursor, "key2");
          final int _cursorIndexOfKey3 = CursorUtil.getColumnIndexOrThrow(_cursor, "key3");
          final int _cursorIndexOfKey4 = CursorUtil.getColumnIndexOrThrow(_cursor, "key4");
          final int _cursorIndexOfKey5 = CursorUtil.getColumnIndexOrThrow(_cursor, "key5");
          final int _cursorIndexOfSawonName = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_name");
          final int _cursorIndexOfSawonType = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_type");
          final int _cursorIndexOfStopDate = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_date");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfForeignKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_kubun");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfSexKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "sex_kubun");
          final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_number");
          final int _cursorIndexOfHpNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "hp_number");
          final int _cursorIndexOfJuminId = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_id");
          final int _cursorIndexOfJuminPost = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_post");
          final int _cursorIndexOfJuminAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_address");
          final int _cursorIndexOfJikgub = CursorUtil.getColumnIndexOrThrow(_cursor, "jikgub");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfIsAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_agree");
          final int _cursorIndexOfEquipmentSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_spec");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfUpdateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "update_user");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          // Each run builds a new list, so a collector holding an earlier emission is not affected
          // by later changes.
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpWorkonId;
            _tmpWorkonId = _cursor.getString(_cursorIndexOfWorkonId);
            final String _tmpWorkonFieldCode;
            _tmpWorkonFieldCode = _cursor.getString(_cursorIndexOfWorkonFieldCode);
            final String _tmpWorkonSeq;
            _tmpWorkonSeq = _cursor.getString(_cursorIndexOfWorkonSeq);
            final String _tmpWorkonYm;
            _tmpWorkonYm = _cursor.getString(_cursorIndexOfWorkonYm);
            final String _tmpKey1;
            _tmpKey1 = _cursor.getString(_cursorIndexOfKey1);
            final String _tmpKey2;
            _tmpKey2 = _cursor.getString(_cursorIndexOfKey2);
            final String _tmpKey3;
            _tmpKey3 = _cursor.getString(_cursorIndexOfKey3);
            final String _tmpKey4;
            _tmpKey4 = _cursor.getString(_cursorIndexOfKey4);
            final String _tmpKey5;
            _tmpKey5 = _cursor.getString(_cursorIndexOfKey5);
            final String _tmpSawonName;
            _tmpSawonName = _cursor.getString(_cursorIndexOfSawonName);
            final String _tmpSawonType;
            _tmpSawonType = _cursor.getString(_cursorIndexOfSawonType);
            final String _tmpStopDate;
            if (_cursor.isNull(_cursorIndexOfStopDate)) {
              _tmpStopDate = null;
            } else {
              _tmpStopDate = _cursor.getString(_cursorIndexOfStopDate);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpForeignKubun;
            _tmpForeignKubun = _cursor.getString(_cursorIndexOfForeignKubun);
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpSexKubun;
            _tmpSexKubun = _cursor.getString(_cursorIndexOfSexKubun);
            final String _tmpTelNumber;
            if (_cursor.isNull(_cursorIndexOfTelNumber)) {
              _tmpTelNumber = null;
            } else {
              _tmpTelNumber = _cursor.getString(_cursorIndexOfTelNumber);
            }
            final String _tmpHpNumber;
            if (_cursor.isNull(_cursorIndexOfHpNumber)) {
              _tmpHpNumber = null;
            } else {
              _tmpHpNumber = _cursor.getString(_cursorIndexOfHpNumber);
            }
            final String _tmpJuminId;
            _tmpJuminId = _cursor.getString(_cursorIndexOfJuminId);
            final String _tmpJuminPost;
            if (_cursor.isNull(_cursorIndexOfJuminPost)) {
              _tmpJuminPost = null;
            } else {
              _tmpJuminPost = _cursor.getString(_cursorIndexOfJuminPost);
            }
            final String _tmpJuminAddress;
            if (_cursor.isNull(_cursorIndexOfJuminAddress)) {
              _tmpJuminAddress = null;
            } else {
              _tmpJuminAddress = _cursor.getString(_cursorIndexOfJuminAddress);
            }
            final String _tmpJikgub;
            if (_cursor.isNull(_cursorIndexOfJikgub)) {
              _tmpJikgub = null;
            } else {
              _tmpJikgub = _cursor.getString(_cursorIndexOfJikgub);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            // is_agree uses the same tri-state reading as the other queries: NULL, 0 and any
            // nonzero value map to null, false and true.
            final Boolean _tmpIsAgree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAgree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAgree);
            }
            if (_tmp == null) {
              _tmpIsAgree = null;
            } else {
              _tmpIsAgree = _tmp != 0;
            }
            final String _tmpEquipmentSpec;
            if (_cursor.isNull(_cursorIndexOfEquipmentSpec)) {
              _tmpEquipmentSpec = null;
            } else {
              _tmpEquipmentSpec = _cursor.getString(_cursorIndexOfEquipmentSpec);
            }
            final String _tmpCreateUser;
            _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            final String _tmpUpdateUser;
            _tmpUpdateUser = _cursor.getString(_cursorIndexOfUpdateUser);
            final String _tmpUpdateDate;
            _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            // The argument order matches getUsersByWorkonId and getAllUsersOnce, so the three
            // mappings must change together.
            _result.add(new UserEntity(_tmpId,_tmpWorkonId,_tmpWorkonFieldCode,_tmpWorkonSeq,_tmpWorkonYm,_tmpKey1,_tmpKey2,_tmpKey3,_tmpKey4,_tmpKey5,_tmpSawonName,_tmpSawonType,_tmpStopDate,_tmpStartDate,_tmpForeignKubun,_tmpCountryCode,_tmpSexKubun,_tmpTelNumber,_tmpHpNumber,_tmpJuminId,_tmpJuminPost,_tmpJuminAddress,_tmpJikgub,_tmpRemark,_tmpUuid,_tmpIsAgree,_tmpEquipmentSpec,_tmpCreateUser,_tmpCreateDate,_tmpUpdateUser,_tmpUpdateDate));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays acquired for the next re-run.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is finalized by the garbage
      // collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every row once, with no WHERE and no ORDER BY, so the list order is whatever SQLite
  // returns. It suspends until the list is built and returns an empty list for an empty table.
  @Override
  public Object getAllUsersOnce(final Continuation<? super List<UserEntity>> $completion) {
    final String _sql = "SELECT * FROM users";
    // Zero argument slots, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute, which cancels it if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserEntity>>() {
      @Override
      @NonNull
      public List<UserEntity> call() throws Exception {
        // The cursor is opened inside call, on Room's query dispatcher rather than the caller's
        // thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The mapping from here to the add call is the same as in getUsersByWorkonId; only the
          // SQL and its bound arguments differ.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkonId = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_id");
          final int _cursorIndexOfWorkonFieldCode = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_field_code");
          final int _cursorIndexOfWorkonSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_seq");
          final int _cursorIndexOfWorkonYm = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_ym");
          final int _cursorIndexOfKey1 = CursorUtil.getColumnIndexOrThrow(_cursor, "key1");
          final int _cursorIndexOfKey2 = CursorUtil.getColumnIndexOrThrow(_cursor, "key2");
          final int _cursorIndexOfKey3 = CursorUtil.getColumnIndexOrThrow(_cursor, "key3");
          final int _cursorIndexOfKey4 = CursorUtil.getColumnIndexOrThrow(_cursor, "key4");
          final int _cursorIndexOfKey5 = CursorUtil.getColumnIndexOrThrow(_cursor, "key5");
          final int _cursorIndexOfSawonName = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_name");
          final int _cursorIndexOfSawonType = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_type");
          final int _cursorIndexOfStopDate = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_date");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
          final int _cursorIndexOfForeignKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_kubun");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfSexKubun = CursorUtil.getColumnIndexOrThrow(_cursor, "sex_kubun");
          final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_number");
          final int _cursorIndexOfHpNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "hp_number");
          final int _cursorIndexOfJuminId = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_id");
          final int _cursorIndexOfJuminPost = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_post");
          final int _cursorIndexOfJuminAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "jumin_address");
          final int _cursorIndexOfJikgub = CursorUtil.getColumnIndexOrThrow(_cursor, "jikgub");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfIsAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_agree");
          final int _cursorIndexOfEquipmentSpec = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_spec");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfUpdateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "update_user");
          final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpWorkonId;
            _tmpWorkonId = _cursor.getString(_cursorIndexOfWorkonId);
            final String _tmpWorkonFieldCode;
            _tmpWorkonFieldCode = _cursor.getString(_cursorIndexOfWorkonFieldCode);
            final String _tmpWorkonSeq;
            _tmpWorkonSeq = _cursor.getString(_cursorIndexOfWorkonSeq);
            final String _tmpWorkonYm;
            _tmpWorkonYm = _cursor.getString(_cursorIndexOfWorkonYm);
            final String _tmpKey1;
            _tmpKey1 = _cursor.getString(_cursorIndexOfKey1);
            final String _tmpKey2;
            _tmpKey2 = _cursor.getString(_cursorIndexOfKey2);
            final String _tmpKey3;
            _tmpKey3 = _cursor.getString(_cursorIndexOfKey3);
            final String _tmpKey4;
            _tmpKey4 = _cursor.getString(_cursorIndexOfKey4);
            final String _tmpKey5;
            _tmpKey5 = _cursor.getString(_cursorIndexOfKey5);
            final String _tmpSawonName;
            _tmpSawonName = _cursor.getString(_cursorIndexOfSawonName);
            final String _tmpSawonType;
            _tmpSawonType = _cursor.getString(_cursorIndexOfSawonType);
            final String _tmpStopDate;
            if (_cursor.isNull(_cursorIndexOfStopDate)) {
              _tmpStopDate = null;
            } else {
              _tmpStopDate = _cursor.getString(_cursorIndexOfStopDate);
            }
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpForeignKubun;
            _tmpForeignKubun = _cursor.getString(_cursorIndexOfForeignKubun);
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpSexKubun;
            _tmpSexKubun = _cursor.getString(_cursorIndexOfSexKubun);
            final String _tmpTelNumber;
            if (_cursor.isNull(_cursorIndexOfTelNumber)) {
              _tmpTelNumber = null;
            } else {
              _tmpTelNumber = _cursor.getString(_cursorIndexOfTelNumber);
            }
            final String _tmpHpNumber;
            if (_cursor.isNull(_cursorIndexOfHpNumber)) {
              _tmpHpNumber = null;
            } else {
              _tmpHpNumber = _cursor.getString(_cursorIndexOfHpNumber);
            }
            final String _tmpJuminId;
            _tmpJuminId = _cursor.getString(_cursorIndexOfJuminId);
            final String _tmpJuminPost;
            if (_cursor.isNull(_cursorIndexOfJuminPost)) {
              _tmpJuminPost = null;
            } else {
              _tmpJuminPost = _cursor.getString(_cursorIndexOfJuminPost);
            }
            final String _tmpJuminAddress;
            if (_cursor.isNull(_cursorIndexOfJuminAddress)) {
              _tmpJuminAddress = null;
            } else {
              _tmpJuminAddress = _cursor.getString(_cursorIndexOfJuminAddress);
            }
            final String _tmpJikgub;
            if (_cursor.isNull(_cursorIndexOfJikgub)) {
              _tmpJikgub = null;
            } else {
              _tmpJikgub = _cursor.getString(_cursorIndexOfJikgub);
            }
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final Boolean _tmpIsAgree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAgree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAgree);
            }
            if (_tmp == null) {
              _tmpIsAgree = null;
            } else {
              _tmpIsAgree = _tmp != 0;
            }
            final String _tmpEquipmentSpec;
            if (_cursor.isNull(_cursorIndexOfEquipmentSpec)) {
              _tmpEquipmentSpec = null;
            } else {
              _tmpEquipmentSpec = _cursor.getString(_cursorIndexOfEquipmentSpec);
            }
            final String _tmpCreateUser;
            _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            final String _tmpUpdateUser;
            _tmpUpdateUser = _cursor.getString(_cursorIndexOfUpdateUser);
            final String _tmpUpdateDate;
            _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
            _result.add(new UserEntity(_tmpId,_tmpWorkonId,_tmpWorkonFieldCode,_tmpWorkonSeq,_tmpWorkonYm,_tmpKey1,_tmpKey2,_tmpKey3,_tmpKey4,_tmpKey5,_tmpSawonName,_tmpSawonType,_tmpStopDate,_tmpStartDate,_tmpForeignKubun,_tmpCountryCode,_tmpSexKubun,_tmpTelNumber,_tmpHpNumber,_tmpJuminId,_tmpJuminPost,_tmpJuminAddress,_tmpJikgub,_tmpRemark,_tmpUuid,_tmpIsAgree,_tmpEquipmentSpec,_tmpCreateUser,_tmpCreateDate,_tmpUpdateUser,_tmpUpdateDate));
          }
          return _result;
        } finally {
          // Both cleanup steps run even if building a row throws. Unlike the Flow, this one-shot
          // query releases its statement as soon as the list is built.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The returned list is empty, which matches the code above: every column is read and written
  // with built-in cursor and statement calls for long, String and the integer form of Boolean.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
