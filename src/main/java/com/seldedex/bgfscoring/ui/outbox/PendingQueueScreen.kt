/*
 * Shows the queue of outgoing score entries held by PendingQueueViewModel and sends each action
 * the user takes back to that view model by the item's clientUuid. PendingQueueScreen collects the
 * view model's state and shows either an empty message or one card per item. Its only local state
 * is the item whose reason dialog is open. OutboxCard turns an item's flags into an accent colour
 * and a set of buttons. ReasonDialog collects free text and passes it to supplyReason only when
 * the user confirms.
 */
package com.seldedex.bgfscoring.ui.outbox

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.ui.common.EmptyState
import com.seldedex.bgfscoring.ui.theme.bgfAmber
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfRed

/**
 * The pending queue. An amber item is waiting to sync; a red item needs a decision —
 * either it failed to sync, or it conflicts with a score the server already has and can't
 * be applied without a reason.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PendingQueueScreen(
    onBack: () -> Unit,
    viewModel: PendingQueueViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection stops taking updates while the screen is below the started state.
    // Each new state recomposes the list.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Null means no dialog is showing, and setting an item opens ReasonDialog for it. The value
    // lives in remember, so it is lost if this composable leaves the composition.
    var reasonFor by remember { mutableStateOf<OutboxItem?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Out to the server") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White)
            )
        }
    ) { padding ->
        if (state.items.isEmpty()) {
            EmptyState(
                title = "Everything is synced",
                body = "Scores you enter without signal appear here until they reach the server.",
                modifier = Modifier.padding(padding)
            )
            // Returning from the Scaffold content lambda keeps the LazyColumn out of the
            // composition when there are no items.
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keying by clientUuid ties each card to its item rather than to its position. This
            // matters when retry or discard removes an entry and the items below it shift up.
            items(state.items, key = { it.clientUuid }) { item ->
                OutboxCard(
                    item = item,
                    onSupplyReason = { reasonFor = item },
                    onRetry = { viewModel.retry(item.clientUuid) },
                    onDiscard = { viewModel.discard(item.clientUuid) }
                )
            }
        }
    }

    // The dialog is composed after the Scaffold, outside its content. Confirm and dismiss both
    // clear reasonFor, which removes the dialog. Confirm calls supplyReason before clearing it.
    reasonFor?.let { item ->
        ReasonDialog(
            item = item,
            onConfirm = { reason -> viewModel.supplyReason(item.clientUuid, reason); reasonFor = null },
            onDismiss = { reasonFor = null }
        )
    }
}

@Composable
private fun OutboxCard(
    item: OutboxItem,
    onSupplyReason: () -> Unit,
    onRetry: () -> Unit,
    onDiscard: () -> Unit
) {
    // needsReason and failed both give red, and an item with neither flag is amber. Because both
    // branches give the same colour, swapping them changes nothing here.
    val accent = when {
        item.needsReason -> bgfRed
        item.failed -> bgfRed
        else -> bgfAmber
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, bgfLine)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Hole ${item.holeNumber}", style = MaterialTheme.typography.titleLarge)
            Text(item.summary, color = bgfMuted, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
            Text(item.statusLine, color = accent, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))

            // An item with both flags set shows "Give a reason" and not Retry, because needsReason
            // is checked first at the inner if. Discard is offered in either case.
            if (item.needsReason || item.failed) {
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (item.needsReason) {
                        // Each button takes weight(1f), so the two buttons in the row split its
                        // width evenly.
                        OutlinedButton(onClick = onSupplyReason, modifier = Modifier.weight(1f).height(56.dp)) {
                            Text("Give a reason")
                        }
                    } else {
                        OutlinedButton(onClick = onRetry, modifier = Modifier.weight(1f).height(56.dp)) { Text("Retry") }
                    }
                    OutlinedButton(onClick = onDiscard, modifier = Modifier.weight(1f).height(56.dp)) { Text("Discard") }
                }
            }
            // Other items only show the status line; there is nothing to act on.
        }
    }
}

@Composable
private fun ReasonDialog(item: OutboxItem, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // The text lives only as long as this dialog's composition. Since closing the dialog removes
    // it, each newly opened dialog starts with an empty field.
    var reason by remember { mutableStateOf("") }
    // Tapping outside the dialog and tapping "Keep theirs" both call onDismiss, which only clears
    // reasonFor in the caller. The item is not discarded and stays in the queue, still asking for
    // a reason. A blank reason keeps the confirm button disabled, so "   " cannot be sent. Text
    // with real characters is passed on as typed, surrounding spaces included.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Hole ${item.holeNumber} already has a score") },
        text = {
            Column {
                Text(item.statusLine, color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
                Text("Someone recorded a different score while this phone was offline. Give a reason to replace it, or discard your entry and keep theirs.", style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = reason, onValueChange = { reason = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("e.g. That count was short") },
                    singleLine = true
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(reason) }, enabled = reason.isNotBlank()) { Text("Replace this hole") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Keep theirs") }
        }
    )
}
