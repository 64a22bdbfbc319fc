package com.seldedex.bgfscoring.ui.scorer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScorecardReviewViewModel_HiltModules {
  private ScorecardReviewViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScorecardReviewViewModel.class)
    public abstract ViewModel binds(ScorecardReviewViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScorecardReviewViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
