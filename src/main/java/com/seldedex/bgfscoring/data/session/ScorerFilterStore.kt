package com.seldedex.bgfscoring.data.session

import android.content.Context
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The scorer's tournament and round filters of the flight list, kept in private SharedPreferences
 * so they survive app restarts. A null tournament or round means "all".
 */
@Singleton
class ScorerFilterStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun selectedTournamentId(): Long? =
        if (prefs.contains(KEY_TOURNAMENT)) prefs.getLong(KEY_TOURNAMENT, 0L) else null

    fun selectedRound(): Int? =
        if (prefs.contains(KEY_ROUND)) prefs.getInt(KEY_ROUND, 0) else null

    /** True once the scorer has picked a tournament (or "all"), until [clear]. */
    fun hasChosenTournament(): Boolean = prefs.getBoolean(KEY_CHOSEN, false)

    fun saveTournament(tournamentId: Long?) {
        prefs.edit {
            putBoolean(KEY_CHOSEN, true)
            if (tournamentId == null) remove(KEY_TOURNAMENT) else putLong(KEY_TOURNAMENT, tournamentId)
        }
    }

    fun saveRound(round: Int?) {
        prefs.edit { if (round == null) remove(KEY_ROUND) else putInt(KEY_ROUND, round) }
    }

    fun clear() {
        prefs.edit { clear() }
    }

    private companion object {
        const val PREFS_NAME = "bgf_scorer_filter"
        const val KEY_TOURNAMENT = "tournament_id"
        const val KEY_ROUND = "round"
        const val KEY_CHOSEN = "tournament_chosen"
    }
}
