/*
 * Registers ScheduleViewModel with Hilt via two Dagger modules installed in separate components.
 * BindsModule, in the ViewModelComponent, puts the ViewModel into a class-keyed ViewModel map.
 * KeyModule, in the ActivityRetainedComponent, adds the same class key to a key set. The matching
 * keys tie the key set entry to the map entry.
 */
package com.seldedex.bgfscoring.ui.schedule;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScheduleViewModel_HiltModules {
  /**
   * The private constructor keeps this container class from being instantiated.
   */
  private ScheduleViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScheduleViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ScheduleViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScheduleViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value is a fixed marker; the set entry's class key is what gets used.
      return true;
    }
  }
}
