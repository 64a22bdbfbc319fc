/*
 * Provides a default function that ignores its argument and returns null.
 */
package com.seldedex.bgfscoring.ui.scorer

internal val HoleEntryItemsDefault: (Any?) -> Nothing? = { null }
