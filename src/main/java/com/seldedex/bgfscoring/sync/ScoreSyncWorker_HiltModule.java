/*
 * Registers ScoreSyncWorker's assisted factory in the singleton component's map of worker
 * factories. The map key is the worker's fully qualified class name, so a lookup by that class
 * name finds this factory.
 */
package com.seldedex.bgfscoring.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = ScoreSyncWorker.class
)
public interface ScoreSyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.seldedex.bgfscoring.sync.ScoreSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ScoreSyncWorker_AssistedFactory factory);
}
