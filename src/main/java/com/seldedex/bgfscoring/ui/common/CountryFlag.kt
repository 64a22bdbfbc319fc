package com.seldedex.bgfscoring.ui.common

/**
 * Letters offset from this code point: 'D' is 3 past 'A', giving U+1F1E9.
 */
private const val REGIONAL_INDICATOR_A = 0x1F1E6

/**
 * Derives a country flag emoji from a ISO 3166-1 alpha-2 code ("DE" → 🇩🇪) by mapping each
 * letter to its regional-indicator symbol. Returns null for anything that isn't a two-letter
 * alpha code.
 */
fun countryFlagEmoji(code: String?): String? {
    val letters = code?.trim()?.uppercase() ?: return null
    // Only ASCII A–Z pass, since other letters would land outside the regional-indicator range.
    if (letters.length != 2 || !letters.all { it in 'A'..'Z' }) return null
    return letters
        .map { String(Character.toChars(REGIONAL_INDICATOR_A + (it - 'A'))) }
        .joinToString("")
}

/** A name with its nation flag prefixed when present. */
fun nameWithFlag(name: String, country: String?): String {
    val flag = countryFlagEmoji(country)
    return if (flag != null) "$flag $name" else name
}

/** Extension form of [nameWithFlag]: `name.nameWithFlag(country)`. */
@JvmName("nameWithFlagOf")
fun String.nameWithFlag(country: String?) = nameWithFlag(this, country)
