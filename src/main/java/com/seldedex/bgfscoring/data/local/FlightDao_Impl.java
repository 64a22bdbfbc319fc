/*
 * Keeps a local SQLite cache of scorer tournaments, rounds, flights, holes and players through
 * Room, and exposes each operation as a Kotlin suspend function or as a Flow. Writes go through
 * insert-or-update adapters that the constructor builds once, and each write method runs inside
 * its own transaction, so a list is stored all or nothing. One-shot reads run a query once.
 * Observing reads become Flows that run their query again whenever one of the tables they name
 * changes. The prune methods delete rows whose ids are missing from a keep list.
 * advanceCurrentHole only ever moves a flight's hole counter forward.
 */
package com.seldedex.bgfscoring.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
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

/**
 * Implements FlightDao with one database handle plus a fixed set of reusable statements and
 * adapters. It keeps no other state, so every method reads or writes the database directly and
 * instances can be shared between callers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FlightDao_Impl implements FlightDao {
  // Database that every statement, transaction, query and Flow here runs against. All adapters
  // below are built on this same instance, so their writes take part in the transactions opened on
  // it.
  private final RoomDatabase __db;

  // Reusable update statement behind advanceCurrentHole. Every acquire must be paired with a
  // release so the next call can take the statement again.
  private final SharedSQLiteStatement __preparedStmtOfAdvanceCurrentHole;

  // Upsert for cached_rounds: it tries the INSERT first and, if that insert hits a unique-key
  // conflict, runs the UPDATE matched on roundId instead.
  private final EntityUpsertionAdapter<CachedRoundEntity> __upsertionAdapterOfCachedRoundEntity;

  // Upsert for cached_flights. The conflict path runs the UPDATE matched on flightId, which
  // rewrites every column of the existing row.
  private final EntityUpsertionAdapter<CachedFlightEntity> __upsertionAdapterOfCachedFlightEntity;

  // Upsert for cached_holes, keyed on the pair roundId and holeNumber rather than on a single id.
  private final EntityUpsertionAdapter<CachedHoleEntity> __upsertionAdapterOfCachedHoleEntity;

  // Upsert for cached_players, keyed on roundId plus playerId. flightId is an ordinary column
  // here, not part of the key.
  private final EntityUpsertionAdapter<CachedPlayerEntity> __upsertionAdapterOfCachedPlayerEntity;

  // Upsert for cached_scorer_tournaments. The conflict path runs the UPDATE matched on
  // tournamentId.
  private final EntityUpsertionAdapter<CachedScorerTournamentEntity> __upsertionAdapterOfCachedScorerTournamentEntity;

  // Builds every statement and adapter once, so later calls reuse them instead of rebuilding their
  // SQL and binding logic each time.
  public FlightDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfAdvanceCurrentHole = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The currentHole < ? guard makes the update forward-only. With hole 5 stored, passing 7
        // sets 7. Passing 3 or 5 matches no row, so 5 stays in place.
        final String _query = "UPDATE cached_flights SET currentHole = ? WHERE flightId = ? AND currentHole < ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfCachedRoundEntity = new EntityUpsertionAdapter<CachedRoundEntity>(new EntityInsertionAdapter<CachedRoundEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Each position in this column list matches one positional bind below. Adding, removing or
        // reordering a column means changing the query and the bind method together.
        return "INSERT INTO `cached_rounds` (`roundId`,`tournamentId`,`tournamentName`,`scoringFormat`,`tournamentStatus`,`roundNumber`,`roundDate`,`startType`,`status`,`holesCount`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedRoundEntity entity) {
        // Positions 1 to 10 follow the INSERT column list. Every string field except roundDate
        // goes straight to bindString with no null branch.
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getTournamentId());
        statement.bindString(3, entity.getTournamentName());
        statement.bindString(4, entity.getScoringFormat());
        statement.bindString(5, entity.getTournamentStatus());
        statement.bindLong(6, entity.getRoundNumber());
        // roundDate is the only optional column of a round. A missing date has to be bound
        // explicitly with bindNull.
        if (entity.getRoundDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRoundDate());
        }
        statement.bindString(8, entity.getStartType());
        statement.bindString(9, entity.getStatus());
        statement.bindLong(10, entity.getHolesCount());
      }
    }, new EntityDeletionOrUpdateAdapter<CachedRoundEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Runs only when the INSERT conflicts. The key appears both in SET and in WHERE, so the
        // existing row is found and rewritten in place.
        return "UPDATE `cached_rounds` SET `roundId` = ?,`tournamentId` = ?,`tournamentName` = ?,`scoringFormat` = ?,`tournamentStatus` = ?,`roundNumber` = ?,`roundDate` = ?,`startType` = ?,`status` = ?,`holesCount` = ? WHERE `roundId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedRoundEntity entity) {
        // Positions 1 to 10 repeat the insert binding, and position 11 binds roundId again for
        // WHERE. A round with id 42 therefore binds 42 twice and updates the row whose roundId is
        // 42.
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getTournamentId());
        statement.bindString(3, entity.getTournamentName());
        statement.bindString(4, entity.getScoringFormat());
        statement.bindString(5, entity.getTournamentStatus());
        statement.bindLong(6, entity.getRoundNumber());
        if (entity.getRoundDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRoundDate());
        }
        statement.bindString(8, entity.getStartType());
        statement.bindString(9, entity.getStatus());
        statement.bindLong(10, entity.getHolesCount());
        statement.bindLong(11, entity.getRoundId());
      }
    });
    this.__upsertionAdapterOfCachedFlightEntity = new EntityUpsertionAdapter<CachedFlightEntity>(new EntityInsertionAdapter<CachedFlightEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The ten flight columns. playersJson is bound as a plain string, and bundleFetchedAt as a
        // number, whenever they are present.
        return "INSERT INTO `cached_flights` (`flightId`,`roundId`,`label`,`teeTime`,`startingHole`,`currentHole`,`scorerMode`,`roleInFlight`,`playersJson`,`bundleFetchedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedFlightEntity entity) {
        // Only flightId, roundId, startingHole and currentHole are always bound as numbers. Each
        // of the other six fields falls back to bindNull when it is absent.
        statement.bindLong(1, entity.getFlightId());
        statement.bindLong(2, entity.getRoundId());
        if (entity.getLabel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLabel());
        }
        if (entity.getTeeTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTeeTime());
        }
        statement.bindLong(5, entity.getStartingHole());
        statement.bindLong(6, entity.getCurrentHole());
        if (entity.getScorerMode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getScorerMode());
        }
        if (entity.getRoleInFlight() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRoleInFlight());
        }
        if (entity.getPlayersJson() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlayersJson());
        }
        // bundleFetchedAt is a boxed Long, so null is checked before it is unboxed into bindLong.
        // Unboxing a null would throw.
        if (entity.getBundleFetchedAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBundleFetchedAt());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<CachedFlightEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matched on flightId alone. The full row is overwritten, including currentHole exactly as
        // the entity carries it, without the forward-only guard that advanceCurrentHole applies.
        return "UPDATE `cached_flights` SET `flightId` = ?,`roundId` = ?,`label` = ?,`teeTime` = ?,`startingHole` = ?,`currentHole` = ?,`scorerMode` = ?,`roleInFlight` = ?,`playersJson` = ?,`bundleFetchedAt` = ? WHERE `flightId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedFlightEntity entity) {
        statement.bindLong(1, entity.getFlightId());
        statement.bindLong(2, entity.getRoundId());
        if (entity.getLabel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLabel());
        }
        if (entity.getTeeTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTeeTime());
        }
        statement.bindLong(5, entity.getStartingHole());
        statement.bindLong(6, entity.getCurrentHole());
        if (entity.getScorerMode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getScorerMode());
        }
        if (entity.getRoleInFlight() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRoleInFlight());
        }
        if (entity.getPlayersJson() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlayersJson());
        }
        if (entity.getBundleFetchedAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBundleFetchedAt());
        }
        // Position 11 feeds the WHERE clause. It repeats the flightId bound at position 1, so the
        // row being updated is the one with that id.
        statement.bindLong(11, entity.getFlightId());
      }
    });
    this.__upsertionAdapterOfCachedHoleEntity = new EntityUpsertionAdapter<CachedHoleEntity>(new EntityInsertionAdapter<CachedHoleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Holes have no single-column id. The matching UPDATE uses roundId plus holeNumber, so the
        // same hole number in two different rounds stays as two separate rows.
        return "INSERT INTO `cached_holes` (`roundId`,`holeNumber`,`par`,`strokeIndex`,`yardage`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedHoleEntity entity) {
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getHoleNumber());
        // par, strokeIndex and yardage are boxed Integers and each may be absent. Each one is
        // null-checked before unboxing into bindLong.
        if (entity.getPar() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPar());
        }
        if (entity.getStrokeIndex() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStrokeIndex());
        }
        if (entity.getYardage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getYardage());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<CachedHoleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Both key columns appear in SET and again in WHERE, at positions 6 and 7.
        return "UPDATE `cached_holes` SET `roundId` = ?,`holeNumber` = ?,`par` = ?,`strokeIndex` = ?,`yardage` = ? WHERE `roundId` = ? AND `holeNumber` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedHoleEntity entity) {
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getHoleNumber());
        if (entity.getPar() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPar());
        }
        if (entity.getStrokeIndex() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStrokeIndex());
        }
        if (entity.getYardage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getYardage());
        }
        // Positions 6 and 7 repeat the key values from positions 1 and 2, so the existing hole row
        // is found.
        statement.bindLong(6, entity.getRoundId());
        statement.bindLong(7, entity.getHoleNumber());
      }
    });
    this.__upsertionAdapterOfCachedPlayerEntity = new EntityUpsertionAdapter<CachedPlayerEntity>(new EntityInsertionAdapter<CachedPlayerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Eleven player columns. An entity with the same roundId and playerId but a different
        // flightId rewrites the existing row on conflict instead of adding a second one.
        return "INSERT INTO `cached_players` (`roundId`,`playerId`,`flightId`,`name`,`country`,`positionInGroup`,`handicapIndex`,`courseHandicap`,`enteredCount`,`confirmed`,`lockReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedPlayerEntity entity) {
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getFlightId());
        statement.bindString(4, entity.getName());
        if (entity.getCountry() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountry());
        }
        statement.bindLong(6, entity.getPositionInGroup());
        // handicapIndex is a boxed Double bound with bindDouble, and courseHandicap is a boxed
        // Integer. Both are null-checked before unboxing.
        if (entity.getHandicapIndex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getHandicapIndex());
        }
        if (entity.getCourseHandicap() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCourseHandicap());
        }
        statement.bindLong(9, entity.getEnteredCount());
        // SQLite has no boolean column type, so confirmed is stored as 1 for true and 0 for false.
        // observePlayers reads any non-zero value back as true.
        final int _tmp = entity.getConfirmed() ? 1 : 0;
        statement.bindLong(10, _tmp);
        if (entity.getLockReason() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLockReason());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<CachedPlayerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matched on the composite key roundId and playerId. All other columns, flightId included,
        // take the entity's values.
        return "UPDATE `cached_players` SET `roundId` = ?,`playerId` = ?,`flightId` = ?,`name` = ?,`country` = ?,`positionInGroup` = ?,`handicapIndex` = ?,`courseHandicap` = ?,`enteredCount` = ?,`confirmed` = ?,`lockReason` = ? WHERE `roundId` = ? AND `playerId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedPlayerEntity entity) {
        statement.bindLong(1, entity.getRoundId());
        statement.bindLong(2, entity.getPlayerId());
        statement.bindLong(3, entity.getFlightId());
        statement.bindString(4, entity.getName());
        if (entity.getCountry() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountry());
        }
        statement.bindLong(6, entity.getPositionInGroup());
        if (entity.getHandicapIndex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getHandicapIndex());
        }
        if (entity.getCourseHandicap() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCourseHandicap());
        }
        statement.bindLong(9, entity.getEnteredCount());
        final int _tmp = entity.getConfirmed() ? 1 : 0;
        statement.bindLong(10, _tmp);
        if (entity.getLockReason() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getLockReason());
        }
        // Positions 12 and 13 repeat roundId and playerId for the WHERE clause.
        statement.bindLong(12, entity.getRoundId());
        statement.bindLong(13, entity.getPlayerId());
      }
    });
    this.__upsertionAdapterOfCachedScorerTournamentEntity = new EntityUpsertionAdapter<CachedScorerTournamentEntity>(new EntityInsertionAdapter<CachedScorerTournamentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // startsOn is the only optional tournament column. sortOrder is stored as given and is the
        // sort key used by observeScorerTournaments.
        return "INSERT INTO `cached_scorer_tournaments` (`tournamentId`,`name`,`status`,`flightsCount`,`startsOn`,`sortOrder`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedScorerTournamentEntity entity) {
        statement.bindLong(1, entity.getTournamentId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getStatus());
        statement.bindLong(4, entity.getFlightsCount());
        if (entity.getStartsOn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStartsOn());
        }
        statement.bindLong(6, entity.getSortOrder());
      }
    }, new EntityDeletionOrUpdateAdapter<CachedScorerTournamentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matched on tournamentId, which position 7 binds again after the six SET values.
        return "UPDATE `cached_scorer_tournaments` SET `tournamentId` = ?,`name` = ?,`status` = ?,`flightsCount` = ?,`startsOn` = ?,`sortOrder` = ? WHERE `tournamentId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedScorerTournamentEntity entity) {
        statement.bindLong(1, entity.getTournamentId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getStatus());
        statement.bindLong(4, entity.getFlightsCount());
        if (entity.getStartsOn() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStartsOn());
        }
        statement.bindLong(6, entity.getSortOrder());
        statement.bindLong(7, entity.getTournamentId());
      }
    });
  }

  // Applies the forward-only hole update as a suspend call; the result only signals completion. A
  // flightId with no cached row updates nothing and raises no error.
  @Override
  public Object advanceCurrentHole(final long flightId, final int currentHole,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a write transaction through Room's coroutine executor.
    // The returned Object follows the Kotlin convention for suspend functions called from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The same currentHole value is bound at positions 1 and 3: once as the new value and once
        // as the lower bound the stored value must be below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAdvanceCurrentHole.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentHole);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, flightId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, currentHole);
        // The outer finally gives the shared statement back even if the transaction throws, so a
        // failed update does not leave it checked out.
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is ignored. Zero rows, when the hole is not ahead or the
            // flight is absent, is a normal outcome.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            // If setTransactionSuccessful did not run, endTransaction rolls the change back, so an
            // exception from the update leaves the table as it was.
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfAdvanceCurrentHole.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes one round through the insert-then-update adapter inside a transaction. A round whose
  // key already exists replaces the cached values instead of failing on the duplicate key.
  @Override
  public Object upsertRound(final CachedRoundEntity round,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedRoundEntity.upsert(round);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts the whole list in one transaction. If any element fails, endTransaction runs without
  // the success mark and none of the list is kept. An empty list commits without writing anything.
  @Override
  public Object upsertFlights(final List<CachedFlightEntity> flights,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedFlightEntity.upsert(flights);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-flight form of upsertFlights, using the same adapter. Unlike advanceCurrentHole, it
  // writes currentHole exactly as given, whether lower or higher than the stored value.
  @Override
  public Object upsertFlight(final CachedFlightEntity flight,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedFlightEntity.upsert(flight);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts holes by roundId and holeNumber in one transaction. Holes not in the list keep their
  // rows, because no method in this class deletes from cached_holes.
  @Override
  public Object upsertHoles(final List<CachedHoleEntity> holes,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedHoleEntity.upsert(holes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts players by roundId and playerId in one transaction. No method in this class deletes
  // from cached_players, so players missing from the list keep their old rows.
  @Override
  public Object upsertPlayers(final List<CachedPlayerEntity> players,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedPlayerEntity.upsert(players);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts tournaments in one transaction. Calling this with a list and then
  // pruneScorerTournamentsExcept with the same ids leaves exactly that set of ids in the table.
  @Override
  public Object upsertScorerTournaments(final List<CachedScorerTournamentEntity> tournaments,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfCachedScorerTournamentEntity.upsert(tournaments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Emits the full ordered list of cached flights. The query runs again whenever cached_flights or
  // cached_rounds changes, because the ordering reads round columns.
  @Override
  public Flow<List<CachedFlightEntity>> observeFlights() {
    // The LEFT JOIN keeps flights whose round is not cached, with all r columns NULL. "IS NULL"
    // yields 0 for dated rounds and 1 otherwise, so dated rounds sort first in ascending roundDate
    // text. After that come roundNumber, then flights with a tee time before those without, then
    // ascending teeTime, and flightId breaks any remaining tie.
    final String _sql = "\n"
            + "        SELECT f.* FROM cached_flights f\n"
            + "        LEFT JOIN cached_rounds r ON r.roundId = f.roundId\n"
            + "        ORDER BY r.roundDate IS NULL, r.roundDate,\n"
            + "                 r.roundNumber,\n"
            + "                 f.teeTime IS NULL, f.teeTime,\n"
            + "                 f.flightId\n"
            + "        ";
    // Zero arguments. This pooled query object serves every run of the Flow and is only given back
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the reads open no transaction. The table array decides which writes cause a
    // fresh emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_flights",
        "cached_rounds"}, new Callable<List<CachedFlightEntity>>() {
      @Override
      @NonNull
      public List<CachedFlightEntity> call() throws Exception {
        // Runs once per emission. A write to a table not named in the array, such as
        // cached_players, does not trigger it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run. A column missing from the result
          // throws instead of a wrong slot being read.
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfTeeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "teeTime");
          final int _cursorIndexOfStartingHole = CursorUtil.getColumnIndexOrThrow(_cursor, "startingHole");
          final int _cursorIndexOfCurrentHole = CursorUtil.getColumnIndexOrThrow(_cursor, "currentHole");
          final int _cursorIndexOfScorerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "scorerMode");
          final int _cursorIndexOfRoleInFlight = CursorUtil.getColumnIndexOrThrow(_cursor, "roleInFlight");
          final int _cursorIndexOfPlayersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "playersJson");
          final int _cursorIndexOfBundleFetchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleFetchedAt");
          // The list is sized from the row count. An empty table gives an empty list, not null.
          final List<CachedFlightEntity> _result = new ArrayList<CachedFlightEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedFlightEntity _item;
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            // Only f.* is selected, so roundId is the flight's own column and stays filled even
            // when the join found no cached round.
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final String _tmpLabel;
            // Nullable text columns are tested with isNull first, so a missing value comes out as
            // Java null.
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpTeeTime;
            if (_cursor.isNull(_cursorIndexOfTeeTime)) {
              _tmpTeeTime = null;
            } else {
              _tmpTeeTime = _cursor.getString(_cursorIndexOfTeeTime);
            }
            final int _tmpStartingHole;
            // startingHole and currentHole are read without a null check. Every write in this
            // class binds them as numbers.
            _tmpStartingHole = _cursor.getInt(_cursorIndexOfStartingHole);
            final int _tmpCurrentHole;
            _tmpCurrentHole = _cursor.getInt(_cursorIndexOfCurrentHole);
            final String _tmpScorerMode;
            if (_cursor.isNull(_cursorIndexOfScorerMode)) {
              _tmpScorerMode = null;
            } else {
              _tmpScorerMode = _cursor.getString(_cursorIndexOfScorerMode);
            }
            final String _tmpRoleInFlight;
            if (_cursor.isNull(_cursorIndexOfRoleInFlight)) {
              _tmpRoleInFlight = null;
            } else {
              _tmpRoleInFlight = _cursor.getString(_cursorIndexOfRoleInFlight);
            }
            final String _tmpPlayersJson;
            if (_cursor.isNull(_cursorIndexOfPlayersJson)) {
              _tmpPlayersJson = null;
            } else {
              _tmpPlayersJson = _cursor.getString(_cursorIndexOfPlayersJson);
            }
            // A boxed Long with an isNull test keeps a missing fetch time as null, because getLong
            // on a NULL column cannot report that the value is absent.
            final Long _tmpBundleFetchedAt;
            if (_cursor.isNull(_cursorIndexOfBundleFetchedAt)) {
              _tmpBundleFetchedAt = null;
            } else {
              _tmpBundleFetchedAt = _cursor.getLong(_cursorIndexOfBundleFetchedAt);
            }
            _item = new CachedFlightEntity(_tmpFlightId,_tmpRoundId,_tmpLabel,_tmpTeeTime,_tmpStartingHole,_tmpCurrentHole,_tmpScorerMode,_tmpRoleInFlight,_tmpPlayersJson,_tmpBundleFetchedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while mapping rows still frees the cursor.
          _cursor.close();
        }
      }

      // The pooled query is given back only when this callable is garbage-collected, because every
      // re-run of the Flow reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Watches one flight by id. It emits null while no row exists and the entity once one is
  // written. Only changes to cached_flights trigger a re-read.
  @Override
  public Flow<CachedFlightEntity> observeFlight(final long flightId) {
    final String _sql = "SELECT * FROM cached_flights WHERE flightId = ?";
    // flightId is bound once here and reused by every re-run of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flightId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_flights"}, new Callable<CachedFlightEntity>() {
      @Override
      @Nullable
      public CachedFlightEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfTeeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "teeTime");
          final int _cursorIndexOfStartingHole = CursorUtil.getColumnIndexOrThrow(_cursor, "startingHole");
          final int _cursorIndexOfCurrentHole = CursorUtil.getColumnIndexOrThrow(_cursor, "currentHole");
          final int _cursorIndexOfScorerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "scorerMode");
          final int _cursorIndexOfRoleInFlight = CursorUtil.getColumnIndexOrThrow(_cursor, "roleInFlight");
          final int _cursorIndexOfPlayersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "playersJson");
          final int _cursorIndexOfBundleFetchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleFetchedAt");
          final CachedFlightEntity _result;
          // moveToFirst returning false means no row has this id, which gives null. Otherwise only
          // the first row is mapped.
          if (_cursor.moveToFirst()) {
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpTeeTime;
            if (_cursor.isNull(_cursorIndexOfTeeTime)) {
              _tmpTeeTime = null;
            } else {
              _tmpTeeTime = _cursor.getString(_cursorIndexOfTeeTime);
            }
            final int _tmpStartingHole;
            _tmpStartingHole = _cursor.getInt(_cursorIndexOfStartingHole);
            final int _tmpCurrentHole;
            _tmpCurrentHole = _cursor.getInt(_cursorIndexOfCurrentHole);
            final String _tmpScorerMode;
            if (_cursor.isNull(_cursorIndexOfScorerMode)) {
              _tmpScorerMode = null;
            } else {
              _tmpScorerMode = _cursor.getString(_cursorIndexOfScorerMode);
            }
            final String _tmpRoleInFlight;
            if (_cursor.isNull(_cursorIndexOfRoleInFlight)) {
              _tmpRoleInFlight = null;
            } else {
              _tmpRoleInFlight = _cursor.getString(_cursorIndexOfRoleInFlight);
            }
            final String _tmpPlayersJson;
            if (_cursor.isNull(_cursorIndexOfPlayersJson)) {
              _tmpPlayersJson = null;
            } else {
              _tmpPlayersJson = _cursor.getString(_cursorIndexOfPlayersJson);
            }
            final Long _tmpBundleFetchedAt;
            if (_cursor.isNull(_cursorIndexOfBundleFetchedAt)) {
              _tmpBundleFetchedAt = null;
            } else {
              _tmpBundleFetchedAt = _cursor.getLong(_cursorIndexOfBundleFetchedAt);
            }
            _result = new CachedFlightEntity(_tmpFlightId,_tmpRoundId,_tmpLabel,_tmpTeeTime,_tmpStartingHole,_tmpCurrentHole,_tmpScorerMode,_tmpRoleInFlight,_tmpPlayersJson,_tmpBundleFetchedAt);
          } else {
            _result = null;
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

  // One-shot form of observeFlight's query, returning null when the flight is not cached.
  @Override
  public Object flight(final long flightId,
      final Continuation<? super CachedFlightEntity> $completion) {
    final String _sql = "SELECT * FROM cached_flights WHERE flightId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flightId);
    // Passed to the query so that cancelling the calling coroutine can also cancel the SQLite
    // read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CachedFlightEntity>() {
      @Override
      @Nullable
      public CachedFlightEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfTeeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "teeTime");
          final int _cursorIndexOfStartingHole = CursorUtil.getColumnIndexOrThrow(_cursor, "startingHole");
          final int _cursorIndexOfCurrentHole = CursorUtil.getColumnIndexOrThrow(_cursor, "currentHole");
          final int _cursorIndexOfScorerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "scorerMode");
          final int _cursorIndexOfRoleInFlight = CursorUtil.getColumnIndexOrThrow(_cursor, "roleInFlight");
          final int _cursorIndexOfPlayersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "playersJson");
          final int _cursorIndexOfBundleFetchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleFetchedAt");
          final CachedFlightEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final String _tmpTeeTime;
            if (_cursor.isNull(_cursorIndexOfTeeTime)) {
              _tmpTeeTime = null;
            } else {
              _tmpTeeTime = _cursor.getString(_cursorIndexOfTeeTime);
            }
            final int _tmpStartingHole;
            _tmpStartingHole = _cursor.getInt(_cursorIndexOfStartingHole);
            final int _tmpCurrentHole;
            _tmpCurrentHole = _cursor.getInt(_cursorIndexOfCurrentHole);
            final String _tmpScorerMode;
            if (_cursor.isNull(_cursorIndexOfScorerMode)) {
              _tmpScorerMode = null;
            } else {
              _tmpScorerMode = _cursor.getString(_cursorIndexOfScorerMode);
            }
            final String _tmpRoleInFlight;
            if (_cursor.isNull(_cursorIndexOfRoleInFlight)) {
              _tmpRoleInFlight = null;
            } else {
              _tmpRoleInFlight = _cursor.getString(_cursorIndexOfRoleInFlight);
            }
            final String _tmpPlayersJson;
            if (_cursor.isNull(_cursorIndexOfPlayersJson)) {
              _tmpPlayersJson = null;
            } else {
              _tmpPlayersJson = _cursor.getString(_cursorIndexOfPlayersJson);
            }
            final Long _tmpBundleFetchedAt;
            if (_cursor.isNull(_cursorIndexOfBundleFetchedAt)) {
              _tmpBundleFetchedAt = null;
            } else {
              _tmpBundleFetchedAt = _cursor.getLong(_cursorIndexOfBundleFetchedAt);
            }
            _result = new CachedFlightEntity(_tmpFlightId,_tmpRoundId,_tmpLabel,_tmpTeeTime,_tmpStartingHole,_tmpCurrentHole,_tmpScorerMode,_tmpRoleInFlight,_tmpPlayersJson,_tmpBundleFetchedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run, unlike the Flow methods, which keep their query
          // until finalize.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the round with this id, or null when it is not cached. Only changes to cached_rounds
  // trigger a re-read.
  @Override
  public Flow<CachedRoundEntity> observeRound(final long roundId) {
    final String _sql = "SELECT * FROM cached_rounds WHERE roundId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_rounds"}, new Callable<CachedRoundEntity>() {
      @Override
      @Nullable
      public CachedRoundEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfTournamentId = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentId");
          final int _cursorIndexOfTournamentName = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentName");
          final int _cursorIndexOfScoringFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "scoringFormat");
          final int _cursorIndexOfTournamentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentStatus");
          final int _cursorIndexOfRoundNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "roundNumber");
          final int _cursorIndexOfRoundDate = CursorUtil.getColumnIndexOrThrow(_cursor, "roundDate");
          final int _cursorIndexOfStartType = CursorUtil.getColumnIndexOrThrow(_cursor, "startType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfHolesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "holesCount");
          final CachedRoundEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpTournamentId;
            _tmpTournamentId = _cursor.getLong(_cursorIndexOfTournamentId);
            final String _tmpTournamentName;
            // tournamentName, scoringFormat, tournamentStatus, startType and status are read
            // without a null check, matching the write side, which binds them without a null
            // branch.
            _tmpTournamentName = _cursor.getString(_cursorIndexOfTournamentName);
            final String _tmpScoringFormat;
            _tmpScoringFormat = _cursor.getString(_cursorIndexOfScoringFormat);
            final String _tmpTournamentStatus;
            _tmpTournamentStatus = _cursor.getString(_cursorIndexOfTournamentStatus);
            final int _tmpRoundNumber;
            _tmpRoundNumber = _cursor.getInt(_cursorIndexOfRoundNumber);
            final String _tmpRoundDate;
            if (_cursor.isNull(_cursorIndexOfRoundDate)) {
              _tmpRoundDate = null;
            } else {
              _tmpRoundDate = _cursor.getString(_cursorIndexOfRoundDate);
            }
            final String _tmpStartType;
            _tmpStartType = _cursor.getString(_cursorIndexOfStartType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpHolesCount;
            _tmpHolesCount = _cursor.getInt(_cursorIndexOfHolesCount);
            _result = new CachedRoundEntity(_tmpRoundId,_tmpTournamentId,_tmpTournamentName,_tmpScoringFormat,_tmpTournamentStatus,_tmpRoundNumber,_tmpRoundDate,_tmpStartType,_tmpStatus,_tmpHolesCount);
          } else {
            _result = null;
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

  // One-shot form of observeRound. It returns null for an unknown roundId and gives back its query
  // in finally.
  @Override
  public Object round(final long roundId,
      final Continuation<? super CachedRoundEntity> $completion) {
    final String _sql = "SELECT * FROM cached_rounds WHERE roundId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CachedRoundEntity>() {
      @Override
      @Nullable
      public CachedRoundEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfTournamentId = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentId");
          final int _cursorIndexOfTournamentName = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentName");
          final int _cursorIndexOfScoringFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "scoringFormat");
          final int _cursorIndexOfTournamentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentStatus");
          final int _cursorIndexOfRoundNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "roundNumber");
          final int _cursorIndexOfRoundDate = CursorUtil.getColumnIndexOrThrow(_cursor, "roundDate");
          final int _cursorIndexOfStartType = CursorUtil.getColumnIndexOrThrow(_cursor, "startType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfHolesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "holesCount");
          final CachedRoundEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpTournamentId;
            _tmpTournamentId = _cursor.getLong(_cursorIndexOfTournamentId);
            final String _tmpTournamentName;
            _tmpTournamentName = _cursor.getString(_cursorIndexOfTournamentName);
            final String _tmpScoringFormat;
            _tmpScoringFormat = _cursor.getString(_cursorIndexOfScoringFormat);
            final String _tmpTournamentStatus;
            _tmpTournamentStatus = _cursor.getString(_cursorIndexOfTournamentStatus);
            final int _tmpRoundNumber;
            _tmpRoundNumber = _cursor.getInt(_cursorIndexOfRoundNumber);
            final String _tmpRoundDate;
            if (_cursor.isNull(_cursorIndexOfRoundDate)) {
              _tmpRoundDate = null;
            } else {
              _tmpRoundDate = _cursor.getString(_cursorIndexOfRoundDate);
            }
            final String _tmpStartType;
            _tmpStartType = _cursor.getString(_cursorIndexOfStartType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpHolesCount;
            _tmpHolesCount = _cursor.getInt(_cursorIndexOfHolesCount);
            _result = new CachedRoundEntity(_tmpRoundId,_tmpTournamentId,_tmpTournamentName,_tmpScoringFormat,_tmpTournamentStatus,_tmpRoundNumber,_tmpRoundDate,_tmpStartType,_tmpStatus,_tmpHolesCount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Holes of one round in ascending holeNumber. A round with no cached holes emits an empty list.
  @Override
  public Flow<List<CachedHoleEntity>> observeHoles(final long roundId) {
    final String _sql = "SELECT * FROM cached_holes WHERE roundId = ? ORDER BY holeNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roundId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_holes"}, new Callable<List<CachedHoleEntity>>() {
      @Override
      @NonNull
      public List<CachedHoleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfHoleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "holeNumber");
          final int _cursorIndexOfPar = CursorUtil.getColumnIndexOrThrow(_cursor, "par");
          final int _cursorIndexOfStrokeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "strokeIndex");
          final int _cursorIndexOfYardage = CursorUtil.getColumnIndexOrThrow(_cursor, "yardage");
          final List<CachedHoleEntity> _result = new ArrayList<CachedHoleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedHoleEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final int _tmpHoleNumber;
            _tmpHoleNumber = _cursor.getInt(_cursorIndexOfHoleNumber);
            final Integer _tmpPar;
            // par, strokeIndex and yardage are each checked with isNull first, because getInt on a
            // NULL column cannot signal that the value is missing.
            if (_cursor.isNull(_cursorIndexOfPar)) {
              _tmpPar = null;
            } else {
              _tmpPar = _cursor.getInt(_cursorIndexOfPar);
            }
            final Integer _tmpStrokeIndex;
            if (_cursor.isNull(_cursorIndexOfStrokeIndex)) {
              _tmpStrokeIndex = null;
            } else {
              _tmpStrokeIndex = _cursor.getInt(_cursorIndexOfStrokeIndex);
            }
            final Integer _tmpYardage;
            if (_cursor.isNull(_cursorIndexOfYardage)) {
              _tmpYardage = null;
            } else {
              _tmpYardage = _cursor.getInt(_cursorIndexOfYardage);
            }
            _item = new CachedHoleEntity(_tmpRoundId,_tmpHoleNumber,_tmpPar,_tmpStrokeIndex,_tmpYardage);
            _result.add(_item);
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

  // Players of one flight, ordered by positionInGroup. The filter is on flightId, so each player
  // appears under whichever flightId was last written for them.
  @Override
  public Flow<List<CachedPlayerEntity>> observePlayers(final long flightId) {
    final String _sql = "SELECT * FROM cached_players WHERE flightId = ? ORDER BY positionInGroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flightId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_players"}, new Callable<List<CachedPlayerEntity>>() {
      @Override
      @NonNull
      public List<CachedPlayerEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "roundId");
          final int _cursorIndexOfPlayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "playerId");
          final int _cursorIndexOfFlightId = CursorUtil.getColumnIndexOrThrow(_cursor, "flightId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfPositionInGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "positionInGroup");
          final int _cursorIndexOfHandicapIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "handicapIndex");
          final int _cursorIndexOfCourseHandicap = CursorUtil.getColumnIndexOrThrow(_cursor, "courseHandicap");
          final int _cursorIndexOfEnteredCount = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredCount");
          final int _cursorIndexOfConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmed");
          final int _cursorIndexOfLockReason = CursorUtil.getColumnIndexOrThrow(_cursor, "lockReason");
          final List<CachedPlayerEntity> _result = new ArrayList<CachedPlayerEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedPlayerEntity _item;
            final long _tmpRoundId;
            _tmpRoundId = _cursor.getLong(_cursorIndexOfRoundId);
            final long _tmpPlayerId;
            _tmpPlayerId = _cursor.getLong(_cursorIndexOfPlayerId);
            final long _tmpFlightId;
            _tmpFlightId = _cursor.getLong(_cursorIndexOfFlightId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final int _tmpPositionInGroup;
            _tmpPositionInGroup = _cursor.getInt(_cursorIndexOfPositionInGroup);
            // handicapIndex is read as a boxed Double, so a missing index stays null rather than
            // becoming a number.
            final Double _tmpHandicapIndex;
            if (_cursor.isNull(_cursorIndexOfHandicapIndex)) {
              _tmpHandicapIndex = null;
            } else {
              _tmpHandicapIndex = _cursor.getDouble(_cursorIndexOfHandicapIndex);
            }
            final Integer _tmpCourseHandicap;
            if (_cursor.isNull(_cursorIndexOfCourseHandicap)) {
              _tmpCourseHandicap = null;
            } else {
              _tmpCourseHandicap = _cursor.getInt(_cursorIndexOfCourseHandicap);
            }
            final int _tmpEnteredCount;
            _tmpEnteredCount = _cursor.getInt(_cursorIndexOfEnteredCount);
            // Any non-zero integer reads as true, matching the 1 or 0 that the adapter writes.
            final boolean _tmpConfirmed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmed);
            _tmpConfirmed = _tmp != 0;
            final String _tmpLockReason;
            if (_cursor.isNull(_cursorIndexOfLockReason)) {
              _tmpLockReason = null;
            } else {
              _tmpLockReason = _cursor.getString(_cursorIndexOfLockReason);
            }
            _item = new CachedPlayerEntity(_tmpRoundId,_tmpPlayerId,_tmpFlightId,_tmpName,_tmpCountry,_tmpPositionInGroup,_tmpHandicapIndex,_tmpCourseHandicap,_tmpEnteredCount,_tmpConfirmed,_tmpLockReason);
            _result.add(_item);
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

  // All cached scorer tournaments, ascending by sortOrder. Rows with equal sortOrder come back in
  // no guaranteed relative order.
  @Override
  public Flow<List<CachedScorerTournamentEntity>> observeScorerTournaments() {
    final String _sql = "SELECT * FROM cached_scorer_tournaments ORDER BY sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_scorer_tournaments"}, new Callable<List<CachedScorerTournamentEntity>>() {
      @Override
      @NonNull
      public List<CachedScorerTournamentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTournamentId = CursorUtil.getColumnIndexOrThrow(_cursor, "tournamentId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFlightsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "flightsCount");
          final int _cursorIndexOfStartsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "startsOn");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final List<CachedScorerTournamentEntity> _result = new ArrayList<CachedScorerTournamentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedScorerTournamentEntity _item;
            final long _tmpTournamentId;
            _tmpTournamentId = _cursor.getLong(_cursorIndexOfTournamentId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpFlightsCount;
            _tmpFlightsCount = _cursor.getInt(_cursorIndexOfFlightsCount);
            final String _tmpStartsOn;
            // startsOn is the one optional tournament column and becomes null when it is absent.
            if (_cursor.isNull(_cursorIndexOfStartsOn)) {
              _tmpStartsOn = null;
            } else {
              _tmpStartsOn = _cursor.getString(_cursorIndexOfStartsOn);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            _item = new CachedScorerTournamentEntity(_tmpTournamentId,_tmpName,_tmpStatus,_tmpFlightsCount,_tmpStartsOn,_tmpSortOrder);
            _result.add(_item);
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

  // Deletes every cached flight whose id is not in keepFlightIds. Flights that have any row in
  // pending_submissions are kept even when they are missing from the list.
  @Override
  public Object pruneFlightsExcept(final List<Long> keepFlightIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        DELETE FROM cached_flights");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE flightId NOT IN (");
        // One placeholder per id. Keeping [7, 9] gives NOT IN (?,?) with 7 at position 1 and 9 at
        // position 2. An empty list gives NOT IN (), which SQLite treats as true, so every flight
        // without a pending submission is deleted.
        final int _inputSize = keepFlightIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        // This second condition makes any flight referenced from pending_submissions survive,
        // whatever the keep list says.
        _stringBuilder.append("          AND flightId NOT IN (SELECT DISTINCT flightId FROM pending_submissions)");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // Compiled on every call, because the number of placeholders changes with the size of the
        // list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds follow list order. A repeated id just fills a second placeholder with the same
        // value and changes nothing. A null element throws on unboxing before any SQL runs.
        for (long _item : keepFlightIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Only the DELETE runs inside the transaction. If it throws, the missing success mark
        // rolls it back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The same deletion as pruneFlightsExcept, limited to flights whose round belongs to
  // tournamentId in cached_rounds. Flights of other tournaments, and flights whose round is not
  // cached, are never removed here.
  @Override
  public Object pruneTournamentFlightsExcept(final long tournamentId,
      final List<Long> keepFlightIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        DELETE FROM cached_flights");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE flightId NOT IN (");
        final int _inputSize = keepFlightIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("          AND flightId NOT IN (SELECT DISTINCT flightId FROM pending_submissions)");
        _stringBuilder.append("\n");
        // This placeholder comes after every keep-id placeholder in the SQL text, so it takes
        // position keepFlightIds.size() + 1.
        _stringBuilder.append("          AND roundId IN (SELECT roundId FROM cached_rounds WHERE tournamentId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : keepFlightIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Keeping [10, 11, 12] binds those ids at positions 1 to 3 and tournamentId at 4. With an
        // empty list, tournamentId goes to position 1.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, tournamentId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes cached tournaments whose id is not in keepTournamentIds. Unlike the flight prunes, it
  // makes no exception for pending submissions, so an empty list empties the table.
  @Override
  public Object pruneScorerTournamentsExcept(final List<Long> keepTournamentIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM cached_scorer_tournaments WHERE tournamentId NOT IN (");
        final int _inputSize = keepTournamentIds.size();
        // Keeping [3, 8] gives NOT IN (?,?) with 3 bound at position 1 and 8 at position 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : keepTournamentIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps directly to a long, int, double or string,
  // with booleans stored as integers.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
