package com.seldedex.bgfscoring.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ScoreSyncWorker_HiltModule {
  /**
   * The key must equal the worker's fully qualified class name, or a lookup by that name will not
   * find this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.seldedex.bgfscoring.sync.ScoreSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ScoreSyncWorker_AssistedFactory factory);
}
