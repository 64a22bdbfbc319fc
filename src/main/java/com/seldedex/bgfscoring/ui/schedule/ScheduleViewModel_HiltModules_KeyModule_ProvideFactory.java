/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. Because the factory holds no state,
 * create() returns one shared instance from a nested holder class, and get() boxes the primitive
 * each time it runs.
 */
package com.seldedex.bgfscoring.ui.schedule;

import dagger.internal.Factory;

public final class ScheduleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScheduleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScheduleViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The object is built when create() first loads InstanceHolder, and because class
     * initialization happens only once, every create() call returns this same instance.
     */
    private static final ScheduleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScheduleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
