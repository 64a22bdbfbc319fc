/*
 * Presents KeyModule.provide() as a Dagger Factory of Boolean. With no fields, one instance is
 * enough, so create() returns it from a nested holder class. get() boxes the result on each call.
 */
package com.seldedex.bgfscoring.ui.player;

import dagger.internal.Factory;

public final class MyRoundsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyRoundsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyRoundsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is created on first access through create(), and class initialization runs
     * once, so this same object is returned to every caller.
     */
    private static final MyRoundsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyRoundsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
