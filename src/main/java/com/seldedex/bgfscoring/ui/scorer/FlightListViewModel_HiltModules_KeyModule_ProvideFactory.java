/*
 * Wraps KeyModule.provide() in a Dagger Factory of Boolean. The factory has no fields, so create()
 * hands back one shared instance held in a nested class. get() boxes the primitive result on each
 * call.
 */
package com.seldedex.bgfscoring.ui.scorer;

import dagger.internal.Factory;

public final class FlightListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FlightListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FlightListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is created lazily on the first create() call; class initialization runs once,
     * so later calls return the same object.
     */
    private static final FlightListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FlightListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
