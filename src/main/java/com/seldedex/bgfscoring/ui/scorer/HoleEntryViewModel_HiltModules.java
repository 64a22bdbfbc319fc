package com.seldedex.bgfscoring.ui.scorer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HoleEntryViewModel_HiltModules {
  private HoleEntryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HoleEntryViewModel.class)
    public abstract ViewModel binds(HoleEntryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HoleEntryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
