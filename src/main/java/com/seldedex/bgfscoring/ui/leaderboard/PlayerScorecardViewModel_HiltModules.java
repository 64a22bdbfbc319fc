package com.seldedex.bgfscoring.ui.leaderboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerScorecardViewModel_HiltModules {
  private PlayerScorecardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds PlayerScorecardViewModel to the ViewModel map under its class, so it can be created by
     * class lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlayerScorecardViewModel.class)
    public abstract ViewModel binds(PlayerScorecardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true entry only registers PlayerScorecardViewModel's class as a key; nothing here reads
     * the value.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlayerScorecardViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
