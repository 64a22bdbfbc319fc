/*
 * Reads the semantics trees of every Compose root in every window of the process, then matches
 * nodes by their text, editable text or content description. Reads go through `nodes`, which first
 * idles the main looper and lays out each root. Actions (`click`, `type`) invoke the node's
 * semantics action directly and then idle again, so the UI has settled before the next read. The
 * waiting helpers poll these reads against a wall-clock timeout because work finishes on
 * background threads.
 */
package com.seldedex.bgfscoring

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf

/** Finds and drives Compose nodes through the semantics tree (ui-test-junit4 is not served here). */
/** [activity] is the screen under test; its dialogs are read too, as every window of the process is. */
@Suppress("UNUSED_PARAMETER")
class ComposeFinder(activity: Activity) {
    /**
     * Runs the tasks queued on Robolectric's paused main looper. Reads and actions call this so
     * that pending Compose work lands first.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Every window's views: the activity's and its dialogs'. */
    private fun windows(): List<View> {
        // Reads the hidden window registry by reflection. Its `mViews` list holds the root view of
        // every attached window, dialogs included. `toList` snapshots it.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    /**
     * Depth-first search for Compose host views, which implement ViewRootForTest. Nested hosts are
     * found as well.
     */
    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    /**
     * Pre-order flattening, so a parent comes before its children. `find` therefore returns the
     * outermost match first.
     */
    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    fun nodes(): List<SemanticsNode> {
        idle()
        // Laying out before reading makes the semantics tree reflect the latest composition.
        return windows().flatMap { roots(it) }.flatMap { r -> r.measureAndLayoutForTest(); all(r.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Icons match by their content description. For example, "Refresh" finds the refresh button.
     */
    fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text) ?: emptyList()).map { it.text } +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    fun allTexts(): List<String> = nodes().flatMap { texts(it) }

    private fun matches(n: SemanticsNode, text: String, exact: Boolean) =
        texts(n).any { if (exact) it == text else text in it }

    fun find(text: String, exact: Boolean = true): SemanticsNode? = nodes().firstOrNull { matches(it, text, exact) }

    /**
     * Unlike `find`, this defaults to substring matching.
     */
    fun has(text: String, exact: Boolean = false) = find(text, exact) != null

    /** Work finishes on real background threads (OkHttp, Room, WorkManager): idle the main looper until [text] shows. */
    fun waitForText(text: String, exact: Boolean = false, timeoutMs: Long = 15_000): SemanticsNode {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // `find` goes through `nodes`, which idles the looper on each attempt. The timeout
            // message lists every text on screen.
            find(text, exact)?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("no '$text' after ${timeoutMs}ms in ${allTexts()}")
            Thread.sleep(20)
        }
    }

    fun waitUntil(what: String, timeoutMs: Long = 15_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            // `check` may not idle by itself, so this loop does.
            idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what in ${allTexts()}")
            Thread.sleep(20)
        }
    }

    fun waitFor(what: String, timeoutMs: Long = 15_000, check: (List<String>) -> Boolean) =
        waitUntil(what, timeoutMs) { check(allTexts()) }

    /**
     * With `enabledOnly`, disabled nodes are skipped before `index` is applied. For example, index
     * 3 picks the fourth enabled match in tree order. `isEnabled` leaves `enabledOnly` off, so a
     * disabled button is still found and reported as disabled.
     */
    private fun clickable(text: String, exact: Boolean, index: Int = 0, enabledOnly: Boolean = false) = nodes().filter {
        matches(it, text, exact) && it.config.getOrNull(SemanticsActions.OnClick) != null &&
            (!enabledOnly || it.config.getOrNull(SemanticsProperties.Disabled) == null)
    }.getOrNull(index)

    fun isEnabled(text: String, exact: Boolean = true): Boolean {
        val node = clickable(text, exact) ?: throw AssertionError("no clickable '$text' in ${allTexts()}")
        return node.config.getOrNull(SemanticsProperties.Disabled) == null
    }

    /** Clicks the [index]-th enabled clickable node with [text]; a merged parent (Button) carries its child's Text. */
    fun click(text: String, exact: Boolean = true, index: Int = 0) {
        val node = clickable(text, exact, index, enabledOnly = true) ?: throw AssertionError("no clickable '$text' #$index in ${allTexts()}")
        // The action is invoked directly, with no touch input involved, and the looper is then
        // idled so the results are composed.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the text field whose label (or current text) is [label]. */
    fun type(label: String, value: String) {
        // The first exact match that accepts SetText wins. SetText replaces the field's whole
        // content rather than appending to it.
        val node = nodes().firstOrNull { matches(it, label, true) && it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: throw AssertionError("no text field '$label' in ${allTexts()}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }
}
