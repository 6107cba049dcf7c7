/*
 * Defines the concrete database behind AppDatabase, which holds three tables: users, failed_posts
 * and failed_posts_logs. createOpenHelper gives Room a RoomOpenHelper whose delegate creates the
 * schema in a new file, drops it on a destructive migration and checks an existing file column by
 * column. On every open, the delegate also stores the database handle and starts the
 * InvalidationTracker that createInvalidationTracker builds for the same three tables.
 * clearAllTables empties all rows in one transaction and then compacts the file. The three DAO
 * getters share the volatile fields below and create each DAO lazily, once per database instance,
 * under a lock on this object.
 */
package com.ellanix;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until userDao first runs. It is volatile so that a thread reading the
  // reference outside the lock also sees a fully built object.
  private volatile UserDao _userDao;

  // Same lazy, volatile cache as _userDao, filled by failedPostDao.
  private volatile FailedPostDao _failedPostDao;

  // Same lazy, volatile cache as _userDao, filled by failedPostLogDao.
  private volatile FailedPostLogDao _failedPostLogDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1. The first hash string passed after the delegate is the
    // same value createAllTables writes into room_master_table, and RoomOpenHelper reads that row
    // back on open to decide whether the file already matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column list and NOT NULL flags here must agree exactly with the users TableInfo in
        // onValidateSchema; for example, stop_date is nullable in both places and jumin_id is NOT
        // NULL in both. IF NOT EXISTS lets the statement run without error when the table is
        // already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workon_id` TEXT NOT NULL, `workon_field_code` TEXT NOT NULL, `workon_seq` TEXT NOT NULL, `workon_ym` TEXT NOT NULL, `key1` TEXT NOT NULL, `key2` TEXT NOT NULL, `key3` TEXT NOT NULL, `key4` TEXT NOT NULL, `key5` TEXT NOT NULL, `sawon_name` TEXT NOT NULL, `sawon_type` TEXT NOT NULL, `stop_date` TEXT, `start_date` TEXT, `foreign_kubun` TEXT NOT NULL, `country_code` TEXT, `sex_kubun` TEXT NOT NULL, `tel_number` TEXT, `hp_number` TEXT, `jumin_id` TEXT NOT NULL, `jumin_post` TEXT, `jumin_address` TEXT, `jikgub` TEXT, `remark` TEXT, `uuid` TEXT, `is_agree` INTEGER, `equipment_spec` TEXT, `create_user` TEXT NOT NULL, `create_date` TEXT NOT NULL, `update_user` TEXT NOT NULL, `update_date` TEXT NOT NULL)");
        // Non-unique index on workon_id. It matches the single ascending Index expected for users
        // during validation, so removing it here but not there would make validation of a new file
        // fail.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_users_workon_id` ON `users` (`workon_id`)");
        // failed_posts and failed_posts_logs share most of their columns but differ in two: this
        // table has gps_status and gps_msg, where the log table has result_type and message. Every
        // column except id is NOT NULL, so each insert must supply a value for all of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `failed_posts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workon_id` TEXT NOT NULL, `workon_seq` TEXT NOT NULL, `workon_field_code` TEXT NOT NULL, `workon_date` TEXT NOT NULL, `workon_time` TEXT NOT NULL, `workon_sn` TEXT NOT NULL, `workon_type` TEXT NOT NULL, `is_realtime` TEXT NOT NULL, `is_photo` TEXT NOT NULL, `is_phone` TEXT NOT NULL, `bc_major` TEXT NOT NULL, `bc_minor` TEXT NOT NULL, `hp_number` TEXT NOT NULL, `lat` TEXT NOT NULL, `lon` TEXT NOT NULL, `gps_status` TEXT NOT NULL, `gps_msg` TEXT NOT NULL, `sawon_name` TEXT NOT NULL, `upload_photo_uri` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Neither failed-post table gets an index, which is why their expected index sets in
        // onValidateSchema are empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS `failed_posts_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workon_id` TEXT NOT NULL, `workon_seq` TEXT NOT NULL, `workon_field_code` TEXT NOT NULL, `workon_date` TEXT NOT NULL, `workon_time` TEXT NOT NULL, `workon_sn` TEXT NOT NULL, `workon_type` TEXT NOT NULL, `is_realtime` TEXT NOT NULL, `is_photo` TEXT NOT NULL, `is_phone` TEXT NOT NULL, `bc_major` TEXT NOT NULL, `bc_minor` TEXT NOT NULL, `hp_number` TEXT NOT NULL, `lat` TEXT NOT NULL, `lon` TEXT NOT NULL, `result_type` TEXT NOT NULL, `message` TEXT NOT NULL, `sawon_name` TEXT NOT NULL, `upload_photo_uri` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Bookkeeping table read by RoomOpenHelper. It holds one row whose identity_hash records
        // the schema the file was created with.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps this table at one row if the statement runs again,
        // overwriting the earlier hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '983982c564c14fb13681b9c5316e214c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Dropping users also removes index_users_workon_id, because SQLite deletes a table's
        // indexes along with it.
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `failed_posts`");
        db.execSQL("DROP TABLE IF EXISTS `failed_posts_logs`");
        // Callbacks hear of the destructive migration only after all three drops, so they see the
        // emptied file. mCallbacks is null when no callbacks are set, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables on a new file, so callbacks can rely on
        // the three tables existing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first so that the tracker initialisation and each callback below find
        // the open handle already recorded.
        mDatabase = db;
        // Sets up change tracking for the tables listed in createInvalidationTracker. It runs on
        // every open, not only when the file is first created.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before migrations run; this schema declares no
        // full-text tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Builds the expected shape of each table in turn and compares it with what is actually in
      // the file. The first mismatch ends the check with a message naming the table, its entity
      // class and both shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The capacity of 31 equals the number of users columns, one map entry each.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(31);
        // The Column arguments are name, SQL type, not-null flag, primary-key position, default
        // value and origin. id is the only column at position 1; every other column uses 0,
        // meaning it is not part of the key.
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workon_id", new TableInfo.Column("workon_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workon_field_code", new TableInfo.Column("workon_field_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workon_seq", new TableInfo.Column("workon_seq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workon_ym", new TableInfo.Column("workon_ym", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key1", new TableInfo.Column("key1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key2", new TableInfo.Column("key2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key3", new TableInfo.Column("key3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key4", new TableInfo.Column("key4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("key5", new TableInfo.Column("key5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("sawon_name", new TableInfo.Column("sawon_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("sawon_type", new TableInfo.Column("sawon_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false mirrors the missing NOT NULL on stop_date in createAllTables. Flipping
        // only one side makes TableInfo.equals fail and reports the table as invalid.
        _columnsUsers.put("stop_date", new TableInfo.Column("stop_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("foreign_kubun", new TableInfo.Column("foreign_kubun", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("sex_kubun", new TableInfo.Column("sex_kubun", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("tel_number", new TableInfo.Column("tel_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("hp_number", new TableInfo.Column("hp_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("jumin_id", new TableInfo.Column("jumin_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("jumin_post", new TableInfo.Column("jumin_post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("jumin_address", new TableInfo.Column("jumin_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("jikgub", new TableInfo.Column("jikgub", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_agree is the only INTEGER column in users besides id; both its type and its nullable
        // flag take part in the comparison.
        _columnsUsers.put("is_agree", new TableInfo.Column("is_agree", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("equipment_spec", new TableInfo.Column("equipment_spec", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("create_user", new TableInfo.Column("create_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("create_date", new TableInfo.Column("create_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("update_user", new TableInfo.Column("update_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("update_date", new TableInfo.Column("update_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty because users declares no foreign keys; a file whose table had one would fail the
        // comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(1);
        // The index name, non-unique flag, column list and sort order must all match the CREATE
        // INDEX statement for validation to pass.
        _indicesUsers.add(new TableInfo.Index("index_users_workon_id", false, Arrays.asList("workon_id"), Arrays.asList("ASC")));
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // TableInfo.read inspects the table as it exists in the open file, so the comparison is
        // against the real on-disk layout rather than the SQL text.
        final TableInfo _existingUsers = TableInfo.read(db, "users");
        // Returning here ends validation at users, so failed_posts and failed_posts_logs are not
        // checked once users already differs.
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.ellanix.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // The capacity of 21 equals the number of failed_posts columns.
        final HashMap<String, TableInfo.Column> _columnsFailedPosts = new HashMap<String, TableInfo.Column>(21);
        // Unlike users, every column in this table is marked not-null, matching the CREATE TABLE
        // statement for failed_posts.
        _columnsFailedPosts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_id", new TableInfo.Column("workon_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_seq", new TableInfo.Column("workon_seq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_field_code", new TableInfo.Column("workon_field_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_date", new TableInfo.Column("workon_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_time", new TableInfo.Column("workon_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_sn", new TableInfo.Column("workon_sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("workon_type", new TableInfo.Column("workon_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("is_realtime", new TableInfo.Column("is_realtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("is_photo", new TableInfo.Column("is_photo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("is_phone", new TableInfo.Column("is_phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("bc_major", new TableInfo.Column("bc_major", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("bc_minor", new TableInfo.Column("bc_minor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("hp_number", new TableInfo.Column("hp_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("lon", new TableInfo.Column("lon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("gps_status", new TableInfo.Column("gps_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("gps_msg", new TableInfo.Column("gps_msg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("sawon_name", new TableInfo.Column("sawon_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPosts.put("upload_photo_uri", new TableInfo.Column("upload_photo_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timestamp is the only INTEGER column here besides id, and it is declared NOT NULL in the
        // table SQL as well.
        _columnsFailedPosts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailedPosts = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes are expected, matching the absence of any CREATE INDEX for failed_posts.
        final HashSet<TableInfo.Index> _indicesFailedPosts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFailedPosts = new TableInfo("failed_posts", _columnsFailedPosts, _foreignKeysFailedPosts, _indicesFailedPosts);
        final TableInfo _existingFailedPosts = TableInfo.read(db, "failed_posts");
        // On a mismatch, the message names failed_posts and its entity class and prints the
        // expected and found shapes for comparison.
        if (!_infoFailedPosts.equals(_existingFailedPosts)) {
          return new RoomOpenHelper.ValidationResult(false, "failed_posts(com.ellanix.FailedPostEntity).\n"
                  + " Expected:\n" + _infoFailedPosts + "\n"
                  + " Found:\n" + _existingFailedPosts);
        }
        // Same 21-column layout as failed_posts, except that result_type and message replace
        // gps_status and gps_msg.
        final HashMap<String, TableInfo.Column> _columnsFailedPostsLogs = new HashMap<String, TableInfo.Column>(21);
        _columnsFailedPostsLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_id", new TableInfo.Column("workon_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_seq", new TableInfo.Column("workon_seq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_field_code", new TableInfo.Column("workon_field_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_date", new TableInfo.Column("workon_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_time", new TableInfo.Column("workon_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_sn", new TableInfo.Column("workon_sn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("workon_type", new TableInfo.Column("workon_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("is_realtime", new TableInfo.Column("is_realtime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("is_photo", new TableInfo.Column("is_photo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("is_phone", new TableInfo.Column("is_phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("bc_major", new TableInfo.Column("bc_major", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("bc_minor", new TableInfo.Column("bc_minor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("hp_number", new TableInfo.Column("hp_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("lon", new TableInfo.Column("lon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("result_type", new TableInfo.Column("result_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("sawon_name", new TableInfo.Column("sawon_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("upload_photo_uri", new TableInfo.Column("upload_photo_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailedPostsLogs.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailedPostsLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailedPostsLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFailedPostsLogs = new TableInfo("failed_posts_logs", _columnsFailedPostsLogs, _foreignKeysFailedPostsLogs, _indicesFailedPostsLogs);
        final TableInfo _existingFailedPostsLogs = TableInfo.read(db, "failed_posts_logs");
        // This is the last table checked, so a mismatch here is reported only after users and
        // failed_posts have both passed.
        if (!_infoFailedPostsLogs.equals(_existingFailedPostsLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "failed_posts_logs(com.ellanix.FailedPostLogEntity).\n"
                  + " Expected:\n" + _infoFailedPostsLogs + "\n"
                  + " Found:\n" + _existingFailedPostsLogs);
        }
        // Reached only when all three tables equal their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "983982c564c14fb13681b9c5316e214c", "115144625e90ecb9378bde664360f9b6");
    // The helper is configured with the context and file name from Room's configuration and with
    // the callback above, so creation, validation and opening all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory carried in the configuration chooses the concrete helper; this class only
    // supplies its settings.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views, so observers are
    // notified only of changes to the three tables listed below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table missing from this list would never notify observers of its changes, so any new table
    // must also be added here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","failed_posts","failed_posts_logs");
  }

  @Override
  public void clearAllTables() {
    // Refuses calls on the main thread unless the database allows main-thread queries, because the
    // deletes and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none are.
      super.beginTransaction();
      // DELETE keeps the tables, the index and the AUTOINCREMENT counters. For example, if the
      // largest id ever used in users was 10, the next row inserted after clearing still gets 11.
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `failed_posts`");
      _db.execSQL("DELETE FROM `failed_posts_logs`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed; if
      // setTransactionSuccessful was not reached, it rolls back.
      super.endTransaction();
      // When the file uses write-ahead logging, a full checkpoint copies the log back into the
      // main file before compaction. The cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. So when the caller already holds an outer
      // transaction, the rows are still deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing; Room
    // checks these against the converters supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FailedPostDao.class, FailedPostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FailedPostLogDao.class, FailedPostLogDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no automatic migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so moving an existing file past version 1 depends on
    // migrations or fallback settings given in the database configuration.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking once the DAO exists.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // The second null check under the lock stops two threads that both saw null from each
        // creating an instance; the later one returns the first one's object.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public FailedPostDao failedPostDao() {
    // Same double-checked pattern as userDao, keeping one FailedPostDao per database instance.
    if (_failedPostDao != null) {
      return _failedPostDao;
    } else {
      synchronized(this) {
        if(_failedPostDao == null) {
          _failedPostDao = new FailedPostDao_Impl(this);
        }
        return _failedPostDao;
      }
    }
  }

  @Override
  public FailedPostLogDao failedPostLogDao() {
    // Same double-checked pattern as userDao, keeping one FailedPostLogDao per database instance.
    if (_failedPostLogDao != null) {
      return _failedPostLogDao;
    } else {
      synchronized(this) {
        if(_failedPostLogDao == null) {
          _failedPostLogDao = new FailedPostLogDao_Impl(this);
        }
        return _failedPostLogDao;
      }
    }
  }
}
