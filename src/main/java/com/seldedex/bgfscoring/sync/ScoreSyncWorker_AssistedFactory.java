/*
 * Assisted factory contract through which Hilt's worker integration creates ScoreSyncWorker
 * instances.
 */
package com.seldedex.bgfscoring.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ScoreSyncWorker_AssistedFactory extends WorkerAssistedFactory<ScoreSyncWorker> {
}
