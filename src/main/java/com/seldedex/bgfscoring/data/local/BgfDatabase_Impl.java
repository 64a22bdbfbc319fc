/*
 * Implements the app's Room database over seven tables: score entries, an outbox of pending
 * submissions, and cached flights, rounds, holes, players and scorer tournaments. RoomOpenHelper
 * drives the delegate built in createOpenHelper. On a fresh file it calls createAllTables and then
 * onCreate, on a stored version other than 3 it runs the migration hooks, then onValidateSchema,
 * and finally onOpen. The invalidation tracker watches the same seven table names so that
 * observable DAO queries re-run after writes. The three DAOs are built lazily and shared, and
 * clearAllTables empties every table in one transaction before checkpointing and vacuuming.
 */
package com.seldedex.bgfscoring.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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
public final class BgfDatabase_Impl extends BgfDatabase {
  // Each DAO field is volatile so the unlocked first read in the getters below sees a fully
  // constructed DAO that another thread published under the lock.
  private volatile ScoreDao _scoreDao;

  private volatile FlightDao _flightDao;

  private volatile OutboxDao _outboxDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The number passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide whether to create, migrate or only validate, so any
    // schema change here must come with a version bump and a matching migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // One row per (roundId, playerId, holeNumber). A second write for the same triple
        // conflicts with the primary key instead of adding a row. Server and local values sit side
        // by side in separate column pairs, and the boolean-like columns are stored as INTEGER NOT
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `score_entries` (`roundId` INTEGER NOT NULL, `playerId` INTEGER NOT NULL, `holeNumber` INTEGER NOT NULL, `flightId` INTEGER NOT NULL, `serverStrokes` INTEGER, `serverPickedUp` INTEGER NOT NULL, `serverPoints` INTEGER, `localStrokes` INTEGER, `localPickedUp` INTEGER NOT NULL, `localIsSet` INTEGER NOT NULL, `syncState` TEXT NOT NULL, `pendingClientUuid` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`roundId`, `playerId`, `holeNumber`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted. The outbox insert relies on this: it binds an id of 0 as NULL, so the table
        // assigns the next id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_submissions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientUuid` TEXT NOT NULL, `flightId` INTEGER NOT NULL, `roundId` INTEGER NOT NULL, `holeNumber` INTEGER NOT NULL, `strokesJson` TEXT NOT NULL, `reason` TEXT, `state` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `lastErrorCode` TEXT, `lastErrorMessage` TEXT, `createdAt` INTEGER NOT NULL, `lastAttemptAt` INTEGER)");
        // The unique index allows at most one outbox row per clientUuid. OutboxDao inserts with OR
        // IGNORE, so a repeated clientUuid leaves the existing row in place rather than failing.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pending_submissions_clientUuid` ON `pending_submissions` (`clientUuid`)");
        // Indexes state first and then createdAt. This matches the outbox reads that filter by
        // state and sort by createdAt, so the column order matters if this index is ever edited.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_submissions_state_createdAt` ON `pending_submissions` (`state`, `createdAt`)");
        // Keyed by flightId alone, so a flight id maps to one cached row whatever its roundId.
        // Players are kept as a JSON string in playersJson, not in a separate table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_flights` (`flightId` INTEGER NOT NULL, `roundId` INTEGER NOT NULL, `label` TEXT, `teeTime` TEXT, `startingHole` INTEGER NOT NULL, `currentHole` INTEGER NOT NULL, `scorerMode` TEXT, `roleInFlight` TEXT, `playersJson` TEXT, `bundleFetchedAt` INTEGER, PRIMARY KEY(`flightId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_rounds` (`roundId` INTEGER NOT NULL, `tournamentId` INTEGER NOT NULL, `tournamentName` TEXT NOT NULL, `scoringFormat` TEXT NOT NULL, `tournamentStatus` TEXT NOT NULL, `roundNumber` INTEGER NOT NULL, `roundDate` TEXT, `startType` TEXT NOT NULL, `status` TEXT NOT NULL, `holesCount` INTEGER NOT NULL, PRIMARY KEY(`roundId`))");
        // Holes are keyed per round, so the same hole number can appear once for each cached
        // round.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_holes` (`roundId` INTEGER NOT NULL, `holeNumber` INTEGER NOT NULL, `par` INTEGER, `strokeIndex` INTEGER, `yardage` INTEGER, PRIMARY KEY(`roundId`, `holeNumber`))");
        // Players are keyed per round, not per flight. flightId is a plain column, so a player has
        // one cached row per round even if the flight changes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_players` (`roundId` INTEGER NOT NULL, `playerId` INTEGER NOT NULL, `flightId` INTEGER NOT NULL, `name` TEXT NOT NULL, `country` TEXT, `positionInGroup` INTEGER NOT NULL, `handicapIndex` REAL, `courseHandicap` INTEGER, `enteredCount` INTEGER NOT NULL, `confirmed` INTEGER NOT NULL, `lockReason` TEXT, PRIMARY KEY(`roundId`, `playerId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_scorer_tournaments` (`tournamentId` INTEGER NOT NULL, `name` TEXT NOT NULL, `status` TEXT NOT NULL, `flightsCount` INTEGER NOT NULL, `startsOn` TEXT, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`tournamentId`))");
        // room_master_table holds the schema identity row. RoomOpenHelper reads it back on later
        // opens and compares it with the identity hash passed at the end of this delegate, so the
        // two strings must stay equal.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row: writing again overwrites the row with the
        // same id instead of failing.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c1f4e2a9b7d3065e4a1c9f2b8d7e630')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used for destructive migration when no migration path exists. Every table created above
        // must be dropped here too, or the next createAllTables would keep a stale table because
        // of IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS `score_entries`");
        db.execSQL("DROP TABLE IF EXISTS `pending_submissions`");
        db.execSQL("DROP TABLE IF EXISTS `cached_flights`");
        db.execSQL("DROP TABLE IF EXISTS `cached_rounds`");
        db.execSQL("DROP TABLE IF EXISTS `cached_holes`");
        db.execSQL("DROP TABLE IF EXISTS `cached_players`");
        db.execSQL("DROP TABLE IF EXISTS `cached_scorer_tournaments`");
        // Copies the callback list into a local first, so the null check and the loop both read
        // the same reference.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear about the destructive migration only after all seven tables are gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open handle is stored before the tracker and the callbacks run, so anything they
        // trigger through this database already sees an open connection.
        mDatabase = db;
        // Sets up the invalidation tracker's bookkeeping on this connection. Without it, the Flow
        // queries in the DAOs would not be told about writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step, removing FTS sync triggers so that migration SQL does
        // not fire them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. Tables are checked in a fixed order, and the first mismatch returns a
        // failed result with both descriptions; it does not keep checking later tables.
        final HashMap<String, TableInfo.Column> _columnsScoreEntries = new HashMap<String, TableInfo.Column>(13);
        // The fourth argument is the column's position in the primary key: 1, 2 and 3 give the key
        // order (roundId, playerId, holeNumber), and 0 marks a column outside the key. Reordering
        // these numbers would make validation fail against files created by createAllTables.
        _columnsScoreEntries.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("playerId", new TableInfo.Column("playerId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("holeNumber", new TableInfo.Column("holeNumber", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // Validation also compares the declared type and the NOT NULL flag (true here), so this
        // must agree with the CREATE TABLE text above.
        _columnsScoreEntries.put("flightId", new TableInfo.Column("flightId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("serverStrokes", new TableInfo.Column("serverStrokes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("serverPickedUp", new TableInfo.Column("serverPickedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("serverPoints", new TableInfo.Column("serverPoints", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("localStrokes", new TableInfo.Column("localStrokes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("localPickedUp", new TableInfo.Column("localPickedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("localIsSet", new TableInfo.Column("localIsSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("syncState", new TableInfo.Column("syncState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("pendingClientUuid", new TableInfo.Column("pendingClientUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScoreEntries.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign-key set and an empty index set mean the file must have none of either
        // on score_entries. An extra index added by hand would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoreEntries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoreEntries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoreEntries = new TableInfo("score_entries", _columnsScoreEntries, _foreignKeysScoreEntries, _indicesScoreEntries);
        // Reads the columns, foreign keys and indices that actually exist in the opened file for
        // comparison.
        final TableInfo _existingScoreEntries = TableInfo.read(db, "score_entries");
        if (!_infoScoreEntries.equals(_existingScoreEntries)) {
          // The failure text names the table and its entity class, then prints the expected and
          // found descriptions, which pinpoints the diverging column or index.
          return new RoomOpenHelper.ValidationResult(false, "score_entries(com.seldedex.bgfscoring.data.local.ScoreEntryEntity).\n"
                  + " Expected:\n" + _infoScoreEntries + "\n"
                  + " Found:\n" + _existingScoreEntries);
        }
        final HashMap<String, TableInfo.Column> _columnsPendingSubmissions = new HashMap<String, TableInfo.Column>(13);
        _columnsPendingSubmissions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("clientUuid", new TableInfo.Column("clientUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("flightId", new TableInfo.Column("flightId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("holeNumber", new TableInfo.Column("holeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("strokesJson", new TableInfo.Column("strokesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("lastErrorCode", new TableInfo.Column("lastErrorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("lastErrorMessage", new TableInfo.Column("lastErrorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingSubmissions.put("lastAttemptAt", new TableInfo.Column("lastAttemptAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingSubmissions = new HashSet<TableInfo.ForeignKey>(0);
        // Both indices are expected with the uniqueness flag, column list and ASC orders shown.
        // Changing either CREATE INDEX statement without updating this set fails validation.
        final HashSet<TableInfo.Index> _indicesPendingSubmissions = new HashSet<TableInfo.Index>(2);
        _indicesPendingSubmissions.add(new TableInfo.Index("index_pending_submissions_clientUuid", true, Arrays.asList("clientUuid"), Arrays.asList("ASC")));
        _indicesPendingSubmissions.add(new TableInfo.Index("index_pending_submissions_state_createdAt", false, Arrays.asList("state", "createdAt"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPendingSubmissions = new TableInfo("pending_submissions", _columnsPendingSubmissions, _foreignKeysPendingSubmissions, _indicesPendingSubmissions);
        final TableInfo _existingPendingSubmissions = TableInfo.read(db, "pending_submissions");
        if (!_infoPendingSubmissions.equals(_existingPendingSubmissions)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_submissions(com.seldedex.bgfscoring.data.local.PendingSubmissionEntity).\n"
                  + " Expected:\n" + _infoPendingSubmissions + "\n"
                  + " Found:\n" + _existingPendingSubmissions);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedFlights = new HashMap<String, TableInfo.Column>(10);
        // Position 1 alone makes flightId the whole primary key, matching PRIMARY KEY(`flightId`).
        _columnsCachedFlights.put("flightId", new TableInfo.Column("flightId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("teeTime", new TableInfo.Column("teeTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("startingHole", new TableInfo.Column("startingHole", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("currentHole", new TableInfo.Column("currentHole", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("scorerMode", new TableInfo.Column("scorerMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("roleInFlight", new TableInfo.Column("roleInFlight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("playersJson", new TableInfo.Column("playersJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedFlights.put("bundleFetchedAt", new TableInfo.Column("bundleFetchedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedFlights = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedFlights = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedFlights = new TableInfo("cached_flights", _columnsCachedFlights, _foreignKeysCachedFlights, _indicesCachedFlights);
        final TableInfo _existingCachedFlights = TableInfo.read(db, "cached_flights");
        if (!_infoCachedFlights.equals(_existingCachedFlights)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_flights(com.seldedex.bgfscoring.data.local.CachedFlightEntity).\n"
                  + " Expected:\n" + _infoCachedFlights + "\n"
                  + " Found:\n" + _existingCachedFlights);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedRounds = new HashMap<String, TableInfo.Column>(10);
        // The key is roundId alone. The other columns, including tournamentId, take part only in
        // the type and NOT NULL checks.
        _columnsCachedRounds.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("tournamentId", new TableInfo.Column("tournamentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("tournamentName", new TableInfo.Column("tournamentName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("scoringFormat", new TableInfo.Column("scoringFormat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("tournamentStatus", new TableInfo.Column("tournamentStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("roundNumber", new TableInfo.Column("roundNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("roundDate", new TableInfo.Column("roundDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("startType", new TableInfo.Column("startType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedRounds.put("holesCount", new TableInfo.Column("holesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedRounds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedRounds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedRounds = new TableInfo("cached_rounds", _columnsCachedRounds, _foreignKeysCachedRounds, _indicesCachedRounds);
        final TableInfo _existingCachedRounds = TableInfo.read(db, "cached_rounds");
        if (!_infoCachedRounds.equals(_existingCachedRounds)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_rounds(com.seldedex.bgfscoring.data.local.CachedRoundEntity).\n"
                  + " Expected:\n" + _infoCachedRounds + "\n"
                  + " Found:\n" + _existingCachedRounds);
        }
        // Sized for the five columns. The two key positions match PRIMARY KEY(`roundId`,
        // `holeNumber`).
        final HashMap<String, TableInfo.Column> _columnsCachedHoles = new HashMap<String, TableInfo.Column>(5);
        _columnsCachedHoles.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedHoles.put("holeNumber", new TableInfo.Column("holeNumber", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedHoles.put("par", new TableInfo.Column("par", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedHoles.put("strokeIndex", new TableInfo.Column("strokeIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedHoles.put("yardage", new TableInfo.Column("yardage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedHoles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedHoles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedHoles = new TableInfo("cached_holes", _columnsCachedHoles, _foreignKeysCachedHoles, _indicesCachedHoles);
        final TableInfo _existingCachedHoles = TableInfo.read(db, "cached_holes");
        if (!_infoCachedHoles.equals(_existingCachedHoles)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_holes(com.seldedex.bgfscoring.data.local.CachedHoleEntity).\n"
                  + " Expected:\n" + _infoCachedHoles + "\n"
                  + " Found:\n" + _existingCachedHoles);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedPlayers = new HashMap<String, TableInfo.Column>(11);
        _columnsCachedPlayers.put("roundId", new TableInfo.Column("roundId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("playerId", new TableInfo.Column("playerId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("flightId", new TableInfo.Column("flightId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("positionInGroup", new TableInfo.Column("positionInGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // handicapIndex is the only REAL column in the schema and is nullable, so a cached player
        // may have no handicap index.
        _columnsCachedPlayers.put("handicapIndex", new TableInfo.Column("handicapIndex", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("courseHandicap", new TableInfo.Column("courseHandicap", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("enteredCount", new TableInfo.Column("enteredCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("confirmed", new TableInfo.Column("confirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedPlayers.put("lockReason", new TableInfo.Column("lockReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedPlayers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedPlayers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedPlayers = new TableInfo("cached_players", _columnsCachedPlayers, _foreignKeysCachedPlayers, _indicesCachedPlayers);
        final TableInfo _existingCachedPlayers = TableInfo.read(db, "cached_players");
        if (!_infoCachedPlayers.equals(_existingCachedPlayers)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_players(com.seldedex.bgfscoring.data.local.CachedPlayerEntity).\n"
                  + " Expected:\n" + _infoCachedPlayers + "\n"
                  + " Found:\n" + _existingCachedPlayers);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedScorerTournaments = new HashMap<String, TableInfo.Column>(6);
        // Position 1 makes tournamentId the sole key. sortOrder is a plain NOT NULL integer
        // column.
        _columnsCachedScorerTournaments.put("tournamentId", new TableInfo.Column("tournamentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedScorerTournaments.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedScorerTournaments.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedScorerTournaments.put("flightsCount", new TableInfo.Column("flightsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedScorerTournaments.put("startsOn", new TableInfo.Column("startsOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedScorerTournaments.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedScorerTournaments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedScorerTournaments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedScorerTournaments = new TableInfo("cached_scorer_tournaments", _columnsCachedScorerTournaments, _foreignKeysCachedScorerTournaments, _indicesCachedScorerTournaments);
        final TableInfo _existingCachedScorerTournaments = TableInfo.read(db, "cached_scorer_tournaments");
        if (!_infoCachedScorerTournaments.equals(_existingCachedScorerTournaments)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_scorer_tournaments(com.seldedex.bgfscoring.data.local.CachedScorerTournamentEntity).\n"
                  + " Expected:\n" + _infoCachedScorerTournaments + "\n"
                  + " Found:\n" + _existingCachedScorerTournaments);
        }
        // Reached only when all seven tables matched, which lets the open continue to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8c1f4e2a9b7d3065e4a1c9f2b8d7e630", "2d6e0b9f47a3c18e5f0d2b7a9c4e6f13");
    // Passes the configured file name and the callback above to the SQLite helper, so every
    // create, upgrade and open event flows through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper comes from the factory in the database configuration, so the SQLite
    // implementation underneath can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views to map to base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names listed here are the only tables whose writes reach observers. A new table must be
    // added both here and in createAllTables for its Flow queries to refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "score_entries", "pending_submissions", "cached_flights", "cached_rounds", "cached_holes", "cached_players", "cached_scorer_tournaments");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `score_entries`");
      _db.execSQL("DELETE FROM `pending_submissions`");
      _db.execSQL("DELETE FROM `cached_flights`");
      _db.execSQL("DELETE FROM `cached_rounds`");
      _db.execSQL("DELETE FROM `cached_holes`");
      _db.execSQL("DELETE FROM `cached_players`");
      _db.execSQL("DELETE FROM `cached_scorer_tournaments`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws. Without setTransactionSuccessful the transaction is rolled
      // back here.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint, so the deletions reach the main database file
      // before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction. The tables are still empty; only the compaction waits.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs, so the
    // database can check that they were supplied when it was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ScoreDao.class, ScoreDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FlightDao.class, FlightDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OutboxDao.class, OutboxDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because this schema declares no auto-migrations needing a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations. Moving to another schema version relies on migrations supplied when
    // the database is built, or on the destructive path above.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ScoreDao scoreDao() {
    // Fast path with no lock once the DAO exists.
    if (_scoreDao != null) {
      return _scoreDao;
    } else {
      // The lock is this database object, shared by all three DAO getters. The second null check
      // stops two threads that both missed the fast path from building two instances.
      synchronized(this) {
        if(_scoreDao == null) {
          // The DAO keeps a reference to this database and runs every query and transaction
          // through it.
          _scoreDao = new ScoreDao_Impl(this);
        }
        return _scoreDao;
      }
    }
  }

  @Override
  public FlightDao flightDao() {
    // Same double-checked lazy build as scoreDao, so repeated calls return one FlightDao_Impl.
    if (_flightDao != null) {
      return _flightDao;
    } else {
      synchronized(this) {
        if(_flightDao == null) {
          _flightDao = new FlightDao_Impl(this);
        }
        return _flightDao;
      }
    }
  }

  @Override
  public OutboxDao outboxDao() {
    // Same pattern again, so every caller shares one OutboxDao_Impl and its prepared statements.
    if (_outboxDao != null) {
      return _outboxDao;
    } else {
      synchronized(this) {
        if(_outboxDao == null) {
          _outboxDao = new OutboxDao_Impl(this);
        }
        return _outboxDao;
      }
    }
  }
}
