/*
 * Implements the outbox of score submissions stored in pending_submissions, each identified by a
 * client UUID that the unique index keeps single. Writes (insert, updateState, delete,
 * retryWithReason, requeue) run as suspending calls inside a transaction. Except for insert, each
 * reuses one SQL statement held by a SharedSQLiteStatement, acquired before binding and released
 * afterwards. One-shot reads return lists or a single row. The Flow readers re-run whenever
 * pending_submissions is written, which keeps the outbox list and the pending and attention counts
 * current. State strings such as 'Pending', 'NeedsReason' and 'Failed' appear as SQL literals
 * here, so callers must use the same spellings.
 */
package com.seldedex.bgfscoring.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OutboxDao_Impl implements OutboxDao {
  // Every statement, transaction and cursor in this DAO goes through this database, and its
  // invalidation tracker drives the Flow readers.
  private final RoomDatabase __db;

  // Holds the compiled insert and binds one entity's fields into it for each call.
  private final EntityInsertionAdapter<PendingSubmissionEntity> __insertionAdapterOfPendingSubmissionEntity;

  // Each SharedSQLiteStatement compiles its SQL once and lends the same statement out. acquire
  // must always be matched by release, or the statement stays taken and later calls have to
  // compile a new one.
  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfRetryWithReason;

  private final SharedSQLiteStatement __preparedStmtOfRequeue;

  public OutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingSubmissionEntity = new EntityInsertionAdapter<PendingSubmissionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE means a second row with an existing clientUuid is dropped by the unique index
        // instead of raising an error. nullif(?, 0) turns an id of 0 into NULL, so a new entity
        // with id 0 gets the next AUTOINCREMENT id, while any other id is stored as given.
        return "INSERT OR IGNORE INTO `pending_submissions` (`id`,`clientUuid`,`flightId`,`roundId`,`holeNumber`,`strokesJson`,`reason`,`state`,`attempts`,`lastErrorCode`,`lastErrorMessage`,`createdAt`,`lastAttemptAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PendingSubmissionEntity entity) {
        // Bind positions follow the column list in createQuery, so adding a column means shifting
        // every later index.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getClientUuid());
        statement.bindLong(3, entity.getFlightId());
        statement.bindLong(4, entity.getRoundId());
        statement.bindLong(5, entity.getHoleNumber());
        statement.bindString(6, entity.getStrokesJson());
        // Nullable fields go through bindNull, while required ones such as clientUuid and state
        // are bound directly.
        if (entity.getReason() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getReason());
        }
        statement.bindString(8, entity.getState());
        statement.bindLong(9, entity.getAttempts());
        if (entity.getLastErrorCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLastErrorCode());
        }
        if (entity.getLastErrorMessage() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLastErrorMessage());
        }
        statement.bindLong(12, entity.getCreatedAt());
        // getLastAttemptAt returns a boxed value, so null is stored as SQL NULL for entries that
        // have never been attempted.
        if (entity.getLastAttemptAt() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getLastAttemptAt());
        }
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The attempt count is increased by a delta rather than overwritten. For example, attempts
        // 2 with a delta of 1 becomes 3, and a delta of 0 changes the state and error fields while
        // leaving the count as it is. lastAttemptAt is always overwritten.
        final String _query = "\n"
                + "        UPDATE pending_submissions\n"
                + "           SET state = ?,\n"
                + "               attempts = attempts + ?,\n"
                + "               lastErrorCode = ?,\n"
                + "               lastErrorMessage = ?,\n"
                + "               lastAttemptAt = ?\n"
                + "         WHERE clientUuid = ?\n"
                + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes by clientUuid. Because of the unique index this affects at most one row.
        final String _query = "DELETE FROM pending_submissions WHERE clientUuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRetryWithReason = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Puts an entry back in the 'Pending' state with a new reason, a zero attempt count and
        // cleared error fields. lastAttemptAt is left as it was.
        final String _query = "\n"
                + "        UPDATE pending_submissions\n"
                + "           SET state = 'Pending',\n"
                + "               reason = ?,\n"
                + "               attempts = 0,\n"
                + "               lastErrorCode = NULL,\n"
                + "               lastErrorMessage = NULL\n"
                + "         WHERE clientUuid = ?\n"
                + "    ";
        return _query;
      }
    };
    this.__preparedStmtOfRequeue = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same reset as retryWithReason, but the stored reason is left untouched.
        final String _query = "\n"
                + "        UPDATE pending_submissions\n"
                + "           SET state = 'Pending',\n"
                + "               attempts = 0,\n"
                + "               lastErrorCode = NULL,\n"
                + "               lastErrorMessage = NULL\n"
                + "         WHERE clientUuid = ?\n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PendingSubmissionEntity submission,
      final Continuation<? super Long> $completion) {
    // The true flag marks this as a transactional call, so the callable runs off the caller's
    // thread and the suspend call resumes with the new row id.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The insert runs in its own transaction, so observers of pending_submissions are notified
        // once it commits.
        __db.beginTransaction();
        try {
          // Returns the new row id. When OR IGNORE skips a duplicate clientUuid, no row is
          // inserted and the value is -1, so callers can detect the duplicate through it.
          final Long _result = __insertionAdapterOfPendingSubmissionEntity.insertAndReturnId(submission);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateState(final String clientUuid, final String state, final int attemptDelta,
      final String errorCode, final String errorMessage, final long attemptedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Borrows the shared compiled UPDATE. Values are bound before the transaction starts.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, state);
        _argIndex = 2;
        // attemptDelta is added, not assigned: pass 1 to count an attempt, or 0 to change the
        // state without counting one.
        _stmt.bindLong(_argIndex, attemptDelta);
        _argIndex = 3;
        // Error code and message may be null, which clears them in the row, for example after a
        // successful attempt.
        if (errorCode == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, errorCode);
        }
        _argIndex = 4;
        if (errorMessage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, errorMessage);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, attemptedAt);
        _argIndex = 6;
        // clientUuid fills the WHERE placeholder, the last of the six.
        _stmt.bindString(_argIndex, clientUuid);
        try {
          __db.beginTransaction();
          try {
            // An unknown clientUuid updates zero rows and is not treated as an error. The call
            // still completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The outer finally returns the statement to the shared holder even if the update or
          // commit throws.
          __preparedStmtOfUpdateState.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String clientUuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // Binds only the clientUuid. Deleting a row that is not there affects nothing and raises
        // no error.
        _stmt.bindString(_argIndex, clientUuid);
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
          // Released in the outer finally, so a failed delete does not keep the shared statement
          // checked out.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object retryWithReason(final String clientUuid, final String reason,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRetryWithReason.acquire();
        int _argIndex = 1;
        // Unlike the error fields in updateState, the reason is bound with no null branch.
        _stmt.bindString(_argIndex, reason);
        _argIndex = 2;
        _stmt.bindString(_argIndex, clientUuid);
        try {
          __db.beginTransaction();
          try {
            // Also resets attempts to 0, so any retry limit a caller checks on attempts starts
            // over after this call.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRetryWithReason.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object requeue(final String clientUuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRequeue.acquire();
        int _argIndex = 1;
        // Only the clientUuid is bound, because every other value in this UPDATE is a literal.
        _stmt.bindString(_argIndex, clientUuid);
        try {
          __db.beginTransaction();
          try {
            // Zero rows change if the clientUuid has no entry. The state literal 'Pending' must
            // match what readyToSend and the counts look for.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRequeue.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<PendingSubmissionEntity>> observeAll() {
    // Newest first by createdAt, unlike readyToSend, which is oldest first.
    final String _sql = "SELECT * FROM pending_submissions ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means no transaction. The table array tells the tracker to re-run the
    // callable and emit a fresh list after every committed write to pending_submissions.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pending_submissions"}, new Callable<List<PendingSubmissionEntity>>() {
      @Override
      @NonNull
      public List<PendingSubmissionEntity> call() throws Exception {
        // Runs the same acquired statement on each emission, so it must not be released after one
        // run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a column missing from SELECT *
          // would throw here instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfStrokesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "strokesJson");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorCode");
          final int _cursorIndexOfLastErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorMessage");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastAttemptAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptAt");
          // Presized from the row count, so an empty table emits an empty list, never null.
          final List<PendingSubmissionEntity> _result = new ArrayList<PendingSubmissionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PendingSubmissionEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpClientUuid;
            _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final String _tmpStrokesJson;
            _tmpStrokesJson = _cursor.getString(_cursorIndexOfStrokesJson);
            final String _tmpReason;
            // Nullable columns are checked with isNull first, because getString and getLong cannot
            // tell an SQL NULL from a stored value.
            if (_cursor.isNull(_cursorIndexOfReason)) {
              _tmpReason = null;
            } else {
              _tmpReason = _cursor.getString(_cursorIndexOfReason);
            }
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final String _tmpLastErrorCode;
            if (_cursor.isNull(_cursorIndexOfLastErrorCode)) {
              _tmpLastErrorCode = null;
            } else {
              _tmpLastErrorCode = _cursor.getString(_cursorIndexOfLastErrorCode);
            }
            final String _tmpLastErrorMessage;
            if (_cursor.isNull(_cursorIndexOfLastErrorMessage)) {
              _tmpLastErrorMessage = null;
            } else {
              _tmpLastErrorMessage = _cursor.getString(_cursorIndexOfLastErrorMessage);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpLastAttemptAt;
            if (_cursor.isNull(_cursorIndexOfLastAttemptAt)) {
              _tmpLastAttemptAt = null;
            } else {
              _tmpLastAttemptAt = _cursor.getLong(_cursorIndexOfLastAttemptAt);
            }
            // The constructor arguments follow the table's column order, matching the insert
            // binding.
            _item = new PendingSubmissionEntity(_tmpId,_tmpClientUuid,_tmpFlightId,_tmpRoundId,_tmpHoleNumber,_tmpStrokesJson,_tmpReason,_tmpState,_tmpAttempts,_tmpLastErrorCode,_tmpLastErrorMessage,_tmpCreatedAt,_tmpLastAttemptAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission. The statement lives on for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is released only when this callable object is finalized, because the
        // Flow can re-run it any number of times before that.
        _statement.release();
      }
    });
  }

  @Override
  public Object readyToSend(final List<String> states,
      final Continuation<? super List<PendingSubmissionEntity>> $completion) {
    // The IN list is built from one placeholder per requested state. For example, ["Pending",
    // "Failed"] yields IN (?,?) with the strings bound at positions 1 and 2 in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM pending_submissions");
    _stringBuilder.append("\n");
    _stringBuilder.append("         WHERE state IN (");
    final int _inputSize = states.size();
    // An empty list appends no placeholders, giving IN (); the query is still issued with no
    // arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Oldest first, so entries are handed back in the order they were queued. The state and
    // createdAt index serves this filter and sort.
    _stringBuilder.append("         ORDER BY createdAt ASC");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // The argument count is exactly the number of states, since the query has no other
    // placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : states) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The cancellation signal lets a cancelled coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction; the read runs once and resumes the caller with its
    // list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PendingSubmissionEntity>>() {
      @Override
      @NonNull
      public List<PendingSubmissionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfStrokesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "strokesJson");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorCode");
          final int _cursorIndexOfLastErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorMessage");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastAttemptAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptAt");
          final List<PendingSubmissionEntity> _result = new ArrayList<PendingSubmissionEntity>(_cursor.getCount());
          // Each row is read the same way as in observeAll. The loop variable has its own name so
          // it does not clash with the earlier loop variable over the states.
          while (_cursor.moveToNext()) {
            final PendingSubmissionEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpClientUuid;
            _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final String _tmpStrokesJson;
            _tmpStrokesJson = _cursor.getString(_cursorIndexOfStrokesJson);
            final String _tmpReason;
            if (_cursor.isNull(_cursorIndexOfReason)) {
              _tmpReason = null;
            } else {
              _tmpReason = _cursor.getString(_cursorIndexOfReason);
            }
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final String _tmpLastErrorCode;
            if (_cursor.isNull(_cursorIndexOfLastErrorCode)) {
              _tmpLastErrorCode = null;
            } else {
              _tmpLastErrorCode = _cursor.getString(_cursorIndexOfLastErrorCode);
            }
            final String _tmpLastErrorMessage;
            if (_cursor.isNull(_cursorIndexOfLastErrorMessage)) {
              _tmpLastErrorMessage = null;
            } else {
              _tmpLastErrorMessage = _cursor.getString(_cursorIndexOfLastErrorMessage);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpLastAttemptAt;
            if (_cursor.isNull(_cursorIndexOfLastAttemptAt)) {
              _tmpLastAttemptAt = null;
            } else {
              _tmpLastAttemptAt = _cursor.getLong(_cursorIndexOfLastAttemptAt);
            }
            _item_1 = new PendingSubmissionEntity(_tmpId,_tmpClientUuid,_tmpFlightId,_tmpRoundId,_tmpHoleNumber,_tmpStrokesJson,_tmpReason,_tmpState,_tmpAttempts,_tmpLastErrorCode,_tmpLastErrorMessage,_tmpCreatedAt,_tmpLastAttemptAt);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs once, so the statement is released right after the cursor closes, even
          // if reading a row throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object byClientUuid(final String clientUuid,
      final Continuation<? super PendingSubmissionEntity> $completion) {
    // The unique index on clientUuid means this matches at most one row.
    final String _sql = "SELECT * FROM pending_submissions WHERE clientUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, clientUuid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PendingSubmissionEntity>() {
      @Override
      @Nullable
      public PendingSubmissionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUuid");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfStrokesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "strokesJson");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfLastErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorCode");
          final int _cursorIndexOfLastErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorMessage");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastAttemptAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttemptAt");
          final PendingSubmissionEntity _result;
          // moveToFirst reads only the first row, which is the only one the unique index allows.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpClientUuid;
            _tmpClientUuid = _cursor.getString(_cursorIndexOfClientUuid);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final String _tmpStrokesJson;
            _tmpStrokesJson = _cursor.getString(_cursorIndexOfStrokesJson);
            final String _tmpReason;
            if (_cursor.isNull(_cursorIndexOfReason)) {
              _tmpReason = null;
            } else {
              _tmpReason = _cursor.getString(_cursorIndexOfReason);
            }
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            final int _tmpAttempts;
            _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
            final String _tmpLastErrorCode;
            if (_cursor.isNull(_cursorIndexOfLastErrorCode)) {
              _tmpLastErrorCode = null;
            } else {
              _tmpLastErrorCode = _cursor.getString(_cursorIndexOfLastErrorCode);
            }
            final String _tmpLastErrorMessage;
            if (_cursor.isNull(_cursorIndexOfLastErrorMessage)) {
              _tmpLastErrorMessage = null;
            } else {
              _tmpLastErrorMessage = _cursor.getString(_cursorIndexOfLastErrorMessage);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpLastAttemptAt;
            if (_cursor.isNull(_cursorIndexOfLastAttemptAt)) {
              _tmpLastAttemptAt = null;
            } else {
              _tmpLastAttemptAt = _cursor.getLong(_cursorIndexOfLastAttemptAt);
            }
            _result = new PendingSubmissionEntity(_tmpId,_tmpClientUuid,_tmpFlightId,_tmpRoundId,_tmpHoleNumber,_tmpStrokesJson,_tmpReason,_tmpState,_tmpAttempts,_tmpLastErrorCode,_tmpLastErrorMessage,_tmpCreatedAt,_tmpLastAttemptAt);
          } else {
            // No matching row gives null, so callers must handle a missing entry.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor and statement are both freed whether or not a row was found.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Integer> observePendingCount() {
    // Counts entries still waiting: 'Pending' and 'NeedsReason'. Because the counted states are
    // literals, a state spelled differently elsewhere would never be counted.
    final String _sql = "SELECT COUNT(*) FROM pending_submissions WHERE state IN ('Pending', 'NeedsReason')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pending_submissions"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row even on an empty table, so moveToFirst succeeds and yields 0.
          // The else branch only guards against an empty cursor.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with observeAll, the statement is released only when the callable is finalized, since
        // the Flow keeps re-running it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> observeAttentionCount() {
    // Counts entries that need the user's attention: 'NeedsReason' and 'Failed'. 'NeedsReason' is
    // therefore counted both here and in observePendingCount.
    final String _sql = "SELECT COUNT(*) FROM pending_submissions WHERE state IN ('NeedsReason', 'Failed')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pending_submissions"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Gives the same single-row COUNT result as the pending count, so an outbox with no
          // flagged entries emits 0.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The outbox maps only strings and numbers, so it needs no type converters and the database's
    // converter map gets an empty list for this DAO.
    return Collections.emptyList();
  }
}
