/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. Since the factory holds no state,
 * create() returns one instance kept in a nested holder class, and get() boxes the primitive
 * result on every call.
 */
package com.seldedex.bgfscoring.ui.scorer;

import dagger.internal.Factory;

public final class ScorecardReviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScorecardReviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScorecardReviewViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is built on the first create() call, when InstanceHolder is initialized, and
     * because that initialization runs only once, every create() call returns this same object.
     */
    private static final ScorecardReviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScorecardReviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
