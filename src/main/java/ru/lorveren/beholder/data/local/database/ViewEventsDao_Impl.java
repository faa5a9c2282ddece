/*
 * Stores, deletes and reads rows of the view_events table through a RoomDatabase and exposes them
 * as suspend calls and a Flow of ViewEventDto. The constructor builds one reusable insert adapter
 * and two reusable delete statements, and every write borrows one of them inside a transaction
 * that CoroutinesRoom.execute runs with its transaction flag set. Reads map each cursor row to a
 * ViewEventDto, newest created_at first. getEventsFlow re-runs its query whenever view_events
 * changes. Each database call opens a child Sentry span when a span is active on the calling
 * thread, and finishes it in a finally block.
 */
package ru.lorveren.beholder.data.local.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import ru.lorveren.beholder.data.local.database.dto.ViewEventDto;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ViewEventsDao_Impl implements ViewEventsDao {
  // Shared by every call: transactions, cursors, the insert adapter and both delete statements all
  // go through this one database handle.
  private final RoomDatabase __db;

  // Holds the insert text and binding for a ViewEventDto, so saveEvent only supplies the object.
  private final EntityInsertionAdapter<ViewEventDto> __insertionAdapterOfViewEventDto;

  // A shared statement must be acquired before use and released afterwards so it can be reused by
  // the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  // Same acquire and release rule as the delete-all statement, but with one placeholder for the
  // project id that must be bound before each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventByProjectId;

  // Only the SQL text and binding rules are set up here; statements are obtained later, when a DAO
  // method runs.
  public ViewEventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewEventDto = new EntityInsertionAdapter<ViewEventDto>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique or primary key
        // replaces it, so saving the same event twice leaves a single row instead of failing.
        return "INSERT OR REPLACE INTO `view_events` (`track_id`,`created_at`,`project_id`,`stop_time`,`total_time`,`track_type`,`is_hide`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ViewEventDto value) {
        // Indexes 1 to 7 must follow the column order in the INSERT text above; reordering either
        // one without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getTrackId());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getProjectId());
        stmt.bindLong(4, value.getStopTime());
        stmt.bindLong(5, value.getTotalTime());
        stmt.bindString(6, value.getTrackType());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; readers turn it back with a
        // non-zero test.
        final int _tmp = value.isHide() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM view_events";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEventByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM view_events WHERE project_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object saveEvent(final ViewEventDto event, final Continuation<? super Unit> $completion) {
    // The true argument runs the callable as a write transaction off the caller's thread, and the
    // suspend call resumes with Unit once it returns or rethrows its exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Sentry.getSpan gives the span active on this thread, or null when none is active; the
        // child is only created in the first case, which is why every later span call checks for
        // null.
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        // endTransaction in the finally block commits only when setTransactionSuccessful was
        // reached; if insert throws, the insert is rolled back and the span finishes without an OK
        // status.
        __db.beginTransaction();
        try {
          __insertionAdapterOfViewEventDto.insert(event);
          __db.setTransactionSuccessful();
          if (_thisSpan != null) {
            _thisSpan.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          if (_thisSpan != null) {
            _thisSpan.finish();
          }
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllEvents(final Continuation<? super Unit> $completion) {
    // Same transactional execution as saveEvent, with a shared statement in place of the insert
    // adapter.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        // Acquired before the transaction and released in the outer finally, so the statement goes
        // back to the shared slot even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is ignored; clearing an already empty table still ends as a
            // committed transaction.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_thisSpan != null) {
              _thisSpan.setStatus(SpanStatus.OK);
            }
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
            if (_thisSpan != null) {
              _thisSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfDeleteAllEvents.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteEventByProjectId(final long projectId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventByProjectId.acquire();
        // The id fills the single placeholder; an id that matches no row deletes nothing and still
        // commits.
        _stmt.bindLong(1, projectId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_thisSpan != null) {
              _thisSpan.setStatus(SpanStatus.OK);
            }
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
            if (_thisSpan != null) {
              _thisSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfDeleteEventByProjectId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllEvents(final Continuation<? super List<ViewEventDto>> $completion) {
    // Newest first: rows created at 300, 100 and 200 come back in the order 300, 200, 100.
    final String _sql = "SELECT * FROM view_events ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means a plain read with no transaction around it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ViewEventDto>>() {
      @Override
      public List<ViewEventDto> call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        // The statement is single-use here: it is released in the finally block below once the
        // cursor is closed, so every call acquires its own.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // here rather than yielding wrong values for each row.
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
          final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
          // Sized from the row count, so the list does not grow while rows are added.
          final List<ViewEventDto> _result = new ArrayList<ViewEventDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ViewEventDto _item;
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final int _tmpStopTime;
            _tmpStopTime = _cursor.getInt(_cursorIndexOfStopTime);
            final int _tmpTotalTime;
            _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            final String _tmpTrackType;
            _tmpTrackType = _cursor.getString(_cursorIndexOfTrackType);
            final boolean _tmpIsHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHide);
            // Any non-zero stored value reads as true, matching the 1 or 0 written by the insert
            // adapter.
            _tmpIsHide = _tmp != 0;
            _item = new ViewEventDto(_tmpTrackId,_tmpCreatedAt,_tmpProjectId,_tmpStopTime,_tmpTotalTime,_tmpTrackType,_tmpIsHide);
            _result.add(_item);
          }
          // An empty table yields an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
          if (_thisSpan != null) {
            _thisSpan.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ViewEventDto>> getEventsFlow() {
    final String _sql = "SELECT * FROM view_events ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow watches the view_events table and calls this callable again after each change to
    // it, so every emission is a fresh full read in the same newest-first order.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"view_events"}, new Callable<List<ViewEventDto>>() {
      @Override
      public List<ViewEventDto> call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        // Unlike the one-shot reads, the statement is not released after each read, because the
        // same statement serves every re-run of the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
          final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
          final List<ViewEventDto> _result = new ArrayList<ViewEventDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ViewEventDto _item;
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final int _tmpStopTime;
            _tmpStopTime = _cursor.getInt(_cursorIndexOfStopTime);
            final int _tmpTotalTime;
            _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            final String _tmpTrackType;
            _tmpTrackType = _cursor.getString(_cursorIndexOfTrackType);
            final boolean _tmpIsHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHide);
            _tmpIsHide = _tmp != 0;
            _item = new ViewEventDto(_tmpTrackId,_tmpCreatedAt,_tmpProjectId,_tmpStopTime,_tmpTotalTime,_tmpTrackType,_tmpIsHide);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_thisSpan != null) {
            _thisSpan.finish();
          }
        }
      }

      // The statement is released only when this callable object is garbage collected, since it
      // must stay usable for as long as the flow can re-run the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getEventByProjectId(final long projectId,
      final Continuation<? super List<ViewEventDto>> $completion) {
    final String _sql = "SELECT * FROM view_events WHERE project_id = ? ORDER BY created_at DESC";
    // The 1 declares one argument slot, filled with projectId just below before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Same read path as getAllEvents, but only rows whose project_id equals the bound id are
    // returned, newest first, or an empty list if none match.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ViewEventDto>>() {
      @Override
      public List<ViewEventDto> call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_time");
          final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_time");
          final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
          final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hide");
          final List<ViewEventDto> _result = new ArrayList<ViewEventDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ViewEventDto _item;
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final int _tmpStopTime;
            _tmpStopTime = _cursor.getInt(_cursorIndexOfStopTime);
            final int _tmpTotalTime;
            _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
            final String _tmpTrackType;
            _tmpTrackType = _cursor.getString(_cursorIndexOfTrackType);
            final boolean _tmpIsHide;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHide);
            _tmpIsHide = _tmp != 0;
            _item = new ViewEventDto(_tmpTrackId,_tmpCreatedAt,_tmpProjectId,_tmpStopTime,_tmpTotalTime,_tmpTrackType,_tmpIsHide);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_thisSpan != null) {
            _thisSpan.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object isEmpty(final Continuation<? super Boolean> $completion) {
    // The outer SELECT turns the comparison into a single row with 1 or 0: three rows give COUNT
    // 3, then 3 == 0, then 0, read as false; an empty table gives 1, read as true.
    final String _sql = "SELECT (SELECT COUNT(*) FROM view_events) == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        ISpan _span = Sentry.getSpan();
        ISpan _thisSpan;
        if (_span != null) {
          _thisSpan = _span.startChild("db.sql.room", "ru.lorveren.beholder.data.local.database.ViewEventsDao");
        } else {
          _thisSpan = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // The query always returns one row, so the false branch only covers a cursor that
          // unexpectedly has no rows.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0) != 0;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_thisSpan != null) {
            _thisSpan.finish();
          }
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, as every column maps to a long, int, String or boolean handled
  // directly above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
