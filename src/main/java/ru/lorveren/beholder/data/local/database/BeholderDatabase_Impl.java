/*
 * Room database implementation that opens a SQLite file holding a single view_events table at
 * schema version 2 and hands out the DAO for it. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, validates and opens the schema, passing each lifecycle event on to any
 * registered callbacks. createInvalidationTracker watches view_events so that observers hear about
 * changes. clearAllTables empties the table and compacts the file, and viewEventsDao lazily builds
 * one shared ViewEventsDao_Impl. The type-converter, auto-migration and migration-spec hooks
 * return only what the DAO declares, or empty collections.
 */
package ru.lorveren.beholder.data.local.database;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BeholderDatabase_Impl extends BeholderDatabase {
    /**
     * Declared volatile so the unsynchronized first check in viewEventsDao sees a fully built DAO
     * published by another thread.
     */
    private volatile ViewEventsDao _viewEventsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 2 is the schema version; together with the identity hash passed below, Room uses it
        // to decide whether to create, migrate or reject an existing file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `view_events` (`track_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `stop_time` INTEGER NOT NULL, `total_time` INTEGER NOT NULL, `track_type` TEXT NOT NULL, `is_hide` INTEGER NOT NULL, PRIMARY KEY(`track_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here must equal the identity hash given to RoomOpenHelper,
                // otherwise opening an existing file is treated as a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c98549a568522067476906fec76c3c53')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Callbacks are told of a destructive migration only after the table is gone, so
                // they see the emptied schema.
                db.execSQL("DROP TABLE IF EXISTS `view_events`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set up before user callbacks run, so
                // a callback's onOpen can already query through Room.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Clears full-text-search sync triggers before a migration runs; no FTS tables are
                // declared in this schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsViewEvents = new HashMap<String, TableInfo.Column>(7);
                // The fourth argument is the primary-key position: track_id is 1 and every other
                // column is 0, matching PRIMARY KEY(track_id) in createAllTables.
                _columnsViewEvents.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("stop_time", new TableInfo.Column("stop_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("track_type", new TableInfo.Column("track_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsViewEvents.put("is_hide", new TableInfo.Column("is_hide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysViewEvents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesViewEvents = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoViewEvents = new TableInfo("view_events", _columnsViewEvents, _foreignKeysViewEvents, _indicesViewEvents);
                final TableInfo _existingViewEvents = TableInfo.read(db, "view_events");
                // TableInfo compares columns with their types, nullability and key positions, plus
                // foreign keys and indices. Any drift between the table on disk and this
                // expectation fails validation, with both versions printed.
                if (!_infoViewEvents.equals(_existingViewEvents)) {
                    return new RoomOpenHelper.ValidationResult(false, "view_events(ru.lorveren.beholder.data.local.database.dto.ViewEventDto).\n"
                            + " Expected:\n" + _infoViewEvents + "\n"
                            + " Found:\n" + _existingViewEvents);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c98549a568522067476906fec76c3c53", "89026f41a17e103756e62f7e86438b6c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so only view_events is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "view_events");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `view_events`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deleted pages are moved out
            // of the write-ahead log before VACUUM rebuilds the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped if an outer transaction
            // is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Converters are listed per DAO class; ViewEventsDao_Impl reports its own list.
        _typeConvertersMap.put(ViewEventsDao.class, ViewEventsDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public ViewEventsDao viewEventsDao() {
        // Double-checked locking: the fast path avoids the monitor once the DAO exists, and the
        // second check inside ensures only one instance is ever created.
        if (_viewEventsDao != null) {
            return _viewEventsDao;
        } else {
            synchronized(this) {
                if(_viewEventsDao == null) {
                    _viewEventsDao = new ViewEventsDao_Impl(this);
                }
                return _viewEventsDao;
            }
        }
    }
}
