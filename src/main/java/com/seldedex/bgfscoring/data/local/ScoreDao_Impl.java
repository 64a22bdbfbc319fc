/*
 * Keeps golf score entries in the score_entries table, where each row carries a server-confirmed
 * score, an optional local edit, a sync state and an optional pending client UUID that tags edits
 * still being sent. Write methods run inside a transaction through CoroutinesRoom.execute, either
 * by reusing one shared prepared statement or by passing entities to an upsertion adapter that
 * inserts and falls back to an update. The tag ties the sync steps together: rows are tagged by
 * upsert or by markByClientUuid, and markSynced, discardLocal and markByClientUuid then act only
 * on rows whose pendingClientUuid equals the UUID they are given. deleteSyncedForRound clears a
 * round's rows that hold no local edit, so fresh server data can replace them while unsent edits
 * stay. Reads come as Flows that re-query whenever score_entries changes, or as one-shot
 * suspending lists, and all of them map rows through the same column-by-column conversion.
 */
package com.seldedex.bgfscoring.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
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

import kotlinx.coroutines.flow.Flow;

/**
 * Silences unchecked and deprecation warnings raised by the Room helper and adapter calls used
 * below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ScoreDao_Impl implements ScoreDao {
  // Every statement, query and transaction in this DAO runs against this database, and its table
  // invalidation is what wakes the observing Flows after a write.
  private final RoomDatabase __db;

  // Writes one entity or a list by trying the INSERT first and, on a unique-key conflict, running
  // the keyed UPDATE instead, so callers never have to check whether a row exists.
  private final EntityUpsertionAdapter<ScoreEntryEntity> __upsertionAdapterOfScoreEntryEntity;

  // Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire, and every
  // acquire must be matched by a release, or later callers get a fresh statement instead of the
  // shared one.
  private final SharedSQLiteStatement __preparedStmtOfMarkByClientUuid;

  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  private final SharedSQLiteStatement __preparedStmtOfDiscardLocal;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedForRound;

  // The SQL strings below are only returned from createQuery, which the statement calls when it
  // first compiles, so building this object runs no SQL.
  public ScoreDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Sets a new syncState on every row tagged with a client UUID and swaps the tag for a second
    // value. Passing null as the second value clears the tag, after which markSynced or
    // discardLocal with the old UUID match none of those rows.
    this.__preparedStmtOfMarkByClientUuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE score_entries\n"
                + "        SET syncState = ?, pendingClientUuid = ?\n"
                + "        WHERE pendingClientUuid = ?\n"
                + "        ";
        return _query;
      }
    };
    // Promotes the local edit to the server columns and clears the local columns in one statement.
    // SQLite evaluates every SET expression against the row as it was before the update, so
    // serverStrokes receives the old localStrokes even though localStrokes is set to NULL in the
    // same SET: localStrokes 5 and localPickedUp 1 become serverStrokes 5, serverPickedUp 1,
    // localStrokes NULL, localPickedUp 0. serverPoints is not written here and keeps its stored
    // value.
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE score_entries\n"
                + "        SET serverStrokes = localStrokes,\n"
                + "            serverPickedUp = localPickedUp,\n"
                + "            localIsSet = 0,\n"
                + "            localStrokes = NULL,\n"
                + "            localPickedUp = 0,\n"
                + "            syncState = 'Synced',\n"
                + "            pendingClientUuid = NULL\n"
                + "        WHERE pendingClientUuid = ?\n"
                + "        ";
        return _query;
      }
    };
    // Drops the local edit and keeps the server columns, so the row shows the last server score
    // again. It writes the same 'Synced' state and null tag as markSynced, so the two differ only
    // in whether the server columns take the local values.
    this.__preparedStmtOfDiscardLocal = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE score_entries\n"
                + "        SET localIsSet = 0,\n"
                + "            localStrokes = NULL,\n"
                + "            localPickedUp = 0,\n"
                + "            syncState = 'Synced',\n"
                + "            pendingClientUuid = NULL\n"
                + "        WHERE pendingClientUuid = ?\n"
                + "        ";
        return _query;
      }
    };
    // Selects rows by localIsSet rather than syncState: in the given round, any row without a
    // local edit is deleted whatever its state, and rows holding an edit survive.
    this.__preparedStmtOfDeleteSyncedForRound = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM score_entries WHERE roundId = ? AND localIsSet = 0";
        return _query;
      }
    };
    // The insert half and the update half bind the same thirteen columns in the same order, so a
    // change to the entity's fields has to be made in both bind methods.
    this.__upsertionAdapterOfScoreEntryEntity = new EntityUpsertionAdapter<ScoreEntryEntity>(new EntityInsertionAdapter<ScoreEntryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the bind positions: roundId is 1 and updatedAt is 13, and each
        // bind call below uses these numbers.
        return "INSERT INTO `score_entries` (`roundId`,`playerId`,`holeNumber`,`flightId`,`serverStrokes`,`serverPickedUp`,`serverPoints`,`localStrokes`,`localPickedUp`,`localIsSet`,`syncState`,`pendingClientUuid`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ScoreEntryEntity entity) {
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getHoleNumber());
        statement.bindLong(4, entity.getFlightId());
        // A null Integer is bound as SQL NULL rather than unboxed, so a missing server score is
        // stored as NULL and not as 0.
        if (entity.getServerStrokes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getServerStrokes());
        }
        // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into true.
        final int _tmp = entity.getServerPickedUp() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getServerPoints() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getServerPoints());
        }
        if (entity.getLocalStrokes() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLocalStrokes());
        }
        final int _tmp_1 = entity.getLocalPickedUp() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        final int _tmp_2 = entity.getLocalIsSet() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        // syncState is bound with no null check, so an entity must always carry a state string.
        statement.bindString(11, entity.getSyncState());
        if (entity.getPendingClientUuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPendingClientUuid());
        }
        statement.bindLong(13, entity.getUpdatedAt());
      }
    }, new EntityDeletionOrUpdateAdapter<ScoreEntryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The WHERE clause matches on roundId, playerId and holeNumber, and the SET also rewrites
        // those three columns with the entity's own values, so the key of the row does not change.
        return "UPDATE `score_entries` SET `roundId` = ?,`playerId` = ?,`holeNumber` = ?,`flightId` = ?,`serverStrokes` = ?,`serverPickedUp` = ?,`serverPoints` = ?,`localStrokes` = ?,`localPickedUp` = ?,`localIsSet` = ?,`syncState` = ?,`pendingClientUuid` = ?,`updatedAt` = ? WHERE `roundId` = ? AND `playerId` = ? AND `holeNumber` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ScoreEntryEntity entity) {
        // Positions 1 to 13 repeat the insert binding exactly; only 14 to 16 are new.
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getHoleNumber());
        statement.bindLong(4, entity.getFlightId());
        if (entity.getServerStrokes() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getServerStrokes());
        }
        final int _tmp = entity.getServerPickedUp() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getServerPoints() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getServerPoints());
        }
        if (entity.getLocalStrokes() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLocalStrokes());
        }
        final int _tmp_1 = entity.getLocalPickedUp() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        final int _tmp_2 = entity.getLocalIsSet() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        statement.bindString(11, entity.getSyncState());
        if (entity.getPendingClientUuid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPendingClientUuid());
        }
        statement.bindLong(13, entity.getUpdatedAt());
        // Positions 14 to 16 fill the WHERE key from the same entity, so the update hits the row
        // with that round, player and hole.
        statement.bindLong(14, entity.getRoundId());
        statement.bindLong(15, entity.getPlayerId());
        statement.bindLong(16, entity.getHoleNumber());
      }
    });
  }

  // Runs on Room's transaction dispatcher and suspends the caller until the update commits or
  // throws.
  @Override
  public Object markByClientUuid(final String clientUuid, final String state,
      final String keepUuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement keeps its old bindings between uses, so all three positions are
        // bound again on every call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkByClientUuid.acquire();
        int _argIndex = 1;
        // Binding order follows the SQL: state for SET syncState, keepUuid for SET
        // pendingClientUuid, then clientUuid for the WHERE; state and clientUuid are bound without
        // a null check, so callers must pass values.
        _stmt.bindString(_argIndex, state);
        _argIndex = 2;
        // A null keepUuid binds SQL NULL, which clears the tag on the matched rows.
        if (keepUuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keepUuid);
        }
        _argIndex = 3;
        _stmt.bindString(_argIndex, clientUuid);
        // The outer finally hands the statement back even if opening or ending the transaction
        // throws; the inner finally ends the transaction, which rolls back unless
        // setTransactionSuccessful was reached.
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows is ignored, so a UUID that matches nothing ends normally
            // with no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkByClientUuid.release(_stmt);
        }
      }
    }, $completion);
  }

  // Commits the local edits tagged with clientUuid as server values in one transaction; nothing is
  // checked against the server here, so callers run it only after the send has been confirmed.
  @Override
  public Object markSynced(final String clientUuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Only the WHERE tag is bound; every SET value is a column or a literal in the SQL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, clientUuid);
        try {
          __db.beginTransaction();
          try {
            // With no row tagged, nothing changes and the call still returns normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            // Ending without the success mark rolls back, so a failure leaves the local edits and
            // the tag in place for a later retry.
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Throws away the local edits tagged with clientUuid and keeps the server values, following the
  // same acquire, bind, transaction and release order as markSynced.
  @Override
  public Object discardLocal(final String clientUuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDiscardLocal.acquire();
        int _argIndex = 1;
        // clientUuid is the only parameter and is bound without a null check.
        _stmt.bindString(_argIndex, clientUuid);
        try {
          __db.beginTransaction();
          try {
            // Zero matched rows is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally returns the statement even after a failed update.
          __preparedStmtOfDiscardLocal.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes the round's rows that hold no local edit inside a transaction; a round with no such
  // rows ends with nothing deleted.
  @Override
  public Object deleteSyncedForRound(final long roundId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncedForRound.acquire();
        int _argIndex = 1;
        // roundId is bound as a long, matching how the insert binding stores it.
        _stmt.bindLong(_argIndex, roundId);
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
          __preparedStmtOfDeleteSyncedForRound.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the whole list in one transaction, so if any entry throws, every entry in the list is
  // rolled back; an empty list writes nothing and commits an empty transaction.
  @Override
  public Object upsertAll(final List<ScoreEntryEntity> entries,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // For each entry the adapter inserts, or updates the existing row on a key conflict, so
          // a list holding the same key twice ends with the later entry's values.
          __upsertionAdapterOfScoreEntryEntity.upsert(entries);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The single-entry form of upsertAll, with the same insert-or-update rule inside its own
  // transaction.
  @Override
  public Object upsert(final ScoreEntryEntity entry,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An existing row with this round, player and hole is overwritten in all columns, local
          // edit and tag included, by what the entry holds.
          __upsertionAdapterOfScoreEntryEntity.upsert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a Flow that runs the hole query when collected and again each time score_entries is
  // invalidated by any write, so a change to any hole causes a new emission for this hole too.
  @Override
  public Flow<List<ScoreEntryEntity>> observeHole(final long roundId, final int holeNumber) {
    final String _sql = "SELECT * FROM score_entries WHERE roundId = ? AND holeNumber = ?";
    // The query is bound once, here, when the Flow is created, and every later run reuses these
    // bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, holeNumber);
    // The false flag runs each read outside a transaction, and the table array is the list of
    // tables whose changes re-run the query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"score_entries"}, new Callable<List<ScoreEntryEntity>>() {
      @Override
      @NonNull
      public List<ScoreEntryEntity> call() throws Exception {
        // No cancellation signal is passed, so a run that has started reads to the end of the
        // cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, and getColumnIndexOrThrow throws
          // if the table is missing a column, so schema and entity must agree.
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfServerStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStrokes");
          final int _cursorIndexOfServerPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPickedUp");
          final int _cursorIndexOfServerPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPoints");
          final int _cursorIndexOfLocalStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "localStrokes");
          final int _cursorIndexOfLocalPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "localPickedUp");
          final int _cursorIndexOfLocalIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "localIsSet");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfPendingClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingClientUuid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // getCount sizes the list up front, and an empty result yields an empty list rather than
          // null.
          final List<ScoreEntryEntity> _result = new ArrayList<ScoreEntryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreEntryEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final Integer _tmpServerStrokes;
            // Cursor getInt returns 0 for SQL NULL, so isNull is checked first to keep an unset
            // score as null instead of a real 0.
            if (_cursor.isNull(_cursorIndexOfServerStrokes)) {
              _tmpServerStrokes = null;
            } else {
              _tmpServerStrokes = _cursor.getInt(_cursorIndexOfServerStrokes);
            }
            final boolean _tmpServerPickedUp;
            final int _tmp;
            // Any nonzero stored value reads back as true, matching the 1 or 0 the insert binding
            // writes.
            _tmp = _cursor.getInt(_cursorIndexOfServerPickedUp);
            _tmpServerPickedUp = _tmp != 0;
            final Integer _tmpServerPoints;
            if (_cursor.isNull(_cursorIndexOfServerPoints)) {
              _tmpServerPoints = null;
            } else {
              _tmpServerPoints = _cursor.getInt(_cursorIndexOfServerPoints);
            }
            final Integer _tmpLocalStrokes;
            if (_cursor.isNull(_cursorIndexOfLocalStrokes)) {
              _tmpLocalStrokes = null;
            } else {
              _tmpLocalStrokes = _cursor.getInt(_cursorIndexOfLocalStrokes);
            }
            final boolean _tmpLocalPickedUp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPickedUp);
            _tmpLocalPickedUp = _tmp_1 != 0;
            final boolean _tmpLocalIsSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLocalIsSet);
            _tmpLocalIsSet = _tmp_2 != 0;
            final String _tmpSyncState;
            // syncState is read with no null check, in line with the insert always binding a
            // value.
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpPendingClientUuid;
            if (_cursor.isNull(_cursorIndexOfPendingClientUuid)) {
              _tmpPendingClientUuid = null;
            } else {
              _tmpPendingClientUuid = _cursor.getString(_cursorIndexOfPendingClientUuid);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Arguments follow the entity constructor's order, which here matches the column order
            // of the insert.
            _item = new ScoreEntryEntity(_tmpRoundId,_tmpPlayerId,_tmpHoleNumber,_tmpFlightId,_tmpServerStrokes,_tmpServerPickedUp,_tmpServerPoints,_tmpLocalStrokes,_tmpLocalPickedUp,_tmpLocalIsSet,_tmpSyncState,_tmpPendingClientUuid,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released back to Room's pool only when this callable is garbage collected,
      // because the Flow may re-run it at any time while it is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same Flow as observeHole but for every hole of the round; it re-runs on any score_entries
  // change.
  @Override
  public Flow<List<ScoreEntryEntity>> observeRound(final long roundId) {
    final String _sql = "SELECT * FROM score_entries WHERE roundId = ?";
    // One bound value, the round id, fixed for the lifetime of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"score_entries"}, new Callable<List<ScoreEntryEntity>>() {
      @Override
      @NonNull
      public List<ScoreEntryEntity> call() throws Exception {
        // Each run opens a fresh cursor over the current table contents and closes it in the
        // finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The row conversion from here to the list add is the same as in observeHole, so a
          // change to the entity's columns has to be made in every reader.
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfServerStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStrokes");
          final int _cursorIndexOfServerPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPickedUp");
          final int _cursorIndexOfServerPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPoints");
          final int _cursorIndexOfLocalStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "localStrokes");
          final int _cursorIndexOfLocalPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "localPickedUp");
          final int _cursorIndexOfLocalIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "localIsSet");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfPendingClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingClientUuid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<ScoreEntryEntity> _result = new ArrayList<ScoreEntryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreEntryEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final Integer _tmpServerStrokes;
            // NULL is checked before getInt so an unset server score stays null rather than
            // reading as 0.
            if (_cursor.isNull(_cursorIndexOfServerStrokes)) {
              _tmpServerStrokes = null;
            } else {
              _tmpServerStrokes = _cursor.getInt(_cursorIndexOfServerStrokes);
            }
            final boolean _tmpServerPickedUp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServerPickedUp);
            _tmpServerPickedUp = _tmp != 0;
            final Integer _tmpServerPoints;
            if (_cursor.isNull(_cursorIndexOfServerPoints)) {
              _tmpServerPoints = null;
            } else {
              _tmpServerPoints = _cursor.getInt(_cursorIndexOfServerPoints);
            }
            final Integer _tmpLocalStrokes;
            if (_cursor.isNull(_cursorIndexOfLocalStrokes)) {
              _tmpLocalStrokes = null;
            } else {
              _tmpLocalStrokes = _cursor.getInt(_cursorIndexOfLocalStrokes);
            }
            final boolean _tmpLocalPickedUp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPickedUp);
            _tmpLocalPickedUp = _tmp_1 != 0;
            final boolean _tmpLocalIsSet;
            final int _tmp_2;
            // localIsSet tells rows holding an unsent edit apart from rows showing only server
            // values, the same flag deleteSyncedForRound filters on.
            _tmp_2 = _cursor.getInt(_cursorIndexOfLocalIsSet);
            _tmpLocalIsSet = _tmp_2 != 0;
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpPendingClientUuid;
            if (_cursor.isNull(_cursorIndexOfPendingClientUuid)) {
              _tmpPendingClientUuid = null;
            } else {
              _tmpPendingClientUuid = _cursor.getString(_cursorIndexOfPendingClientUuid);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Builds each entity with its thirteen values in constructor order.
            _item = new ScoreEntryEntity(_tmpRoundId,_tmpPlayerId,_tmpHoleNumber,_tmpFlightId,_tmpServerStrokes,_tmpServerPickedUp,_tmpServerPoints,_tmpLocalStrokes,_tmpLocalPickedUp,_tmpLocalIsSet,_tmpSyncState,_tmpPendingClientUuid,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Held until the callable is collected so that every re-run of the Flow can reuse the bound
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of a single hole: suspends, runs the query once and returns the list, empty when
  // the hole has no rows.
  @Override
  public Object hole(final long roundId, final int holeNumber,
      final Continuation<? super List<ScoreEntryEntity>> $completion) {
    final String _sql = "SELECT * FROM score_entries WHERE roundId = ? AND holeNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, holeNumber);
    // The signal is handed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ScoreEntryEntity>>() {
      @Override
      @NonNull
      public List<ScoreEntryEntity> call() throws Exception {
        // Runs outside a transaction, the same as the Flow reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfServerStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStrokes");
          final int _cursorIndexOfServerPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPickedUp");
          final int _cursorIndexOfServerPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPoints");
          final int _cursorIndexOfLocalStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "localStrokes");
          final int _cursorIndexOfLocalPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "localPickedUp");
          final int _cursorIndexOfLocalIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "localIsSet");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfPendingClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingClientUuid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<ScoreEntryEntity> _result = new ArrayList<ScoreEntryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreEntryEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final Integer _tmpServerStrokes;
            // NULL becomes null here too, so callers can tell a score of 0 from no score.
            if (_cursor.isNull(_cursorIndexOfServerStrokes)) {
              _tmpServerStrokes = null;
            } else {
              _tmpServerStrokes = _cursor.getInt(_cursorIndexOfServerStrokes);
            }
            final boolean _tmpServerPickedUp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServerPickedUp);
            _tmpServerPickedUp = _tmp != 0;
            final Integer _tmpServerPoints;
            if (_cursor.isNull(_cursorIndexOfServerPoints)) {
              _tmpServerPoints = null;
            } else {
              _tmpServerPoints = _cursor.getInt(_cursorIndexOfServerPoints);
            }
            final Integer _tmpLocalStrokes;
            if (_cursor.isNull(_cursorIndexOfLocalStrokes)) {
              _tmpLocalStrokes = null;
            } else {
              _tmpLocalStrokes = _cursor.getInt(_cursorIndexOfLocalStrokes);
            }
            final boolean _tmpLocalPickedUp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPickedUp);
            _tmpLocalPickedUp = _tmp_1 != 0;
            final boolean _tmpLocalIsSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLocalIsSet);
            _tmpLocalIsSet = _tmp_2 != 0;
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpPendingClientUuid;
            if (_cursor.isNull(_cursorIndexOfPendingClientUuid)) {
              _tmpPendingClientUuid = null;
            } else {
              _tmpPendingClientUuid = _cursor.getString(_cursorIndexOfPendingClientUuid);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Same thirteen-value constructor call as the other readers.
            _item = new ScoreEntryEntity(_tmpRoundId,_tmpPlayerId,_tmpHoleNumber,_tmpFlightId,_tmpServerStrokes,_tmpServerPickedUp,_tmpServerPoints,_tmpLocalStrokes,_tmpLocalPickedUp,_tmpLocalIsSet,_tmpSyncState,_tmpPendingClientUuid,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the query in the same finally frees both after
          // the single run, unlike the Flow readers, which keep the query alive.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // One-shot read of all rows of a round, used the same way as hole but without the hole filter.
  @Override
  public Object round(final long roundId,
      final Continuation<? super List<ScoreEntryEntity>> $completion) {
    final String _sql = "SELECT * FROM score_entries WHERE roundId = ?";
    // The query object comes from Room's shared pool and is released in the finally after its one
    // run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without taking the transaction dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ScoreEntryEntity>>() {
      @Override
      @NonNull
      public List<ScoreEntryEntity> call() throws Exception {
        // The cursor is read in full into a list before the callable returns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfServerStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStrokes");
          final int _cursorIndexOfServerPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPickedUp");
          final int _cursorIndexOfServerPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPoints");
          final int _cursorIndexOfLocalStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "localStrokes");
          final int _cursorIndexOfLocalPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "localPickedUp");
          final int _cursorIndexOfLocalIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "localIsSet");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfPendingClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingClientUuid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<ScoreEntryEntity> _result = new ArrayList<ScoreEntryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreEntryEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final Integer _tmpServerStrokes;
            // Unset server scores stay null rather than 0.
            if (_cursor.isNull(_cursorIndexOfServerStrokes)) {
              _tmpServerStrokes = null;
            } else {
              _tmpServerStrokes = _cursor.getInt(_cursorIndexOfServerStrokes);
            }
            final boolean _tmpServerPickedUp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServerPickedUp);
            _tmpServerPickedUp = _tmp != 0;
            final Integer _tmpServerPoints;
            if (_cursor.isNull(_cursorIndexOfServerPoints)) {
              _tmpServerPoints = null;
            } else {
              _tmpServerPoints = _cursor.getInt(_cursorIndexOfServerPoints);
            }
            final Integer _tmpLocalStrokes;
            if (_cursor.isNull(_cursorIndexOfLocalStrokes)) {
              _tmpLocalStrokes = null;
            } else {
              _tmpLocalStrokes = _cursor.getInt(_cursorIndexOfLocalStrokes);
            }
            final boolean _tmpLocalPickedUp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPickedUp);
            _tmpLocalPickedUp = _tmp_1 != 0;
            final boolean _tmpLocalIsSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLocalIsSet);
            _tmpLocalIsSet = _tmp_2 != 0;
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpPendingClientUuid;
            if (_cursor.isNull(_cursorIndexOfPendingClientUuid)) {
              _tmpPendingClientUuid = null;
            } else {
              _tmpPendingClientUuid = _cursor.getString(_cursorIndexOfPendingClientUuid);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new ScoreEntryEntity(_tmpRoundId,_tmpPlayerId,_tmpHoleNumber,_tmpFlightId,_tmpServerStrokes,_tmpServerPickedUp,_tmpServerPoints,_tmpLocalStrokes,_tmpLocalPickedUp,_tmpLocalIsSet,_tmpSyncState,_tmpPendingClientUuid,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released after the cursor is closed so that the pooled query is not reused while the
          // cursor is still open.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads every row tagged with clientUuid, which is the set markSynced, discardLocal and
  // markByClientUuid would change for that UUID; an unknown UUID gives an empty list.
  @Override
  public Object byClientUuid(final String clientUuid,
      final Continuation<? super List<ScoreEntryEntity>> $completion) {
    final String _sql = "SELECT * FROM score_entries WHERE pendingClientUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // clientUuid is bound without a null check, so callers must pass a value; an untagged row
    // holds NULL, which an equality test never matches.
    _statement.bindString(_argIndex, clientUuid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ScoreEntryEntity>>() {
      @Override
      @NonNull
      public List<ScoreEntryEntity> call() throws Exception {
        // A single query run with no transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfServerStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "serverStrokes");
          final int _cursorIndexOfServerPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPickedUp");
          final int _cursorIndexOfServerPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPoints");
          final int _cursorIndexOfLocalStrokes = CursorUtil.getColumnIndexOrThrow(_cursor, "localStrokes");
          final int _cursorIndexOfLocalPickedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "localPickedUp");
          final int _cursorIndexOfLocalIsSet = CursorUtil.getColumnIndexOrThrow(_cursor, "localIsSet");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfPendingClientUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingClientUuid");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<ScoreEntryEntity> _result = new ArrayList<ScoreEntryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScoreEntryEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final Integer _tmpServerStrokes;
            // NULL checks keep absent numbers as null.
            if (_cursor.isNull(_cursorIndexOfServerStrokes)) {
              _tmpServerStrokes = null;
            } else {
              _tmpServerStrokes = _cursor.getInt(_cursorIndexOfServerStrokes);
            }
            final boolean _tmpServerPickedUp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfServerPickedUp);
            _tmpServerPickedUp = _tmp != 0;
            final Integer _tmpServerPoints;
            if (_cursor.isNull(_cursorIndexOfServerPoints)) {
              _tmpServerPoints = null;
            } else {
              _tmpServerPoints = _cursor.getInt(_cursorIndexOfServerPoints);
            }
            final Integer _tmpLocalStrokes;
            if (_cursor.isNull(_cursorIndexOfLocalStrokes)) {
              _tmpLocalStrokes = null;
            } else {
              _tmpLocalStrokes = _cursor.getInt(_cursorIndexOfLocalStrokes);
            }
            final boolean _tmpLocalPickedUp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPickedUp);
            _tmpLocalPickedUp = _tmp_1 != 0;
            final boolean _tmpLocalIsSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLocalIsSet);
            _tmpLocalIsSet = _tmp_2 != 0;
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpPendingClientUuid;
            if (_cursor.isNull(_cursorIndexOfPendingClientUuid)) {
              _tmpPendingClientUuid = null;
            } else {
              _tmpPendingClientUuid = _cursor.getString(_cursorIndexOfPendingClientUuid);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Rows come back with their tag filled in, since only tagged rows match the query.
            _item = new ScoreEntryEntity(_tmpRoundId,_tmpPlayerId,_tmpHoleNumber,_tmpFlightId,_tmpServerStrokes,_tmpServerPickedUp,_tmpServerPoints,_tmpLocalStrokes,_tmpLocalPickedUp,_tmpLocalIsSet,_tmpSyncState,_tmpPendingClientUuid,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both resources are freed even if converting a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The empty list means the DAO needs no type converters, since every column maps directly to a
  // long, int, Integer, boolean or String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
