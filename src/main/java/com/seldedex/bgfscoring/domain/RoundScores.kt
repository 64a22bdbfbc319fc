package com.seldedex.bgfscoring.domain

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses the wire round-scores object (`{"1": 72, "2": 70, ...}`) into round number -> score.
 *
 * Non-throwing: anything that isn't a JSON object yields an empty map, keys that aren't integers
 * are skipped, and values that can't be read as an integer primitive map to null.
 */
fun parseRoundScores(element: JsonElement): Map<Int, Int?> {
    val scores = element as? JsonObject ?: return emptyMap()
    // Keys "1" and "01" both become round 1; toMap keeps the later one.
    return scores.entries.mapNotNull { (round, strokes) ->
        val key = round.toIntOrNull() ?: return@mapNotNull null
        // jsonPrimitive throws on arrays and objects, hence runCatching.
        key to runCatching { strokes.jsonPrimitive.intOrNull }.getOrNull()
    }.toMap()
}
