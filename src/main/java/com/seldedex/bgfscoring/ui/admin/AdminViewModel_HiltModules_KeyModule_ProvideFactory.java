/*
 * Exposes AdminViewModel's KeyModule.provide() as a Dagger Factory<Boolean>. create returns one
 * shared instance kept in a holder class, and get returns the boxed constant true.
 */
package com.seldedex.bgfscoring.ui.admin;

import dagger.internal.Factory;

public final class AdminViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * INSTANCE is built the first time create touches InstanceHolder, following the JVM's
     * class-initialization rules.
     */
    private static final AdminViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
