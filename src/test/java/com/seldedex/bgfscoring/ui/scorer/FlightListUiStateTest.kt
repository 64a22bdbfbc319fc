package com.seldedex.bgfscoring.ui.scorer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The flight list's filters: tournament, round and search, and what "download all" counts. */
class FlightListUiStateTest {

    private fun flight(id: Long, tournament: Long, round: Int, label: String, player: String, ready: Boolean = false) =
        FlightListItem(
            flightId = id, roundNumber = round, roundDate = null, tournamentId = tournament, tournamentName = "T$tournament",
            label = label, startLabel = "09:15", teeTime = "09:15", startingHole = 1, isShotgun = false, roleInFlight = null,
            playerNames = listOf(player), currentHole = 0, holesCount = 18, offlineLabel = null, isBundleReady = ready,
        )

    private val open = FlightListUiState(
        flights = listOf(
            flight(1, 1, 1, "Group 1", "Georgi Ivanov", ready = true),
            flight(2, 1, 2, "Group A", "Maria Dimitrova"),
            flight(3, 2, 1, "Match 1", "Luca Rossi"),
        ),
        tournaments = listOf(
            TournamentFilterOption(1, "Open", "in_progress", 2, null),
            TournamentFilterOption(2, "Cup", "in_progress", 1, null),
        ),
        selectedTournamentId = 1,
    )

    private fun FlightListUiState.ids() = visibleFlights.map { it.flightId }

    @Test
    fun tournamentRoundAndSearchNarrowTheList() {
        assertEquals(listOf(1L, 2L), open.ids())
        assertEquals("Open", open.tournamentLabel)
        // Every round of the tournament stays offered while one is picked.
        val roundTwo = open.copy(selectedRound = 2)
        assertEquals(listOf(2L), roundTwo.ids())
        assertEquals(listOf(1, 2), roundTwo.rounds)
        // Search covers player names and labels, case-insensitively.
        assertEquals(listOf(1L), open.copy(searchQuery = "georgi").ids())
        assertEquals(listOf(2L), open.copy(searchQuery = " group a ").ids())
        val nothing = open.copy(searchQuery = "nobody")
        assertTrue(nothing.isFilteredEmpty && nothing.isSearching)
        assertFalse(open.copy(flights = emptyList()).isFilteredEmpty)
        // A remembered tournament the scorer no longer has shows every flight, not none; until the
        // tournaments load it is still what the fetch asks for.
        val stale = open.copy(selectedTournamentId = 9)
        assertEquals(listOf(1L, 2L, 3L), stale.ids())
        assertNull(stale.requestedTournamentId)
        assertEquals(9L, stale.copy(tournaments = emptyList()).requestedTournamentId)
    }

    @Test
    fun offlineReadinessCountsTheVisibleFlights() {
        assertEquals("1 of 2 ready without signal", open.offlineReadyLabel)
        assertEquals("All 1 ready to score without signal", open.copy(selectedRound = 1).offlineReadyLabel)
        assertEquals("Nothing to download", open.copy(searchQuery = "nobody").offlineReadyLabel)
    }
}
