/*
 * Stores and reads failed-post log rows in the failed_posts_logs table through Room, exposing each
 * operation as a coroutine-style call that takes a Continuation and hands its work to
 * CoroutinesRoom.execute. The constructor builds one insertion adapter, one delete-by-entity
 * adapter and two shared delete statements, all tied to the same RoomDatabase, and every method
 * uses them. Each write runs inside an explicit begin/setSuccessful/end transaction so a thrown
 * exception rolls it back. The single read pulls every row, oldest timestamp first, and maps each
 * cursor row into a FailedPostLogEntity by column name.
 */
package com.ellanix;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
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

/**
 * Implements FailedPostLogDao on top of a RoomDatabase, so it must be constructed with that
 * database before any DAO method is called.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FailedPostLogDao_Impl implements FailedPostLogDao {
  // The database that owns every adapter and statement below; each method begins and ends its
  // transaction on it.
  private final RoomDatabase __db;

  // Runs the INSERT OR REPLACE query; only insertFailedPostLog uses it.
  private final EntityInsertionAdapter<FailedPostLogEntity> __insertionAdapterOfFailedPostLogEntity;

  // Deletes by the entity's id alone; only deleteFailedPostLog uses it.
  private final EntityDeletionOrUpdateAdapter<FailedPostLogEntity> __deletionAdapterOfFailedPostLogEntity;

  // Reusable statement for deleting by a raw id, acquired and released on each call to
  // deleteFailedPostLogById.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFailedPostLogById;

  // Reusable statement with no arguments, acquired and released on each call to
  // deleteAllFailedPostsLogs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFailedPostsLogs;

  public FailedPostLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFailedPostLogEntity = new EntityInsertionAdapter<FailedPostLogEntity>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 is sent as NULL, so the database picks a new id for the row; any other id is
        // stored as given, and INSERT OR REPLACE overwrites the row if that id is already present.
        return "INSERT OR REPLACE INTO `failed_posts_logs` (`id`,`workon_id`,`workon_seq`,`workon_field_code`,`workon_date`,`workon_time`,`workon_sn`,`workon_type`,`is_realtime`,`is_photo`,`is_phone`,`bc_major`,`bc_minor`,`hp_number`,`lat`,`lon`,`result_type`,`message`,`sawon_name`,`upload_photo_uri`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FailedPostLogEntity value) {
        // Bind positions follow the column list in the query, so adding or reordering a column
        // means changing both together. Every text column is bound with bindString and has no null
        // branch, so the entity's string getters are expected to return non-null values.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getWorkonId());
        stmt.bindString(3, value.getWorkonSeq());
        stmt.bindString(4, value.getWorkonFieldCode());
        stmt.bindString(5, value.getWorkonDate());
        stmt.bindString(6, value.getWorkonTime());
        stmt.bindString(7, value.getWorkonSn());
        stmt.bindString(8, value.getWorkonType());
        // The three flag columns are bound as text, so whatever string the entity holds is stored
        // unchanged.
        stmt.bindString(9, value.isRealtime());
        stmt.bindString(10, value.isPhoto());
        stmt.bindString(11, value.isPhone());
        stmt.bindString(12, value.getBcMajor());
        stmt.bindString(13, value.getBcMinor());
        stmt.bindString(14, value.getHpNumber());
        stmt.bindString(15, value.getLat());
        stmt.bindString(16, value.getLon());
        stmt.bindString(17, value.getResultType());
        stmt.bindString(18, value.getMessage());
        stmt.bindString(19, value.getSawonName());
        stmt.bindString(20, value.getUploadPhotoUri());
        // The timestamp is stored as a long; getAllFailedPostsLogs sorts on this column.
        stmt.bindLong(21, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfFailedPostLogEntity = new EntityDeletionOrUpdateAdapter<FailedPostLogEntity>(__db) {
      @Override
      protected String createQuery() {
        // Removes at most the one row whose id matches; an entity whose id is not in the table
        // deletes nothing.
        return "DELETE FROM `failed_posts_logs` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FailedPostLogEntity value) {
        // Only the id is read from the entity; every other field is ignored when deleting.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteFailedPostLogById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same delete as the adapter above, but driven by a bare id, so callers need no full
        // entity.
        final String _query = "DELETE FROM failed_posts_logs WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFailedPostsLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this empties the whole table.
        final String _query = "DELETE FROM failed_posts_logs";
        return _query;
      }
    };
  }

  @Override
  public Object insertFailedPostLog(final FailedPostLogEntity failedPostLog,
      final Continuation<? super Long> continuation) {
    // The true flag runs the callable as a transaction-bound operation, matching the explicit
    // transaction opened inside it.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful must run before endTransaction to commit; if the insert throws,
        // it is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          // Returns the row id of the written row. An entity with id 0 gets a new id chosen by the
          // database; an entity with id 5 that already exists replaces that row and returns 5.
          final Long _result = __insertionAdapterOfFailedPostLogEntity.insertAndReturnId(failedPostLog);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFailedPostLog(final FailedPostLogEntity failedPost,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle reports how many rows were affected, but the count is discarded and callers
          // only get Unit.
          __deletionAdapterOfFailedPostLogEntity.handle(failedPost);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFailedPostLogById(final long postId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before binding and released in the outer finally, so it
        // returns for reuse even when the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFailedPostLogById.acquire();
        int _argIndex = 1;
        // The id is bound at position 1, the single placeholder; an id with no matching row simply
        // deletes nothing.
        _stmt.bindLong(_argIndex, postId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteFailedPostLogById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllFailedPostsLogs(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // No arguments are bound because the statement has no placeholders.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFailedPostsLogs.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllFailedPostsLogs.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllFailedPostsLogs(final Continuation<? super List<FailedPostLogEntity>> continuation) {
    // Ascending order returns the oldest logged failure first.
    final String _sql = "SELECT * FROM failed_posts_logs ORDER BY timestamp ASC";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means this read is not run as a transaction-bound operation, unlike the writes above.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FailedPostLogEntity>>() {
      @Override
      public List<FailedPostLogEntity> call() throws Exception {
        // Runs the query without the copy option and without a cancellation signal of its own; the
        // cursor is consumed fully below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
          // throws if a column is absent, so a schema missing any of these fields fails here
          // rather than mid-row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkonId = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_id");
          final int _cursorIndexOfWorkonSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_seq");
          final int _cursorIndexOfWorkonFieldCode = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_field_code");
          final int _cursorIndexOfWorkonDate = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_date");
          final int _cursorIndexOfWorkonTime = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_time");
          final int _cursorIndexOfWorkonSn = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_sn");
          final int _cursorIndexOfWorkonType = CursorUtil.getColumnIndexOrThrow(_cursor, "workon_type");
          final int _cursorIndexOfIsRealtime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_realtime");
          final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "is_photo");
          final int _cursorIndexOfIsPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_phone");
          final int _cursorIndexOfBcMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "bc_major");
          final int _cursorIndexOfBcMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "bc_minor");
          final int _cursorIndexOfHpNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "hp_number");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfResultType = CursorUtil.getColumnIndexOrThrow(_cursor, "result_type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSawonName = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_name");
          final int _cursorIndexOfUploadPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_photo_uri");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized from the cursor's row count; an empty table yields an empty list, not null.
          final List<FailedPostLogEntity> _result = new ArrayList<FailedPostLogEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FailedPostLogEntity _item;
            final long _tmpId;
            // Each column is read by the index found above; getString gives null for a NULL column
            // and that value is passed on as-is.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpWorkonId;
            _tmpWorkonId = _cursor.getString(_cursorIndexOfWorkonId);
            final String _tmpWorkonSeq;
            _tmpWorkonSeq = _cursor.getString(_cursorIndexOfWorkonSeq);
            final String _tmpWorkonFieldCode;
            _tmpWorkonFieldCode = _cursor.getString(_cursorIndexOfWorkonFieldCode);
            final String _tmpWorkonDate;
            _tmpWorkonDate = _cursor.getString(_cursorIndexOfWorkonDate);
            final String _tmpWorkonTime;
            _tmpWorkonTime = _cursor.getString(_cursorIndexOfWorkonTime);
            final String _tmpWorkonSn;
            _tmpWorkonSn = _cursor.getString(_cursorIndexOfWorkonSn);
            final String _tmpWorkonType;
            _tmpWorkonType = _cursor.getString(_cursorIndexOfWorkonType);
            final String _tmpIsRealtime;
            _tmpIsRealtime = _cursor.getString(_cursorIndexOfIsRealtime);
            final String _tmpIsPhoto;
            _tmpIsPhoto = _cursor.getString(_cursorIndexOfIsPhoto);
            final String _tmpIsPhone;
            _tmpIsPhone = _cursor.getString(_cursorIndexOfIsPhone);
            final String _tmpBcMajor;
            _tmpBcMajor = _cursor.getString(_cursorIndexOfBcMajor);
            final String _tmpBcMinor;
            _tmpBcMinor = _cursor.getString(_cursorIndexOfBcMinor);
            final String _tmpHpNumber;
            _tmpHpNumber = _cursor.getString(_cursorIndexOfHpNumber);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            final String _tmpLon;
            _tmpLon = _cursor.getString(_cursorIndexOfLon);
            final String _tmpResultType;
            _tmpResultType = _cursor.getString(_cursorIndexOfResultType);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpSawonName;
            _tmpSawonName = _cursor.getString(_cursorIndexOfSawonName);
            final String _tmpUploadPhotoUri;
            _tmpUploadPhotoUri = _cursor.getString(_cursorIndexOfUploadPhotoUri);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Arguments must stay in the entity constructor's parameter order, which matches the
            // table's column order used in bind.
            _item = new FailedPostLogEntity(_tmpId,_tmpWorkonId,_tmpWorkonSeq,_tmpWorkonFieldCode,_tmpWorkonDate,_tmpWorkonTime,_tmpWorkonSn,_tmpWorkonType,_tmpIsRealtime,_tmpIsPhoto,_tmpIsPhone,_tmpBcMajor,_tmpBcMinor,_tmpHpNumber,_tmpLat,_tmpLon,_tmpResultType,_tmpMessage,_tmpSawonName,_tmpUploadPhotoUri,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally frees both even if mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The table uses no type converters, so Room is given an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
