/*
 * Implements the ScoreSyncWorker assisted factory by forwarding WorkManager's Context and
 * WorkerParameters to ScoreSyncWorker_Factory, which adds the injected OutboxFlusher. Both static
 * methods wrap a single Impl in an InstanceFactory, so every lookup through that provider returns
 * the same Impl object.
 */
package com.seldedex.bgfscoring.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ScoreSyncWorker_AssistedFactory_Impl implements ScoreSyncWorker_AssistedFactory {
  private final ScoreSyncWorker_Factory delegateFactory;

  ScoreSyncWorker_AssistedFactory_Impl(ScoreSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ScoreSyncWorker create(Context context, WorkerParameters workerParams) {
    // The runtime arguments pass through unchanged. Only the flusher is drawn from the graph.
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<ScoreSyncWorker_AssistedFactory> create(
      ScoreSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ScoreSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ScoreSyncWorker_AssistedFactory> createFactoryProvider(
      ScoreSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ScoreSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
