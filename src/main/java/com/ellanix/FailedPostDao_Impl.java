/*
 * Stores, deletes and lists records in the failed_posts table of a Room database, implementing
 * FailedPostDao for coroutine callers. The constructor builds four reusable statement holders: an
 * insert-or-replace adapter, a delete-by-entity adapter and two shared DELETE statements. The
 * write methods use them inside CoroutinesRoom.execute, and each wraps its statement in begin,
 * mark-successful and end, so an exception rolls the change back. The single read returns every
 * row, oldest timestamp first, and maps each cursor row to a FailedPostEntity by column name. Each
 * method takes a Continuation and returns Object, following the Kotlin suspend-function calling
 * convention.
 */
package com.ellanix;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FailedPostDao_Impl implements FailedPostDao {
  // Every adapter and shared statement below is tied to this database, and all transactions and
  // queries in this class run through it.
  private final RoomDatabase __db;

  // Keeps one compiled INSERT statement and rebinds it for each entity, so repeated inserts do not
  // reparse the SQL.
  private final EntityInsertionAdapter<FailedPostEntity> __insertionAdapterOfFailedPostEntity;

  // Matches rows by id alone, so the other fields of the entity passed to deleteFailedPost play no
  // part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<FailedPostEntity> __deletionAdapterOfFailedPostEntity;

  // A shared statement hands out its single compiled statement while it is free. Every acquire
  // must be paired with a release, which the delete methods do in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFailedPostById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFailedPosts;

  // No SQL runs here. Each createQuery below is only called when its statement is first acquired.
  public FailedPostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFailedPostEntity = new EntityInsertionAdapter<FailedPostEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so the database picks the key for new rows. Any
        // other id is inserted as given, and a clash replaces the stored row.
        return "INSERT OR REPLACE INTO `failed_posts` (`id`,`workon_id`,`workon_seq`,`workon_field_code`,`workon_date`,`workon_time`,`workon_sn`,`workon_type`,`is_realtime`,`is_photo`,`is_phone`,`bc_major`,`bc_minor`,`hp_number`,`lat`,`lon`,`gps_status`,`gps_msg`,`sawon_name`,`upload_photo_uri`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FailedPostEntity entity) {
        // Binding the id as a long makes the nullif in the insert act on it. For example, id 0
        // yields NULL and SQLite assigns the next key, while id 7 writes row 7 or replaces the
        // existing row 7.
        statement.bindLong(1, entity.getId());
        // Positions 2 to 20 follow the column list in createQuery exactly. Reordering either side
        // would silently store values in the wrong columns.
        statement.bindString(2, entity.getWorkonId());
        statement.bindString(3, entity.getWorkonSeq());
        statement.bindString(4, entity.getWorkonFieldCode());
        statement.bindString(5, entity.getWorkonDate());
        statement.bindString(6, entity.getWorkonTime());
        statement.bindString(7, entity.getWorkonSn());
        statement.bindString(8, entity.getWorkonType());
        // The three is_ flags are stored and read back as strings, not as integers or booleans.
        statement.bindString(9, entity.isRealtime());
        statement.bindString(10, entity.isPhoto());
        statement.bindString(11, entity.isPhone());
        statement.bindString(12, entity.getBcMajor());
        statement.bindString(13, entity.getBcMinor());
        statement.bindString(14, entity.getHpNumber());
        statement.bindString(15, entity.getLat());
        statement.bindString(16, entity.getLon());
        statement.bindString(17, entity.getGpsStatus());
        statement.bindString(18, entity.getGpsMsg());
        statement.bindString(19, entity.getSawonName());
        statement.bindString(20, entity.getUploadPhotoUri());
        // The timestamp is bound as a long and is the sort key used by getAllFailedPosts.
        statement.bindLong(21, entity.getTimestamp());
      }
    };
    this.__deletionAdapterOfFailedPostEntity = new EntityDeletionOrUpdateAdapter<FailedPostEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `failed_posts` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FailedPostEntity entity) {
        // Only the id is bound. An entity whose id matches no row deletes nothing and raises no
        // error.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteFailedPostById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has the same effect as the deletion adapter but needs only a bare id, not a whole
        // entity.
        final String _query = "DELETE FROM failed_posts WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFailedPosts = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no WHERE clause this removes every row in the table.
        final String _query = "DELETE FROM failed_posts";
        return _query;
      }
    };
  }

  @Override
  public Object insertFailedPost(final FailedPostEntity failedPost,
      final Continuation<? super Long> $completion) {
    // The true flag asks Room to run the callable within its transaction context rather than on
    // the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // setTransactionSuccessful must come before endTransaction for the insert to commit. If
        // insertAndReturnId throws, ending without it rolls the insert back.
        __db.beginTransaction();
        try {
          // Returns the row id SQLite reports for this insert, which for an id of 0 is the newly
          // chosen key.
          final Long _result = __insertionAdapterOfFailedPostEntity.insertAndReturnId(failedPost);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteFailedPost(final FailedPostEntity failedPost,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of deleted rows returned by handle is discarded, so callers cannot tell
          // whether a row was actually removed.
          __deletionAdapterOfFailedPostEntity.handle(failedPost);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteFailedPostById(final long postId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // returns it to the shared holder even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFailedPostById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, postId);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is ignored, so a postId with no matching row completes
            // normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteFailedPostById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllFailedPosts(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // There is nothing to bind, but the same acquire, transaction and release order as
        // deleteFailedPostById is kept.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFailedPosts.acquire();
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
          __preparedStmtOfDeleteAllFailedPosts.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllFailedPosts(final Continuation<? super List<FailedPostEntity>> $completion) {
    // Ascending order puts the oldest records first. The SQL leaves the order of rows with equal
    // timestamps unspecified.
    final String _sql = "SELECT * FROM failed_posts ORDER BY timestamp ASC";
    // The 0 is the number of bind arguments this query takes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read is not wrapped in a transaction, unlike the write methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FailedPostEntity>>() {
      @Override
      @NonNull
      public List<FailedPostEntity> call() throws Exception {
        // Both the cursor and the query object are released in the finally block below, whether
        // mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once, before the loop, so the table's column order does
          // not matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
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
          final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_status");
          final int _cursorIndexOfGpsMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_msg");
          final int _cursorIndexOfSawonName = CursorUtil.getColumnIndexOrThrow(_cursor, "sawon_name");
          final int _cursorIndexOfUploadPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_photo_uri");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<FailedPostEntity> _result = new ArrayList<FailedPostEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FailedPostEntity _item;
            final long _tmpId;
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
            final String _tmpGpsStatus;
            _tmpGpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
            final String _tmpGpsMsg;
            _tmpGpsMsg = _cursor.getString(_cursorIndexOfGpsMsg);
            final String _tmpSawonName;
            _tmpSawonName = _cursor.getString(_cursorIndexOfSawonName);
            final String _tmpUploadPhotoUri;
            _tmpUploadPhotoUri = _cursor.getString(_cursorIndexOfUploadPhotoUri);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // The argument order must match the FailedPostEntity constructor. Most parameters are
            // Strings, so a swap would compile and go unnoticed.
            _item = new FailedPostEntity(_tmpId,_tmpWorkonId,_tmpWorkonSeq,_tmpWorkonFieldCode,_tmpWorkonDate,_tmpWorkonTime,_tmpWorkonSn,_tmpWorkonType,_tmpIsRealtime,_tmpIsPhoto,_tmpIsPhone,_tmpBcMajor,_tmpBcMinor,_tmpHpNumber,_tmpLat,_tmpLon,_tmpGpsStatus,_tmpGpsMsg,_tmpSawonName,_tmpUploadPhotoUri,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object goes back to Room's pool here. Because it is acquired outside the
          // callable, each call to getAllFailedPosts acquires its own.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because every column is read and written directly as a string or a
    // long, with no type converter involved.
    return Collections.emptyList();
  }
}
