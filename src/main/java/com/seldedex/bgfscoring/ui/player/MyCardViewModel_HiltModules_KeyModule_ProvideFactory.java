/*
 * Wraps KeyModule.provide() in a Dagger Factory of Boolean. The factory is stateless, so create()
 * returns a single instance kept in a nested holder class. get() boxes the primitive result on
 * each call.
 */
package com.seldedex.bgfscoring.ui.player;

import dagger.internal.Factory;

public final class MyCardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyCardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyCardViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is built lazily on the first create() call, and since class initialization
     * happens only once, all callers share it.
     */
    private static final MyCardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyCardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
