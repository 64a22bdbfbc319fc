/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. The factory holds no state, so
 * create() hands out one shared instance from the nested holder class. get() boxes the primitive
 * result each time it is called.
 */
package com.seldedex.bgfscoring.ui.outbox;

import dagger.internal.Factory;

public final class PendingQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PendingQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PendingQueueViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is created the first time create() touches InstanceHolder, and class
     * initialization runs only once, so every caller receives this same object.
     */
    private static final PendingQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PendingQueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
