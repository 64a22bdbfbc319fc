/*
 * Room database with seven entity tables for score entries, pending submissions and cached scorer
 * data, exposed through three DAOs. The schema is at version 3. The two migrations step older
 * on-device databases forward by adding columns and a table, and Room applies them only if they
 * are registered with the database builder.
 */
package com.seldedex.bgfscoring.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [
        ScoreEntryEntity::class,
        PendingSubmissionEntity::class,
        CachedFlightEntity::class,
        CachedRoundEntity::class,
        CachedHoleEntity::class,
        CachedPlayerEntity::class,
        CachedScorerTournamentEntity::class,
    ],
    version = 3,
    exportSchema = false,
)
abstract class BgfDatabase : RoomDatabase() {
    abstract fun scoreDao(): ScoreDao
    abstract fun flightDao(): FlightDao
    abstract fun outboxDao(): OutboxDao

    companion object {
        const val NAME = "bgf-scoring.db"

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The new column is nullable TEXT, matching the String? field in
                // CachedPlayerEntity, so existing player rows need no default.
                db.execSQL("ALTER TABLE cached_players ADD COLUMN country TEXT")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The column is nullable, so flights cached before version 3 simply read null
                // players.
                db.execSQL("ALTER TABLE cached_flights ADD COLUMN playersJson TEXT")
                // Column names, types and NOT NULL flags must match the entity exactly, or Room's
                // schema check fails when it opens version 3.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS cached_scorer_tournaments (
                        tournamentId INTEGER NOT NULL PRIMARY KEY,
                        name TEXT NOT NULL,
                        status TEXT NOT NULL,
                        flightsCount INTEGER NOT NULL,
                        startsOn TEXT,
                        sortOrder INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
            }
        }
    }
}
