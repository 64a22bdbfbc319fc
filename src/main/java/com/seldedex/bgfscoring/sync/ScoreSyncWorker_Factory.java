/*
 * Holds the injectable half of ScoreSyncWorker construction. get() combines a Context and
 * WorkerParameters supplied by the caller with an OutboxFlusher taken from the provider, then
 * constructs the worker.
 */
package com.seldedex.bgfscoring.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class ScoreSyncWorker_Factory {
  private final Provider<OutboxFlusher> flusherProvider;

  public ScoreSyncWorker_Factory(Provider<OutboxFlusher> flusherProvider) {
    this.flusherProvider = flusherProvider;
  }

  public ScoreSyncWorker get(Context context, WorkerParameters workerParams) {
    // The flusher provider is queried once for each worker built.
    return newInstance(context, workerParams, flusherProvider.get());
  }

  public static ScoreSyncWorker_Factory create(Provider<OutboxFlusher> flusherProvider) {
    return new ScoreSyncWorker_Factory(flusherProvider);
  }

  public static ScoreSyncWorker newInstance(Context context, WorkerParameters workerParams,
      OutboxFlusher flusher) {
    return new ScoreSyncWorker(context, workerParams, flusher);
  }
}
