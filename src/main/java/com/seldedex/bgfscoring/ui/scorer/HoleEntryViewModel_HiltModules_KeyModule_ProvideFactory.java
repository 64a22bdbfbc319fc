/*
 * Presents KeyModule.provide() as a Dagger Factory of Boolean. The factory is stateless, so
 * create() returns a single shared instance from a nested holder class. get() boxes the primitive
 * result each time it is called.
 */
package com.seldedex.bgfscoring.ui.scorer;

import dagger.internal.Factory;

public final class HoleEntryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HoleEntryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HoleEntryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is created when create() first touches InstanceHolder, and class initialization
     * happens once, so every caller shares this object.
     */
    private static final HoleEntryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HoleEntryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
